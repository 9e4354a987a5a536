/*
 * Covers the master's own screens: the profile page with its star rating, its rows to other
 * screens, the hotline dialog and logout; the profile details page; password change with its local
 * checks; and the feedback form. Each test that needs a master calls loggedIn first, and the
 * requests recorded by the backend show what was sent. Logout must clear the cached login both in
 * memory and in the masterCacheInfo preferences. A changed password must be stored there too, so
 * that a fresh start still logs straight in.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class MineActivityTest extends AppTestBase {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the star image's drawable was created from, so lit and dark stars
     * can be told apart.
     */
    private static int star(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits until an alert dialog has been shown, then returns the newest one.
     */
    private static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a row and returns the class name of the next activity it starts.
     */
    private static String started(Activity a, int row) {
        a.findViewById(row).performClick();
        return waitForStarted(a).getComponent().getClassName();
    }

    @Test
    public void mineShowsProfileOpensRowsDialsAndLogsOut() {
        loggedIn();
        app.setMasterCacheInfo();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        waitFor(() -> text(mine, R.id.txt_main_content_mine_name).equals("张师傅"));
        // Star 4 lit and star 5 dark means the profile's rating shows as four stars.
        assertEquals(R.mipmap.ic_star_light, star(mine, R.id.img_main_content_mine_star4));
        assertEquals(R.mipmap.ic_star_dark, star(mine, R.id.img_main_content_mine_star5));
        assertEquals(EvaluateActivity.class.getName(), started(mine, R.id.clickableline_main_content_mine_evaluate));
        assertEquals(MyMessageActivity.class.getName(), started(mine, R.id.clickableline_main_content_mine_mymessage));
        assertEquals(ModifyPasswordActivity.class.getName(), started(mine, R.id.clickableline_main_content_mine_modifypassword));
        assertEquals(OpinionActivity.class.getName(), started(mine, R.id.clickableline_main_content_mine_opinion));
        assertEquals(AboutActivity.class.getName(), started(mine, R.id.clickableline_main_content_mine_about));
        assertEquals(PriceReferenceActivity.class.getName(), started(mine, R.id.clickableline_main_content_mine_pricereference));
        assertEquals(MineInfoActivity.class.getName(), started(mine, R.id.ll_main_content_mine_info));
        mine.findViewById(R.id.clickableline_main_content_mine_school).performClick();
        waitForToast("即将上线，敬请期待");

        // The hotline dialog's message carries the number, and accepting it starts ACTION_DIAL,
        // which only opens the dialer, with that number as a tel: URI.
        mine.findViewById(R.id.clickableline_main_content_mine_customer).performClick();
        AlertDialog hotline = dialog();
        assertEquals("联系客服:400-800-1234", shadowOf(hotline).getMessage().toString());
        hotline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = waitForStarted(mine);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        mine.findViewById(R.id.clickableline_main_content_mine_close).performClick();
        // Waits for a dialog other than the hotline one, so the positive button clicked next
        // belongs to the logout confirmation.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != hotline);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(mine).getComponent().getClassName());
        // The preference is read with a default of true, so a missing key would fail the check
        // just as a kept login would.
        assertFalse(app.getMasterCacheInfo().loaded);
        assertFalse(app.getSharedPreferences("masterCacheInfo", 0).getBoolean("loaded", true));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void myInfoShowsTheProfile() {
        loggedIn();
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        waitFor(() -> text(info, R.id.txt_mine_info_name).equals("张师傅"));
        assertEquals("男", text(info, R.id.txt_mine_info_sex));
        assertEquals("13800000003", text(info, R.id.txt_mine_info_phonenum));
        assertEquals("128次", text(info, R.id.txt_mine_info_servenum));
        assertEquals("8年", text(info, R.id.txt_mine_info_worktime));
        assertEquals("空调维修,家电回收", text(info, R.id.txt_mine_info_major));
        assertEquals("杭州市西湖区文三路", text(info, R.id.txt_mine_info_add));
    }

    /**
     * Fills the original, new and confirm fields, then presses btn_main_content_order_rest to
     * submit.
     */
    private static void change(Activity a, String old, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.et_modifypassword_original)).setText(old);
        ((EditText) a.findViewById(R.id.et_modifypassword_new)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_modifypassword_confirm)).setText(confirm);
        a.findViewById(R.id.btn_main_content_order_rest).performClick();
    }

    @Test
    public void changePasswordChecksThenSendsMd5s() {
        loggedIn();
        ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Checks run in order: an empty original, a new password under 6 characters and a
        // mismatched confirmation are caught before any request. The wrong original 1234567
        // reaches the server and fails, so the successful change is the second /repairer/modifypwd
        // request, read with get(1).
        change(m, "", "654321", "654321");
        waitForToast("原始密码不能为空");
        change(m, "123456", "654", "654");
        waitForToast("密码为6~20位字母或数字");
        change(m, "123456", "654321", "654322");
        waitForToast("两次输入新密码不一致");
        change(m, "1234567", "654321", "654321");
        waitForToast("密码修改失败!");
        change(m, "123456", "654321", "654321");
        waitForToast("密码修改成功!");
        assertEquals(MineActivity.class.getName(), waitForStarted(m).getComponent().getClassName());
        Map<String, String> sent = server.received("/repairer/modifypwd").get(1);
        // The request carries fixed 32-hex-digit digests in place of the old and new passwords,
        // while the new plain password is stored in preferences for the next start.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", sent.get("oldPwd"));
        assertEquals("c33367701511b4f6020ec61ded352059", sent.get("newPwd"));
        assertEquals("654321", app.getSharedPreferences("masterCacheInfo", 0).getString("password", ""));
        // A fresh StartActivity goes straight to Main2Activity, so the stored login with the new
        // password is still accepted.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Main2Activity.class.getName(), waitForStarted(start).getComponent().getClassName());
    }

    /**
     * Opens a new feedback screen, types the text and submits it.
     */
    private static OpinionActivity opinion(String text) {
        OpinionActivity o = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ((EditText) o.findViewById(R.id.et_opinion)).setText(text);
        o.findViewById(R.id.btn_opinion_submit).performClick();
        return o;
    }

    @Test
    public void feedbackIsSentAndCloses() {
        // Empty text is refused before any request is made, so the filled one is the first
        // recorded /feedback/repaireradd request, carrying the text and master 1003, and the
        // screen closes.
        loggedIn();
        opinion("");
        waitForToast("反馈意见不能为空");
        OpinionActivity o = opinion("接单提醒声音太小");
        waitForToast("您的意见已提交，我们将尽快处理");
        assertEquals("接单提醒声音太小", server.received("/feedback/repaireradd").get(0).get("feedback"));
        assertEquals("1003", server.received("/feedback/repaireradd").get(0).get("repairerId"));
        assertTrue(o.isFinishing());
    }

    @Test
    public void serverCodeIsShownAsItsText() {
        // No loggedIn call here: the server refuses the feedback, the toast shows the text for
        // that refusal code, and the screen stays open.
        OpinionActivity o = opinion("没有登录也能反馈吗");
        waitForToast("师傅工号不存在");
        assertFalse(o.isFinishing());
    }
}
