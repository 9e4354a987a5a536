/*
 * Parses the login or registration reply into rc and, when rc is 0, the repairer's id, review
 * status, review opinion and account status.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterLogin {
    //-------登陆，注册等
    public Integer rc;
    public Integer repairerId;//师傅员工ID，
    public Integer checkstatus;//审核状态
    public String opinion;//审核意见
    public Integer status;//账号状态

    public void AnalyseJSON(String jsonLogin) throws JSONException
    {
        JSONObject jsonobjLogin=new JSONObject(jsonLogin);
        rc=jsonobjLogin.getInt("rc");
        if(rc==0)
        {
            repairerId=jsonobjLogin.getInt("repairerId");
            checkstatus=jsonobjLogin.getInt("checkstatus");
            opinion=jsonobjLogin.getString("opinion");
            status=jsonobjLogin.getInt("status");
        }
        else
        {
            // Resetting on failure keeps values from an earlier parse off this object, so callers
            // see 0 and an empty opinion whenever rc is nonzero.
            repairerId=0;
            checkstatus=0;
            opinion="";
            status=0;
        }

    }


}
