/*
 * Shows one repair order's details to the repairer and lets them dial the customer or go back to
 * the main screen. onCreate binds the views and click listeners, then reads the "orderId" extra; a
 * nonzero id starts LoadData, which fetches "/order/getdetail" on a worker thread using the cached
 * repairerId. When the reply's rc is 0, the parsed result is stored in the orderGetdetail field
 * and an empty message is posted to handler. The handler runs on the main thread and copies that
 * field into the views. The dial and finish listeners read the same field, so they act differently
 * before and after a successful load.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.OrderGetdetail;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.Utils;

import java.util.Date;

/**
 * 订单联系方式页面
 */
public class GetOrderContactActivity extends Activity{

    private DDXApplication app;
    LinearLayout ll_back; //返回
    ImageView img_get_order_contact_mainicon; //订单主要图标
    TextView txt_get_order_contact_maindetail; //订单主要内容
    TextView txt_get_order_contact_no; //订单号
    TextView txt_get_order_contact_time; //时间
    TextView txt_get_order_contact_address; //地址
    TextView txt_get_order_contact_customname; //用户名
    TextView txt_get_order_contact_priceondetail; //主要收费显示
    ImageView img_get_order_contact_telephone; //联系电话
    ImageView img_get_order_contact_img1; //问题图片1
    ImageView img_get_order_contact_img2; //问题图片2
    ImageView img_get_order_contact_img3; //问题图片3
    ImageView img_get_order_contact_sound; //声音录制文件
    TextView txt_get_order_contact_problem; //问题描述
    LinearLayout ll_get_order_contact_error; //异常
    TextView txt_get_order_contact_error; //异常信息
    TextView txt_get_order_contact_status; //状态
    Button btn_get_order_contact_finish; //完成

    /**
     * Replaced in loadCache by the application's shared instance; LoadData reads repairerId from
     * it, so loadCache has to run before any load starts.
     */
    private MasterCacheInfo masterCacheInfo = new MasterCacheInfo(); //手机缓存
    /**
     * Written by the worker thread in LoadData only after a reply with rc 0 has been parsed; it
     * stays null if the id is missing, the request fails or rc is nonzero.
     */
    OrderGetdetail orderGetdetail; //订单信息

