/*
 * Declares the app's custom permission name for JPush messages as a constant.
 */
package com.landavel.dianxium;

public final class Manifest {
    public static final class permission {
        /** 极光推送 **/
        public static final String JPUSH_MESSAGE = "com.landavel.dianxium.permission.JPUSH_MESSAGE";
    }
}
