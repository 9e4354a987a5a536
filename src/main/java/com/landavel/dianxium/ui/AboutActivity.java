/*
 * Shows the about screen. It displays the app version from the package manager, a row that opens
 * the terms page, a share row and a check-update control. At creation it posts a version request,
 * and the parsed result is kept in wholeVersionRepairerget. Tapping check-update reads that field:
 * a successful result goes to UpdateManager, otherwise a toast explains why. Until the response
 * arrives, or if the request fails, the field is null and the tap reports no server response.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.jasondatas.VersionRepairerget;
import com.landavel.dianxium.business.utils.UpdateManager;
import com.landavel.dianxium.ui.widget.ClickableLineNoImageView;

/**
 * AboutActivity
 * 关于页面
 */
public class AboutActivity extends Activity{
    ClickableLineNoImageView clickablelinenoimage_about_protocol;//服务条款点击
    ClickableLineNoImageView clickablelinenoimage_about_share;//分享给朋友
    LinearLayout ll_back;//返回界面的按键
    TextView tv_version;//“版本号”
    TextView tv_checkversion;//“检查更新”
    /**
     * Only loadVersion's success callback writes this field. Null means no usable response yet; a
     * non-zero rc is kept so the tap can show its reason.
     */
    VersionRepairerget wholeVersionRepairerget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // loadViews must run before loadEvent, which attaches callbacks to the views found here.
        loadViews();//加载所有的控件
        loadEvent();//加载所有的事件
        loadBack();//加载返回按钮
        // Runs last and asynchronously, so the screen is usable before version data arrives.
        loadVersion();//加载版本信息
    }

    /**
     * 加载界面元素
     */
    private void loadViews() {
        clickablelinenoimage_about_protocol = (ClickableLineNoImageView)
                findViewById(R.id.clickablelinenoimage_about_protocol);
        clickablelinenoimage_about_share = (ClickableLineNoImageView)
                findViewById(R.id.clickablelinenoimage_about_share);

        clickablelinenoimage_about_protocol.SetSources("服务条款", true);
        clickablelinenoimage_about_share.SetSources("分享给朋友", true);


        tv_version = (TextView)findViewById(R.id.tv_version);
        try {
            // The manifest's versionName is shown with a V prefix, so 1.2 becomes "V1.2". If the
            // lookup throws, the text keeps its layout default.
            String pName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            tv_version.setText("V"+pName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_checkversion = (TextView)findViewById(R.id.tv_checkversion);
    }

    /**
     * 加载点击后事件
     */
    private void loadEvent() {
        clickablelinenoimage_about_protocol.SetOnClickCallBack(new ClickableLineNoImageView.IClickableLineViewNoImageCallback() {

            @Override
            public void onClickLineNoImageView() {
                Intent intent = new Intent(AboutActivity.this,AgreementActivity.class);
                startActivity(intent);
            }
        });
        clickablelinenoimage_about_share.SetOnClickCallBack(new ClickableLineNoImageView.IClickableLineViewNoImageCallback(){
            @Override
            public void onClickLineNoImageView() {
                Toast.makeText(AboutActivity.this, "即将上线，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });

        tv_checkversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes: no data yet, data with a non-zero rc, or data with rc
                // 0 that goes to the updater.
                if(wholeVersionRepairerget!=null){
                    if(wholeVersionRepairerget.rc==0){
                        // Hands the fetched version data to UpdateManager and starts its update
                        // check from this activity.
                        UpdateManager manager = new UpdateManager(AboutActivity.this,
                                wholeVersionRepairerget);
                        manager.checkUpdate();
                    }else{
                        Toast.makeText(AboutActivity.this,"升级功能异常:"+ com.landavel.dianxium.business.HttpUtils.GetReCode(wholeVersionRepairerget.rc),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // 版本信息尚未取得(请求未返回或失败)
                    Toast.makeText(AboutActivity.this,"服务器无回应", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 加载返回按钮
     */
    private void loadBack() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取版本信息
     */
    private void loadVersion() {
        RequestParams params = new RequestParams();
        // This is the xUtils HttpUtils from the imports. The business class of the same name
        // therefore has to be written with its full package for fromJson and GetReCode.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10:81/version/repairerget",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("DDXTAG",responseInfo.result);
                        VersionRepairerget versionRepairerget = com.landavel.dianxium.business.HttpUtils.fromJson(responseInfo, VersionRepairerget.class, this);
                        if (versionRepairerget == null) return;   // 空的或无法解析的应答已按通信异常处理
                        // 非0的返回码也保留，检查更新时提示其原因
                        wholeVersionRepairerget = versionRepairerget;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request leaves wholeVersionRepairerget null, so a later
                        // check-update tap reports no server response.
                        Toast.makeText(AboutActivity.this, "通信异常:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
