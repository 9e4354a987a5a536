/*
 * Parses a JSON reply carrying only the result code "rc", throwing JSONException if it is absent
 * or not an integer.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairerModifypwd {
	public Integer rc;

	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerModifypwd = new JSONObject(strJSON);
 	   	rc=jsonRepairerModifypwd.getInt("rc");
	}
}
