/*
 * Lets a repairer submit feedback text of 1 to 200 characters. onCreate reads the cached repairer
 * id and wires the submit and back buttons. On submit, the text is checked for being empty or too
 * long. It is then POSTed as the form fields repairerId and feedback through the xUtils HttpUtils
 * client. The asynchronous reply decides whether the screen closes or an error toast appears.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.jasondatas.FeedbackRepaireradd;
import com.landavel.dianxium.business.masters.MasterCacheInfo;

public class OpinionActivity extends Activity{
	
	private DDXApplication app;
	EditText et_opinion;
	Button btn_opinion_submit;
	LinearLayout ll_back;
	
	/**
	 * This default object lasts only until loadCache replaces it with the application's cached
	 * instance.
	 */
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		
		//初始化缓存数据
		loadCache();
		//初始化UI组件
		loadViews();
		//初始化事件
		loadEvent();
		//初始化 返回事件
		loadBack();
		
	}
	
	
	/**
	 * 初始化返回事件
	 */
	private void loadBack() {
		ll_back =(LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	/**
	 * 加载缓存数据
	 */
	private void loadCache() {
		app = (DDXApplication) getApplication();
		masterCacheInfo = app.getMasterCacheInfo();
	}
	
	
	/**
	 * 加载ui组件
	 */
	private void loadViews() {
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		btn_opinion_submit = (Button) findViewById(R.id.btn_opinion_submit);

	}
	
	
	/**
	 * 加载事件
	 */

	private void loadEvent() {
		btn_opinion_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final String feedback = et_opinion.getText().toString();
				
				// length() counts UTF-16 units, so 200 Chinese characters pass and 201 are
				// refused. Whitespace-only text is not empty and passes.
				if (feedback.isEmpty())
				{
					Toast.makeText(OpinionActivity.this, "反馈意见不能为空",Toast.LENGTH_SHORT).show();
				}
				else if (feedback.length()>200)
				{
					Toast.makeText(OpinionActivity.this, "反馈意见过长，请控制在200字内",Toast.LENGTH_SHORT).show();
				}
				else{
					// 发送用户意见
					sendOpinion();
				}
			}
		});

	}
	
	/**
	 * 发送用户意见
	 */
	private void sendOpinion(){
		
		
		// Reads the field again and repeats both checks, so the request below is never built from
		// empty or over-long text.
		final String feedback = et_opinion.getText().toString();
		
		if (feedback.isEmpty())
		{
			Toast.makeText(OpinionActivity.this, "反馈意见不能为空",Toast.LENGTH_SHORT).show();
		}
		else if (feedback.length()>200)
		{
			Toast.makeText(OpinionActivity.this, "反馈意见过长，请控制在200字内",Toast.LENGTH_SHORT).show();
		}
		else{
			//初始化调用类
			RequestParams params = new RequestParams();
			// Both values go as form fields in the POST body.
			params.addBodyParameter("repairerId", masterCacheInfo.repairerId);
			params.addBodyParameter("feedback", feedback);
			// This is the xUtils client. The app's own business.HttpUtils, used below for parsing
			// and rc text, has the same simple name and is therefore written in full.
			HttpUtils httpUtils = new HttpUtils();
			Log.i("DDXTAG", "feedbackuseradd  httpUtils.send");
			
			//利用外部的类来发送http请求
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.57:81/feedback/repaireradd",
					params,
					new RequestCallBack<String>() {

						/**
						 * 成功的时候
						 */
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							Log.i("DDXTAG", responseInfo.result);
							
							// 成功返回的时候，实例化返回实体
							// The body is parsed into FeedbackRepaireradd. rc 0 means success; any
							// other code is turned into a message by business.HttpUtils.GetReCode.
							FeedbackRepaireradd feedbackUseradd = com.landavel.dianxium.business.HttpUtils.fromJson(responseInfo, FeedbackRepaireradd.class, this);
							if (feedbackUseradd == null) return;   // 空的或无法解析的应答已按通信异常处理
							
							// 判断返回参数是否成功
							if (feedbackUseradd.rc.intValue() == 0) {
								
								Toast.makeText(OpinionActivity.this, "您的意见已提交，我们将尽快处理",Toast.LENGTH_SHORT).show();

								// Only a successful rc closes the screen. On other codes or a
								// failure, the typed text stays for another attempt.
								finish();
								
								
							} else {
								Toast.makeText(
										OpinionActivity.this,
										com.landavel.dianxium.business.HttpUtils
												.GetReCode(feedbackUseradd.rc),
										Toast.LENGTH_SHORT).show();

							}
						}

						/**
						 * 失败的时候
						 */
						@Override
						public void onFailure(HttpException e, String s) {

							// The screen stays open. If the exception carries no message, string
							// concatenation makes the toast end in "null".
							Toast.makeText(OpinionActivity.this,
									"服务器通信异常:" + e.getMessage(),
									Toast.LENGTH_SHORT).show();

						}
					});
		}
		
	}
	
	
	/**
	 * When a message arrives, this opens MineActivity with a long toast and closes this screen.
	 * Any exception is printed and not rethrown.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) { 
		    
			try{

				Intent intent = new Intent(OpinionActivity.this, MineActivity.class);
                
				Toast.makeText(OpinionActivity.this, "您的意见已提交，我们将尽快处理",Toast.LENGTH_LONG).show();
				startActivity(intent);
				
				finish();
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};



}
