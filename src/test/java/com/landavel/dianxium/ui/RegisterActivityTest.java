/*
 * Exercises registration: asking for a code, the code button's countdown, the form checks, and the
 * screen reached once registration succeeds. fill() and submit() write the phone, code, password
 * and confirm fields before tapping register. The test reads the activity's vcode field to learn
 * the issued code. It moves the main looper's clock forward to step the countdown.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class RegisterActivityTest extends AppTestBase {
    private RegisterActivity register;

    private void fill(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private void submit(String phone, String code, String password, String confirm) {
        fill(R.id.edt_register_phonenum, phone);
        fill(R.id.edt_register_code, code);
        fill(R.id.edt_register_password, password);
        fill(R.id.edt_register_confirm, confirm);
        register.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void newPhoneRegistersAndGoesToApply() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button getCode = register.findViewById(R.id.btn_register_getcode);
        getCode.performClick();
        waitForToast("手机号不能为空");

        fill(R.id.edt_register_phonenum, "13900000009");
        getCode.performClick();
        waitFor(() -> register.vcode != null);
        // One second after the code arrives, the button shows 59 seconds left and ignores clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59) 秒", getCode.getText().toString());
        assertFalse(getCode.isClickable());

        // Picks a code sure to differ from the issued one: "1001" if vcode is "1000", otherwise
        // "1000".
        String wrong = register.vcode.equals("1000") ? "1001" : "1000";
        submit("13900000009", wrong, "abc123", "abc123");
        waitForToast("验证码不对");
        submit("13900000009", register.vcode, "abc123", "abc123");
        Intent apply = waitForStarted(register);
        assertEquals(MasterApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The new account's id from the server is handed on to the apply screen.
        assertEquals("1004", apply.getStringExtra("repairerId"));

        // Sixty more seconds run out the countdown, so the button text resets and it can be
        // clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void formChecksAndRegisteredPhone() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A seven-digit phone fails the format check before any request is made.
        submit("1380000", "1234", "abc123", "abc123");
        waitForToast("手机号格式不正确");
        register.findViewById(R.id.btn_register_getcode).performClick();
        waitForToast("手机号校验不对");
        submit("13900000009", "1234", "abc12", "abc12");
        waitForToast("密码为6~20位字母或数字");
        submit("13900000009", "1234", "abc123", "abc124");
        waitForToast("两次输入新密码不一致");
        submit("13800000000", "1234", "abc123", "abc123");
        waitForToast("该手机号已经注册");
        // Only the last submission passed every local check, so it alone reached /repairer/regist.
        assertEquals(1, server.received("/repairer/regist").size());
    }
}
