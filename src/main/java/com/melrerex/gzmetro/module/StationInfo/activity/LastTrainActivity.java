/*
 * Shows the last-train time and a suggested route between the origin and destination stations read
 * from MetroApp's app util, and lets the user share that summary three ways. onCreate sets the
 * layout and calls initView, which reads both stations and attaches an empty list adapter. It then
 * calls findLastTranser, which takes a LastTransferTime from a same-line service time or from
 * calLastTranser's scan of transfer records. setLineView turns that record's route text into an
 * ordered list of station names, adds outside-transfer stations from cached data, and turns each
 * adjacent pair into TransferLine rows for the adapter. mRoute and the tvLastTime text are later
 * read by getShareMessageString.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.module.StationInfo.adapter.LastTransferAdapter;
import com.melrerex.gzmetro.module.StationInfo.model.TransferLine;
import com.melrerex.gzmetro.module.StationInfo.view.LineGraphView;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.util.SendSmsCommand;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaviro.secluded.MetroPower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on initView setting startStation and endStation before findLastTranser or setLineView
 * run; both of those methods dereference the two stations without checking them.
 */
public class LastTrainActivity extends BaseActivity {

    @BindView(R.id.tv_start_station) TextView tvStartStation;
    @BindView(R.id.tv_end_station) TextView tvEndStation;
    @BindView(R.id.tv_lastTime) TextView tvLastTime;
    /**
     * Shown only when findLastTranser finds a record, and hidden otherwise.
     */
    @BindView(R.id.ll_last_train_container) LinearLayout llLastTrainContainer;
    /**
     * Hidden in initView and made visible only after setLineView has filled transferLineList.
     */
    @BindView(R.id.lv_last_transfer) ListView listView;

    @BindView(R.id.scroll_view) ScrollView scrollView;

    private Station startStation;
    private Station endStation;
    /**
     * Backing list handed to lastTransferAdapter; setLineView clears and refills this same list,
     * so the adapter keeps one reference for the screen's lifetime.
     */
    private ArrayList<TransferLine> transferLineList = new ArrayList<>();
    private LastTransferAdapter lastTransferAdapter;

