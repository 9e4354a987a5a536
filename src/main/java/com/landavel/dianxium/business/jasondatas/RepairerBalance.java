package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses balance records. totalMoney is read whatever rc is.
 */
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
 	   	JSONObject jsonCityGet = new JSONObject(strJSON);
 	   	rc=jsonCityGet.getInt("rc");
 	   	records=new ArrayList<Record>();
 	    // totalMoney is required even when rc is nonzero. Its absence throws.
 	    totalMoney=jsonCityGet.getInt("totalMoney");
 	   	if(rc==0){
 	   		JSONArray jsonCounties = jsonCityGet.getJSONArray("records");
 	   		if(jsonCounties!=null){
 	   			// Each record needs id, time and money. A missing key ends the parse.
 	   			for (int i=0;i<jsonCounties.length();i++)
 	   			{
 	   				JSONObject jsonCountry=jsonCounties.getJSONObject(i);
 	   				Record province=new Record();
 	   				province.id=jsonCountry.getLong("id");
 	   				province.time=jsonCountry.getLong("time");
 	   				province.money=jsonCountry.getInt("money");
 	   				records.add(province);
 	   			}
 	   		}
 	   	}
	}
}
