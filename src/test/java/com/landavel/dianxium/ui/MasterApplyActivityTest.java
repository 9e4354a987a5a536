/*
 * Fills in and submits the master application form. fillAll works through the fields in the order
 * a user would: name, sex, years of work, two of the five trade checkboxes loaded from the
 * backend, an address returned by GetMapPositionActivity, a county from the dialog listed for that
 * place's city, house number, birthday from the date picker, and three photos that are uploaded
 * before the form is sent. An accepted submit posts /repairer/submitinfo and returns to the
 * welcome screen, where logging in as the applicant gives the under-review toast. A refused submit
 * shows the text for the server's code and keeps the form open.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.GetMapPositionActivity;
import com.landavel.dianxium.R;
import com.landavel.dianxium.ui.adapter.AddressInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class MasterApplyActivityTest extends AppTestBase {
    /**
     * The activity under test; open sets it before any helper uses it.
     */
    private MasterApplyActivity apply;

    private void fill(int id, String text) {
        ((EditText) apply.findViewById(id)).setText(text);
    }

    private void submit(String toast) {
        apply.findViewById(R.id.btn_apply_submit).performClick();
        waitForToast(toast);
    }

    /**
     * Clicks the view and returns the intent the activity started for a result, so the test can
     * answer it through receiveResult as the started screen would.
     */
    private Intent pickFor(int viewId) {
        apply.findViewById(viewId).performClick();
        return shadowOf(apply).getNextStartedActivityForResult().intent;
    }

    /**
     * Feeds the chosen image URI back as an OK result, then waits until the view's tag holds the
     * uploaded file's path (containing /files/u) and the view shows the 4-pixel-wide bitmap, so
     * the next photo or the submit cannot start before this one is done.
     */
    private void photo(int viewId, Uri uri) {
        shadowOf(apply).receiveResult(pickFor(viewId), Activity.RESULT_OK, new Intent().setData(uri));
        ImageView image = apply.findViewById(viewId);
        waitFor(() -> String.valueOf(image.getTag()).contains("/files/u")
                && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 4);
    }

    private void fillAll() throws Exception {
        fill(R.id.edt_apply_name, "张三");
        apply.findViewById(R.id.rb_apply_male).performClick();
        fill(R.id.edt_apply_workyears, "5");
        LinearLayout fields = apply.findViewById(R.id.ll_apply_professional);
        waitFor(() -> fields.getChildCount() == 5);
        ((CheckBox) fields.getChildAt(0)).performClick();
        ((CheckBox) fields.getChildAt(2)).performClick();

        Intent pick = pickFor(R.id.txt_apply_address);
        assertEquals(GetMapPositionActivity.class.getName(), pick.getComponent().getClassName());
        AddressInfo poi = new AddressInfo("杭州植物园", "杭州市西湖区桃源岭1号");
        poi.lat = "30.256";
        poi.lon = "120.125";
        poi.cityId = "1";
        // Answers the picker with result code 4, the code the picker returns with a place, and the
        // place as the "poi" extra.
        shadowOf(apply).receiveResult(pick, 4, new Intent().putExtra("poi", poi));
        AlertDialog[] counties = new AlertDialog[1]; // tap the county row until the list has loaded
        waitFor(() -> {
            apply.findViewById(R.id.txt_apply_county).performClick();
            return (counties[0] = ShadowAlertDialog.getLatestAlertDialog()) != null;
        });
        // For the picked place's city id 1 there are four counties; item 1 is shown as 拱墅区 and is
        // sent later as countyId 12.
        assertEquals(4, shadowOf(counties[0]).getItems().length);
        shadowOf(counties[0]).clickOnItem(1);
        fill(R.id.edt_apply_housenumber, "3幢101");

        apply.findViewById(R.id.txt_apply_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field shows 1990-05-01.
        date.updateDate(1990, 4, 1);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        // A real 4×4 PNG is written to a temp file so the activity can decode and upload it from a
        // file URI.
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo(R.id.img_apply_idfront, Uri.fromFile(png));
        photo(R.id.img_apply_idback, Uri.fromFile(png));
        photo(R.id.img_apply_certificate, Uri.fromFile(png));
    }

    private String text(int id) {
        return ((TextView) apply.findViewById(id)).getText().toString();
    }

    private void open(String repairerId) throws Exception {
        apply = Robolectric.buildActivity(MasterApplyActivity.class,
                new Intent(app, MasterApplyActivity.class).putExtra("repairerId", repairerId)).setup().get();
    }

    @Test
    public void filledFormIsSubmittedForReview() throws Exception {
        open("1000");
        // Submitting the empty form first checks that validation stops at the missing name.
        submit("请填写姓名");
        fillAll();
        // Checkboxes 0 and 2 are sent as field ids 1 and 3, and the display text puts a comma
        // after each name, the last one included.
        assertEquals("空调维修,家电回收,", text(R.id.txt_apply_professional));
        assertEquals("杭州植物园", text(R.id.txt_apply_address));
        assertEquals("拱墅区", text(R.id.txt_apply_county));
        assertEquals("1990-05-01", text(R.id.txt_apply_birthday));
        submit("提交成功，请等待审核");
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(apply).getComponent().getClassName());
        Map<String, String> sent = server.received("/repairer/submitinfo").get(0);
        assertEquals("1000", sent.get("repairerId"));
        assertEquals("张三", sent.get("name"));
        assertEquals("1", sent.get("sex"));
        assertEquals("1,3", sent.get("fields"));
        assertEquals("12", sent.get("countyId"));
        // The two ID card sides are sent together as 5001,5002 and the certificate alone as 5003,
        // matching the order in which the photos were set.
        assertEquals("5001,5002", sent.get("idCertImgs"));
        assertEquals("5003", sent.get("certImgs"));

        // Logging in with the applicant's phone 13800000000 must be met with the under-review
        // toast instead of entering the app.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.edt_welcome_phonenum)).setText("13800000000");
        ((EditText) welcome.findViewById(R.id.edt_welcome_password)).setText("123456");
        welcome.findViewById(R.id.btn_Login).performClick();
        waitForToast("您的信息正在审核中，请耐心等待");
    }

    @Test
    public void refusedSubmitShowsCodeText() throws Exception {
        // Repairer id 9999 is refused by the backend, so the submit shows the text for that code
        // and the form stays open.
        open("9999");
        fillAll();
        submit("师傅工号不存在");
        assertFalse(apply.isFinishing());
    }
}
