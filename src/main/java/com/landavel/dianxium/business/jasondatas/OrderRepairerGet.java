/*
 * Parses a JSON reply into a result code and a list of orders, each with its nested items.
 * AnalyseJSON reads "rc" first, resets orders to an empty list, and walks the "orders" array only
 * when rc is 0. It builds one Order per element and one Item per entry of that order's "items"
 * array. A missing or mistyped key makes the org.json getters throw JSONException, so orders then
 * keeps only the entries added before the failure. getItemNames joins the parsed item names into
 * one string.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRepairerGet {
	public static class Order {
		public static class Item {
			public Long itemId;
			public String itemName;
			public String typeName;
		}
		public Long orderId;
		public String orderNo;
		public Integer orderType;
		public List<Item> items;
		public String addr;
		public Long addTime;
		public String brandName;
		public Long beginTime;
		public Long endTime;
		public Integer money;
		public Integer status;
		public Boolean isWarranty;
		public Boolean isComment;
		public Boolean isAbnormal;
		
		/**
		 * Joins item names with commas and no trailing separator, so items "A" and "B" give "A,B"
		 * and a null or empty list gives "". The separator starts empty so the first name gets no
		 * prefix.
		 */
		public String getItemNames(){
			String strItemNames="";
			String separate="";
			if(items!=null){
				for(Item  item:items){
					strItemNames+=separate;
					separate=",";
					strItemNames+=item.itemName;
				}
			}

			return strItemNames;
		}
	}
	public Integer rc;
	public List<Order> orders;
	public void AnalyseJSON(String strJSON) throws JSONException{
 	   	JSONObject jsonOrderRepairerGet = new JSONObject(strJSON);
 	   	rc=jsonOrderRepairerGet.getInt("rc");
 	   	// Replacing the list before rc is tested means a nonzero rc leaves an empty list rather
 	   	// than the orders from an earlier call.
 	   	orders=new ArrayList<Order>();
 	   
 	   	if(rc==0){
 	   		JSONArray jsonorders = jsonOrderRepairerGet.getJSONArray("orders");
 	   		if(jsonorders!=null){
 	   			for (int i=0;i<jsonorders.length();i++)
 	   			{
 	   				JSONObject jsonorder=jsonorders.getJSONObject(i);
 	   				
 	   				Order order=new Order();
 	   				order.orderId=jsonorder.getLong("orderId");
 	   				order.orderNo=jsonorder.getString("orderNo");
 	   				order.orderType=jsonorder.getInt("orderType");
 	   				order.items=new ArrayList<Order.Item>();
 	   				// Every order must carry an "items" array, even an empty one, or this call
 	   				// throws and stops the whole parse.
 	   				JSONArray jsonitems=jsonorder.getJSONArray("items");
 	   				for(int j=0;j<jsonitems.length();j++){
 	   					JSONObject jsonitem=jsonitems.getJSONObject(j);
 	   					Order.Item item=new Order.Item();
 	   					item.itemId=jsonitem.getLong("itemId");
 	   					item.itemName=jsonitem.getString("itemName");
 	   					item.typeName=jsonitem.getString("typeName");
 	   					order.items.add(item);
 	   				}
 	   				order.addr=jsonorder.getString("addr");
 	   				order.addTime=jsonorder.getLong("addTime");
 	   				order.brandName=jsonorder.getString("brandName");
 	   				order.beginTime=jsonorder.getLong("beginTime");
 	   				order.endTime=jsonorder.getLong("endTime");
 	   				order.money=jsonorder.getInt("money");
 	   				order.status=jsonorder.getInt("status");
 	   				order.isWarranty=jsonorder.getBoolean("isWarranty");
 	   				order.isComment=jsonorder.getBoolean("isComment");
 	   				order.isAbnormal=jsonorder.getBoolean("isAbnormal");
 	   				orders.add(order);
 	   			}
 	   		}
 	   	}
	}
}
