/*
 * Lets the user pick a metro station, or search stations and landmarks, from two fragments that
 * share one container, and decides what a pick means from the "type" intent extra. With type 0 a
 * pick opens station details or completes a start/end pair that launches LineGraphActivity; types
 * 3 and 4 return the picked station id to the caller; type 5 returns it under "selectStation". The
 * start and end picks live in static fields that are reset in onCreate and shared by
 * selectStation, onActivityResult and syncChooseStation. Each onResume asks for one location fix,
 * which goes through the handler to find and show the nearest station in a banner. selectPage must
 * run before the search methods, because they call into the fragment for the current page.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.adapter.LandMarkAdapter;
import com.melrerex.gzmetro.module.StationInfo.fragment.LandMarkFragment;
import com.melrerex.gzmetro.module.StationInfo.fragment.LineStationFragment;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewLineStationActivity extends BarBaseActivity {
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
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rg_station_landMark)
    RadioGroup rgStationLandMark;
    @BindView(R.id.rb_station)
    RadioButton rbStation;
    @BindView(R.id.rb_landmark)
    RadioButton rbLandMark;
    @BindView(R.id.ll_near_station)
    LinearLayout llNearStation;
    @BindView(R.id.btn_clean_search)
    Button btnCleanSearch;
    @BindView(R.id.tv_choose_station)
    TextView tvChooesStation;
    @BindView(R.id.ll_choose_station)
    ViewGroup llChooesStation;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_name)
    TextView name;
    @BindView(R.id.ll_station_info)
    LinearLayout ll_station_info;
    @BindView(R.id.iv_station_clean)
    ImageView ivStationClean;
    @BindView(R.id.tv_ar_nav)
    TextView tvArNav;
    @Override
    protected int backId() {
        return -1;
    }

    @Override
    protected int getBarViewId() {
        return R.id.ll_status_bar;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.station_info_title);
    }

    /**
     * True from the moment the search box gains focus until cancelSearch runs; the back button and
     * back key use it to choose between leaving search and closing the screen.
     */
    private boolean searching = false;

    /**
     * Holds the resource id of the chosen tab (R.id.rb_station or R.id.rb_landmark), not an index;
     * doSearch, enterSearch and cancelSearch route to a fragment by comparing against these ids.
     */
    private int page = 0;

    /**
     * Station last shown in the nearest-station banner; addNearView compares its id with each new
     * result to decide whether to animate, and the tab and cancel-search paths read its name to
     * decide whether the banner may be shown again.
     */
    private Station nearStation = new Station();
    /**
     * 地铁线，地标
     */
    LandMarkFragment landMarkFragment;
    LineStationFragment lineStationFragment;
    LandMarkAdapter searchLandMarkAdapter;


    /**
     * Posted by the location callback, so the nearest-station lookup runs inside handleMessage.
     */
    private static final int LOCATION_SUCCESS = 111;
    public static final int LANDMARK_SEARCH_SUCCESS = 112;


    Activity activity = this;

    /**
     * Extra key under which StationInfoActivity returns a Parcelable Station, read in
     * onActivityResult.
     */
    public static final String STATION_DATA = "station_data";

    /**
     * Result codes from StationInfoActivity that say whether the returned station becomes the
     * start or the end pick.
     */
    public static final int STATION_CHOOSE_START = 1201;
    public static final int STATION_CHOOSE_END = 1202;

    // 标题
    private String title;


    /**
     * Static, so they are shared across instances; onCreate nulls both so each new screen starts
     * with no picks unless type 3 or 4 loads one from the app state.
     */
    private static Station startStation;
    private static Station endStation;
    /**
     * Mode from the "type" extra, default 0; selectStation branches on 0, 3, 4 and 5, and onCreate
     * uses it for the title and for showing the clear icon.
     */
    private int type = 0;
    private AlertDialog dialog;

    /**
     * Reads type before selectPage, because selectPage creates LineStationFragment with the
     * current type.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_station_new);
        type = getIntent().getIntExtra("type", 0);
        endStation = null;
        startStation = null;
        // 先显示地铁站列表
        selectPage(R.id.rb_station);
        // Type 4 keeps the app's start station fixed and asks for an end; the clear icon is hidden
        // so the fixed pick cannot be removed.
        if (type == 4) {
            // 已有起点，选择终点
            startStation = MetroApp.getAppUtil().getFromStation();
            ivStationClean.setVisibility(View.GONE);
            title = getResources().getString(R.string.linegraph_seting_terminal);
        } else if (type == 3) {
            // 已有终点，选择起点
            endStation = MetroApp.getAppUtil().getToStation();
            ivStationClean.setVisibility(View.GONE);
            title = getResources().getString(R.string.linegraph_seting_origin);
        } else if (type == 5) {
            ivStationClean.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.station_info_title);
        } else {
            title = getResources().getString(R.string.station_info_title);
            ivStationClean.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        // With only one pick this shows the chosen-station strip; with none it hides the strip.
        syncChooseStation();

        initSearch();

        // 检测定位权限
        PermissionUtil.checkPermissionGPS(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    protected void onStop() {
        super.onStop();
    }

    @OnClick({R.id.tv_back, R.id.rb_landmark, R.id.rb_station, R.id.iv_station_clean, R.id.btn_clean_search})
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.tv_back:
                if (searching) {
                    cancelSearch();
                } else {
                    finish();
                    // Clears the app-wide from/to stations so the next opening of this screen does
                    // not reuse them.
                    MetroApp.getAppUtil().setFromStation(null);
                    MetroApp.getAppUtil().setToStation(null);
                }
                break;
            case R.id.rb_landmark: // 地标列表
                selectPage(R.id.rb_landmark);
                llNearStation.setVisibility(View.GONE);
                break;
            case R.id.rb_station: // 地铁站列表
                selectPage(R.id.rb_station);
                // The banner comes back on the station tab only once a nearest station with a name
                // has been stored.
                if (nearStation != null && !TextUtils.isEmpty(nearStation.getName()))
                    llNearStation.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_clean_search:
                cancelSearch();
                break;
            // Drops both picks, then syncChooseStation hides the strip.
            case R.id.iv_station_clean:
                startStation = null;
                endStation = null;
                syncChooseStation();
                break;
            default:
                break;
        }
    }

    /**
     * If both picks are set, opens the route screen and finishes; otherwise it writes a sentence
     * into tvChooesStation of the form front + " name " + suffix, where the suffix depends on
     * which pick exists. The local type is a text label that shadows the int field, and only "end"
     * changes the suffix.
     */
    public void syncChooseStation() {
        String chooesStationName = "";
        String type = "normal";
        if (startStation != null && endStation != null) {
            llChooesStation.setVisibility(View.GONE);
            MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
            Intent mIntent = new Intent(NewLineStationActivity.this, LineGraphActivity.class);
            mIntent.putExtra("type", 1);
            mIntent.putExtra("from_station", startStation.getStationId());
            mIntent.putExtra("to_station", endStation.getStationId());
            mIntent.putExtra("needUpdate", false);
            mIntent.putExtra("needUpdateAfterMap", true);
            // The launch goes through the application context rather than the activity, which
            // needs FLAG_ACTIVITY_NEW_TASK.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MetroApp.getAppInstance().startActivity(mIntent);
            finish();
        } else if (startStation != null) {
            llChooesStation.setVisibility(View.VISIBLE);
            chooesStationName = startStation.getName();
            type = "start";
        } else if (endStation != null) {
            llChooesStation.setVisibility(View.VISIBLE);
            chooesStationName = endStation.getName();
            type = "end";
        } else {
            llChooesStation.setVisibility(View.GONE);
        }

        // The name is padded with a space on each side so the highlighted part stands apart from
        // the surrounding text.
        if (!TextUtils.isEmpty(chooesStationName)) {
            chooesStationName = " " + chooesStationName + " ";
            String front = getResources().getString(R.string.line_station_front);
            String behind_start = getResources().getString(R.string.line_station_behind_start);
            String behind;
            if (CommonUtils.equals(type, "end")) {
                behind = getResources().getString(R.string.line_station_behind_end);
            } else {
                behind = behind_start;
            }

            // Span bounds cover exactly the padded name: if front has length 3 and the padded name
            // " Tiyu " has length 6, the spans cover [3, 9).
            int start = front.length();
            int end = front.length() + chooesStationName.length();
            SpannableString styledText = new SpannableString(front + chooesStationName + behind);
            // Colour, 1.2x size and bold all use the same range, so only the station name stands
            // out.
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new RelativeSizeSpan(1.2f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvChooesStation.setText(styledText);
        } else {
            tvChooesStation.setText("");
            llChooesStation.setVisibility(View.GONE);
        }

    }

    /**
     * 选中一个地铁站后的处理 具体能要进入地铁站详情
     *
     * @param station
     */
    public void selectStation(Station station) {
        // Start time for the log below, which measures milliseconds from tap to launch.
        long starTime = System.currentTimeMillis();
        if (type == 0) {
            // No pick yet: open station details for a result; that screen may send back a start or
            // end choice, which onActivityResult handles.
            if (startStation == null && endStation == null) {
                Intent mIntent = new Intent(activity, StationInfoActivity.class);
                mIntent.putExtra("station_id", station.getStationId());
                startActivityForResult(mIntent, Code.Request.STATION_INFO);
                MLog.i("计时", "点击到进入：" + (System.currentTimeMillis() - starTime));

            } else if (startStation != null && endStation == null) {
                // Ids are compared so that picking the start station again as the end shows a
                // warning instead of routing.
                if (station.getStationId() == startStation.getStationId()) {
                    showSameStation();
                    return;
                }
                // Start already chosen, so this station becomes the end and the route screen opens
                // directly without going through syncChooseStation.
                endStation = station;
                MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
                Intent mIntent = new Intent(activity, LineGraphActivity.class);
                mIntent.putExtra("type", 1);
                mIntent.putExtra("from_station", startStation.getStationId());
                mIntent.putExtra("to_station", endStation.getStationId());
                mIntent.putExtra("needUpdate", false);
                mIntent.putExtra("needUpdateAfterMap", true);
                activity.startActivity(mIntent);
                activity.finish();
            } else if (startStation == null) {
                if (station.getStationId() == endStation.getStationId()) {
                    showSameStation();
                    return;
                }
                startStation = station;
                MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
                Intent mIntent = new Intent(activity, LineGraphActivity.class);
                mIntent.putExtra("type", 1);
                mIntent.putExtra("from_station", startStation.getStationId());
                mIntent.putExtra("to_station", endStation.getStationId());
                mIntent.putExtra("needUpdate", false);
                mIntent.putExtra("needUpdateAfterMap", true);
                activity.startActivity(mIntent);
                activity.finish();
            }
        } else if (type == 4) {
            // Type 4: the caller already holds the start, so only to_station is returned, with
            // result code 0, and setNeedUpdate flags the app state for refresh.
            if (startStation != null && station.getStationId() == startStation.getStationId()) {
                showSameStation();
                return;
            }
            MetroApp.getAppUtil().setNeedUpdate(true);
            Intent mIntent = new Intent();
            mIntent.putExtra("type", 1);
            mIntent.putExtra("to_station", station.getStationId());
            mIntent.putExtra("needUpdate", true);
            mIntent.putExtra("needUpdateAfterMap", false);
            activity.setResult(0, mIntent);
            activity.finish();
        } else if (type == 3) {
            // Type 3 is the mirror case: only from_station is returned, and it is checked against
            // the fixed end.
            if (endStation != null && station.getStationId() == endStation.getStationId()) {
                showSameStation();
                return;
            }
            MetroApp.getAppUtil().setNeedUpdate(true);
            Intent mIntent = new Intent();
            mIntent.putExtra("type", 1);
            mIntent.putExtra("from_station", station.getStationId());
            mIntent.putExtra("needUpdate", true);
            mIntent.putExtra("needUpdateAfterMap", false);
            activity.setResult(0, mIntent);
            activity.finish();
        } else if (type == 5) {
            // Type 5 returns just the station id with Code.Result.SUCCESS and does no same-station
            // check.
            Intent data = new Intent();
            data.putExtra("selectStation", station.getStationId());
            activity.setResult(Code.Result.SUCCESS, data);
            activity.finish();
        }
    }

    /**
     * 切换地铁站/地标列表
     *
     * @param position
     */
    private void selectPage(int position) {
        // Hides both fragments, then shows or lazily creates the requested one. Each fragment is
        // created once and reused, so its list and search state survive switching tabs.
        this.page = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (lineStationFragment != null) {
            transaction.hide(lineStationFragment);
        }
        if (landMarkFragment != null) {
            transaction.hide(landMarkFragment);
        }
        switch (position) {
            case R.id.rb_landmark: {
                if (landMarkFragment == null) {
                    landMarkFragment = LandMarkFragment.newInstance();
                    transaction.add(R.id.fl_container, landMarkFragment);
                } else {
                    transaction.show(landMarkFragment);
                }
                // The container's tag points at the visible fragment, and the search hint changes
                // to match the tab.
                flContainer.setTag(landMarkFragment);
                etSearch.setHint(R.string.searchline_hint_enter_site_landmark);
                break;
            }
            case R.id.rb_station: {
                if (lineStationFragment == null) {
                    // The fragment receives the mode so its list can behave to match.
                    lineStationFragment = LineStationFragment.newInstance(type);
                    transaction.add(R.id.fl_container, lineStationFragment);
                } else {
                    transaction.show(lineStationFragment);
                }
                flContainer.setTag(lineStationFragment);
                etSearch.setHint(R.string.searchline_hint_enter_site);
                break;
            }
        }
        // commitAllowingStateLoss lets the switch go through even when the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss();
    }

    // 定位
    private Location myLocation;

    private void startLocation() {
        // Requests a single location fix; any result with a nonzero error code is ignored, so the
        // banner stays unchanged.
        MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                if (myLocation == null) {
                    // The provider string only labels the Location object; the coordinates come
                    // from the fix.
                    myLocation = new Location("network");
                }
                myLocation.setLongitude(aMapLocation.getLongitude());
                myLocation.setLatitude(aMapLocation.getLatitude());
                myLocation.setAltitude(aMapLocation.getAltitude());
                myLocation.setAccuracy(aMapLocation.getAccuracy());
                handler.sendEmptyMessage(LOCATION_SUCCESS);
            }
        }, false);

    }

    /**
     * Uses the first entry of the nearby-station list as the one shown; a null location or an
     * empty list leaves the banner untouched.
     */
    private void filterNearStation(Location mylocation) {
        if (mylocation != null) {
            StationUtils sutil = new StationUtils();
            ArrayList<Station> lineStationsList = sutil.filterNearbyStations(mylocation);
            if (lineStationsList.size() > 0) {
                addNearView(lineStationsList.get(0));
            }
        }
    }

    /**
     * 显示最近的地铁站
     */
    public void addNearView(final Station station) {
        // The whole body runs inside a catch that only logs, so any failure while filling the
        // banner, such as a station with no lines, leaves the banner partly updated instead of
        // crashing.
        try {
            tvArNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AR needs both camera and fine location; if either is missing, a dialog
                    // explains why, its OK button requests both with request code 0, and this tap
                    // ends there.
                    if (!PermissionUtil.hasPermission(NewLineStationActivity.this, Manifest.permission.CAMERA) || !PermissionUtil.hasPermission(NewLineStationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String content = MetroApp.getAppUtil().isChinese() ?
                                "AR找地铁需要您开启摄像头及定位功能，用于获取周边信息给您实景导航服务，请在设置中开启相机拍照/录像及定位权限，以正常使用广州地铁App。" :
                                "AR needs you to turn on the camera and positioning function to get surrounding information and give you live navigation services. Please turn on the camera photographing / video recording and positioning permission in the settings to use the Guangzhou Metro App normally.";
                        new DialogUtils.Builder(NewLineStationActivity.this)
                                .setContent(content)
                                .setTitle(getString(R.string.dialog_tips))
                                .setOkStr(getString(R.string.common_permission_confirm))
                                .setNoStr(getString(R.string.common_cancel))
                                .setShowNoBtn(true)
                                .setOutsideCancel(false)
                                .setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionUtil.requestPermissions(
                                                NewLineStationActivity.this,
                                                new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                                    }
                                })
                                .setStyle(1)
                                .create();
                        return;
                    }
                    // ARActivity is launched only on devices with OpenGL ES 2 support; otherwise a
                    // short toast is shown.
                    if (MetroApp.getAppUtil().isSupportOpenglES2()) {
                        Intent intent = new Intent(MetroApp.getAppInstance(), ARActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("station_id", station.getStationId());
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getAppInstance().startActivity(intent);
                    } else {
                        Toast.makeText(MetroApp.getAppInstance(),
                                MetroApp.getAppInstance().getResources().getString(R.string.not_support_ar),
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            });
            // Tapping the banner acts exactly like picking that station from the list.
            ll_station_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStation(station);
                }
            });
            if (station != null) {
                name.setText(station.getName());
                Location stationLocation = new Location("gps");
                stationLocation.setLatitude(station.getLatitude());
                stationLocation.setLongitude(station.getLongitude());
                // distanceTo gives meters as a float, and the cast truncates: 345.8 m is shown as
                // 345.
                int dis = (int) stationLocation.distanceTo(myLocation);
                tvDistance.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_current_position) + dis + MetroApp.getAppInstance().getResources().getString(R.string.searchline_meter));
                List<LineStation> lineStations = RoadMapUtils.getOfficeLineStations(station.getStationId());
                // The first line sets badge 1; badges 2 and 3 are hidden first and shown only for
                // a second or third line, so a station on more than three lines shows three.
                int lineColor = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStations.get(0).getLineNumber()).getColor());
                tvLine1.setText(LogicControl.getLineWithNumber(lineStations.get(0).getLineNumber()).getLineNo());
                tvLine1.setBackgroundColor(lineColor);
                rrLine2.setVisibility(View.GONE);
                rrLine3.setVisibility(View.GONE);
                if (lineStations.size() > 1) {
                    int lineColor2 = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStations.get(1).getLineNumber()).getColor());
                    tvLine2.setBackgroundColor(lineColor2);
                    tvLine2.setText(LogicControl.getLineWithNumber(lineStations.get(1).getLineNumber()).getLineNo());
                    rrLine2.setVisibility(View.VISIBLE);
                }
                if (lineStations.size() > 2) {
                    int lineColor3 = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStations.get(2).getLineNumber()).getColor());
                    tvLine3.setBackgroundColor(lineColor3);
                    tvLine3.setText(LogicControl.getLineWithNumber(lineStations.get(2).getLineNumber()).getLineNo());
                    rrLine3.setVisibility(View.VISIBLE);
                }
                // Slides in only when the nearest station changed and the station tab is showing:
                // the banner moves from one own height above (-1 relative to self) to 0 in 200 ms.
                // On the landmark tab it stays hidden until the station tab is picked.
                if (station.getStationId() != nearStation.getStationId()) {
                    // 需要动画上移
                    if (page == R.id.rb_station) {
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                                Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(200);
                        llNearStation.setAnimation(animation);
                        llNearStation.setVisibility(View.VISIBLE);
                    }
                }
                // Stored for the next comparison and for the visibility checks elsewhere.
                nearStation = station;
            } else {
                llNearStation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
    }


    private void initSearch() {
        // 重写TextWatcher方法
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MLog.empty();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MLog.empty();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 调用过滤器
                if (etSearch.getText().toString().trim().length() > 0) {
                    //判断当前是显示地铁还是地标
                    if (page == R.id.rb_station) {
                        doSearch(etSearch.getText().toString());
                    } else {
                        //判断是设置为英文状态时地标的搜索过滤
                        String regex = "[a-zA-Z]*";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(s);
                        boolean regexFlag = m.matches();
                        if (!regexFlag) {
                            doSearch(etSearch.getText().toString());
                        }
                    }
                }
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFoucs) {
                // Gaining focus enters search mode; losing focus does not leave it, which only
                // cancelSearch does.
                if (hasFoucs) {
                    searching = true;
                    enterSearch();
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 搜索
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Every editor action is consumed; only the search action runs a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText().toString().trim().length() > 0) {
                        doSearch(etSearch.getText().toString());
                    }
                    return true;
                } else {
                    return true;
                }
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While searching, the back key leaves search instead of leaving the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
                    cancelSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Restores the title, tabs and banner and closes the keyboard. Setting empty text triggers
     * afterTextChanged, but the trimmed length is 0, so no search runs. The fragment for the
     * current page must already exist.
     */
    public void cancelSearch() {
        tvTitle.setText(title);
        searching = false;
        if (nearStation != null && !isEmpty(nearStation.getName()) && page == R.id.rb_station)
            llNearStation.setVisibility(View.VISIBLE);
        btnCleanSearch.setVisibility(View.GONE);
        rgStationLandMark.setVisibility(View.VISIBLE);
        etSearch.setText("");
        etSearch.clearFocus();
        // 收起软键盘
        InputMethodManager imm = (InputMethodManager) MetroApp.getAppInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        if (page == R.id.rb_landmark) {
            landMarkFragment.cancelSearch();
        } else if (page == R.id.rb_station) {
            lineStationFragment.cancelSearch();
        }
    }

    /**
     * Hides the banner and tab switcher, shows the clear button, and tells the current fragment to
     * switch into search mode.
     */
    public void enterSearch() {
        tvTitle.setText(getResources().getString(R.string.line_station_search));
        llNearStation.setVisibility(View.GONE);
        btnCleanSearch.setVisibility(View.VISIBLE);
        rgStationLandMark.setVisibility(View.GONE);
        if (page == R.id.rb_landmark) {
            landMarkFragment.enterSearch();
        } else if (page == R.id.rb_station) {
            lineStationFragment.enterSearch();
        }

    }

    /**
     * Sends the query to the visible fragment; if page matches neither tab, nothing happens.
     */
    public void doSearch(String key) {
        if (page == R.id.rb_landmark) {
            landMarkFragment.searchLandMarks(key);
        } else if (page == R.id.rb_station) {
            lineStationFragment.searchStations(key);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only StationInfoActivity results that carry data count; any other result code changes no
        // pick but still resyncs. If both picks are now set, syncChooseStation opens the route
        // screen.
        if (requestCode == Code.Request.STATION_INFO && data != null) {
            if (resultCode == STATION_CHOOSE_START) {
                startStation = data.getParcelableExtra(STATION_DATA);
            } else if (resultCode == STATION_CHOOSE_END) {
                endStation = data.getParcelableExtra(STATION_DATA);
            }
            syncChooseStation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh fix is requested on every resume and stopped in onPause; cancelSearch resets any
        // search left over from before.
        startLocation();
        cancelSearch();
        // Tells the station fragment whether it is the one on screen, since returning from another
        // screen does not change fragment visibility.
        if (page == R.id.rb_station && lineStationFragment != null)
            lineStationFragment.onHiddenChanged(false);
        else
            lineStationFragment.onHiddenChanged(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops location work while the screen is not in the foreground, matching startLocation in
        // onResume.
        MetroApp.getAppUtil().stopAMap();
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and its
     * work touches views on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message mag) {
            super.handleMessage(mag);
            switch (mag.what) {
                case LOCATION_SUCCESS: {
                    filterNearStation(myLocation);
                    break;
                }
                case LANDMARK_SEARCH_SUCCESS:
                    searchLandMarkAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Warns that start and end cannot be the same station; the caller returns without changing any
     * pick.
     */
    protected void showSameStation() {
        DialogUtils.showTipsDialog(activity, MetroApp.getAppInstance().getResources().getString(R.string.common_attention),
                MetroApp.getAppInstance().getResources().getString(R.string.common_point_not_same));
    }
}
