/*
 * Parses a JSON reply down to its result code "rc". The rc==0 branch reads nothing more, so
 * success and failure differ only in rc.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairerSubmitInfo {
	public Integer rc;

	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerSubmitInfo = new JSONObject(strJSON);
 	   	rc=jsonRepairerSubmitInfo.getInt("rc");
 	   	if(rc==0){
 	   	}
	}
}
