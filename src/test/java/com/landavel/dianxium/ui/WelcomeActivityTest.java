/*
 * Covers the login screen in two tests. The first checks an empty phone, the password visibility
 * toggle and a wrong password. It then checks a good login, which starts Main2Activity, finishes
 * the screen, and saves the master to the app cache and to the masterCacheInfo preferences. The
 * second uses phones whose application state the server reports as not applied, rejected with a
 * reason, or under review. It checks the dialog or toast each one gets. dialogAfterLogin() logs in
 * with a fixed password and waits for a dialog.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.Main2Activity;
import com.landavel.dianxium.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeActivityTest extends AppTestBase {
    private WelcomeActivity welcome;

    private void login(String phone, String password) {
        ((EditText) welcome.findViewById(R.id.edt_welcome_phonenum)).setText(phone);
        ((EditText) welcome.findViewById(R.id.edt_welcome_password)).setText(password);
        welcome.findViewById(R.id.btn_Login).performClick();
    }

    private AlertDialog dialogAfterLogin(String phone) {
        login(phone, "123456");
        // The wait passes as soon as any dialog exists. A stale dialog from an earlier step would
        // satisfy it at once, hence the reset before the second dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void approvedMasterLogsInAndIsCached() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        login("", "123456");
        waitForToast("手机号不可以为空");

        EditText pwd = welcome.findViewById(R.id.edt_welcome_password);
        ImageView eye = welcome.findViewById(R.id.img_welcome_eye);
        eye.performClick();
        // The first tap reveals the password: a visible-password input type, no masking
        // transformation, and the open-eye icon.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.ic_eye_open, shadowOf(eye.getDrawable()).getCreatedFromResId());
        // A second tap restores the masked input and the closed-eye icon.
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertEquals(R.mipmap.ic_eye_close, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        login("13800000003", "654321");
        waitForToast("登陆密码错误");
        login("13800000003", "123456");
        assertEquals(Main2Activity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The master id is kept both in the in-memory cache and in the preferences file below.
        assertEquals("1003", app.getMasterCacheInfo().repairerId);
        assertEquals("13800000003", app.getSharedPreferences("masterCacheInfo", Context.MODE_PRIVATE).getString("phoneNum", ""));
        assertEquals("1003", app.getSharedPreferences("masterCacheInfo", Context.MODE_PRIVATE).getString("masterNo", ""));
    }

    @Test
    public void checkStatusLeadsToApplyRejectedOrReviewNotice() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog apply = dialogAfterLogin("13800000000");
        assertEquals("您尚未申请为师傅，现在申请么?", shadowOf(apply).getMessage().toString());
        apply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = waitForStarted(welcome);
        assertEquals(MasterApplyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1000", started.getStringExtra("repairerId"));

        // Clears the recorded dialogs so the next wait finds only the dialog from the rejected
        // login.
        ShadowAlertDialog.reset();
        AlertDialog rejected = dialogAfterLogin("13800000001");
        assertEquals("您的申请被拒绝:证件照片不清晰,现在重新申请?", shadowOf(rejected).getMessage().toString());
        rejected.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1001", waitForStarted(welcome).getStringExtra("repairerId"));

        // The under-review state is reported by a toast, not a dialog.
        login("13800000002", "123456");
        waitForToast("您的信息正在审核中，请耐心等待");
    }
}
