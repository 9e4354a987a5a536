/*
 * Serves as the process-wide application object that owns the repairer's cached login data and a
 * shared image loader. onCreate restores the four MasterCacheInfo fields from the private
 * preferences file "masterCacheInfo" and starts JPush. Callers change fields on the object
 * returned by getMasterCacheInfo, then call setMasterCacheInfo to write them back.
 */
package com.landavel.dianxium.business;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.ui.imageloader.AsynImageLoader;

public class DDXApplication extends Application {



    private MasterCacheInfo masterCacheInfo=new MasterCacheInfo();
    private AsynImageLoader asynImageLoader=new AsynImageLoader();

    /**
     * Kept only in memory, so it starts at 0 in each new process; nothing here saves it to
     * preferences.
     */
    private long soundTime;

    public MasterCacheInfo getMasterCacheInfo() {
        return masterCacheInfo;
    }

    public AsynImageLoader getAsynImageLoader(){return asynImageLoader;}

    public long getSoundTime() {
        return soundTime;
    }
    public void setSoundTime(long soundTime) {
        this.soundTime = soundTime;
    }

    @Override
   public void onCreate() {
        super.onCreate();
        SharedPreferences masterCach=this.getSharedPreferences("masterCacheInfo", Context.MODE_PRIVATE);

        // The stored key masterNo feeds repairerId; missing keys fall back to an empty string or
        // false, so a first launch yields a blank, not-loaded cache.
        masterCacheInfo.repairerId=masterCach.getString("masterNo", "");
        masterCacheInfo.password=masterCach.getString("password", "");
        masterCacheInfo.phoneNum=masterCach.getString("phoneNum", "");
        masterCacheInfo.loaded=masterCach.getBoolean("loaded",false);

        //极光初始化
        JPushInterface.init(this);


        Log.i("DDXTAG", "DDXApplication onCreate");
    }

    public void setMasterCacheInfo()
    {


        SharedPreferences masterCach=this.getSharedPreferences("masterCacheInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor masterCachEditor=masterCach.edit();
        masterCachEditor.putString("masterNo", masterCacheInfo.repairerId);
        masterCachEditor.putString("password", masterCacheInfo.password);
        masterCachEditor.putString("phoneNum", masterCacheInfo.phoneNum);
        masterCachEditor.putBoolean("loaded", masterCacheInfo.loaded);
        // commit writes synchronously, so the values are on disk when this returns; the keys must
        // match those read in onCreate.
        masterCachEditor.commit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("TAG", "DDXApplication onTerminate");
    }
}
