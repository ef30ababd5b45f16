/*
 * Shows one bus or walking route, passed in through the launching Intent, as a map overlay plus a
 * step list in a bottom sheet, and lets a logged-in user add the route to, or remove it from,
 * their saved navigations and trips. onCreate sets up the map layout and views, then initView
 * reads the start, end and path extras, builds the matching overlay and posts a handler message
 * that fills the list and header text. The overlay is drawn either at once or later in
 * onMapLoaded, depending on the shared isMapInit flag. initData fetches the user's saved
 * navigations and trips so that each button shows an add or remove state, with the server id
 * stored in the button's tag. A button click reads that tag to choose between an add request and a
 * delete request.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.WalkPath;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.module.SmartTravel.adapter.BusSegmentListAdapter;
import com.melrerex.gzmetro.module.SmartTravel.adapter.WalkSegmentListAdapter;
import com.melrerex.gzmetro.module.SmartTravel.map.BusRouteOverlay;
import com.melrerex.gzmetro.module.SmartTravel.map.WalkRouteOverlay;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionLine;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelBean;
import com.melrerex.gzmetro.module.SmartTravel.service.TravelRemindService;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.melrerex.gzmetro.module.common.utils.AMapUtil;
import com.melrerex.gzmetro.module.common.utils.ViewUtils;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.MapLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.FloatMath;

import org.json.JSONObject;

/**
 * Implements AMap.OnMapLoadedListener so that onMapLoaded can draw the route once the map is
 * ready; the activity itself is handed to mapLayout.onCreate in initUI.
 */
public class NavigationDetailActivity extends BaseActivity implements AMap.OnMapLoadedListener {
    /**
     * Intent extra keys. Callers put two LocationBean parcelables under STRAT_POINT and END_POINT
     * and a BusPath or WalkPath under BUS_PATH or WALK_PATH; when both paths are present, initView
     * uses the bus path.
     */
    public static final String STRAT_POINT = "start";
    public static final String END_POINT = "end";
    public static final String BUS_PATH = "bus_path";
    public static final String WALK_PATH = "walk_path";

    private BottomSheetBehavior bottomSheetBehavior;
    private BusSegmentListAdapter mBusSegmentListAdapter;
    private BusRouteOverlay mBusrouteOverlay;
    private ListView stepListView;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llBottomSheet;
    private BusPath busPath;
    private WalkPath walkPath;
    /**
     * Set only from the Intent extras in initView; the sync methods, addCollection and addTravel
     * read them directly, so they are expected to be present whenever those run.
     */
    private LocationBean mStartPoint;
    private LocationBean mEndPoint;
    private WalkRouteOverlay mWalkRouteOverlay;
    private WalkSegmentListAdapter mWalkSegmentListAdapter;

    @BindView(R.id.btn_add_travel)
    Button btnAddTravel;

    @BindView(R.id.btn_add_collection)
    Button btnAddCollection;

    @BindView(R.id.ml_map)
    MapLayout mapLayout;
    /**
     * Becomes true only in onMapLoaded. initView checks it to decide whether to draw a freshly
     * built overlay right away or leave the drawing to onMapLoaded, so the overlay is drawn
     * whichever of the two runs last.
     */
    boolean isMapInit = false;

    /**
     * These message codes are also stored in NAVIGAYION_STATION to record which kind of route is
     * on screen.
     */
    private static final int SET_BUS_LIST_DATA = 11;
    private static final int SET_WALK_LIST_DATA = 12;

