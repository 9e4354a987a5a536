/*
 * Parses the reply to a feedback submission, which reads only the return code rc; a reply without
 * rc throws JSONException.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRepaireradd {
    //-------意见反馈
    public Integer rc;

    public void AnalyseJSON(String jsonFeedbackadd) throws JSONException {
        JSONObject jsonobjFeedbackadd=new JSONObject(jsonFeedbackadd);
        rc=jsonobjFeedbackadd.getInt("rc");
    }
}
