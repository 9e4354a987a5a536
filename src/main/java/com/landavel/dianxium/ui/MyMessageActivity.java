/*
 * Shows the repairer's message history in a list that supports pull-to-refresh and load-more.
 * onCreate reads the cached repairer id, binds an adapter to one shared list and requests the
 * first page; the refresh and load-more events request again. Each request runs on a new
 * background thread that fetches ten messages from a start offset via /repairer/gethismsg. The
 * thread posts the converted items to a Handler, which replaces or extends the shared list on the
 * UI thread and redraws it. A failed request posts a message with no list, so the handler only
 * ends the spinner and shows a toast.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.RepairerGetthismsg;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.Utils;
import com.landavel.dianxium.ui.adapter.MyMessageAdapter;
import com.landavel.dianxium.ui.adapter.MyMessageInfo;
import com.landavel.dianxium.ui.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends Activity{
	LinearLayout ll_back;
	
	private DDXApplication app;
	AutoListView autoListView;
	LinearLayout ll_mymessage_message;
	
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();
	MyMessageAdapter adapter ;
	/**
	 * Backing list for the adapter. loadViews replaces it before the adapter is built, so the
	 * activity and the adapter hold the same instance from then on.
	 */
	List<MyMessageInfo> lstMyMessageInfo= new ArrayList<MyMessageInfo>();
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters. loadViews already starts the first request, which reads
		// masterCacheInfo.repairerId, so loadCache must run first. loadEvent attaches listeners to
		// autoListView, which loadViews finds.
		setContentView(R.layout.activity_my_message);
		//处理缓存信息
		loadCache();
		//初始化 UI组件
		loadViews();
		//初始化 UI事件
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
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}


	/**
	 * 加载缓存信息
	 */
	private void loadCache()
	{
		app = (DDXApplication) getApplication();
		masterCacheInfo = app.getMasterCacheInfo();
	}
	
	
	/**
	 * 加载组件
	 */
	private void loadViews()
	{
		ll_mymessage_message = (LinearLayout)findViewById(R.id.ll_mymessage_message);
		autoListView = (AutoListView)findViewById(R.id.autolistview_mymessage_essage);
		
		//初始化数据
		lstMyMessageInfo = new ArrayList<MyMessageInfo>();
		adapter = new MyMessageAdapter(MyMessageActivity.this,lstMyMessageInfo);
		autoListView.setAdapter(adapter);
		LoadData(0);

	}
	
	/**
	 * 初始化事件
	 */
	private void loadEvent(
			)
	{

		//加载更多事件
		autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
		
			@Override
			public void onLoad() {
				LoadData(1);
			}


			
		});

		//刷新事件
		autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
		
		
			@Override
			public void onRefresh() {
				LoadData(0);
			}
		});


		
		
	}
	
	
	/**
	 * 加载数据
	 * @param what 0 刷新，1 加载更多
	 */
	private void LoadData(final int what) {
		// The network call runs off the UI thread. The result returns only through handler, whose
		// handleMessage is where the list and the views change.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<MyMessageInfo> result = new ArrayList<MyMessageInfo>();

					int startIndex = 0;
					if (what == 1) {
						// Load-more continues after the items already shown. With 20 items loaded,
						// the request is start=20&count=10.
						startIndex = lstMyMessageInfo.size();

					} else if (what == 0) {
						startIndex = 0;

					}

					String request = "repairerId=" + masterCacheInfo.repairerId + "&start=" + startIndex + "&count=10";
					String jsonData = HttpUtils.getJsonContent("/repairer/gethismsg",request);
					RepairerGetthismsg repairerGetthismsg = new RepairerGetthismsg();
					repairerGetthismsg.AnalyseJSON(jsonData);
					// If msgs is null or empty, result stays empty rather than null, so a refresh
					// still clears the list. Only the catch path sends a message whose obj is
					// null.
					if (repairerGetthismsg.msgs != null && repairerGetthismsg.msgs.size() > 0) {
						for (int i = 0; i < repairerGetthismsg.msgs.size(); i++) {
							RepairerGetthismsg.Msg msg = repairerGetthismsg.msgs.get(i);
							
							
							
							MyMessageInfo myMessageInfo = new MyMessageInfo(msg.content,Utils.getStrTime(msg.time, "yyyy-MM-dd HH:mm:ss"));
							result.add(myMessageInfo);
						}
					}
					Message msg = handler.obtainMessage();
					// msg.what carries the mode (0 or 1) to the handler, so it knows whether to
					// replace or append.
					msg.what = what;
					Log.i("TAG", "" + what);
					msg.obj = result;
					Log.i("TAG", "result count" + result.size());
					handler.sendMessage(msg);
					
				} catch (Exception ex) {
					ex.printStackTrace();
					// 请求或解析失败：发送不带数据的消息，由handler结束刷新或加载
					handler.sendMessage(handler.obtainMessage(what));
				}
			}
		}).start();
	}
	
	
	
	
	/**
	 * handler
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<MyMessageInfo> result = (List<MyMessageInfo>)msg.obj;
			if (result == null) {
				// 请求失败：结束刷新或加载状态，保留已有列表
				if (msg.what == 0) autoListView.onRefreshComplete(); else autoListView.onLoadComplete();
				Toast.makeText(MyMessageActivity.this, "服务器无回应", Toast.LENGTH_SHORT).show();
				return;
			}
			if (lstMyMessageInfo != null) {
				switch (msg.what) {
				case 0:
					autoListView.onRefreshComplete();
					// Refresh swaps the whole list for the first page. Case 1 appends the new page
					// after the existing items.
					lstMyMessageInfo.clear();
					lstMyMessageInfo.addAll(result);
					break;
				case 1:
					autoListView.onLoadComplete();
					lstMyMessageInfo.addAll(result);
					break;
				}
		
				autoListView.setResultSize(result.size());
			
				
				// The adapter shares this list instance, so notifying it is enough to display the
				// change.
				adapter.notifyDataSetChanged();

			}
		}
	};

	
}
