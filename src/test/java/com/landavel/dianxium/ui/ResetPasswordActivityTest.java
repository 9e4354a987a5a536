/*
 * Checks password reset. getCode() builds a fresh activity, enters a phone, taps get code, and
 * waits for vcode to be set. submit() then enters a code and a new password. The server receives
 * the password as MD5Code.MD5 of the text typed.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.R;
import com.landavel.dianxium.business.utils.MD5Code;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResetPasswordActivityTest extends AppTestBase {
    private ResetPasswordActivity reset;

    private void fill(int id, String text) {
        ((EditText) reset.findViewById(id)).setText(text);
    }

    private void getCode(String phone) {
        reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        fill(R.id.edt_reset_phonenum, phone);
        reset.findViewById(R.id.btn_reset_getcode).performClick();
        waitFor(() -> reset.vcode != null);
    }

    private void submit(String code, String password) {
        fill(R.id.edt_reset_code, code);
        fill(R.id.edt_reset_password, password);
        reset.findViewById(R.id.btn_reset_password).performClick();
    }

    @Test
    public void codeThenNewPasswordResets() {
        getCode("13800000003");
        // Appending "0" yields a code that can never equal vcode.
        submit(reset.vcode + "0", "654321");
        waitForToast("验证码不正确");
        submit(reset.vcode, "654321");
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());
        assertEquals(MD5Code.MD5("654321"), server.received("/repairer/resetpwd").get(0).get("pwd"));
    }

    @Test
    public void unregisteredPhoneIsNamed() {
        // An unregistered phone still receives a code. The refusal only comes when the form is
        // submitted.
        getCode("13900000009");
        submit(reset.vcode, "654321");
        waitForToast("该手机号未注册");
        assertFalse(reset.isFinishing());
    }
}
