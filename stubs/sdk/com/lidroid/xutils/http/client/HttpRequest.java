/* Replacement for xUtils 2's HttpRequest: only its HttpMethod names, as HttpUtils.send takes them. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
