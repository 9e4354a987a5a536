/*
 * Exercises the main order screen of the logged-in master: two AutoListViews (doing and off) fill
 * from /order/repairerget in pages, each with a header row at position 0 and a footer row at the
 * end. The helpers drive the lists as a user would: scrolling to the last row and reporting the
 * idle scroll state loads more, and a touch drag from the top refreshes. Requests recorded by the
 * server let tests check the start offset of every page asked for. Other checks cover row
 * contents, tab switching, links to other screens, the double back press to exit, and load
 * failures after the server stops.
 */
package com.landavel.dianxium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.landavel.dianxium.ui.HistoryMoneyActivity;
import com.landavel.dianxium.ui.MineActivity;
import com.landavel.dianxium.ui.OrderDetailActivity;
import com.landavel.dianxium.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

public class Main2ActivityTest extends AppTestBase {
    private Main2Activity open() {
        loggedIn();
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** Order rows only: the header (item 0) and the footer left out. */
    private static int rows(AutoListView list) {
        // Example: 10 orders give a count of 12, so this returns 10.
        return list.getCount() - 2;
    }

    /**
     * Row indices here count orders only; adding 1 skips the header, so order 0 is adapter
     * position 1.
     */
    private static String address(AutoListView list, int row) {
        View v = list.getAdapter().getView(row + 1, null, list);
        return ((TextView) v.findViewById(R.id.txt_lmoli_orderadd)).getText().toString();
    }

    /** The start of each order page asked for with that status. */
    private String starts(String status) {
        // Keeps the recorded /order/repairerget requests with this status and lists their start
        // values in order through List.toString, for example "[0, 10]" for a first page and one
        // load of more.
        return server.received("/order/repairerget").stream().filter(p -> status.equals(p.get("status")))
                .map(p -> p.get("start")).collect(Collectors.toList()).toString();
    }

    /**
     * Scrolls one list height at a time, idling the looper between steps through waitFor, until
     * the last adapter position is visible; the idle scroll state is then reported to the list,
     * which is what the tests use to start a load of more.
     */
    private static void scrollToEnd(AutoListView list) {
        waitFor(() -> {
            list.scrollListBy(list.getHeight());
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Scrolls back to the top first, then feeds a down, a move and an up at x 10 with y 10, 200
     * and 300, a 290-pixel drag over 100 ms, so the header is pulled down and a refresh starts;
     * every event shares the down time t.
     */
    private static void pullDown(AutoListView list) {
        long t = SystemClock.uptimeMillis();
        waitFor(() -> {
            list.scrollListBy(-list.getHeight());
            return list.getFirstVisiblePosition() == 0;
        });
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void ordersListOpensDetailPagesSwitchesTabsLinksAndLeaves() throws Exception {
        // Clears the static alias field of JPushInterface by reflection, so the check after open
        // shows the activity set it to the master's phone number.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        alias.set(null, null);
        Main2Activity a = open();
        assertEquals("13800000003", alias.get(null));
        AutoListView doing = a.findViewById(R.id.autolistview_mcm_doing);
        waitFor(() -> rows(doing) == 10);
        assertEquals("维修地址:杭州市西湖区文三路100号", address(doing, 0));
        assertEquals("回收地址:杭州市拱墅区莫干山路8幢2单元301", address(doing, 1));
        // Reuses one row view across positions to check that the adapter rebinds every field of a
        // convertView: at position 2 the brand and detail come out empty and ll_qa is hidden, and
        // passing the view on through positions 3 and 4 makes the detail visible again.
        View row = doing.getAdapter().getView(1, null, doing);
        row = doing.getAdapter().getView(2, row, doing);
        assertEquals("", ((TextView) row.findViewById(R.id.txt_lmoli_brand)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.txt_lmoli_maindetail)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_qa).getVisibility());
        row = doing.getAdapter().getView(4, doing.getAdapter().getView(3, row, doing), doing);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_lmoli_maindetail).getVisibility());

        // Clicking adapter position 1, the first order, must start the detail screen with that
        // order's id, 101.
        doing.performItemClick(doing.getChildAt(1), 1, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("orderId", 0));

        // One load of more after the 10-row first page adds 2 rows, and the requests show starts 0
        // and 10, the offset being the number of rows already held; adapter position 12 is the
        // twelfth order.
        scrollToEnd(doing);
        waitFor(() -> rows(doing) == 12);
        assertEquals("[0, 10]", starts("0"));
        assertEquals("空调 (美的)", ((TextView) doing.getAdapter().getView(12, null, doing)
                .findViewById(R.id.txt_lmoli_brand)).getText().toString());

        // Switching to the second tab shows its container, and its own list fills with 5 orders.
        a.findViewById(R.id.btn_main_content_myorder_off).performClick();
        AutoListView off = a.findViewById(R.id.autolistview_mcm_off);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_main_content_myorder_off).getVisibility());
        waitFor(() -> rows(off) == 5);
        assertEquals("维修地址:杭州市西湖区文三路100号", address(off, 0));
        assertEquals("保养地址:杭州市西湖区文三路100号", address(off, 1));

        a.findViewById(R.id.ll_mine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_account).performClick();
        assertEquals(HistoryMoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the exit hint toast; a second press with no time passing
        // finishes the activity.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLoadsEndRefreshKeepOrdersAndSaySo() {
        loggedIn();
        ActivityController<Main2Activity> c = Robolectric.buildActivity(Main2Activity.class).setup();
        AutoListView doing = c.get().findViewById(R.id.autolistview_mcm_doing), off = c.get().findViewById(R.id.autolistview_mcm_off);
        waitFor(() -> rows(doing) == 10 && rows(off) > 0);
        // With both lists loaded, stopping the server makes the pull-down refresh fail: the
        // no-reply toast appears, the header returns to its pull-to-refresh text, and the 10
        // orders already shown are kept.
        server.stop();
        pullDown(doing);
        waitForToast("服务器无回应");
        assertEquals("下拉刷新", ((TextView) doing.getAdapter().getView(0, null, doing)).getText().toString());
        assertEquals(10, rows(doing));
        // Delivering a new intent to the running activity reloads while the server is still down;
        // the wait ends once two more toasts have been shown.
        int shown = ShadowToast.shownToastCount();
        c.newIntent(new Intent(app, Main2Activity.class));
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
    }

    @Test
    public void loadMoreStartsAtListSizeStopsAfterShortPageAndRefreshRestarts() {
        // The second page holds only 2 orders, fewer than the 10 of a full page, so the footer at
        // position 13 (after the header and 12 rows) shows the no-more text and the next scroll to
        // the end requests nothing. A pull-down then reloads from start 0 and loading more works
        // again, giving starts [0, 10, 0, 10].
        AutoListView doing = open().findViewById(R.id.autolistview_mcm_doing);
        waitFor(() -> rows(doing) == 10);
        scrollToEnd(doing);
        waitFor(() -> rows(doing) == 12);
        assertEquals("没有更多了", ((TextView) doing.getAdapter().getView(13, null, doing)).getText().toString());
        scrollToEnd(doing);
        pullDown(doing);
        waitFor(() -> rows(doing) == 10);
        scrollToEnd(doing);
        waitFor(() -> rows(doing) == 12);
        assertEquals("[0, 10, 0, 10]", starts("0"));
    }
}
