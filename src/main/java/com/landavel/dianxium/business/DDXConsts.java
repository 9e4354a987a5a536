/*
 * Holds the server base addresses and a shared key string; getJsonContent prefixes request paths
 * with urlsungu.
 */
package com.landavel.dianxium.business;

public class DDXConsts {

    public static final String urlsungu="http://203.0.113.10:81";//服务器地址
    public static final String urlsungutest="http://testserver.example:61";//服务器地址
    public static final String MainActivityShow_MyOrderdoing="MyOrderdoing";
}
