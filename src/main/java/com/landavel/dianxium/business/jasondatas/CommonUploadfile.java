/*
 * Parses a file-upload reply. It reads rc first, and reads the new file's id and URL only when rc
 * is 0; otherwise those two fields are left untouched, which means null on a fresh object.
 */
package com.landavel.dianxium.business.jasondatas;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUploadfile {
    //上传文件,返回的jason
    public Integer rc;
    public Long fileId;
    public String fileUrl;

    public void AnalyseJSON(String jsonCommonUploadfile) throws JSONException {
        JSONObject jsonobjCommonUploadfile =new JSONObject(jsonCommonUploadfile);
        this.rc=jsonobjCommonUploadfile.getInt("rc");
        if(this.rc!=0) return;   //上传失败时只有返回码
        this.fileId=jsonobjCommonUploadfile.getLong("fileId");
        this.fileUrl=jsonobjCommonUploadfile.getString("fileUrl");
    }
}
