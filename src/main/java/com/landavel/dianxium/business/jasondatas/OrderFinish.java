/*
 * Parses the reply to finishing an order, which reads only the return code rc; a missing rc throws
 * JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFinish {
    //-------结束订单

    public Integer rc;

    public void AnalyseJSON(String jsonOrderFinish) throws JSONException   //解析json信息
    {

        JSONObject jsonobjOrderFinish=new JSONObject(jsonOrderFinish);
        rc=jsonobjOrderFinish.getInt("rc");
    }

}
