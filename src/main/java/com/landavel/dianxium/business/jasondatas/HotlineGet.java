/*
 * Holds a return code and a phone number; it defines no parsing method of its own.
 */
package com.landavel.dianxium.business.jasondatas;

public class HotlineGet {
    //-------获得客服热线
    public Integer rc;
    public String phoneNo;
}
