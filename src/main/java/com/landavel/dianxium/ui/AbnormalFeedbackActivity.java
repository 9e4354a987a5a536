/*
 * Lets a master report a problem with an order. It reads the order id and abnormality type from
 * the launching intent, then fetches the reason phrases for that type on a background thread. The
 * handler receives the parsed result on the main thread and builds the radio rows and
 * lstRadioInfoView, which the submit button later scans. On submit, the chosen phrase id, the
 * free-text reason and the cached repairer id are posted asynchronously. A success response opens
 * Main2Activity on the ongoing-orders page.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.OrderAbnormal;
import com.landavel.dianxium.business.jasondatas.OrderabnormaltreasonGet;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.ui.widget.RadioInfoView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * AbnormalFeedbackActivity
 *
 * 异常反馈
 * 填写异常信息
 */


public class AbnormalFeedbackActivity extends Activity {
    private DDXApplication app;
    /**
     * loadCache replaces this with the application's instance; the initial object only keeps the
     * field non-null before onCreate runs.
     */
    private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();//缓存信息

    LinearLayout ll_af_infos;//放置错误选择项的容器
    EditText edt_other_reason;//放置其它原因的地方
    Button btn_abnormal_feedback;//异常反馈提交按钮
    LinearLayout ll_back;//后退返回按钮
    /**
     * The handler replaces this list once phrases arrive. Until then it is empty, so tapping
     * submit before loading finds nothing checked and shows the select-an-item prompt.
     */
    List<RadioInfoView> lstRadioInfoView =  new ArrayList<RadioInfoView>();//用于放置radio按钮的链表

