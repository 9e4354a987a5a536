/*
 * Drives the map position picker against the test backend: each test opens the activity, waits for
 * the city list and the first location fix to fill the nearby list, then checks the rows, the
 * search and a pick. A pick in a served city ends the screen with result code 4 and the place as a
 * serializable "poi" extra. A pick whose city is outside service is refused with a toast, and the
 * screen stays open. The "baidu.location" system property moves the reported position, so it is
 * cleared in finally to keep the default position for later tests.
 */
package com.landavel.dianxium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.landavel.dianxium.ui.adapter.AddressInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class GetMapPositionActivityTest extends AppTestBase {
    /**
     * Waits for the city list reply (cityGet non-null), then advances the main looper one second
     * of virtual time so the first fix scheduled on it is delivered, then waits for more than one
     * nearby row, since the tests read rows 0 and 1.
     */
    private GetMapPositionActivity open() {
        GetMapPositionActivity map = Robolectric.buildActivity(GetMapPositionActivity.class).setup().get();
        ListView nearby = map.findViewById(R.id.lv_gmp_position);
        waitFor(() -> map.cityGet != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first fix
        waitFor(() -> nearby.getCount() > 1);
        return map;
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the list's children, so rows
     * that are not laid out on screen can be read too; returns the row's name text.
     */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.txt_litu_name)).getText().toString();
    }

    @Test
    public void nearbyAndSearchListsAndPickReturnsPoi() {
        GetMapPositionActivity map = open();
        ListView nearby = map.findViewById(R.id.lv_gmp_position), search = map.findViewById(R.id.lv_search);
        assertEquals("杭州植物园", row(nearby, 0));
        assertEquals("浙江大学玉泉校区", row(nearby, 1));

        ((SearchView) map.findViewById(R.id.sv_search)).setQuery("广场", false);
        waitFor(() -> search.getCount() == 2);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_sl).getVisibility());
        assertEquals("西湖文化广场", row(search, 0));
        assertEquals("武林广场", row(search, 1));

        // Picking nearby row 1 must finish the screen with result 4 and hand back that row's place
        // with city id 1.
        nearby.performItemClick(null, 1, 1);
        assertEquals(4, shadowOf(map).getResultCode());
        AddressInfo poi = (AddressInfo) shadowOf(map).getResultIntent().getSerializableExtra("poi");
        assertEquals("浙江大学玉泉校区", poi.name);
        assertEquals("1", poi.cityId);
        assertTrue(map.isFinishing());
    }

    @Test
    public void cityListThatIsNoJsonIsACommunicationFault() {
        // The city list reply is a non-JSON body here, so the parse fails and the toast names the
        // reply as unparsable.
        server.answerRaw("/city/get", "<html>busy</html>");
        Robolectric.buildActivity(GetMapPositionActivity.class).setup();
        waitForToast("服务器通信异常:应答无法解析");
    }

    @Test
    public void placeInCityOutsideServiceIsRefused() {
        // Moves the position to a point whose first nearby row is 人民广场, in a city the app does not
        // serve; the finally block clears it so it cannot leak into other tests in the same JVM.
        System.setProperty("baidu.location", "31.2320,121.4750");
        try {
            GetMapPositionActivity map = open();
            ListView nearby = map.findViewById(R.id.lv_gmp_position);
            assertEquals("人民广场", row(nearby, 0));
            nearby.performItemClick(null, 0, 0);
            waitForToast("城市超出服务范围");
            assertFalse(map.isFinishing());
        } finally {
            System.clearProperty("baidu.location");
        }
    }
}
