/*
 * Holds a list of professionals and turns selected positions, given as decimal strings, into a
 * list of names or a list of ids. An index that is not below the list size is skipped.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalGet {
	public static class Professional {
		public long id;
		public String name;
	}
	public Integer rc;
	public List<Professional> professionals=new ArrayList<Professional>();
	/**
	 * Names keep a trailing comma: indexes "0" and "2" over three entries give "name0,name2,". A
	 * non-numeric entry makes parseInt throw NumberFormatException.
	 */
	public String getSelectProfessional(ArrayList<String> lstSelectIndex) {
		String str="";
		Professional professional=null;
		int nSelectIndex;
		for(String strIndex:lstSelectIndex){
			nSelectIndex=Integer.parseInt(strIndex);
			if(professionals.size()>nSelectIndex){
				professional=professionals.get(nSelectIndex);
				str+=professional.name+",";
			}
		}		
		return str;
	}
	
	/**
	 * Ids are joined with no trailing comma, for example "3,7", because bFirst keeps the first id
	 * unprefixed.
	 */
	public String getSelectProfessionalCommand(ArrayList<String> lstSelectIndex) {
		String str="";
		Professional professional=null;
		boolean bFirst=true;
		int nSelectIndex;
		for(String strIndex:lstSelectIndex){
			nSelectIndex=Integer.parseInt(strIndex);
			if(professionals.size()>nSelectIndex){
				professional=professionals.get(nSelectIndex);
				if(bFirst){
					bFirst=false;
					str=""+professional.id;
				}else			
					str+=","+professional.id;
			}
		}		
		return str;
	}
}
