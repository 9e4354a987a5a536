/* Stand-in for the Baidu location SDK's LocationClient (a device): once started it delivers one fix on the main
   thread a second later, as a real first fix takes time, from the system property "baidu.location" ("lat,lng",
   default 30.2590,120.1300), with the city of the nearest place in Places. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable fix = () -> {
        String[] latLng = System.getProperty("baidu.location", "30.2590,120.1300").split(",");
        LatLng point = new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
        BDLocation location = new BDLocation(point.latitude, point.longitude, Places.byDistance(point).get(0).city);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignored, so no scan span: one fix per start, where Baidu repeats.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.postDelayed(fix, 1000);
    }

    public void stop() {
        handler.removeCallbacks(fix);
    }
}
