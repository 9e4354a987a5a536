/*
 * Drives the ratings, messages and income-history screens against the test server after
 * loggedIn(), and checks what their rows show. Each test builds an activity and waits in list()
 * until its AutoListView has been filled. It then reads rows through shown(), which turns a record
 * index into the matching visible child. toBottom() scrolls until the last item, the footer, is
 * visible. The paging tests then send an idle scroll state by hand to start the next page load,
 * or, with the server stopped, a load that fails and shows a toast.
 */
package com.landavel.dianxium.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.AppTestBase;
import com.landavel.dianxium.R;
import com.landavel.dianxium.ui.widget.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineListsTest extends AppTestBase {
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Builds the expected text with the JVM's default time zone and locale, so the assertion holds
     * in whatever zone the test runs.
     */
    private static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static AutoListView list(Activity a, int id) {
        AutoListView list = a.findViewById(id);
        // More than two children is taken as the first page having arrived. A list with two or
        // fewer children keeps the wait going.
        waitFor(() -> list.getChildCount() > 2);
        return list;
    }

    /** Scrolls the list as a finger would until its last item shows. */
    private static void toBottom(AutoListView list) {
        waitFor(() -> {
            // Each pass scrolls half a screen, then checks whether the last adapter position is
            // visible. The footer is that last position, so the list has truly reached its end.
            list.scrollListBy(list.getHeight() / 2);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
    }

    /** The shown row of record i (the header is item 0). */
    private static View shown(AutoListView list, int i) {
        // Skips the header (+1), then subtracts the first visible position because children are
        // only the rows on screen. Example: after scrolling, first visible position 3 and record 9
        // give item 10, which is child 7.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static int star(View row, int id) {
        // Yields the drawable's source resource id, so stars are compared as ic_star_light or
        // ic_star_dark rather than by pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void commentsShowPhrasesTextTimeAndStars() {
        loggedIn();
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        AutoListView list = list(e, R.id.autolistview_evaluate);
        View first = shown(list, 0);
        assertEquals("准时到达,技术专业,师傅很专业，修得很快", text(first, R.id.tv_lvitsi_info));
        assertEquals(time(1718600000000L, "yyyy-MM-dd HH:mm:ss"), text(first, R.id.tv_lvitsi_time));
        assertEquals(R.mipmap.ic_star_light, star(first, R.id.img_lvitsi_star5));
        assertEquals("技术专业,来得有点晚", text(shown(list, 2), R.id.tv_lvitsi_info));
        assertEquals(R.mipmap.ic_star_dark, star(shown(list, 2), R.id.img_lvitsi_star5));
        assertEquals("准时到达,很满意", text(shown(list, 3), R.id.tv_lvitsi_info));
        // Records 8 and 9 lie below the first screen, so they are scrolled in first. shown() then
        // allows for the new first visible position.
        toBottom(list);
        View row9 = shown(list, 9);
        assertEquals("态度好,下次还找张师傅", text(row9, R.id.tv_lvitsi_info));
        assertEquals(R.mipmap.ic_star_light, star(row9, R.id.img_lvitsi_star5));
        View row8 = shown(list, 8);
        assertEquals("还不错", text(row8, R.id.tv_lvitsi_info));
        assertEquals(R.mipmap.ic_star_dark, star(row8, R.id.img_lvitsi_star5));
    }

    @Test
    public void messagesShowTimeAndContent() {
        loggedIn();
        MyMessageActivity m = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        AutoListView list = list(m, R.id.autolistview_mymessage_essage);
        assertEquals("您有一个新的维修订单，请及时处理", text(shown(list, 0), R.id.tv_listviewimagetimeinfo_mymessage_message));
        assertEquals(time(1718600000000L, "yyyy-MM-dd HH:mm:ss"), text(shown(list, 0), R.id.tv_listviewimagetimeinfo_mymessage_time));
        assertEquals("订单2024060100121已完成，等待客户付款", text(shown(list, 1), R.id.tv_listviewimagetimeinfo_mymessage_message));
    }

    @Test
    public void incomeShowsTotalAndRecords() {
        loggedIn();
        HistoryMoneyActivity h = Robolectric.buildActivity(HistoryMoneyActivity.class).setup().get();
        AutoListView list = list(h, R.id.autolistview_historymoney);
        assertEquals("1020.0元", ((TextView) h.findViewById(R.id.tv_allincome)).getText().toString());
        assertEquals(time(1718600000000L, "yyyy-MM-dd HH:mm"), text(shown(list, 0), R.id.tv_history_money_time));
        assertEquals("+150.00元", text(shown(list, 0), R.id.tv_history_money_amount));
        assertEquals("+200.00元", text(shown(list, 1), R.id.tv_history_money_amount));
    }

    @Test
    public void failedLoadsEndLoadingKeepRowsAndSaySo() {
        loggedIn();
        HistoryMoneyActivity h = Robolectric.buildActivity(HistoryMoneyActivity.class).setup().get();
        AutoListView list = list(h, R.id.autolistview_historymoney);
        // Stopping the server before the next-page request makes that load fail.
        server.stop();
        toBottom(list);
        // Sending SCROLL_STATE_IDLE directly stands in for the finger lifting at the bottom, which
        // is what starts a page load.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForToast("服务器无回应");
        // 12 items are the header, the 10 records of the first page, and the footer. A failed load
        // adds nothing.
        assertEquals(12, list.getCount());
        // Position 11 is the footer. Its text returning to the load-more prompt shows that loading
        // ended despite the failure.
        assertEquals("加载更多", ((TextView) list.getAdapter().getView(11, null, list)).getText().toString());
        // The other two screens also load with the server down, so three failure toasts are
        // counted in all.
        Robolectric.buildActivity(MyMessageActivity.class).setup();
        Robolectric.buildActivity(EvaluateActivity.class).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
    }

    @Test
    public void loadMoreStartsAtListSizeAndShortPageEndsLoading() {
        loggedIn();
        HistoryMoneyActivity h = Robolectric.buildActivity(HistoryMoneyActivity.class).setup().get();
        AutoListView list = list(h, R.id.autolistview_historymoney);
        toBottom(list);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 14 items are the header, 12 records and the footer. The second page therefore brought 2
        // records, fewer than a full page of 10.
        waitFor(() -> list.getCount() == 14);
        // The second /repairer/balance request asks from offset 10, the number of records already
        // in the list.
        assertEquals("10", server.received("/repairer/balance").get(1).get("start"));
        toBottom(list);
        assertEquals("+25.00元", text(shown(list, 11), R.id.tv_history_money_amount));
        TextView footer = (TextView) shown(list, 12);
        assertEquals("没有更多了", footer.getText().toString());
        // Once the short page has ended loading, a further idle event leaves the footer's end text
        // unchanged.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多了", footer.getText().toString());
    }
}
