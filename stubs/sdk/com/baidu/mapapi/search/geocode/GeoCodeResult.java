/* Stand-in for the Baidu search SDK's GeoCodeResult: the listener's type only; no forward geocode is made here. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public abstract class GeoCodeResult extends SearchResult {
    public abstract LatLng getLocation();
}
