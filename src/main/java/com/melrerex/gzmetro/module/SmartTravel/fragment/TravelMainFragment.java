/*
 * Drives the trip-planning home screen. It shows a map with the user's position, start and end
 * fields for a route search, and a grid of services at the metro station nearest the user. A
 * location fix from syncLocation is drawn on the map and moves the camera, but only after
 * onMapLoaded has set isMapInit. The same fix refills whichever point field still shows the
 * current-location label, and goes to setLocationText, which picks the nearest station, loads its
 * categories from the local database and fetches its services into the shared serviceList. Points
 * are set through setInputData, which runs a line search when both are present and a search is
 * requested. Home and company shortcuts read points cached by TravelSpUtils, fetched from the
 * server after login and saved through addCollectionPoint, while picker, login and collection
 * screens report back through onActivityResult.
 */
package com.melrerex.gzmetro.module.SmartTravel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.MetroLocation;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.activity.CollectionActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.LineSearchActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.PoiSearchActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.TravelListActivity;
import com.melrerex.gzmetro.module.SmartTravel.adapter.TravelServiceListAdapter;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionLine;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionPoint;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelService;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.melrerex.gzmetro.module.StationInfo.activity.DevicesActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.view.MapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the map-loaded listener so that map work waits for onMapLoaded; onCreateView hands
 * this fragment to mapLayout as that listener.
 */
public class TravelMainFragment extends BaseFragment implements AMap.OnMapLoadedListener {


    @BindView(R.id.ml_mapview)
    MapLayout mapLayout;


