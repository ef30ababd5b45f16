/*
 * Lets the user pick metro stations from an expandable list grouped by line, in one of two modes
 * chosen by the "type" extra. initData builds the groups once from the database and the road map:
 * one group per line number, and each station is tagged with the distinct lines that serve it.
 * With type "forStationDetail" a tap opens that station's detail screen. Otherwise the first tap
 * stores a start station in selectStation, and a later tap on a different station opens route
 * search for the pair. The clean icon clears the stored start.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.Care.adapter.CareLineStationAdapter;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class CareLineStationActivity extends VoiceBaseActivity {

    @BindView(R.id.elv_line_station)
    ExpandableListView rlvList;
    @BindView(R.id.ll_choose_station)
    View llChooseStation;
    @BindView(R.id.tv_choose_station)
    TextView tvChooseStation;

    /**
     * Holds lineList by reference, so initData fills that same list in place and then notifies the
     * adapter; initView must run before initData so the adapter exists.
     */
    CareLineStationAdapter adapter;
    private ArrayList<LineBean> lineList = new ArrayList<>();
    /**
     * Null means the next tap picks the start; it stays set after a route search is opened, so
     * later taps reuse it as the start until the clean icon clears it.
     */
    private Station selectStation; // 已选择的出发站点
    /**
     * Only "forStationDetail" is tested; any other value, null included, gives route-selection
     * mode.
     */
    private String type;
    private String title;

    @Override
    protected String setTitle() {

        // A non-empty title extra overrides both default titles.
        if (!TextUtils.isEmpty(title)) return title;
        return "forStationDetail".equals(type) ? "站点信息" : "站点选择";
    }

    @Override
    protected String setAutoPlayText() {
        return "forStationDetail".equals(type) ? "您正在查询站点详情，请选择站点" : "您正在使用线路查询功能，请选择出发站点";
    }


    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // type and title are read before super.onCreate, so any call to setTitle or
        // setAutoPlayText made during it already sees them.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_line_station);
        initView();
        initData();

    }

    @OnClick({R.id.iv_station_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_station_clean:
                // Speech plays only when the care voice setting returns 1; the start is cleared
                // and the banner hidden either way.
                if (CareSettingUtils.getVoiceAuto() == 1) {
                    tts("请选择出发站点");
                }
                selectStation = null;
                llChooseStation.setVisibility(View.GONE);
                break;
            default:
                MLog.empty();
        }
    }


    private void initView() {


        adapter = new CareLineStationAdapter(baseActivity, lineList);
        rlvList.setAdapter(adapter);
        // The group position picks the line and the child position picks the station in that
        // line's merged station list, the same indexes the adapter was given.
        rlvList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            //站点详情页面

            if ("forStationDetail".equals(type)) {
                Intent intent = new Intent(baseActivity, CareStationDetailActivity.class);
                intent.putExtra("station_id", lineList.get(groupPosition).getStations().get(childPosition).getStation().getStationId());
                startActivity(intent);
            } else {
                //判断是否已选择出发站点
                if (selectStation != null) {
                    //判断起点站和终点站是不是相同
                    if (selectStation.getStationId() == lineList.get(groupPosition).getStations().get(childPosition).getStation().getStationId()) {

                        tts("起点站和终点站相同，请重新选择");
                        new DialogUtils.Builder(baseActivity)
                                .setContent("起点站和终点站相同，请重新选择")
                                .setCareMode()
                                .create();

                    } else {
                        Intent intent = new Intent(baseActivity, LineSearchResultActivity.class);
                        intent.putExtra("startStation", selectStation);
                        intent.putExtra("endStation", lineList.get(groupPosition).getStations().get(childPosition).getStation());
                        startActivity(intent);
                    }
                } else {
                    // The first tap in route mode only records the start and shows the banner; no
                    // screen is opened.
                    selectStation = lineList.get(groupPosition).getStations().get(childPosition).getStation();
                    llChooseStation.setVisibility(View.VISIBLE);
                    String name = selectStation.getNameCN();
                    if (!TextUtils.isEmpty(name)) {

                        // The name is padded with one space on each side. For example, a
                        // 4-character name becomes 6 characters, so the spans below cover indexes
                        // 4 to 10.
                        name = " " + name + " ";
                        if (CareSettingUtils.getVoiceAuto() == 1) {

                            tts("您已选择" + name + "作为起点，请选择目的站点。");
                        }
                        SpannableString ss = new SpannableString("您已选择" + name + "作为起点\n请选择目的站点");
                        // Index 4 is the length of the 4-character prefix "您已选择". All three spans
                        // therefore cover exactly the padded name, giving it a fixed color, 1.2x
                        // size and bold.
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), 4, 4 + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new RelativeSizeSpan(1.2f), 4, 4 + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 4, 4 + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvChooseStation.setText(ss);

                    }
                    // Collapsing every group brings the list back to line headers for choosing the
                    // destination.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        rlvList.collapseGroup(i);
                    }
                }
            }
            // Returning false leaves the click unconsumed for the ExpandableListView.
            return false;
        });
    }

    /**
     * 获取数据
     */
    private void initData() {

        //从数据库读取所有的线路
        ArrayList<LineBean> newList = new ArrayList<>();
        List<Line> allLines = LogicControl.getAllLine();
        // With no lines the method returns before touching lineList, so the list stays empty and
        // the adapter is not notified.
        if (allLines == null || allLines.size() == 0) {
            return;
        }
        for (int i = 0; i < allLines.size(); i++) {
            Line line = allLines.get(i);
            List<Station> allStations = RoadMapUtils.getLineStations(line.getNumber());
            if (allStations != null && allStations.size() != 0) {
                LineBean lineBean = new LineBean();
                lineBean.setLine(line);
                //处理站点
                ArrayList<StationBean> stations = new ArrayList<>();

                StringBuilder desc = new StringBuilder();
                for (int j = 0; j < allStations.size(); j++) {
                    Station station = allStations.get(j);
                    List<LineStation> lineStations = LogicControl.getLineStationWithStationid(station.getStationId());
                    // A station with no line-station rows is left out of the group.
                    if (lineStations.size() == 0) {
                        continue;
                    }
                    ArrayList<StationBean.LineCross> crosses = new ArrayList<>();

                    //记录该站点所在的不同的线路
                    for (int k = 0; k < lineStations.size(); k++) {


                        Line crossLine = LogicControl.getLineWithNumber(lineStations.get(k).getLineNumber());
                        // Line numbers that resolve to a null-marked Line add no tag.
                        if (crossLine.isNull()) continue;
                        boolean flag = false;
                        // LineCross takes the lineNo as its first argument and returns it through
                        // getIconname, so this loop drops repeats by lineNo. Two rows whose lines
                        // share a lineNo add one tag.
                        for (StationBean.LineCross entry : crosses) {

                            if (CommonUtils.equals(entry.getIconname(), crossLine.getLineNo())) {
                                flag = true;
                                break;
                            }
                        }

                        if (!flag) {

                            crosses.add(new StationBean.LineCross(crossLine.getLineNo(), crossLine.getColor()));
                        }
                    }
                    StationBean stationBean = new StationBean();
                    // Only the first and last positions get a mark and add to the description.
                    // Stations "A" through "B" give "A-" then "B", i.e. "A-B".
                    if (j == 0) {
                        stationBean.setMark("start");
                        desc.append(station.getName()).append("-");
                    } else if (j == allStations.size() - 1) {
                        stationBean.setMark("end");
                        desc.append(station.getName());
                    }
                    stationBean.setStation(station);
                    stationBean.setLinestyle(crosses);
                    stations.add(stationBean);
                }
                lineBean.setDescn(desc.toString());
                lineBean.setStations(stations);
                boolean resultFlag = false;
                // Lines sharing a lineNo fold into the first group with that lineNo. Descriptions
                // "A-B" and "C-D" become "A-B,C-D", and the second line's stations are appended
                // after the first's.
                for (int k = 0; k < newList.size(); k++) {
                    LineBean bean = newList.get(k);
                    if (CommonUtils.equals(bean.getLine().getLineNo(), lineBean.getLine().getLineNo())) {

                        bean.setDescn(bean.getDescn() + "," + lineBean.getDescn());
                        ArrayList<StationBean> beans = bean.getStations();
                        beans.addAll(lineBean.getStations());
                        bean.setStations(beans);
                        resultFlag = true;
                    }
                }

                if (!resultFlag) {
                    newList.add(lineBean);

                }
            }
        }
        // Replacing the contents in place keeps the adapter's reference valid.
        lineList.clear();
        lineList.addAll(newList);
        adapter.notifyDataSetChanged();
    }
}
