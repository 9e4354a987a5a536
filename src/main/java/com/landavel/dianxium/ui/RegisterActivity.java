/*
 * Registers a repairer account by phone number. onCreate builds a 60-second countdown, looks up
 * the views and attaches the listeners. The get-code button starts the countdown and posts the
 * phone to the validation-code endpoint. The register button validates the form fields in a fixed
 * order, then posts phone, typed code and MD5-hashed password to the registration endpoint. Both
 * requests go through xUtils HttpUtils callbacks, and a successful registration opens
 * MasterApplyActivity with the returned repairer id.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.landavel.dianxium.business.jasondatas.RepairerRegist;
import com.landavel.dianxium.business.jasondatas.UserGetvalidcode;
import com.landavel.dianxium.business.utils.MD5Code;
import com.landavel.dianxium.business.utils.SGTextUtils;

public class RegisterActivity extends Activity {

	EditText edt_register_phonenum;
	EditText edt_register_code;
	EditText edt_register_password;
	EditText edt_register_confirm;
	Button btn_register_getcode;
	Button btn_register;
	LinearLayout ll_back;
	/**
	 * Started by the get-code listener and cancelled in onDestroy; created in onCreate before
	 * loadEvent, so the listener never sees it as null.
	 */
	private TimeCount timeCount;
	/**
	 * Holds the code from a successful get-code reply; the register request sends the code the
	 * user typed.
	 */
	public  String vcode;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 60000 ms in total with 1000 ms ticks gives about sixty one-second updates of the button
		// label.
		timeCount = new TimeCount(60000, 1000); 
		// loadViews must run before loadEvent, because the listeners are attached to the buttons
		// it looks up.
		loadViews();
		loadEvent();
		loadBack();
	}


	private void loadBack() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}});
	}


	private void loadViews() {
		edt_register_phonenum = (EditText)findViewById(R.id.edt_register_phonenum);
		edt_register_code = (EditText)findViewById(R.id.edt_register_code);
		edt_register_password = (EditText)findViewById(R.id.edt_register_password);
		edt_register_confirm = (EditText)findViewById(R.id.edt_register_confirm);
		btn_register_getcode = (Button)findViewById(R.id.btn_register_getcode);
		btn_register = (Button)findViewById(R.id.btn_register);
	}
	
	private void loadEvent() {
		btn_register_getcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = edt_register_phonenum.getText().toString();
				if(phone.isEmpty()){
					Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The countdown starts before the request is sent, so the button is locked
					// even when the request then fails.
					timeCount.start();  
					getCode(phone);
				}
			}});
		btn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = edt_register_phonenum.getText().toString();
				String regCode = edt_register_code.getText().toString();
				String myPassword = edt_register_password.getText().toString();
				String confirmPassword = edt_register_confirm.getText().toString();

				// Only the first failing check shows a toast; for example, a 5-character password
				// with a matching confirmation stops at the length check and never reaches the
				// equality test.
				if(phone.isEmpty()){
					Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else if(!SGTextUtils.checkPhone(phone)){
					Toast.makeText(RegisterActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				}else if(regCode.isEmpty()){
					Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else if(myPassword.isEmpty()){
					Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(myPassword.length()<6 || myPassword.length()>20){
					Toast.makeText(RegisterActivity.this, "密码为6~20位字母或数字", Toast.LENGTH_SHORT).show();
				}else if(confirmPassword.isEmpty()){
					Toast.makeText(RegisterActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(confirmPassword.length()<6 || confirmPassword.length()>20){
					Toast.makeText(RegisterActivity.this, "密码为6~20位字母或数字", Toast.LENGTH_SHORT).show();
				}else if(!myPassword.equals(confirmPassword)){
					Toast.makeText(RegisterActivity.this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					goRegister(phone,regCode,myPassword);
				}
			}});
	}
	
	private void getCode(String phone){
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		HttpUtils httpUtils = new HttpUtils();
		// Sends the phone as a form body parameter and parses the reply into UserGetvalidcode.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/user/getvalidcode", params, new RequestCallBack<String>() {
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	Log.i("DDXTAG", responseInfo.result);
		    	UserGetvalidcode userGetvalidcode = com.landavel.dianxium.business.HttpUtils.fromJson(responseInfo, UserGetvalidcode.class, this);
		    	if (userGetvalidcode == null) return;   // 空的或无法解析的应答已按通信异常处理
		    	// An rc of 0 means success; any other code is turned into text by GetReCode and
		    	// shown as a toast.
		    	if(userGetvalidcode.rc == 0){
		    		vcode = userGetvalidcode.vcode;
		    	}else{
		    		Toast.makeText(RegisterActivity.this, com.landavel.dianxium.business.HttpUtils.GetReCode(userGetvalidcode.rc), Toast.LENGTH_SHORT).show();
		    	}
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	Toast.makeText(RegisterActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
		    }
		});
	}
	
	private void goRegister(String phone,String vcode,String pwd){
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("vcode",vcode);
		// The password is sent only as its MD5 hash, the same hashing StartActivity uses for the
		// cached auto-login.
		params.addBodyParameter("pwd",MD5Code.MD5(pwd));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/repairer/regist", params, new RequestCallBack<String>() {
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	Log.i("DDXTAG", responseInfo.result);
		    	RepairerRegist repairerRegist = com.landavel.dianxium.business.HttpUtils.fromJson(responseInfo, RepairerRegist.class, this);
		    	if (repairerRegist == null) return;   // 空的或无法解析的应答已按通信异常处理
		    	if(repairerRegist.rc ==0){
		    		// On success the returned repairer id goes on as the string extra
		    		// "repairerId"; this screen is not finished and stays on the back stack.
		    		Intent intent = new Intent(RegisterActivity.this,MasterApplyActivity.class);
					intent.putExtra("repairerId", repairerRegist.repairerId.toString());
					startActivity(intent);
		    	}else{
		    		Toast.makeText(RegisterActivity.this, com.landavel.dianxium.business.HttpUtils.GetReCode(repairerRegist.rc), Toast.LENGTH_SHORT).show();
		    	}
		    }
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	Toast.makeText(RegisterActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
		    }
		});
	
	}

	 
	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时
		timeCount.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {        
	    public TimeCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	    }
	    @Override        
	    public void onFinish() {
	        btn_register_getcode.setText("重新获取");        
	        btn_register_getcode.setClickable(true);      
	        btn_register_getcode.setBackgroundColor(getResources().getColor(R.color.base));
	    }
	    @Override      
	    public void onTick(long millisUntilFinished) {
	    	btn_register_getcode.setBackgroundColor(getResources().getColor(R.color.black3));
	    	btn_register_getcode.setClickable(false);        
	    	// Integer division truncates, so 59500 ms left shows as 59.
	    	btn_register_getcode.setText("(" + millisUntilFinished / 1000 + ") 秒");  
	    }
	}

}
