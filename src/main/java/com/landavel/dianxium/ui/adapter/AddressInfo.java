/*
 * Serializable record of a named place with its address, coordinates held as strings and city and
 * country ids; the constructor sets only name and address.
 */
package com.landavel.dianxium.ui.adapter;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	public String name;
	public String address;
	public String lon;
	public String lat;
	public String cityId;
	public String countryId;

	public AddressInfo(String strName, String strAddr) {
		name = strName;
		address = strAddr;
	}
}
