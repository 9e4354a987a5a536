/*
 * Follows a pushed order from its opened notification. Broadcasting the push library's
 * notification-opened action with an orderId in its JSON extra makes the app start the order
 * screen in a new task, and the test then builds that screen from the started intent. Taking the
 * order posts /order/take with the order id and the master id. On success the contact screen
 * opens, and its phone icon dials the customer; on refusal the app returns to the main screen with
 * a failure toast.
 */
package com.landavel.dianxium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landavel.dianxium.ui.GetOrderActivity;
import com.landavel.dianxium.ui.GetOrderContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushReceiverTest extends AppTestBase {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the pushed order's notification and returns the screen it starts, with the order shown. */
    private GetOrderActivity openPush(long orderId) {
        loggedIn();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"orderId\":" + orderId + "}"));
        Intent[] started = new Intent[1];
        // Watches the application's started activities rather than an activity's, because the
        // screen is started from a non-activity context; Android needs FLAG_ACTIVITY_NEW_TASK for
        // that, which is why the flag is checked.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(GetOrderActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(orderId, started[0].getLongExtra("orderId", 0));
        GetOrderActivity g = Robolectric.buildActivity(GetOrderActivity.class, started[0]).setup().get();
        // The order number label holds only its prefix until the order reply has been bound, so a
        // changed text means the order details are on screen.
        waitFor(() -> !"订单编号:".equals(text(g, R.id.txt_get_order_no)));
        return g;
    }

    @Test
    public void pushedOrderIsShownTakenAndItsContactShown() {
        GetOrderActivity g = openPush(201);
        assertEquals("洗衣机不脱水", text(g, R.id.txt_get_order_maindetail));
        assertEquals("问题说明:洗衣机不脱水，有异响", text(g, R.id.txt_get_order_problem));
        g.findViewById(R.id.btn_get_order_finish).performClick();
        Intent contact = waitForStarted(g);
        assertEquals(GetOrderContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(201L, contact.getLongExtra("orderId", 0));
        // The take is the first request recorded on /order/take and carries the pushed id and the
        // cached master id 1003.
        assertEquals("201", server.received("/order/take").get(0).get("orderId"));
        assertEquals("1003", server.received("/order/take").get(0).get("repairerId"));

        // The contact screen loads the customer on its own; its phone icon starts an intent whose
        // data is a tel: URI with the customer's number.
        GetOrderContactActivity c = Robolectric.buildActivity(GetOrderContactActivity.class, contact).setup().get();
        waitFor(() -> "联系人:赵先生".equals(text(c, R.id.txt_get_order_contact_customname)));
        assertEquals("维修地址:杭州市西湖区文三路", text(c, R.id.txt_get_order_contact_address));
        c.findViewById(R.id.img_get_order_contact_telephone).performClick();
        assertEquals("tel:13900000004", shadowOf(c).getNextStartedActivity().getDataString());
    }

    @Test
    public void orderTakenByAnotherFails() {
        // The backend refuses the take of order 301, so the screen goes back to Main2Activity and
        // shows the failure toast.
        GetOrderActivity g = openPush(301);
        g.findViewById(R.id.btn_get_order_finish).performClick();
        assertEquals(Main2Activity.class.getName(), waitForStarted(g).getComponent().getClassName());
        waitForToast("接单失败!");
    }
}
