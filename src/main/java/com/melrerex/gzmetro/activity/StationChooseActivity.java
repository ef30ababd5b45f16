/*
 * Lists metro stations line by line so the user can pick one, then opens a QR-code screen for that
 * station. onCreate copies the launching intent's extras once, initView binds the views, initData
 * builds one radio button per kept line and fills lineStatinArrayList, and initListener wires line
 * switching, station taps and the back button. The adapter and both listeners share
 * lineStatinArrayList, so a line switch clears it, refills it through getStateData and then
 * notifies the adapter. A tap opens SuprecordActivity when forSuprecord is set, otherwise
 * NPSTempQRCodeActivity when forNpsTemp is set, otherwise TempQRCodeActivity, and a RESULT_CODE
 * result from that screen is handed back to this screen's caller.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.StationListAdapter;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationCode;
import com.melrerex.gzmetro.nps.NPSTempQRCodeActivity;
import com.melrerex.gzmetro.nps.SuprecordActivity;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.widget.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class StationChooseActivity extends ActivityController {
    private final static int RESULTCODE = 10001;
    /**
     * Every station screen is started with REQUEST_CODE, and onActivityResult compares the
     * returned code with RESULT_CODE.
     */
    public static final int REQUEST_CODE = 8;
    public static final int RESULT_CODE = 9;
    private ListView lv_station;
    private RadioGroup rg_line;
    private android.widget.LinearLayout record_page_back;
    private TextView supplier_list_title_tv;
    /**
     * Chinese names of the kept lines, in lineList order, so a radio button's id is also its index
     * in lineList.
     */
    private List<String> lineNum = new ArrayList<String>();
    /**
     * The adapter is built on this same list object, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private List<Station> lineStatinArrayList = new ArrayList<Station>();
    private List<Line> lineList;
    private RadioGroup.LayoutParams layoutParams;
    private AlertDialog aDialog;
    List<Integer> list = new ArrayList<Integer>();
    private StationListAdapter StationAdapter;
    /**
     * Index in lineList of the checked line, set by the line listener and read by the item click
     * handler to get the line number.
     */
    private int linePosition = 0;
    private Intent intent;

    private String codeType;
    private String ticketTransSeq;
    private String waterNo;

    private boolean forSuprecord;
    private boolean forNpsTemp;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras go into fields because the item click handler forwards codeType,
        // ticketTransSeq and waterNo to the next screen.
        if (intent == null) {
            intent = getIntent();
            codeType = intent.getStringExtra("codeType");
            ticketTransSeq = intent.getStringExtra("ticketTransSeq");
            waterNo = intent.getStringExtra("waterNo");
            forSuprecord = intent.getBooleanExtra("forSuprecord", false);
            forNpsTemp = intent.getBooleanExtra("forNpsTemp", false);
        }
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.activity_ctationchoose);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        lv_station = (ListView) findViewById(R.id.lv_station);
        rg_line = (RadioGroup) findViewById(R.id.rg_line);
        record_page_back = (android.widget.LinearLayout) findViewById(R.id.record_page_back);
        supplier_list_title_tv = (TextView) findViewById(R.id.supplier_list_title_tv);

    }

    private void initData() {
        // codeType "01" titles the screen for choosing this trip's entry station and "02" for
        // choosing the last exit station; any other value keeps the layout's title.
        if ("01".equals(codeType)) {
            supplier_list_title_tv.setText("选择本次进站站点");
        } else if ("02".equals(codeType)) {
            supplier_list_title_tv.setText("选择上次出站站点");
        }
        lineList = LogicControl.getAllLine();
        // With no line data the method returns before any button or adapter is made, and with no
        // buttons the line listener set later never fires.
        if (lineList == null) {
            return;
        }
        //过滤3号线、APM、有轨电车、十四号线(知识城)
        for (int i = 0; i < lineList.size(); i++) {
            Line mline = lineList.get(i);
            if (mline.getLineCN().equals(MetroApp.getAppInstance().getResources().getString(R.string.common_three_line)) || "APM".equals(mline.getLineCN())
                    || "有轨电车".equals(mline.getLineCN()) || "十四号线(知识城)".equals(mline.getLineCN())) {
                lineList.remove(i);
                i--;
            }
        }
        for (Line line : lineList) {
            lineNum.add(line.getLineCN());
        }
        // Each button's id is set to its position, 0 to n-1, which the line listener uses as the
        // lineList index.
        layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < lineNum.size(); i++) {
            RadioButton rBtn = (RadioButton) View.inflate(this,
                    R.layout.item_radiogroup, null);
            rBtn.setText(lineNum.get(i));
            rBtn.setId(i);
            // Checking the first button here happens before initListener runs, so it does not
            // trigger a reload.
            if (i == 0) {
                rBtn.setChecked(true);
            }
            rg_line.addView(rBtn, layoutParams);
        }
        // The first list is loaded by line number 1, passed directly rather than read from
        // lineList.
        getStateData(1);
        StationAdapter = new StationListAdapter(this, lineStatinArrayList);
        lv_station.setAdapter(StationAdapter);
    }

    private void initListener() {
        rg_line.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The checked id equals the button's index in lineList, because initData set each
                // id to its position.
                linePosition = i;
                lineStatinArrayList.clear();
                // getStateData takes the line's number, not its index, and only appends, which is
                // why the list is cleared first.
                getStateData(lineList.get(linePosition).getNumber());
                StationAdapter.notifyDataSetChanged();
            }
        });
        lv_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int number = lineList.get(linePosition).getNumber();
                List<StationCode> selectedStationId = null;
                if (4 != number) {
                    selectedStationId = LogicControl.getStationCodeData(number, lineStatinArrayList.get(i).getStationId());
                } else {
                    selectedStationId = LogicControl.getStationCodeData(-2, lineStatinArrayList.get(i).getStationId());
                }
                // Any exception while building or starting the next screen is printed, and the tap
                // then has no effect.
                try {
                    // No code at all for the station shows the dialog saying it cannot be used for
                    // self-service exit.
                    if (selectedStationId == null || selectedStationId.size() == 0) {
                        actionTips();
                    } else {
                        // Only the first StationCode is used; both branches for the two flags also
                        // need a non-empty encrypted code, while the default branch sends only the
                        // plain code.
                        if (forSuprecord) {
                            if (TextUtils.isEmpty(selectedStationId.get(0).getEncryptStationCode())) {
                                actionTips();
                            } else {
                                Intent intent = new Intent(StationChooseActivity.this, SuprecordActivity.class);
                                intent.putExtra("stationId", selectedStationId.get(0).getStationCode());
                                intent.putExtra("waterNo", waterNo);
                                intent.putExtra("enStationId", selectedStationId.get(0).getEncryptStationCode());
                                intent.putExtra("stationCN", lineStatinArrayList.get(i).getNameCN());
                                intent.putExtra("codeType", codeType);
                                intent.putExtra("ticketTransSeq", ticketTransSeq);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        } else if (forNpsTemp) {
                            if (TextUtils.isEmpty(selectedStationId.get(0).getEncryptStationCode())) {
                                actionTips();
                            } else {
                                Intent intent = new Intent(StationChooseActivity.this, NPSTempQRCodeActivity.class);
                                intent.putExtra("stationId", selectedStationId.get(0).getStationCode());
                                intent.putExtra("enStationId", selectedStationId.get(0).getEncryptStationCode());
                                intent.putExtra("stationCN", lineStatinArrayList.get(i).getNameCN());
                                intent.putExtra("codeType", codeType);
                                intent.putExtra("ticketTransSeq", ticketTransSeq);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        } else {
                            Intent intent = new Intent(StationChooseActivity.this, TempQRCodeActivity.class);
                            intent.putExtra("stationId", selectedStationId.get(0).getStationCode());
                            intent.putExtra("stationCN", lineStatinArrayList.get(i).getNameCN());
                            intent.putExtra("codeType", codeType);
                            intent.putExtra("ticketTransSeq", ticketTransSeq);
                            startActivityForResult(intent, REQUEST_CODE);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        record_page_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 不支持出站弹出框
     */
    private void actionTips() {
        // The dialog is kept in aDialog so its OK listener can dismiss it; each call replaces the
        // field.
        aDialog = DialogFactory.exitDialog(StationChooseActivity.this, "温馨提示",
                "您选择的站点无法自助出站，请联系车站工作人员。",
                getResources().getString(R.string.contact_confirm),
                new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                    }
                });
    }

    /**
     * 获得站点信息
     *
     * @param position 线路编号
     */
    public void getStateData(int position) {
        List<LineStation> lineStationIds = LogicControl.getRelationWithLineNumber(position);
        //线路4先加入线路3的站点
        if (4 == position) {
            List<LineStation> LineStationIds = LogicControl.getRelationWithLineNumber(3);
            for (int j = 0; j < LineStationIds.size(); j++) {
                LineStation lineStation = LineStationIds.get(j);
                Station station = LogicControl.getStationWithId(lineStation
                        .getStationId());
                if (station != null && station.isOpen()) {
                    lineStatinArrayList.add(station);
                }
            }
        }
        for (int j = 0; j < lineStationIds.size(); j++) {
            LineStation lineStation = lineStationIds.get(j);
            Station station = LogicControl.getStationWithId(lineStation
                    .getStationId());
            if (station != null && station.isOpen()) {
                lineStatinArrayList.add(station);
            }
        }
        //线路17同时加入线路14的站点
        if (17 == position) {
            List<LineStation> LineStationIds = LogicControl.getRelationWithLineNumber(14);
            for (int j = 0; j < LineStationIds.size(); j++) {
                LineStation lineStation = LineStationIds.get(j);
                Station station = LogicControl.getStationWithId(lineStation
                        .getStationId());
                if (station != null && station.isOpen()) {
                    lineStatinArrayList.add(station);
                }
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE is passed on, and this screen then closes; a cancel or any other code
        // leaves it open for another choice.
        if (resultCode == RESULT_CODE) {
            setResult(resultCode, data);
            finish();
        }
    }
}
