/*
 * Lists the metro stations that have devices of one category, which comes in as an intent extra,
 * grouped by line, and shows the nearest such station to the user. onCreate first builds the
 * static stationPlace map (station id to device locations) in initServiceStationId. getData then
 * builds line beans holding only stations in that map, and initList binds them to the line and
 * station lists. Location fixes from startLocation, which runs between onResume and onPause, go
 * through the handler to filterNearStation and then addNearView. Fixes are ignored until
 * hasInitDevice is set, so the map must exist before any nearby lookup.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.adapter.LineAdapter;
import com.melrerex.gzmetro.module.StationInfo.adapter.LineStationServiceAdapter;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetroServiceActivity extends BarBaseActivity{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_near_service_lab)
    TextView getTvNearServiceLab;
    @BindView(R.id.lv_line)
    ListView lvLine;
    @BindView(R.id.lv_station)
    ListView lvStation;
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
    @BindView(R.id.tv_ar_nav)
    TextView tvArNav;
    @BindView(R.id.tv_near_station_name)
    TextView tvNearStationName;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.ll_station_info)
    LinearLayout ll_station_info;
    @BindView(R.id.ll_near_station)
    LinearLayout llNearStation;
    private Station nearStation = new Station();

    private int categoryId;
    private LineAdapter lineAdapter;
    private LineStationServiceAdapter stationAdapter;
    /**
     * Cleared together with stationPlace each time the device map is rebuilt.
     */
    private static ArrayList<Integer> stationIds = new ArrayList<>();
    /**
     * Maps a station id to the text shown for it, one location or several bullet-prefixed
     * locations joined by newlines. It is static, so every instance shares it, and each new
     * instance clears and rebuilds it for its own category.
     */
    private static Map<Integer, String> stationPlace = new HashMap<>();
    Activity activity = this;

    private ArrayList<LineBean> lineList = new ArrayList<>();
    private ArrayList<StationBean> stationList = new ArrayList<>();
    /**
     * Gates location handling: fixes that arrive before initServiceStationId has run are dropped.
     */
    private boolean hasInitDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_service);
        // Defaults to 0 when the extra is absent.
        categoryId = getIntent().getIntExtra("categoryid", 0);
        Category category = LogicControl.getCategoryWithId(categoryId);
        // When the category is not found, only the toast runs: the lists stay empty and
        // hasInitDevice stays false, so later location fixes are ignored.
        if (category.isNull()) {
            Toast.show(this, "未查找到该设备数据，请前往个人中心-设置-更新数据。");
        } else {
            // Must run before getData, which keeps only stations that have an entry in
            // stationPlace.
            initServiceStationId();
            getData();
            String title = category.getNameNotNull();
            tvTitle.setText(title);
            // Fills the category title into the service_page_tip format string.
            String tip = String.format(MetroApp.getAppInstance().getResources().getString(R.string.service_page_tip), title);
            getTvNearServiceLab.setText(tip);
            PermissionUtil.checkPermissionGPS(this);
        }

    }

    private static final int LOCATION_SUCCESS = 111;
    private Location myLocation;

    /**
     * Requests one AMap fix and converts it to an android Location so distanceTo can be used. An
     * error code of 0 is taken as success. A fix is posted only if it is the first one or lies
     * more than 100 m from the last accepted one. For example, a fix 80 m away is dropped, while
     * one 150 m away replaces myLocation and triggers a refresh.
     */
    private void startLocation() {
        MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    Location location = new Location("network");
                    location.setLongitude(aMapLocation.getLongitude());
                    location.setLatitude(aMapLocation.getLatitude());
                    location.setAltitude(aMapLocation.getAltitude());
                    location.setAccuracy(aMapLocation.getAccuracy());
                    if (hasInitDevice) {
                        if (myLocation == null) {
                            myLocation = location;
                            handler.sendEmptyMessage(LOCATION_SUCCESS);
                        } else {
                            if (myLocation.distanceTo(location) > 100) {
                                myLocation = location;
                                handler.sendEmptyMessage(LOCATION_SUCCESS);
                            }
                        }
                    }
                }
            }

        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen gets a fresh fix.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the screen is in the background.
        MetroApp.getAppUtil().stopAMap();
    }


    /**
     * The message carries no data: the handler reads the myLocation field, which the callback sets
     * before sending LOCATION_SUCCESS.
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
     * Asks StationUtils for nearby stations, with the limit set to the count of all open stations,
     * and keeps those that appear in stationPlace in their returned order. It passes the first
     * kept one to addNearView, or null when none has such a device, which hides the panel. If the
     * nearby list is empty, the panel is left unchanged.
     */
    private void filterNearStation(Location mCurrentCoord) {
        if (mCurrentCoord != null) {
            StationUtils stationUtils = new StationUtils();
            ArrayList<Station> nearStations = stationUtils.filterNearbyStations(mCurrentCoord, RoadMapUtils.getAllOpenStationCount());
            ArrayList<Station> stations = new ArrayList<>();
            if (nearStations.size() > 0) {
                // keep only stations that have this kind of device
                for (Station station:nearStations) {
                    if (stationPlace.get(station.getStationId()) != null) {
                        stations.add(station);
                    }
                }
                addNearView(stations.isEmpty() ? null : stations.get(0));
            }

        }
    }

    /**
     * Fills the nearest-station panel. It wires the AR button to open ARActivity with station_id,
     * or shows a toast when OpenGL ES 2 is unsupported. It then shows the name, distance, device
     * places and up to three line badges. Any exception is logged and the rest of the update is
     * skipped; for example, a station with no line-station records throws at get(0).
     */
    public void addNearView(Station nearStation) {
        try {
            tvArNav.setOnClickListener(v -> {
                if (MetroApp.getAppUtil().isSupportOpenglES2()) {
                    Intent i = new Intent(MetroApp.getAppInstance(), ARActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("station_id", nearStation.getStationId());
                    i.putExtras(mBundle);
                    // Needed because the activity is started from the application context rather
                    // than from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(i);
                } else {
                    Toast.show(MetroApp.getAppInstance(),MetroApp.getAppInstance().getResources().getString(R.string.not_support_ar));
                }
            });
            if (nearStation != null) {
                tvNearStationName.setText(nearStation.getName());
                Location remoteLocation = new Location("gps");
                remoteLocation.setLatitude(nearStation.getLatitude());
                remoteLocation.setLongitude(nearStation.getLongitude());
                // Truncates to whole metres, so 152.7 m is shown as 152.
                int distance = (int) remoteLocation.distanceTo(myLocation);
                tvDistance.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_current_position) + distance + MetroApp.getAppInstance().getResources().getString(R.string.searchline_meter));
                tvPlace.setText(stationPlace.get(nearStation.getStationId()));
                List<LineStation> lineStations = RoadMapUtils.getOfficeLineStations(nearStation.getStationId());
                int color = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStations.get(0).getLineNumber()).getColor());
                tvLine1.setText(LogicControl.getLineWithNumber(lineStations.get(0).getLineNumber()).getLineNo());
                tvLine1.setBackgroundColor(color);
                // Badges 2 and 3 are hidden first so that a station with fewer lines does not keep
                // badges from the previous station. Lines beyond the third are not shown.
                rrLine2.setVisibility(View.GONE);
                rrLine3.setVisibility(View.GONE);
                if (lineStations.size() > 1) {
                    color = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStations.get(1).getLineNumber()).getColor());
                    tvLine2.setBackgroundColor(color);
                    tvLine2.setText(LogicControl.getLineWithNumber(lineStations.get(1).getLineNumber()).getLineNo());
                    rrLine2.setVisibility(View.VISIBLE);
                }
                if (lineStations.size() > 2) {
                    color = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStations.get(2).getLineNumber()).getColor());
                    tvLine3.setBackgroundColor(color);
                    tvLine3.setText(LogicControl.getLineWithNumber(lineStations.get(2).getLineNumber()).getLineNo());
                    rrLine3.setVisibility(View.VISIBLE);
                }
                // Slides the panel in from one panel height above only when the station differs
                // from the one shown before. Repeated fixes for the same station therefore do not
                // replay the animation.
                if (nearStation.getStationId() != this.nearStation.getStationId()) {
                    Animation mAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    mAnimation.setDuration(200);
                    llNearStation.setAnimation(mAnimation);
                    llNearStation.setVisibility(View.VISIBLE);
                }
                // Remembered so the next call can tell whether the station changed.
                this.nearStation = nearStation;
            }else{
                llNearStation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
    }

    /**
     * Builds stationPlace from devices, then service devices, of this category. A station's first
     * device location is stored plain, and a second one turns the entry into a bullet list. For
     * example, devices "A" then "B" give "•A\n•B", and a third device "D" gives "•A\n•B\n•D". A
     * service device at a new station is stored with a bullet even when it is the only one, e.g.
     * "•C".
     */
    private void initServiceStationId() {
        stationIds.clear();
        stationPlace.clear();
        List<Device> devices = LogicControl.getDeviceWithCategoryId(categoryId);
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (stationPlace.containsKey(devices.get(i).getStationId())) {
                    String place = stationPlace.get(devices.get(i).getStationId());
                    // Adds the bullet to the first entry only once, when it is plain; later
                    // entries get their bullet through the "\n•" separator.
                    if (!place.startsWith("•")) {
                        place = "•" + place;
                    }
                    stationPlace.put(devices.get(i).getStationId(), place + "\n•" + devices.get(i).getLocationNotNull());
                } else {
                    stationPlace.put(devices.get(i).getStationId(),devices.get(i).getLocationNotNull());
                }
            }
        }
        List<ServiceDevice> serviceDevices = LogicControl.getServiceDeviceWithCategoryId(categoryId);
        if (serviceDevices != null && serviceDevices.size() > 0) {
            for (int i = 0; i < serviceDevices.size(); i++) {
                if (stationPlace.containsKey(serviceDevices.get(i).getStationId())) {
                    String place = stationPlace.get(serviceDevices.get(i).getStationId());
                    if (!place.startsWith("•")) {
                        place = "•" + place;
                    }
                    stationPlace.put(serviceDevices.get(i).getStationId(), place + "\n•" + serviceDevices.get(i).getLccation());
                } else {
                    stationPlace.put(serviceDevices.get(i).getStationId(),"•" + serviceDevices.get(i).getLccation());
                }
            }
        }
        // Set even when both device lists are empty, which lets location handling start.
        hasInitDevice = true;
    }

    /**
     * Builds one LineBean per line that has stations. Each bean holds only the stations that
     * appear in stationPlace. Each station carries the distinct line badges (LineCross) of every
     * line through it, so transfers can be drawn. Lines that share a lineNo are merged into the
     * first bean with that lineNo, and lines left with no device stations are dropped.
     */
    private void getData() {
        List<LineBean> lineBeans = new ArrayList<>();
        List<Line> lines = LogicControl.getAllLine();
        if (lines != null && lines.size() != 0) {
            for (int i = 0; i < lines.size(); i++) {

                Line line = lines.get(i);

                LineBean lineBean = new LineBean();
                lineBean.setLine(line);
                List<Station> stations = RoadMapUtils.getLineStations(line.getNumber());
                if (stations.size() == 0) {
                    continue;
                }
                ArrayList<StationBean> stationBeans = new ArrayList<>();
                StringBuilder strDest = new StringBuilder();
                for (int j = 0; j < stations.size(); j++) {
                    Station station = stations.get(j);
                    List<LineStation> list = LogicControl.getLineStationWithStationid(station.getStationId());
                    // Stations with no line-station records are skipped and get no bean.
                    if (list.size() == 0) {
                        continue;
                    }
                    ArrayList<StationBean.LineCross> lineCrosses = new ArrayList<>();

                    for (int m = 0; m < list.size(); m++) {
                        Line dupLine = LogicControl.getLineWithNumber(list.get(m).getLineNumber());
                        if (dupLine == null) {
                            continue;
                        }
                        boolean isAdd = false;
                        // Compares by line number text, so two records for the same line produce
                        // only one badge.
                        for (Iterator<StationBean.LineCross> it = lineCrosses.iterator(); it.hasNext(); ) {
                            StationBean.LineCross lineCross = it.next();
                            if (CommonUtils.equals(lineCross.getIconname(), dupLine.getLineNo())) {
                                isAdd = true;
                            }
                        }
                        if (!isAdd) {
                            lineCrosses.add(new StationBean.LineCross(dupLine.getLineNo(), dupLine.getColor()));
                        }
                    }
                    StationBean stationBean = new StationBean();
                    // Uses the index in the full line list, before device filtering. The
                    // description therefore names the real terminals, e.g. "A-Z", even when
                    // neither terminal has a device.
                    if (j == 0) {
                        stationBean.setMark("start");
                        strDest.append(station.getName()).append("-");
                    } else if (j == stations.size() - 1) {
                        stationBean.setMark("end");
                        strDest.append(station.getName());
                    }
                    stationBean.setStation(station);
                    stationBean.setLinestyle(lineCrosses);
                    // This is where stations without a device of this category are dropped.
                    if (stationPlace.get(stationBean.getStation().getStationId()) != null) {
                        stationBeans.add(stationBean);
                    }
                }
                lineBean.setDescn(strDest.toString());
                lineBean.setStations(stationBeans);
                boolean isaddLine = true;

                for (int m = 0; m < lineBeans.size(); m++) {

                    LineBean dupLine = lineBeans.get(m);

                    // Merges into an existing bean with the same line number. For example,
                    // descriptions "A-B" and "A-C" become "A-B,A-C". Stations are appended unless
                    // one with the same Chinese name is already present.
                    if (CommonUtils.equals(dupLine.getLine().getLineNo(), lineBean.getLine().getLineNo())) {
                        //合并相同的线路
                        isaddLine = false;
                        String descn = dupLine.getDescn() + "," + lineBean.getDescn();
                        dupLine.setDescn(descn);
                        ArrayList<StationBean> dupLineStations = dupLine.getStations();

                        ArrayList<StationBean> lineBeanStations = lineBean.getStations();
                        //去重
                        for (Iterator<StationBean> iterator = lineBeanStations.iterator(); iterator.hasNext(); ) {
                            StationBean stationBean1 = iterator.next();
                            boolean notAdd = false;
                            for (Iterator<StationBean> it = dupLineStations.iterator(); it.hasNext(); ) {
                                StationBean station_BEAN = it.next();
                                if (CommonUtils.equals(stationBean1.getStation().getNameCN(), station_BEAN.getStation().getNameCN())) {
                                    notAdd = true;
                                }
                            }
                            if (!notAdd) {
                                dupLineStations.add(stationBean1);
                            }
                        }

                        dupLine.setStations(dupLineStations);
                    }
                }
                // isaddLine is false when the bean was merged. A bean with no remaining stations
                // is never added.
                if (isaddLine && lineBean.getStations().size() > 0) {
                    lineBeans.add(lineBean);
                }
            }

            // Replaces the contents in place; initList is reached only when getAllLine returned
            // lines.
            lineList.clear();
            lineList.addAll(lineBeans);
            initList();
        }


    }

    /**
     * Binds the line list, then shows the first line's stations. stationList is the same object
     * the station adapter holds, so clicking a line refills it in place and notifies the adapter
     * with the chosen line. stationPlace is passed to the station adapter so each row can show its
     * device places.
     */
    private void initList() {
        lineAdapter = new LineAdapter(lineList, activity);
        lvLine.setAdapter(lineAdapter);
        lineAdapter.notifyDataSetChanged();
        if (lineList == null || lineList.size() == 0) {
            Toast.show(this, "未查找到该设备数据，请前往个人中心-设置-更新数据。");
        } else {
            stationList.addAll(lineList.get(0).getStations());
            stationAdapter = new LineStationServiceAdapter(stationList, lineList.get(0), activity, stationPlace);
            lvStation.setAdapter(stationAdapter);
            stationAdapter.notifyDataSetChanged();
            lvLine.setOnItemClickListener((parent, view, position, id) -> {
                lineAdapter.changeSelected(position);
                stationList.clear();
                stationList.addAll(lineList.get(position).getStations());
                stationAdapter.notifyDataSetChanged(lineList.get(position));
                // Scrolls back to the top so a shorter list is not left scrolled past its end.
                lvStation.smoothScrollToPosition(0);
            });
            lvStation.setOnItemClickListener((parent, view, position, id) -> {
                StationBean stationBean = stationList.get(position);
                if (stationBean != null && stationBean.getStation() == null) {
                }
            });
        }
    }


    /**
     * These bar hooks return 0 and null; the title is set directly on tvTitle in onCreate.
     */
    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return null;
    }
}
