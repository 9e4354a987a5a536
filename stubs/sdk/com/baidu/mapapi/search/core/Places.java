/* Stand-in data for the Baidu location and search stand-ins: the places they know (杭州市 and 宁波市, which the
   backend stand-in serves, and 上海市, which it does not). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Places {
    private static final List<PoiInfo> ALL = Arrays.asList(
            place("浙江大学玉泉校区", "杭州市西湖区浙大路38号", "杭州市", 30.2636, 120.1236),
            place("杭州植物园", "杭州市西湖区桃源岭1号", "杭州市", 30.2560, 120.1250),
            place("黄龙体育中心", "杭州市西湖区黄龙路1号", "杭州市", 30.2690, 120.1380),
            place("西湖文化广场", "杭州市下城区中山北路581号", "杭州市", 30.2770, 120.1690),
            place("武林广场", "杭州市下城区武林广场1号", "杭州市", 30.2740, 120.1640),
            place("天一广场", "宁波市海曙区中山东路188号", "宁波市", 29.8700, 121.5540),
            place("宁波大学", "宁波市江北区风华路818号", "宁波市", 29.9080, 121.6330),
            place("宁波火车站", "宁波市海曙区南站东路1号", "宁波市", 29.8640, 121.5420),
            place("人民广场", "上海市黄浦区人民大道120号", "上海市", 31.2320, 121.4750),
            place("东方明珠", "上海市浦东新区世纪大道1号", "上海市", 31.2400, 121.4990));

    private Places() {
    }

    private static PoiInfo place(String name, String address, String city, double lat, double lng) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.address = address;
        poi.city = city;
        poi.location = new LatLng(lat, lng);
        return poi;
    }

    /** All places, nearest to point first. */
    public static List<PoiInfo> byDistance(final LatLng point) {
        List<PoiInfo> list = new ArrayList<>(ALL);
        list.sort(Comparator.comparingDouble(poi -> {
            double dy = poi.location.latitude - point.latitude;
            double dx = (poi.location.longitude - point.longitude) * Math.cos(Math.toRadians(point.latitude));
            return dx * dx + dy * dy;
        }));
        return list;
    }

    /** The places of city whose name contains keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo poi : ALL) {
            if (poi.city.equals(city) && poi.name.contains(keyword)) {
                list.add(poi);
            }
        }
        return list;
    }
}