    /**
     * The defaults 1 and 0 apply when the intent lacks these extras. type chooses which reason
     * phrases the server returns.
     */
    int type = 1;//异常类型
    long orderId = 0;//订单号
    /**
     * Only index 0 is used: the submit listener stores the checked phrase id there, and
     * getsendErrorParams sends it as phrases[]. It stays 0 until a checked row is found.
     */
    long[] errors = new long[1];//所选的异常项目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_feedback);
        // Order matters here. loadCache sets type before loadEvent passes it to loadErrorInfo, and
        // loadView must find btn_abnormal_feedback before loadEvent attaches its listener.
        loadCache();//加载缓存
        loadView();//加载所有的子view
        loadEvent();//加载所有的点击事件和监听时间
        loadBack();//加载返回按扭
    }

    /**
     * 加载所有的缓存变量
     */
    private void loadCache(){
        app = (DDXApplication) this.getApplication();
        masterCacheInfo = app.getMasterCacheInfo();
        Intent intent = getIntent();
        if(intent!=null){
            type = intent.getIntExtra("type",1);//异常的类型
            orderId = intent.getLongExtra("orderId",0);//订单的号码
        }
    }

    /**
     * 加载所有的view对象
     */
    private void loadView(){
        edt_other_reason = (EditText) findViewById(R.id.edt_other_reason);
        ll_af_infos = (LinearLayout) findViewById(R.id.ll_af_infos);
        btn_abnormal_feedback = (Button) findViewById(R.id.btn_abnormal_feedback);
    }

    /**
     * 加载所有的事件
     */
    private void loadEvent(){
        // Starts the asynchronous phrase fetch. Rows appear later on the main thread, so the
        // listener below can run before any exist.
        loadErrorInfo(type);//加载错误信息
        btn_abnormal_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean haveFeedback = false;//是否勾选了反馈项目
                for(RadioInfoView riv:lstRadioInfoView){
                    // Each row's tag is the Phrase set in handleMessage, so a checked row yields
                    // the phrase id to submit. onClickView unchecks every row before checking the
                    // clicked one.
                    if(riv.getChkSelected()){//如果被勾中了
                        OrderabnormaltreasonGet.Phrase phrase = (OrderabnormaltreasonGet.Phrase)riv.getTag();
                        errors[0] = phrase.id;//获取phrase
                        haveFeedback = true;
                    }
                }
                // Submission is blocked until a row is checked; text in the other-reason box alone
                // does not allow it.
                if(!haveFeedback){
                    Toast.makeText(AbnormalFeedbackActivity.this,"请选择一个异常项目",Toast.LENGTH_SHORT).show();
                }else{
                    sendErrorInfo();
                }
            }
        });
    }

    /**
     * 加载返回按键
     */
    private void loadBack(){
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据异常类型读取可选的异常原因
     * @param type
     */
    private void loadErrorInfo(final int type){
        // The network call runs off the main thread. This thread never touches views and only
        // hands its result to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // arg1 = 1 is the only case that handleMessage acts on.
                msg.arg1 = 1;
                // If the request or parsing throws, msg.obj stays null and the message is still
                // sent. The handler then shows the no-response toast instead of leaving the list
                // blank with no notice.
                try{
                    String url = "/orderabnormaltreason/get";
                    String params = "type="+type;
                    String jsonReturn = HttpUtils.getJsonContent(url,params);
                    OrderabnormaltreasonGet orderabnormaltreasonGet = new OrderabnormaltreasonGet();
                    orderabnormaltreasonGet.AnalyseJSON(jsonReturn);
                    msg.obj = orderabnormaltreasonGet;
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    //读取异常原因后生成选择项
    private Handler handler = new Handler() {
        // The handler is created together with the activity on the main thread, so messages arrive
        // on that thread and it can add views here.
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    if (msg.obj != null) {
                        OrderabnormaltreasonGet orderabnormaltreasonGet = (OrderabnormaltreasonGet)msg.obj;
                        // rc 0 means success; any other code is shown as text through
                        // HttpUtils.GetReCode.
                        if (orderabnormaltreasonGet.rc==0) {
                            lstRadioInfoView = new ArrayList<RadioInfoView>();
                            for (int i = 0; i < orderabnormaltreasonGet.phrases.size(); i++) {
                                final OrderabnormaltreasonGet.Phrase phrase = orderabnormaltreasonGet.phrases.get(i);//准备绑定数据
                                final RadioInfoView riv = new RadioInfoView(AbnormalFeedbackActivity.this);
                                riv.setTag(phrase);
                                riv.setOnClickCallBack(new RadioInfoView.IRadioInfoViewCallback() {
                                    @Override
                                    public void onClickView() {
                                        //当radio被点击则其它的radio被取消点击
                                        for(int i=0;i<lstRadioInfoView.size();i++){
                                            RadioInfoView rivall = lstRadioInfoView.get(i);
                                            rivall.setChkSelected(false);
                                        }
                                        //选中该项的chkselected
                                        riv.setChkSelected(true);
                                    }
                                });
                                // Labels are numbered from 1, so the phrase at index 0 shows as
                                // "1." followed by its text.
                                riv.setSources(i + 1 + ".", phrase.text);
                                lstRadioInfoView.add(riv);
                                ll_af_infos.addView(riv);
                            }
                        } else {
                            Toast.makeText(AbnormalFeedbackActivity.this, HttpUtils.GetReCode(orderabnormaltreasonGet.rc), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AbnormalFeedbackActivity.this, "服务器无回应", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 提交异常信息
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private void sendErrorInfo(){
        //使用系统的代理设置
        String proxyHost = System.getProperty("http.proxyHost");
        // When only the host property is set, the proxy port falls back to 80. A non-numeric port
        // value would throw NumberFormatException from parseInt.
        if(proxyHost != null){
            httpClient.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        // The post is asynchronous. The result arrives in one of the two callbacks below, and the
        // activity stays open meanwhile.
        httpClient.post("http://203.0.113.10:81/order/abnormal", getsendErrorParams(),new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure or error status ends here with a generic upload-error
                // toast.
                Toast.makeText(AbnormalFeedbackActivity.this, "上传信息异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("TAG",responseString);
                OrderAbnormal orderAbnormal = new OrderAbnormal();
                try{
                    orderAbnormal.AnalyseJSON(responseString);
                    // rc 0 means the server accepted the report; a non-zero rc is shown through
                    // HttpUtils.GetReCode after the failure prefix.
                    if(orderAbnormal.rc==0){
                        Toast.makeText(AbnormalFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        //跳转至我的订单列表
                        Intent intent = new Intent(AbnormalFeedbackActivity.this, Main2Activity.class);
                        // This extra names the page Main2Activity should open after a successful
                        // report.
                        intent.putExtra("showPage","MyOrderdoing");
                        startActivity(intent);
                    }else{
                        Toast.makeText(AbnormalFeedbackActivity.this, "提交失败" + HttpUtils.GetReCode(orderAbnormal.rc), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(AbnormalFeedbackActivity.this, "上传信息异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取异常反馈的提交参数
     * @return
     */
    private RequestParams getsendErrorParams() {
        RequestParams params  = new RequestParams();
        // These key names form the POST body the server reads. phrases[] uses array-style naming,
        // though only one phrase id is sent.
        params.put("repairerId",masterCacheInfo.repairerId.toString());//师傅
        params.put("orderId",orderId);//订单

        // The reason may be empty; in that case an empty string is sent.
        params.put("reason",edt_other_reason.getText().toString());//问题原因
        params.put("phrases[]",errors[0]);//具体问题错误码

        return params;
    }
}
