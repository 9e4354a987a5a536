/* Stand-in for the Baidu map SDK's BaiduMap: keeps location data, status, overlays and listener; a status update
   reports onMapStatusChangeFinish only when it moves the target. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MyLocationData locationData;
    private MapStatus status;
    private final List<MarkerOptions> overlays = new ArrayList<>();
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    /** The location layer is not drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    /**
     * Applies at once with no animation, unlike Baidu, and never calls onMapStatusChangeStart or
     * onMapStatusChange.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLng old = status == null ? null : status.target;
        status = new MapStatus(update.target, update.zoom != null ? update.zoom : status != null ? status.zoom : 12f);
        if (listener != null && (old == null || old.latitude != update.target.latitude
                || old.longitude != update.target.longitude)) {
            listener.onMapStatusChangeFinish(status);
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
