/*
 * Parses a JSON reply into a result code and a list of id/text phrases. AnalyseJSON sets rc,
 * resets phrases to an empty list and fills it from the "phrases" array only when rc is 0, so any
 * other code yields an empty list. A phrase missing "id" or "text" throws JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderabnormaltreasonGet {
	public static class Phrase {
		public Long id;
		public String text;
	}
	public Integer rc;
	public List<Phrase> phrases;
	public void AnalyseJSON(String strJSON) throws JSONException{
		JSONObject jsonOrderabnormaltreasonGet = new JSONObject(strJSON);
	   	
	   	rc=jsonOrderabnormaltreasonGet.getInt("rc");
	   	phrases=new ArrayList<Phrase>();
	   	if(rc==0){
	   		JSONArray jsonphrases=jsonOrderabnormaltreasonGet.getJSONArray("phrases");
	   		if(jsonphrases!=null){
	   			for(int i=0;i<jsonphrases.length();i++){
	   				JSONObject jsonphrase=jsonphrases.getJSONObject(i);
	   				Phrase phrase=new Phrase();
	   				phrase.id=jsonphrase.getLong("id");
	   				phrase.text=jsonphrase.getString("text");
	   				phrases.add(phrase);
	   			}
	   		}
	   	}
	}
}
