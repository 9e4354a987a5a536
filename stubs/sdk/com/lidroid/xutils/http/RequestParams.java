/* Replacement for xUtils 2's RequestParams, on loopj's RequestParams: String body fields are sent as a form,
   a File field makes the request multipart. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;

public class RequestParams extends com.loopj.android.http.RequestParams {
    public void addBodyParameter(String name, String value) {
        put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        try {
            put(name, file);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
