/*
 * Checks where the splash screen leads. With no cached login it goes to WelcomeActivity. After
 * loggedIn() it goes to Main2Activity, which also sends a login request to the server.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.Main2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends AppTestBase {
    @Test
    public void newUserSeesWelcomeAfterSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
    }

    @Test
    public void cachedApprovedMasterGoesStraightToOrders() {
        loggedIn();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Main2Activity.class.getName(), waitForStarted(start).getComponent().getClassName());
        // The cached login is replayed to /repairer/login. The pwd field is checked against a
        // fixed 32-character hex digest.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", server.received("/repairer/login").get(0).get("pwd"));
    }
}
