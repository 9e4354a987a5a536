/*
 * Parses a JSON reply carrying only the result code "rc", throwing JSONException if it is absent
 * or not an integer.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairerChangeStatus {
	public Integer rc;

	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerChangeStatus = new JSONObject(strJSON);
 	   	rc=jsonRepairerChangeStatus.getInt("rc");
	}
}
