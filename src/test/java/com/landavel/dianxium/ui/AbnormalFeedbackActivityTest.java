/*
 * Checks the abnormal-order report: the screen fetches the reasons for report type 1 and lists
 * them as clickable rows. Submitting with nothing chosen is refused with a toast. After a choice
 * and some free text, the report goes to /order/abnormal and the app returns to the main screen.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class AbnormalFeedbackActivityTest extends AppTestBase {
    @Test
    public void reportsSelectedReasonWithText() {
        loggedIn();
        Intent i = new Intent().putExtra("type", 1).putExtra("orderId", 101L);
        AbnormalFeedbackActivity a = Robolectric.buildActivity(AbnormalFeedbackActivity.class, i).setup().get();
        LinearLayout rows = a.findViewById(R.id.ll_af_infos);
        waitFor(() -> rows.getChildCount() == 4);
        // The reason list is asked for with the type extra passed to the screen, here 1.
        assertEquals("1", server.received("/orderabnormaltreason/get").get(0).get("type"));
        assertEquals("客户不在家", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        assertEquals("联系不上客户", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_info)).getText().toString());

        a.findViewById(R.id.btn_abnormal_feedback).performClick();
        waitForToast("请选择一个异常项目");
        // Two rows are clicked in turn before the text is typed; the report must carry phrases[] 1
        // together with that text, order 101 and master 1003.
        rows.getChildAt(1).performClick();
        rows.getChildAt(0).performClick();
        ((EditText) a.findViewById(R.id.edt_other_reason)).setText("电话关机");
        a.findViewById(R.id.btn_abnormal_feedback).performClick();
        waitForToast("提交成功");
        assertEquals(Main2Activity.class.getName(), waitForStarted(a).getComponent().getClassName());
        Map<String, String> sent = server.received("/order/abnormal").get(0);
        assertEquals("1", sent.get("phrases[]"));
        assertEquals("电话关机", sent.get("reason"));
        assertEquals("101", sent.get("orderId"));
        assertEquals("1003", sent.get("repairerId"));
    }
}
