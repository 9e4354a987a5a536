/*
 * Parses a JSON reply holding only the result code "rc", throwing JSONException if it is missing
 * or not an integer.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTake {
	public Integer rc;

	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonOrderTake = new JSONObject(strJSON);
 	   	rc=jsonOrderTake.getInt("rc");   	
	}
}
