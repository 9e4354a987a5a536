/*
 * Holds one evaluation's message, date text and star count for EvaluateAdapter.
 */
package com.landavel.dianxium.ui.adapter;

public class EvaluateInfo {
	public EvaluateInfo(String strMessage, String strDate, Integer intStarSum) {
		message = strMessage;
		date = strDate;
		starSum = intStarSum;
	}

	public String message;
	public String date;
	public Integer starSum;
}
