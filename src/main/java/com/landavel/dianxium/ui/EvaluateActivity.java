/*
 * Shows a repairer's customer reviews in a list that refreshes on pull and loads more at its end.
 * Each fetch runs on a new thread. It asks the server for ten reviews, starting at 0 for a refresh
 * or at the current list size for a load-more, and turns them into display rows. It posts those
 * rows with the request kind as the message code. The handler, on the UI thread, replaces or
 * appends the rows and has the adapter redraw.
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
import com.landavel.dianxium.business.jasondatas.RepairerGetcomment;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.Utils;
import com.landavel.dianxium.ui.adapter.EvaluateAdapter;
import com.landavel.dianxium.ui.adapter.EvaluateInfo;
import com.landavel.dianxium.ui.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends Activity {
	LinearLayout ll_evaluate;
	AutoListView autoListView;
	EvaluateAdapter adapter;
	List<EvaluateInfo> lstEvaluateInfo;
	LinearLayout ll_back;
	private DDXApplication app;
	
	private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();
	/**
	 * Built as a field with no Looper given, so it binds to the thread that creates the activity,
	 * the UI thread, and every view change below runs there. A null obj means the worker threw. A
	 * non-null but empty list means the server sent no reviews or a nonzero rc.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<EvaluateInfo> result = (List<EvaluateInfo>) msg.obj;
			if (result == null) {
				// 请求失败：结束刷新或加载状态，保留已有列表
				if (msg.what == 0) autoListView.onRefreshComplete(); else autoListView.onLoadComplete();
				Toast.makeText(EvaluateActivity.this, "服务器无回应", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			// 下拉刷新
			case 0:
				autoListView.onRefreshComplete();
				// On refresh even an empty result clears the list, so a nonzero rc leaves the
				// screen with no rows.
				lstEvaluateInfo.clear();
				lstEvaluateInfo.addAll(result);
				break;
			case 1:
				autoListView.onLoadComplete();
				lstEvaluateInfo.addAll(result);
				break;

			default:
				break;
			}
			// 更新数据后，将数据通知控件
			autoListView.setResultSize(result.size());
			// 更新数据到adapter中
			adapter.notifyDataSetChanged();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		// Must run before loadViews, which starts the first fetch, and that fetch reads
		// masterCacheInfo.repairerId.
		loadCache();
		loadViews();
		loadEvent();
		loadBack();
	}
	
	private void loadBack() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluateActivity.this.finish();
			}
		});
	}
	
	private void loadCache(){
		app = (DDXApplication)getApplication();
		masterCacheInfo = app.getMasterCacheInfo();
	}

	private void loadViews() {
		ll_evaluate = (LinearLayout)findViewById(R.id.ll_evaluate);
		autoListView = (AutoListView)findViewById(R.id.autolistview_evaluate);
		// The adapter holds this same list object, so the handler changes it in place and then
		// notifies, rather than replacing it.
		lstEvaluateInfo = new ArrayList<EvaluateInfo>();
		adapter = new EvaluateAdapter(EvaluateActivity.this, lstEvaluateInfo);
		autoListView.setAdapter(adapter);
		loadData(0);
	}

	
	private void loadEvent() {
		autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadData(1);
			}
		});
		autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});
		
	}
	
	// what: 0 = refresh, 1 = load more
	private void loadData(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					int startIndex = 0;
					List<EvaluateInfo> result = new ArrayList<EvaluateInfo>();
					if (what == 1){
						// The offset is the number of rows already shown: with 20 shown, the next
						// page asks for start=20&count=10.
						startIndex = lstEvaluateInfo.size(); 
					}
					else if(what == 0) {
						startIndex = 0;
					}
					String request ="repairerId=" + masterCacheInfo.repairerId + "&start=" + startIndex + "&count=10" ;
					String responseJSON = HttpUtils.getJsonContent("/repairer/getcomment", request) ;
					
					RepairerGetcomment repairerGetcomment = new RepairerGetcomment();
					repairerGetcomment.AnalyseJSON(responseJSON);
					if (repairerGetcomment.rc == 0){
						if (repairerGetcomment.comments != null && repairerGetcomment.comments.size() > 0){
							for (int i = 0; i < repairerGetcomment.comments.size(); i++){
								RepairerGetcomment.Comment comment = repairerGetcomment.comments.get(i);
								StringBuilder commentText = new StringBuilder();
								boolean hasPhrases = false;
								// The row text is the phrases followed by the free text. Phrases
								// "A" and "B" with text "C" give "A,B,C"; with no phrases only "C"
								// is used.
								if (comment.phrases != null && comment.phrases.size() > 0){
									String split = "";
									for (int j = 0; j < comment.phrases.size(); j++){
										if (j > 0){
											split = ",";
										}
										commentText.append(split + comment.phrases.get(j).text);
										hasPhrases = true;
									}
								}
								if (hasPhrases){
									commentText.append("," + comment.text);
								}
								else{
									commentText.append(comment.text);
								}
								EvaluateInfo evaluateInfo = new EvaluateInfo(commentText.toString(), Utils.getStrTime(comment.time,"yyyy-MM-dd HH:mm:ss"),comment.star);
								result.add(evaluateInfo);
							}
						}
					}
					// Sent even when rc is nonzero or no comments came back, so the list view
					// always leaves its refreshing or loading state.
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = result;
					Log.i("TAG","result count" + result.size()) ;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// 请求或解析失败：发送不带数据的消息，由handler结束刷新或加载
					handler.sendMessage(handler.obtainMessage(what));
				}
			}
		}).start();
	}

}
