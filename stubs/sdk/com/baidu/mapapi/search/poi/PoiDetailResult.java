/* Stand-in for the Baidu search SDK's PoiDetailResult: the listener's type only; no detail search is made here. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public abstract class PoiDetailResult extends SearchResult {
}
