/*
 * Opens the order detail screen for order ids the test server knows, and checks the status text,
 * which sections are shown, the intents behind each link, and the finish flow. open() logs in,
 * passes orderId as a long extra, and waits until the status leaves its loading text, so every
 * check reads loaded data. finishWith() optionally types a price, taps finish and returns the
 * newest dialog. confirm() accepts that dialog, expects Main2Activity to start, and returns the
 * money field of the first /order/finish request. Prices appear in yuan on screen, and the server
 * receives them as whole cents.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrderDetailActivityTest extends AppTestBase {
    private OrderDetailActivity open(long orderId) {
        loggedIn();
        // The id is stored as a long extra. An int under the same key would be a different extra
        // type.
        Intent i = new Intent().putExtra("orderId", orderId);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // Polls until the status differs from the loading text, so later assertions never see a
        // half-filled screen.
        waitFor(() -> !"加载中".equals(text(d, R.id.txt_order_detail_status)));
        return d;
    }

    private static String text(OrderDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static AlertDialog finishWith(OrderDetailActivity d, String price) {
        if (price != null) ((EditText) d.findViewById(R.id.edt_order_detail_price)).setText(price);
        d.findViewById(R.id.btn_order_detail_finish).performClick();
        // When a validation toast blocks the click, no new dialog is created. The value returned
        // is then stale or null, and callers ignore it, as with "abc" below.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the dialog and returns the money the server received. */
    private String confirm(OrderDetailActivity d, AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Main2Activity.class.getName(), waitForStarted(d).getComponent().getClassName());
        // Reads index 0, so this helper suits only the first finish request of a test.
        return server.received("/order/finish").get(0).get("money");
    }

    @Test
    public void repairOrderInProgressShowsDetailAndLinks() {
        OrderDetailActivity d = open(101);
        assertEquals("已接单", text(d, R.id.txt_order_detail_status));
        assertEquals("维修完成", text(d, R.id.btn_order_detail_finish));
        assertEquals("维修地址:杭州市西湖区文三路 100号", text(d, R.id.txt_order_detail_address));
        assertEquals("空调 (格力)", text(d, R.id.txt_order_detail_brand));
        for (int id : new int[] {R.id.img_order_detail_img1, R.id.img_order_detail_img2, R.id.img_order_detail_img3})
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());

        d.findViewById(R.id.ll_pricereference).performClick();
        // getNextStartedActivity takes intents off a queue, so each click is checked against the
        // intent it started.
        Intent price = shadowOf(d).getNextStartedActivity();
        assertEquals(PriceReferenceWXActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("files/price.html", price.getStringExtra("priceUrl"));
        d.findViewById(R.id.img_order_detail_telephone).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        d.findViewById(R.id.btn_order_detail_seterror).performClick();
        Intent abnormal = shadowOf(d).getNextStartedActivity();
        assertEquals(AbnormalFeedbackActivity.class.getName(), abnormal.getComponent().getClassName());
        assertEquals(1, abnormal.getIntExtra("type", 0));
        assertEquals(101L, abnormal.getLongExtra("orderId", 0));
    }

    @Test
    public void dialBeforeTheDetailLoadsDoesNothing() {
        loggedIn();
        // With the server down the detail never loads. No phone number is known, so the dial tap
        // starts nothing.
        server.stop();
        Intent i = new Intent().putExtra("orderId", 101L);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        d.findViewById(R.id.img_order_detail_telephone).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void finishSendsPriceInCents() {
        OrderDetailActivity d = open(101);
        finishWith(d, "abc");
        waitForToast("订单价格必须为数字!");
        // "2.1" yuan times 100 gives the 210 cents asserted below.
        AlertDialog dialog = finishWith(d, "2.1");
        assertEquals("确定该订单价格为2.1元吗?", shadowOf(dialog).getMessage().toString());
        assertEquals("210", confirm(d, dialog));
    }

    @Test
    public void otherTypesAndStatuses() {
        OrderDetailActivity d = open(103);
        assertEquals("维保完成", text(d, R.id.btn_order_detail_finish));
        // The price field comes prefilled from the order's data.
        assertEquals("120.0", text(d, R.id.edt_order_detail_price));
        d = open(125);
        assertEquals("已完成", text(d, R.id.txt_order_detail_status));
        assertEquals("订单价格:90.0元", text(d, R.id.txt_order_detail_priceondetail));
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_bottom).getVisibility());
        d = open(123);
        assertEquals("已结算", text(d, R.id.txt_order_detail_status));
        assertEquals("订单价格:50.0元", text(d, R.id.txt_order_detail_priceondetail));
        d = open(124);
        assertEquals("已取消", text(d, R.id.txt_order_detail_status));
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_dailprompt).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_bottom).getVisibility());
        d = open(104);
        assertEquals("异常", text(d, R.id.txt_order_detail_status));
        assertEquals("客户不在家；约了三次都没人", text(d, R.id.txt_order_detail_error));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_order_detail_error).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_bottom).getVisibility());
    }

    @Test
    public void prefilledMaintenancePriceAndRecyclingSendTheirCents() {
        OrderDetailActivity d = open(103);
        // No price is typed: the prefilled 120.0 is sent as 12000 cents.
        assertEquals("12000", confirm(d, finishWith(d, null)));
        d = open(102);
        // This order hides the price field. The dialog offers 0.0, and 0 cents are sent.
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_price).getVisibility());
        AlertDialog dialog = finishWith(d, null);
        assertEquals("确定该订单价格为0.0元吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // confirm() is not used here because this is the second finish request of the test, at
        // index 1.
        waitFor(() -> server.received("/order/finish").size() == 2);
        assertEquals("0", server.received("/order/finish").get(1).get("money"));
    }

    @Test
    public void tappedImageOpensImageDetailWhichClosesOnTap() {
        OrderDetailActivity d = open(101);
        d.findViewById(R.id.img_order_detail_img2).performClick();
        Intent image = shadowOf(d).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
        // The tapped image travels as a Bitmap parcelable under "bm".
        Bitmap bm = image.getParcelableExtra("bm");
        assertNotNull(bm);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, image).setup().get();
        ImageView iv = detail.findViewById(R.id.iv_image);
        // The detail screen shows that very Bitmap instance from the intent.
        assertSame(bm, ((BitmapDrawable) iv.getDrawable()).getBitmap());
        // Tapping the enlarged image finishes the detail activity.
        iv.performClick();
        assertTrue(detail.isFinishing());
    }
}
