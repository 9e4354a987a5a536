/*
 * Shows the repairer's balance history as a paged list, with the total income above it. LoadData
 * runs on a worker thread: what 0 requests a refresh from index 0, and what 1 requests the next
 * page starting at the current list size, ten records at a time. The total is pushed straight to
 * the UI through runOnUiThread. The page's records go to handler with the same what, or with a
 * null list if the request failed. The handler clears or extends lstHistoryMoney, which the
 * adapter shares, ends the list's refresh or load state and redraws.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.RepairerBalance;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.ui.adapter.HistoryMoneyAdapter;
import com.landavel.dianxium.ui.widget.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryMoneyActivity extends Activity {

    private DDXApplication app;

    LinearLayout ll_back;
    TextView tv_allincome;
    LinearLayout ll_list;
    HistoryMoneyAdapter adapter ;
    AutoListView autoListView;

    /**
     * Replaced in loadCache by the application's shared instance. LoadData sends its repairerId,
     * so loadCache must run before loadViews starts the first load.
     */
    private MasterCacheInfo masterCacheInfo = new MasterCacheInfo(); //手机缓存
    /**
     * The adapter holds this exact list, so the handler changes it in place; assigning a new list
     * after loadViews would leave the adapter showing the old one.
     */
    List<RepairerBalance.Record> lstHistoryMoney = new ArrayList<RepairerBalance.Record>(); //历史记录list


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadViews starts the first load, so the order of the calls below matters: the cache is
        // read first, then the load begins, and the listeners are attached afterwards.
        setContentView(R.layout.activity_history_money);

        //讀取cache
        loadCache();

        //綁定view
        loadViews();

        //綁定事件
        loadEvent();

        //載入back
        loadBack();

    }


    /**
     * 关闭页面
     */
    private void loadBack(){
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 載入cache
     */
    private void loadCache()
    {
        app = (DDXApplication)getApplication();
        masterCacheInfo = app.getMasterCacheInfo();
    }

    /**
     * 綁定views
     */
    private void loadViews()
    {
        tv_allincome = (TextView)findViewById(R.id.tv_allincome);
        ll_list = (LinearLayout)findViewById(R.id.ll_list);
        autoListView = (AutoListView) findViewById(R.id.autolistview_historymoney);



        //绑定adapter
        lstHistoryMoney = new ArrayList<RepairerBalance.Record>();
        // The adapter is given the same list instance that the handler later clears and fills.
        adapter = new HistoryMoneyAdapter(this, lstHistoryMoney);
        autoListView.setAdapter(adapter);

        // The first page is loaded as a refresh (what 0), so the handler replaces the list's
        // contents.
        LoadData(0);

    }

    /**
     * 绑定事件
     */
    private void loadEvent()
    {

        //更多
        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            // Reaching the end of the list loads the next page by appending to what is already
            // shown.
            @Override
            public void onLoad() {
                //加载数据
                LoadData(1);
            }
        });

        //刷新
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //刷新数据
                LoadData(0);

            }
        });

        //点击子项目
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * 载入历史记录，what为0时刷新，为1时加载更多
     */
    private void LoadData(final int what)
    {
        // Network and parsing run off the main thread. The list is changed only by handler on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    //搜索结果
                    List<RepairerBalance.Record> result = new ArrayList<RepairerBalance.Record>();

                    //开始索引
                    int startIndex = 0;

                    //根据加载的方式确定开始的index
                    if(what==1)
                    {
                        // The next page starts where the shown list ends. For example, after two
                        // full pages of 10 the size is 20, so the request asks for
                        // start=20&count=10.
                        startIndex = lstHistoryMoney.size();
                    }
                    else if(what==0)
                    {
                        startIndex = 0;
                    }

                    String request = HttpUtils.getJsonContent("/repairer/balance", "repairerId=" + masterCacheInfo.repairerId + "&start=" + startIndex + "&count=10");
                    RepairerBalance repairerBalance = new RepairerBalance();
                    Log.i("TAG","before repairerBalance.AnalyseJSON");
                    repairerBalance.AnalyseJSON(request);
                    Log.i("TAG","repairerBalance.AnalyseJSON");

                    //總金額，在UI线程中显示
                    final String allIncome = String.valueOf((repairerBalance.totalMoney / 100.0f)) + "元";
                    // The total is posted separately from the page, so it updates even when the
                    // page has no records. totalMoney is divided by 100 as a float; for example,
                    // 12345 becomes "123.45元".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_allincome.setText(allIncome);
                        }
                    });

                    // A null or empty records list leaves result empty. The empty list is still
                    // sent, so the handler ends the refresh or load state and reports a size of 0.
                    if (repairerBalance.records != null && repairerBalance.records.size() > 0) {
                        //将收益记录添加进去
                        for (int i = 0; i < repairerBalance.records.size(); i++) {
                            RepairerBalance.Record record = repairerBalance.records.get(i);
                            result.add(record);
                        }
                    }

                    Log.i("TAG","repairerBalance.Message");
                    //通知UI线程去更新
                    Message msg = handler.obtainMessage();
                    // what is echoed back so the handler knows whether to replace the list (0) or
                    // append to it (1).
                    msg.what = what;
                    Log.i("TAG",""+what);
                    msg.obj = result;
                    Log.i("TAG","result count"+result.size());
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // 请求或解析失败：发送不带数据的消息，由handler结束刷新或加载
                    handler.sendMessage(handler.obtainMessage(what));
                }

            }
        }).start();
    }

    /**
     * 切换数据显示
     */
    private Handler handler = new Handler() {
        // This field is initialized when the activity is constructed, before onCreate, so it
        // already exists when LoadData first posts to it. It is bound to the main thread's looper.
        @Override
        public void handleMessage(Message msg) {

            // msg.obj is the list built by LoadData, or null when its request failed; no other
            // message is sent to this handler.
            List<RepairerBalance.Record> result = (List<RepairerBalance.Record>) msg.obj;
            if (result == null) {
                // 请求失败：结束刷新或加载状态，保留已有列表
                if (msg.what == 0) autoListView.onRefreshComplete(); else autoListView.onLoadComplete();
                Toast.makeText(HistoryMoneyActivity.this, "服务器无回应", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i("TAG", "result size = " + result.size());

            //切换信息
            if (lstHistoryMoney != null) {

                //根据加载方式选择实现
                switch (msg.what) {
                    case 0:
                        // A refresh replaces the whole list with the first page.
                        autoListView.onRefreshComplete();
                        //添加到列表中
                        lstHistoryMoney.clear();
                        lstHistoryMoney.addAll(result);
                        break;
                    case 1:
                        // Loading more appends the page after the records already shown.
                        autoListView.onLoadComplete();
                        //添加到列表中
                        lstHistoryMoney.addAll(result);
                        break;
                    default:
                        break;
                }

                // Called with this page's count, which is 0 when the server returned no records,
                // followed by a redraw of the shared list.
                autoListView.setResultSize(result.size());
                adapter.notifyDataSetChanged();
            }
        }
    };

}
