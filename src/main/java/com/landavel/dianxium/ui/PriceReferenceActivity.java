/*
 * Shows a fixed price-list page in a WebView, and a back row closes the screen. ViewUtils.inject
 * fills the @ViewInject fields, so it must run after setContentView and before loadBack and getUrl
 * use them.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.landavel.dianxium.R;

public class PriceReferenceActivity extends Activity {
    String priceUrl;
    @ViewInject(R.id.wv_price)
    WebView wv_price;
    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_reference);
        ViewUtils.inject(this);
        loadBack();
        getUrl();
    }

    /**
     * 加载返回事件
     */
    private void loadBack() {
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取链接并显示
     */
    private void getUrl() {
        // Turns on JavaScript for the page.
        wv_price.getSettings().setJavaScriptEnabled(true);
        // Loads every clicked link in this same WebView and returns true, so navigation stays
        // inside the screen instead of opening an outside browser.
        wv_price.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 使用自带webview跳转，设置为true
                view.loadUrl(url);
                return true;
            }
        });
        wv_price.loadUrl("http://203.0.113.57:81/repairorder/pricelist");
    }
}
