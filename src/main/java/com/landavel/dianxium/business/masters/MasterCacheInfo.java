/*
 * Holds one master's cached login details; the constructor sets every string to empty and loaded
 * to false, so no field starts null.
 */
package com.landavel.dianxium.business.masters;

/**
 * MasterCacheInfo
 */
public class MasterCacheInfo {
    public String repairerId;//师傅工号
    public String phoneNum;//师傅的手机号
    public String password;//师傅的登录密码
    public Boolean loaded;//是否已经从缓存加载了该信息

    public MasterCacheInfo(){
        repairerId = "";
        phoneNum = "";
        password = "";
        loaded = false;
    }
}