    /**
     * 将订单信息填入表单
     */
    private Handler handler = new Handler() {
        // The message carries no data and its what is never read; everything shown comes from the
        // orderGetdetail field set just before the message is sent.
        @Override
        public void handleMessage(Message msg) {
            // Any exception thrown while filling the views is caught below and only printed. The
            // views set before the failure keep their new values, and the rest keep whatever the
            // layout gave them.
            try {

                // If this is null, the handler does nothing and the views keep their layout
                // values.
                if (orderGetdetail!= null) {
                    //图标类型及地址
                    switch (orderGetdetail.order.orderType) {
                        // orderType 1, 2 and 3 each choose their own icon and address label. Any
                        // other value keeps the layout's icon and falls back to the 维修 label.
                        case 1:
                            img_get_order_contact_mainicon.setImageResource(R.mipmap.ic_wx);
                            txt_get_order_contact_address.setText("维修地址:"+ orderGetdetail.order.addr.addr);
                            break;
                        case 2:
                            img_get_order_contact_mainicon.setImageResource(R.mipmap.ic_hs);
                            txt_get_order_contact_address.setText("回收地址:"+ orderGetdetail.order.addr.addr);
                            break;
                        case 3:
                            img_get_order_contact_mainicon.setImageResource(R.mipmap.ic_wb);
                            txt_get_order_contact_address.setText("维保地址:"+ orderGetdetail.order.addr.addr);
                            break;
                        default:
                            txt_get_order_contact_address.setText("维修地址:"+ orderGetdetail.order.addr.addr);
                            break;
                    }
                    //主要内容
                    txt_get_order_contact_maindetail.setText(orderGetdetail.order.items.get(0).itemName);
                    //订单编号
                    txt_get_order_contact_no.setText("订单编号:" + orderGetdetail.order.orderNo);
                    //预约时间
                    txt_get_order_contact_time.setText("预约时间:" + Utils.getStrTime(new Date(orderGetdetail.order.beginTime), "yyyy-MM-dd HH:mm")
                            + " - " + Utils.getStrTime(new Date(orderGetdetail.order.endTime), "HH:mm"));
                    //用户姓名
                    txt_get_order_contact_customname.setText("联系人:"+orderGetdetail.order.addr.name);

                    //描述图片
                    if (orderGetdetail.order.desc != null)
                    {
                        // isEmpty is called directly, so a null imgUrl1 throws and the catch ends
                        // the fill here. A non-empty URL starts an async load with a loading
                        // placeholder and makes the view visible. An empty URL leaves the view as
                        // the layout sets it.
                        if (!orderGetdetail.order.desc.imgUrl1.isEmpty())
                        {
                            Log.i("TAG","GetOrderContactActivity:imgUrl1"+orderGetdetail.order.desc.imgUrl1);
                            //载入描述图片
                            app.getAsynImageLoader().showImageAsyn(img_get_order_contact_img1, orderGetdetail.order.desc.imgUrl1, R.mipmap.ic_img_loading);
                            img_get_order_contact_img1.setVisibility(View.VISIBLE);
                        }

                        if (!orderGetdetail.order.desc.imgUrl2.isEmpty())
                        {
                            Log.i("TAG","GetOrderContactActivity:imgUrl2"+orderGetdetail.order.desc.imgUrl2);
                            //载入描述图片
                            app.getAsynImageLoader().showImageAsyn(img_get_order_contact_img2, orderGetdetail.order.desc.imgUrl2, R.mipmap.ic_img_loading);
                            img_get_order_contact_img2.setVisibility(View.VISIBLE);
                        }

                        if (!orderGetdetail.order.desc.imgUrl3.isEmpty())
                        {
                            Log.i("TAG","GetOrderContactActivity:imgUrl3"+orderGetdetail.order.desc.imgUrl3);
                            //载入描述图片
                            app.getAsynImageLoader().showImageAsyn(img_get_order_contact_img3, orderGetdetail.order.desc.imgUrl3, R.mipmap.ic_img_loading);
                            img_get_order_contact_img3.setVisibility(View.VISIBLE);
                        }
                    }

                    //问题描述
                    if((orderGetdetail.order.desc != null) && (!orderGetdetail.order.desc.text.isEmpty()))
                    {
                        txt_get_order_contact_problem.setText(orderGetdetail.order.desc.text);
                    }

                    //异常信息
                    if (orderGetdetail.order.isAbnormal) {
                        // The abnormal flag decides whether the error panel is shown. When it is
                        // hidden, the error text view is not touched.
                        ll_get_order_contact_error.setVisibility(View.VISIBLE);
                        txt_get_order_contact_error.setText(orderGetdetail.order.abnormalInfo);
                    } else {
                        ll_get_order_contact_error.setVisibility(View.GONE);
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

        // The content view must be set before loadView, or every findViewById call would return
        // null.
        this.setContentView(R.layout.activity_get_order_contact);

        Log.i("TAG","進入GetOrderContactActivity");

        // loadCache runs first because LoadData builds its request from
        // masterCacheInfo.repairerId.
        loadCache();

        //載入view并繫結event
        loadView();
        // loadEvent attaches listeners to views found by loadView, so it must come after it.
        loadEvent();
        loadBack();


        // getLongExtra returns the default 0 when the extra is absent, so 0 is treated as "no
        // order". In that case no request is made and the screen keeps its layout contents.
        Long orderId = getIntent().getLongExtra("orderId",0);

        if(orderId != 0)
        {
            Log.i("TAG", "接收到id：" + orderId);
            LoadData(orderId);
        }
        else
        {
            Log.i("TAG","未接收到id");
        }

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
     * 綁定view
     */
    private void loadView()
    {
        img_get_order_contact_mainicon = (ImageView)findViewById(R.id.img_get_order_contact_mainicon);
        txt_get_order_contact_maindetail = (TextView)findViewById(R.id.txt_get_order_contact_maindetail);
        txt_get_order_contact_no = (TextView)findViewById(R.id.txt_get_order_contact_no);
        txt_get_order_contact_time = (TextView)findViewById(R.id.txt_get_order_contact_time);
        txt_get_order_contact_address = (TextView)findViewById(R.id.txt_get_order_contact_address);
        txt_get_order_contact_customname = (TextView)findViewById(R.id.txt_get_order_contact_customname);
        txt_get_order_contact_priceondetail = (TextView)findViewById(R.id.txt_get_order_contact_priceondetail);
        img_get_order_contact_telephone = (ImageView)findViewById(R.id.img_get_order_contact_telephone);
        img_get_order_contact_img1 = (ImageView)findViewById(R.id.img_get_order_contact_img1);
        img_get_order_contact_img2 = (ImageView)findViewById(R.id.img_get_order_contact_img2);
        img_get_order_contact_img3 = (ImageView)findViewById(R.id.img_get_order_contact_img3);
        img_get_order_contact_sound = (ImageView)findViewById(R.id.img_get_order_contact_sound);
        txt_get_order_contact_problem = (TextView)findViewById(R.id.txt_get_order_contact_problem);
        ll_get_order_contact_error = (LinearLayout)findViewById(R.id.ll_get_order_contact_error);
        txt_get_order_contact_error = (TextView)findViewById(R.id.txt_get_order_contact_error);
        btn_get_order_contact_finish = (Button)findViewById(R.id.btn_get_order_contact_finish);
    }

    /**
     * 繫結event
     */
    private void loadEvent()
    {
        //联系人电话
        img_get_order_contact_telephone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //订单尚未载入时不拨号
                if(orderGetdetail==null||orderGetdetail.order==null||orderGetdetail.order.addr==null)
                {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+orderGetdetail.order.addr.phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //已完成
        btn_get_order_contact_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Main2Activity is always started, and this activity is not finished.
                Intent intent=new Intent(GetOrderContactActivity.this,Main2Activity.class);

                // The "showPage" extra is added only when an order has loaded. Otherwise
                // Main2Activity gets no page hint.
                if(orderGetdetail!=null&&orderGetdetail.order!=null)
                {
                    intent.putExtra("showPage","MyOrderdoing");
                }

                startActivity(intent);
            }
        });


    }


    /**
     * 載入目前訂單，并填入表單空間
     */
    private void LoadData(final Long orderId)
    {
        // The HTTP request runs on its own thread to keep it off the main thread. Results reach
        // the views only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    //向服务器申请新的数据
                    String request = HttpUtils.getJsonContent("/order/getdetail", "userId=" + masterCacheInfo.repairerId + "&orderId=" + String.valueOf(orderId));

                    //将返回的json解析
                    OrderGetdetail orderGetdetailrecv = new OrderGetdetail();
                    orderGetdetailrecv.AnalyseJSON(request);

                    //解析成功的话通知UI线程更新
                    if (orderGetdetailrecv.rc==0) {

                        Message msg = handler.obtainMessage();
                        Log.i("TAG","后台获取order成功"+String.valueOf(orderId));
                        // The field is assigned before sendMessage so that the handler reads the
                        // new order when it runs. If rc is nonzero or an exception is thrown,
                        // nothing is posted and the screen stays unfilled.
                        orderGetdetail = orderGetdetailrecv;
                        Log.i("TAG","orderGetdetailrecv.order.orderType = "+orderGetdetailrecv.order.orderType);
                        handler.sendMessage(msg);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }


}
