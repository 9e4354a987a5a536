/*
 * Parses a reply holding a result code and a "vcode" string. Both are read whatever rc is, so a
 * reply without "vcode" throws JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGetvalidcode {
	public Integer rc;
	public String vcode;
	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonUserGetvalidcode = new JSONObject(strJSON);
 	   	
 	   	rc=jsonUserGetvalidcode.getInt("rc");
 	   	vcode=jsonUserGetvalidcode.getString("vcode");
	}
}