    /**
     * Copies of the user's saved navigations and trips from the server; each successful fetch
     * clears and refills them before the buttons are synced.
     */
    private ArrayList<CollectionLine> collectionLineList = new ArrayList<>();
    private ArrayList<TravelBean> travelList = new ArrayList<>();
    /**
     * Stays 0 until the handler processes a list message, then holds SET_BUS_LIST_DATA or
     * SET_WALK_LIST_DATA; the relocation click reads it to pick which overlay to zoom, and does
     * nothing while it is still 0.
     */
    private int NAVIGAYION_STATION = 0;
    /**
     * Created on the thread that builds the activity, so its messages run on that thread's looper
     * after the current callback returns; the list and header are therefore filled after onCreate
     * finishes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_BUS_LIST_DATA:
                    // The mode is recorded here, when the list is actually built, rather than in
                    // initView.
                    NAVIGAYION_STATION = SET_BUS_LIST_DATA;
                    mBusSegmentListAdapter = new BusSegmentListAdapter(
                            NavigationDetailActivity.this,
                            busPath.getSteps(),stepListView);
                    stepListView.setAdapter(mBusSegmentListAdapter);
                    mBusSegmentListAdapter.notifyDataSetChanged();
                    // Runs after setAdapter so that it works with the adapter just installed.
                    ViewUtils.getTotalHeightofListView(stepListView,0);
                    tvTitle.setText(getBusPathTitle(busPath));
                    tvContent.setText(getBusPathDes(busPath));
                    break;

                case SET_WALK_LIST_DATA:
                    NAVIGAYION_STATION = SET_WALK_LIST_DATA;
                    mWalkSegmentListAdapter = new WalkSegmentListAdapter(
                            NavigationDetailActivity.this,
                            walkPath.getSteps());
                    stepListView.setAdapter(mWalkSegmentListAdapter);
                    mWalkSegmentListAdapter.notifyDataSetChanged();
                    ViewUtils.getTotalHeightofListView(stepListView,0);
                    tvTitle.setText(getWalkPathTitle(walkPath));
                    // A walking route has no description line, so the content text is cleared.
                    tvContent.setText("");
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_map);
        // initUI must run first because initView uses mapLayout and the list, title and sheet
        // views that initUI sets up.
        initUI(savedInstanceState);
        initView();
    }

    //控件初始化操作
    private void initUI(Bundle savedInstanceState){
        // Gives the map layout the saved state and this activity; initView later asks mapLayout
        // for its MapView and AMap and stops early if either is null.
        mapLayout.onCreate(baseContext, savedInstanceState,this);
        llBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        stepListView = (ListView) findViewById(R.id.lv_map_step);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);

        // Empty-string tags mean "not saved yet", so onClick sends add requests until a sync or a
        // server response stores an id in the tag.
        btnAddCollection.setTag("");
        btnAddTravel.setTag("");
    }

    //初始化地图界面数据显示
    private void initView(){
        final MapView mapView = mapLayout.getMapView();
        final AMap aMap = mapLayout.getAMap();
        // When the map is missing, nothing else is set up: no extras are read, no bottom sheet
        // callback is attached and no user data is fetched.
        if (aMap == null || mapView == null){
            return;
        }

        if (getIntent() !=null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            mStartPoint = intent.getExtras().getParcelable(STRAT_POINT);
            mEndPoint = intent.getExtras().getParcelable(END_POINT);
            busPath = intent.getExtras().getParcelable(BUS_PATH);
            walkPath = intent.getExtras().getParcelable(WALK_PATH);
        }

        // The dialog's confirm action finishes the activity, but execution continues here; both
        // overlay branches below need both endpoints, so no overlay is built, while the bottom
        // sheet setup and initData still run.
        if (mStartPoint == null || mEndPoint == null){
            DialogUtils.showTipsDialog(this, getString(R.string.dialog_tips),
                    "传入参数不正确", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationDetailActivity.this.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MLog.empty();
                        }
                    }, false);
        }

        // The bus path is checked before the walk path, so a bus path wins when both extras are
        // set. initView is called only from onCreate, so the existing overlay checked on the next
        // line is normally still null.
        if (busPath != null && mStartPoint != null && mEndPoint != null){
            if (mBusrouteOverlay != null){
                mBusrouteOverlay.removeFromMap();
            }
            mBusrouteOverlay = new BusRouteOverlay(this, aMap, busPath,
                    mStartPoint.getLatLonPoint(), mEndPoint.getLatLonPoint());
            // Filling the list goes through the handler, so it happens after the overlay object
            // exists but outside this call.
            handler.sendEmptyMessage(SET_BUS_LIST_DATA);
            // If the map has already loaded, the overlay is drawn and framed now; otherwise
            // onMapLoaded draws it later.
            if (isMapInit && mBusrouteOverlay != null){
                mBusrouteOverlay.addToMap();
                mBusrouteOverlay.zoomToSpan();
            }
        }else if (walkPath != null && mStartPoint != null && mEndPoint != null){
            if (mWalkRouteOverlay != null){
                mWalkRouteOverlay.removeFromMap();
            }
            mWalkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                    mStartPoint.getLatLonPoint(), mEndPoint.getLatLonPoint());
            // Same deferred list filling as the bus branch, using the walk message code.
            handler.sendEmptyMessage(SET_WALK_LIST_DATA);
            if (isMapInit && mWalkRouteOverlay != null){
                mWalkRouteOverlay.addToMap();
                mWalkRouteOverlay.zoomToSpan();
            }
        }

        // The sheet view must already be found by initUI before BottomSheetBehavior.from is called
        // on it.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                MLog.empty();
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // In BottomSheetBehavior, slideOffset runs from 0 at the collapsed position up to
                // 1 when fully expanded, and below 0 toward hidden. Positive offsets are scaled
                // against the full sheet height and negative ones against the peek height.
                float translation = 0;
                if (slideOffset > 0){
                    translation = FloatMath.multiply(bottomSheet.getHeight(), slideOffset);
                }else {
                    translation = FloatMath.multiply(bottomSheetBehavior.getPeekHeight(), slideOffset);
                }
                // A negative result resets the map's offset. Results from 0 up to 70dp shift the
                // map up by that amount. Larger results make no call, so the map keeps its last
                // offset. Example: if 70dp is 210px, a translation of 100px lifts the map 100px,
                // while 300px leaves it where the last call put it.
                if (translation < 0){
                    mapView.setTranslationY(0);
                }else if (translation <= CommonUtils.dip2px(70)){
                    mapView.setTranslationY(-translation);
                }
            }
        });

        // Runs last and returns at once for users who are not logged in, so the buttons then keep
        // their initial add state.
        initData();
    }

    /**
     * A saved entry matches when both its start and end coordinates pass isSame against this
     * route's endpoints. Each match calls setCollectionStatus, so with duplicates the last match's
     * id ends up in the tag; when nothing matches, the button is reset to the add state.
     */
    private void syncCollectionStatus(){
        boolean isHave = false;
        if (collectionLineList.size() > 0){
            for (CollectionLine data:collectionLineList){
                if (mStartPoint.isSame(data.getStartLatitude(),data.getStartLongitude())
                        && mEndPoint.isSame(data.getEndLatitude(),data.getEndLongitude())){
                    setCollectionStatus(data.getNavigationId());
                    isHave = true;
                }
            }
        }

        if (!isHave){
            setCollectionStatus("");
        }
    }

