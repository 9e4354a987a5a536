/*
 * Parses a JSON reply into a result code and a list of messages, each a Date built from the
 * millisecond "time" value plus its "content" text. msgs is reset on each call and filled only
 * when rc is 0. A message missing either key throws JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairerGetthismsg {
	public static class Msg{
		public Date time;
		public String content;
	}
	public Integer rc;
	public List<Msg> msgs;
	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerGetthismsg = new JSONObject(strJSON);
 	   	
 	   	rc=jsonRepairerGetthismsg.getInt("rc");
 	   	msgs=new ArrayList<Msg>();
 	   	if(rc==0){
 	   		JSONArray jsonMsgs = jsonRepairerGetthismsg.getJSONArray("msgs");
 	   		if(jsonMsgs!=null){
 	   			for (int i=0;i<jsonMsgs.length();i++)
 	   			{
 	   				JSONObject jsonMsg=jsonMsgs.getJSONObject(i);
 	   				
 	   				Msg msg=new Msg();
 	   				msg.time=new Date(jsonMsg.getLong("time"));
 	   				msg.content=jsonMsg.getString("content");
 	   				msgs.add(msg);
 	   			}
 	   		}
 	   	}
	}
}
