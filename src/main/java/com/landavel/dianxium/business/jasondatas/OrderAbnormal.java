/*
 * Parses the reply to an order-abnormal report, which reads only the return code rc; a missing rc
 * throws JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAbnormal {
    public Integer rc;

    public void AnalyseJSON(String jsonOrderAbnormal) throws JSONException   //解析json信息
    {
        JSONObject jsonobjOrderAbnormal=new JSONObject(jsonOrderAbnormal);
        rc=jsonobjOrderAbnormal.getInt("rc");
    }

}
