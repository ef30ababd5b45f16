/*
 * Shows one metro station's details: its name, up to three line/station code badges, peak-hour
 * periods, service times per line, and a pager of exit, device and, in the Chinese locale only,
 * commerce pages. onCreate reads the station id from the intent and loads the Station through
 * LogicControl. It then fills the header sections and builds the pager after a short delay.
 * Service times come from the server when Define.IS_NET_SERVICE_TIME is set, and from local data
 * otherwise or when the request fails or returns nothing. Two tab bars, an inline one and a top
 * copy that shows only once the scroll view passes the header, follow the pager position. Picking
 * the station as start or end returns it to the caller as the activity result.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.content.Intent;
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

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.module.StationInfo.adapter.ItemLastServerTime;
import com.melrerex.gzmetro.module.StationInfo.adapter.ViewpagerFragmentAdapter;
import com.melrerex.gzmetro.module.StationInfo.fragment.ExitInfoFragment;
import com.melrerex.gzmetro.module.StationInfo.fragment.StationCommerceDevicesFragment;
import com.melrerex.gzmetro.module.StationInfo.fragment.StationDevicesFragment;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationInfoActivity extends BaseActivity {


    /**
     * Intent extra keys; when the station id is missing, onCreate uses 1.
     */
    public static final String STATION_ID = "station_id";
    public static final String FLAG = "flag";
    /**
     * Passing this value as FLAG hides the choose-station row; any other value, including the
     * default 0, shows it.
     */
    public static final int FLAG_HIDDENT_CHOOSW = 2;

    /**
     * Page order is exits, devices, commerce; onClick and onPageSelected rely on these being
     * positions 0, 1 and 2.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.vp_container)
    ViewPager vpContainer;

    @BindView(R.id.tv_station_name)
    TextView tvStationName;
    @BindView(R.id.rb_exit_info)
    RadioButton rbExitInfo;
    @BindView(R.id.rb_device)
    RadioButton rbDevice;
    @BindView(R.id.rb_service)
    RadioButton rbService;
    @BindView(R.id.rb_exit_info_top)
    RadioButton rbExitInfoTop;
    @BindView(R.id.rb_device_top)
    RadioButton rbDeviceTop;
    @BindView(R.id.rb_service_top)
    RadioButton rbServiceTop;
    @BindView(R.id.ll_high_time)
    LinearLayout llHighTime;
    /**
     * 高峰时间的容器
     */
    @BindView(R.id.ll_high_time_item_container)
    LinearLayout llHighTimeContainer;
    @BindView(R.id.ll_time_container)
    LinearLayout llTimeContainer;

    /**
     * The top copy of the tab buttons. setCurrentItem and onPageSelected also read its visibility
     * to decide whether to scroll back.
     */
    @BindView(R.id.radio_group_top)
    RadioGroup radioGroup;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    ExitInfoFragment exitInfoFragment;
    StationDevicesFragment stationDevicesFragment;
    StationCommerceDevicesFragment stationCommerceDevicesFragment;
    @BindView(R.id.ll_choose_station)
    View llChooseStation;

    long time;
    @BindView(R.id.ll_station_top)
    LinearLayout llStationTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_info);

        StatusBarUtil.setTranslucentHeight(this, findViewById(R.id.ll_status_bar), 60);
        Intent intent = getIntent();
        int stationId = intent.getIntExtra(STATION_ID, 1);
        int flag = intent.getIntExtra(FLAG, 0);
        if (flag == FLAG_HIDDENT_CHOOSW) {
            llChooseStation.setVisibility(View.GONE);
        } else {
            llChooseStation.setVisibility(View.VISIBLE);
        }
        // station must be set before intiView, because every section reads it.
        station = LogicControl.getStationWithId(stationId);
        intiView();
        // The pager is built 50 ms later rather than inline. The Handler is created here on the
        // main thread, so the Runnable already runs there and runOnUiThread calls initViewpager at
        // once.
        new Handler().postDelayed(new Runnable() {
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * getNetServiceTime can return before its request completes, so the service-time rows may
     * appear after the peak-time section is filled.
     */
    private void intiView() {
        // 设置站点标识
        setStationCodeTitle();
        // 获取服务时间
        getNetServiceTime();
        // 初始化高峰时间
        initHighTime();
    }

    /**
     * With networking off, this goes straight to local data. Otherwise it posts the station id
     * with a 2000 ms timeout and no error toast. An error response, a failed request, a JSON parse
     * error or zero parsed rows each fall back to initServiceTime.
     */
    private void getNetServiceTime() {
        if (!Define.IS_NET_SERVICE_TIME) {
            initServiceTime();
            return;
        }
        String url = ApiService.URL_GET_STATION_SERVICE_TIME;
        Map<String, Object> param = new HashMap<>();
        param.put("stationId", station.getStationId());
        new NoUtils.Builder()
                .setTimeOutMs(2000)
                .setToastError(false)
                .send(url, param, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String result) {
                        super.onSucceed(what, result);
                        List<StationServiceTime> datas = new ArrayList<>();
                        try {
                            // Expects a top-level array of per-line objects, each holding lineId
                            // and a list of {toStationId, startTime, endTime}. Entries are
                            // flattened in order, so two lines with two directions each give four
                            // rows, grouped by line.
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                JSONArray jsonArray = object.optJSONArray("list");
                                int lineId = object.optInt("lineId");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject obj = jsonArray.optJSONObject(j);

                                    datas.add(new StationServiceTime(station.getStationId(), lineId, obj.optInt("toStationId"), obj.optString("startTime"), obj.optString("endTime")));
                                }
                            }
                            if (datas.size() == 0) {
                                initServiceTime();
                            } else {
                                renderServiceData(datas);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            initServiceTime();
                        }

                    }

                    @Override
                    public void onError(int id, ResponseData responseData) {
                        super.onError(id, responseData);
                        initServiceTime();
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        initServiceTime();
                    }
                });
    }


    /**
     * mFragments is cleared first, so a repeat call does not append duplicate pages. The commerce
     * page and both of its tab buttons exist only in the Chinese locale, which leaves two pages
     * otherwise.
     */
    protected void initViewpager() {
        // 设置 出入口信息

        exitInfoFragment = ExitInfoFragment.newInstance(station.getStationId());
        // 设备可用服务
        stationDevicesFragment = StationDevicesFragment.newInstance(station.getStationId());
        // 商业服务
        stationCommerceDevicesFragment = StationCommerceDevicesFragment.newInstance(station.getStationId());
        mFragments.clear();
        mFragments.add(exitInfoFragment);
        mFragments.add(stationDevicesFragment);
        if (MetroApp.getAppUtil().isChinese()) {
            rbService.setVisibility(View.VISIBLE);
            rbServiceTop.setVisibility(View.VISIBLE);
            mFragments.add(stationCommerceDevicesFragment);
        } else {
            rbService.setVisibility(View.GONE);
            rbServiceTop.setVisibility(View.GONE);
        }
        vpContainer.setAdapter(new ViewpagerFragmentAdapter(getSupportFragmentManager(), mFragments));
        // A limit of 2 keeps every page, at most three, attached while any one of them is shown.
        vpContainer.setOffscreenPageLimit(2);
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLog.empty();
            }

            @Override
            public void onPageSelected(int position) {
                // 滚动到对应位置
                if (radioGroup.getVisibility() == View.VISIBLE) {
                    // Worked case: with a 400 px header scrolled to 900, the top tabs are showing.
                    // This scroll goes to 400, and because 400 > 400 is false, onScrollChange
                    // hides them again.
                    scrollView.smoothScrollTo(0, llStationTop.getHeight());
                }
                // Both copies are checked so the two tab bars agree; position 2 exists only when
                // the commerce page was added.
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
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MLog.empty();
            }
        });
        rbExitInfo.setChecked(true);
        rbExitInfoTop.setChecked(true);
        vpContainer.setCurrentItem(0);
        // setOnScrollChangeListener needs API 23; below that, nothing in this code makes the top
        // tab bar visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The top tabs show only while the scroll position is strictly past the
                    // header's current height.
                    if (scrollY > llStationTop.getHeight()) {
                        radioGroup.setVisibility(View.VISIBLE);
                    } else {
                        radioGroup.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Tab buttons from either bar map to the same page. The start and end buttons hand the station
     * back under "station_data", with NewLineStationActivity's choose-start or choose-end constant
     * as the result code, and then close this screen.
     */
    @OnClick({R.id.rb_exit_info, R.id.rb_exit_info_top, R.id.rb_device, R.id.rb_service, R.id.rb_device_top,
            R.id.rb_service_top, R.id.tv_station_start, R.id.tv_station_end, R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_exit_info:
            case R.id.rb_exit_info_top:
                setCurrentItem(0);
                break;
            case R.id.rb_device:
            case R.id.rb_device_top:
                setCurrentItem(1);
                break;
            case R.id.rb_service:
            case R.id.rb_service_top:
                setCurrentItem(2);
                break;
            case R.id.tv_station_start:
                Intent intent = new Intent();
                intent.putExtra("station_data", station);
                setResult(NewLineStationActivity.STATION_CHOOSE_START, intent);
                finish();
                break;
            case R.id.tv_station_end:
                Intent intent1 = new Intent();
                intent1.putExtra("station_data", station);
                setResult(NewLineStationActivity.STATION_CHOOSE_END, intent1);
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void setCurrentItem(int position) {
        // When the page actually changes, onPageSelected also runs and repeats the same scroll
        // check.
        vpContainer.setCurrentItem(position);

        if (radioGroup.getVisibility() == View.VISIBLE) {
            scrollView.smoothScrollTo(0, llStationTop.getHeight());
        }
    }


    /**
     * Lists each peak-hour forecast for the station as an inflated row of day label plus time
     * range, after clearing earlier rows. The whole section is hidden when the lookup returns null
     * or an empty list.
     */
    private void initHighTime() {
        // 设置高峰时间
        List<FlowForcast> flowForcasts = LogicControl.getFlowForcastWithStationId(station.getStationId());
        if (station != null) {
            // 无高峰信息
            if (null == flowForcasts || flowForcasts.size() <= 0) {
                llHighTime.setVisibility(View.GONE);
            } else {
                llHighTime.setVisibility(View.VISIBLE);
                llHighTimeContainer.removeAllViews();
                // 有高峰信息
                for (int i = 0; i < flowForcasts.size(); i++) {
                    FlowForcast flowForcast = flowForcasts.get(i);
                    // Inflated without a parent, so the root's XML layout params are not applied;
                    // addView gives the row the container's default params.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_station_high_time, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_week);
                    TextView tvHighTime = (TextView) view.findViewById(R.id.tv_highTime);

                    String day = flowForcast.getDesc().trim();
                    // Outside the Chinese locale, each known description maps to English, with or
                    // without the leading "每". Any unknown text keeps its original label.
                    if (!MetroApp.getAppUtil().isChinese()) {
                        String desc;
                        switch (day) {
                            case "每周一":

                            case "周一":
                                desc = "Monday";
                                break;
                            case "每周五":

                            case "周五":
                                desc = "Friday";
                                break;
                            case "周一至周五":

                            case "每周一至周五":
                                desc = "Monday to Friday";
                                break;
                            case "周一至周日":

                            case "每周一至周日":
                                desc = "Monday to Sunday";
                                break;
                            default:
                                desc = day;

                        }
                        textView.setText(desc);
                    } else {
                        textView.setText(day);
                    }


                    // For example, startTime 07:30 and endTime 09:00 display as 07:30-09:00.
                    tvHighTime.setText(flowForcast.getStartTime() + "-" + flowForcast.getEndTime());
                    llHighTimeContainer.addView(view);
                }
            }
        }
    }

    /**
     * Fallback source for service times: the locally stored rows for this station, passed to the
     * same renderer that network data uses.
     */
    public void initServiceTime() {
        // 初始的加载
        List<StationServiceTime> servicingTime = LogicControl.getServiceTimeWithStationId(station.getStationId());
        renderServiceData(servicingTime);
    }

    /**
     * 渲染数据
     *
     * @param servicingTime
     */
    private void renderServiceData(List<StationServiceTime> servicingTime) {
        // Null or empty input leaves the container untouched, so any rows already shown stay.
        if (servicingTime != null && servicingTime.size() > 0) {
            llTimeContainer.removeAllViews();
            for (int i = 0; i < servicingTime.size(); i++) {
                StationServiceTime serviceTime = servicingTime.get(i);
                // 判断是否需要展示标题
                boolean isShowTitle;
                // A line header goes on the first row and wherever the line number differs from
                // the row before. For line numbers 3, 3, 8 the headers go on rows 0 and 2, so rows
                // of one line must be adjacent to share one header.
                if (i <= 0 || servicingTime.get(i).getLineNumber() != servicingTime.get(i - 1).getLineNumber()) {
                    isShowTitle = true;
                } else {
                    isShowTitle = false;
                }
                final ItemLastServerTime itemLastServerTime = new ItemLastServerTime(this, isShowTitle);
                itemLastServerTime.setStationServiceTime(serviceTime);
                llTimeContainer.addView(itemLastServerTime.listViewcell);
            }
        }
    }


    /**
     * Set in onCreate from the intent's station id and read by every section.
     */
    private Station station;

    /**
     * 设置站点标识符
     */
    private void setStationCodeTitle() {
        // Shows the station name and one badge per line relation whose line is found. Each station
        // code is split into a line part and a station part.
        if (station == null) {
            return;
        }
        tvStationName.setText(station.getName());
        List<LineStation> list = LogicControl.getRelationWithStationId(station.getStationId());

        if (list != null) {
            int index = 0;
            for (LineStation lineStation : list) {
                String lineCode = "";
                String stationCode = "";
                String str = lineStation.getStationCode();
                // Codes that are empty or shorter than two characters skip the split, and their
                // badge gets empty texts.
                if (!TextUtils.isEmpty(str) && str.length() >= 2) {
                    // 提取标识
                    Line line = LogicControl.getLineWithNumber(lineStation.getLineNumber());
                    String lineNo = "";
                    if (line != null) {
                        lineNo = line.getLineNo();

                        // Here lineCode holds only the remainder left after stripping lineNo; it
                        // is turned into the real line and station parts just below.
                        if (lineStation.getStationCode().startsWith(lineNo)) {
                            lineCode = lineStation.getStationCode().substring(lineNo.length());
                        }

                    }
                    // 说明没有拿到正确的标识符
                    if (lineCode.length() == lineStation.getStationCode().length() || lineCode.length() == 0) {
                        // 默认最后两位为站点，其余为线路
                        lineCode = lineStation.getStationCode().substring(0, lineStation.getStationCode().length() - 2);
                        stationCode = lineStation.getStationCode().substring(lineStation.getStationCode().length() - 2);

                    } else {
                        // Prefix matched with a non-empty remainder: for lineNo 3 and code 316 the
                        // badge reads 3 and 16.
                        lineCode = lineNo;
                        // 提取站点节点
                        stationCode = str.substring(lineCode.length());
                    }

                }
                // Only relations whose line is found take a badge slot, so index counts shown
                // badges, not relations; setStationCodeView ignores indexes past 2.
                Line codeLine = LogicControl.getLineWithNumber(lineStation.getLineNumber());
                if (codeLine != null) {
                    setStationCodeView(lineCode, stationCode, MetroColorUtil.getColor(codeLine.getColor()), index);
                    index++;
                }
            }
        }
    }

    /**
     * 设置站点标识
     *
     * @param lineCode
     * @param stationCode
     * @param color
     * @param index
     */
    private void setStationCodeView(String lineCode, String stationCode, int color, int index) {

        // Start time for the elapsed-milliseconds log at the end of this method.
        long time = System.currentTimeMillis();
        // 20 dp in pixels; on a density-3 screen the radius is 60 px.
        float radius = getResources().getDisplayMetrics().density * 20;

        // Pill in the line colour, drawn behind the whole badge.
        GradientDrawable bg = new GradientDrawable();//创建drawable
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(radius);
        bg.setColor(color);

        GradientDrawable bg1 = new GradientDrawable();
        bg1.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left, each as an
        // x,y pair. So bg1 rounds only its left corners and bg2 only its right ones, forming the
        // two white halves of the badge.
        bg1.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        bg1.setColor(Color.parseColor("#ffffff"));

        GradientDrawable bg2 = new GradientDrawable();
        bg2.setShape(GradientDrawable.RECTANGLE);
        bg2.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        bg2.setColor(Color.parseColor("#ffffff"));

        // index selects one of three fixed badge slots in the layout, and that slot is made
        // visible here; any other index leaves the layout unchanged.
        if (index == 0) {
            LinearLayout llStationCodeContainer = (LinearLayout) findViewById(R.id.ll_station_code1);
            llStationCodeContainer.setVisibility(View.VISIBLE);
            llStationCodeContainer.setBackgroundDrawable(bg);
            TextView tvLine = (TextView) findViewById(R.id.tv_station_code_line1);

            tvLine.setBackgroundDrawable(bg1);
            tvLine.setText(lineCode);

            TextView tvStation = (TextView) findViewById(R.id.tv_station_code_station1);
            tvStation.setBackgroundDrawable(bg2);
            tvStation.setText(stationCode);
        } else if (index == 1) {
            LinearLayout llStationCodeContainer = (LinearLayout) findViewById(R.id.ll_station_code2);
            llStationCodeContainer.setBackgroundDrawable(bg);
            llStationCodeContainer.setVisibility(View.VISIBLE);
            TextView tvLine = (TextView) findViewById(R.id.tv_station_code_line2);

            tvLine.setBackgroundDrawable(bg1);
            tvLine.setText(lineCode);
            TextView tvStation = (TextView) findViewById(R.id.tv_station_code_station2);
            tvStation.setBackgroundDrawable(bg2);
            tvStation.setText(stationCode);
        } else if (index == 2) {
            LinearLayout llStationCodeContainer = (LinearLayout) findViewById(R.id.ll_station_code3);
            llStationCodeContainer.setBackgroundDrawable(bg);
            llStationCodeContainer.setVisibility(View.VISIBLE);
            TextView tvLine = (TextView) findViewById(R.id.tv_station_code_line3);

            tvLine.setBackgroundDrawable(bg1);
            tvLine.setText(lineCode);
            TextView tvStation = (TextView) findViewById(R.id.tv_station_code_station3);
            tvStation.setBackgroundDrawable(bg2);
            tvStation.setText(stationCode);
        }
        MLog.i("计时", "圆角:" + (System.currentTimeMillis() - time));

    }

}
