/*
 * Plans public-transport routes in Guangzhou between a start and an end point with the AMap route
 * search service, lists them, and lets the user save the chosen route as a trip on the server.
 * Points come from launch extras, a saved trip, the POI picker or a returned collected line, and
 * every change goes through setInputData. setInputData starts a search whose callbacks refill
 * pathList and refresh the adapter. Two drop-downs share the popState field: one picks the
 * departure time into the date and formatData fields, the other picks the query mode and reruns
 * the search. Saving builds a TravelBean from the chosen path and formatData and posts it as an
 * add or an edit, depending on travelId.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.adapter.LineSearchAdapter;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionLine;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPath;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelBean;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelDialogUtils;
import com.melrerex.gzmetro.module.common.utils.AMapUtil;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.DrawableTextView;
import com.melrerex.gzmetro.view.widget.WheelView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.json.JSONObject;

/**
 * Screen state lives in fields shared by click handlers and asynchronous search callbacks:
 * startPoint and endPoint, busRouteType, pathList (read by the adapter by reference) and the time
 * strings date and formatData.
 */
public class LineSearchActivity extends BaseActivity {
    @BindView(R.id.wv_day)
    WheelView wvDay;
    @BindView(R.id.wv_hour)
    WheelView wvHour;
    @BindView(R.id.wv_minute)
    WheelView wvMinute;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.ll_time_and_type)
    LinearLayout llTimeAndType;
    @BindView(R.id.ll_select_time)
    LinearLayout llSelectTime;
    @BindView(R.id.ll_down_view)
    LinearLayout llDownView;
    @BindView(R.id.dtv_time)
    DrawableTextView dtvTime;
    @BindView(R.id.dtv_type)
    DrawableTextView dtvType;
    @BindView(R.id.btn_add_travel)
    Button btnAddTravel;
    /**
     * Built in onCreate over pathList itself, so the callbacks only change that list and call
     * notifyDataSetChanged; its selected index decides what the add-trip button saves.
     */
    LineSearchAdapter adapter;
    /**
     * Options in the type panel; selectType clears their check drawables and shows the one for the
     * current mode.
     */
    @BindView(R.id.tv_type_metro)
    DrawableTextView dtvSelectMetro;
    @BindView(R.id.tv_type_step)
    DrawableTextView dtvSelectStep;
    @BindView(R.id.tv_type_walk)
    DrawableTextView dtvSelectWalk;
    /**
     * 向wheelview中填充数据（当前时间开始60天）
     */
    int daySize = 60;

    /**
     * Null until supplied; a search starts only once both points are set, and saving reads their
     * coordinates and names.
     */
    private LocationBean startPoint;
    private LocationBean endPoint;
    /**
     * Created lazily on the first search and then reused, so its listener is registered only once.
     */
    private RouteSearch mRouteSearch;
    // 公交查询模式
    private int busRouteType = 0;

    /**
     * Launch extra; when it equals FLAG_NAVIGATION the add-trip button stays hidden, and it is
     * also handed to the adapter.
     */
    private String flag = "";
    public static final String FLAG_NAVIGATION = "navigation";
    private ArrayList<MapPath> pathList = new ArrayList<>();
    /**
     * popState records which drop-down is open: STATE_TIME, STATE_TYPE, or STATE_NORMAL for none.
     * Tapping the header of the open one closes it.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_TIME = 1;
    private static final int STATE_TYPE = 2;
    private int popState = STATE_NORMAL;
    @BindView(R.id.iv_exchange)
    ImageView ivExchange;
    /**
     * Set only when editing an existing trip: it overrides the start and end extras and supplies
     * the initial time and remark.
     */
    TravelBean travelData;
    /**
     * A non-empty travelId switches saving from add to edit and relabels the button.
     */
    String travelId = "";

    Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_line_search);
        // Extras are read first; a travel_data parcel then replaces any start and end extras with
        // the trip's stored coordinates and names.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            startPoint = bundle.getParcelable("start");
            endPoint = bundle.getParcelable("end");
            flag = bundle.getString("flag");
            travelData = bundle.getParcelable("travel_data");
        }
        if (travelData != null) {
            travelId = travelData.getTripId();
        }
        if (travelData != null) {
            startPoint = new LocationBean(travelData.getStartLatitude(), travelData.getStartLongitude(), travelData.getStartLocation(), "");
            endPoint = new LocationBean(travelData.getEndLatitude(), travelData.getEndLongitude(), travelData.getEndLocation(), "");
        }
        // Shows the point names and, when both points are known, starts the first route search.
        setInputData(startPoint, endPoint);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        // A tapped row opens NavigationDetailActivity with its path under a key that matches its
        // type (bus_path or walk_path), plus both endpoints; a path of any other type does
        // nothing.
        adapter = new LineSearchAdapter(pathList, new LineSearchAdapter.LineSearchClick() {
            @Override
            public void onItemClickListener(int i) {
                MapPath path = pathList.get(i);
                switch (path.getType()) {
                    case MapPath.BUS_TYPE:
                        Intent intent = new Intent(context, NavigationDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bus_path", path.getBusPath());
                        bundle.putParcelable("start", startPoint);
                        bundle.putParcelable("end", endPoint);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case MapPath.WALK_TYPE:
                        intent = new Intent(context, NavigationDetailActivity.class);
                        bundle = new Bundle();
                        bundle.putParcelable("walk_path", path.getWalkPath());
                        bundle.putParcelable("start", startPoint);
                        bundle.putParcelable("end", endPoint);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        }, flag);
        rvList.setAdapter(adapter);
        // An edited trip restores its saved time, parsed with the same pattern formatData is built
        // for; a new search starts from the rounded current time instead.
        if (travelData!=null){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ParsePosition position= new ParsePosition(0);
            Date date = format.parse(travelData.getTime(),position);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            initTimeDown(instance);
        }else {
            initTimeDown(null);
        }

        // Marks the default mode option and, when both points are set, issues the search again
        // with that mode.
        selectType(busRouteType);
        if (!TextUtils.isEmpty(travelId)) {
            btnAddTravel.setText("修改行程");
        }
        llTimeAndType.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility depends only on flag: the button is hidden when the screen was opened for
     * navigation and shown otherwise.
     */
    private void setButtonVisable(int gone) {
        if (CommonUtils.equals(flag, FLAG_NAVIGATION)) {
            btnAddTravel.setVisibility(View.GONE);
        } else {
            btnAddTravel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The single entry point for changing endpoints. It stores the points, shows their names
     * (empty for null), tags each TextView with its bean and searches only when both exist. The
     * swap button calls it with the arguments reversed.
     */
    private void setInputData(LocationBean startPoint, LocationBean endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        tvStart.setText(startPoint == null ? "" : startPoint.getName());
        tvStart.setTag(this.startPoint);
        tvEnd.setText(this.endPoint != null ? this.endPoint.getName() : "");
        tvEnd.setTag(this.endPoint);
        if (this.startPoint != null && this.endPoint != null) {
            searchBusRoute(busRouteType);
        }
    }

    /**
     * Handles every bound click: the drop-down headers toggle through popState, the mode options
     * rerun the search, and the time confirm rebuilds the date and formatData strings.
     */
    @OnClick({R.id.iv_back,R.id.iv_exchange, R.id.tv_start, R.id.tv_end, R.id.btn_add_travel, R.id.view_outside, R.id.dtv_time, R.id.dtv_type, R.id.tv_type_metro, R.id.tv_type_step, R.id.tv_type_walk, R.id.tv_time_cancle, R.id.tv_time_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_exchange:
                setInputData(endPoint,startPoint);
                break;
            case R.id.tv_start:
                // The picker's result comes back in onActivityResult under this request code,
                // which tells it which endpoint to replace.
                Intent intent = new Intent(context, PoiSearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("map_search_flag", Contract.MAP_START_POINT);
                intent.putExtras(bundle);
                startActivityForResult(intent, Contract.FOR_START_CODE);
                break;
            case R.id.tv_end:
                intent = new Intent(context, PoiSearchActivity.class);
                bundle = new Bundle();
                bundle.putInt("map_search_flag", Contract.MAP_END_POINT);
                intent.putExtras(bundle);
                startActivityForResult(intent, Contract.FOR_END_CODE);
                break;
            case R.id.btn_add_travel:
                // Saving needs a selected row (getSelect below zero means none) and a logged-in
                // user. Without a row it only shows a toast; without a login it opens
                // LoginActivity and stops.
                int select = adapter.getSelect();
                if (select >= 0) {
                    if (!UserLoginInfoUtil.isLogined()) {//未登录
                        Intent i = new Intent(this, LoginActivity.class);
                        startActivityForResult(i, Code.Request.LOGIN);
                    } else {
                        // path is captured for the dialog callback, which runs after the user
                        // confirms and fills the trip from it.
                        final MapPath path = pathList.get(select);
                        TravelDialogUtils.TravelDialog dialog = new TravelDialogUtils.TravelDialog();
                        dialog
                                .setOldRemark(travelData==null?"":travelData.getRemark())
                                .setContext(this)
                                .setDialogListern(new TravelDialogUtils.DialogListern() {
                                    @Override
                                    public void saveTravel(int remind, String remark) {
                                        TravelBean bean = new TravelBean();
                                        // Bus routes report their walking distance and a step
                                        // sentence from getStep; walk routes use their whole
                                        // distance and a single walk-to-destination sentence. A
                                        // path of any other type leaves these fields unset.
                                        if (path.getType() == MapPath.BUS_TYPE) {
                                            bean.setDistance(AMapUtil.getFriendlyLength((int) path.getBusPath().getWalkDistance()));
                                            bean.setDuration(AMapUtil.getFriendlyTime((int) path.getBusPath().getDuration()));
                                            bean.setStep(getStep(path.getBusPath()));
                                        } else if (path.getType() == MapPath.WALK_TYPE) {
                                            bean.setDistance(AMapUtil.getFriendlyLength((int) path.getWalkPath().getDistance()));
                                            bean.setDuration(AMapUtil.getFriendlyTime((int) path.getWalkPath().getDuration()));
                                            bean.setStep("步行" + AMapUtil.getFriendlyLength((int) path.getWalkPath().getDistance()) + "前往目的地");
                                        }
                                        bean.setIsRemind(remind);
                                        bean.setRemark(remark);
                                        bean.setStartLatitude(startPoint.getLatitude());
                                        bean.setStartLongitude(startPoint.getLongitude());
                                        bean.setStartLocation(startPoint.getName());
                                        bean.setEndLatitude(endPoint.getLatitude());
                                        bean.setEndLongitude(endPoint.getLongitude());
                                        bean.setEndLocation(endPoint.getName());
                                        // formatData holds the last confirmed or initial departure
                                        // time, in the yyyy-M-d HH:mm:00 shape that initTimeSelect
                                        // parses back.
                                        bean.setTime(formatData);
                                        // An empty travelId means a new trip; otherwise the
                                        // existing trip is updated.
                                        if (TextUtils.isEmpty(travelId)) {
                                            addTravel(bean);
                                        } else {
                                            editTravel(bean);
                                        }

                                    }
                                })
                                .show();
                    }
                } else {
                    Toast.show(this, "请选择线路");
                }
                break;
            case R.id.view_outside:
                closeDownPop();
                break;
            case R.id.dtv_time:
                // Tapping the time header while its panel is open closes everything; otherwise it
                // shows the shared overlay and switches to the time panel.
                if (popState == STATE_TIME) {
                    closeDownPop();
                } else {
                    popState = STATE_TIME;
                    llDownView.setVisibility(View.VISIBLE);
                    setTimeDownVisable(true);
                    setTypeDownVisable(false);
                }
                break;
            case R.id.dtv_type:
                if (popState == STATE_TYPE) {
                    closeDownPop();
                } else {
                    popState = STATE_TYPE;
                    llDownView.setVisibility(View.VISIBLE);
                    setTimeDownVisable(false);
                    setTypeDownVisable(true);
                }
                break;
            // Each option copies its label to the header and passes its mode value (0, 2 or 3) to
            // selectType, which reruns the search.
            case R.id.tv_type_metro:
                dtvType.setText(dtvSelectMetro.getText());
                closeDownPop();
                selectType(0);
                break;
            case R.id.tv_type_step:
                dtvType.setText(dtvSelectStep.getText());
                closeDownPop();
                selectType(2);
                break;
            case R.id.tv_type_walk:
                dtvType.setText(dtvSelectWalk.getText());
                closeDownPop();
                selectType(3);
                break;
            case R.id.tv_time_cancle:
                closeDownPop();
                break;
            case R.id.tv_time_confirm:
                closeDownPop();
                // The label keeps the day item's text before its first space, so an item of the
                // form M月D日 星期X yields M月D日. 今天 has no space and is replaced by today's month and
                // day.
                String date = wvDay.getSelectData().split(" ")[0];
                if (CommonUtils.equals(wvDay.getSelectData().split(" ")[0], "今天")) {
                    Calendar instance = Calendar.getInstance();
                    date = (instance.get(Calendar.MONTH) + 1) + "月" + instance.get(Calendar.DATE) + "日";
                }
                // The stored day is today plus the selected index minus one, so index 1 gives
                // today and index 3 gives two days ahead. Hour and minute come straight from the
                // wheels' zero-padded texts.
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.DATE, wvDay.getSelectedIndex() - 1);
                formatData = instance.get(Calendar.YEAR) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.DATE) + " " +
                        wvHour.getSelectData() + ":" + wvMinute.getSelectData() + ":00";
                date += (" " + wvHour.getSelectData() + ":" + wvMinute.getSelectData());
                this.date = date;
                dtvTime.setText(date);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the step sentence for a bus route. Each step adds a walk part (步行 plus its length)
     * and, when it has bus lines, the first line's departure station, line name and arrival
     * station. 到达目的地 follows any part that belongs to the last step, so a walk then one bus reads
     * 步行…从A乘坐B到C到达目的地.
     */
    private String getStep(BusPath busPath) {
        StringBuilder builder = new StringBuilder();
        List<BusStep> steps = busPath.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            BusStep busStep = steps.get(i);
            if (busStep.getWalk() != null) {
                builder.append("步行");
                builder.append(AMapUtil.getFriendlyLength((int) busStep.getWalk().getDistance()));
                if (i == steps.size() - 1) {
                    builder.append("到达目的地");
                }
            }
            if (busStep.getBusLines() != null && busStep.getBusLines().size() > 0) {
                builder.append("从");
                builder.append(busStep.getBusLines().get(0).getDepartureBusStation().getBusStationName());
                builder.append("乘坐");
                builder.append(busStep.getBusLines().get(0).getBusLineName());
                builder.append("到");
                builder.append(busStep.getBusLines().get(0).getArrivalBusStation().getBusStationName());
                if (i == steps.size() - 1) {
                    builder.append("到达目的地");
                }
            }
        }
        return builder.toString();
    }


    /**
     * Posts the trip with its tripId to the edit endpoint. Progress shows from onStart until
     * onFinish, and only success sets Code.Result.SUCCESS and closes this screen.
     */
    private void editTravel(TravelBean bean) {
        Map map = new HashMap<>();
        map.put("tripId", travelId);
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("time", bean.getTime());
        map.put("startLongitude", bean.getStartLongitude());
        map.put("startLatitude", bean.getStartLatitude());
        map.put("startLocation", bean.getStartLocation());
        map.put("endLongitude", bean.getEndLongitude());
        map.put("endLatitude", bean.getEndLatitude());
        map.put("endLocation", bean.getEndLocation());
        map.put("step", bean.getStep());
        map.put("distance", bean.getDistance());
        map.put("duration", bean.getDuration());
        map.put("remark", bean.getRemark());
        map.put("isRemind", bean.getIsRemind());
        new NoUtils.Builder()
                .send(ApiService.URL_EDIT_TRIP_LIST, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        setResult(Code.Result.SUCCESS);
                        finish();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    /**
     * Sends the same fields as editTravel, without tripId, to the add endpoint; success opens
     * TravelListActivity while this screen stays open.
     */
    private void addTravel(TravelBean bean) {
        Map map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("time", bean.getTime());
        map.put("startLongitude", bean.getStartLongitude());
        map.put("startLatitude", bean.getStartLatitude());
        map.put("startLocation", bean.getStartLocation());
        map.put("endLongitude", bean.getEndLongitude());
        map.put("endLatitude", bean.getEndLatitude());
        map.put("endLocation", bean.getEndLocation());
        map.put("step", bean.getStep());
        map.put("distance", bean.getDistance());
        map.put("duration", bean.getDuration());
        map.put("remark", bean.getRemark());
        map.put("isRemind", bean.getIsRemind());
        new NoUtils.Builder()
                .send(ApiService.URL_ADD_TRIP_LIST, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        startActivity(new Intent(LineSearchActivity.this, TravelListActivity.class));
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }
                });
    }

    /**
     * Resets popState and hides the overlay and both panels; hiding the panels also turns both
     * header arrows down.
     */
    private void closeDownPop() {
        popState = STATE_NORMAL;
        llDownView.setVisibility(View.GONE);
        setTimeDownVisable(false);
        setTypeDownVisable(false);
    }


    /**
     * Fills the three wheels and sets the initial time strings. Hours run 00 to 23, minutes 00 to
     * 55 in steps of five, and days are 今天 followed by daySize-1 labels from getDateForm.
     */
    private void initTimeDown(Calendar calendar) {
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String str = String.valueOf(i);
            if (str.length() == 1) {
                str = "0" + str;
            }
            hours.add(str);
        }
        wvHour.setItems(hours);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            String str = String.valueOf(i * 5);
            if (str.length() == 1) {
                str = "0" + str;
            }
            minutes.add(str);
        }
        wvMinute.setOffset(1);//设置偏移
        wvMinute.setItems(minutes);
        ArrayList<String> days = new ArrayList<>();
        days.add("今天");
        Calendar instance = Calendar.getInstance();
        // instance moves forward one day on each pass, so the labels run from tomorrow to
        // daySize-1 days ahead.
        for (int i = 1; i < daySize; i++) {
            instance.add(Calendar.DATE, 1);
            days.add(getDateForm(instance));
        }
        wvDay.setOffset(1);
        wvDay.setItems(days);
        wvDay.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
            }
        });
        // Without a trip time, the start is rounded forward: after minute 30 it becomes the next
        // hour at 00, otherwise the same hour at 30. So 14:45 gives 15:00, and 14:20 or 14:30 give
        // 14:30.
        if (calendar == null) {
            //设置初始日期时间为当前时间
            Calendar initCalendar = Calendar.getInstance();
            //如果当前时间接近半小时内，则设置下小时内整点为其实时间
            String minute = "";
            if (initCalendar.get(Calendar.MINUTE) > 30) {
                minute = "00";
                // Adding an hour also rolls the date, so 23:45 gives 00:00 on the next day; the
                // strings below are built only after this add.
                initCalendar.add(Calendar.HOUR, 1);
            } else {
                minute = "30";
            }
            String hour = String.valueOf(initCalendar.get(Calendar.HOUR_OF_DAY));
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            // Month and day are left unpadded while the hour is padded to two digits; the display
            // form is M月D日 HH:mm.
            formatData = initCalendar.get(Calendar.YEAR) + "-" + (initCalendar.get(Calendar.MONTH) + 1) + "-" + initCalendar.get(Calendar.DATE) + " " + hour + ":" + minute + ":00";
            String date = (initCalendar.get(Calendar.MONTH) + 1) + "月" + initCalendar.get(Calendar.DATE) + "日 " + hour + ":" + minute;
            this.date = date;
            dtvTime.setText(date);
        } else {
            //使用传入的行程时间
            Calendar initCalendar = calendar;
            String minute = "";
            // A stored trip keeps its exact minute, which may fall between the five-minute wheel
            // items.
            minute = String.valueOf(initCalendar.get(Calendar.MINUTE));
            if (minute.length() == 1) {
                minute = "0" + minute;
            }
            String hour = String.valueOf(initCalendar.get(Calendar.HOUR_OF_DAY));
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            formatData = initCalendar.get(Calendar.YEAR) + "-" + (initCalendar.get(Calendar.MONTH) + 1) + "-" + initCalendar.get(Calendar.DATE) + " " + hour + ":" + minute + ":00";
            String date = (initCalendar.get(Calendar.MONTH) + 1) + "月" + initCalendar.get(Calendar.DATE) + "日 " + hour + ":" + minute;
            this.date = date;
            dtvTime.setText(date);
        }

    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is mapped to Chinese
     * weekday names. The result is M月D日, a space, then the weekday.
     */
    private String getDateForm(Calendar instance) {
        String week = "";
        int i = instance.get(Calendar.DAY_OF_WEEK);
        switch (i) {
            case 1:
                week = "星期天";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        String date = (instance.get(Calendar.MONTH) + 1) + "月" + instance.get(Calendar.DATE) + "日";
        date += (" " + week);
        return date;
    }

    /**
     * date is the header label; formatData is the form saved with a trip and parsed again to
     * position the wheels.
     */
    String date;
    String formatData;

    /**
     * Opening the time panel first moves the wheels to formatData's values and then turns the
     * header arrow up; closing it hides the panel and turns the arrow down.
     */
    private void setTimeDownVisable(boolean visable) {
        if (visable) {
            llSelectTime.setVisibility(View.VISIBLE);
            initTimeSelect();
            dtvTime.setDrawableRight(getResources().getDrawable(R.drawable.icon_map_arrow_up));
        } else {
            llSelectTime.setVisibility(View.GONE);
            dtvTime.setDrawableRight(getResources().getDrawable(R.drawable.icon_map_arrow_down));
        }
    }

    /**
     * Positions the wheels from formatData. The day index is the TimeUtils.differentDays result
     * when it lies from 0 to daySize-1, otherwise the first item. The hour index equals the hour
     * of day, and the minute index is the minute divided by five, so 37 selects 35.
     */
    private void initTimeSelect() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition position= new ParsePosition(0);
        Date date = format.parse(formatData,position);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        Calendar now = Calendar.getInstance();
        int i = TimeUtils.differentDays(now, instance);
        if (i>-1&&i<daySize){
            wvDay.setSeletion(i);
        }else {
            wvDay.setSeletion(0);
        }
        wvHour.setSeletion(instance.get(Calendar.HOUR_OF_DAY));
        int minute = instance.get(Calendar.MINUTE);
        wvMinute.setSeletion(minute==0?0:minute/5);
    }

    private void setTypeDownVisable(boolean visable) {
        if (visable) {
            llSelectType.setVisibility(View.VISIBLE);
            dtvType.setDrawableRight(getResources().getDrawable(R.drawable.icon_map_arrow_up));
        } else {
            llSelectType.setVisibility(View.GONE);
            dtvType.setDrawableRight(getResources().getDrawable(R.drawable.icon_map_arrow_down));
        }
    }

    /**
     * Clears all three check marks, shows the one for type, stores type as busRouteType and
     * searches if both points exist; a type other than 0, 2 or 3 shows no mark.
     */
    private void selectType(int type) {
        dtvSelectMetro.clearDrawables();
        dtvSelectStep.clearDrawables();
        dtvSelectWalk.clearDrawables();
        switch (type) {
            case 0:
                dtvSelectMetro.setDrawableVisable();
                break;
            case 2:
                dtvSelectStep.setDrawableVisable();
                break;
            case 3:
                dtvSelectWalk.setDrawableVisable();
                break;
        }
        busRouteType = type;
        if (startPoint != null && endPoint != null) {
            searchBusRoute(type);
        }
    }

    /**
     * 搜索路线
     *
     * @param busRouteType 公交查询模式
     */
    private void searchBusRoute(int busRouteType) {
        // RouteSearch construction can throw AMapException. On failure mRouteSearch stays null, no
        // search is made, and the next call tries again.
        if (mRouteSearch == null) {
            try {
                mRouteSearch = new RouteSearch(this);
            } catch (AMapException e) {
                MLog.empty();
            }
            if (mRouteSearch==null) {//创建失败
                return;
            }
            mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult result, int i) {
                    // The list is cleared on every bus callback, even a failed one, so an earlier
                    // result never mixes with this one.
                    pathList.clear();
                    // Only status 1000 counts as success; any other status is passed to Toast.show
                    // as an int.
                    if (i == 1000) {
                        if (result != null && result.getPaths() != null) {
                            if (result.getPaths().size() > 0) {
                                setButtonVisable(View.VISIBLE);
                                // Reads the field rather than the method's parameter, so the
                                // ordering follows the latest mode selection.
                                if (LineSearchActivity.this.busRouteType == 0) {
                                    // 含地铁的路线排在前面
                                    List<BusPath> paths = result.getPaths();
                                    // Matching calls MetroPower.indexOf on the path's fastjson
                                    // text and requires a position above zero. Removing a match
                                    // shifts the next element into index j, so j-- keeps that
                                    // element from being skipped. The remaining paths are then
                                    // appended in their original order.
                                    for (int j = 0; j < paths.size(); j++) {
                                        BusPath path = paths.get(j);
                                        if (MetroPower.indexOf(JSON.toJSONString(path), "地铁线路") > 0) {
                                            pathList.add(new MapPath(path));
                                            paths.remove(path);
                                            j--;
                                        }
                                    }
                                    for (BusPath path : paths) {
                                        pathList.add(new MapPath(path));
                                    }
                                } else {
                                    for (BusPath path : result.getPaths()) {
                                        pathList.add(new MapPath(path));
                                    }
                                }
                            } else {
                                // When the bus result is empty and the points are under 1 km
                                // apart, a walk search starts and the save button is hidden.
                                // Farther apart, the list stays empty and the button is shown.
                                if (switchWalkSearch()) {
                                    setButtonVisable(View.GONE);
                                    Toast.show(context, "距离太近，建议步行前往");
                                } else {
                                    setButtonVisable(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.show(context, "没找到");
                        }
                    } else {
                        Toast.show(context, i);
                    }
                    // Refreshes for every outcome, including errors, because pathList was cleared
                    // above.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    MLog.empty();
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int i) {
                    // Walk results replace the list only on status 1000; on failure the list keeps
                    // what the bus callback left, which is empty.
                    if (i == 1000) {
                        pathList.clear();
                        if (result != null && result.getPaths() != null) {
                            if (result.getPaths().size() > 0) {
                                for (WalkPath path : result.getPaths()) {
                                    pathList.add(new MapPath(path));
                                }
                            }
                        } else {
                            Toast.show(context, "没找到");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.show(context, i);
                    }
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                    MLog.empty();
                }
            });
        }
        //构建 FromAndTo 对象
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint.getLatLonPoint(), endPoint.getLatLonPoint());
        // 第一个参数表示路径规划的起点和终点
        // 第二个参数表示公交查询模式
        // 第三个参数表示公交查询城市
        // 第四个参数表示是否计算夜班车，0表示不计算
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busRouteType, "广州", 0);

        // The query runs asynchronously, so pathList changes only later in onBusRouteSearched.
        // Another call before then issues a second query, whose callback also clears and refills
        // the list.
        mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询

    }

    /**
     * Measures the straight-line distance between the endpoints with Location.distanceTo. Below
     * 1000 metres it starts an asynchronous walk query on the shared RouteSearch and returns true;
     * otherwise it returns false. It is called only from the bus callback, after mRouteSearch
     * exists.
     */
    private boolean switchWalkSearch() {
        Location origem = new Location(LocationManager.NETWORK_PROVIDER);
        origem.setLongitude(startPoint.getLongitude());
        origem.setLatitude(startPoint.getLatitude());
        origem.setAccuracy(65);

        Location dest = new Location(LocationManager.NETWORK_PROVIDER);
        dest.setLongitude(endPoint.getLongitude());
        dest.setLatitude(endPoint.getLatitude());
        dest.setAccuracy(65);

        float distance = origem.distanceTo(dest); //得到的为米单位
        if (distance < 1000) {
            //构建 FromAndTo 对象
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    startPoint.getLatLonPoint(), endPoint.getLatLonPoint());
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);

            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            return true;
        }
        return false;
    }

    /**
     * A null data intent is ignored. Start and end picker results each replace one endpoint and
     * search again. Separately, resultCode 4 with a LINE extra replaces both endpoints from the
     * CollectionLine, whatever the requestCode, and wins when both cases apply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case Contract.FOR_START_CODE:
                    if (data.getExtras() != null) {
                        startPoint = data.getExtras().getParcelable("point");
                        setInputData(startPoint, endPoint);
                    }
                    break;
                case Contract.FOR_END_CODE:
                    if (data.getExtras() != null) {
                        endPoint = data.getExtras().getParcelable("point");
                        setInputData(startPoint, endPoint);
                    }
                    break;
            }
            if (resultCode == 4&&data.getExtras() != null){
                CollectionLine line = data.getExtras().getParcelable("LINE");
                if (line==null){
                    return;
                }
                startPoint=new LocationBean(line.getStartLatitude(),line.getStartLongitude(),line.getStartName(),"");
                endPoint=new LocationBean(line.getEndLatitude(),line.getEndLongitude(),line.getEndName(),"");
                setInputData(startPoint, endPoint);
            }
        }
    }
}
