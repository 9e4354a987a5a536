/*
 * Collects a repair worker's application and posts it to the server. On start it requests the list
 * of professions and adds one CheckBox per profession to ll_apply_professional. Choosing an
 * address in GetMapPositionActivity stores it and fetches that city's counties for the county
 * dialog. Each picked photo is copied to the cache dir and uploaded, and the returned file id is
 * kept. Fields shared across these async callbacks are null until their step succeeds. They are
 * birthday, addressInfo, countyGet, countyId and the three file ids. The submit button checks all
 * of them and sends one form.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landavel.dianxium.GetMapPositionActivity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.CommonUploadfile;
import com.landavel.dianxium.business.jasondatas.CountyGet;
import com.landavel.dianxium.business.jasondatas.ProfessionalGet;
import com.landavel.dianxium.business.jasondatas.RepairerSubmitInfo;
import com.landavel.dianxium.business.utils.Utils;
import com.landavel.dianxium.ui.adapter.AddressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MasterApplyActivity extends Activity {
	/**
	 * Request codes route results in onActivityResult. REQUEST_ADDRESS takes the address path, and
	 * any other code is an image slot. The image codes also name the cache file and pick which
	 * file id uploadFile fills.
	 */
	static final int REQUEST_ADDRESS = 1;
	static final int REQUEST_IDFRONT = 2;
	static final int REQUEST_IDBACK = 3;
	static final int REQUEST_CERTIFICATE = 4;

	EditText edt_apply_name;
	RadioGroup rg_apply_sex;
	TextView txt_apply_birthday;
	EditText edt_apply_workyears;
	TextView txt_apply_professional;
	LinearLayout ll_apply_professional;
	TextView txt_apply_address;
	TextView txt_apply_county;
	EditText edt_apply_housenumber;
	ImageView img_apply_idfront;
	ImageView img_apply_idback;
	ImageView img_apply_certificate;
	Button btn_apply_submit;
	LinearLayout ll_back;

	private String repairerId;
	/**
	 * Epoch milliseconds at local midnight of the chosen date; null until a date is picked.
	 */
	private Long birthday;
	/**
	 * Starts as an empty instance rather than null so the submit handler has an object to call
	 * before the request finishes. getProfessional replaces it with the parsed reply.
	 */
	private ProfessionalGet professionalGet = new ProfessionalGet();
	private AddressInfo addressInfo;
	/**
	 * Holds the last successful county reply for the current address; it is reset to null whenever
	 * a new address is chosen.
	 */
	private CountyGet countyGet;
	private Long countyId;
	/**
	 * Each id is set only by a successful upload for its slot and sent as is at submit.
	 */
	private Long idFrontId, idBackId, certificateId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_apply);
		// Passed through unchanged as the "repairerId" form field.
		repairerId = getIntent().getStringExtra("repairerId");
		loadViews();
		loadEvent();
		loadBack();
		// Called after loadViews because its callback adds CheckBoxes into ll_apply_professional
		// and updates txt_apply_professional.
		getProfessional();
	}

	private void loadBack() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MasterApplyActivity.this.finish();
			}});
	}

	private void loadViews() {
		edt_apply_name = (EditText)findViewById(R.id.edt_apply_name);
		rg_apply_sex = (RadioGroup)findViewById(R.id.rg_apply_sex);
		txt_apply_birthday = (TextView)findViewById(R.id.txt_apply_birthday);
		edt_apply_workyears = (EditText)findViewById(R.id.edt_apply_workyears);
		txt_apply_professional = (TextView)findViewById(R.id.txt_apply_professional);
		ll_apply_professional = (LinearLayout)findViewById(R.id.ll_apply_professional);
		txt_apply_address = (TextView)findViewById(R.id.txt_apply_address);
		txt_apply_county = (TextView)findViewById(R.id.txt_apply_county);
		edt_apply_housenumber = (EditText)findViewById(R.id.edt_apply_housenumber);
		img_apply_idfront = (ImageView)findViewById(R.id.img_apply_idfront);
		img_apply_idback = (ImageView)findViewById(R.id.img_apply_idback);
		img_apply_certificate = (ImageView)findViewById(R.id.img_apply_certificate);
		btn_apply_submit = (Button)findViewById(R.id.btn_apply_submit);
	}

	private void loadEvent() {
		txt_apply_birthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// The picker opens on the previously chosen date, or on today when nothing is
				// chosen.
				if(birthday != null) c.setTimeInMillis(birthday);
				new DatePickerDialog(MasterApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						// clear() zeroes hour, minute, second and millisecond, so birthday is the
						// local midnight of the picked day. The month is zero-based: picking 3 May
						// 1990 arrives as (1990, 4, 3).
						c.clear();
						c.set(year, month, day);
						birthday = c.getTimeInMillis();
						txt_apply_birthday.setText(Utils.getStrTime(new Date(birthday), "yyyy-MM-dd"));
					}}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}});
		txt_apply_address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MasterApplyActivity.this, GetMapPositionActivity.class), REQUEST_ADDRESS);
			}});
		txt_apply_county.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Counties exist only after an address is chosen and its county request succeeded.
				// A failed request leaves countyGet null, so this prompt appears again.
				if(countyGet == null){
					Toast.makeText(MasterApplyActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
					return;
				}
				String[] names = new String[countyGet.counties.size()];
				// The names array keeps the list order, so the dialog's index `which` maps
				// straight back to counties.get(which).
				for(int i = 0; i < names.length; i++) names[i] = countyGet.counties.get(i).name;
				new AlertDialog.Builder(MasterApplyActivity.this).setTitle("请选择区县")
					.setItems(names, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							countyId = countyGet.counties.get(which).id;
							txt_apply_county.setText(countyGet.counties.get(which).name);
						}}).show();
			}});
		// Each image view gets its own request code, so the result lands in the matching slot.
		img_apply_idfront.setOnClickListener(new PickImage(REQUEST_IDFRONT));
		img_apply_idback.setOnClickListener(new PickImage(REQUEST_IDBACK));
		img_apply_certificate.setOnClickListener(new PickImage(REQUEST_CERTIFICATE));
		btn_apply_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = edt_apply_name.getText().toString();
				int sexId = rg_apply_sex.getCheckedRadioButtonId();
				String workYears = edt_apply_workyears.getText().toString();
				// fields is built from the checked positions; an empty string means no profession
				// is chosen, which the validation below relies on.
				String fields = professionalGet.getSelectProfessionalCommand(getSelectIndexes());
				String number = edt_apply_housenumber.getText().toString();
				String error = null;
				// The checks run in form order and only the first failure is shown; nothing is
				// sent until every check passes.
				if(name.isEmpty()) error = "请填写姓名";
				else if(sexId == -1) error = "请选择性别";
				else if(birthday == null) error = "请选择出生日期";
				else if(workYears.isEmpty()) error = "请填写工作年限";
				else if(fields.isEmpty()) error = "请选择专业领域";
				else if(addressInfo == null) error = "请选择地址";
				else if(countyId == null) error = "请选择区县";
				else if(number.isEmpty()) error = "请填写门牌号";
				else if(idFrontId == null) error = "请上传身份证正面照片";
				else if(idBackId == null) error = "请上传身份证背面照片";
				else if(certificateId == null) error = "请上传证书照片";
				if(error != null){
					Toast.makeText(MasterApplyActivity.this, error, Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("repairerId", repairerId);
				params.addBodyParameter("name", name);
				// Only the male radio button maps to "1"; any other checked button is sent as "2".
				params.addBodyParameter("sex", sexId == R.id.rb_apply_male ? "1" : "2");
				// The birthday is sent as epoch milliseconds in decimal.
				params.addBodyParameter("birthday", birthday + "");
				params.addBodyParameter("workTime", workYears);
				params.addBodyParameter("fields", fields);
				params.addBodyParameter("cityId", addressInfo.cityId);
				params.addBodyParameter("countyId", countyId + "");
				params.addBodyParameter("addr", addressInfo.name);
				params.addBodyParameter("number", number);
				params.addBodyParameter("lon", addressInfo.lon);
				params.addBodyParameter("lat", addressInfo.lat);
				// Both ID photo ids go in one comma-joined field; front 12 and back 13 give
				// "12,13".
				params.addBodyParameter("idCertImgs", idFrontId + "," + idBackId);
				params.addBodyParameter("certImgs", certificateId + "");
				submitInfo(params);
			}});
	}

	/**
	 * Returns the positions of checked boxes as strings; if boxes 0 and 2 are checked the result
	 * is ["0","2"]. Every child of ll_apply_professional must be a CheckBox, added in the same
	 * order as professionalGet.professionals, so a position is also a list index.
	 */
	private ArrayList<String> getSelectIndexes() {
		ArrayList<String> lstSelectIndex = new ArrayList<String>();
		for(int i = 0; i < ll_apply_professional.getChildCount(); i++){
			if(((CheckBox)ll_apply_professional.getChildAt(i)).isChecked()) lstSelectIndex.add(i + "");
		}
		return lstSelectIndex;
	}

	class PickImage implements View.OnClickListener {
		int requestCode;
		PickImage(int requestCode) { this.requestCode = requestCode; }
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4 with data counts as a chosen address. The old county choice and list
		// are cleared because they belonged to the previous city, and then that city's counties
		// are requested.
		if(requestCode == REQUEST_ADDRESS && resultCode == 4 && data != null){
			addressInfo = (AddressInfo)data.getSerializableExtra("poi");
			txt_apply_address.setText(addressInfo.name);
			countyGet = null;
			countyId = null;
			txt_apply_county.setText("");
			getCounty(addressInfo.cityId);
		}else if(requestCode != REQUEST_ADDRESS && resultCode == RESULT_OK && data != null && data.getData() != null){
			try{
				// One cache file per slot, such as apply_2.jpg for the ID front. Picking again for
				// a slot overwrites only that slot's file.
				File file = new File(getCacheDir(), "apply_" + requestCode + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while((len = in.read(buf)) > 0) out.write(buf, 0, len);
				in.close();
				out.close();
				// The upload runs asynchronously, so the slot's id stays at its old value until
				// the server replies.
				uploadFile(file, requestCode);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void getProfessional() {
		// The profession list takes no parameters, so an empty form is posted.
		new com.lidroid.xutils.HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/professional/get", new RequestParams(), new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("DDXTAG", responseInfo.result);
				professionalGet = HttpUtils.fromJson(responseInfo, ProfessionalGet.class, this);
				if (professionalGet == null) return;   // 空的或无法解析的应答已按通信异常处理
				if(professionalGet.rc != 0){
					Toast.makeText(MasterApplyActivity.this, HttpUtils.GetReCode(professionalGet.rc), Toast.LENGTH_SHORT).show();
					return;
				}
				// One CheckBox per profession in reply order; this keeps child positions equal to
				// list indexes for getSelectIndexes.
				for(ProfessionalGet.Professional professional : professionalGet.professionals){
					CheckBox checkBox = new CheckBox(MasterApplyActivity.this);
					checkBox.setText(professional.name);
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Each toggle recomputes the summary text from all checked boxes.
							txt_apply_professional.setText(professionalGet.getSelectProfessional(getSelectIndexes()));
						}});
					ll_apply_professional.addView(checkBox);
				}
			}
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MasterApplyActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getCounty(String cityId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cityId", cityId);
		new com.lidroid.xutils.HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/county/get", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("DDXTAG", responseInfo.result);
				CountyGet county = HttpUtils.fromJson(responseInfo, CountyGet.class, this);
				if (county == null) return;   // 空的或无法解析的应答已按通信异常处理
				// Only a successful reply is kept. On an error code countyGet stays null, so the
				// county dialog keeps asking for an address.
				if(county.rc == 0) countyGet = county;
				else Toast.makeText(MasterApplyActivity.this, HttpUtils.GetReCode(county.rc), Toast.LENGTH_SHORT).show();
			}
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MasterApplyActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * requestCode is final so the callback can tell which slot the returned file id belongs to.
	 */
	private void uploadFile(File file, final int requestCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		new com.lidroid.xutils.HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/common/uploadfile", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("DDXTAG", responseInfo.result);
				CommonUploadfile upload = HttpUtils.fromJson(responseInfo, CommonUploadfile.class, this);
				if (upload == null) return;   // 空的或无法解析的应答已按通信异常处理
				if(upload.rc != 0){
					Toast.makeText(MasterApplyActivity.this, HttpUtils.GetReCode(upload.rc), Toast.LENGTH_SHORT).show();
					return;
				}
				ImageView imageView;
				// Any code other than the two ID slots is treated as the certificate. If two
				// uploads for one slot overlap, the reply that arrives last sets the id.
				if(requestCode == REQUEST_IDFRONT){
					idFrontId = upload.fileId;
					imageView = img_apply_idfront;
				}else if(requestCode == REQUEST_IDBACK){
					idBackId = upload.fileId;
					imageView = img_apply_idback;
				}else{
					certificateId = upload.fileId;
					imageView = img_apply_certificate;
				}
				((DDXApplication)getApplication()).getAsynImageLoader().showImageAsyn(imageView, upload.fileUrl, R.mipmap.ic_img_loading);
			}
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MasterApplyActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void submitInfo(RequestParams params) {
		new com.lidroid.xutils.HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/repairer/submitinfo", params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("DDXTAG", responseInfo.result);
				RepairerSubmitInfo submitInfo = HttpUtils.fromJson(responseInfo, RepairerSubmitInfo.class, this);
				if (submitInfo == null) return;   // 空的或无法解析的应答已按通信异常处理
				if(submitInfo.rc == 0){
					Toast.makeText(MasterApplyActivity.this, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MasterApplyActivity.this, WelcomeActivity.class);
					// CLEAR_TOP removes activities above an existing WelcomeActivity in the task.
					// finish() then ends this screen, so back does not return to the submitted
					// form.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(MasterApplyActivity.this, HttpUtils.GetReCode(submitInfo.rc), Toast.LENGTH_SHORT).show();
				}
			}
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MasterApplyActivity.this, "服务器通信异常:"+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
