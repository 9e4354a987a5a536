/*
 * Shows a repairer's orders in two switchable lists, in progress and finished, and opens
 * MineActivity, HistoryMoneyActivity or OrderDetailActivity on click. onCreate reads the cached
 * repairer info from the application object and registers the phone number as the push alias. It
 * then builds both lists, starts a first load of each, and only after that wires the click
 * handlers. Each load runs on a new thread that calls the order endpoint and posts the parsed
 * orders to the shared handler, which on the main thread replaces or extends the matching list and
 * notifies its adapter. One AtomicBoolean per list lets only one load of that list run at a time.
 */
package com.landavel.dianxium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.OrderRepairerGet;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.ui.HistoryMoneyActivity;
import com.landavel.dianxium.ui.MineActivity;
import com.landavel.dianxium.ui.OrderDetailActivity;
import com.landavel.dianxium.ui.adapter.MyOrderListAdapter;
import com.landavel.dianxium.ui.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class Main2Activity extends Activity {
	LinearLayout ll_mine;
	LinearLayout ll_account;
	LinearLayout ll_main_content_myorder;
	Button btn_main_content_myorder_doing;
	LinearLayout ll_main_content_myorder_doing;
	AutoListView autolistview_mcm_doing;
	MyOrderListAdapter doingorderListAdapter;
	/**
	 * Backing list shared with doingorderListAdapter; the handler clears and fills this same
	 * instance and then notifies the adapter, so assigning a new list here would disconnect it
	 * from the view.
	 */
	List<OrderRepairerGet.Order> lstdoingOrderListInfo;

	Button btn_main_content_myorder_off;
	LinearLayout ll_main_content_myorder_off;
	AutoListView autolistview_mcm_off;
	MyOrderListAdapter offorderListAdapter;
	/**
	 * Backing list for offorderListAdapter, updated in place by the handler in the same way as the
	 * in-progress list.
	 */
	List<OrderRepairerGet.Order> lstoffOrderListInfo;

	private DDXApplication app;
	/**
	 * Replaced by the application's instance in loadCache, which onCreate calls before any load
	 * reads repairerId.
	 */
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_main2);

		// Order matters: loadViews starts loads that read masterCacheInfo.repairerId set here, and
		// loadEvent attaches listeners to the views that loadViews looks up.
		loadCache();
		loadViews();
		loadEvent();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			loadCache();
			Log.i("DDXTAG", "runing in MainActivity onNewIntent");
			// what 0 is a refresh from the first order, so both lists are replaced rather than
			// extended.
			MyOrderDoingLoadData(0);
			MyOrderOffLoadData(0);
		} catch (Exception ex) {
			Log.i("TAG", "MainActivity onNewIntent Error:" + ex.getMessage());
		}
	}

	private void loadCache() {
		app = (DDXApplication) getApplication();
		// The outcome of the alias registration below is reported asynchronously to
		// mAliasCallback; no tag set is passed.
		masterCacheInfo = app.getMasterCacheInfo();

		// 注意极光推送以电话号码为别名区分
		JPushInterface.setAliasAndTags(this,
				masterCacheInfo.phoneNum, null, mAliasCallback);
		Log.i("DDXTAG", "注册极光推送:" + masterCacheInfo.phoneNum);
	}

	private void loadViews() {
		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
		ll_account = (LinearLayout) findViewById(R.id.ll_account);

		// 我的订单-进行中订单信息
		ll_main_content_myorder = (LinearLayout) findViewById(R.id.ll_main_content_myorder);
		btn_main_content_myorder_doing = (Button) findViewById(R.id.btn_main_content_myorder_doing);
		ll_main_content_myorder_doing = (LinearLayout) findViewById(R.id.ll_main_content_myorder_doing);
		autolistview_mcm_doing = (AutoListView) findViewById(R.id.autolistview_mcm_doing);
		// 加载订单信息列表
		lstdoingOrderListInfo = new ArrayList<OrderRepairerGet.Order>();
		doingorderListAdapter = new MyOrderListAdapter(this,
				lstdoingOrderListInfo);
		autolistview_mcm_doing.setAdapter(doingorderListAdapter);
		// 开始加载数据
		MyOrderDoingLoadData(0);

		// 我的订单-已完成订单信息
		btn_main_content_myorder_off = (Button) findViewById(R.id.btn_main_content_myorder_off);
		ll_main_content_myorder_off = (LinearLayout) findViewById(R.id.ll_main_content_myorder_off);
		autolistview_mcm_off = (AutoListView) findViewById(R.id.autolistview_mcm_off);
		// 加载订单信息列表
		lstoffOrderListInfo = new ArrayList<OrderRepairerGet.Order>();
		offorderListAdapter = new MyOrderListAdapter(this, lstoffOrderListInfo);
		autolistview_mcm_off.setAdapter(offorderListAdapter);
		// 开始加载数据
		MyOrderOffLoadData(0);

	}

	private void loadEvent() {
		// 点击打开我的页面
		ll_mine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main2Activity.this,
						MineActivity.class);
				startActivity(intent);

			}
		});

		ll_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main2Activity.this,
						HistoryMoneyActivity.class);
				startActivity(intent);
			}
		});
		// 点击我的订单--进行中
		btn_main_content_myorder_doing
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("Tag", "我的订单 进行中被点击处理");
						// Switching tabs shows one panel and hides the other, moves the selected
						// styling to the clicked button, and reloads the chosen list from the
						// start.
						ll_main_content_myorder_doing.setVisibility(View.VISIBLE);
						ll_main_content_myorder_off.setVisibility(View.GONE);
						btn_main_content_myorder_doing.setTextColor(Color.WHITE);
						btn_main_content_myorder_doing
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_btn_bg_selected));
						btn_main_content_myorder_off
								.setBackgroundColor(getResources().getColor(
										R.color.background_white));
						btn_main_content_myorder_off.setTextColor(getResources()
								.getColor(R.color.button_black));

						MyOrderDoingLoadData(0);
					}
				});
		// 点击我的订单--已完成
		btn_main_content_myorder_off
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("Tag", "我的订单 已完成被点击处理");
						// Mirror of the in-progress tab handler, with the roles of the two panels
						// and buttons swapped.
						ll_main_content_myorder_doing.setVisibility(View.GONE);
						ll_main_content_myorder_off.setVisibility(View.VISIBLE);
						btn_main_content_myorder_off.setTextColor(Color.WHITE);
						btn_main_content_myorder_off
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_btn_bg_selected));
						btn_main_content_myorder_doing
								.setBackgroundColor(getResources().getColor(
										R.color.background_white));
						btn_main_content_myorder_doing
								.setTextColor(getResources().getColor(
										R.color.button_black));
						MyOrderOffLoadData(0);
					}
				});

		// 加载更多
		autolistview_mcm_doing.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				Log.i("Tag", "autolistview_mcm_doing.setOnLoadListener");
				// Load more passes what 1, so the request starts at the current list size and the
				// handler appends the result.
				MyOrderDoingLoadData(1);
			}
		});
		// 刷新
		autolistview_mcm_doing.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("Tag", "autolistview_mcm_doing.setOnRefreshListener");
				MyOrderDoingLoadData(0);
			}
		});
		// 订单点击进入订单详情
		autolistview_mcm_doing
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position is treated as one past the order index: position 1
						// opens lstdoingOrderListInfo.get(0), and with 3 orders positions 1 to 3
						// pass this check.
						if (lstdoingOrderListInfo.size() >= position) {
							OrderRepairerGet.Order order = lstdoingOrderListInfo
									.get(position - 1);

							if (order != null) {
								Intent intent = new Intent(Main2Activity.this,
										OrderDetailActivity.class);
								intent.putExtra("orderId", order.orderId);
								startActivity(intent);
							}
						}

					}
				});

		// 加载更多
		autolistview_mcm_off.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Same paging as the in-progress list: what 1 appends the next page, what 0 below
				// replaces the list.
				MyOrderOffLoadData(1);
			}
		});
		// 刷新
		autolistview_mcm_off.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyOrderOffLoadData(0);

			}
		});
		// 订单点击进入订单详情
		autolistview_mcm_off
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same one-based mapping as the in-progress list, so position 1 opens the
						// first finished order.
						if (lstoffOrderListInfo.size() >= position) {
							OrderRepairerGet.Order order = lstoffOrderListInfo
									.get(position - 1);

							if (order != null) {
								Intent intent = new Intent(Main2Activity.this,
										OrderDetailActivity.class);
								intent.putExtra("orderId", order.orderId);
								startActivity(intent);
							}
						}

					}
				});
	}

	// 异步加载数据处理
	private Handler handler = new Handler() {
		// Runs on the main thread, where this handler is created with the activity. arg1 selects
		// the list (2 in progress, 3 finished), what selects the mode (0 refresh, 1 load more),
		// and obj holds the orders, or null when a load threw.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Object object = msg.obj;

			try {
				if (object != null) {
					switch (msg.arg1) {
					// 加载进行中订单
					case 2:
						// 获取返回数据
						List<OrderRepairerGet.Order> result2 = (List<OrderRepairerGet.Order>) msg.obj;
						Log.i("Tag", "result2 size" + result2.size());
						switch (msg.what) {
						case 0:
							autolistview_mcm_doing.onRefreshComplete();
							// A refresh replaces the content, so an empty result, including one
							// from a response with a nonzero rc, clears the list.
							lstdoingOrderListInfo.clear();
							lstdoingOrderListInfo.addAll(result2);
							break;
						case 1:
							autolistview_mcm_doing.onLoadComplete();
							// Load more appends after the existing orders, matching the start
							// offset the loader sent, which was the list size.
							lstdoingOrderListInfo.addAll(result2);
							break;
						}
						// Passes the size of the last page to the list view; the loaders request
						// up to 10 orders per page.
						autolistview_mcm_doing.setResultSize(result2.size());
						doingorderListAdapter.notifyDataSetChanged();
						break;
					// 加载已完成订单
					case 3:
						// 处理返回数据
						List<OrderRepairerGet.Order> result3 = (List<OrderRepairerGet.Order>) msg.obj;
						switch (msg.what) {
						case 0:
							autolistview_mcm_off.onRefreshComplete();
							lstoffOrderListInfo.clear();
							lstoffOrderListInfo.addAll(result3);
							break;
						case 1:
							autolistview_mcm_off.onLoadComplete();
							lstoffOrderListInfo.addAll(result3);
							break;

						}
						autolistview_mcm_off.setResultSize(result3.size());
						offorderListAdapter.notifyDataSetChanged();
						break;

					}
				} else {
					// 加载失败：结束该列表的刷新或加载状态，保留已显示的订单
					AutoListView failedList = msg.arg1 == 2 ? autolistview_mcm_doing : autolistview_mcm_off;
					if (msg.what == 0) failedList.onRefreshComplete(); else failedList.onLoadComplete();
					Toast.makeText(Main2Activity.this, "服务器无回应", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Log.i("Tag", "MainActivity Handler Error"
						+ ex.getMessage());
			}
		}
	};

	// 记录是否正在加载数据
	final AtomicBoolean doingLoadData = new AtomicBoolean(false);
	final AtomicBoolean offLoadData = new AtomicBoolean(false);

	/**
	 * what 0 reloads the first page; what 1 fetches the next 10 starting at the current list size;
	 * status=0 selects in-progress orders. If a load of this list is already running, the call
	 * returns without sending any message. When rc is not 0 or no orders come back, an empty list
	 * is still posted, so a refresh then empties the list.
	 */
	private void MyOrderDoingLoadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 如果正在加载数据，跳过本次加载
					if (doingLoadData.compareAndSet(false, true)) {
						// 正在加载数据，当前加载结束：加载后处理doingLoadData=false
						int start = 0;
						// 进行中订单信息
						List<OrderRepairerGet.Order> result = new ArrayList<OrderRepairerGet.Order>();
						if (what == 1) {
							// Example: with 20 orders shown, load more requests start=20&count=10.
							start = lstdoingOrderListInfo.size();
						} else if (what == 0) {
							start = 0;
						}
						String request = HttpUtils.getJsonContent(
								"/order/repairerget", "repairerId="
										+ masterCacheInfo.repairerId
										+ "&start=" + start
										+ "&count=10&status=0");
						OrderRepairerGet orderRepairerGet = new OrderRepairerGet();
						Log.i("Tag", "MyOrderDoingLoadData analysis request:"
								+ request);
						orderRepairerGet.AnalyseJSON(request);
						Log.i("Tag", "MyOrderDoingLoadData analysis OK");

						if (orderRepairerGet.rc == 0
								&& orderRepairerGet.orders.size() > 0) {
							for (int i = 0; i < orderRepairerGet.orders.size(); i++) {
								OrderRepairerGet.Order order = orderRepairerGet.orders
										.get(i);
								result.add(order);
							}

						}
						// 加载成功后处理
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.arg1 = 2;
						msg.obj = result;
						// The flag is cleared only after the message is queued; if any step before
						// this throws, the catch block clears it instead.
						handler.sendMessage(msg);
						// 加载数据结束
						doingLoadData.set(false);

					}

				} catch (Exception e) {
					// The flag is reset on failure so later loads are not blocked, and a message
					// without orders ends the list view's refresh or load state.
					doingLoadData.set(false);
					handler.sendMessage(handler.obtainMessage(what, 2, 0));
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Same flow as MyOrderDoingLoadData, but with status=1 for finished orders, offLoadData as the
	 * gate and arg1 3 so the handler updates the finished list.
	 */
	private void MyOrderOffLoadData(final int what) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 如果正在加载数据，跳过本次加载
					if (offLoadData.compareAndSet(false, true)) {
						// 正在加载数据，当前加载结束：加载后处理offLoadData=false
						int start = 0;
						// 已完成订单信息
						List<OrderRepairerGet.Order> result = new ArrayList<OrderRepairerGet.Order>();
						if (what == 1) {
							start = lstoffOrderListInfo.size();
						} else if (what == 0) {
							start = 0;
						}
						String request = HttpUtils.getJsonContent(
								"/order/repairerget", "repairerId="
										+ masterCacheInfo.repairerId
										+ "&start=" + start
										+ "&count=10&status=1");
						OrderRepairerGet orderRepairerGet = new OrderRepairerGet();
						Log.i("Tag", "MyOrderDoingLoadData analysis request:"
								+ request);
						orderRepairerGet.AnalyseJSON(request);
						Log.i("Tag", "MyOrderDoingLoadData analysis OK");

						if (orderRepairerGet.rc == 0
								&& orderRepairerGet.orders.size() > 0) {
							for (int i = 0; i < orderRepairerGet.orders.size(); i++) {
								OrderRepairerGet.Order order = orderRepairerGet.orders
										.get(i);
								result.add(order);
							}

						}
						// 加载成功后处理
						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.arg1 = 3;
						msg.obj = result;
						handler.sendMessage(msg);
						// 加载数据结束
						offLoadData.set(false);

					}

				} catch (Exception e) {
					offLoadData.set(false);
					// A message with null obj routes the handler to its failure branch for the
					// finished list, ending its refresh or load state.
					handler.sendMessage(handler.obtainMessage(what, 3, 0));
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long pressBackTime = 0l;
	// 距上次按返回键超过3秒则重置点击时间，否则退出
	@Override
	public void onBackPressed() {
		long tmpPressTime = System.currentTimeMillis();
		// Example: a press at 10000 ms stores 10000; a second press at 12500 is 2500 ms later and
		// exits, while one at 14000 is 4000 ms later and only shows the hint again, restarting the
		// window.
		if (tmpPressTime - pressBackTime > 3000) {// 计算时间间隔

			pressBackTime = tmpPressTime;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Only logs the result of registering the push alias: code 0 as success, 6002 as a timeout,
	 * any other code as an error; nothing is retried.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("TAG", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("TAG", logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("TAG", logs);
			}

		}
	};
}
