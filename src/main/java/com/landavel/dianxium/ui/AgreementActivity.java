/*
 * Shows the service terms by loading a fixed server page into a WebView; a back row closes the
 * screen.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.landavel.dianxium.R;

/**
 * AgreementActivity
 */
public class AgreementActivity extends Activity {
    LinearLayout ll_back;//返回界面的按键
    WebView wv_agreement;//服务条款的网页客户端

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        // Both helpers look up views, so they must run after setContentView.
        loadBack();
        loadViews();
    }

    private void loadBack() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadViews() {
        wv_agreement = (WebView)findViewById(R.id.wv_agreement);
        // The page loads with default WebView settings, so JavaScript stays disabled; nothing
        // handles load errors on this screen.
        wv_agreement.loadUrl("http://203.0.113.10:81/product/agreement");
    }
}
