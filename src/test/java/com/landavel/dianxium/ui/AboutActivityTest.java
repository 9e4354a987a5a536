/*
 * Covers the about, agreement and price pages. The about screen asks /version/repairerget on
 * start, and its version check compares that reply with the installed version code. When a newer
 * release is offered, a dialog appears whose accept button starts an install view of the
 * downloaded file through a content URI; otherwise the user is told the app is current. Replies
 * that are empty or carry an error code must not count as latest. Web pages are checked by the URL
 * last loaded into their WebView.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

public class AboutActivityTest extends AppTestBase {
    /**
     * Reads the URL most recently loaded into the wv_price WebView, the id both price screens use.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_price)).getLastLoadedUrl();
    }

    /**
     * The version reply is kept in wholeVersionRepairerget, so waiting for it to be non-null makes
     * a later tap on the version check act on a received reply instead of racing the request.
     */
    private AboutActivity aboutWithVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> about.wholeVersionRepairerget != null);
        return about;
    }

    @Test
    public void aboutShowsVersionAgreementAndDownloadsTheUpdate() throws Exception {
        AboutActivity about = aboutWithVersion();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.clickablelinenoimage_about_protocol).performClick();
        Intent agreement = waitForStarted(about);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        assertEquals("http://203.0.113.10:81/product/agreement",
                shadowOf((WebView) a.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
        about.findViewById(R.id.clickablelinenoimage_about_share).performClick();
        waitForToast("即将上线，敬请期待");

        // With the default installed version, the dialog names release 1.1. Accepting starts
        // ACTION_VIEW with the package-archive type and read permission on a content URI, and the
        // bytes behind that URI must equal the backend's update.apk resource.
        about.findViewById(R.id.tv_checkversion).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("1.1"));
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = waitForStarted(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.landavel.dianxium.update/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = app.getContentResolver().openInputStream(install.getData());
                InputStream served = getClass().getResourceAsStream("/backend/files/update.apk")) {
            assertArrayEquals(served.readAllBytes(), apk.readAllBytes());
        }
    }

    @Test
    public void installedVersionAsNewIsLatest() {
        // Raises the installed versionCode to 2 through the package manager shadow before the
        // screen reads it, which makes the installed version as new as the offered one, so the
        // check toasts that the app is current and opens no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        AboutActivity about = aboutWithVersion();
        about.findViewById(R.id.tv_checkversion).performClick();
        waitForToast("已经是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionReplyEmptyOrRefusedIsNotTakenForLatest() {
        // An empty body on the startup request gives the parse toast, and a later tap still has no
        // usable reply, so it reports no server answer. Next, a reply with rc 1006 is kept, and
        // the check shows the upgrade error with the text HttpUtils.GetReCode gives for 1006;
        // neither case opens the update dialog.
        server.answerRaw("/version/repairerget", "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitForToast("通信异常:应答无法解析");
        about.findViewById(R.id.tv_checkversion).performClick();
        waitForToast("服务器无回应");
        server.answerRaw("/version/repairerget", "{\"rc\":1006}");
        AboutActivity refused = aboutWithVersion();
        refused.findViewById(R.id.tv_checkversion).performClick();
        waitForToast("升级功能异常:" + com.landavel.dianxium.business.HttpUtils.GetReCode(1006));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pricePagesLoadTheirUrls() {
        PriceReferenceActivity p = Robolectric.buildActivity(PriceReferenceActivity.class).setup().get();
        // PriceReferenceActivity loads its own fixed price list URL, while the WX variant joins
        // its priceUrl extra onto the base address and shows the load-failure toast when the extra
        // is missing.
        assertEquals("http://203.0.113.57:81/repairorder/pricelist", loaded(p));
        Intent withUrl = new Intent().putExtra("priceUrl", "files/price.html");
        PriceReferenceWXActivity wx = Robolectric.buildActivity(PriceReferenceWXActivity.class, withUrl).setup().get();
        assertEquals("http://203.0.113.10:81/files/price.html", loaded(wx));
        Robolectric.buildActivity(PriceReferenceWXActivity.class).setup();
        waitForToast("加载Cate信息失败!");
    }
}
