/*
 * Parses a reply describing one repairer into a Repairer with base profile values, work fields, an
 * address and two lists of image id/url pairs. AnalyseJSON reads rc and the "repairer" object
 * whatever rc is, so both must be present. The base values and "fields" are required, and a
 * missing key among them throws JSONException out of the method. The address and the two image
 * lists are each parsed in their own try block, so a failure there only prints a stack trace and
 * parsing moves on. The Log.i calls mark each stage that finished.
 */
package com.landavel.dianxium.business.jasondatas;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairerDetail {
	public static class Repairer{
		public static class Addr{
			public Long cityId;
			public Long countyId;
			public String addr;
			public String number;
			public Double lon;	
			public Double lat;
		}
		public static class IdCertImg{
			public long id;
			public String url;
		}
		public static class CertImg{
			public long id;
			public String url;
		}
		public static class Field{
			public long id;
			public String name;
		}
		public String name;
		public String photoUrl;
		public long photoId;
		public int sex;
		public long birthday;
		public int star;
		public int serviceNum;
		public int workTime;
		public List<Field> fields;
		public Addr addr;
		public List<IdCertImg> idCertImgs;
		public List<CertImg> certImgs;
		/**
		 * The lists start empty so callers can iterate them even when parsing never fills them.
		 */
		public Repairer(){
			fields=new ArrayList<Field>();
			idCertImgs=new ArrayList<IdCertImg>();
			certImgs=new ArrayList<CertImg>();
		}
		/**
		 * Joins field names with commas and no trailing separator, so "A" and "B" give "A,B" and
		 * an empty list gives "". strSeparate also serves as the first-element flag.
		 */
		public String getFieldsName(){
			String str="";
			String strSeparate="";
			if(fields!=null){
				for(Field field:fields){
					if(strSeparate.isEmpty()){
						str=""+field.name;
						strSeparate=",";
					}else
						str+=strSeparate+field.name;
				}
			}
			return str;
		}
		
		/**
		 * Uses the same joining as getFieldsName but over ids, so ids 4 and 9 give "4,9".
		 */
		public String getFieldsIds(){
			String str="";
			String strSeparate="";
			if(fields!=null){
				for(Field field:fields){
					if(strSeparate.isEmpty()){
						str=""+field.id;
						strSeparate=",";
					}else
						str+=strSeparate+field.id;
				}
			}

			return str;
		}
	}
	public Integer rc;
	public Repairer repairer;
	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonRepairerDetail = new JSONObject(strJSON);
 	   	rc=jsonRepairerDetail.getInt("rc");
 	   	Log.i("TAG","order get rc成功");
 	   	JSONObject jsonrepairer=jsonRepairerDetail.getJSONObject("repairer");
 	   	
 	   	repairer=new Repairer();
 	   	repairer.name=jsonrepairer.getString("name");
 	   	repairer.photoUrl=jsonrepairer.getString("photoUrl");
 	   	repairer.photoId=jsonrepairer.getLong("photoId");
 	   	repairer.sex=jsonrepairer.getInt("sex");
 	   	repairer.birthday=jsonrepairer.getLong("birthday");
 	   	repairer.star=jsonrepairer.getInt("star");
 	   	repairer.serviceNum=jsonrepairer.getInt("serviceNum");
 	   	repairer.workTime=jsonrepairer.getInt("workTime");
 	   	
 	   	Log.i("TAG","order get base成功");
 	   	// This replaces the list built by the constructor, so each parse starts from no fields.
 	   	repairer.fields=new ArrayList<Repairer.Field>();
 	   	JSONArray jsonfields=jsonrepairer.getJSONArray("fields");
 	   	for(int i=0;i<jsonfields.length();i++){
 	   		JSONObject jsonfield=jsonfields.getJSONObject(i);
 	   		Repairer.Field field=new Repairer.Field();
 	   		field.id=jsonfield.getLong("id");
 	   		field.name=jsonfield.getString("name");
 	   		repairer.fields.add(field);
 	   	}
 	   	Log.i("TAG","order get fields 成功");
 	   	// If "addr" itself is missing, repairer.addr stays as it was. If a key inside it fails,
 	   	// repairer.addr is a new Addr with only the values read before the error.
 	   	try{
 	   		JSONObject jsonaddr=jsonrepairer.getJSONObject("addr");
 	   		repairer.addr=new Repairer.Addr();
 	   		repairer.addr.cityId=jsonaddr.getLong("cityId");
 	   		repairer.addr.countyId=jsonaddr.getLong("countyId");
 	   		repairer.addr.addr=jsonaddr.getString("addr");
 	   		repairer.addr.number=jsonaddr.getString("number");
 	   		repairer.addr.lon=jsonaddr.getDouble("lon");
 	   		repairer.addr.lat=jsonaddr.getDouble("lat");
 	   		Log.i("TAG","order get addr 成功");
 	   	}catch(JSONException e){
 	   		e.printStackTrace();
 	   	}
 	   	try{
 	   		// The list is replaced before the array is read, so on failure it holds only the
 	   		// images parsed before the error.
 	   		repairer.idCertImgs=new ArrayList<Repairer.IdCertImg>();
 	   		JSONArray jsonidCertImgs=jsonrepairer.getJSONArray("idCertImgs");
 	   		for(int i=0;i<jsonidCertImgs.length();i++){
 	   			JSONObject jsonidCertImg=jsonidCertImgs.getJSONObject(i);
 	   			Repairer.IdCertImg idCertImg=new Repairer.IdCertImg();
 	   			idCertImg.id=jsonidCertImg.getLong("id");
 	   			idCertImg.url=jsonidCertImg.getString("url");
 	   			repairer.idCertImgs.add(idCertImg);
 	   		}
 	   		Log.i("TAG","order get idCertImgs 成功");
 	   	}catch(JSONException e){
 	   		e.printStackTrace();
 	   	}
 	   	try{
 	   		// Follows the same partial-result rule as idCertImgs.
 	   		repairer.certImgs=new ArrayList<Repairer.CertImg>();
 	   		JSONArray jsoncertImgs=jsonrepairer.getJSONArray("certImgs");
 	   		for(int i=0;i<jsoncertImgs.length();i++){
 	   			JSONObject jsoncertImg=jsoncertImgs.getJSONObject(i);
 	   			Repairer.CertImg certImg=new Repairer.CertImg();
 	   			certImg.id=jsoncertImg.getLong("id");
 	   			certImg.url=jsoncertImg.getString("url");
 	   			repairer.certImgs.add(certImg);
 	   		}
 	   		Log.i("TAG","order get certImgs 成功");
 	   	}catch(JSONException e){
 	   		e.printStackTrace();
 	   	}
	}
}
