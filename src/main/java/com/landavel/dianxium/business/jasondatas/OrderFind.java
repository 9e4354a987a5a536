/*
 * Parses an order-list reply into rc and a list of Order summaries, each with its repair items,
 * address, timestamps, warranty flag and company name. Orders are read in array order. Every field
 * except companyName is required: a missing one throws JSONException out of AnalyseJSON and leaves
 * orders holding only the entries parsed before it.
 */
package com.landavel.dianxium.business.jasondatas;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFind {
  //-------获得订单列表信息


    public static class Order{

        public static class Item{
            public Long itemId;
            public String itemName;
        }

        public Long orderId;
        public String orderNo;
        public Integer orderType;
        public Integer dispatchType;
        public List<Item> items;
        public String addr;
        public Long addTime;
        public Long beginTime;
        public Long endTime;
        public Boolean isWarranty;
        public String companyName;


    }

    public Integer rc;
    public  List<Order> orders;

    public void AnalyseJSON(String jsonOrderFind) throws JSONException
    {
        JSONObject jsonobjOrderFind=new JSONObject(jsonOrderFind);
        rc=jsonobjOrderFind.getInt("rc");

        // Replaced before rc is checked, so a nonzero rc yields an empty list, never a previous
        // result.
        orders=new ArrayList<Order>();
        if(rc==0)
        {
            JSONArray jsonorders=jsonobjOrderFind.getJSONArray("orders");
            if(jsonorders!=null)
            {

                for (int i=0;i<jsonorders.length();i++){
                    JSONObject jsonorder=jsonorders.getJSONObject(i);
                    Order order=new Order();
                    order.orderId=jsonorder.getLong("orderId");
                    order.orderNo=jsonorder.getString("orderNo");
                    order.orderType=jsonorder.getInt("orderType");
                    order.dispatchType=jsonorder.getInt("dispatchType");

                    order.items=new ArrayList<Order.Item>();
                    // Each order must carry an items array, which may be empty; items keep the
                    // order in which they were sent.
                    JSONArray jsonitems=jsonorder.getJSONArray("items");
                    for (int j=0;j<jsonitems.length();j++){
                        JSONObject jsonitem=jsonitems.getJSONObject(j);
                        Order.Item item=new Order.Item();
                        item.itemId=jsonitem.getLong("itemId");
                        item.itemName=jsonitem.getString("itemName");
                        order.items.add(item);
                    }

                    order.addr=jsonorder.getString("addr");
                    order.addTime=jsonorder.getLong("addTime");
                    order.beginTime=jsonorder.getLong("beginTime");
                    order.endTime=jsonorder.getLong("endTime");
                    order.isWarranty=jsonorder.getBoolean("isWarranty");
                    // companyName is optional: when it is absent the exception is logged, the
                    // field stays null, and the order is still added.
                    try {
                        order.companyName=jsonorder.getString("companyName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orders.add(order);
                }
            }
        }

    }
}
