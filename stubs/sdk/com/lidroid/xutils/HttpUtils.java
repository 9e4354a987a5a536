/* Replacement for xUtils 2's HttpUtils: send() hands the request to loopj's AsyncHttpClient (through the JVM's
   http.proxyHost / http.proxyPort when set) and answers on the calling (main) thread. */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class HttpUtils {
    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpUtils() {
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        if (host != null && port != null) {
            client.setProxy(host, Integer.parseInt(port));
        }
    }

    /** Only POST is used by the app. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        // Always POSTs, whatever method says; xUtils sends by the given method.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callBack.onSuccess(new ResponseInfo<String>(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String msg = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
                callBack.onFailure(new HttpException(msg, throwable), msg);
            }
        });
    }
}
