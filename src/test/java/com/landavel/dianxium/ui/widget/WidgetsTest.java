/*
 * Tests two views with no server. MainTabView has three tabs, and OrderListAdapter turns parsed
 * orders into rows. A plain Activity gives the views their context. assertTabs() checks that just
 * the given tab is selected and that every tab shows its selected or normal icon to match. order()
 * builds the JSON for one order, parsing times in the default time zone, so the adapter's
 * formatted times read back as the strings given.
 */
package com.landavel.dianxium.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavel.dianxium.R;
import com.landavel.dianxium.business.jasondatas.OrderFind;
import com.landavel.dianxium.ui.adapter.OrderListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int img(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void assertTabs(MainTabView bar, int selectedId) {
        int[] ids = {R.id.tab1_order, R.id.tab2_myorder, R.id.tab3_mine};
        int[][] imgs = {{R.mipmap.ic_home_tab_order_normal, R.mipmap.ic_home_tab_order_selected},
                {R.mipmap.ic_home_tab_myorder_normal, R.mipmap.ic_home_tab_myorder_selected},
                {R.mipmap.ic_home_tab_mine_normal, R.mipmap.ic_home_tab_mine_selected}};
        for (int i = 0; i < 3; i++) {
            View tab = bar.findViewById(ids[i]);
            boolean sel = ids[i] == selectedId;
            assertEquals(sel, tab.isSelected());
            assertEquals(imgs[i][sel ? 1 : 0], img(tab, R.id.imgTab));
        }
    }

    @Test
    public void tabBarSelectsOneTabAndReportsIt() {
        MainTabView bar = new MainTabView(activity);
        List<Integer> reported = new ArrayList<>();
        // Every tab the bar reports, whether by click or by SetSecondSelect, is appended here in
        // order.
        bar.SetOnClickCallBack(reported::add);
        assertEquals("我的订单", text(bar.findViewById(R.id.tab2_myorder), R.id.txtTab));

        bar.findViewById(R.id.tab3_mine).performClick();
        assertTabs(bar, R.id.tab3_mine);
        bar.findViewById(R.id.tab1_order).performClick();
        assertTabs(bar, R.id.tab1_order);
        bar.SetSecondSelect();
        assertTabs(bar, R.id.tab2_myorder);
        assertEquals(List.of(R.id.tab3_mine, R.id.tab1_order, R.id.tab2_myorder), reported);
    }

    private static String order(int type, String item, String addr, String begin, String end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // orderId, orderNo and orderType all come from type. Each order has a second item after
        // the named one, and the row title shows only the first.
        return "{\"orderId\":" + type + ",\"orderNo\":\"N" + type + "\",\"orderType\":" + type
                + ",\"dispatchType\":1,\"items\":[{\"itemId\":1,\"itemName\":\"" + item + "\"},"
                + "{\"itemId\":2,\"itemName\":\"其他\"}],\"addr\":\"" + addr + "\",\"addTime\":0,"
                + "\"beginTime\":" + f.parse(begin).getTime() + ",\"endTime\":" + f.parse(end).getTime()
                + ",\"isWarranty\":false}";
    }

    @Test
    public void orderRowsShowTypeTitleAddressAndTime() throws Exception {
        OrderFind find = new OrderFind();
        find.AnalyseJSON("{\"rc\":0,\"orders\":[" + order(1, "空调维修", "西湖区文三路1号", "2024-05-01 09:00", "2024-05-01 11:30")
                + "," + order(2, "旧冰箱回收", "滨江区江南大道2号", "2024-05-02 14:00", "2024-05-02 16:00")
                + "," + order(3, "电梯维保", "上城区3号", "2024-05-03 08:05", "2024-05-03 09:00") + "]}");
        OrderListAdapter adapter = new OrderListAdapter(activity, find.orders);
        assertEquals(3, adapter.getCount());

        View row = adapter.getView(0, null, null);
        assertEquals(R.mipmap.ic_wx, img(row, R.id.img_loli_icon));
        assertEquals("空调维修", text(row, R.id.txt_loli_title));
        assertEquals("维修地址:西湖区文三路1号", text(row, R.id.txt_loli_orderadd));
        // Both times fall on the same day, so the end time appears as hours and minutes only.
        assertEquals("预约时间:2024-05-01 09:00 - 11:30", text(row, R.id.txt_loli_ordertime));

        // Passing row as convertView gets that same view back, rebound to order 2's data.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals(R.mipmap.ic_hs, img(row, R.id.img_loli_icon));
        assertEquals("旧冰箱回收", text(row, R.id.txt_loli_title));
        assertEquals("回收地址:滨江区江南大道2号", text(row, R.id.txt_loli_orderadd));
        assertEquals("预约时间:2024-05-02 14:00 - 16:00", text(row, R.id.txt_loli_ordertime));

        View row3 = adapter.getView(2, null, null);
        assertEquals(R.mipmap.ic_wb, img(row3, R.id.img_loli_icon));
        assertEquals("维保地址:上城区3号", text(row3, R.id.txt_loli_orderadd));

        OrderFind failed = new OrderFind();
        // A nonzero rc with no orders array leaves orders empty, not null, so the adapter counts
        // 0.
        failed.AnalyseJSON("{\"rc\":3}");
        assertEquals(0, new OrderListAdapter(activity, failed.orders).getCount());
    }
}
