/*
 * Shows a metro journey between two stations passed in the launching intent, under four tabs:
 * three route types drawn as rows of station cells, and a last-train view computed from local
 * data. For the route tabs, netSearch stores the server's routes through LogicControl. RoadMap
 * then picks the station id list, and setSearchLine turns it into cells, times and a spoken
 * summary. For the last-train tab, findLastTranser picks the latest departure, either a same-line
 * service end time or the latest matching record from calLastTranser. setLineView then turns that
 * result's route text into TransferLine rows for the list adapter. Both paths leave their summary
 * in transferDesc, which is read aloud after each build and again when the speech button is
 * tapped.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.module.Care.adapter.CareLastTransferAdapter;
import com.melrerex.gzmetro.module.StationInfo.model.TransferLine;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.roadmap.RoadMap;
import com.melrerex.gzmetro.roadmap.RoadMapQuerier;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.TransferView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//线路查询结果页
public class LineSearchResultActivity extends VoiceBaseActivity {

    @BindView(R.id.tv_start_station)
    TextView tvStartStation; //起始点

    @BindView(R.id.tv_end_station)
    TextView tvEndStation; //终点

    @BindView(R.id.ll_search)
    LinearLayout llSearch; //其它方式查询结果

    @BindView(R.id.tv_lastTime)
    TextView tvLastTime; //末班车时间text

    /**
     * Wraps the last-train time and list; hidden whenever no last train is found, visible once one
     * is.
     */
    @BindView(R.id.ll_last_train_container)
    LinearLayout llLastTrainContainer;

    @BindView(R.id.ll_last_train_main)
    LinearLayout llTrainMain; //末班车模式下该节点显示

    @BindView(R.id.tl_way)
    TabLayout tlWay; //查询方式tab

    /**
     * Shows the TransferLine rows of transferLineList through CareLastTransferAdapter, used only
     * in last-train mode.
     */
    @BindView(R.id.lv_last_transfer)
    ListView listView;

    /**
     * Scrolled back to the top at the end of every last-train build.
     */
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Both are read from the intent extras in onCreate and must be non-null there, since initView
     * reads their names at once.
     */
    private Station startStation; //查询起始点
    private Station endStation; //终点

    /**
     * Shown last-train time, set by findLastTranser before setLineView puts it into the spoken
     * text; stays empty until a result is found.
     */
    private String lastTrainTime = "";

    /**
     * Both are filled from the stored LineRoute in setSearchLine and used only in the closing
     * sentence of the route speech.
     */
    private String allCostTime; //用时 分钟
    private String price; //票价

    /**
     * Holds a trailing route entry ending in 方向, which setLineView strips from the station list
     * and later uses to pick the final segment's line and direction; it is never reset between
     * builds.
     */
    private String direct;
    /**
     * Station ids of the chosen route in travel order, replaced by the RoadMap result in
     * netSearch's onFinish.
     */
    private List<Integer> routeList = new ArrayList<>();
    /**
     * Route type passed to RoadMap and LogicControl; set from the selected tab and mapped back to
     * a label by getNameOfWay.
     */
    private String nowRouteType = "least_transfer"; //最少换乘
    /**
     * Placeholder shown when there is no last train, and also used as a route marker meaning the
     * trip stays on one line with nothing between start and end.
     */
    private final String NO_ROUTE = "——";


    /**
     * Replaced in initData for every route-tab search; onFinish reads this field, not a local
     * copy.
     */
    private RoadMap roadMap;
    /**
     * Text passed to tts; rebuilt by setSearchLine or setLineView, and set to null when no last
     * train is found.
     */
    private String transferDesc;


    /**
     * The same list instance is given to the adapter in initView, so setLineView clears and
     * refills it instead of assigning a new list.
     */
    private ArrayList<TransferLine> transferLineList = new ArrayList<>();
    private CareLastTransferAdapter lastTransferAdapter;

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

    @Override
    protected String setAutoPlayText() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_line_result);

        // Both extras are required: initView dereferences them right away.
        startStation = getIntent().getParcelableExtra("startStation");
        endStation = getIntent().getParcelableExtra("endStation");
        // initView runs first so the adapter and tab listener exist before initData draws either
        // mode; with the default type this starts the fewest-transfer search.
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Tabs are added before the listener is set, so the automatic selection of the first tab
        // fires no callback and onCreate's own initData call does the first search.
        tlWay.addTab(tlWay.newTab().setText("换乘最少"));
        tlWay.addTab(tlWay.newTab().setText("时间最短"));
        tlWay.addTab(tlWay.newTab().setText("避开拥堵"));
        tlWay.addTab(tlWay.newTab().setText("末班车"));
        tlWay.setTabMode(TabLayout.MODE_FIXED);

        tlWay.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their label text, so these case labels must stay identical
                // to the texts added above and to the names in getNameOfWay.
                String tabStr = tab.getText().toString();
                switch (tabStr) {
                    case "换乘最少":
                        nowRouteType = "least_transfer";
                        break;
                    case "时间最短":
                        nowRouteType = "least_time";
                        break;
                    case "避开拥堵":
                        nowRouteType = "avoid_crowding";
                        break;
                    case "末班车":
                        nowRouteType = "last_train";
                        break;
                    default:
                        nowRouteType = "least_transfer";
                        break;
                }
                // Each newly selected tab rebuilds its whole view; reselecting the current tab
                // does nothing, since onTabReselected only logs.
                initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                MLog.empty();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                MLog.empty();
            }
        });

        // Names come from the intent stations and stay fixed across tab changes.
        tvStartStation.setText(startStation.getName());
        tvEndStation.setText(endStation.getName());

        lastTransferAdapter = new CareLastTransferAdapter(transferLineList, baseActivity);
        listView.setAdapter(lastTransferAdapter);
    }

    /**
     * 用以朗读文案
     */
    private String getNameOfWay() {
        // Reverse of the tab mapping, feeding the opening words of the route speech; an unknown
        // type keeps the fewest-transfer label.
        String name = "换乘最少";
        switch (nowRouteType) {
            case "least_transfer":
                name = "换乘最少";
                break;
            case "least_time":
                name = "时间最短";
                break;
            case "avoid_crowding":
                name = "避开拥堵";
                break;
            case "last_train":
                name = "末班车";
                break;
        }
        return name;
    }

    @OnClick({R.id.rl_tts, R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tts:
                // transferDesc is null before the first route speech is built and after a
                // last-train search with no result.
                tts(transferDesc);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Last-train mode is local and synchronous, so the speech can start right after
        // findLastTranser has set transferDesc.
        if ("last_train".equals(nowRouteType)) {
            llSearch.setVisibility(View.GONE);
            llTrainMain.setVisibility(View.VISIBLE);
            findLastTranser();
            tts(transferDesc);
        } else {

            // Route modes swap visibility first and then wait for the network callback; the speech
            // for them runs from onFinish once the text exists.
            llSearch.setVisibility(View.VISIBLE);
            llTrainMain.setVisibility(View.GONE);
            roadMap = new RoadMap();
            netSearch(startStation, endStation, nowRouteType);
        }


    }

    /**
     * 网络请求换乘路径
     */
    public void netSearch(final Station start, final Station end, final String type) {
        MLog.i("gznet", "网络获取换乘路径");

        //网络获取换乘路径

        Map<String, Object> params = new HashMap<>();
        // Only the station pair is sent; the route type is applied later, when RoadMap and
        // LogicControl are queried.
        params.put("startStationRelateId", start.getStationId());
        params.put("endStationRelateId", end.getStationId());
        // Errors are not toasted and the request is limited to 2000 ms; the route itself is
        // computed in onFinish from locally stored data, not from this response.
        new NoUtils.Builder()
                .setToastError(false)
                .setTimeOutMs(2000)
                .send(ApiService.URL_GET_LINE_ROUTELIST, params, new MetroNoResponseListener<JSONObject>() {

                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        try {
                            JSONArray array = new JSONArray(response);
                            // Cached routes for this pair are deleted only when the reply has
                            // entries, so an empty array keeps the routes already stored.
                            if (array.length() > 0) {
                                LogicControl.deleteLineRoute(start.getStationId() + "", end.getStationId() + "");
                            }

                            for (int j = 0; j < array.length(); j++) {
                                // Each element is parsed on its own, so a malformed one is logged
                                // and skipped without losing the rest.
                                try {
                                    JSONObject object = new JSONObject(JSONUtil.toString(array.get(j)));
                                    // Missing keys fall back to the opt defaults, an empty string
                                    // or 0, instead of throwing.
                                    LineRoute lineRoute = new LineRoute(object.optString("startStationRelateId"),
                                            object.optString("endStationRelateId"),
                                            object.optString("lineRoute"),
                                            object.optInt("transferNumber"),
                                            object.optInt("useTime"),
                                            object.optInt("price"),
                                            object.optString("adjacentStationUseTime"),
                                            object.optString("transferLine"),
                                            object.optString("transferInfo"),
                                            object.optInt("isLast"),
                                            object.optString("routeType"),
                                            object.optInt("version"),
                                            object.optLong("lastModifyTime"),
                                            object.optInt("status"));

                                    // These stored rows are what getLineRouteSignal later reads
                                    // for total time, price and per-stop times.
                                    LogicControl.insertLineRoute(lineRoute);

                                } catch (JSONException e) {
                                    MLog.exception(e);
                                }
                            }
                        } catch (JSONException e) {
                            MLog.exception(e);
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);


                        // Runs after onSucceed, so routes just stored are visible; it reads the
                        // startStation, endStation and nowRouteType fields, not the method
                        // parameters.
                        RoadMapQuerier.QueryResult queryResult = roadMap.searchRoute(startStation, endStation, nowRouteType);

                        // The route may come back null or empty, which setSearchLine reports with
                        // a toast.
                        routeList = queryResult.getRoute();

                        setSearchLine();
                        // Spoken only once the cells and transferDesc have been rebuilt.
                        tts(transferDesc);
                    }
                });
    }


    /**
     * 设置其它换乘方式线路节点
     */
    private void setSearchLine() {


        MLog.i("lswtest_care", "care9:" + JSONUtil.toString(routeList));


        // Old cells are cleared so switching tabs never stacks one route under another.
        llSearch.removeAllViews();


        //存在路线
        ArrayList<Integer> timeList = new ArrayList<>();
        // A null or empty route skips all drawing and shows a long toast instead.
        if (routeList != null && routeList.size() > 0) {
            // timeList collects the rounded cumulative minutes after each segment, starting with 0
            // at the origin.
            timeList.add(0);
            // Seconds are kept in three parts: ride time, dwell time at stations passed through,
            // and transfer cost.
            float allTime = 0;
            float allTime_downstation = 0; //停靠时间
            float allTime_transer = 0; //换乘时间+换乘线路车间隔的一半

            for (int i = 0; i < routeList.size(); i++) {

                // Each pass handles the segment from route[i] to route[i + 1], so the last index
                // contributes nothing here.
                if (i + 1 < routeList.size()) {
                    int rigthId = routeList.get(i);

                    int stationId = routeList.get(i + 1);
                    Station rightStation = LogicControl.getStationWithId(rigthId);
                    Station station = LogicControl.getStationWithId(stationId);

                    TravelTime routeTime = LogicControl.getTravelTime
                            (rigthId, stationId);
                    // A segment with no stored travel time is logged, adds no seconds and records
                    // no minute entry.
                    if (routeTime.isNull()) {
                        MLog.i("null", rightStation.getNameCN() + "--" + station.getNameCN());
                    } else {
                        allTime = allTime + routeTime.getTime();


                        // A station on more than one line is a transfer candidate; the origin (i
                        // == 0) never counts as a transfer here.
                        List<LineStation> lineList = LogicControl.getRelationWithStationId(rigthId);
                        //换乘站
                        if (lineList.size() > 1) {
                            // A transfer is assumed until the arriving line turns out to serve the
                            // next station as well.
                            boolean isTranser = true;

                            if (i != 0) {
                                Station fromStation = LogicControl.getStationWithId(routeList.get(i - 1));
                                List<LineStation> fromLineList = LogicControl.getRelationWithStationId(fromStation.getStationId());
                                List<LineStation> midleLineList = LogicControl.getRelationWithStationId(rightStation.getStationId());
                                List<LineStation> toLineList = LogicControl.getRelationWithStationId(station.getStationId());

                                Line upLine = null;
                                // upLine is the arriving line: the previous station's only line,
                                // or else a line it shares with this station, where the last match
                                // found wins.
                                if (fromLineList.size() == 1) {
                                    upLine = LogicControl.getLineWithNumber(fromLineList.get(0).getLineNumber());
                                } else {
                                    for (int n = 0; n < fromLineList.size(); n++) {
                                        Line line = LogicControl.getLineWithNumber(fromLineList.get(n).getLineNumber());

                                        for (int j = 0; j < midleLineList.size(); j++) {
                                            Line line2 = LogicControl.getLineWithNumber(midleLineList.get(j).getLineNumber());

                                            if (line.getNumber() == line2.getNumber()) {
                                                upLine = line2;
                                            }
                                        }
                                    }
                                }
                                Line downLine = null;
                                // If the next station is on upLine the rider stays aboard, so the
                                // stop costs only dwell time.
                                for (int j = 0; j < toLineList.size(); j++) {
                                    Line line2 = LogicControl.getLineWithNumber(toLineList.get(j).getLineNumber());
                                    if (upLine != null && upLine.getNumber() == line2.getNumber()) {
                                        isTranser = false;
                                    }
                                }
                                if (isTranser) {
                                    // The transfer time is looked up by previous, next and middle
                                    // station ids, in that order.
                                    TransferTime transTime = LogicControl.getTransferTimeWithId(fromStation
                                            .getStationId(), station.getStationId(), rightStation.getStationId());

                                    if (transTime.isNotNull()) {
                                        // With one line at the next station, that line is the one
                                        // boarded; example: a 120 s transfer and a 300 s average
                                        // interval add 120 + 150 = 270 s.
                                        if (toLineList.size() == 1) {
                                            int lineNumber = toLineList.get(0).getLineNumber();
                                            downLine = LogicControl.getLineWithNumber(lineNumber);
                                            allTime_transer = allTime_transer + transTime.getTime()
                                                    + downLine.getAverageIntervalTime() / 2;
                                        } else if (toLineList.size() > 1) {
                                            for (LineStation l3 : toLineList) {
                                                for (LineStation l2 : midleLineList) {
                                                    if (l3.getLineNumber() == l2.getLineNumber()) {
                                                        //跟上个中间站相同
                                                        Line l =
                                                                LogicControl.getLineWithNumber
                                                                        (l3.getLineNumber());
                                                        allTime_transer = allTime_transer + transTime.getTime()
                                                                + l.getAverageIntervalTime() / 2;
                                                        break;
                                                    }

                                                }
                                            }
                                        }
                                    }

                                } else {
                                    // No real change of line here, so only the dwell time is
                                    // added.
                                    allTime_downstation = allTime_downstation + routeTime.getStopTime();

                                }
                            }


                        } else if (i != 0) {
                            // Single-line stations past the origin add their dwell time.
                            allTime_downstation = allTime_downstation + routeTime.getStopTime();
                        }
                        // Rounded to the nearest minute: 150 s is 2 min 30 s, and a remainder of
                        // 30 s or more rounds up to 3.
                        int totalTime = (int) (allTime + allTime_downstation + allTime_transer);
                        int miniute = totalTime / 60;
                        int second = totalTime % 60;

                        if (second >= 30) {
                            miniute++;
                        }


                        timeList.add(miniute);
                    }

                }

            }

            // The stored LineRoute for this pair and type supplies the total time, price and
            // per-stop times; without it no cells are drawn and a toast is shown.
            LineRoute lineRouteSignal = LogicControl.getLineRouteSignal(startStation, endStation, nowRouteType);
            // The speech opens with the route type label and both station names.
            String travlToSpeakText = "按照" + this.getNameOfWay() + "方案，" + startStation.getNameCNWithZhan() + "到" + endStation.getNameCNWithZhan() + "的乘车路线：";
            String miniuteStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_minute);
            if (!lineRouteSignal.isNull()) {
                allCostTime = lineRouteSignal.getUseTimeToSring();
                price = lineRouteSignal.getPriceToStringWithZero();

                // The full station list goes to the RoadMapUtils line and direction lookups
                // together with each pair.
                ArrayList<Station> stationList = new ArrayList<>();
                for (int i = 0; i < routeList.size(); i++) {
                    int id = routeList.get(i);
                    Station stationById = LogicControl.getStationWithId(id);
                    stationList.add(stationById);
                }

                MLog.i("lswtest_care", "care1:" + JSONUtil.toString(routeList));


                // Running sum of getAdjacentStationUseTime over the indices reached, formatted by
                // timeToString for each shown cell.
                int totalTime = 0;

                for (int i = 0; i < routeList.size(); i++) {
                    ListViewCell_result item = new ListViewCell_result();
                    int stationId = routeList.get(i);
                    Station station = LogicControl.getStationWithId(stationId);

                    // The last index draws the terminal cell.
                    if ((i >= routeList.size() - 1) && i != 0) {

                        int idx = i - 1;
                        if (idx < 0) {
                            idx = 0;
                        }
                        Station startStation = LogicControl.getStationWithId(routeList.get(idx));
                        Line line = RoadMapUtils.getLineWithStation2(startStation, station, stationList);

                        item.setName(station == null ? "" : station.getName());
                        item.setBgImageview(R.drawable.bkg_graph_bottom);
                        item.setLineColor(line == null ? "" : line.getColor());
                        item.setTranVisible(true);
                        item.setTran(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_arrival_terminal));

                        // The speech gets its arrival clause here.
                        travlToSpeakText += "，到达" + station.getNameCNWithZhan();


                        Station nextStation = LogicControl.getStationWithId(routeList.get(i - 1));
                        // An outside transfer between the previous station and the terminal adds a
                        // walking cell; it goes into llSearch now, before the terminal cell is
                        // added at the end of this pass.
                        if(RoadMapUtils.isOutsideTransfer(station.getStationId(),nextStation.getStationId())){
                            //设置出站换乘在这
                            item.setOutSideMode("end");

                            ListViewCell_result item2 = new ListViewCell_result();
                            item2.setOutSideMode("middle");
                            item2.setTran(RoadMapUtils.outsideStatus(station.getStationId(),nextStation.getStationId()));

                            llSearch.addView(item2.listViewcell);


                        }

                        // Adding the terminal's segment makes its time the arrival time for the
                        // whole route.
                        totalTime = totalTime + lineRouteSignal.getAdjacentStationUseTime(i);

                        String time = lineRouteSignal.timeToString(totalTime);
                        item.setTime(time + miniuteStr);


                    } else if (i == 0) {
                        // The origin cell names the first line and a direction station derived
                        // from the first two stops.
                        int rnstationId = routeList.get(i + 1);
                        Station rnstation = LogicControl.getStationWithId(rnstationId);
                        Station toStation = RoadMapUtils.getDirectionWithStartStation2(station, rnstation, stationList);

                        Line t = RoadMapUtils.getLineWithStation2(station, rnstation, stationList);
                        String by = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                        String by2 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_gf_line);
                        String directionTrain = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                        String by3 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_apm_line);
                        String linegraph_line_to = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                        // Direction text uses a special phrase for line codes gf and apm and the
                        // generic line-to wording otherwise; it is empty when no direction station
                        // is found.
                        String tran = toStation != null ? ("gf".equalsIgnoreCase(t == null ? "" : t.getLineNo()) ? (by2 + toStation.getName() + directionTrain) : "apm".equalsIgnoreCase(t == null ? "" : t.getLineNo()) ? (by3 + toStation.getName() + directionTrain) : (by + (t == null ? "" : t.getLineNo()) + linegraph_line_to + toStation.getName() + directionTrain)) : "";

                        item.setTranVisible(true);
                        item.setTran(tran);
                        item.setName(station == null ? "" : station.getName());
                        // Speech opens the ride with the first line, the origin and the direction.
                        travlToSpeakText += "从" + (t == null ? "" : t.getLineName()) + station.getNameCNWithZhan() + "，乘坐" + (toStation == null ? "" : toStation.getName()) + "方向列车";
                        item.setBgImageview(R.drawable.bkg_graph_top);
                        if (t != null) {
                            item.setLineColor(t.getColor());
                        }
                        Station nextStation = LogicControl.getStationWithId(routeList.get(i + 1));

                        //判断是否有出站换乘
                        if(RoadMapUtils.isOutsideTransfer(station.getStationId(),nextStation.getStationId())){
                            //设置出站换乘在这
                            item.setOutSideMode("start");
                            // With an outside transfer right after the origin, start mode draws
                            // the walking icons and the direction text is hidden.
                            item.setTran("");
                            item.setTranVisible(false);

                        }
                        item.setTime(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_start));
                    } else {


                        // The time is added before the transfer test, so stations skipped by the
                        // continue below still count toward the next shown time.
                        totalTime = totalTime + lineRouteSignal.getAdjacentStationUseTime(i);

                        String time = lineRouteSignal.timeToString(totalTime);
                        item.setTime(time + miniuteStr);

                        // Only middle stations where the line changes get a cell; all other middle
                        // stations are skipped.
                        if (isTranserStation(routeList, i)) {
                            Station nextStation = LogicControl.getStationWithId(routeList.get(i + 1));
                            Station lastStation = LogicControl.getStationWithId(routeList.get(i - 1));
                            Station toStation = RoadMapUtils.getDirectionWithStartStation2(station, nextStation, stationList);

                            Line t2 = RoadMapUtils.getLineWithStation2(station, nextStation, stationList);
                            // t1 is the arriving line and t2 the departing one; they colour the
                            // upper and lower halves of the transfer bar.
                            Line t1 = RoadMapUtils.getLineWithStation2(lastStation, station, stationList);

                            String by = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                            String by2 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_gf_line);
                            String directionTrain = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                            String by3 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_apm_line);
                            String by4 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_thz1_line);
                            String linegraph_line_to = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                            // Same phrasing as at the origin, with one more special case for line
                            // code thz1.
                            String tran = toStation != null ? ("gf".equalsIgnoreCase(t2 == null ? "" : t2.getLineNo()) ? (by2 + (toStation.getName()) + directionTrain) : "apm".equalsIgnoreCase(t2 == null ? "" : t2.getLineNo()) ? (by3 + toStation.getName() + directionTrain) : "thz1".equalsIgnoreCase(t2 == null ? "" : t2.getLineNo()) ? (by4 + toStation.getName() + directionTrain) : by + (t2 == null ? "" : t2.getLineNo()) + linegraph_line_to + toStation.getName() + directionTrain) : "";
                            // Outside transfer from the previous station: the walking cell is
                            // added first, and this cell shows the departing line in top mode.
                            if (RoadMapUtils.isOutsideTransfer(station.getStationId(),lastStation.getStationId())){
                                item.setOutSideMode("top");

                                item.setTranVisible(true);
                                item.setTran(tran);
                                item.setName(station.getName());
                                item.setLineColor(t2 == null ? "" : t2.getColor());

                                //加一个出站换乘节点

                                ListViewCell_result item2 = new ListViewCell_result();
                                item2.setOutSideMode("middle");
                                item2.setTran(RoadMapUtils.outsideStatus(station.getStationId(),lastStation.getStationId()));

                                llSearch.addView(item2.listViewcell);


                            }else if(RoadMapUtils.isOutsideTransfer(station.getStationId(),nextStation.getStationId())){
                                // Outside transfer toward the next station: this cell closes the
                                // arriving segment in bottom mode, using t1's colour.
                                item.setOutSideMode("bottom");

                                item.setName(station.getName());
                                item.setLineColor(t1 == null ? "" : t1.getColor());
                            } else {

                                // A plain transfer swaps the single colour bar for the two-colour
                                // one, arriving line above and departing line below.
                                item.viewHolder.ll_line_color.setVisibility(View.GONE);
                                item.viewHolder.ll_line_transer_color.setVisibility(View.VISIBLE);
                                item.viewHolder.ll_line_transer_up.setBackgroundColor(getColor(t1 == null ? "" : t1.getColor()));
                                item.viewHolder.ll_line_transer_down.setBackgroundColor(getColor(t2 == null ? "" : t2.getColor()));
                                item.viewHolder.ll_line_transer_center.setColor(getColor(t1 == null ? "" : t1.getColor()), getColor(t2 == null ? "" : t2.getColor()));

                                item.setTranVisible(true);
                                item.setTran(tran);
                                item.setName(station.getName());
                                // Adds a transfer clause to the speech; the line and direction
                                // part is left out when t2 is null.
                                travlToSpeakText += "，到" + station.getNameCNWithZhan() + "换乘" + (t2 == null ? "" : t2.getLineName() + "往" + toStation.getName() + "方向");

                                item.setBgImageview(R.drawable.bkg_graph_transfer);
                            }
                        } else {
                            //非换乘站不显示
                            continue;
                        }

                    }

                    MLog.i("lswtest_care", "care2:" + JSONUtil.toString(station));


                    // Cells are appended in route order, so llSearch's child order is the drawing
                    // order.
                    llSearch.addView(item.listViewcell);

                    //站点点击事件监听
                    item.viewHolder.iv_bg_imageview.setId(stationId);
                    item.viewHolder.iv_bg_imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MLog.empty();
                        }
                    });
                }

                // Applied once every cell is in llSearch.
                VoiceBaseActivity.setColorTheme(llSearch);

                // The speech ends with the stored total minutes and fare.
                travlToSpeakText += "，车程约" + allCostTime + "分钟，全程票价" + price + "元";
                transferDesc = travlToSpeakText;
            } else {

                Toast.show(baseActivity, "路径异常,请留言反馈");
            }

        } else {
            android.widget.Toast.makeText(baseActivity, "路径异常,请留言反馈", android.widget.Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Expects 0 < id < size - 1, because both neighbours are read; index 0 always returns false.
     */
    private boolean isTranserStation(List<Integer> mRouteIds, Integer id) {
        if (id == 0) {
            return false;
        } else {
            int lastStationId = mRouteIds.get(id - 1);
            int nowStationId = mRouteIds.get(id);
            int nextStationId = mRouteIds.get(id + 1);
            // Lines serving each adjacent pair; an empty list on either side is treated as a
            // change of line.
            List<Line> lineList = LogicControl.getLineFromNearStation(lastStationId, nowStationId);
            List<Line> nextLineList = LogicControl.getLineFromNearStation(nowStationId, nextStationId);
            if (lineList.isEmpty() || nextLineList.isEmpty()) {
                return true;
            } else {

                // A line common to both segments means the rider stays aboard; example: lines {3}
                // in and {3, 8} out share 3, so the result is false.
                boolean same = false;
                for (int i = 0; i < lineList.size(); i++) {

                    for (int k = 0; k < nextLineList.size(); k++) {


                        if (lineList.get(i).getNumber() == nextLineList.get(k).getNumber()) {

                            same = true;
                            break;

                        }
                    }
                }
                if (same) {

                    return false;

                } else {


                    return true;
                }

            }

        }
    }


    /**
     * Wraps one inflated row of the route diagram, with setters for its text, colours and
     * walking-transfer icons.
     */
    public class ListViewCell_result {

        View listViewcell;
        ViewHolder_result viewHolder;

        /**
         * True while the direction text is hidden, kept in step by setTranVisible.
         */
        boolean isNormal = false;


        /**
         * Rebuilds a wrapper from a view whose tag was set by the other constructor.
         */
        public ListViewCell_result(View listViewcell) {
            viewHolder = (ViewHolder_result) listViewcell.getTag();
            this.listViewcell = listViewcell;
        }

        public ListViewCell_result() {
            // Rows are inflated without a parent and given full width, a fixed 76 dp height and
            // centred gravity, since they go straight into llSearch.
            View convertView2 = LayoutInflater.from(baseActivity).inflate(R.layout.item_care_line_result, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.dip2px(76));

            params.gravity = Gravity.CENTER;
            convertView2.setLayoutParams(params);

            viewHolder = new ViewHolder_result();
            viewHolder.name = (TextView) convertView2.findViewById(R.id.tv_name);
            viewHolder.tran = (TextView) convertView2.findViewById(R.id.tv_tran);
            viewHolder.time = (TextView) convertView2.findViewById(R.id.tv_time);
            viewHolder.iv_bg_imageview = (ImageView) convertView2.findViewById(R.id.iv_bg_imageview);

            viewHolder.iv_outside_walk = (ImageView) convertView2.findViewById(R.id.iv_outside_walk);
            viewHolder.iv_outside_walk_1 = (ImageView) convertView2.findViewById(R.id.iv_outside_walk_1);
            viewHolder.iv_outside_walk_start = (ImageView) convertView2.findViewById(R.id.iv_outside_walk_start);
            viewHolder.iv_outside_walk_end = (ImageView) convertView2.findViewById(R.id.iv_outside_walk_end);
            viewHolder.iv_outside_walk_station = (ImageView) convertView2.findViewById(R.id.iv_outside_walk_station);

            viewHolder.ll_line_color = (LinearLayout) convertView2.findViewById(R.id.ll_line_color);
            viewHolder.ll_line_transer_color = (LinearLayout) convertView2.findViewById(R.id.ll_line_transer_color);
            viewHolder.ll_line_transer_up = (LinearLayout) convertView2.findViewById(R.id.ll_line_transer_up);

            viewHolder.ll_line_transer_center = (TransferView) convertView2.findViewById(R.id.ll_line_transer_center);
            viewHolder.ll_line_transer_down = (LinearLayout) convertView2.findViewById(R.id.ll_line_transer_down);

            // The tag lets the other constructor recover this holder from the view.
            convertView2.setTag(viewHolder);
            listViewcell = convertView2;

        }


        /**
         * start and end mark a walking transfer at the origin or terminal, top and bottom mark the
         * cells either side of a walking gap, middle is the walking cell itself; other values
         * change nothing.
         */
        public void setOutSideMode(String mode){

            switch (mode){
                case "start":
                    setBgImageview(R.drawable.bkg_graph_bottom);
                    // The start and end modes paint the track bar white.
                    setLineColor("#ffffff");
                    viewHolder.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    viewHolder.iv_outside_walk_start.setVisibility(View.VISIBLE);
                    break;
                case "end":
                    setBgImageview(R.drawable.bkg_graph_bottom);
                    setLineColor("#ffffff");
                    viewHolder.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    viewHolder.iv_outside_walk_end.setVisibility(View.VISIBLE);
                    break;
                case "top":
                    setBgImageview(R.drawable.bkg_graph_top);
                    viewHolder.iv_outside_walk_end.setVisibility(View.VISIBLE);
                    break;
                case "bottom":
                    setTranVisible(false);
                    setTran("");
                    setBgImageview(R.drawable.bkg_graph_bottom);
                    viewHolder.iv_outside_walk_start.setVisibility(View.VISIBLE);
                    break;
                case "middle":
                    setBgImageview(R.drawable.bkg_graph_top);
                    setTranVisible(true);
                    // The walking cell shows no station name, only the text set by the caller.
                    viewHolder.name.setVisibility(View.GONE);
                    viewHolder.iv_outside_walk.setVisibility(View.VISIBLE);
                    viewHolder.iv_outside_walk_1.setVisibility(View.VISIBLE);

                    break;
                default:
                    MLog.empty();
            }

        }



        public void setName(String name) {
            viewHolder.name.setText(name);
        }

        public void setTime(String time) {
            viewHolder.time.setText(time);
        }

        public void setTran(String tran) {
            viewHolder.tran.setText(tran);
        }

        public void setTranVisible(boolean tran) {

            // isNormal is the inverse of the visibility flag.
            isNormal = !tran;
            viewHolder.tran.setVisibility(tran ? View.VISIBLE : View.GONE);
        }


        public boolean isNormal() {
            return isNormal;

        }

        public void setBgImageview(int rec) {
            viewHolder.iv_bg_imageview.setImageResource(rec);
        }

        public void setLineColor(String color) {
            // Colour strings go through getColor, so values it cannot resolve end up white.
            viewHolder.ll_line_color.setBackgroundColor(getColor(color));
        }

    }

    public int getColor(String color) {

        // Converts the colour string with MetroColorUtil, using white when it returns -1.
        int lineColor = MetroColorUtil.getColor(color);

        if (lineColor == -1) {
            lineColor = Color.WHITE;
        }
        return lineColor;
    }

    /**
     * Views looked up once per row in the ListViewCell_result constructor.
     */
    static class ViewHolder_result {
        TextView name;
        TextView tran;
        TextView time;
        ImageView iv_bg_imageview;
        LinearLayout ll_line_color;
        ImageView iv_outside_walk;
        ImageView iv_outside_walk_1;
        ImageView iv_outside_walk_start;
        ImageView iv_outside_walk_end;
        ImageView iv_outside_walk_station;

        LinearLayout ll_line_transer_color;
        LinearLayout ll_line_transer_up;
        LinearLayout ll_line_transer_down;
        TransferView ll_line_transer_center;

    }

    /**
     * 查询 末班车
     */
    private void findLastTranser() {
        // Stays null when no last train is found.
        LastTransferTime lastTransferTime = null;
        // Same-line trips use the pair's service end time and the NO_ROUTE marker, keeping the
        // line number so setLineView paints a single colour.
        if (RoadMapUtils.isSameLine(startStation.getStationId(), endStation.getStationId())) {
            //相同线路
            StationServiceTime serviceTime = RoadMapUtils.getLastServiceTime(startStation.getStationId(), endStation.getStationId());
            if (serviceTime != null && serviceTime.getEndTime() != null) {
                lastTransferTime = new LastTransferTime();
                lastTransferTime.setLastTime(serviceTime.getEndTime());
                lastTransferTime.setLineNumber(serviceTime.getLineNumber());
                lastTransferTime.setRoute(NO_ROUTE);

            }

        } else {
            //不同线路
            lastTransferTime = calLastTranser();
            if (lastTransferTime != null) {
                // -1 marks a multi-line result, telling setLineView to colour each segment by its
                // own line.
                lastTransferTime.setLineNumber(-1);
            }

        }


        // With no result the time shows "——" and the container is hidden. setLineView is not
        // called, and transferDesc is cleared.
        if (lastTransferTime != null) {
            tvLastTime.setText(lastTransferTime.getLastTime());
            // lastTrainTime must be set before setLineView, which reads it into the speech.
            lastTrainTime = lastTransferTime.getLastTime();
            llLastTrainContainer.setVisibility(View.VISIBLE);
            setLineView(lastTransferTime);

        } else {
            tvLastTime.setText(NO_ROUTE);
            llLastTrainContainer.setVisibility(View.GONE);
            transferDesc = null;
        }


    }


    /**
     * 设置 末班车
     */
    private void setLineView(LastTransferTime lastTransferTime) {

        // A time such as 23:05 is spoken as 23点05分.
        StringBuilder desText = new StringBuilder("从" + (startStation.getNameCNWithZhan()) + "到" + endStation.getNameCNWithZhan() + "的最晚乘车时间为:" + lastTrainTime.replace(":", "点") + "分，乘车路线为：");


        if (lastTransferTime != null) {
            String route = lastTransferTime.getRoute();
            // An empty route leaves the list as it was, and transferDesc holds only the opening
            // sentence.
            if (!TextUtils.isEmpty(route)) {

                ArrayList<String> routes = new ArrayList<>();
                // NO_ROUTE means a one-line trip, listed as just start and end.
                if (CommonUtils.equals(NO_ROUTE, route)) {
                    //起始点到终点
                    routes.add(startStation.getNameCN());
                    routes.add(endStation.getNameCN());
                } else {
                    //起始点 途径点 终点

                    //区分 a-b-c 或 a→b→c 与单个站名
                    if (MetroPower.indexOf(route, "-") > 0 || MetroPower.indexOf(route, "→") > 0) {
                        // Splits on either separator and drops empty parts and names not found as
                        // stations, so of A-B→C only the parts that exist are kept.
                        String[] arr = route.split("[-→]");
                        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(arr));
                        for (String str : arrayList) {
                            if (!TextUtils.isEmpty(str)) {
                                Station station = LogicControl.getStationWithName(str);
                                if (station.isNotNull()) {
                                    routes.add(str);
                                }
                            }

                        }

                    } else {
                        // A single entry is kept as is; example: [X方向] becomes [start, X方向], then
                        // X方向 moves to direct and the end is added, giving [start, end].
                        routes.add(route);
                    }


                    // The start station is prepended when it is not already first. The end station
                    // is appended after any direction hint is removed, unless it is already listed.
                    if (routes.size() > 0) {
                        if (!CommonUtils.equals(routes.get(0), startStation.getNameCN())) {
                            routes.add(0, startStation.getNameCN());
                        }


                        String finalStr = routes.get(routes.size() - 1);
                        if (finalStr.endsWith("方向")) {
                            direct = routes.remove(routes.size() - 1);
                        }

                        if (!routes.contains(endStation.getNameCN())) {
                            routes.add(endStation.getNameCN());
                        }
                    }


                }


                for (int i = 0; i < routes.size(); i++) {

                    if (routes.size() > i + 1) {
                        Station startStation = LogicControl.getStationWithName(routes.get(i));
                        Station endStation = LogicControl.getStationWithName(routes.get(i + 1));
                        if (startStation.isNull() || endStation.isNull()) {
                            continue;
                        }

                        // When a pair joins a line-21 name with station 42, station 328's name
                        // goes between them unless it is already one of the pair.
                        if ((isLineF2(routes.get(i)) && endStation.getStationId() == 42 || isLineF2(routes.get(i + 1)) && startStation.getStationId() == 42)) {
                            Station gf02 = LogicControl.getStationWithId(328);
                            if (!CommonUtils.equals(gf02.getNameCN(), routes.get(i + 1)) && !CommonUtils.equals(gf02.getNameCN(), routes.get(i))) {
                                routes.add(i + 1, gf02.getNameCN());
                                break;
                            }

                        }

                        if ((!isLineF2(routes.get(i)) && endStation.getStationId() == 328 || !isLineF2(routes.get(i + 1)) && startStation.getStationId() == 328)) {
                            Station gf02 = LogicControl.getStationWithId(42);
                            if (!CommonUtils.equals(gf02.getNameCN(), routes.get(i + 1)) && !CommonUtils.equals(gf02.getNameCN(), routes.get(i))) {
                                routes.add(i + 1, gf02.getNameCN());
                                break;
                            }
                        }

                    }

                }


                // allLine starts with the origin row; each pair then sets the previous row's lower
                // colour and appends the next station's row.
                ArrayList<TransferLine> allLine = new ArrayList();
                for (int i = 0; i < routes.size(); i++) {

                    if (i == 0) {
                        allLine.add(new TransferLine(LogicControl.getStationWithName(routes.get(0)), null, null));
                    }

                    if (i + 1 < routes.size()) {
                        Station startStation = LogicControl.getStationWithName(routes.get(i));
                        Station endStation = LogicControl.getStationWithName(routes.get(i + 1));
                        if (startStation.isNull() || endStation.isNull()) {
                            continue;
                        }

                        // The line serving this pair, which may be replaced below.
                        Line line = RoadMapUtils.getLineWithStation2(startStation, endStation);
                        // On the last pair with a direction hint, the line becomes one shared by
                        // this pair's first station and the direction station; with several shared
                        // lines the last match wins.
                        if (i == routes.size() - 2) {
                            //最后一个
                            if (!TextUtils.isEmpty(direct)) {


                                List<LineStation> lineStation = LogicControl.getLineStationWithStationid(startStation.getStationId());

                                Station station = LogicControl.getStationLikeName(direct.replace("方向", ""));
                                if (station.isNotNull()) {
                                    List<LineStation> lineStation2 = LogicControl.getLineStationWithStationid(station.getStationId());

                                    if (lineStation.size() > 0 && lineStation2.size() > 0) {

                                        for (LineStation la : lineStation) {
                                            for (LineStation lb : lineStation2) {
                                                if (la.getLineNumber() == lb.getLineNumber()) {
                                                    line = LogicControl.getLineWithNumber(la.getLineNumber());
                                                }
                                            }
                                        }
                                    }

                                }

                            }

                        }

                        Station startStation1 = LogicControl.getStationWithName(routes.get(i));
                        Station endStation1 = (i + 1) < routes.size() ? LogicControl.getStationWithName(routes.get(i + 1)) : null;

                        // An outside transfer replaces the usual row: the previous row is whitened
                        // and given status 1, then a walking row with the outside-status text and
                        // a white end row with status 2 are appended.
                        if (endStation1 != null && startStation1.isNotNull() && endStation1.isNotNull() && RoadMapUtils.isOutsideTransfer(startStation1.getStationId(),endStation1.getStationId())){
                            //设置出站换乘在这
                            allLine.get(allLine.size() - 1).setBotomColor("#ffffff");

                            allLine.get(allLine.size() - 1).setOutsideStatus(1);

                            allLine.add(new TransferLine(10, RoadMapUtils.outsideStatus(startStation1.getStationId(),endStation1.getStationId())));//中间出站换乘节点
                            allLine.add(new TransferLine(endStation,"#ffffff",null,2));//最后直线

                        }else {



                            String transferLine = "";
                            TransferLine newLine;
                            // A same-line result forces that line's colour and wording onto every
                            // segment.
                            if (lastTransferTime.getLineNumber() != -1) {
                                allLine.get(allLine.size() - 1).setBotomColor(LogicControl.getLineWithNumber(lastTransferTime.getLineNumber()).getColor());
                                line = LogicControl.getLineWithNumber(lastTransferTime.getLineNumber());
                                newLine = new TransferLine(endStation, LogicControl.getLineWithNumber(lastTransferTime.getLineNumber()).getColor(), null);
                            } else {

                                if (allLine.size() > i) {
                                    allLine.get(allLine.size() - 1).setBotomColor(line == null ? "" : line.getColor());
                                }
                                newLine = new TransferLine(endStation, line == null ? "" : line.getColor(), null);
                            }


                            // The direction station comes from RoadMapUtils for the pair; on the
                            // last pair, a hint naming a known station overrides only the shown
                            // name ts.
                            Station toStation = RoadMapUtils.getDirectionWithStartStation2(startStation, endStation);

                            String ts = toStation == null ? "" : toStation.getName();
                            if (i == routes.size() - 2) {
                                //最后一个
                                if (!TextUtils.isEmpty(direct)) {


                                    if (direct.contains("方向")) {
                                        Station directStation = LogicControl.getStationWithName(direct.replace("方向", ""));
                                        if (directStation.isNotNull()) {
                                            ts = directStation.getName();
                                        }


                                    }

                                }

                            }
                            String by = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                            String by2 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_gf_line);
                            String by3 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_apm_line);
                            String by4 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_thz1_line);
                            String directionTrain = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                            String linegraph_line_to = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                            // When toStation is null no direction text is set, even if ts came
                            // from the hint.
                            transferLine = toStation != null ? ("gf".equalsIgnoreCase(line == null ? "" : line.getLineNo()) ? (by2 + (ts) + directionTrain) : "apm".equalsIgnoreCase(line == null ? "" : line.getLineNo()) ? (by3 + ts + directionTrain) : "thz1".equalsIgnoreCase(line == null ? "" : line.getLineNo()) ? (by4 + ts + directionTrain) : by + (line == null ? "" : line.getLineNo()) + linegraph_line_to + ts + directionTrain) : "";

                            // The first pair opens the speech with line and direction; later pairs
                            // add a transfer clause and append 站 to names lacking it, so X becomes
                            // X站.
                            if (i == 0) {
                                desText.append("从" + ((line == null ? "" : line.getLineName()) + this.startStation.getNameCNWithZhan()) + "，乘坐" + (toStation == null ? "" : toStation.getName()) + "方向列车");
                            } else {
                                desText.append("，" + "到" + (routes.get(i).endsWith("站") ? routes.get(i) : (routes.get(i) + "站")) + "换乘" + (line == null ? "" : line.getLineName()) + "往" + (toStation == null ? "" : toStation.getName()) + "方向列车");

                            }

                            // Direction text goes on the row the segment starts from, before the
                            // next station's row is appended.
                            allLine.get(allLine.size() - 1).setTransfer(transferLine);
                            allLine.add(newLine);


                        }


                    } else {
                        //到终点

                        desText.append("，" + "到达" + endStation.getNameCNWithZhan() + "，如需帮助请联系车站工作人员。");


                    }


                }


                // The last row, either the terminal or the end row after a walking link, gets the
                // arrival label.
                allLine.get(allLine.size() - 1).setTransfer(getResources().getString(R.string.linegraph_arrival_terminal));


                // Refilled in place because the adapter holds this list.
                transferLineList.clear();
                transferLineList.addAll(allLine);

                listView.setVisibility(View.VISIBLE);
                lastTransferAdapter.notifyDataSetChanged();
            }

        }

        // Set even when the route is empty, so the speech always matches the current last-train
        // view.
        transferDesc = desText.toString();
        scrollView.smoothScrollTo(0, 0);//滚动到顶部


    }

    /**
     * 判断是否f2站
     */
    private boolean isLineF2(String cn) {
        // Looked up by similar name; the result is true only if one of the station's line
        // relations has number 21.
        Station station = LogicControl.getStationLikeName(cn);

        if (station.isNull()) {
            return false;
        }

        List<LineStation> lineStationWithStationid = LogicControl.getRelationWithStationId(station.getStationId());

        if (lineStationWithStationid == null || lineStationWithStationid.size() < 1) {
            return false;
        }

        for (LineStation lineStation : lineStationWithStationid) {
            if (lineStation.getLineNumber() == 21) {
                return true;
            }
        }

        return false;
    }


    /**
     * 计算末班车
     */
    private LastTransferTime calLastTranser() {
        ArrayList<LastTransferTime> lastList = new ArrayList<>();


        //查询所有经过终点站的线路
        List<LineStation> stationToLines = LogicControl.getRelationWithStationId(endStation.getStationId());
        // Records queried by the start station id, with -1 for the other two arguments.
        List<LastTransferTime> lastTransferTimeList = LogicControl.getLastTransferTimeWithArgs(-1, startStation.getStationId(), -1);

        if (lastTransferTimeList != null) {
            for (int i = 0; i < lastTransferTimeList.size(); i++) {
                LastTransferTime lastTransferTime = lastTransferTimeList.get(i);

                for (int j = 0; j < stationToLines.size(); j++) {
                    LineStation stationToLine = stationToLines.get(j);
                    // Only records whose destination line passes the end station are examined.
                    if (stationToLine.getLineNumber() == lastTransferTime.getDestLineNumber()) {
                        Station dsid = LogicControl.getStationWithId(lastTransferTime.getDestStartId());
                        Station ddid = LogicControl.getStationWithId(lastTransferTime.getDestEndId());
                        //计算经过(dsid和ddid之间要包括当前站)
                        List<LineStation> dsidToLines = LogicControl.getRelationWithStationId(dsid.getStationId());
                        List<LineStation> ddidToLines = LogicControl.getRelationWithStationId(ddid.getStationId());
                        // -2 flags an order not found on the destination line; such records are
                        // skipped.
                        int dsidOrder = -2;
                        int ddidOrder = -2;
                        //找到这个目标站对应的order
                        for (int m = 0; m < dsidToLines.size(); m++) {
                            LineStation a = dsidToLines.get(m);
                            if (a.getLineNumber() == lastTransferTime.getDestLineNumber()) {
                                dsidOrder = a.getOrder();
                            }
                        }
                        for (int m = 0; m < ddidToLines.size(); m++) {
                            LineStation a = ddidToLines.get(m);
                            if (a.getLineNumber() == lastTransferTime.getDestLineNumber()) {
                                ddidOrder = a.getOrder();
                            }
                        }
                        if (dsidOrder == -2 || ddidOrder == -2) {
                            continue;
                        }
                        int currentStationOrder = stationToLine.getOrder();
                        // The end station must lie between the two ends, inclusive, in either
                        // direction; example: orders 3 and 9 accept 3 to 9, so 5 qualifies and 10
                        // does not.
                        if (dsidOrder < ddidOrder) {
                            if (dsidOrder <= currentStationOrder && currentStationOrder <= ddidOrder) {
                                lastList.add(lastTransferTime);
                            }
                        } else if (ddidOrder < dsidOrder) {
                            if (ddidOrder <= currentStationOrder && currentStationOrder <= dsidOrder) {
                                lastList.add(lastTransferTime);
                            }
                        } else {
                            // When both ends have the same order, only that exact station
                            // qualifies.
                            if (dsidOrder == currentStationOrder) {
                                lastList.add(lastTransferTime);
                            }
                        }
                    }
                }

            }
        }


        LastTransferTime resultTime = null;
        //获取最晚
        for (int i = 0; i < lastList.size(); i++) {
            LastTransferTime lastTransferTime = lastList.get(i);

            // Full-width colons are normalised first, so 23：05 compares as 23:05.
            if (lastTransferTime.getLastTime().contains("：")) {
                lastTransferTime.setLastTime(lastTransferTime.getLastTime().replaceAll("：", ":"));
            }


            if (resultTime == null) {
                resultTime = lastTransferTime;
            } else {
                // The latest time wins by string order, which matches clock order for zero-padded
                // HH:mm values such as 22:45 < 23:05; on a tie the earlier record stays.
                if (lastTransferTime.getLastTime().compareTo(resultTime.getLastTime()) > 0) {
                    resultTime = lastTransferTime;
                }
            }
        }

        // null when nothing matched, which findLastTranser shows as NO_ROUTE.
        return resultTime;
    }

}
