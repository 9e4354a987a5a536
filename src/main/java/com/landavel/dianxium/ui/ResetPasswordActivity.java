/*
 * Resets a repairer's password with an SMS code. The get-code button starts a 60-second countdown
 * and requests a code on a background thread. The reset button validates the form, comparing the
 * typed code with the stored one, and sends phone, code and MD5-hashed password on another thread.
 * Each worker tags a Message with arg1 (2 for get-code, 1 for reset) and attaches a parsed reply
 * or null. The shared handler turns that message into toasts, stores the code, or closes the
 * screen on success.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.RepairerModifypwd;
import com.landavel.dianxium.business.jasondatas.UserGetvalidcode;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.MD5Code;
import com.landavel.dianxium.business.utils.SGTextUtils;

public class ResetPasswordActivity extends Activity {

	EditText edt_reset_phonenum;
	EditText edt_reset_code;
	EditText edt_reset_password;
	Button btn_reset_getcode;
	Button btn_reset_password;
	LinearLayout ll_back;
	private DDXApplication app;
	/**
	 * Overwritten in loadCache with the application-wide cache held by DDXApplication.
	 */
	private MasterCacheInfo masterCacheInfo=new MasterCacheInfo();
	private TimeCount timeCount;
	/**
	 * Written only by the handler after a successful get-code reply, and null until then; because
	 * of that, the reset listener's code comparison rejects every input before a code arrives.
	 */
	public  String vcode;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		timeCount = new TimeCount(60000, 1000); 
		loadCache();
		// loadViews must run before loadEvent, because the listeners are attached to the buttons
		// it looks up.
		loadViews();
		loadEvent();
		loadBack();
	}

	private void loadCache() {
		app = (DDXApplication)getApplication();
		masterCacheInfo = app.getMasterCacheInfo();
	}

	private void loadBack() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
			}});
	}


	private void loadViews() {
		edt_reset_phonenum = (EditText)findViewById(R.id.edt_reset_phonenum);
		edt_reset_code = (EditText)findViewById(R.id.edt_reset_code);
		btn_reset_getcode = (Button)findViewById(R.id.btn_reset_getcode);
		edt_reset_password = (EditText)findViewById(R.id.edt_reset_password);
		btn_reset_password = (Button)findViewById(R.id.btn_reset_password);
	}

	private void loadEvent(){
		btn_reset_getcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = edt_reset_phonenum.getText().toString();
				if(phone.isEmpty()){
					Toast.makeText(ResetPasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The countdown starts before the request, so the button is locked whatever
					// the reply.
					timeCount.start();  
					getCode(phone);
				}
			}});
		btn_reset_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = edt_reset_phonenum.getText().toString();
				String regCode = edt_reset_code.getText().toString();
				String newPassword = edt_reset_password.getText().toString();

				// Only the first failing check shows a toast; for example, typed "1234" against a
				// stored "5678" stops at the code comparison before the password is examined.
				if(phone.isEmpty()){
					Toast.makeText(ResetPasswordActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else if(!SGTextUtils.checkPhone(phone)){
					Toast.makeText(ResetPasswordActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				}else if(regCode.isEmpty()){
					Toast.makeText(ResetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!regCode.equals(vcode)){
					Toast.makeText(ResetPasswordActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				}else if(newPassword.isEmpty()){
					Toast.makeText(ResetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(newPassword.length()<6 || newPassword.length()>20){
					Toast.makeText(ResetPasswordActivity.this, "密码为6~20位字母或数字", Toast.LENGTH_SHORT).show();
				}else{
					goResetPassword(phone,regCode,newPassword);
				}
			}});
	}
	
	private void getCode(String phone){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message comes from the handler, which was created on the main thread, so
				// sendMessage delivers it to handleMessage there; arg1 2 marks a get-code result.
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				try {
					String request = HttpUtils.getJsonContent("/user/getvalidcode", "phone="+phone);
					UserGetvalidcode userGetvalidcode = new UserGetvalidcode();
					userGetvalidcode.AnalyseJSON(request);
					// If the request or AnalyseJSON throws, obj stays null and the handler reports
					// no server response; the message is sent in both cases.
					msg.obj = userGetvalidcode;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void goResetPassword(String phone,String vcode,String pwd){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = 1;
				try {
					// This endpoint takes the phone as phoneNo, and the password goes out only as
					// its MD5 hash.
					String request = HttpUtils.getJsonContent("/repairer/resetpwd", "phoneNo="+phone+"&vcode="+vcode+"&pwd="+MD5Code.MD5(pwd));
					RepairerModifypwd repairerModifypwd = new RepairerModifypwd();
					repairerModifypwd.AnalyseJSON(request);
					msg.obj = repairerModifypwd;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on the arg1 set by the worker threads; in either case a null obj means
			// the request or the parsing threw.
			switch(msg.arg1){
			case 1://重置密码
				if(msg.obj == null){
					Toast.makeText(ResetPasswordActivity.this,"服务器无回应",Toast.LENGTH_SHORT).show();;
				}else{
					RepairerModifypwd repairerModifypwd = (RepairerModifypwd) msg.obj;
			    	// An rc of 0 shows a success toast and closes the screen; other codes are
			    	// turned into text by GetReCode.
			    	if(repairerModifypwd.rc ==0){
			    		Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			    		ResetPasswordActivity.this.finish();
			    	}else{
			    		Toast.makeText(ResetPasswordActivity.this, HttpUtils.GetReCode(repairerModifypwd.rc), Toast.LENGTH_SHORT).show();
			    	}
				}
				break;
			case 2://getcode
				if(msg.obj == null){
					Toast.makeText(ResetPasswordActivity.this,"服务器无回应",Toast.LENGTH_SHORT).show();;
				}else{
					UserGetvalidcode userGetvalidcode = (UserGetvalidcode) msg.obj;
			    	if(userGetvalidcode.rc ==0){
			    		// This stored code is what the reset listener compares the typed code
			    		// against.
			    		vcode = userGetvalidcode.vcode;
			    	}else{
			    		Toast.makeText(ResetPasswordActivity.this, HttpUtils.GetReCode(userGetvalidcode.rc), Toast.LENGTH_SHORT).show();
			    	}
				}
			default:break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * Locks the get-code button with a seconds label on each tick and restores its colour,
	 * clickability and retry label in onFinish.
	 */
	class TimeCount extends CountDownTimer {        
	    public TimeCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	    }
	    @Override        
	    public void onFinish() {
	        btn_reset_getcode.setText("重新获取");        
	        btn_reset_getcode.setClickable(true);      
	        btn_reset_getcode.setBackgroundColor(getResources().getColor(R.color.base));
	    }
	    @Override      
	    public void onTick(long millisUntilFinished) {
	    	btn_reset_getcode.setBackgroundColor(getResources().getColor(R.color.black3));
	    	btn_reset_getcode.setClickable(false);        
	    	btn_reset_getcode.setText("(" + millisUntilFinished / 1000 + ") 秒");  
	    }
	}
	
}