    @BindView(R.id.tv_location_near)
    TextView tvLocationNear;

    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    @BindView(R.id.iv_more)
    ImageView ivMore;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.view_outside)
    View vOutSide;

    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;

    @BindView(R.id.ll_to_agree)
    LinearLayout llToAgree;

    @BindView(R.id.tv_travel)
    TextView tvTravel;

    @BindView(R.id.ll_search)
    LinearLayout llSearch;


    /**
     * Task that animates a circle; onDestroy cancels and clears it together with mTimer.
     */
    private TimerTask mTimerTask;

    /**
     * Set by onMapLoaded and cleared by onDestroyView; while false, camera moves and marker
     * drawing are skipped.
     */
    private boolean isMapInit=false;
    /**
     * Becomes true once a logged-in collection fetch has started, so the home and company buttons
     * trigger the server fetch only the first time.
     */
    private boolean hasInitCollection=false;
    private boolean isVisable = false;

    /**
     * setInputData keeps both points equal to the tags of tvStart and tvEnd; search passes them on
     * as they are, null included.
     */
    private LocationBean startPoint;//起点

    private LocationBean endPoint;//终点

    /**
     * Last successful fix; it is only assigned when the error code is 0, but it stays null until
     * the first one, so readers still check for null.
     */
    private MetroLocation personLocation;

    /**
     * 地图上的点
     */
    private Marker markerMy;
    private Circle accuracyCircle;
    private Circle scaleCircle;

    /**
     * Only one marker and one accuracy circle are on the map at a time; addLocationMarker removes
     * the old pair before adding a new one.
     */
    private Marker locMarker;

    /**
     * Timestamp shared with circleTask, which measures elapsed time from it and resets it each
     * cycle.
     */
    private long start;

    /**
     * Categories present at nowStation; getStationService keeps a numeric-category service only
     * when its id is here, so this must be loaded before that call.
     */
    private List<Category> mCategoryList;

    private ArrayList<TravelService> serviceList=new ArrayList<>();
    /**
     * Station whose services are shown. It starts as an empty Station, so the name comparison in
     * setLocationText works before the first fix, and late service responses are checked against
     * its id.
     */
    private Station nowStation=new Station();

    TravelServiceListAdapter adapter;
    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read.
     */
    public static TravelMainFragment newInstance() {
        TravelMainFragment fragment = new TravelMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(R.layout.view_st_travel_main, inflater, container);
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        View viewTransparent = view.findViewById(R.id.view_top);
        ViewGroup.LayoutParams layoutParams = viewTransparent.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        viewTransparent.setLayoutParams(layoutParams);


        // The first location request is made from onMapLoaded, not from here.
        mapLayout.onCreate(getActivity(), savedInstanceState, this);
        changMapView();

        // Starts with the current-location label, which syncLocation looks for when deciding to
        // fill startPoint from the next fix.
        tvStart.setText("我的位置");
        // An empty flag only refreshes the cached home and company points, and only when logged
        // in; nothing is selected.
        initCollectionPoint("");
        // Creates the adapter that getStationService notifies, so it has to exist before a
        // location result reaches that method.
        initView();
        return view;
    }

    private void initView() {
        // Routes a tapped service by category id. A numeric id opens the device list for
        // nowStation and that category. The STATION-INFO marker clears both route stations and
        // opens the line and station page. Any other id opens a map keyword search, centred on
        // nowStation's longitude and latitude, through a view intent.
        adapter=new TravelServiceListAdapter(serviceList, getActivity(), pos -> {
            // Ignores negative positions reported by the adapter.
            if (pos < 0) return;
            TravelService service = serviceList.get(pos);
            if(CommonUtils.isNumber(service.getCategoryId())) {
                Intent intent = new Intent(getActivity(), DevicesActivity.class);
                intent.putExtra("stationid", nowStation.getStationId());
                intent.putExtra("categoryid", Integer.parseInt(service.getCategoryId()));
                startActivity(intent);
            }else if(CommonUtils .equals("STATION-INFO",service.getCategoryId())){
                MetroApp.getAppUtil().setToStation(null);
                MetroApp.getAppUtil().setFromStation(null);
                Intent temp = new Intent(MetroApp.getAppInstance(), NewLineStationActivity.class);
                startActivity(temp);
            }else {
                String url = "https://uri.amap.com/search?keyword=" + service.getKeyword() + "&center=" + nowStation.getLongitude() +","+nowStation.getLatitude();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));//url为要跳转的网址
                startActivity(intent);
            }
        });
        // Four services per grid row.
        rvList.setLayoutManager(new GridLayoutManager(getActivity(),4));
        rvList.setAdapter(adapter);


        tvTravel.setVisibility(View.VISIBLE);
    }



    /**
     * 获取当前车站的服务设备类目
     *
     * @param stationId
     */
    public List<Category> getStationCategory(int stationId) {
        // Gathers the category id of every service device and every device at the station;
        // duplicate ids do no harm below, because the match loop breaks on the first hit.
        ArrayList<Integer> temp=new ArrayList<>();

        List<ServiceDevice> devices = LogicControl.getServiceDeviceWithStationId(stationId);
        if(devices!=null&&devices.size()>0){
            for (ServiceDevice d:devices
                 ) {
                temp.add(Integer.valueOf(d.getCategoryId()));
            }
        }

        List<Device> stationDevices = LogicControl.getDeviceWithStationId(stationId);
        if(stationDevices!=null&&stationDevices.size()>0){
            for (Device d:stationDevices
            ) {
                temp.add(Integer.valueOf(d.getCategoryId()));
            }
        }

        ArrayList<Category> categories=new ArrayList<>();

        // The candidates are all categories of type device and of type service_device; a null or
        // empty lookup adds nothing.
        List<Category> tpCategories = LogicControl.getCategoryWithType("device");
        if(tpCategories!=null&&tpCategories.size()!=0)
            categories.addAll(tpCategories);

        tpCategories = LogicControl.getCategoryWithType("service_device");
        if(tpCategories!=null&&tpCategories.size()!=0)
            categories.addAll(tpCategories);

        // Keeps each candidate whose id occurs in temp, in candidate order. For example, ids [3,
        // 3, 7] against categories 3, 5, 7 give 3 and 7. A station with no devices yields an empty
        // list, never null.
        ArrayList<Category> tpx=new ArrayList<>();
        for (Category tp:categories
             ) {
            for (int i:temp
                 ) {
                if(tp.getCategoryId()==i){
                    tpx.add(tp);
                    break;
                }
            }

        }
        return tpx;
    }






    @Override
    public void onStart() {
        super.onStart();
        // Checks GPS permission every time the fragment starts.
        PermissionUtil.checkPermissionGPS(getActivity());
    }



    @OnClick({R.id.view_outside,R.id.btn_to_agree,R.id.btn_search,R.id.iv_more,R.id.iv_refresh,R.id.tv_travel,R.id.tv_start,R.id.tv_end,R.id.iv_exchange, R.id.ic_relocation, R.id.ic_collection,R.id.tv_home,R.id.tv_company,R.id.iv_approval_number})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                search();
                break;
            case R.id.btn_to_agree:
                startActivity(new Intent(getActivity(), AgreementActivity.class));
                break;
            case R.id.iv_exchange:
                // Swaps start and end without starting a search.
                setInputData(this.endPoint,this.startPoint ,false);
                break;
            case R.id.ic_collection:
                Intent intent3 = new Intent(getActivity(), CollectionActivity.class);
                // Started on the activity, so Android delivers the result to the activity's
                // onActivityResult with this request code.
                getActivity().startActivityForResult(intent3, Code.Request.TRAVEL_COLLECTION);
                break;
            case R.id.tv_start:
                Intent searchStart = new Intent(this.getActivity(), PoiSearchActivity.class);
                Bundle bundleStart = new Bundle();
                // The flag tells the picker which field it fills; onActivityResult reads the
                // chosen place from the point extra under FOR_START_CODE.
                bundleStart.putInt("map_search_flag", Contract.MAP_START_POINT);
                searchStart.putExtras(bundleStart);
                getActivity().startActivityForResult(searchStart, Contract.FOR_START_CODE);
                break;
            case R.id.tv_end:
                Intent searchEnd = new Intent(this.getActivity(), PoiSearchActivity.class);
                Bundle bundleEnd = new Bundle();
                bundleEnd.putInt("map_search_flag", Contract.MAP_END_POINT);
                searchEnd.putExtras(bundleEnd);
                getActivity().startActivityForResult(searchEnd, Contract.FOR_END_CODE);
                break;
            case R.id.ic_relocation:
                MLog.i("gznet","使用定位4");
                syncLocation(true);
                break;
            case R.id.iv_refresh:
                // Shows the pending text, then asks for a fresh fix with the animation flag set.
                tvLocationNear.setText("定位中...");
                MLog.i("gznet","使用定位3");
                syncLocation(true);
                break;
            case R.id.iv_more:
                // Toggles the service grid and its dimming overlay. While the grid is open the
                // search bar has zero elevation; when closed it gets 2 dp elevation and 1 dp
                // translation back.
                if(rvList.getVisibility()==View.VISIBLE){

                    rvList.setVisibility(View.GONE);
                    vOutSide.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        llSearch.setElevation(CommonUtils.dip2px(2));
                        llSearch.setTranslationZ(CommonUtils.dip2px(1));
                    }


                }else{
                    rvList.setVisibility(View.VISIBLE);
                    vOutSide.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        llSearch.setElevation(CommonUtils.dip2px(0));
                        llSearch.setTranslationZ(CommonUtils.dip2px(0));
                    }
                }
                break;
            case R.id.view_outside:
                // A tap on the overlay closes the grid the same way the more button does.
                rvList.setVisibility(View.GONE);
                vOutSide.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    llSearch.setElevation(CommonUtils.dip2px(2));
                    llSearch.setTranslationZ(CommonUtils.dip2px(1));
                }
                break;
            case R.id.tv_travel:
                getActivity().startActivity(new Intent(getActivity(), TravelListActivity.class));
                break;
            case R.id.tv_home:
                // Home needs a login. If the collection has not been fetched yet, the fetch runs
                // with the home flag and its onFinish calls selectHome, so the first tap both
                // loads and selects.
                if(!UserLoginInfoUtil.isLogined()){
                    getActivity(). startActivityForResult(new Intent(getActivity(),LoginActivity.class),Code.Request.LOGIN);
                    return;
                }
                if(!hasInitCollection){
                    initCollectionPoint("home");
                    return;
                }

                selectHome();

                break;
            case R.id.tv_company:
                if(!UserLoginInfoUtil.isLogined()){
                    getActivity(). startActivityForResult(new Intent(getActivity(),LoginActivity.class),Code.Request.LOGIN);
                    return;
                }
                // Same flow as home, using the company flag and selectCompany.
                if(!hasInitCollection){
                    initCollectionPoint("company");
                    return;
                }

                selectCompany();

                break;
            case R.id.iv_approval_number:
                // The approval dialog needs the map instance, so nothing is shown before the map
                // exists.
                AMap amap = mapLayout.getAMap();
                if (amap != null) {
                    DialogUtils.showAmapApproval(getActivity(), amap);
                }
                break;

            default:
                break;
        }
    }

    private void selectHome() {
        // Reads the cached home point from JSON. A missing entry, or a zero longitude or latitude,
        // counts as unset: a hint is shown and the picker opens with the collect-point flag under
        // POI_HOME. Otherwise the point becomes the end and a search runs from the current start.
        LocationBean homePoint = JSONUtil.toBean(TravelSpUtils.getString("key_collect_point_home", ""), LocationBean.class);
        if(homePoint==null||homePoint.getLongitude()==0||homePoint.getLatitude()==0){
            Toast.show(getActivity(),"请设置家的地址");
            Intent searchEnd = new Intent(this.getActivity(), PoiSearchActivity.class);
            Bundle bundleEnd = new Bundle();
            bundleEnd.putInt("map_search_flag", Contract.MAP_COLLECT_POINT);
            searchEnd.putExtras(bundleEnd);
            getActivity().startActivityForResult(searchEnd, Code.Request.POI_HOME);
        }else {
            setInputData(startPoint,homePoint,true);
        }
    }

    private void selectCompany() {
        // Mirrors selectHome, using the company key and POI_COMPANY.
        LocationBean companyPoint = JSONUtil.toBean(TravelSpUtils.getString("key_collect_point_company", ""), LocationBean.class);
        if(companyPoint==null||companyPoint.getLongitude()==0||companyPoint.getLatitude()==0){
            Toast.show(getActivity(),"请设置公司的地址");
            Intent searchEnd = new Intent(this.getActivity(), PoiSearchActivity.class);
            Bundle bundleEnd = new Bundle();
            bundleEnd.putInt("map_search_flag", Contract.MAP_COLLECT_POINT);
            searchEnd.putExtras(bundleEnd);
            getActivity().startActivityForResult(searchEnd, Code.Request.POI_COMPANY);
        }else {
            setInputData(startPoint,companyPoint,true);
        }
    }

    private void initCollectionPoint(final String flag) {
        // Logged out: returns without setting hasInitCollection, so the next home or company tap
        // tries again after login.
        if(!UserLoginInfoUtil.isLogined()){
            return;
        }
        // Set before the reply arrives, so those taps do not start a second fetch.
        hasInitCollection=true;
        new NoUtils.Builder().setUserid(UserLoginInfoUtil.getUserId()).send(ApiService.URL_GET_COLLECTION_LOCATION, null, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, String jsonObject) {
                super.onSucceed(what, jsonObject);
                // Only entries tagged home or company are cached; other tags in the list are
                // ignored.
                List<CollectionPoint> locationList =new Gson().fromJson(jsonObject, new TypeToken<List<CollectionPoint>>() {}.getType());
                if(locationList!=null&& locationList.size()>0){
                    for (CollectionPoint point : locationList) {
                        if(CommonUtils.equals(point.getTag(),"home")){
                            TravelSpUtils.setHome(point);
                        }
                        if(CommonUtils.equals(point.getTag(),"company")){
                            TravelSpUtils.setCompany(point);
                        }
                    }
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Runs the selection the tap asked for once the request finishes; the empty flag
                // selects nothing.
                switch (flag){
                    case "home":
                        selectHome();
                        break;
                    case "company":
                        selectCompany();
                        break;
                    default:
                        break;
                }
            }
        });
    }



    private void search() {
        // Sends both points, either of which may be null, to the line search under FOR_LINE.
        Intent intent2 = new Intent(this.getActivity(), LineSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("start", this.startPoint);
        bundle.putParcelable("end", this.endPoint);
        intent2.putExtras(bundle);
        this.getActivity().startActivityForResult(intent2, Contract.FOR_LINE);
    }

    /**
     * Stores both points and mirrors each onto its text view as text and tag; a null point clears
     * its field. A search runs only when isReq is true and both points are set, which is why the
     * swap button passes false.
     */
    private void setInputData(LocationBean startPoint, LocationBean endPoint, boolean isReq) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        try {
            this.tvStart.setText(startPoint == null ? "" : startPoint.getName());
            this.tvStart.setTag(this.startPoint);

            this.tvEnd.setText(this.endPoint == null ? "" : this.endPoint.getName());
            this.tvEnd.setTag(this.endPoint);
            if (this.startPoint != null && this.endPoint != null&&isReq) {
                search();
            }
        } catch (NullPointerException e) {
            // A NullPointerException thrown while updating the views is logged rather than
            // rethrown.
            MLog.exception(e);
        }
    }


    private void moveToLocation() {
        // Before onMapLoaded the camera is left alone; onMapLoaded calls this again once a fix
        // exists.
        if(!isMapInit){
            return;
        }
        AMap amap = mapLayout.getAMap();
        if(personLocation!=null&&personLocation.getErrorCode()==0&&amap!=null ) {
            amap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(personLocation.getLatitude(), personLocation.getLongitude())));
            // Zoom follows the shrunk accuracy radius: under 100 gives 18, under 200 gives 17,
            // under 400 gives 16, and anything else 15. A raw accuracy of 600 shrinks to 300, so
            // the zoom is 16.
            float accuracy = beautyAccuracy(personLocation.getAccuracy());
            int zoom=15;
            if (accuracy < 100) {
                zoom=18;
            } else if (accuracy < 200) {
                zoom=17;
            } else if (accuracy < 400) {
                zoom=16;
            } else if (accuracy < 800) {
                zoom=15;

            }
            amap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    /**
     * 同步定位信息 绘制图标 找到周边地铁站 初始化地铁站+类目信息
     *
     * @param isShowAnima
     */
    public void syncLocation(final boolean isShowAnima) {
        // isShowAnima is only passed through to startAMapOnce; the callback below handles the
        // single result.
        MetroApp.getAppUtil().startAMapOnce(location -> {
                MLog.i("gzMetro","定位返回");
                // A null fix or a non-zero error code leaves personLocation at its previous value.
                if(location!=null&&location.getErrorCode()==0) {
                    personLocation = location;

                    if (isMapInit) {
                        moveToLocation();
                        addLocationMarker(location);
                    }

                    // A field still showing the current-location label is rebuilt from the new
                    // coordinates and address, so a later search uses the latest position. A field
                    // holding a picked place is left alone.
                    if (CommonUtils.equals(tvStart.getText().toString(), "我的位置")) {

                    tvStart.setText("我的位置");
                    startPoint = new LocationBean(location.getLatitude(), location.getLongitude(), "我的位置", "",location.getAddress());
                    tvStart.setTag(startPoint);
                }



                if (CommonUtils.equals(tvEnd.getText().toString(), "我的位置")) {
                    tvEnd.setText("我的位置");
                    endPoint = new LocationBean(location.getLatitude(), location.getLongitude(), "我的位置", "",location.getAddress());
                    tvEnd.setTag(endPoint);
                }

                }else {
                    // On failure the camera animates to a fixed default centre at zoom 13. If
                    // there is no map instance, the callback returns here and the nearby-station
                    // text is not updated.
                    AMap amap = mapLayout.getAMap();
                    if (amap == null) {
                        return;
                    }

                    CameraPosition mCameraPosition = new CameraPosition(new LatLng(23.097703, 113.384796), 13, 0, 0);
                    amap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                }

                // setLocationText reads personLocation, so after a failed fix it still works from
                // the previous good fix if one exists.
                setLocationText();
        },isShowAnima);


    }



    private void setLocationText() {
        if(personLocation!=null&&personLocation.getErrorCode()==0) {

            // Copies the fix into a platform Location so StationUtils can filter stations by it
            // and distanceTo can measure metres.
            Location userLocation = new Location(LocationManager.NETWORK_PROVIDER);
            userLocation.setLongitude(personLocation.getLongitude());
            userLocation.setLatitude(personLocation.getLatitude());
            userLocation.setAltitude(personLocation.getAltitude());
            userLocation.setAccuracy(personLocation.getAccuracy());

            StationUtils stationUtils=new StationUtils();

            ArrayList<Station> stations = stationUtils.filterNearbyStations(userLocation);

            // The first returned station is treated as the nearest. A null or empty list, or a
            // blank name, shows the not-found text instead.
            if(stations!=null&&stations.size()>0&&!TextUtils.isEmpty(stations.get(0).getNameCN())){


                Location station = new Location(LocationManager.GPS_PROVIDER);

                station.setLatitude(stations.get(0).getLatitude());
                station.setLongitude(stations.get(0).getLongitude());

                // A station more than 5000 m away counts as none nearby: the service button is
                // hidden and refresh is shown.
                if(station.distanceTo(userLocation) > 5000){
                    ivMore.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.VISIBLE);
                    tvLocationNear.setText("附近没有地铁站");
                    return;
                }

                String tp = stations.get(0).getNameCN();

                // If the station name is unchanged and the label already contains the
                // metro-station word, categories load only if missing and services are refetched
                // only if the list is empty, which avoids a request on every fix. Otherwise
                // nowStation changes and categories then services are reloaded, in that order,
                // because the service filter needs the categories.
                if(CommonUtils.equals(nowStation.getNameCN(),tp)&&tvLocationNear.getText().toString().contains("地铁站")) {
                    if(mCategoryList==null){
                        mCategoryList = getStationCategory(nowStation.getStationId());
                    }else {
                        if(serviceList.size()==0){
                            getStationService(nowStation.getStationId());
                        }
                    }
                }else {
                    nowStation = stations.get(0);
                    mCategoryList = getStationCategory(nowStation.getStationId());
                    getStationService(nowStation.getStationId());
                }

                // The fixed prefix is nine characters long, so the colour, 1.2x size and bold
                // spans cover indexes 9 to 9 plus the name length; a three-character name is
                // styled over 9 to 12.
                SpannableString msp = new SpannableString("离您最近的地铁站是"+stations.get(0).getNameCN());
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), 9, tp.length()+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new RelativeSizeSpan(1.2f), 9, tp.length()+9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new StyleSpan(Typeface.BOLD),9, tp.length()+9,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLocationNear.setText(msp);

                // With a station shown, the more button replaces refresh; every failure branch
                // does the reverse.
                ivRefresh.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
            }
            else{
                ivMore.setVisibility(View.GONE);
                ivRefresh.setVisibility(View.VISIBLE);
                tvLocationNear.setText("未查询到附近的地铁站");
            }

        }else {
            // Reached when no fix has ever succeeded.
            ivMore.setVisibility(View.GONE);
            ivRefresh.setVisibility(View.VISIBLE);
            tvLocationNear.setText("定位失败，请检查网络和GPS定位是否打开");
        }
    }

    private void getStationService(int station) {

        String url=ApiService.URL_GET_STAION_SERVICE;
        // Sends the user id and the station id as a string.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userid", UserLoginInfoUtil.getUserId());
        paramMap.put("appstationid", station+"" );
        // The list is cleared before the request and refilled in place, because the adapter holds
        // this same list. It must never be reassigned. The adapter is notified on clear and on success.
        serviceList.clear();
        adapter.notifyDataSetChanged();
        new NoUtils.Builder().send(url, paramMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, String jsonObject) {
                super.onSucceed(what, jsonObject);
                // Drops a reply for a station that is no longer nowStation, so a slow reply for an
                // earlier station cannot overwrite the current grid.
                if (station != nowStation.getStationId()) {
                    return;
                }
                // Cleared again because another reply may have filled the list since the request
                // was sent.
                serviceList.clear();
                List<TravelService> serviceJsons = new Gson().fromJson(jsonObject, new TypeToken<List<TravelService>>() {}.getType());
                if(serviceJsons!=null&&serviceJsons.size()>0){
                    for (int i = 0; i < serviceJsons.size(); i++) {
                        TravelService service=serviceJsons.get(i);
                        try {
                            // A numeric category id is kept only if mCategoryList contains it. A
                            // non-numeric or null id, such as the STATION-INFO entry handled by
                            // the click listener, makes parseInt throw, and that service is always
                            // kept.
                            int tp = Integer.parseInt(service.getCategoryId());
                            for (Category category : mCategoryList) {
                                if (category.getCategoryId() == tp) {
                                    serviceList.add(service);
                                    break;
                                }
                            }

                        }catch (NumberFormatException e){
                            serviceList.add(service);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map, then stops the animation task and the timer; the timer cancel is
        // wrapped so that any failure there is only logged.
        if (mapLayout != null) {
            mapLayout.onDestroy();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            mTimer.cancel();
        } catch (Throwable t) {
            MLog.exception(t);
        }
    }

    @Override
    public void onMapLoaded() {
        // From this point on, the map may be moved and drawn on.
        isMapInit=true;
        MLog.i("mlog_gzNetWork", "onMapLoaded");
        // A fix that arrived before the map loaded is drawn now, without requesting a new one.
        if(personLocation!=null){
            addLocationMarker( personLocation) ;
            moveToLocation();
            return;
        }

        // No fix yet: one is requested, and meanwhile the camera animates to the fixed default
        // centre at zoom 13 until the callback moves it.
        syncLocation(false);

        AMap amap = mapLayout.getAMap();
        if (amap == null) {
            return;
        }
        CameraPosition mCameraPosition = new CameraPosition(new LatLng(23.097703, 113.384796), 13, 0, 0);
        amap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));



    }

    private void addCollectionPoint(final CollectionPoint location){
        String url=ApiService.URL_ADD_COLLECTION_LOCATION;
        // A raw map is used because coordinates go in as numbers alongside strings.
        Map paramMap = new HashMap<String, Object>();
        paramMap.put("userid", UserLoginInfoUtil.getUserId());
        paramMap.put("name", location.getName());
        paramMap.put("address", location.getAddress());
        paramMap.put("longitude", location.getLongitude());
        paramMap.put("latitude", location.getLatitude());
        paramMap.put("tag", location.getTag());

        new NoUtils.Builder().send(url, paramMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                // The progress dialog assumes the host is UIMainActivity; onFinish closes it.
                super.onStart(what);
                ((UIMainActivity)getActivity()).openProgress("");
            }

            @Override
            public void onSucceed(int what, String jsonObject) {
                super.onSucceed(what, jsonObject);

                // The returned locationId is set on the point before it is cached, so the cached
                // entry carries the id that onActivityResult checks. The point then becomes the
                // end point and a search runs.
                Map<String ,Object> maps = JSONUtil.toMap(jsonObject);
                String locationId = (String) maps.get("locationId");
                location.setLocationId(locationId);
                if(CommonUtils.equals(location.getTag(),"home")){
                    TravelSpUtils.setHome(location);
                    setInputData(startPoint,new LocationBean(location),true);
                }else if(CommonUtils.equals(location.getTag(),"company")){
                    TravelSpUtils.setCompany(location);
                    setInputData(startPoint,new LocationBean(location),true);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                ((UIMainActivity)getActivity()).closeProgress();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapLayout != null) {
            mapLayout.onDestroyView();
        }
        // Cleared so that a later fix does not move or draw on a destroyed map until onMapLoaded
        // runs again.
        isMapInit = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored entirely, including the result-code check further down.
        if(data==null){
            return;
        }
        switch(requestCode) {


            case Contract.FOR_START_CODE: {
                if(data.getExtras()!=null) {
                    // The picker returns its choice under point; the new start is applied and a
                    // search runs if an end is already set.
                    startPoint = data.getExtras().getParcelable("point");
                    setInputData(startPoint, endPoint,true);
                }
            }
            break;
            case Contract.FOR_END_CODE: {
                if(data.getExtras()!=null) {
                    endPoint = data.getExtras().getParcelable("point");

                    setInputData(startPoint, endPoint,true);
                }
            }
            break;
            case Code.Request.POI_HOME:
            case Code.Request.POI_COMPANY: {
                // Builds the collection point from the cached entry with the same tag, or from a
                // new one. It takes the coordinates from the pick, the fixed home or company name,
                // and the picked place's real name as the address.
                LocationBean point = data.getParcelableExtra("point");

                if(point!=null){
                    String tag = requestCode==Code.Request.POI_COMPANY?"company":"home";


                    CollectionPoint obj = JSONUtil.toBean(TravelSpUtils.getString(CommonUtils.equals(tag,"home")?"key_collect_point_home":"key_collect_point_company", ""), CollectionPoint.class);
                    if(obj==null){
                        obj=new CollectionPoint();
                    }
                    obj.setLongitude(point.getLongitude());
                    obj.setLatitude(point.getLatitude());
                    obj.setName(CommonUtils.equals(tag,"home")?"家":"公司");
                    obj.setAddress(point.getNameReal());
                    obj.setTag(tag);
                    // Only a point without a locationId is passed to addCollectionPoint, which
                    // caches it and starts a search.
                    if(TextUtils.isEmpty(obj.getLocationId()))
                    addCollectionPoint(obj);
                }
            }
            break;
            case Code.Request.LOGIN:{
                // After a successful login, the cached home and company points are refreshed
                // without selecting one.
                if(resultCode==Code.Result.SUCCESS) {
                        initCollectionPoint("");
                    }
            }
            break;
        }

        // Checked whatever the request code: a result code of 4 with a LINE extra replaces both
        // points with the collected line's ends and starts a search.
        switch(resultCode) {
            case 4: {
                if(data.getExtras()!=null) {
                    CollectionLine collectionLine=data.getExtras().getParcelable("LINE");
                    if(collectionLine!=null) {
                        startPoint = new LocationBean(collectionLine.getStartLatitude(), collectionLine.getStartLongitude(), collectionLine.getStartName(), "");
                        endPoint = new LocationBean(collectionLine.getEndLatitude(), collectionLine.getEndLongitude(), collectionLine.getEndName(), "");

                        setInputData(startPoint, endPoint, true);
                    }
                }
            }
            break;
        }
    }

    private void addLocationMarker(MetroLocation location) {
        AMap amap = mapLayout.getAMap();
        if (amap == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The circle uses the shrunk accuracy as its radius, not the raw value.
        final float r = location.getAccuracy();

        float accuracy =beautyAccuracy(r);

        // Removes the previous marker and circle first, so repeated fixes do not stack on the map.
        if (locMarker != null) {
            locMarker.destroy();
        }
        if(accuracyCircle!=null){
            accuracyCircle.remove();

        }

        locMarker = addMarker(latLng, amap);
        accuracyCircle = amap.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(50, 66, 135, 255))
                .radius(accuracy).strokeColor(Color.argb(50, 255, 255, 255)).strokeWidth(1));

    }

    /**
     * Shrinks large accuracy radii for display. Below 100 the value is kept. From 100 up to 1100
     * it is divided by (r - 100) / 500 + 1, so 600 becomes 600 / 2 = 300 and 1099 becomes about
     * 367. From 1100 up it is divided by 3, so 1500 becomes 500. The result rises with r and has
     * no jumps.
     */
    private float beautyAccuracy(float r) {
        float bottom=100;
        float result;
        if(r<bottom){
            result=r;
        }else {
            float step;
            if(r<bottom+1000) {
                step = (r - bottom) / 500 + 1;
            }else
                step =3;
            result=r/step;
        }
        return result;
    }

    private Marker addMarker(LatLng latLng, AMap amap) {
        // Turns a 22 dp location drawable into a bitmap for the marker, anchored at its centre so
        // the icon sits on the fix.
        ImageView view=new ImageView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dip2px(22), CommonUtils.dip2px(22)));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.navi_map_gps_locked));

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        return amap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f));
    }

    private final Interpolator interpolator = new LinearInterpolator();
    private Timer mTimer = new Timer();


    public void Scalecircle(Circle circle) {
        // Schedules circleTask on mTimer with no delay, ticking every 30 ms.
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 1000);
        mTimer.schedule(mTimerTask, 0, 30);
    }

    private class circleTask extends TimerTask {

        /**
         * Grows a circle outward from the radius it had at construction, which is read once into
         * max.
         */
        private long duration = 1000;
        private Circle circle;
        private double max;

        public circleTask(Circle ovalMeterBean, long duration) {
            start = SystemClock.uptimeMillis();
            this.circle = ovalMeterBean;
            this.max = ovalMeterBean.getRadius();
            if (duration > 0)
                this.duration = duration;

        }

        @Override
        public void run() {
            try {
                // at is the elapsed time measured in durations. With the linear interpolator the
                // radius is (1 + at) * max, so after 500 ms of a 1000 ms duration it is 1.5 * max.
                // Once at passes 2 the shared start is reset, so the radius cycles from max up to
                // about 3 * max.
                float at = (float) (SystemClock.uptimeMillis() - start)
                        / duration;

                double now = 1 + interpolator.getInterpolation(at);

                circle.setRadius(now * max);
                if (at > 2) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable t) {
                MLog.exception(t);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the map. Showing it again resumes the map, redraws the point fields
        // without searching and requests a fresh fix.
        isVisable = !hidden;
if(hidden){
        if (mapLayout != null) {
            mapLayout.onPause();
    }
}else {
    changMapView();

        setInputData(startPoint, endPoint, false);
    MLog.i("gznet","使用定位1");
    syncLocation(false);
}
    }



    private void changMapView() {
        // The agreement prompt stays visible until privacy is accepted. The map is resumed on
        // every call: at creation, on resume and when the fragment is shown.
        if (MetroApp.hasAgreePrivacy()) {
            llToAgree.setVisibility(View.GONE);
        } else {
            llToAgree.setVisibility(View.VISIBLE);
        }
        if (mapLayout != null) {
            mapLayout.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        changMapView();

    }
}
