/*
 * Pairs one message's text with its date string for MyMessageAdapter.
 */
package com.landavel.dianxium.ui.adapter;

public class MyMessageInfo {
	public MyMessageInfo(String strMessage, String strDate) {
		message = strMessage;
		date = strDate;
	}

	public String message;
	public String date;
}
