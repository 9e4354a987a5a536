/*
 * Lets the user pick a place on a map and hands it back to the calling activity. Location updates
 * start at creation. The first fix centres the map and starts a reverse geocode, whose nearby POIs
 * fill the lower list, and each later pan that moves the centre repeats that geocode. Typing in
 * the search view runs a POI search within one city that fills a second list. Tapping an entry in
 * either list puts the chosen AddressInfo on the launching intent, sets result code 4 and
 * finishes. An entry whose city id is "0" is refused instead, which includes every entry built
 * while the server's city list has not loaded.
 */
package com.landavel.dianxium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landavel.dianxium.business.jasondatas.CityGet;
import com.landavel.dianxium.ui.adapter.AddressInfo;
import com.landavel.dianxium.ui.adapter.AddressInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class GetMapPositionActivity extends Activity {
    MapView              mMapView  = null;
    BaiduMap             mBaiduMap = null;

    /**
     * Backing list of the nearby adapter; each reverse geocode clears and refills this same
     * object, so the adapter and the click handler index the same entries.
     */
    List<AddressInfo>    lstAddressInfo;
    AddressInfoAdapter   adapter;
    /**
     * Backing list of the search adapter, refilled in place by each POI search result.
     */
    List<AddressInfo>    lstSearchAddressInfo;
    AddressInfoAdapter   searchAdapter;

    GeoCoder             mSearch   = null;
    LocationClient       mLocClient= null;
    /**
     * Only the first location fix recentres the map and starts a reverse geocode; later fixes
     * update only the location layer.
     */
    boolean              isFirstLoc = true;
    LinearLayout         ll_back;
    LinearLayout         ll_sl;
    SearchView           sv_search;
    ListView             lv_gmp_position;//定位后，参照物的信息
    ListView             lv_search;//查找的信息

    /**
     * The launching intent is reused as the result intent; while it is null, list taps neither
     * return a result nor finish.
     */
    Intent               intentFromApplyMaseterView;

    /**
     * Assigned before the null check in the listener, so a null fix clears it and the search falls
     * back to the default city.
     */
    BDLocation           curlocation   = null;
    /**
     * Last map centre, set by the first fix and by each finished map move; a finished move is
     * geocoded only when its centre differs from this.
     */
    LatLng               ll = null;
    private PoiSearch    mPoiSearch    = null;
    /**
     * Filled asynchronously by getCityGet, and only by a reply whose rc is 0; until then getCityId
     * returns 0.
     */
    CityGet              cityGet       = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TAG", "GetMapPositionActivity on Create");
        // The map SDK is initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_get_map_position);
        intentFromApplyMaseterView = getIntent();

        // loadView must run before loadEvent, which registers listeners on the location client,
        // geocoder and POI search that loadView creates, then starts location.
        loadBack();
        loadView();
        loadEvent();
    }

    private void loadBack() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finish();
            }
        });
    }

    private void loadView() {
        // The city list request is sent first, so its reply can arrive while the map is still
        // locating.
        getCityGet();
        ll_sl = (LinearLayout) findViewById(R.id.ll_sl);
        sv_search = (SearchView) findViewById(R.id.sv_search);
        lv_search = (ListView) findViewById(R.id.lv_search);
        sv_search.setIconifiedByDefault(false);
        sv_search.setSubmitButtonEnabled(false);
        sv_search.setQueryHint("查找小区/大厦/学校等");
        //设置SearchView里面的文本显示
        int search_textid = sv_search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) sv_search.findViewById(search_textid);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14);//sp

        //初始化检索对象
        mPoiSearch = PoiSearch.newInstance();
        lstSearchAddressInfo = new ArrayList<>();
        searchAdapter = new AddressInfoAdapter(this,lstSearchAddressInfo);
        lv_search.setAdapter(searchAdapter);//地址列表

        lv_gmp_position = (ListView) findViewById(R.id.lv_gmp_position);
        lstAddressInfo = new ArrayList<>();
        adapter = new AddressInfoAdapter(this,lstAddressInfo);
        lv_gmp_position.setAdapter(adapter);//地址列表


        //获取地图控件的引用
        mMapView = (MapView) findViewById(R.id.baidump_gmp_mv);
        //得到地图对象
        mBaiduMap = mMapView.getMap();
        //定位对象
        mLocClient = new LocationClient(getApplicationContext());
        //搜索对象
        mSearch = GeoCoder.newInstance();
    }

    private void loadEvent() {
        //定位
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Every fix, the first included, is stored for onQueryTextChange to read the city
                // from.
                curlocation = bdLocation;
                // map view 销毁后不在处理新接收的位置
                if (bdLocation == null || mMapView == null) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                // 此处设置方向信息，顺时针0-360
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                if (isFirstLoc) {
                    isFirstLoc = false;
                    //获取经纬度
                    ll = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Zoom 18 shows the streets near the fix. When the animation ends,
                    // onMapStatusChangeFinish runs, and if its centre equals ll it skips a second
                    // geocode.
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    //反Geo搜索
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(ll));
                }
            }
        });
        //搜索
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(GetMapPositionActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                } else {
                    // On success, the old overlay is replaced by one marker at the found place,
                    // the map is centred there and the coordinates are shown.
                    mBaiduMap.clear();
                    mBaiduMap.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation())
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_place)));
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(geoCodeResult
                            .getLocation()));
                    String strInfo = String.format("纬度：%f 经度：%f",
                            geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
                    Toast.makeText(GetMapPositionActivity.this, strInfo, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(GetMapPositionActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // City of the geocoded centre; every nearby entry takes its city id from this, not
                // from each POI's own city.
                String curCity = reverseGeoCodeResult.getAddressDetail().city;
                Log.i("DDXTAG", "地图取得的curCity为:" + curCity);
                mBaiduMap.clear();
                mBaiduMap.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_place)));
                // Recentering here also ends in onMapStatusChangeFinish, which compares the new
                // centre with ll before geocoding again.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult
                        .getLocation()));
                List<PoiInfo> lstPoInfo = reverseGeoCodeResult.getPoiList();

                // A null POI list leaves the earlier entries in place. Otherwise they are replaced
                // by at most 10: 25 POIs show the first 10, 3 POIs show all 3.
                if(lstPoInfo != null) {
                    int maxShow = 10;
                    int showSum = Math.min( maxShow,lstPoInfo.size() );

                    lstAddressInfo.clear();
                    for(int i = 0; i < showSum; i++) {
                        PoiInfo poi = lstPoInfo.get(i);

                        AddressInfo addInfo = new AddressInfo(poi.name, poi.address);
                        addInfo.lat = poi.location.latitude + "";
                        addInfo.lon = poi.location.longitude + "";
                        // Gives "0" for every entry while cityGet is still null.
                        addInfo.cityId = getCityId(curCity)+"";

                        lstAddressInfo.add( addInfo );
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
        //地图状态变化通知
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Fires after every pan or animation, including the first-fix animation. Each one
                // drops the overlay and marks the new centre; only a centre that moved triggers a
                // new reverse geocode, which refills the nearby list. A centre that the geocode
                // result itself set is not searched again, so the two do not call each other
                // without end.
                mBaiduMap.clear();
                LatLng target = mapStatus.target;
                if(target != null) {
                    // Exact double comparison; with ll still null, as before the first fix, any
                    // finished move counts as moved.
                    boolean moved = ll == null || target.latitude != ll.latitude || target.longitude != ll.longitude;
                    // ll is updated even when the centre did not move, so the next comparison uses
                    // the newest centre.
                    ll = target;
                    mBaiduMap.addOverlay(new MarkerOptions().position(ll)
                            .icon(BitmapDescriptorFactory.fromResource( R.mipmap.ic_map_place ) ));
                    if (moved) mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(ll));
                }
            }
        });
        lv_gmp_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the backing list directly, which matches the rows because
                // the adapter shows this same list.
                AddressInfo addressInfo = lstAddressInfo.get(i);

                // A city id of "0" is treated as outside the service range; this includes every
                // entry built before the city list loaded.
                if("0".equals(addressInfo.cityId)){
                    Toast.makeText(GetMapPositionActivity.this,"城市超出服务范围",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if(intentFromApplyMaseterView != null) {
                        Log.i("TAG", "GetMapPosition传入Intent不为空");
                        Intent intent = intentFromApplyMaseterView;
                        // Sent under the key "poi" with result code 4; the caller reads these
                        // back, so both must change together.
                        intent.putExtra("poi", addressInfo);
                        setResult(4, intent);
                        finish();
                    }
                }
            }
        });

        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Only a null result or RESULT_NOT_FOUND shows a toast; errors other than these,
                // NO_ERROR and AMBIGUOUS_KEYWORD change nothing and leave the old list.
                if (poiResult == null
                        || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(GetMapPositionActivity.this, "未找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

                    List<PoiInfo> lstPoInfo = poiResult.getAllPoi();
                    if(lstPoInfo != null) {
                        int maxShow = 20;
                        // The cap of 20 matches the page capacity requested in onQueryTextChange.
                        int showSum = Math.min( maxShow,lstPoInfo.size() );
                        lstSearchAddressInfo.clear();
                        for(int i = 0; i < showSum; i++) {
                            PoiInfo poi = lstPoInfo.get(i);

                            AddressInfo addInfo = new AddressInfo(poi.name, poi.address);
                            addInfo.lat = poi.location.latitude + "";
                            addInfo.lon = poi.location.longitude + "";
                            // Unlike the nearby list, each search hit looks up its city id from
                            // its own POI city.
                            addInfo.cityId = getCityId(poi.city)+"";

                            lstSearchAddressInfo.add( addInfo );
                        }

                        searchAdapter.notifyDataSetChanged();
                    }

                } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

                    // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

        });


        sv_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //提交按钮点击后的响应
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Searching already runs on each text change, so submit adds nothing and returning
                // false leaves it to the default handling.
                return false;
            }
            //文字变化时
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("DDXTAG", newText);
                // Only the panel's visibility depends on whether the text is empty; the search
                // below runs for every change, empty text included.
                if(newText.isEmpty() || newText.length() == 0 ){
                    //文本内容为空时
                    ll_sl.setVisibility(View.GONE);
                }else{
                    ll_sl.setVisibility(View.VISIBLE);
                }

                // Fallback city, used until a fix that carries a non-empty city name has been
                // received.
                String cityName = "杭州市";
                if(curlocation != null){
                    String locationCityName = curlocation.getCity();
                    if(locationCityName != null && !locationCityName.isEmpty() && locationCityName.length() > 0){
                        cityName = locationCityName;
                        Log.i("TAG", "locationCityName:" + locationCityName);
                    }
                }
                // Each change starts a new asynchronous search; its result arrives in
                // onGetPoiResult, which replaces the search list.
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(cityName)
                        .keyword(newText)
                        .pageCapacity(20));
                return false;
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same checks and result as a tap on the nearby list, but taken from the search
                // results.
                AddressInfo addressInfo = lstSearchAddressInfo.get(i);

                if("0".equals(addressInfo.cityId)){
                    Toast.makeText(GetMapPositionActivity.this,"城市超出服务范围",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if(intentFromApplyMaseterView != null) {
                        Log.i("TAG", "GetMapPosition传入Intent不为空");
                        Intent intent = intentFromApplyMaseterView;
                        intent.putExtra("poi", addressInfo);
                        setResult(4, intent);
                        finish();
                    }
                }
            }
        });

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        initLocation();
        // Starts only after the listener is registered, the location layer is on and initLocation
        // has set the options, so the first fix goes through all of them.
        mLocClient.start();
    }

    private void initLocation() {
        // With a scan span of 1000 ms, fixes keep arriving every second until onDestroy stops the
        // client; only the first one moves the map.
        LocationClientOption option = new LocationClientOption();
        // 打开高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为1000ms
        option.setScanSpan(1000);
        // Address data lets curlocation.getCity() supply the city for the POI search.
        option.setIsNeedAddress(true);
        // 可选，设置是否使用gps
        option.setOpenGps(true);
        // 可选，设置是否当GPS有效时输出GPS结果
        option.setLocationNotify(true);
        // 可选，设置是否在stop的时候杀死定位SDK的进程
        option.setIgnoreKillProcess(false);
        // 可选，设置是否忽略缓存异常
        option.SetIgnoreCacheException(false);
        // 可选，设置是否允许模拟GPS
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocClient.setLocOption(option);
    }



    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The MapView is torn down after the location client is stopped and the location layer is
        // off, so no new fix is drawn on it.
        mMapView.onDestroy();
        mMapView = null;
        mSearch.destroy();
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The MapView is kept in step with the activity lifecycle through onResume, onPause and
        // onDestroy.
        super.onResume();
        // activity 恢复
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停
        mMapView.onPause();
    }

    private void getCityGet(){
        // The request is posted with empty parameters; only the reply decides what cityGet holds.
        RequestParams params = new RequestParams();

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send( HttpRequest.HttpMethod.POST, "http://203.0.113.10:81/city/get", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("DDXTAG", responseInfo.result);
                        CityGet cityGet1 = com.landavel.dianxium.business.HttpUtils.fromJson(responseInfo, CityGet.class, this);
                        if (cityGet1 == null) return;   // 空的或无法解析的应答已按通信异常处理
                        // Only rc 0 replaces cityGet; any other code shows the message mapped from
                        // it and leaves an earlier list, if any, in place.
                        if(cityGet1.rc == 0){
                            cityGet = cityGet1;
                        }else{
                            Toast.makeText(GetMapPositionActivity.this, com.landavel.dianxium.business.HttpUtils.GetReCode( cityGet1.rc ),
                                    Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure shows the exception message and leaves cityGet
                        // unchanged, so city ids stay 0 if no list was loaded.
                        Toast.makeText(GetMapPositionActivity.this, "服务器通信异常:" + e.getMessage(),
                                Toast.LENGTH_SHORT ).show();
                    }
                });
    }
    /**
     * Returns 0 while the city list is not loaded, otherwise what getCityIdFromName gives for the
     * name; callers turn it into a string and compare it with "0".
     */
    private long getCityId(String curCity){
        long cityId = 0;
        if(cityGet != null){
            cityId = cityGet.getCityIdFromName(curCity);
        }
        return cityId;
    }
}
