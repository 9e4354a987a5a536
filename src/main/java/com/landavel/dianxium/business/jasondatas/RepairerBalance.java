/*
 * Parses a balance reply into a result code, a total amount and a list of id/time/money records.
 * "totalMoney" is read before rc is checked, so it must be present even when rc is nonzero, or
 * AnalyseJSON throws JSONException. Records are filled only when rc is 0.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairerBalance {
	public static class Record{
		public long id;
		public long time;
		public int money;
	}
	public Integer rc;
	public Integer totalMoney;
	public List<Record> records;
	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerBalance = new JSONObject(strJSON);
 	   	rc=jsonRepairerBalance.getInt("rc");
 	   	records=new ArrayList<Record>();
 	    totalMoney=jsonRepairerBalance.getInt("totalMoney");
 	   	if(rc==0){
 	   		JSONArray jsonRecords = jsonRepairerBalance.getJSONArray("records");
 	   		if(jsonRecords!=null){
 	   			for (int i=0;i<jsonRecords.length();i++)
 	   			{
 	   				JSONObject jsonRecord=jsonRecords.getJSONObject(i);
 	   				Record record=new Record();
 	   				record.id=jsonRecord.getLong("id");
 	   				record.time=jsonRecord.getLong("time");
 	   				record.money=jsonRecord.getInt("money");
 	   				records.add(record);
 	   			}
 	   		}
 	   	}
	}
}
