/*
 * Shows, for one facility category, the metro stations that have such a facility, grouped by line,
 * and a panel for the nearest such station. onCreate looks up the category from the intent's id.
 * initServiceStationId then fills stationPlace (station id to location text). getData uses
 * stationPlace to build the line groups, and initList hands them to the adapter. Each onResume
 * starts a location request; accepted fixes go through the handler to filterNearStation and then
 * addNearView, which fills the near-station panel and speaks a summary. onPause stops the location
 * request.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.Care.adapter.CareServiceDetailAdapter;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean.LineCross;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareServiceListActivity extends VoiceBaseActivity {
    @BindView(R.id.elv_line_station)
    ExpandableListView elvList;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    /**
     * Spoken prompt built from the category's Chinese name; it dereferences category, so category
     * must be set before this is called.
     */
    @Override
    protected String setAutoPlayText() {
        return "您正在查询" + category.getNameCN() + "设施的分布情况，请点击线路查看设施具体位置";
    }

    // category的Id
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives id 0, which is then looked up like any other id.
        categoryId = getIntent().getIntExtra("categoryid", 0);
        // category is assigned before super.onCreate, so setAutoPlayText already has a value if
        // the base class calls it during creation.
        category = LogicControl.getCategoryWithId(categoryId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_service_detail);
        // When the category is not found, setup stops after the toast: stationPlace stays empty
        // and hasInitDevice stays false, so later location callbacks change nothing.
        if (category.isNull()) {
            Toast.show(this,
                    "未查找到该设备数据，请前往个人中心-设置-更新数据。");
            return;
        }
        // Must run before getData, which keeps only stations present in stationPlace; it also sets
        // hasInitDevice, which opens the location gate.
        initServiceStationId();
        getData();
        String title = category.getNameNotNull();
        tvTitle.setText(title);
        // The service_page_tip resource string is formatted with the category title inserted.
        String service_text = String.format(MetroApp.getAppInstance().getResources().getString(R.string.service_page_tip), title);
        getTvNearServiceLab.setText(service_text);
        // The result is not used here; the button handler uses the same check to decide whether to
        // open location settings.
        PermissionUtil.checkPermissionGPSForCare(baseActivity);
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;

    CareServiceDetailAdapter adapter;

    @BindView(R.id.tv_near_service_lab)
    TextView getTvNearServiceLab;
    @BindView(R.id.line_number_1)
    TextView tvLine1;
    @BindView(R.id.line_number_2)
    TextView tvLine2;
    @BindView(R.id.line_number_3)
    TextView tvLine3;

    @BindView(R.id.rr_line2)
    RoundRectLayout rrLine2;
    @BindView(R.id.rr_line3)
    RoundRectLayout rrLine3;

    @BindView(R.id.tv_near_station_name)
    TextView tvNearStationName;

    @BindView(R.id.btn_location_permission)
    Button btnLocationPermission;
    /**
     * The only bound id is the permission button; when the GPS permission check returns true, the
     * system location settings screen is opened.
     */
    @OnClick(R.id.btn_location_permission)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location_permission:
                boolean curentVersion = PermissionUtil.checkPermissionGPSForCare(this);
                if (curentVersion) {
                    openGPS();
                }
                break;
            default:
                MLog.empty();
        }
    }

    private void openGPS() {
        // Opens the system location-source settings with request code 887.
        startActivityForResult(CommonUtils.newIntent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                887);

    }

    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.ll_station_info)
    LinearLayout ll_station_info;
    @BindView(R.id.ll_near_station)
    LinearLayout llNearStation;

    /**
     * The station shown last in the near panel; addNearView compares the new nearest station's id
     * with it to decide whether to toggle visibility.
     */
    private Station nearStation = new Station();



    /**
     * Converts each successful location result (error code 0) into an android Location so that
     * distanceTo can be used. The first fix is always accepted; later fixes are accepted only if
     * they moved more than 100 m. For example, a 60 m shift is ignored and a 150 m shift triggers
     * a refresh.
     */
    private void startLocation() {

        MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                Location location = new Location(LocationManager.NETWORK_PROVIDER);
                location.setLongitude(aMapLocation.getLongitude());
                location.setLatitude(aMapLocation.getLatitude());
                location.setAltitude(aMapLocation.getAltitude());
                location.setAccuracy(aMapLocation.getAccuracy());

                // Fixes that arrive before stationPlace is built are dropped, because
                // filterNearStation keeps only stations found in stationPlace.
                if (hasInitDevice) {
                    if (myLocation == null) {
                        myLocation = location;
                        // Posting through the handler runs filterNearStation on the looper of the
                        // thread that constructed the activity.
                        handler.sendEmptyMessage(LOCATION_SUCCESS);
                    } else {
                        if (myLocation.distanceTo(location) > 100f) {
                            myLocation = location;
                            handler.sendEmptyMessage(LOCATION_SUCCESS);
                        }
                    }
                }
            }
        },false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Location is requested again on every resume, so returning from the settings screen can
        // produce a fix.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startLocation in onResume so that no updates run while the screen is paused.
        MetroApp.getAppUtil().stopAMap();
    }

    /**
     * Message code the handler reacts to; any other code is ignored.
     */
    private static final int LOCATION_SUCCESS = 111;
    /**
     * Last accepted fix. It stays null until the first accepted fix, and addNearView measures
     * distance from it.
     */
    private Location myLocation;
    private Category category;

    /**
     * From the stations returned by filterNearbyStations, keeps those that have an entry in
     * stationPlace, in the returned order, and shows the first one. When none match, addNearView
     * is not called and the panel keeps its previous state.
     */
    private void filterNearStation(Location currentLocation) {//对附近站点进行定位
        if(currentLocation==null){
            return;
        }
        StationUtils stationUtils=new StationUtils();
        ArrayList<Station> nearstations = stationUtils.filterNearbyStations(currentLocation, RoadMapUtils.getAllOpenStationCount());
        List<Station> placelist=new ArrayList<>();
        if (nearstations.size() > 0) {
            for (Station station : nearstations) {
                if(stationPlace.get(station.getStationId())!=null){
                    placelist.add(station);
                }
            }
            if (!placelist.isEmpty()) {
                addNearView(placelist.get(0));
            }
        }
    }

    Activity activity = this;

    /**
     * Fills the near panel with the station name, the distance, the facility location and up to
     * three line badges, then speaks a summary. A null station shows the permission button
     * instead. Any exception is logged and swallowed, so views set before the failure keep their
     * new values.
     */
    public void addNearView(Station nearestStation) {
        try {
            if (null != nearestStation) {
                tvNearStationName.setText(nearestStation.getName());
                Location stationLocation = new Location(LocationManager.GPS_PROVIDER);
                stationLocation.setLatitude(nearestStation.getLatitude());
                stationLocation.setLongitude(nearestStation.getLongitude());

                // The distance is truncated to whole metres, e.g. 356.8 becomes 356.
                int distanceTo = (int) stationLocation.distanceTo(myLocation);
                String distanceStr = distanceTo + "";
                String text = "距离您当前位置约为" + distanceTo + "米";
                SpannableString spannable = new SpannableString(text);

                //设字体和大小
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), 9, 9 + distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 9, 9 + distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 9, 9 + distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvDistance.setText(spannable);

                // The location text comes from stationPlace, as built by initServiceStationId.
                tvPlace.setText("设备位于：" + stationPlace.get(nearestStation.getStationId()));
                List<LineStation> officeLineStations = RoadMapUtils.getOfficeLineStations(nearestStation.getStationId());

                // The first line badge is always set. Badges 2 and 3 are hidden first and shown
                // again only if the station has that many lines, so lines beyond the third never
                // appear.
                int lineColorInt = MetroColorUtil.getColor(LogicControl.getLineWithNumber(officeLineStations.get(0).getLineNumber()).getColor());
                tvLine1.setText(LogicControl.getLineWithNumber(officeLineStations.get(0).getLineNumber()).getLineNo());
                tvLine1.setBackgroundColor(lineColorInt);
                rrLine2.setVisibility(View.GONE);
                rrLine3.setVisibility(View.GONE);
                if (officeLineStations.size() > 1) {
                    int lineColor2Int = MetroColorUtil.getColor(LogicControl.getLineWithNumber(officeLineStations.get(1).getLineNumber()).getColor());

                    tvLine2.setBackgroundColor(lineColor2Int);
                    tvLine2.setText(LogicControl.getLineWithNumber(officeLineStations.get(1).getLineNumber()).getLineNo());
                    rrLine2.setVisibility(View.VISIBLE);
                }
                if (officeLineStations.size() > 2) {
                    int lineColor3Int = MetroColorUtil.getColor(LogicControl.getLineWithNumber(officeLineStations.get(2).getLineNumber()).getColor());

                    tvLine3.setBackgroundColor(lineColor3Int);
                    tvLine3.setText(LogicControl.getLineWithNumber(officeLineStations.get(2).getLineNumber()).getLineNo());
                    rrLine3.setVisibility(View.VISIBLE);
                }
                // Visibility changes only when the nearest station differs from the one shown
                // last; repeated fixes near the same station leave the panel as it is.
                if (nearestStation.getStationId() != nearStation.getStationId()) {
                    llNearStation.setVisibility(View.VISIBLE);
                    btnLocationPermission.setVisibility(View.GONE);
                }

                nearStation = nearestStation;
            } else {
                btnLocationPermission.setVisibility(View.VISIBLE);
                llNearStation.setVisibility(View.GONE);
            }
            if (null != nearestStation) {
                // Uses the plain text of tvDistance, so the spoken label contains the distance
                // without its styling.
                String label = "您附近有" + tvTitle.getText() + "的站点是" + nearestStation.getNameCNWithZhan() + "，"
                        + tvTitle.getText() + "位于" + stationPlace.get(nearestStation.getStationId()) + "，" + tvDistance.getText() + "。" ;
                setContentForClick(label,llNearStation);
                tts(label);
            }

        } catch (Exception e) {
            MLog.exception(e);
        }

    }


    /**
     * Station id to facility location text for the current category. It is also the filter for
     * both the line list and the nearest-station search. A later entry for the same station
     * overwrites an earlier one.
     */
    private Map<Integer, String> stationPlace=new HashMap<>();

    private void initServiceStationId(){
        //设备设施数据
        List<Device> deviceWithCategoryId=LogicControl.getDeviceWithCategoryId(categoryId);
        if(deviceWithCategoryId!=null&&deviceWithCategoryId.size()>0){
            for (int i=0;i<deviceWithCategoryId.size();i++){
                // Device entries go in first, so for a station present in both lists the
                // service-device location stored below wins.
                stationPlace.put(deviceWithCategoryId.get(i).getStationId(),deviceWithCategoryId.get(i).getLocationNotNull());
            }
        }
        //服务设施数据
        List<ServiceDevice> serviceDeviceWithCategoryId=LogicControl.getServiceDeviceWithCategoryId(categoryId);
        if(serviceDeviceWithCategoryId!=null&&serviceDeviceWithCategoryId.size()>0){
            for (int i=0;i<serviceDeviceWithCategoryId.size();i++){
                stationPlace.put(serviceDeviceWithCategoryId.get(i).getStationId(),serviceDeviceWithCategoryId.get(i).getLccation());
            }
        }
        // Set even when both lists are empty, which opens the location gate with an empty map.
        hasInitDevice = true;
    }
    /**
     * Groups shown by the adapter, one per distinct line number; getData replaces its contents.
     */
    private ArrayList<LineBean> lineList = new ArrayList<LineBean>();
    private ArrayList<StationBean> stationList = new ArrayList<StationBean>();


    /**
     * Written by initServiceStationId and read by the location callback, so fixes are acted on
     * only after stationPlace is built.
     */
    private boolean hasInitDevice = false;

    /**
     * Runs filterNearStation using the fix stored in myLocation at the time the message is
     * handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOCATION_SUCCESS) {
                filterNearStation(myLocation);
            }
        }
    };


    /**
     * Builds one LineBean per line. Each has a description of its first and last station names,
     * joined with "-", and only the stations that have a facility, each tagged with the distinct
     * lines crossing it. Lines sharing a line number are merged into the first bean that was
     * added. For example, two lines numbered "3" with descriptions "A-B" and "C-D" become one
     * group described "A-B,C-D".
     */
    private void getData() {
        // 所有线路
        ArrayList<LineBean> lineData = new ArrayList<LineBean>();
        List<Line> lines = LogicControl.getAllLine();
        if (lines == null || lines.size() == 0) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            // 各线路
            Line line = lines.get(i);
            LineBean lineBean = new LineBean();
            lineBean.setLine(line);
            // 对应(每条线路下)每个站点
            List<Station> stations = RoadMapUtils.getLineStations(line.getNumber());
            // A line with no stations is skipped completely, even when another line with the same
            // number exists.
            if (stations.size() == 0) {
                continue;
            }

            ArrayList<StationBean> stationBeans = new ArrayList<StationBean>();

            StringBuilder descr = new StringBuilder();


            for (int j = 0; j < stations.size(); j++) {
                Station s = stations.get(j);
                List<LineStation> lineStationList = LogicControl.getLineStationWithStationid(s.getStationId());
                // A station without line records is skipped before any marking, so it contributes
                // no start or end name to the description.
                if (lineStationList.size() == 0) {
                    continue;
                }
                // ****设置线路各个样式********//
                ArrayList<LineCross> datas = new ArrayList<LineCross>();
                for (int k = 0; k < lineStationList.size(); k++) {
                    Line lineTemp = LogicControl.getLineWithNumber(lineStationList.get(k).getLineNumber());
                    if (lineTemp.isNull()) {
                        continue;
                    }
                    boolean isContains = false;
                    // Line badges are deduplicated by line number, so a station listed twice for
                    // the same line gets one badge.
                    for (LineCross lc : datas) {
                        if (CommonUtils.equals(lc.getIconname(), lineTemp.getLineNo())) {
                            isContains = true;
                        }
                    }

                    if (!isContains) {
                        LineCross lineCross = new LineCross(lineTemp.getLineNo(), lineTemp.getColor());
                        datas.add(lineCross);
                    }
                }
                StationBean stationBean = new StationBean();
                // The else-if means a one-station line gets only "start", and its description
                // reads "Name-".
                if (j == 0) {
                    stationBean.setMark("start");
                    descr.append(s.getName()).append("-");
                } else if (j == stations.size() - 1) {
                    stationBean.setMark("end");
                    descr.append(s.getName());
                }
                stationBean.setStation(s);
                stationBean.setLinestyle(datas);
                // The description uses endpoints before this filter, so it can name end stations
                // that have no facility.
                if(stationPlace.get(stationBean.getStation().getStationId())!=null){
                    stationBeans.add(stationBean);
                }

            }
            lineBean.setDescn(descr.toString());
            lineBean.setStations(stationBeans);

            // Merging adds new stations into an existing group only when their Chinese name is not
            // there yet, and it appends the description even when no new station is added.
            boolean sameFlag = false;
            for (int z = 0; z < lineData.size(); z++) {
                LineBean bean = lineData.get(z);
                if (CommonUtils.equals(bean.getLine().getLineNo(), lineBean.getLine().getLineNo())) {
                    sameFlag = true;
                    String descn = bean.getDescn();
                    bean.setDescn(descn + "," + lineBean.getDescn());
                    ArrayList<StationBean> stationList = bean.getStations();
                    ArrayList<StationBean> asList = lineBean.getStations();
                    for (StationBean beanTemp : asList) {
                        boolean flag = false;
                        for (StationBean beanTemp2 : stationList) {
                            if (CommonUtils.equals(beanTemp.getStation().getNameCN(),
                                    beanTemp2.getStation().getNameCN())) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            stationList.add(beanTemp);
                        }
                    }
                    bean.setStations(stationList);
                }
            }

            // A line that was not merged becomes its own group only if at least one of its
            // stations has a facility.
            if (!sameFlag) {
                if (lineBean.getStations().size() > 0) {
                    lineData.add(lineBean);
                }
            }

        }
        lineList.clear();
        lineList.addAll(lineData);
        initList(); // 更新完数据，刷新ui
    }


    private void initList() {
        // Shows the same not-found toast when getData produced no groups or returned early.
        if (lineList == null || lineList.size() == 0) {
            Toast.show(this,
                    "未查找到该设备数据，请前往个人中心-设置-更新数据。");
            return;
        }
        // The cached JSON is read as an array of integer arrays; a null parse becomes empty. Only
        // rows 0 and 1 are used: [[1,2],[3,4],[5]] with categoryId 3 gives [1,2,4] after removeCu.
        String value = CacheUtil.get("APP.GH.DEVICES");
        Integer[][] parseObject = JSON.parseObject(value, Integer[][].class);
        if (parseObject == null) {
            parseObject = new Integer[0][];
        }
        Integer[] GHArray = new Integer[0];
        if (parseObject.length > 1) {
            GHArray = concat(parseObject[0], parseObject[1]);
        } else if (parseObject.length > 0) {
            GHArray = parseObject[0];
        }
        adapter = new CareServiceDetailAdapter(baseActivity, lineList, removeCu(GHArray, categoryId), stationPlace, category);
        elvList.setAdapter(adapter);

        // On expand, joins the station names of the group with "、".
        elvList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                int size = lineList.get(i).getStations().size();
                StringBuilder sb = new StringBuilder();

                for (int j = 0; j < size; j++) {
                    if (j == 0)
                        sb = new StringBuilder(lineList.get(i).getStations().get(j).getStation().getNameCN());
                    else {
                        sb.append("、");
                        sb.append(lineList.get(i).getStations().get(j).getStation().getNameCN());

                    }

                }

            }
        });


    }

    /**
     * Returns a new array holding first followed by second, e.g. [1,2] and [3] give [1,2,3].
     */
    private static Integer[] concat(Integer[] first, Integer[] second) {
        Integer[] ints = new Integer[first.length + second.length];
        System.arraycopy(first, 0, ints, 0, first.length);
        System.arraycopy(second, 0, ints, first.length, second.length);
        return ints;
    }

    /**
     * Returns param without any element equal to cu, keeping the order; [5,7,5,9] with cu 5 gives
     * [7,9]. The comparison unboxes each element to an int.
     */
    public static Integer[] removeCu(Integer[] param, int cu) {
        List<Integer> intList = new ArrayList<>();
        for (Integer integer : param) {
            if (integer != cu) {
                intList.add(integer);
            }
        }
        Integer[] integers = new Integer[intList.size()];
        for (int i = 0, len = integers.length; i < len; i++) {
            integers[i] = Integer.parseInt(intList.get(i).toString());
        }
        return integers;
    }

}
