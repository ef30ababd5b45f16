/*
 * Shows a metro station's detail screen in care mode: station code badges, first and last train
 * times for each line, peak-flow periods, and a tabbed pager of exit, device and commerce
 * fragments. onCreate loads the station by the intent id. getNetServiceTime then either requests
 * service times from the server or, when Define.IS_NET_SERVICE_TIME is off, goes straight to
 * intiView. intiView sets the layout, fills the header and time cards, and posts initViewpager 50
 * ms later. The shared stationServiceTimes list is filled by the network response or, when empty,
 * from the local database, and it feeds both the cards and the spoken texts. Two copies of the tab
 * buttons, one in the page and one pinned at the top, stay checked in step with the pager.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.LineStationServiceTime;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.module.Care.fragment.CareExitInfoFragment;
import com.melrerex.gzmetro.module.Care.fragment.CareStationCommerceDevicesFragment;
import com.melrerex.gzmetro.module.Care.fragment.CareStationDevicesFragment;
import com.melrerex.gzmetro.module.Care.utils.TextToFile;
import com.melrerex.gzmetro.module.StationInfo.adapter.ViewpagerFragmentAdapter;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关爱模式  站点信息界面
 */
public class CareStationDetailActivity extends VoiceBaseActivity {
    public static final int FLAG_HIDDENT_CHOOSW = 2;
    /**
     * Intent extra key for the station id; onCreate falls back to id 1 when the extra is missing.
     */
    public static final String STATION_ID = "station_id";


