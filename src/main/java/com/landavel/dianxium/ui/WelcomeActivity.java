/*
 * Login screen for a repairer: it checks that the phone and password fields are not empty, then
 * starts a LoginThread that calls "/repairer/login", parses the reply into MasterLogin and posts
 * it to handler on the UI thread. On rc 0 the thread first fills the masterCacheInfo obtained from
 * the application and calls app.setMasterCacheInfo(). The handler then shows a toast, offers a
 * dialog leading to MasterApplyActivity, or opens Main2Activity, depending on rc and checkstatus.
 * The eye icon toggles password visibility, and two text links open the register and
 * reset-password screens.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.MasterLogin;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.MD5Code;

import org.json.JSONException;

public class WelcomeActivity extends Activity {
	EditText edt_welcome_phonenum;
	EditText edt_welcome_password;
	ImageView img_welcome_eye;
	TextView txt_welcome_forgetpassword;
	Button btn_Login;
	TextView txt_welcome_registermaster;

	private DDXApplication app;

	/**
	 * This initial object is replaced in loadCache by whatever app.getMasterCacheInfo() returns,
	 * and LoginThread writes into that replacement.
	 */
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		loadCache();
		// loadView must run before loadEvent, since loadEvent attaches listeners to the fields
		// loadView fills and would throw on null views otherwise.
		loadView();
		loadEvent();
	}

	private void loadCache() {
		app = (DDXApplication) getApplication();
		masterCacheInfo = app.getMasterCacheInfo();
	}

	private void loadView() {
		edt_welcome_phonenum = (EditText) findViewById(R.id.edt_welcome_phonenum);
		edt_welcome_password = (EditText) findViewById(R.id.edt_welcome_password);
		img_welcome_eye = (ImageView) findViewById(R.id.img_welcome_eye);
		// The tag starts as false to match the hidden input type, and the eye listener unboxes it
		// with a cast, so it must be set before the first click.
		edt_welcome_password.setTag(false);
		txt_welcome_forgetpassword = (TextView) findViewById(R.id.txt_welcome_forgetpassword);
		btn_Login = (Button) findViewById(R.id.btn_Login);
		txt_welcome_registermaster = (TextView) findViewById(R.id.txt_welcome_registermaster);
	}

	private void loadEvent() {
		img_welcome_eye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds whether the password is currently shown
				if ((boolean) edt_welcome_password.getTag() == true) {
					// 隐藏密码
					edt_welcome_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_welcome_password.setTag(false);
					img_welcome_eye.setImageResource(R.mipmap.ic_eye_close);
				} else {
					// 显示密码
					edt_welcome_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edt_welcome_password.setTag(true);
					img_welcome_eye.setImageResource(R.mipmap.ic_eye_open);
				}
			}
		});

		btn_Login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String strPhonenum = edt_welcome_phonenum.getText()
						.toString();
				final String strPassword = edt_welcome_password.getText()
						.toString();
				// Only emptiness is checked, so a value made of spaces passes through to
				// LoginThread.
				if (strPhonenum.isEmpty()) {
					Toast.makeText(WelcomeActivity.this, "手机号不可以为空",
							Toast.LENGTH_SHORT).show();
				} else if (strPassword.isEmpty()) {
					Toast.makeText(WelcomeActivity.this, "密码不可以为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Each valid tap starts a new thread, so repeated taps send repeated login
					// requests, and each one posts its own reply to handler.
					LoginThread loginThread = new LoginThread(strPhonenum,
							strPassword);
					loginThread.start();
				}
			}
		});

		txt_welcome_registermaster.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		txt_welcome_forgetpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						ResetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * show toasts, dialogs and start activities.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A null obj covers both a JSONException while parsing and the case where LoginThread
			// skipped the request.
			if (msg.obj == null) {
				Toast.makeText(WelcomeActivity.this, "服务器无回应,请稍后使用",
						Toast.LENGTH_LONG).show();
			} else {
				final MasterLogin login = (MasterLogin) msg.obj;
				// A non-zero rc is turned into display text by HttpUtils.GetReCode, and
				// checkstatus is then ignored.
				if (login.rc != 0) {
					Toast.makeText(WelcomeActivity.this,
							HttpUtils.GetReCode(login.rc), Toast.LENGTH_LONG)
							.show();
				} else {
					// checkstatus 0 offers to apply and 1 shows the rejection opinion and offers
					// to reapply, both via MasterApplyActivity. 3 opens Main2Activity, and any
					// other value, for example 2, shows the under-review toast.
					if (login.checkstatus == 0) {
						// 未申请
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WelcomeActivity.this);
						builder.setTitle("提示");
						builder.setMessage("您尚未申请为师傅，现在申请么?");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichi) {
										Intent intent = new Intent(
												WelcomeActivity.this,
												MasterApplyActivity.class);
										// MasterApplyActivity receives the repairer id as a string
										// extra under the key "repairerId".
										intent.putExtra("repairerId",
												login.repairerId.toString());
										startActivity(intent);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichi) {
									}
								});
						builder.setNeutralButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichi) {
									}
								});
						builder.show();
					} else if (login.checkstatus == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WelcomeActivity.this);
						builder.setTitle("提示");
						builder.setMessage("您的申请被拒绝:" + login.opinion
								+ ",现在重新申请?");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichi) {
										Intent intent = new Intent(
												WelcomeActivity.this,
												MasterApplyActivity.class);
										intent.putExtra("repairerId",
												login.repairerId.toString());
										startActivity(intent);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichi) {
									}
								});
						builder.setNeutralButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichi) {
									}
								});
						builder.show();
					} else if (login.checkstatus == 3) {
						Intent intent = new Intent(WelcomeActivity.this,
								Main2Activity.class);
						startActivity(intent);
						// finish() removes the login screen, so pressing back from Main2Activity
						// does not return here.
						finish();
					} else {
						// 审核中 稍后再试
						Toast.makeText(WelcomeActivity.this, "您的信息正在审核中，请耐心等待",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};

	/**
	 * Carries the entered phone number and password to the background request. run() sends the
	 * body "phone=" + phone + "&pwd=" + MD5Code.MD5(password), so phone 123 gives "phone=123&pwd="
	 * followed by the MD5Code output.
	 */
	public class LoginThread extends Thread {
		String phoneNum = "";
		String password = "";

		public LoginThread(String phoneNum, String password) {
			this.phoneNum = phoneNum;
			this.password = password;
		}

		public void run() {
			// obj starts null and stays null when parsing throws, which the handler reports as no
			// server response.
			Message message = new Message();
			message.obj = null;
			if (phoneNum != "" && password != "") {
				String string = HttpUtils.getJsonContent(
						"/repairer/login",
						"phone=" + phoneNum + "&pwd="
								+ MD5Code.MD5(password));

				MasterLogin login = new MasterLogin();
				try {
					login.AnalyseJSON(string);
					// The cache is only updated on rc 0. It stores the entered password text, not
					// the MD5Code result, and sets loaded to true.
					if (login.rc == 0) {
						masterCacheInfo.loaded = true;
						masterCacheInfo.phoneNum = phoneNum;
						masterCacheInfo.password = password;
						masterCacheInfo.repairerId = login.repairerId
								.toString();
						// Called from the background thread after the fields above are written.
						app.setMasterCacheInfo();
					}
					Log.i("TAG", "WelcomeActivity MasterLogin  login.repairerId="
							+ login.repairerId);
					message.obj = login;
				} catch (JSONException e) {
					message.obj = null;
					e.printStackTrace();
				}
			}
			// Sent on every path, so each LoginThread produces exactly one handler message.
			handler.sendMessage(message);
		}
	}
}