    /**
     * A null or empty id gives the blue "add to favorites" look with an empty tag. Any other id
     * gives the red "remove" look and stores the id in the tag, which onClick later passes to
     * deleteCollection.
     */
    private void setCollectionStatus(String navigationId){
        if (TextUtils.isEmpty(navigationId)){
            btnAddCollection.setText("加入收藏");
            btnAddCollection.setBackground(getResources().getDrawable(R.drawable.bkg_arc_blue_3dp));
            btnAddCollection.setTag("");
        }else {
            btnAddCollection.setText("移除收藏");
            btnAddCollection.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red_3dp));
            //有navigationId，改为移除收藏状态
            btnAddCollection.setTag(navigationId);
        }
    }

    /**
     * Same pattern for trips: an empty tripId means the add state, and a non-empty one is kept in
     * the tag for deleteTravel.
     */
    private void setTravelStatus(String tripId){
        if (TextUtils.isEmpty(tripId)){
            btnAddTravel.setText("加入行程");
            btnAddTravel.setBackground(getResources().getDrawable(R.drawable.bkg_arc_blue_3dp));
            btnAddTravel.setTag("");
        }else{
            btnAddTravel.setText("移除行程");
            btnAddTravel.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red_3dp));
            btnAddTravel.setTag(tripId);
        }
    }

    /**
     * Matches trips by start and end coordinates just as syncCollectionStatus does; with several
     * matches the last tripId wins, and with none the button is reset.
     */
    private void syncTravelStatus(){
        boolean isHave = false;
        if (travelList.size() > 0){
            for (TravelBean data:travelList){
                if (mStartPoint.isSame(data.getStartLatitude(),data.getStartLongitude())
                        && mEndPoint.isSame(data.getEndLatitude(),data.getEndLongitude())){
                    setTravelStatus(data.getTripId());
                    isHave = true;
                }
            }
        }

        if (!isHave){
            setTravelStatus("");
        }
    }

    /**
     * Sends two independent requests one after the other, each with its own progress open and
     * close, and their replies may arrive in either order. onActivityResult also calls this after
     * a successful login so the buttons reflect the newly logged-in user.
     */
    private void initData(){
        if (!UserLoginInfoUtil.isLogined()){
            return;
        }

        //获取我的导航
        new NoUtils.Builder()
                .setUserid(UserLoginInfoUtil.getUserId())
                .send(ApiService.URL_GET_COLLECTION_NAVIGATION, null, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        // Clearing first keeps a repeat fetch, such as the one after login, from
                        // doubling the list.
                        collectionLineList.clear();
                        // The response string is parsed as a JSON array of CollectionLine. An
                        // empty or null result skips syncCollectionStatus, so the button keeps its
                        // current state.
                        ArrayList list = new Gson().fromJson(response, new TypeToken<List<CollectionLine>>(){}.getType());
                        if (list != null && list.size() > 0){
                            collectionLineList.addAll(list);
                            syncCollectionStatus();
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });

        //获取我的行程
        new NoUtils.Builder()
                .setUserid(UserLoginInfoUtil.getUserId())
                .send(ApiService.URL_GET_TRIP_LIST, null, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        travelList.clear();
                        // Parsed as a JSON array of TravelBean; as above, an empty or null list
                        // leaves the travel button unchanged.
                        ArrayList list = new Gson().fromJson(response, new TypeToken<List<TravelBean>>(){}.getType());
                        if (list != null && list.size() > 0){
                            travelList.addAll(list);
                            syncTravelStatus();
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.iv_relocation, R.id.iv_approval_number, R.id.ll_use_map, R.id.btn_add_collection, R.id.btn_add_travel})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_approval_number:
                final AMap aMap = mapLayout.getAMap();
                if (aMap == null){
                    break;
                }
                DialogUtils.showAmapApproval(this, aMap);
                break;
            case R.id.iv_relocation:
                // Re-frames whichever overlay the handler recorded; if the handler has not run
                // yet, the click has no effect.
                switch (NAVIGAYION_STATION){
                    case SET_BUS_LIST_DATA:
                        mBusrouteOverlay.zoomToSpan();
                        break;
                    case SET_WALK_LIST_DATA:
                        mWalkRouteOverlay.zoomToSpan();
                        break;
                }
                break;

            case R.id.ll_use_map:
                // 换乘导航用的地图类型不确定，所以使用默认选择一个地图类型
                DialogUtils.chooseMapDialog(this, 1, mStartPoint, mEndPoint);
                break;

            case R.id.btn_add_collection:
                // A guest is sent to the login screen for a result; the click is not replayed
                // afterward, but onActivityResult reloads the saved data so the button shows the
                // right state.
                if (!UserLoginInfoUtil.isLogined()){
                    startActivityForResult(new Intent(this, LoginActivity.class),Code.Request.LOGIN);
                    break;
                }
                // An empty or null tag means the route is not saved, so it is added; otherwise the
                // tag holds the server's navigationId and the entry is deleted.
                if (view.getTag() == null || TextUtils.isEmpty((String)view.getTag())){
                    addCollection();
                }else{
                    deleteCollection((String) view.getTag());
                }
                break;

            case R.id.btn_add_travel:
                if (!UserLoginInfoUtil.isLogined()){
                    startActivityForResult(new Intent(this, LoginActivity.class),Code.Request.LOGIN);
                    break;
                }
                // Same tag rule for trips: empty means add, otherwise the tag is the tripId to
                // delete.
                if (view.getTag() == null || TextUtils.isEmpty((String)view.getTag())){
                    addTravel();
                }else{
                    deleteTravel((String) view.getTag());
                }
                break;
        }
    }

    /**
     * Sends the route's endpoint names and coordinates with empty step and remark fields. The
     * start name comes from getNameReal and the end name from getName.
     */
    private void addCollection(){
        Map param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        param.put("startName", mStartPoint.getNameReal());
        param.put("startLongitude", mStartPoint.getLongitude());
        param.put("startLatitude", mStartPoint.getLatitude());
        param.put("endName", mEndPoint.getName());
        param.put("endLongitude", mEndPoint.getLongitude());
        param.put("endLatitude", mEndPoint.getLatitude());
        param.put("step", "");
        param.put("remark", "");
        new NoUtils.Builder()
                .send(ApiService.URL_ADD_COLLECTION_NAVIGATION, param, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        // The reply is turned into a map and its navigationId is stored in the
                        // button; if the key is absent, the null value leaves the button in the
                        // add state.
                        Map result = JSONUtil.toMap(response);
                        String navigationId = (String) result.get("navigationId");
                        setCollectionStatus(navigationId);
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    /**
     * On success the button goes back to the add state; collectionLineList is not changed here.
     */
    private void deleteCollection(String navigationId){
        Map param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        param.put("navigationId", navigationId);
        new NoUtils.Builder()
                .send(ApiService.URL_DEL_COLLECTION_NAVIGATION, param, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        setCollectionStatus("");
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    private void addTravel(){
        Map param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        // The trip time is the device's current local time in "yyyy-MM-dd HH:mm:ss" form.
        param.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        param.put("startLocation", mStartPoint.getName());
        param.put("startLongitude", mStartPoint.getLongitude());
        param.put("startLatitude", mStartPoint.getLatitude());
        param.put("endLocation", mEndPoint.getName());
        param.put("endLongitude", mEndPoint.getLongitude());
        param.put("endLatitude", mEndPoint.getLatitude());
        // step takes the value of describeContents() from the bus path, or from the walk path when
        // there is no bus path.
        param.put("step", (busPath != null ? busPath : walkPath).describeContents());
        param.put("remark", "");
        param.put("distance", "");
        param.put("duration", "");
        param.put("isRemind", 0);

        new NoUtils.Builder()
                .send(ApiService.URL_ADD_TRIP_LIST, param, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        // The whole response string becomes the tag, so a later click sends that
                        // string as the tripId to deleteTravel.
                        setTravelStatus(response);
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    /**
     * Removes the trip on the server, then also removes it from the trips kept by TravelSpUtils.
     */
    private void deleteTravel(String tripId) {
        Map param = new HashMap<>();
        param.put("userid", UserLoginInfoUtil.getUserId());
        param.put("tripId", tripId);
        new NoUtils.Builder()
                .send(ApiService.URL_DEL_TRIP_LIST, param, new MetroNoResponseListener<JSONObject>(){
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        setTravelStatus("");
                        // Drops the trip from the stored trips and restarts the reminder service
                        ArrayList<TravelBean> trips = TravelSpUtils.getTravel();
                        if (trips != null) {
                            // Walking backward lets remove(i) run without skipping entries, and
                            // every entry with this tripId is dropped. Example: ids [A, B, B] with
                            // tripId B: i=2 removes, giving [A, B]; i=1 removes, giving [A]; i=0
                            // keeps A.
                            for (int i = trips.size() - 1; i >= 0; i--) {
                                if (CommonUtils.equals(trips.get(i).getTripId(), tripId)) {
                                    trips.remove(i);
                                }
                            }
                            // The list is written back even when nothing was removed; the service
                            // is started only when stored trips existed.
                            TravelSpUtils.setTravel(JSONUtil.toString(trips));
                            startService(new Intent(NavigationDetailActivity.this, TravelRemindService.class));
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    /**
     * Marks the map as ready so that a later initView would draw directly, then frames the view in
     * order of preference: the bus overlay, the walk overlay, a bounds box around the two
     * endpoints, or a fixed default camera.
     */
    @Override
    public void onMapLoaded() {
        final AMap aMap = mapLayout.getAMap();
        if (aMap == null){
            return;
        }
        isMapInit = true;

        //加载公交规划
        if (mBusrouteOverlay != null){
            mBusrouteOverlay.addToMap();
            mBusrouteOverlay.zoomToSpan();
        }else if (mWalkRouteOverlay != null){
            mWalkRouteOverlay.addToMap();
            mWalkRouteOverlay.zoomToSpan();
        }else if (mStartPoint != null && mEndPoint != null) {
            // Fits both endpoints into view with 50 pixels of padding; this is used when endpoints
            // exist but no overlay was built.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder()
                            .include(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                            .include(new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude())).build(), 50));
        }else{
            // 初始化视野和位置
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(23.097703, 113.384796), 13, 0, 0
            )));
        }
    }

    /**
     * 获取公交行程的标题  xxx > xxx > xxx
     */
    public static String getBusPathTitle(BusPath busPath) {
        // Returns an empty string for a missing path or missing steps, so the header simply shows
        // nothing.
        if (busPath==null) {
            return "";
        }
        List<BusStep> steps = busPath.getSteps();
        if (steps == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // For each step, the non-null bus line names are shortened by AMapUtil and joined with " /
        // ", the trailing " / " is cut off, and " > " is appended; a railway leg adds
        // "trip(departure - arrival) > ". Steps with neither part add nothing.
        for (BusStep busStep: steps){
            StringBuilder stringBuilder = new StringBuilder();
            if (busStep.getBusLines().size() > 0){
                for (RouteBusLineItem busLine: busStep.getBusLines()){
                    if (busLine == null){
                        continue;
                    }
                    String buslineName = AMapUtil.getSimpleBusLineName(busLine.getBusLineName());
                    stringBuilder.append(buslineName).append(" / ");
                }
                // This is skipped when every line was null, so an empty step adds no stray " > ".
                if (stringBuilder.length() >= 3) {
                    builder.append(stringBuilder.substring(0, stringBuilder.length() - 3));
                    builder.append(" > ");
                }
            }
            if (busStep.getRailway() != null){
                RouteRailwayItem routeRailwayItem = busStep.getRailway();
                builder.append(routeRailwayItem.getTrip()+"("+routeRailwayItem.getDeparturestop().getName()
                        +" - "+routeRailwayItem.getArrivalstop().getName()+")");
                builder.append(" > ");
            }
        }
        // Cuts the final " > ". Example: lines B1 and B2, then a railway trip T from X to Y, build
        // "B1 / B2 > T(X - Y) > ", which returns "B1 / B2 > T(X - Y)"; with nothing appended, the
        // result is "".
        return builder.length() < 3 ? "" : builder.substring(0, builder.length() - 3);
    }

    //步行规划标题
    public static String getWalkPathTitle(WalkPath walkPath){
        // There is no null check here, unlike the bus helpers; the handler calls it only in the
        // walk branch, which initView reaches only with a non-null walkPath. Distance and duration
        // are truncated to int before formatting as "time(length)".
        int d = (int) walkPath.getDistance();
        int duration = (int) walkPath.getDuration();
        String content = AMapUtil.getFriendlyTime(duration)+"("+AMapUtil.getFriendlyLength(d)+")";
        return content;
    }

    /**
     * 公交行程描述   50分钟 | 12.7公里 | 步行1.7公里
     */
    public static String getBusPathDes(BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        // Duration, total distance and walking distance are truncated to int, formatted by
        // AMapUtil, and joined with " | ", with the walking part prefixed by the word for walking.
        int time = (int) busPath.getDuration();
        int distance = (int) busPath.getDistance();
        int walkDistance = (int) busPath.getWalkDistance();
        return ""+AMapUtil.getFriendlyTime(time)+" | "+AMapUtil.getFriendlyLength(distance)+" | 步行"+
                AMapUtil.getFriendlyLength(walkDistance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen, started by either button, reloads the
        // saved data; any other result is ignored.
        if (requestCode == Code.Request.LOGIN && resultCode == Code.Result.SUCCESS){
            initData();
        }
    }
}