    /**
     * Looked up in onCreate before anything else runs; almost every method below reads it.
     */
    private Station station;
    @BindView(R.id.tv_station_name)
    TextView tvStationName;
    /**
     * Receives one inflated card per line from initServiceTime.
     */
    @BindView(R.id.ll_container)
    LinearLayout llTimeContainer;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.vp_container)
    ViewPager vpContainer;


    @BindView(R.id.rb_device)
    RadioButton rbDevice;
    @BindView(R.id.rb_exit_info)
    RadioButton rbExitInfo;
    @BindView(R.id.rb_service)
    RadioButton rbService;

    //获取的站点服务时间
    List<StationServiceTime> stationServiceTimes = new ArrayList<>();
    /**
     * Top copy of the tabs. On API 23 and above it is shown only while the page is scrolled past
     * llStationTop, and its visibility decides whether a tab change also scrolls the page.
     */
    @BindView(R.id.radio_group_top)
    RadioGroup radioGroup;
    /**
     * Its height is the scroll threshold used to show the top tabs and the target of
     * smoothScrollTo.
     */
    @BindView(R.id.ll_station_top)
    LinearLayout llStationTop;


    /**
     * Peak-time section, hidden by initHighTime when the station has no forecasts.
     */
    @BindView(R.id.ll_high_time)
    LinearLayout llHighTime;
    @BindView(R.id.ll_high_time_item_container)
    LinearLayout llHighTimeContainer;


    @BindView(R.id.rb_device_top)
    RadioButton rbDeviceTop;
    @BindView(R.id.rb_exit_info_top)
    RadioButton rbExitInfoTop;
    @BindView(R.id.rb_service_top)
    RadioButton rbServiceTop;


    CareExitInfoFragment exitInfoFragment;
    CareStationDevicesFragment stationDevicesFragment;
    CareStationCommerceDevicesFragment stationCommerceDevicesFragment;
    /**
     * The order of this list fixes the pager positions that onClick and onPageSelected assume: 0
     * exits, 1 devices, 2 commerce.
     */
    private List<Fragment> mFragments = new ArrayList<>();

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

    /**
     * Builds the auto-played sentence "you are viewing the details of <station>; at this station
     * you can take <lines>", using getServerLine for the line names.
     */
    @Override
    protected String setAutoPlayText() {
        return "您正在查询" + station.getNameCN() + "的站点详情，可以在此站点乘坐" + getServerLine();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the station is already available if the base class calls
        // the overridden hooks, such as setAutoPlayText, during creation.
        station = LogicControl.getStationWithId(getIntent().getIntExtra(STATION_ID, 1));
        super.onCreate(savedInstanceState);
        // No layout is set here; intiView sets it once the service times are settled, whether they
        // come from the network or from local data.
        getNetServiceTime();
    }

    private void getNetServiceTime() {

        // With network service times turned off, the screen is built at once and initServiceTime
        // reads times from the database.
        if (!Define.IS_NET_SERVICE_TIME) {
            intiView();
            return;
        }

        //获取站点服务时间
        String url = ApiService.URL_GET_STATION_SERVICE_TIME;
        Map params = new HashMap<>();
        params.put("stationId", station.getStationId());
        // A 2000 ms timeout keeps the wait short, and error toasts are off because local data is
        // used if nothing arrives.
        new NoUtils.Builder()
                .setTimeOutMs(2000)
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // Cleared first so that repeated responses never stack duplicate rows.
                stationServiceTimes.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        int lineNumber = jsonObject.optInt("lineId");
                        JSONArray listArray = jsonObject.optJSONArray("list");
                        for (int j = 0; j < listArray.length(); j++) {
                            JSONObject listObject = listArray.optJSONObject(j);
                            StationServiceTime time = new StationServiceTime(station.getStationId(), lineNumber, listObject.optInt("toStationId"), listObject.optString("startTime"), listObject.optString("endTime"));
                            stationServiceTimes.add(time);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure empties the list, so initServiceTime falls back to the
                    // database instead of showing partial data.
                    stationServiceTimes.clear();
                }

            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);

                MLog.i("gznet", "care_getServerLine:" + JSONUtil.toString(stationServiceTimes));
                // intiView is called from onFinish rather than from onSucceed, so the screen is
                // built after the request ends, using whatever the list holds by then.
                intiView();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    private void intiView() {
        // The layout is inflated here, after the service times are settled, instead of in
        // onCreate.
        setContentView(R.layout.activity_care_station_info);

        //设置透明状态栏
        StatusBarUtil.setTranslucentHeight(this, findViewById(R.id.ll_status_bar), 75);

        // Order matters here: the header and the time cards are filled first, and the pager
        // follows later through the delayed post.
        setStationCodeTitle();
        initServiceTime();


        initHighTime();

        tvStationName.setOnClickListener(view -> {
            MLog.empty();
        });

        // The Handler is created on the main thread, so the Runnable already runs on the UI
        // thread. The pager is built 50 ms later, after the rest of the screen has been filled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViewpager();
                    }
                });
            }
        }, 50);


    }

    /**
     * Export entry point: toTxt runs only when both storage permissions are already granted.
     * Otherwise a dialog offers to request permissions with request code 0, and this method does
     * not call toTxt after a grant.
     */
    private void record() {

        boolean hasPermission = PermissionUtil.hasPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(baseActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermission) {
            toTxt();
        } else {
            new DialogUtils.Builder(baseActivity)
                    .setContent(PermissionUtil.getMsg(baseActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                    .setTitle(getString(R.string.dialog_tips))
                    .setOkStr(getString(R.string.common_permission_confirm))
                    .setNoStr(getString(R.string.common_cancel))
                    .setShowNoBtn(true)
                    .setOutsideCancel(false)
                    .setOkClickListener(view -> {
                        PermissionUtil.requestPermissions(baseActivity,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                0);
                    })
                    .setStyle(1)
                    .create();
        }
    }

    /**
     * Hides the peak section when the station has no forecasts. Otherwise it adds one row per
     * FlowForcast, showing a weekday label and a "start-end" range.
     */
    private void initHighTime() {
        //初始化高峰时间段
        List<FlowForcast> flowForcastList = LogicControl.getFlowForcastWithStationId(station.getStationId());
        if (station != null) {

            if (flowForcastList == null || flowForcastList.size() <= 0) {
                llHighTime.setVisibility(View.GONE);
                return;
            }

            llHighTime.setVisibility(View.VISIBLE);
            // Cleared so that a repeated call does not duplicate the rows.
            llHighTimeContainer.removeAllViews();
            for (int i = 0; i < flowForcastList.size(); i++) {
                FlowForcast flowForcast = flowForcastList.get(i);
                View high_time = LayoutInflater.from(this).inflate(R.layout.item_care_station_high_time, null);

                TextView tvWeek = high_time.findViewById(R.id.tv_week);
                TextView tvHighTime = high_time.findViewById(R.id.tv_highTime);

                // Trimmed so that descriptions with stray spaces still match the exact strings in
                // the switch.
                String week = flowForcast.getDesc().trim();
                // In non-Chinese mode the known Chinese descriptions are mapped to English. For
                // example, "每周一至周五" becomes "Monday to Friday". Placing default in the middle does
                // not change how cases match.
                if (!MetroApp.getAppUtil().isChinese()) {
                    switch (week) {
                        case "周一":
                        case "每周一":
                            week = "Monday";
                            break;
                        // Any description not listed here, such as "周六", keeps its original
                        // label in English mode.
                        default:
                            break;
                        case "周五":
                        case "每周五":
                            week = "Friday";
                            break;
                        case "周一至周五":
                        case "每周一至周五":
                            week = "Monday to Friday";
                            break;
                        case "周一至周日":
                        case "每周一至周日":
                            week = "Monday to Sunday";
                            break;
                    }
                    tvWeek.setText(week);
                } else {
                    tvWeek.setText(week);
                }


                // For example, start "7:30" and end "9:00" display as "7:30-9:00".
                tvHighTime.setText(flowForcast.getStartTime() + "-" + flowForcast.getEndTime());
                llHighTimeContainer.addView(high_time);
            }
        }
    }

    protected void initViewpager() {

        exitInfoFragment = CareExitInfoFragment.newInstance(station.getStationId());
        stationDevicesFragment = CareStationDevicesFragment.newInstance(station.getStationId());

        stationCommerceDevicesFragment = CareStationCommerceDevicesFragment.newInstance(station.getStationId());


        // Cleared so that rebuilding the pager does not append a second set of fragments.
        mFragments.clear();
        mFragments.add(exitInfoFragment);
        mFragments.add(stationDevicesFragment);

        // The commerce tab exists only in Chinese mode. In English mode the pager has two pages
        // and both service buttons are hidden.
        if (MetroApp.getAppUtil().isChinese()) {
            rbService.setVisibility(View.VISIBLE);
            rbServiceTop.setVisibility(View.VISIBLE);
            mFragments.add(stationCommerceDevicesFragment);
        } else {
            rbService.setVisibility(View.GONE);
            rbServiceTop.setVisibility(View.GONE);
        }
        vpContainer.setAdapter(new ViewpagerFragmentAdapter(getSupportFragmentManager(), mFragments));

        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate fragments.
        vpContainer.setOffscreenPageLimit(2);
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                MLog.empty();

            }

            @Override
            public void onPageSelected(int position) {
                // When the top tabs are showing, the page scrolls back to the header height, so
                // the new tab's content starts right under the pinned tabs.
                if (radioGroup.getVisibility() == View.VISIBLE) {
                    scrollView.smoothScrollTo(0, llStationTop.getHeight());
                }

                // Both the in-page and the top button for a position are checked, so the two
                // groups never disagree.
                switch (position) {
                    case 0:
                        rbExitInfo.setChecked(true);
                        rbExitInfoTop.setChecked(true);
                        break;
                    case 1:
                        rbDevice.setChecked(true);
                        rbDeviceTop.setChecked(true);
                        break;
                    case 2:
                        rbService.setChecked(true);
                        rbServiceTop.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                MLog.empty();
            }
        });

        // The screen starts on the exits page with both exit buttons checked.
        rbExitInfo.setChecked(true);
        rbExitInfoTop.setChecked(true);
        vpContainer.setCurrentItem(0);


        // View.setOnScrollChangeListener exists only from API 23, so below that the top tabs keep
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= 23){
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //滚动超过顶部站点信息时显示顶部选项卡
                    if (scrollY > llStationTop.getHeight()) {
                        // For example, with a 300 px header, scrollY 301 shows the top tabs and
                        // scrollY 300 hides them.
                        radioGroup.setVisibility(View.VISIBLE);
                    } else {
                        radioGroup.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @OnClick({R.id.tv_back,
            R.id.rb_exit_info, R.id.rb_device, R.id.rb_service,
            R.id.rb_exit_info_top, R.id.rb_device_top, R.id.rb_service_top
    })
    public void onClick(View view) {
        // The in-page and top buttons map to the same pager position, matching the order in
        // mFragments.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rb_exit_info_top:
            case R.id.rb_exit_info:
                setCurrentItem(0);
                break;
            case R.id.rb_device_top:
            case R.id.rb_device:
                setCurrentItem(1);
                break;
            case R.id.rb_service_top:
            case R.id.rb_service:
                setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    private void setCurrentItem(int position) {
        // onPageSelected performs the same scroll when the page changes. This call also covers
        // tapping the tab that is already current, where ViewPager fires no page-change callback.
        vpContainer.setCurrentItem(position);
        //判断是否以及到达滚动界面
        if (radioGroup.getVisibility() == View.VISIBLE) {
            scrollView.smoothScrollTo(0, llStationTop.getHeight());
        }
    }

    /**
     * Joins one line name per service-time row with "，". A line served in two directions therefore
     * appears twice, e.g. rows for line A (two directions) and line B give "A，A，B".
     */
    private String getServerLine() {
        String str = "";
        MLog.i("gznet", "care_getServerLine1:" + JSONUtil.toString(stationServiceTimes));
        if (stationServiceTimes.size() == 0) {
            // When the list is empty, the field is replaced by the database result, so later
            // readers see the local rows.
            stationServiceTimes = LogicControl.getServiceTimeWithStationId(station.getStationId());
        }

        // Guards against a null database result; in that case the sentence ends with an empty line
        // list.
        if (stationServiceTimes != null) {
            for (int i = 0; i < stationServiceTimes.size(); i++) {
                Line line = LogicControl.getLineWithNumber(stationServiceTimes.get(i).getLineNumber());
                if (i == 0) {
                    str = line.getLineName();
                } else {
                    str += "，" + line.getLineName();
                }
            }
        }
        MLog.i("gznet", "care_getServerLine2:" + str);
        return str;
    }

    /**
     * Makes sure the service times are loaded, groups them by line, adds one card per line with a
     * sub-row per direction, and speaks a summary of all lines through tts.
     */
    public void initServiceTime() {
        if (stationServiceTimes.size() == 0) {
            // addAll keeps the same list object instead of replacing the field, so any earlier
            // reference stays valid.
            stationServiceTimes.addAll(LogicControl.getServiceTimeWithStationId(station.getStationId()));
        }

        if (stationServiceTimes == null || stationServiceTimes.size() == 0) {
            return;
        }

        //每条线路的list
        List<LineStationServiceTime> list = new ArrayList<>();
        for (int i = 0; i < stationServiceTimes.size(); i++) {
            int linNo = 0;
            boolean contitn = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getLine().getNumber() == stationServiceTimes.get(i).getLineNumber()) {
                    linNo = j;
                    contitn = true;
                }
            }
            Line line = LogicControl.getLineWithNumber(stationServiceTimes.get(i).getLineNumber());
            if (!contitn) {
                list.add(new LineStationServiceTime(line, stationServiceTimes.get(i)));
            } else {
                list.get(linNo).addTime(stationServiceTimes.get(i), line.getNumber());
            }
        }
        //初始化文字方案
        StringBuilder str = new StringBuilder();
        // The list cannot be empty here because of the return above. Two or more lines produce
        // "<station> is the transfer station of X和Y"; one line produces "<station> is a station of
        // X".
        if (list.size() > 1) {
            StringBuilder ext = new StringBuilder("");
            for (int i = 0; i < list.size(); i++) {
                Line line = LogicControl.getLineWithNumber(list.get(i).getLine().getNumber());
                if (i == 0) {
                    ext = new StringBuilder(line.getLineCN());
                } else {
                    ext.append("和").append(line.getLineCN());
                }
            }

            str = new StringBuilder(station.getNameCN() + "是" + ext + "的换乘站。");
        } else {
            Line line = LogicControl.getLineWithNumber(list.get(0).getLine().getNumber());
            str = new StringBuilder(station.getNameCN() + "是" + line.getLineCN() + "的站点。");
        }


        for (int i = 0; i < list.size(); i++) {

            // lineStr holds this card's own text for setContentForClick, while str collects the
            // text for all cards for tts.
            StringBuilder lineStr = new StringBuilder();

            View item_station_time = LayoutInflater.from(this).inflate(R.layout.item_care_station_time2, null);
            TextView tvLineNumber = item_station_time.findViewById(R.id.tv_line_number);
            LinearLayout ll_container = item_station_time.findViewById(R.id.ll_container);


            Line line = list.get(i).getLine();

            lineStr.append(line.getLineName());

            tvLineNumber.setText(line.getLineCN());
            tvLineNumber.setBackgroundColor(MetroColorUtil.getColor(line.getColor()));


            ArrayList<StationServiceTime> listService = list.get(i).getList();


            str.append(line.getLineName());
            for (int j = 0; j < listService.size(); j++) {
                View item_sub_time = LayoutInflater.from(this).inflate(R.layout.item_care_station_time_sub, null);
                TextView tvServerTime = item_sub_time.findViewById(R.id.tv_server_time);
                TextView tvStartTime = item_sub_time.findViewById(R.id.tv_start_time);
                TextView tvEndTime = item_sub_time.findViewById(R.id.tv_end_time);
                Station toStation = LogicControl.getStationWithId(listService.get(j).getToStationId());
                // Rows whose destination is not found get no text and are left out of the speech,
                // but their empty sub-row is still added below.
                if (toStation.isNotNull()) {
                    String startTime = listService.get(j).getStartTime();
                    // Pads one-digit hours: "5:30" becomes "05:30", while "10:15" is unchanged. In
                    // the spoken text ":" becomes "点", so "05:30" is read as "05点30分".
                    if (startTime.split(":")[0].length() == 1) {
                        startTime = "0" + startTime;
                    }
                    String endTime = listService.get(j).getEndTime();
                    if (endTime.split(":")[0].length() == 1) {
                        endTime = "0" + endTime;
                    }
                    tvServerTime.setText("开往" + toStation.getName() + "方向");
                    tvStartTime.setText(startTime);
                    tvEndTime.setText(endTime);


                    lineStr.append("开往").append(toStation.getName()).append("方向的首班车时间为").append(startTime.replace(":", "点")).append("分，末班车时间为").append(endTime.replace(":", "点")).append("分。");

                    str.append("开往").append(toStation.getName()).append("方向的首班车时间为").append(startTime.replace(":", "点")).append("分，末班车时间为").append(endTime.replace(":", "点")).append("分。");
                }
                ll_container.addView(item_sub_time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }


            // Each card ends with the reminder to buy a ticket and enter at least 5 minutes before
            // the last train, and to ask station staff for help.
            lineStr.append("请于末班车前5分钟以上购票进站乘车，如需帮助请联系车站工作人员。");
            // The card's text is passed with its view to the base class's setContentForClick.
            setContentForClick(lineStr.toString(), item_station_time);

            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 20 dp on the sides and 10 dp vertically are converted to pixels.
            lp.setMargins(CommonUtils.dip2px(20), CommonUtils.dip2px(10), CommonUtils.dip2px(20), CommonUtils.dip2px(10));
            llTimeContainer.addView(item_station_time, lp);

        }

        str.append("请于末班车前5分钟以上购票进站乘车，如需帮助请联系车站工作人员。");
        // The summary for all lines is spoken once, after every card has been added.
        tts(str.toString());
    }

    /**
     * Writes four exports for every station through TextToFile, then shows a "完成" (done) dialog.
     * The loop variable shadows the station field only inside the loop.
     */
    public void toTxt() {
        List<Station> stationList = LogicControl.getAllStation();
        for (Station station : stationList) {
            TextToFile.setStationEnterInfo(this, station.getStationId());
            //导出出站展示内容
            TextToFile.setChooseStationInfo(this, station);
            //导出电梯，闸机数
            TextToFile.setStationDevicesInfo(this, station);
            TextToFile.setStationDevicesInfo2(this, station);
        }
        new DialogUtils.Builder(baseActivity)
                .setContent("完成")
                .create();
    }


    /**
     * Sets the station name and one code badge per line relation. Relations whose line is not
     * found are skipped and do not advance count, so the badges fill slots in order.
     */
    private void setStationCodeTitle() {
        if (station == null) {
            return;
        }
        tvStationName.setText(station.getName());
        //获取站点所在的线路
        List<LineStation> list = LogicControl.getRelationWithStationId(station.getStationId());
        if (list != null) {

            int count = 0;
            String lineCode;
            for (LineStation lineStation : list) {
                if (LogicControl.getLineWithNumber(lineStation.getLineNumber()) == null) {
                    continue;
                }
                String stationCode = lineStation.getStationCode();
                // The line prefix is cut off when the code starts with it. For example, lineNo
                // "3" and code "315" give "15". If nothing is cut (no such prefix), the last two
                // characters are used, so "0315" gives "15". Codes shorter than 2 characters leave
                // both badge halves blank.
                if (!TextUtils.isEmpty(stationCode) && stationCode.length() >= 2) {
                    lineCode = LogicControl.getLineWithNumber(lineStation.getLineNumber()).getLineNo();
                    stationCode = stationCode.startsWith(lineCode) ? stationCode.substring(lineCode.length()) : stationCode;
                    if (stationCode.length() == lineStation.getStationCode().length()) {//说明不能截取的
                        stationCode = lineStation.getStationCode().substring(lineStation.getStationCode().length() - 2);
                    }
                } else {
                    stationCode = "";
                    lineCode = "";
                }
                setStationCodeView(
                        lineCode,
                        stationCode,
                        MetroColorUtil.getColor(LogicControl.getLineWithNumber(lineStation.getLineNumber()).getColor()),
                        count
                );
                // count advances only after a badge has been drawn, so it is the index of the next
                // free badge slot.
                count++;
            }
        }

    }

    /**
     * Builds a pill in the line color with white left and right halves, then applies them to badge
     * slot 0, 1 or 2; a count of 3 or more draws nothing.
     */
    private void setStationCodeView(String lineCode, String stationCode, int color, int count) {
        // Timestamps around the drawable work; the difference in milliseconds is logged under the
        // tag "计时".
        long a = System.currentTimeMillis();

        //站的圆角
        float radius = 20 * getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);

        //站的左边圆角
        GradientDrawable lineDrawable = new GradientDrawable();
        lineDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable radii come in x,y pairs ordered top-left, top-right, bottom-right,
        // bottom-left, so only the left corners are rounded here.
        lineDrawable.setCornerRadii(new float[]{
                radius, radius,//左上
                0, 0,
                0, 0,
                radius, radius //左下
        });
        lineDrawable.setColor(Color.parseColor("#ffffff"));

        //站的右边圆角
        GradientDrawable stationDrawable = new GradientDrawable();
        stationDrawable.setShape(GradientDrawable.RECTANGLE);
        // Mirror of the left half: only the top-right and bottom-right pairs are rounded.
        stationDrawable.setCornerRadii(new float[]{
                0, 0, //左上
                radius, radius,
                radius, radius,
                0, 0   //左下
        });
        stationDrawable.setColor(Color.parseColor("#ffffff"));


        // Slots 1, 2 and 3 in the layout correspond to count 0, 1 and 2; each slot is made visible
        // only when a badge is drawn into it.
        if (count == 0) {
            LinearLayout tvTopLine = findViewById(R.id.ll_station_code1);
            tvTopLine.setVisibility(View.VISIBLE);
            tvTopLine.setBackgroundDrawable(drawable);
            TextView tvLine = findViewById(R.id.tv_station_code_line1);
            tvLine.setBackgroundDrawable(lineDrawable);
            tvLine.setText(lineCode);
            TextView tvStation = findViewById(R.id.tv_station_code_station1);
            tvStation.setBackgroundDrawable(stationDrawable);
            tvStation.setText(stationCode);
        } else if (count == 1) {
            LinearLayout tvTopLine = findViewById(R.id.ll_station_code2);
            tvTopLine.setBackgroundDrawable(drawable);
            tvTopLine.setVisibility(View.VISIBLE);

            TextView tvLine = findViewById(R.id.tv_station_code_line2);
            tvLine.setBackgroundDrawable(lineDrawable);
            tvLine.setText(lineCode);
            TextView tvStation = findViewById(R.id.tv_station_code_station2);
            tvStation.setBackgroundDrawable(stationDrawable);
            tvStation.setText(stationCode);
        } else if (count == 2) {
            LinearLayout tvTopLine = findViewById(R.id.ll_station_code3);
            tvTopLine.setBackgroundDrawable(drawable);
            tvTopLine.setVisibility(View.VISIBLE);
            TextView tvLine = findViewById(R.id.tv_station_code_line3);
            tvLine.setBackgroundDrawable(lineDrawable);
            tvLine.setText(lineCode);
            TextView tvStation = findViewById(R.id.tv_station_code_station3);
            tvStation.setBackgroundDrawable(stationDrawable);
            tvStation.setText(stationCode);
        }
        long b = System.currentTimeMillis();
        MLog.i("计时", "圆角:" + (b - a));


    }
}
