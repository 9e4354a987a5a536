/*
 * Shows one order's details so a repairer can accept it, then moves on to the next screen.
 * onCreate reads the order id from the launching intent and, if it is nonzero, a worker thread
 * fetches the detail, stores it in orderGetdetail and posts arg1 = 1 so the handler fills the
 * views on the UI thread. Once a detail is stored, tapping the finish button starts a second
 * worker that requests the take and posts arg1 = 2 with a Boolean outcome. The handler then opens
 * the contact screen on success, or the main screen with a failure toast otherwise.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.OrderGetdetail;
import com.landavel.dianxium.business.jasondatas.OrderTake;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.Utils;

import java.util.Date;

public class GetOrderActivity extends Activity{
	private DDXApplication app;
	LinearLayout ll_back;
	
	ImageView img_get_order_mainicon;
	TextView txt_get_order_maindetail;
	TextView txt_get_order_no;
	TextView txt_get_order_time;
	TextView txt_get_order_address;
	TextView txt_get_order_customname;
	TextView txt_get_order_priceondetail;
	ImageView img_get_order_img1;
	ImageView img_get_order_img2;
	ImageView img_get_order_img3;
	ImageView img_get_order_sound;
	TextView txt_get_order_problem;
	LinearLayout ll_get_order_error;
	TextView txt_get_order_error;
	Button btn_get_order_finish;

	LinearLayout ll_get_order_dailprompt;
	ImageView img_get_order_telephone;
	OrderGetdetail orderGetdetail;
	
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();
	
	/**
	 * Dispatches on arg1 rather than what: 1 renders orderGetdetail and 2 reacts to a take result.
	 * Everything sits in one try. An exception, such as an empty item list or a null address,
	 * stops rendering at that view and is only printed. Views already set keep their new values.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.arg1 == 1 && orderGetdetail != null) {
					// Types 1, 2 and 3 each pick the icon and the label of the address line. Any
					// other type leaves both views as the layout defines them.
					switch (orderGetdetail.order.orderType) {
					case 1:
						img_get_order_mainicon
								.setImageResource(R.mipmap.ic_wx);
						txt_get_order_address.setText("维修地址:"
								+ orderGetdetail.order.addr.addr);
						break;
					case 2:
						img_get_order_mainicon
								.setImageResource(R.mipmap.ic_hs);
						txt_get_order_address.setText("回收地址:"
								+ orderGetdetail.order.addr.addr);
						break;
					case 3:
						img_get_order_mainicon
								.setImageResource(R.mipmap.ic_wb);
						txt_get_order_address.setText("维保地址:"
								+ orderGetdetail.order.addr.addr);
						break;
					}
					txt_get_order_maindetail
							.setText(orderGetdetail.order.items.get(0).itemName);
					txt_get_order_no.setText("订单编号:"
							+ orderGetdetail.order.orderNo);
					// beginTime and endTime go to Date(long), so they are read as epoch
					// milliseconds. The start shows date plus hours and minutes, the end only
					// hours and minutes, joined by " - ".
					txt_get_order_time.setText("预约时间:"
							+ Utils
									.getStrTime(
											new Date(
													orderGetdetail.order.beginTime),
											"yyyy-MM-dd HH:mm")
							+ " - "
							+ Utils.getStrTime(new Date(
									orderGetdetail.order.endTime), "HH:mm"));
					txt_get_order_customname.setText("联系人:"
							+ orderGetdetail.order.addr.name);

					// Each photo view is loaded and made visible only when its URL is non-empty,
					// so anywhere from none to three images can appear.
					if (orderGetdetail.order.desc != null) {
						if (!orderGetdetail.order.desc.imgUrl1.isEmpty()) {
							Log.i("TAG", "GetOrderActivity:imgUrl1"
									+ orderGetdetail.order.desc.imgUrl1);
							app.getAsynImageLoader().showImageAsyn(
									img_get_order_img1,
									orderGetdetail.order.desc.imgUrl1,
									R.mipmap.ic_img_loading);
							img_get_order_img1.setVisibility(View.VISIBLE);
						}
						if (!orderGetdetail.order.desc.imgUrl2.isEmpty()) {
							Log.i("TAG", "GetOrderActivity:imgUrl2"
									+ orderGetdetail.order.desc.imgUrl2);
							app.getAsynImageLoader().showImageAsyn(
									img_get_order_img2,
									orderGetdetail.order.desc.imgUrl2,
									R.mipmap.ic_img_loading);
							img_get_order_img2.setVisibility(View.VISIBLE);
						}
						if (!orderGetdetail.order.desc.imgUrl3.isEmpty()) {
							Log.i("TAG", "GetOrderActivity:imgUrl3"
									+ orderGetdetail.order.desc.imgUrl3);
							app.getAsynImageLoader().showImageAsyn(
									img_get_order_img3,
									orderGetdetail.order.desc.imgUrl3,
									R.mipmap.ic_img_loading);
							img_get_order_img3.setVisibility(View.VISIBLE);
						}
					}
					// The problem line is set only for non-empty text; otherwise the view keeps
					// its layout text.
					if (orderGetdetail.order.desc != null) {
						if (!orderGetdetail.order.desc.text.isEmpty()) {
							txt_get_order_problem.setText("问题说明:"
									+ orderGetdetail.order.desc.text);
						}
					}

					// The error panel is shown or hidden explicitly on each render, so its state
					// never depends on what the layout started with.
					if (orderGetdetail.order.isAbnormal) {
						ll_get_order_error.setVisibility(View.VISIBLE);
						txt_get_order_error
								.setText(orderGetdetail.order.abnormalInfo);
					} else {
						ll_get_order_error.setVisibility(View.GONE);
					}
				}
				if (msg.arg1 == 2) {
					// The catch in OrderTake also posts false, so on this path obj is always a
					// Boolean and unboxing it does not meet null.
					Boolean getOrderOK = (Boolean) msg.obj;
					Log.i("TAG", "GetOrderActivity Handler " + getOrderOK);
					if (getOrderOK) {
						Log.i("TAG", "GetOrderActivity Handler Go in OK");
						Intent intent = new Intent(GetOrderActivity.this,
								GetOrderContactActivity.class);
						// Without a stored detail the contact screen is started with no orderId
						// extra.
						if (orderGetdetail != null
								&& orderGetdetail.order != null) {
							intent.putExtra("orderId",
									orderGetdetail.order.orderId);
						}
						startActivity(intent);
					} else {
						Log.i("TAG", "GetOrderActivity Handler Go in  No OK");
						// On failure the main screen is opened on top, and this activity is not
						// finished.
						Intent intent = new Intent(GetOrderActivity.this,
								Main2Activity.class);
						startActivity(intent);
						Toast.makeText(GetOrderActivity.this, "接单失败!",
								Toast.LENGTH_LONG).show();

					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_order);
		loadCache();
		loadView();
		loadEvent();
		loadBack();
		// getLongExtra returns the default 0 when the extra is missing, so 0 counts as no order;
		// nothing is fetched and the views stay unfilled.
		Long orderId = getIntent().getLongExtra("orderId",  0);
		if (orderId != 0){
			Log.i("TAG", "接收到id為：" + orderId);
			LoadData(orderId);
		}
		else{
			Log.i("TAG", "未接收到id");
		}
	}

	private void loadBack() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetOrderActivity.this.finish();
			}
		});
	}
	
	private void loadCache(){
		app = (DDXApplication)getApplication();
		masterCacheInfo = app.getMasterCacheInfo();
	}
	
	private void loadView() {
		img_get_order_mainicon = (ImageView) findViewById(R.id.img_get_order_mainicon);
		txt_get_order_maindetail = (TextView) findViewById(R.id.txt_get_order_maindetail);
		txt_get_order_no = (TextView) findViewById(R.id.txt_get_order_no);
		txt_get_order_time = (TextView) findViewById(R.id.txt_get_order_time);
		txt_get_order_address = (TextView) findViewById(R.id.txt_get_order_address);
		txt_get_order_customname = (TextView) findViewById(R.id.txt_get_order_customname);
		txt_get_order_priceondetail = (TextView) findViewById(R.id.txt_get_order_priceondetail);
		img_get_order_img1 = (ImageView) findViewById(R.id.img_get_order_img1);
		img_get_order_img2 = (ImageView) findViewById(R.id.img_get_order_img2);
		img_get_order_img3 = (ImageView) findViewById(R.id.img_get_order_img3);
		img_get_order_sound = (ImageView) findViewById(R.id.img_get_order_sound);
		txt_get_order_problem = (TextView) findViewById(R.id.txt_get_order_problem);
		ll_get_order_error = (LinearLayout) findViewById(R.id.ll_get_order_error);
		txt_get_order_error = (TextView) findViewById(R.id.txt_get_order_error);
		btn_get_order_finish = (Button) findViewById(R.id.btn_get_order_finish);

	}

	private void loadEvent() {
		btn_get_order_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the detail has loaded a tap does nothing, since the order id comes from
				// the stored detail.
				if (orderGetdetail != null) {
					OrderTake(orderGetdetail.order.orderId);
				}

			}
		});	
	}
	
	private void LoadData(final Long orderId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Identifies the order and the repairer from the cached session data loaded in
					// loadCache.
					String request = "repairerId=" + masterCacheInfo.repairerId + "&orderId=" + String.valueOf(orderId);
					String responseJSON = HttpUtils.getJsonContent("/order/getdetail", request);
					
					OrderGetdetail orderGetdetailrecv = new OrderGetdetail();
					orderGetdetailrecv.AnalyseJSON(responseJSON);
					// Only rc 0 stores the detail and posts a message. Any other rc, or an
					// exception, posts nothing, and the views stay unfilled.
					if (orderGetdetailrecv.rc ==0){
						Message msg = handler.obtainMessage();
						Log.i("TAG", "后台获取order成功" + String.valueOf(orderId));
						// Assigned on the worker thread before the message is sent, so when the
						// handler runs it reads this new detail.
						orderGetdetail = orderGetdetailrecv;
						Log.i("TAG", "orderGetdetailrecv.order.orderType = " + orderGetdetailrecv.order.orderType);
		                msg.arg1 =1;
		                handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void OrderTake(final Long orderId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Same parameters as the detail request, sent to the take endpoint.
					String request = "repairerId=" + masterCacheInfo.repairerId + "&orderId=" + String.valueOf(orderId);
					String responseJSON = HttpUtils.getJsonContent("/order/take", request);
					
					OrderTake orderTake = new OrderTake();
					orderTake.AnalyseJSON(responseJSON);
					Message msg = handler.obtainMessage();
					msg.arg1 = 2;
					// Both outcomes post arg1 = 2, and so does a thrown exception, such as a
					// network failure, as a failed take.
					if (orderTake.rc ==0){					
						Log.i("TAG", "后台获取order take成功" + String.valueOf(orderId));
						msg.obj = true;
		                handler.sendMessage(msg);
					}else{
						Log.i("TAG", "后台获取order take回应失败" + String.valueOf(orderId));
						msg.obj = false;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// obtainMessage(what, arg1, arg2, obj) gives what 0, arg1 2 and obj false, so
					// the handler takes its failure branch.
					handler.sendMessage(handler.obtainMessage(0, 2, 0, false));
				}
			}
		}).start();
	}

}
