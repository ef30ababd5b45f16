/*
 * Shows a help screen with a map centred on the user's position and an accuracy circle, the
 * reverse-geocoded address, a list of nearby points of interest, and two buttons that dial phone
 * numbers. The location flow starts when the map reports it has loaded, which sets isMapInit and
 * requests a single location fix. A successful fix is kept in personLocation. It drives, in turn,
 * the marker, a camera move, an asynchronous reverse geocode and an asynchronous POI search. Their
 * callbacks fill the address label, may speak it together with the nearest station, and refill the
 * shared poiList shown by the adapter.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.MetroLocation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.Care.adapter.CarePoiSearchAdapter;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPoint;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialCommand;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.MapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.FloatMath;

public class CareHelpActivity extends VoiceBaseActivity implements AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    @BindView(R.id.ml_map)
    MapLayout mapLayout;

    @BindView(R.id.tv_location)
    TextView tvLocation;

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Set only by onMapLoaded. While it is false, placing the marker, moving the camera and the
     * reverse geocode are all skipped.
     */
    private boolean isMapInit = false;

    /**
     * Stays null when the map layout is not initialised or the constructor throws; in that case no
     * address lookup is made.
     */
    private GeocodeSearch geocoderSearch;

    /**
     * Latest successful fix from syncLocation. doSearchQuery and moveToLocation read it without a
     * null check, so they must run only after it is set.
     */
    private MetroLocation personLocation;
    //当前位置marker
    private Marker locMarker;
    // 当前位置半径浮层
    private Circle locationCircle;

    private PoiResult poiResult; // poi返回的结果
    /**
     * Kept so that onPoiSearched can drop results that belong to an older query.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    private CarePoiSearchAdapter adapter;
    /**
     * The same list instance the adapter renders. It is cleared and refilled in onPoiSearched, and
     * the adapter is then notified.
     */
    ArrayList<MapPoint> poiList = new ArrayList<>();
    private String address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_help);
        initView(savedInstanceState);

    }

    /**
     * Each button dials its number through DialCommand and then logs the same analytics event. The
     * dialled number is the only parameter, so the two clicks are told apart by that value.
     */
    @OnClick({R.id.tv_chat_bot, R.id.tv_call_120})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_chat_bot:
                DialCommand hotlineCommand = new DialCommand(baseActivity, "020 96891");
                hotlineCommand.execute();
                Map<String, String> map1 = new HashMap<>();
                map1.put("number", "96891");
                UMengUtils.onEvent("care_help_click", map1);
                break;
            case R.id.tv_call_120:
                DialCommand command = new DialCommand(baseActivity, "120");
                command.execute();
                Map<String, String> map = new HashMap<>();
                map.put("number", "120");
                UMengUtils.onEvent("care_help_click", map);
                break;
            default:
                MLog.empty();
        }
    }


    /**
     * Searches the given city for the listed place categories within a 200 radius of
     * personLocation, asking for at most ten items from the first page; results arrive in
     * onPoiSearched. If the constructor throws while no instance exists yet, the method returns
     * without searching.
     */
    protected void doSearchQuery() {
        query = new PoiSearch.Query("", "娱乐场所|影剧院|综合医院|住宿|公园广场|风景名胜|商务住宅|政府机关|科教文化场所|" +
                "银行|公司|商场|餐厅|加油站|餐饮|快餐厅|咖啡厅|超市|便利店|体育用品店|专卖店|售票处|事务所|生活服务|运动场馆|",
                "广州");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页

        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            MLog.empty();
        }
        if (poiSearch == null) return;
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(personLocation.getLatitude(), personLocation.getLongitude()), 200));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn(); // 异步搜索

    }

    private void initView(Bundle savedInstanceState) {
        mapLayout.onCreate(baseContext, savedInstanceState, this);

        // The geocoder is created only if the map layout reports it is initialised after the call
        // above.
        if (mapLayout.isInit()) {
            try {
                geocoderSearch = new GeocodeSearch(this);
            } catch (AMapException e) {
                MLog.empty();
            }
            if (null != geocoderSearch) {
                geocoderSearch.setOnGeocodeSearchListener(this);
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(baseActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        // The adapter holds poiList itself, so later changes to that list need only
        // notifyDataSetChanged; item clicks do nothing.
        adapter = new CarePoiSearchAdapter(poiList, baseActivity, new CarePoiSearchAdapter.MapSearchListern() {
            @Override
            public void onItemClickListern(int position) {
                MLog.empty();
            }
        });
        rvList.setAdapter(adapter);

        PermissionUtil.checkPermissionGPSForCare(baseActivity);
    }

    /**
     * Requests one location fix. On a missing or failed fix, the camera animates to a fixed point
     * at zoom 13 and nothing else happens. On success, the fix is stored. If the map has loaded,
     * the marker, the camera move and a reverse geocode with radius 200 follow. The POI search
     * runs either way.
     */
    public void syncLocation() {
        AMap aMap = mapLayout.getAMap();
        if (aMap == null) return;

        MetroApp.getAppUtil().startAMapOnce(amap -> {
            MLog.i("gzMetro", "定位返回");
            if (amap == null || amap.getErrorCode() != 0) {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(23.097703, 113.384796), 13f, 0, 0)));
                return;
            }
            personLocation = amap;
            if (isMapInit) {
                addLocationMarker(personLocation);
                moveToLocation();
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(personLocation.getLatitude(), personLocation.getLongitude()), 200, "autonavi");
                if (geocoderSearch != null) {
                    geocoderSearch.getFromLocationAsyn(query);
                }
            }
            doSearchQuery();
        }, false);

    }

    /**
     * Centres the map on personLocation, then picks a zoom from the adjusted accuracy: the smaller
     * the radius, the closer the zoom. For example, an adjusted accuracy of 150 falls in the
     * second band and gives zoom 17, while 400 or more gives 15.
     */
    private void moveToLocation() {
        AMap aMap = mapLayout.getAMap();
        if (aMap == null) return;
        if (isMapInit) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(personLocation.getLatitude(), personLocation.getLongitude())));
            float accuracy = beautyAccuracy(personLocation.getAccuracy()); // 改善精度
            int zoomLevel;
            if (accuracy < 100) {
                zoomLevel = 18;
            } else if (accuracy < 200) {
                zoomLevel = 17;
            } else if (accuracy < 400) {
                zoomLevel = 16;
            } else {
                zoomLevel = 15;
            }
            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    /**
     * 添加当前位置标识
     */
    private void addLocationMarker(MetroLocation location) {
        // Null or failed fixes are ignored. The previous marker and circle are removed first, so
        // repeated fixes leave one of each on the map. The circle radius is the adjusted accuracy,
        // drawn as a translucent fill with a faint white outline.
        AMap aMap = mapLayout.getAMap();
        if (aMap == null) return;
        if (location == null || location.getErrorCode() != 0) return;
        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        float accuracy = beautyAccuracy(location.getAccuracy()); // 改善精度

        if (locMarker != null) locMarker.destroy();
        if (locationCircle != null) locationCircle.remove();

        locMarker = addMarker(locationLatLng, aMap);

        CircleOptions options = new CircleOptions().center(locationLatLng)
                .fillColor(Color.argb(50, 66, 135, 255)).radius(accuracy)
                .strokeColor(Color.argb(50, 255, 255, 255)).strokeWidth(1f);
        locationCircle = aMap.addCircle(options);
    }

    /**
     * Renders a 22dp ImageView of the locked-GPS drawable into a bitmap icon. The 0.5/0.5 anchor
     * puts the centre of the icon on the position.
     */
    private Marker addMarker(LatLng targetLatLng, AMap aMap) {
        ImageView override = new ImageView(baseActivity);
        override.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dip2px(22), CommonUtils.dip2px(22)));
        override.setScaleType(ImageView.ScaleType.FIT_XY);
        override.setImageDrawable(getResources().getDrawable(R.drawable.navi_map_gps_locked));
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(override);

        return aMap.addMarker(new MarkerOptions().position(targetLatLng)
                .icon(icon).anchor(.5f, .5f));
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "爱心求助";
    }

    @Override
    protected String setAutoPlayText() {
        return "";
    }

    @Override
    protected int backId() {
        return 0;
    }

    /**
     * The list is cleared before the result is examined, so any failure leaves it empty. Only code
     * 1000 with a non-null result whose query equals the latest one is copied in, with each
     * PoiItem wrapped in a MapPoint, and the list becomes visible once it has items. A null result
     * shows a no-data toast, and any other code shows the code itself. In every case the adapter
     * is refreshed at the end.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        poiList.clear();
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem poiItem : poiItems) {
                            poiList.add(new MapPoint(poiItem));
                        }
                        rvList.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Toast.show(baseActivity, "对不起，没有搜索到相关数据！");
            }
        } else {
            Toast.show(baseActivity, rCode);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        MLog.empty();
    }

    /**
     * Adjusts the accuracy radius in three bands. Values under 100 come back unchanged. From 100
     * up to 1100, the value goes to FloatMath.divide with a divisor built from the accuracy. From
     * 1100 up, the divisor is the constant 3. The result feeds both the zoom choice and the circle
     * radius.
     */
    private float beautyAccuracy(float accuracy) {

        if (accuracy < 100) {
            return accuracy;
        } else if (accuracy < 1100) {
            return FloatMath.divide(accuracy, FloatMath.add(1, FloatMath.divide(FloatMath.reduce(accuracy, 100), 500)));
        } else {
            return FloatMath.divide(accuracy, 3);
        }
    }

    /**
     * Entry point of the location flow. The flag must be set before syncLocation, so that its
     * callback places the marker and starts the reverse geocode.
     */
    @Override
    public void onMapLoaded() {
        isMapInit = true;
        syncLocation();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 with a formatted address updates the label. Then, if the voice setting is
        // 1, it speaks the address, the nearest-station fragment and a prompt to choose a way of
        // asking for help.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress();
                tvLocation.setText("当前位置:" + address);
                if (CareSettingUtils.getVoiceAuto() == 1) {
                    tts("您目前位于" + address + "，" + setLocationText() + "请选择您的求助方式 ");
                }
            }
        }
    }

    /**
     * Builds a speech fragment about the first station returned by filterNearbyStations. It
     * returns an empty string when there is no valid fix, no station, an empty Chinese name, or a
     * distance over 5000 metres. The fragment ends with a comma so it fits between the address and
     * the closing prompt.
     */
    private String setLocationText() {
        if (personLocation != null && personLocation.getErrorCode() == 0) {
            // The provider names only label these Location objects; distanceTo uses just their
            // coordinates.
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLongitude(personLocation.getLongitude());
            location.setLatitude(personLocation.getLatitude());
            location.setAltitude(personLocation.getAltitude());
            location.setAccuracy(personLocation.getAccuracy());
            ArrayList<Station> nearStations = new StationUtils().filterNearbyStations(location);
            if (nearStations != null && nearStations.size() > 0) {
                if (!TextUtils.isEmpty(nearStations.get(0).getNameCN())) {
                    Location gpsLocation = new Location(LocationManager.GPS_PROVIDER);
                    gpsLocation.setLatitude(nearStations.get(0).getLatitude());
                    gpsLocation.setLongitude(nearStations.get(0).getLongitude());
                    // distanceTo gives metres as a float, and the cast truncates it; for example,
                    // 1234.8 becomes 1234.
                    int distance = (int) gpsLocation.distanceTo(location);
                    if (distance > 5000) {
                        return "";
                    } else {
                        return "距离最近的地铁站为" + nearStations.get(0).getNameCN() + "、距离为" + distance + "米，";
                    }
                }
            }
        }
        return "";
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        MLog.empty();
    }

}