    /**
     * Lets the anonymous share listeners pass the activity without qualifying this.
     */
    private Activity activity = this;
    /**
     * Placeholder for a missing time or route, and also the route value of a same-line trip, which
     * setLineView tests for by equality.
     */
    private final String NO_ROUTE = "——";
    /**
     * Route text inserted into the share message; it stays empty until findLastTranser assigns it.
     */
    private String  mRoute = "";
    /**
     * Direction token, a route piece ending in 方向, found while parsing the route; it only affects
     * the line and label of the final segment and is never reset.
     */
    private String  direct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_train);
        StatusBarUtil.setTranslucentHeight(this,findViewById(R.id.ll_status_bar));
        initView();
        // initView calls finish when a station is missing; this check stops findLastTranser from
        // running with null stations.
        if (!isFinishing()) {
            findLastTranser();
        }
    }

    private void initView() {
        startStation = MetroApp.getAppUtil().getFromStation();
        endStation = MetroApp.getAppUtil().getToStation();
        // Both endpoints are needed; without either one the screen shows a toast and closes.
        if (startStation == null || endStation == null) {
            Toast.show(this, "查询站点不能为空");
            finish();
            return;
        }
        tvStartStation.setText(startStation.getName());
        tvEndStation.setText(endStation.getName());
        lastTransferAdapter = new LastTransferAdapter(transferLineList, this);
        // Kept hidden until setLineView has rows to show.
        listView.setVisibility(View.GONE);
        listView.setAdapter(lastTransferAdapter);
    }

    /**
     * Wired through LastTrainActivity_ViewBinding to the back text and the share icon; the view id
     * chooses the action.
     */
    @OnClick({R.id.tv_back, R.id.iv_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The listeners, in order, share by SMS, by email with a fixed subject and one
                // empty recipient entry, and through LineGraphView.shareWechatFriend; each builds
                // the message at click time, so it uses the current time text and mRoute.
                DialogUtils.showShare(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = getShareMessageString();
                        SendSmsCommand sendSmsCommand = new SendSmsCommand(activity, message);
                        sendSmsCommand.execute();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = getShareMessageString();
                        SendEmailCommand sendEmailCommand = new SendEmailCommand(activity, "末班车信息", message, new String[]{""});
                        sendEmailCommand.execute();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = getShareMessageString();
                        LineGraphView.shareWechatFriend(activity, message);
                    }
                });
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private String getShareMessageString() {
        return String.format("%1$s站~%2$s站　末班车乘车时间为: %3$s, 推荐乘车路径为: %4$s, [广州地铁]", MetroApp.getAppUtil().getFromStation().getNameCN(), MetroApp.getAppUtil().getToStation().getNameCN(), tvLastTime.getText(), mRoute);
    }



    /**
     * Chooses the source by whether both stations share a line. Same-line trips use the line's
     * last service time and the NO_ROUTE route. Other trips use calLastTranser's latest matching
     * record and set its line number to -1, so setLineView colours each segment by its own line.
     */
    private void findLastTranser() {
        LastTransferTime info = null;
        if (RoadMapUtils.isSameLine(startStation.getStationId(), endStation.getStationId())) {
            StationServiceTime stationServiceTime = RoadMapUtils.getLastServiceTime(startStation.getStationId(), endStation.getStationId());
            // A missing service time or end time leaves info null, which falls through to the
            // no-route branch below.
            if (stationServiceTime != null && stationServiceTime.getEndTime() != null) {
                info = new LastTransferTime();
                info.setLastTime(stationServiceTime.getEndTime());
                info.setLineNumber(stationServiceTime.getLineNumber());
                info.setRoute(NO_ROUTE);
            }

        } else {
            info = calLastTranser();
            if (info != null)
                info.setLineNumber(-1);
        }
        // Both branches set tvLastTime and mRoute, so sharing has values either way; only a found
        // record draws the route rows.
        if (info != null) {
            tvLastTime.setText(info.getLastTime());
            mRoute = info.getRoute();
            llLastTrainContainer.setVisibility(View.VISIBLE);
            setLineView(info);
        } else {
            tvLastTime.setText(NO_ROUTE);
            mRoute = NO_ROUTE;
            llLastTrainContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the rows in three passes: parse the route into station names, insert outside-transfer
     * stations from the cached table, then map each adjacent pair to TransferLine rows with a
     * colour and direction text.
     */
    private void setLineView(LastTransferTime lastTranserStation) {
        if (lastTranserStation == null) {
            scrollView.smoothScrollTo(0,0);
            return;
        }
        String route = lastTranserStation.getRoute();
        MLog.i("lswtest","route:"+route);
        // An empty route builds no rows and leaves the list hidden, but the view still scrolls to
        // the top.
        if (!TextUtils.isEmpty(route)) {
            ArrayList<String> stations = new ArrayList<>();
            // A same-line trip draws only its two endpoints.
            if (CommonUtils.equals(NO_ROUTE, route)) {
                stations.add(startStation.getNameCN());
                stations.add(endStation.getNameCN());
            } else {
                // When MetroPower.indexOf gives a position above zero for a hyphen or an arrow,
                // the route is split on both characters. Pieces that resolve to a station are kept
                // in order, and a piece ending in 方向 becomes direct. For example, 'A-B→C方向' keeps
                // A and B if they resolve and sets direct to 'C方向'.
                if (MetroPower.indexOf(route, "-") > 0 || MetroPower.indexOf(route, "→") > 0) {
                    String[] rs = route.split("[-→]");
                    List<String> routes = new ArrayList<String>(Arrays.asList(rs));
                    for (String r : routes) {
                        if (TextUtils.isEmpty(r)) {
                            continue;
                        }
                        Station station = LogicControl.getStationWithName(r);
                        if (r.endsWith("方向")) {
                            direct = r;
                        }
                        if (station.isNotNull()) {
                            stations.add(r);
                        }
                    }
                } else {
                    // With no separator, the whole route is treated as one station name.
                    stations.add(route);
                }
                // Puts the origin first, removes a trailing direction token that passed the
                // station filter so it is not drawn as a stop, and appends the destination if it
                // is absent.
                if (stations.size() > 0) {
                    if (!CommonUtils.equals(stations.get(0), startStation.getNameCN())) {
                        stations.add(0, startStation.getNameCN());
                    }
                    String first = stations.get(stations.size() - 1);
                    if (first.endsWith("方向")) {
                        direct = stations.remove(stations.size() - 1);
                    }
                    if (!stations.contains(endStation.getNameCN())) {
                        stations.add(endStation.getNameCN());
                    }
                }
            }

            // Second pass: for each adjacent pair, reads the cached APP.TRANSFER_DESCN table,
            // whose data entries hold two station ids, and inserts a linked station between the
            // pair. Names inserted ahead of i are visited on later iterations, because the size is
            // re-read on every iteration.
            for (int i = 0; i < stations.size(); i++) {
                if (stations.size() > i + 1) {//站外换乘
                    Station curStation = LogicControl.getStationWithName(stations.get(i));
                    Station nextStation = LogicControl.getStationWithName(stations.get(i + 1));
                    if (!curStation.isNull() && !nextStation.isNull()) {

                        try {
                            // The table is parsed again for every pair; a JSONException is printed
                            // and skips only the rest of that pair.
                            JSONArray transferDesCN = new JSONObject(CacheUtil.get("APP.TRANSFER_DESCN")).optJSONArray("data");

                            for (int k = 0; k < transferDesCN.length(); k++) {
                                JSONArray cur = (JSONArray) transferDesCN.get(k);
                                MLog.i("lswtest","站外换乘数据cur:"+ JSONUtil.toString(cur)
                                        +",curStation:"+curStation.getStationId()+",nextStation:"+nextStation.getStationId());
                                // Forward match: the entry starts at the current station and its
                                // partner shares a line with the next station. With entry [10,20],
                                // current 10 and next 30, station 20 is inserted if 20 and 30
                                // share a line and 20 is not already listed.
                                if ((int) cur.get(0) == curStation.getStationId() &&
                                        (int) cur.get(1) != nextStation.getStationId()&&
                                        isStaionInSameLine((int) cur.get(1) , nextStation.getStationId()) &&
                                        !stations.contains(LogicControl.getStationWithId((int) cur.get(1)).getNameCN())) {
                                    stations.add(i + 1, LogicControl.getStationWithId( (int) cur.get(1)).getNameCN());
                                }
                            }

                            for (int k = 0; k < transferDesCN.length(); k++) {
                                JSONArray cur = (JSONArray) transferDesCN.get(k);
                                MLog.i("lswtest","站外换乘数据next:"+ JSONUtil.toString(cur)
                                        +",curStation:"+curStation.getStationId()+",nextStation:"+nextStation.getStationId());
                                // Reverse match: the entry starts at the next station and its
                                // partner shares a line with the current station; it is also
                                // inserted at i + 1, so it goes ahead of any name the forward loop
                                // added.
                                if ((int) cur.get(0) == nextStation.getStationId() &&
                                        (int) cur.get(1) != curStation.getStationId() &&
                                        isStaionInSameLine((int) cur.get(1), curStation.getStationId()) &&
                                        !stations.contains(LogicControl.getStationWithId((int) cur.get(1)).getNameCN())) {
                                    stations.add(i + 1, LogicControl.getStationWithId((int) cur.get(1)).getNameCN());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Third pass: the origin row comes first with no colours; each later pair colours and
            // labels the previous row and appends one or more rows.
            List<TransferLine> transferLines = new ArrayList<>();
            for (int i = 0; i < stations.size(); i++) {
                if (i == 0) {
                    transferLines.add(new TransferLine(LogicControl.getStationWithName(stations.get(0)), null, null));
                }
                if (i + 1 < stations.size()) {
                    // These locals hide the activity's startStation and endStation fields for the
                    // rest of this block, so below they mean the current pair.
                    Station startStation = LogicControl.getStationWithName(stations.get(i));
                    Station endStation = LogicControl.getStationWithName(stations.get(i + 1));
                    if (!startStation.isNull() && !endStation.isNull()) {
                        Line line = RoadMapUtils.getLineWithStation2(startStation, endStation);

                        // last segment with a given direction: use the line shared with the direction station
                        if (i == stations.size() - 2 && !TextUtils.isEmpty(direct)) {
                            // If the two stations share several lines, the last match in loop
                            // order decides line.
                            List<LineStation> curStationLines = LogicControl.getLineStationWithStationid(startStation.getStationId());
                            Station directStation = LogicControl.getStationLikeName(direct.replace("方向", ""));
                            if (directStation != null) {
                                List<LineStation> directStationLines = LogicControl.getLineStationWithStationid(directStation.getStationId());
                                if (curStationLines.size() > 0 && directStationLines.size() > 0) {
                                    for (LineStation ls1 : curStationLines) {
                                        for (LineStation ls2 : directStationLines) {
                                            if (ls1.getLineNumber() == ls2.getLineNumber()) {
                                                line = LogicControl.getLineWithNumber(ls1.getLineNumber());
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        Station start = LogicControl.getStationWithName(stations.get(i));
                        Station next = null;
                        if (i + 1 < stations.size()) {
                            next = LogicControl.getStationWithName(stations.get(i + 1));
                        }
                        // For an outside transfer, the previous row is marked white with outside
                        // status 1, a type-10 row is built from outsideStatus, and an entry row
                        // for the next station gets status 2.
                        if (next != null && start.isNotNull() && next.isNotNull()
                                && RoadMapUtils.isOutsideTransfer(start.getStationId(), next.getStationId())) {
                            transferLines.get(transferLines.size() - 1).setBotomColor("#ffffff");//标明起点有出站图标
                            transferLines.get(transferLines.size() - 1).setOutsideStatus(1);
                            transferLines.add(new TransferLine(10, RoadMapUtils.outsideStatus(start.getStationId(), next.getStationId())));
                            transferLines.add(new TransferLine(endStation, "#ffffff", null, 2));//标明终点有入站图标
                        } else {
                            TransferLine transferLine;
                            // A same-line record has a real line number, which overrides line and
                            // every colour. A transfer record has -1 and uses the line of each
                            // pair, with an empty colour when no line was found.
                            if (lastTranserStation.getLineNumber() != -1) {
                                transferLines.get(transferLines.size() - 1).setBotomColor(LogicControl.getLineWithNumber(lastTranserStation.getLineNumber()).getColor());
                                line = LogicControl.getLineWithNumber(lastTranserStation.getLineNumber());
                                transferLine = new TransferLine(endStation, LogicControl.getLineWithNumber(lastTranserStation.getLineNumber()).getColor(), null);
                            } else {
                                // This holds while every earlier pair added a row; a pair skipped
                                // for an unresolved station leaves the count at i, and the
                                // previous row then stays uncoloured.
                                if (transferLines.size() > i) {
                                    transferLines.get(transferLines.size() - 1).setBotomColor(line == null ? "" : line.getColor());
                                }
                                transferLine = new TransferLine(endStation, line == null ? "" : line.getColor(), null);
                            }
                            // The direction name defaults to the station from
                            // getDirectionWithStartStation2, and on the final pair a resolvable
                            // direction token replaces it; a null station still leaves lineName
                            // empty.
                            Station station = RoadMapUtils.getDirectionWithStartStation2(startStation, endStation);
                            String stationName = station == null ? "" : station.getName();

                            if (i == stations.size() - 2 && !TextUtils.isEmpty(direct) && direct.contains("方向")) {
                                Station directionStation = LogicControl.getStationWithName(direct.replace("方向", ""));
                                if (directionStation.isNotNull()) {
                                    stationName = directionStation.getName();
                                }
                            }
                            String lineName;
                            Resources resources = MetroApp.getAppInstance().getResources();
                            String byfg = resources.getString(R.string.linegraph_by);
                            String byFGline = resources.getString(R.string.linegraph_by_gf_line);
                            String byApmline = resources.getString(R.string.linegraph_by_apm_line);
                            String byThz1line = resources.getString(R.string.linegraph_by_thz1_line);
                            String directionTrain = resources.getString(R.string.linegraph_direction_train);
                            String lineTo = resources.getString(R.string.linegraph_line_to);
                            // Three line codes, compared case-insensitively, get their own prefix
                            // strings; any other line is described as prefix, line number, line-to
                            // text, direction name and train suffix.
                            if (station != null) {
                                if ("gf".equalsIgnoreCase(line == null ? "" : line.getLineNo())) {
                                    lineName = byFGline + stationName + directionTrain;
                                }
                                else if ("apm".equalsIgnoreCase(line == null ? "" : line.getLineNo())) {
                                    lineName = byApmline + stationName + directionTrain;
                                } else if ("thz1".equalsIgnoreCase(line == null ? "" : line.getLineNo())){
                                    lineName = byThz1line + stationName + directionTrain;
                                }
                                else {

                                    lineName = byfg + (line != null ? line.getLineNo() : "") + lineTo + stationName + directionTrain;
                                }
                            }else {
                                lineName="";
                            }

                            // The direction text labels the row where the segment starts, not the
                            // row added for its end.
                            transferLines.get(transferLines.size() - 1).setTransfer(lineName);
                            transferLines.add(transferLine);
                        }
                    }
                }
            }
            MLog.i("gznet", "回光返照" + JSONUtil.toString(transferLines));
            // The last row is always labelled as the terminal, replacing any direction text set on
            // it.
            if (transferLines.size() > 0) {
                transferLines.get(transferLines.size() - 1).setTransfer(getResources().getString(R.string.linegraph_arrival_terminal));
            }

            // Refills the adapter's list in place, then shows it and tells the adapter to redraw.
            transferLineList.clear();
            transferLineList.addAll(transferLines);
            listView.setVisibility(View.VISIBLE);
            lastTransferAdapter.notifyDataSetChanged();

        }
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * Finds a station by partial name and returns true if any of its line relations has line
     * number 21; an isNull station or an empty or null relation list gives false.
     */
    private boolean isLineF2(String from) {

        Station fFrom = LogicControl.getStationLikeName(from);
        if (fFrom.isNull()) {
            return false;
        }

        List<LineStation> staions = LogicControl.getRelationWithStationId(fFrom.getStationId());


        if (staions != null && staions.size() >= 1) {
            for (LineStation it : staions) {
                if (it.getLineNumber() == 21) {
                    //是fLine
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the two stations share at least one line number; a null or empty relation list for
     * either one gives false. setLineView uses it to test whether a cached transfer partner
     * connects to the other end of a pair.
     */
    private boolean isStaionInSameLine(int currentstationId, int nextstationId) {
        List<LineStation> currentLineStations = LogicControl.getRelationWithStationId(currentstationId);

        List<LineStation> nextLineStations = LogicControl.getRelationWithStationId(nextstationId);


        MLog.i("lswtest","lineStations:"+ JSONUtil.toString(currentLineStations)
                +"lineStations2:"+JSONUtil.toString(nextLineStations));

        if (currentLineStations == null || currentLineStations.size() == 0 || nextLineStations == null || nextLineStations.size() == 0) {
            return false;
        }

        for (LineStation l1 : currentLineStations) {
            for (LineStation l2 : nextLineStations) {
                if (l1.getLineNumber() == l2.getLineNumber()) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Collects transfer records from the origin whose destination line also serves the destination
     * station, keeping those whose DestStartId-to-DestEndId stretch of that line covers the
     * destination's order. Returns the kept record with the greatest last time, or null if none is
     * kept.
     */
    private LastTransferTime calLastTranser() {
        ArrayList<LastTransferTime> lastTransferTimes = new ArrayList<LastTransferTime>();
        List<LineStation> lineStations2 = LogicControl.getRelationWithStationId(endStation.getStationId());
        // Looks up records by the origin id, passing -1 for the other two arguments; a null result
        // leaves the candidate list empty.
        List<LastTransferTime> all = LogicControl.getLastTransferTimeWithArgs(-1, startStation.getStationId(), -1);
        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                LastTransferTime transferTime = all.get(i);
                for (int j = 0; j < lineStations2.size(); j++) {
                    LineStation ls = lineStations2.get(j);
                    if (ls.getLineNumber() == transferTime.getDestLineNumber()) {
                        Station staion1 = LogicControl.getStationWithId(transferTime.getDestStartId());
                        Station staion2 = LogicControl.getStationWithId(transferTime.getDestEndId());
                        List<LineStation> lineStations = LogicControl.getRelationWithStationId(staion1.getStationId());
                        List<LineStation> mlineStations = LogicControl.getRelationWithStationId(staion2.getStationId());
                        // -2 stays when a stop has no relation on the destination line.
                        int start = -2;
                        int end = -2;
                        for (int l = 0; l < lineStations.size(); l++) {
                            LineStation as = lineStations.get(l);
                            if (as.getLineNumber() == transferTime.getDestLineNumber()) {
                                start = as.getOrder();
                            }
                        }
                        for (int l = 0; l < mlineStations.size(); l++) {
                            LineStation as = mlineStations.get(l);
                            if (as.getLineNumber() == transferTime.getDestLineNumber()) {
                                end = as.getOrder();
                            }
                        }
                        int self = ls.getOrder();
                        // The range test works in either direction: start 3 and end 8 accept
                        // orders 3 to 8, and so do start 8 and end 3; equal ends accept only that
                        // exact order.
                        if (start < end) {
                            if (start <= self && self <= end)
                                lastTransferTimes.add(transferTime);
                        } else if (end < start) {
                            if (end <= self && self <= start)
                                lastTransferTimes.add(transferTime);
                        } else if (start == self) {
                            lastTransferTimes.add(transferTime);
                        }
                    }
                }
            }
        }

        LastTransferTime info = null;
        for (int i = 0; i < lastTransferTimes.size(); i++) {
            LastTransferTime t = lastTransferTimes.get(i);
            // Full-width colons are changed to ASCII colons so the string comparison below
            // compares like characters.
            if (t.getLastTime().contains("：")) {
                t.setLastTime(t.getLastTime().replaceAll("：", ":"));
            }
            // Chooses the latest time by string order; for zero-padded HH:mm values, '23:05' beats
            // '22:50'. On a tie the earlier record stays.
            if (info == null || t.getLastTime().compareTo(info.getLastTime()) > 0) {
                info = t;
            }
        }
        return info;
    }

}
