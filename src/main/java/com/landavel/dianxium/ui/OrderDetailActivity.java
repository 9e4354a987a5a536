/*
 * Shows one order fetched from the server and lets the worker finish it at a confirmed price or
 * report a problem. onCreate binds the views and listeners, then reads the orderId extra and calls
 * LoadData, whose background thread stores the parsed reply in orderGetdetail and posts arg1 = 1
 * to the handler. The handler fills the views according to orderType (1 repair, 2 recycle, 3
 * maintenance) and to the order status. The finish button parses the price, asks for confirmation
 * and calls OrderFinish, which posts arg1 = 2 with a Boolean result. orderGetdetail and orderType
 * are shared by the worker threads, the handler and the click listeners.
 */
package com.landavel.dianxium.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.HttpUtils;
import com.landavel.dianxium.business.jasondatas.OrderFinish;
import com.landavel.dianxium.business.jasondatas.OrderGetdetail;
import com.landavel.dianxium.business.masters.MasterCacheInfo;
import com.landavel.dianxium.business.utils.Utils;

import java.util.Date;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends Activity {
    LinearLayout ll_order_detail_dailprompt;// 已接单提示

    // 顶部细节
    ImageView img_order_detail_mainicon;// 显示维修类型图标
    TextView txt_order_detail_brand;// 机型
    TextView txt_order_detail_maindetail;// 各维修细节项
    TextView txt_order_detail_status;// 状态
    TextView txt_order_detail_no;// 显示维修单号
    TextView txt_order_detail_time;// 显示维修时间段
    TextView txt_order_detail_address;// 显示维修地址
    TextView txt_order_detail_customname;// 客户姓名
    TextView txt_order_detail_priceondetail;// 价格
    ImageView img_order_detail_telephone;// 呼叫客户

    ImageView iv_qa;// 是否质保

    ImageView img_order_detail_img1;// 描述图片
    ImageView img_order_detail_img2;// 描述
    ImageView img_order_detail_img3;// 描述
    ImageView img_order_detail_sound;// 声音
    TextView txt_order_detail_problem;// 问题描述

    LinearLayout ll_order_detail_error;
    TextView txt_order_detail_error;// 问题回复
    LinearLayout ll_order_detail_bottom; // 异常与完成的部分

    LinearLayout ll_order_detail_price;// 输入价格行
    TextView edt_order_detail_price;// 输入价格

    Button btn_order_detail_finish;// 买单（完成）
    Button btn_order_detail_seterror;// 异常

    LinearLayout ll_pricereference;
    TextView tv_pricereference;

    LinearLayout ll_back;

    private DDXApplication app;

    /**
     * Stays null until LoadData gets a reply with rc == 0. It is set on the worker thread before
     * the message is posted, so the handler and the listeners read the loaded order.
     */
    OrderGetdetail orderGetdetail = null;

    /**
     * Comes from the "orderId" intent extra. 0 means no id was passed.
     */
    Long orderId;

    /**
     * The field initializer creates a placeholder. loadCache replaces it with the application's
     * shared instance, whose repairerId is sent with both requests.
     */
    private MasterCacheInfo masterCacheInfo = new MasterCacheInfo();

    /**
     * Starts at 1 and is replaced by the loaded orderType. The exception-report button forwards
     * this value, so a tap before loading sends 1.
     */
    Integer orderType = 1;

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread and
     * can touch views. arg1 = 1 means the detail has loaded, and arg1 = 2 carries the finish
     * result in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.arg1 == 1) {
                    if (orderGetdetail != null) {
                        orderType = orderGetdetail.order.orderType;
                        // Only the type-specific parts are set here. The icon, the address prefix,
                        // the finish label and which price or brand views are shown differ by
                        // type. Any other type falls to default and keeps the layout's defaults.
                        switch (orderGetdetail.order.orderType) {
                        case 1:// 维修详情;
                            Log.i("DDX",
                                    "orderGetdetail.order.addr.number值为:" + orderGetdetail.order.addr.number);

                            img_order_detail_mainicon.setImageResource(R.mipmap.ic_wx);
                            txt_order_detail_address.setText("维修地址:"
                                    + orderGetdetail.order.addr.addr + " " + orderGetdetail.order.addr.number);

                            btn_order_detail_finish.setText("维修完成");
                            // The warranty icon is shown only for repair orders that are marked as
                            // under warranty.
                            if (orderGetdetail.order.isWarranty) {
                                iv_qa.setVisibility(View.VISIBLE);
                            } else {
                                iv_qa.setVisibility(View.GONE);
                            }
                            // Puts the brand in parentheses after the first item's type name, e.g.
                            // "Screen" plus "A" gives "Screen (A)". An empty brand adds nothing.
                            // Index 0 needs at least one item; otherwise the outer catch stops the
                            // rendering here.
                            String brandName = " (" + orderGetdetail.order.brandName + ")";
                            if (orderGetdetail.order.brandName.isEmpty()
                                    || orderGetdetail.order.brandName.length() == 0) {
                                brandName = "";
                            }
                            txt_order_detail_brand.setText(orderGetdetail.order.items.get(0).typeName + brandName);
                            break;
                        case 2:// 回收详情
                            // Recycle orders hide the price input. The finish listener then sends
                            // price 0 for this type.
                            ll_order_detail_price.setVisibility(View.GONE);
                            img_order_detail_mainicon.setImageResource(R.mipmap.ic_hs);
                            txt_order_detail_address.setText("回收地址:"
                                    + orderGetdetail.order.addr.addr + " " + orderGetdetail.order.addr.number);
                            btn_order_detail_finish.setText("回收完成");
                            break;
                        case 3:// 维保详情
                            img_order_detail_mainicon.setImageResource(R.mipmap.ic_wb);
                            txt_order_detail_address.setText("维保地址:"
                                    + orderGetdetail.order.addr.addr + " " + orderGetdetail.order.addr.number);
                            btn_order_detail_finish.setText("维保完成");
                            // Pre-fills the price input in yuan from the stored cents, e.g. 1250
                            // becomes 1250 / 100.0F = 12.5 and shows as "12.5".
                            edt_order_detail_price.setText(orderGetdetail.order.money.intValue() / 100.0F + "");
                            txt_order_detail_brand.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                        }
                        // Kept in its own try so that a missing item or priceInfo skips only the
                        // price-reference row and the rest of the detail still renders.
                        try {
                            // 获取报价参考
                            String priceUrl = orderGetdetail.order.items.get(0).priceInfo;
                            // 若参考链接为空字符串，不显示此栏
                            if (!(priceUrl == null || priceUrl.isEmpty() || priceUrl.length() <= 0)) {
                                // Only the text is made visible, but the click listener is
                                // attached to the surrounding row.
                                tv_pricereference.setVisibility(View.VISIBLE);
                                // 给报价参考注册点击事件
                                ll_pricereference.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OrderDetailActivity.this,
                                                PriceReferenceWXActivity.class);
                                        // Reads priceInfo again from the field at tap time rather
                                        // than using the local priceUrl.
                                        intent.putExtra("priceUrl", orderGetdetail.order.items.get(0).priceInfo);
                                        startActivity(intent);
                                    }
                                });
                            }

                        } catch (Exception e) {

                        }
                        txt_order_detail_maindetail.setText(orderGetdetail.order.getItemNames());
                        txt_order_detail_no.setText("订单编号:" + orderGetdetail.order.orderNo);
                        // beginTime and endTime are used as epoch milliseconds. They show as a
                        // full start date-time and an end time of day, e.g. "2024-01-02 09:00 -
                        // 11:00".
                        txt_order_detail_time.setText("预约时间:"
                                + Utils.getStrTime(new Date(orderGetdetail.order.beginTime),
                                        "yyyy-MM-dd HH:mm")
                                + " - "
                                + Utils.getStrTime(new Date(orderGetdetail.order.endTime), "HH:mm"));
                        txt_order_detail_customname.setText("联系人:" + orderGetdetail.order.addr.name);
                        // 若三张图片不为空，则设置显示
                        if (orderGetdetail.order.desc != null) {
                            if (!orderGetdetail.order.desc.imgUrl1.isEmpty()) {
                                Log.i("TAG",
                                        "OrderDetailActivity:imgUrl1" + orderGetdetail.order.desc.imgUrl1);
                                app.getAsynImageLoader().showImageAsyn(img_order_detail_img1,
                                        orderGetdetail.order.desc.imgUrl1, R.mipmap.ic_img_loading);
                                img_order_detail_img1.setVisibility(View.VISIBLE);
                            }
                            if (!orderGetdetail.order.desc.imgUrl2.isEmpty()) {
                                Log.i("TAG",
                                        "OrderDetailActivity:imgUrl2" + orderGetdetail.order.desc.imgUrl2);
                                app.getAsynImageLoader().showImageAsyn(img_order_detail_img2,
                                        orderGetdetail.order.desc.imgUrl2, R.mipmap.ic_img_loading);
                                img_order_detail_img2.setVisibility(View.VISIBLE);
                            }
                            if (!orderGetdetail.order.desc.imgUrl3.isEmpty()) {
                                Log.i("TAG",
                                        "OrderDetailActivity:imgUrl3" + orderGetdetail.order.desc.imgUrl3);
                                app.getAsynImageLoader().showImageAsyn(img_order_detail_img3,
                                        orderGetdetail.order.desc.imgUrl3, R.mipmap.ic_img_loading);
                                img_order_detail_img3.setVisibility(View.VISIBLE);
                            }
                        }
                        // 若描述不为空则显示
                        if (orderGetdetail.order.desc != null && !orderGetdetail.order.desc.text.isEmpty()) {
                            txt_order_detail_problem.setText(orderGetdetail.order.desc.text);
                        }
                        // 根据订单状态设置显示
                        switch (orderGetdetail.order.status) {
                        case 1:
                        case 2:
                            ll_order_detail_dailprompt.setVisibility(View.VISIBLE);
                            ll_order_detail_bottom.setVisibility(View.VISIBLE);
                            txt_order_detail_status.setText("已接单");
                            break;
                        case 3:
                            ll_order_detail_dailprompt.setVisibility(View.GONE);
                            ll_order_detail_bottom.setVisibility(View.GONE);
                            txt_order_detail_status.setText("待付款");
                            txt_order_detail_status.setTextColor(getResources().getColor(R.color.special_red));
                            // Shows the money converted from cents to yuan, e.g. 3000 gives
                            // "订单价格:30.0元".
                            txt_order_detail_priceondetail.setText("订单价格:" + orderGetdetail.order.money.intValue() / 100.0F + "元");
                            txt_order_detail_priceondetail.setVisibility(View.VISIBLE);

                            break;
                        case 0:
                            ll_order_detail_dailprompt.setVisibility(View.GONE);
                            ll_order_detail_bottom.setVisibility(View.GONE);
                            txt_order_detail_status.setText("已取消");
                            break;
                        case 4:
                        case 5:
                            ll_order_detail_dailprompt.setVisibility(View.GONE);
                            ll_order_detail_bottom.setVisibility(View.GONE);
                            txt_order_detail_status.setText(orderGetdetail.order.status == 5 ? "已结算" : "已完成");
                            txt_order_detail_priceondetail.setText("订单价格:" + orderGetdetail.order.money.intValue() / 100.0F + "元");
                            Log.i("tag", orderGetdetail.order.money.intValue() / 100.0F + "   " + (float) orderGetdetail.order.money.intValue());
                            txt_order_detail_priceondetail.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                        }
                        // 当下方出现异常信息时，设置异常信息的状态
                        if (orderGetdetail.order.isAbnormal) {
                            ll_order_detail_dailprompt.setVisibility(View.GONE);
                            ll_order_detail_error.setVisibility(View.VISIBLE);
                            ll_order_detail_bottom.setVisibility(View.GONE);
                            txt_order_detail_error.setText(orderGetdetail.order.abnormalInfo);
                            txt_order_detail_status.setText("异常");
                            txt_order_detail_status.setTextColor(getResources().getColor(R.color.special_red));
                        } else {
                            // 否则(无异常)不展示异常的View
                            ll_order_detail_error.setVisibility(View.GONE);
                        }
                    }
                }
                // 完成
                if (msg.arg1 == 2) {
                    // A failed finish stays here; a finished order returns to the main screen. The
                    // "showPage" extra is added only when a loaded order exists.
                    if (!(Boolean) msg.obj) {
                        Toast.makeText(OrderDetailActivity.this, "完成订单失败!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Opens Main2Activity without finishing this screen, so this screen remains on
                    // the back stack.
                    Intent intent = new Intent(OrderDetailActivity.this, Main2Activity.class);
                    if (orderGetdetail != null && orderGetdetail.order != null) {
                        intent.putExtra("showPage", "MyOrderdoing");
                    }
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // loadCache must run before LoadData, because the request uses masterCacheInfo.repairerId.
        // loadView must run before loadEvent and before the handler fires, because both use the
        // bound views.
        loadCache();

        loadView();
        loadEvent();
        loadBack();

        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", 0);
        // With no id, the default 0 means no fetch is made. The screen then keeps its layout
        // defaults, and orderGetdetail stays null.
        if (orderId != 0) {
            Log.i("TAG", "接收到id為：" + orderId);
            LoadData(orderId);
        } else {
            Log.i("TAG", "未接收到id");
        }
    }

    private void loadBack() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Gets the application object, which also provides the image loader used by the handler, and
     * its cached master info.
     */
    private void loadCache() {
        app = (DDXApplication) getApplication();
        masterCacheInfo = app.getMasterCacheInfo();
    }

    /**
     * Binds every view field. The handler and the listeners assume these calls have already run.
     */
    private void loadView() {
        ll_order_detail_dailprompt = (LinearLayout) findViewById(R.id.ll_order_detail_dailprompt);
        img_order_detail_mainicon = (ImageView) findViewById(R.id.img_order_detail_mainicon);
        txt_order_detail_brand = (TextView) findViewById(R.id.txt_order_detail_brand);
        txt_order_detail_maindetail = (TextView) findViewById(R.id.txt_order_detail_maindetail);
        txt_order_detail_status = (TextView) findViewById(R.id.txt_order_detail_status);
        txt_order_detail_no = (TextView) findViewById(R.id.txt_order_detail_no);
        txt_order_detail_time = (TextView) findViewById(R.id.txt_order_detail_time);
        txt_order_detail_address = (TextView) findViewById(R.id.txt_order_detail_address);
        txt_order_detail_customname = (TextView) findViewById(R.id.txt_order_detail_customname);
        txt_order_detail_priceondetail = (TextView) findViewById(R.id.txt_order_detail_priceondetail);
        img_order_detail_telephone = (ImageView) findViewById(R.id.img_order_detail_telephone);
        iv_qa = (ImageView) findViewById(R.id.iv_qa);
        img_order_detail_img1 = (ImageView) findViewById(R.id.img_order_detail_img1);
        img_order_detail_img2 = (ImageView) findViewById(R.id.img_order_detail_img2);
        img_order_detail_img3 = (ImageView) findViewById(R.id.img_order_detail_img3);
        img_order_detail_sound = (ImageView) findViewById(R.id.img_order_detail_sound);
        txt_order_detail_problem = (TextView) findViewById(R.id.txt_order_detail_problem);
        ll_order_detail_error = (LinearLayout) findViewById(R.id.ll_order_detail_error);
        txt_order_detail_error = (TextView) findViewById(R.id.txt_order_detail_error);
        ll_order_detail_bottom = (LinearLayout) findViewById(R.id.ll_order_detail_bottom);
        ll_order_detail_price = (LinearLayout) findViewById(R.id.ll_order_detail_price);
        edt_order_detail_price = (EditText) findViewById(R.id.edt_order_detail_price);
        btn_order_detail_finish = (Button) findViewById(R.id.btn_order_detail_finish);
        btn_order_detail_seterror = (Button) findViewById(R.id.btn_order_detail_seterror);

        ll_pricereference = (LinearLayout) findViewById(R.id.ll_pricereference);
        tv_pricereference = (TextView) findViewById(R.id.tv_pricereference);
    }

    private void loadEvent() {

        img_order_detail_telephone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the phone number from the loaded detail, so a tap before LoadData has
                // succeeded does nothing.
                if (orderGetdetail == null) return;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + orderGetdetail.order.addr.phone));
                // Starts the dialer in a new task with the customer's phone number prefilled. The
                // user must still place the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Only repair (1) and maintenance (3) parse the typed price. Recycle and other types
        // confirm 0. Text that is not a number, including empty text, makes parseFloat throw, and
        // the catch below shows the "price must be a number" toast instead of the dialog.
        btn_order_detail_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Float price = Float.valueOf(0);
                    switch (orderGetdetail.order.orderType) {
                    case 1:
                        price = Float.parseFloat(edt_order_detail_price.getText().toString());
                        break;
                    case 3:
                        price = Float.parseFloat(edt_order_detail_price.getText().toString());
                        break;
                    default:
                        break;
                    }
                    // A final copy is needed so that the dialog's anonymous listener can read the
                    // parsed price.
                    final Float priceInner = price;
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setTitle("提示");
                    // Shows the Float as Java prints it, e.g. 12.5 appears as "12.5元", before
                    // anything is sent.
                    builder.setMessage("确定该订单价格为" + price + "元吗?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Converts yuan to integer cents, e.g. 12.5 becomes 1250, rounded.
                            OrderFinish(orderId, Math.round(priceInner * 100));
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // A neutral button with an empty label and no action.
                    builder.setNeutralButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } catch (Exception ex) {
                    Toast.makeText(OrderDetailActivity.this, "订单价格必须为数字!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens AbnormalFeedbackActivity with the current orderType under "type" and the order id.
        btn_order_detail_seterror.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, AbnormalFeedbackActivity.class);
                intent.putExtra("type", orderType);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        });

        // 点击事件
        img_order_detail_img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageDetail(img_order_detail_img1);
            }
        });
        img_order_detail_img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageDetail(img_order_detail_img2);
            }
        });
        img_order_detail_img3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageDetail(img_order_detail_img3);
            }
        });
    }

    /**
     * Fetches the detail on a new thread so the network call stays off the UI thread. A reply with
     * rc other than 0, or an exception, is only logged, so the screen stays unfilled.
     */
    private void LoadData(final Long orderId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The request passes the repairer id as userId together with the order id,
                    // e.g. "userId=7&orderId=42".
                    String request = HttpUtils.getJsonContent("/order/getdetail", "userId="
                            + masterCacheInfo.repairerId + "&orderId=" + String.valueOf(orderId));
                    OrderGetdetail orderGetdetailrecv = new OrderGetdetail();
                    orderGetdetailrecv.AnalyseJSON(request);
                    if (orderGetdetailrecv.rc == 0) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        Log.i("TAG", "後臺獲取order成功" + String.valueOf(orderId));
                        // Assigned before sendMessage, so the field is already set when
                        // handleMessage runs.
                        orderGetdetail = orderGetdetailrecv;
                        Log.i("TAG", "orderGetdetailrecv.order.orderType = " + orderGetdetailrecv.order.orderType);

                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Sends money in cents. Every outcome posts arg1 = 2, with msg.obj true for success and false
     * for a failure reply or an exception.
     */
    private void OrderFinish(final Long orderId, final Integer money) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This endpoint takes the same repairer id under the name repairerId, together
                    // with the order id and the money in cents.
                    String request = HttpUtils.getJsonContent("/order/finish", "repairerId="
                            + masterCacheInfo.repairerId + "&orderId=" + String.valueOf(orderId) + "&money="
                            + String.valueOf(money));
                    OrderFinish orderFinish = new OrderFinish();
                    orderFinish.AnalyseJSON(request);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 2;
                    if (orderFinish.rc == 0) {
                        Log.i("TAG", "后台获取order finish成功" + String.valueOf(orderId));
                        msg.obj = true;
                        handler.sendMessage(msg);

                    } else {
                        Log.i("TAG", "后台获取order finish回应失败" + String.valueOf(orderId));
                        msg.obj = false;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The arguments are what = 0, arg1 = 2, arg2 = 0 and obj = false. This reaches
                    // the same failure toast as an rc failure.
                    handler.sendMessage(handler.obtainMessage(0, 2, 0, false));
                }
            }
        }).start();
    }

    /**
     * Turns on the view's drawing cache and sends the bitmap as it is currently drawn as the "bm"
     * extra. If the image is still loading, this is the placeholder.
     */
    private void showImageDetail(ImageView imageView) {
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageView.getDrawingCache();
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("bm", bitmap);
        startActivity(intent);
    }

}
