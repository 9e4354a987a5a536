/*
 * Launch screen. When it is not the root of its task it finishes at once. Otherwise it reads the
 * login cache from DDXApplication and, after three seconds on a worker thread, tries an auto-login
 * with the cached phone and MD5-hashed password. The handler gets the parsed MasterLogin or null,
 * opens Main2Activity only when checkstatus is 3 and WelcomeActivity otherwise, and finishes this
 * screen either way.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.MasterLogin;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.MD5Code;

import org.json.JSONException;

public class StartActivity extends Activity{
	/*
	 * 程序加载的第一个启动页，
	 * 加载缓存中的登陆信息
	 * 加载各类缓存
	 */
	private MasterCacheInfo masterCacheInfo;
	private DDXApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		//不是任务根时直接结束
		if (!isTaskRoot()) {
			finish();
		} else {
			// Must run before the thread starts, since run reads masterCacheInfo.
			loadCache();//加载缓存
			LoadThread loadThread = new LoadThread();
			loadThread.start();
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i("TAG","StartActivity handleMessage");
			// Null covers three cases: no usable cached phone, a cache not yet loaded, or a reply
			// that failed to parse.
			if(msg.obj == null){
				Log.i("TAG","Go welcome Activity");
				goWelcomeActivity(null);
			}else{
				MasterLogin	masterLogin = (MasterLogin) msg.obj;
				// Only checkstatus 3 leads to the main screen; any other value, for example 1,
				// goes to the welcome screen.
				if(masterLogin.checkstatus == 3){
					Log.i("TAG","Go MainActivity");
					goMainActivity(masterLogin);
				}else{
					Log.i("TAG","Go WelcomeActivity");
					goWelcomeActivity(masterLogin);
				}
			}
		}
	};
	
	public class LoadThread extends Thread{
		@Override
		public void run() {
			try{
				// Keeps the start screen up for at least three seconds; if the sleep is
				// interrupted, loading continues at once.
				Thread.sleep(3000);
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
			Message message = new Message();
			message.obj = null;
			//如果缓存中有手机号和密码则登陆
			if(!"".equals(masterCacheInfo.phoneNum) && masterCacheInfo.loaded){
				//自动登陆
				String request = HttpUtils.getJsonContent("/repairer/login", "phone="+masterCacheInfo.phoneNum+"&pwd="+MD5Code.MD5(masterCacheInfo.password));
				MasterLogin masterLogin = new MasterLogin();
				try {
					// A JSONException leaves obj null, so the handler falls back to the welcome
					// screen.
					masterLogin.AnalyseJSON(request);
					message.obj = masterLogin;
				} catch (JSONException e) {
					message.obj = null;
					e.printStackTrace();
				}
			}
			handler.sendMessage(message);
		}
	}

	//进入主界面
	private void goMainActivity(MasterLogin masterlogin){
		Intent intent = new Intent(this,Main2Activity.class);
		startActivity(intent);
		// Finishing here takes the start screen off the back stack, so pressing back does not
		// return to it.
		this.finish();
	}

	private void loadCache() {
		app = (DDXApplication)getApplication();
		masterCacheInfo =app.getMasterCacheInfo();
	}

	//进入欢迎界面
	private void goWelcomeActivity(MasterLogin masterlogin){
		Intent intent = new Intent(this,WelcomeActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
