/*
 * Shows a price page inside a WebView. onCreate injects the annotated views and wires the back row
 * to finish the screen. It then reads the "priceUrl" extra and loads that path, appended to a
 * fixed server base, or shows a short failure toast when the extra is absent or empty.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.landavel.dianxium.R;

public class PriceReferenceWXActivity extends Activity {

	@ViewInject(R.id.ll_back)
	LinearLayout ll_back;
	@ViewInject(R.id.wv_price)
	WebView wv_price;

	String priceUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_reference_wx);
	  	ViewUtils.inject(this); //注入view和事件
		loadBack();
		getCate();
		// A null extra and an empty extra both count as missing, so nothing is loaded in either
		// case.
		if(priceUrl!=null&&priceUrl.length()>0){
			getUrl();
		}else{
			Toast.makeText(PriceReferenceWXActivity.this, "加载Cate信息失败!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void loadBack() {
	
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PriceReferenceWXActivity.this.finish();
			}});
	}

	private void getCate() {
		try{
			Intent intent = this.getIntent();
			if(intent!=null){
				priceUrl = intent.getStringExtra("priceUrl");
			}
		}catch(Exception ex){
			Log.i("DDXTAG", "PriceReferenceWXActivity error:"+ex.getMessage());
		}
	}
	
	
	private void getUrl(){
		// Returning true after loadUrl keeps followed links inside this WebView rather than
		// handing them to another app.
		wv_price.setWebViewClient(new WebViewClient() {
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            return true;
	        }
	    });

	    wv_price.loadUrl("http://203.0.113.10:81/" +priceUrl);
	}
}
