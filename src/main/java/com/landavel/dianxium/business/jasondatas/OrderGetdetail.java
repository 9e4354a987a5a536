/*
 * Parses the detail reply for one order into a nested Order holding basic fields, repair items,
 * the service address, and optional company, description and repairer sections. AnalyseJSON reads
 * rc first and stops if it is nonzero. Otherwise it creates order and fills the required basic
 * fields and address, then tries each optional section in its own try block. getItemNames on the
 * parsed Order joins the item names for display, and the log lines after each section show how far
 * parsing got.
 */
package com.landavel.dianxium.business.jasondatas;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGetdetail {
    //-------获得某订单详情

    public static class Order{

        /**
         * One repair item; priceInfo may be absent in the reply and then stays null.
         */
        public static class Item{
            public Long itemId;
            public String itemName;
            public String typeName;
            public String priceInfo;
        }

        public static class Addr{
            public Long addrId;
            public Long cityId;
            public Long countyId;
            public String addr;
            public String number;
            public Double lon;
            public Double lat;
            public String name;
            public String phone;
        }

        /**
         * Three image ids and URLs, one voice id and URL, and a text description; all nine keys
         * must be present for desc to be fully filled.
         */
        public static class Desc{
            public Long imgId1;
            public Long imgId2;
            public Long imgId3;
            public String imgUrl1;
            public String imgUrl2;
            public String imgUrl3;
            public Long voiceId;
            public String voiceUrl;
            public String text;

        }

        //维修企业
        public static class Company{
            public String custManager;//客户经理工号
            public String custPhone;
            public String companyName;
            public Long cityId;
            public Long countyId;
            public String addr;
            public String number;
            public Double lon;
            public Double lat;
            public String name;
            public String phone;


        }
        //维修师傅
        public static  class Repairer{
            public String code;
            public String name;
            public String phone;
            public Integer star;

            public String field;

        }

        //基本信息
        public Long orderId;
        public String orderNo;
        public Integer orderType;
        public Integer dispatchType;
        public List<Item> items;
        public Integer resttime;
        public Integer money;
        public String brandName;
        public Long beginTime;
        public Long endTime;
        public Integer status;
        public Boolean isWarranty;
        public Boolean isComment;

        public Boolean isAbnormal;
        public String abnormalInfo;
        //基本信息结束

        public Addr addr;
        public Company company;
        public Desc desc;
        public Repairer repairer;

        ///---获得所有维修项目名称
        public String getItemNames()
        {
            // Joins itemName values with a comma and no spaces: items A and B give "A,B", one item
            // gives "A", and none give an empty string. items must be non-null.
            String names="";
            boolean first=true;

            if (names!=null)
            {
                for (Item item:items) {
                    if (first)
                    {
                        first=false;
                    }
                    else
                    {
                        names+=",";
                    }

                    names+=item.itemName;
                }
            }
            return names;
        }

    }


    public Integer rc;

    public Order order;

    public void AnalyseJSON(String jsonOrderGetdetail) throws JSONException   //解析json信息
    {
        JSONObject jsonobjOrderGetdetail=new JSONObject(jsonOrderGetdetail);
        rc=jsonobjOrderGetdetail.getInt("rc");
        Log.i("TAG","order get rc成功");
        // order is not touched on this path, so it stays null on a fresh object but keeps an
        // earlier Order if the object is reused.
        if(rc!=0) return;   //出错时只有返回码，没有订单

        JSONObject jsonorder=jsonobjOrderGetdetail.getJSONObject("order");
        // order is assigned before the required fields are read, so if one of them is missing and
        // JSONException propagates, order is left partly filled.
        order=new Order();

        order.orderId=jsonorder.getLong("orderId");
        order.orderNo=jsonorder.getString("orderNo");
        order.orderType=jsonorder.getInt("orderType");
        order.dispatchType=jsonorder.getInt("dispatchType");

        order.items=new ArrayList<Order.Item>();
        JSONArray jsonitems=jsonorder.getJSONArray("items");
        for (int j=0;j<jsonitems.length();j++){
            JSONObject jsonitem=jsonitems.getJSONObject(j);
            Order.Item item=new Order.Item();
            item.itemId=jsonitem.getLong("itemId");
            item.itemName=jsonitem.getString("itemName");
            item.typeName=jsonitem.getString("typeName");
            try {
                // priceInfo is optional; any exception while reading it is swallowed and the item
                // is still added.
                item.priceInfo=jsonitem.getString("priceInfo");
            }catch (Exception ex){}
            order.items.add(item);
        }

        order.brandName=jsonorder.getString("brandName");

        order.beginTime=jsonorder.getLong("beginTime");
        order.endTime=jsonorder.getLong("endTime");

        // money and resttime are read as int, so a fractional JSON number is truncated.
        order.resttime=jsonorder.getInt("resttime");
        order.money=jsonorder.getInt("money");


        order.status=jsonorder.getInt("status");

        order.isWarranty=jsonorder.getBoolean("isWarranty");
        order.isComment=jsonorder.getBoolean("isComment");
        order.isAbnormal=jsonorder.getBoolean("isAbnormal");
        // isAbnormal, abnormalInfo and every other basic key above are required; a missing key
        // aborts the whole parse.
        order.abnormalInfo=jsonorder.getString("abnormalInfo");

        Log.i("TAG","order get base成功");




        //addr
        JSONObject jsonaddr=jsonorder.getJSONObject("addr");
        order.addr=new Order.Addr();
        order.addr.addrId=jsonaddr.getLong("addrId");
        order.addr.cityId=jsonaddr.getLong("cityId");
        order.addr.countyId=jsonaddr.getLong("countyId");
        order.addr.addr=jsonaddr.getString("addr");
        order.addr.number=jsonaddr.getString("number");
        order.addr.lon=jsonaddr.getDouble("lon");
        order.addr.lat=jsonaddr.getDouble("lat");
        order.addr.name=jsonaddr.getString("name");
        order.addr.phone=jsonaddr.getString("phone");

        Log.i("TAG","order get addr成功");

        //company

        try {
            JSONObject jsoncompany=jsonorder.getJSONObject("company");
            order.company=new Order.Company();
            order.company.custManager=jsoncompany.getString("custManager");
            order.company.custPhone=jsoncompany.getString("custPhone");
            order.company.companyName=jsoncompany.getString("companyName");
            order.company.cityId=jsoncompany.getLong("cityId");
            order.company.countyId=jsoncompany.getLong("countyId");
            order.company.addr=jsoncompany.getString("addr");
            order.company.number=jsoncompany.getString("number");
            order.company.lon=jsoncompany.getDouble("lon");
            order.company.lat=jsoncompany.getDouble("lat");
            order.company.name=jsoncompany.getString("name");
            order.company.phone=jsoncompany.getString("phone");
            Log.i("TAG","order get company成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The description section is optional in the same way; for example, a missing imgId3
        // leaves imgUrl1 through text null.
        try {
            JSONObject jsondesc=jsonorder.getJSONObject("desc");
            order.desc=new Order.Desc();
            order.desc.imgId1=jsondesc.getLong("imgId1");
            order.desc.imgId2=jsondesc.getLong("imgId2");
            order.desc.imgId3=jsondesc.getLong("imgId3");
            order.desc.imgUrl1=jsondesc.getString("imgUrl1");
            order.desc.imgUrl2=jsondesc.getString("imgUrl2");
            order.desc.imgUrl3=jsondesc.getString("imgUrl3");
            order.desc.voiceId=jsondesc.getLong("voiceId");
            order.desc.voiceUrl=jsondesc.getString("voiceUrl");
            order.desc.text=jsondesc.getString("text");

            Log.i("TAG","order get desc成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The repairer section is also optional, so callers must null-check company, desc and
        // repairer before use.
        try {
            JSONObject jsonrepairer=jsonorder.getJSONObject("repairer");
            order.repairer = new Order.Repairer();
            order.repairer.code = jsonrepairer.getString("code");
            order.repairer.name = jsonrepairer.getString("name");
            order.repairer.phone = jsonrepairer.getString("phone");
            order.repairer.star = jsonrepairer.getInt("star");
            order.repairer.field = jsonrepairer.getString("field");

            Log.i("TAG","order get repairer成功");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
