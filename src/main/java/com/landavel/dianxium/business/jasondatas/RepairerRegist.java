/*
 * Parses a registration reply. repairerId is read only when rc is 0; otherwise it keeps its prior
 * value, which is null on a new instance.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairerRegist {
	public Integer rc;
	public Long repairerId;

	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerRegist = new JSONObject(strJSON);
 	   	
 	   	rc=jsonRepairerRegist.getInt("rc");
 	   	if(rc==0){
 	   		repairerId=jsonRepairerRegist.getLong("repairerId");
 	   	}
	}
}
