/*
 * Lets the user pick a station from two lists, lines on the left and their stations on the right,
 * and passes the choice on to either the supplementary-record screen or the temporary QR code
 * screen, depending on intent flags. Line data comes from the LineStationUtils cache when it is
 * non-empty, otherwise from a network request whose response is cached before being shown. Only
 * lines whose line type equals ticketCode are listed. When the screen opened from here returns
 * RESULT_CODE, that result and its data go back to this activity's caller and this activity
 * finishes.
 */
package com.melrerex.gzmetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.LineAdapter;
import com.melrerex.gzmetro.adapter.LineStationAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.LineStationBean;
import com.melrerex.gzmetro.model.bean.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSTempQRCodeActivity;
import com.melrerex.gzmetro.nps.SuprecordActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.LineStationUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择站点
 */
public class NewStationChooseActivity extends BarBaseActivity {

    private TextView tvTtile;

    private List<LineStationBean> lineList = new ArrayList<>();
    private List<StationBean> stationList = new ArrayList<>();

    private LineAdapter lineAdapter;
    private LineStationAdapter stationAdapter;

    private ListView lvLine;
    private ListView lvStation;

    /**
     * "01" titles the screen for entry and "02" for exit; the value is also forwarded to the next
     * screen.
     */
    private String codeType;

    /**
     * Line type filter used by initList; it becomes "01" when the intent carries none.
     */
    private String ticketCode;
    private String cardtype;
    private String logicno;

    /**
     * forSuprecord is checked before forNpsTemp, so if both are true only the supplementary-record
     * screen opens. If neither is set, tapping a station does nothing.
     */
    private boolean forSuprecord;
    private String ticketTransSeq;
    private String waterNo;
    private boolean forNpsTemp;//标记是否为获取NPS临时二维码类型

    /**
     * REQUEST_CODE tags the screens started from here, while onActivityResult checks only the
     * result code against RESULT_CODE, not the request code.
     */
    public final static int REQUEST_CODE = 8;
    public final static int RESULT_CODE = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_station);
        initView();
        // A non-empty cache skips the network request. The cached string is the data array that
        // getData stores after a successful parse.
        String data = LineStationUtils.getData();
        if (TextUtils.isEmpty(data)) {
            getData();
        } else {
            List<LineStationBean> list = new Gson().fromJson(data, new TypeToken<List<LineStationBean>>() {
            }.getType());
            initList(list);
        }
    }

    private void initView() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            codeType = intent.getStringExtra("codeType");
            ticketTransSeq = intent.getStringExtra("ticketTransSeq");
            waterNo = intent.getStringExtra("waterNo");
            forSuprecord = intent.getBooleanExtra("forSuprecord", false);
            forNpsTemp = intent.getBooleanExtra("forNpsTemp", false);
            ticketCode = intent.getStringExtra("ticketCode");
            cardtype = intent.getStringExtra("cardtype");
            logicno = intent.getStringExtra("logicno");
            if (ticketCode == null) {
                ticketCode ="01";
            }
        }
        tvTtile = (TextView) findViewById(R.id.tv_title);
        // Any other codeType leaves the title text unchanged here.
        if ("01".equals(codeType)) {
            //入站二维码
            tvTtile.setText("选择进站站点");
        } else if ("02".equals(codeType)) {
            tvTtile.setText("选择出站站点");
        }
    }

    private void initList(List<LineStationBean> lines) {
        lvLine = (ListView) findViewById(R.id.lv_line);
        lvStation = (ListView) findViewById(R.id.lv_station);
        // lineList is cleared first, so each call replaces the filtered lines instead of adding to
        // them.
        lineList.clear();
        for (int i=0;i<lines.size();i++){
            // Example: with ticketCode "01", a line whose linetype is "02" is left out and its
            // stations never appear.
            if (CommonUtils.equals(lines.get(i).getLinetype(),ticketCode)){
                lineList.add(lines.get(i));
            }
        }
        lineAdapter = new LineAdapter(lineList, this);
        lvLine.setAdapter(lineAdapter);
        lineAdapter.notifyDataSetChanged();
        // With no matching line, both lists stay empty and no click listeners are set.
        if (lineList != null && lineList.size() != 0) {
            // The stations of the first matching line are shown until another line is tapped.
            stationList.addAll(lineList.get(0).getChild());
            stationAdapter = new LineStationAdapter(stationList, lineList.get(0), this);
            lvStation.setAdapter(stationAdapter);
            stationAdapter.notifyDataSetChanged();
            lvLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights the tapped line, refills stationList in place with that line's
                    // stations, gives the station adapter the new line and scrolls the station
                    // list back to the top.
                    lineAdapter.changeSelected(position);
                    stationList.clear();
                    stationList.addAll(lineList.get(position).getChild());
                    stationAdapter.notifyDataSetChanged(lineList.get(position));
                    lvStation.smoothScrollToPosition(0);
                }
            });
            lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A station with an empty bstationcode gets a tip dialog saying self-service
                    // exit is unavailable there, instead of opening the next screen.
                    StationBean stationBean = stationList.get(position);
                    if (forSuprecord) {
                        if (TextUtils.isEmpty(stationBean.getBstationcode())) {
                            actionTips();
                        } else {
                            Intent intent = new Intent(NewStationChooseActivity.this, SuprecordActivity
                                    .class);
                            // stationcode goes out as stationId and bstationcode as enStationId,
                            // along with the display name, codeType and ticketTransSeq.
                            intent.putExtra("waterNo", waterNo);
                            intent.putExtra("stationId", stationBean.getStationcode());
                            intent.putExtra("enStationId", stationBean.getBstationcode());
                            intent.putExtra("stationCN", stationBean.getStationname());
                            intent.putExtra("codeType", codeType);
                            intent.putExtra("ticketTransSeq", ticketTransSeq);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    } else if (forNpsTemp) {
                        if (TextUtils.isEmpty(stationBean.getBstationcode())) {
                            actionTips();
                        } else {
                            // Same extras as the supplementary-record case without waterNo, plus
                            // cardtype and logicno.
                            Intent intent = new Intent(NewStationChooseActivity.this, NPSTempQRCodeActivity.class);
                            intent.putExtra("stationId", stationBean.getStationcode());
                            intent.putExtra("enStationId", stationBean.getBstationcode());
                            intent.putExtra("stationCN", stationBean.getStationname());
                            intent.putExtra("codeType", codeType);
                            intent.putExtra("ticketTransSeq", ticketTransSeq);
                            intent.putExtra("cardtype", cardtype);
                            intent.putExtra("logicno", logicno);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
                }
            });
        }
    }

    private void actionTips() {
        DialogUtils.showTipsDialog(this, "温馨提示", "您选择的站点无法自助出站，请联系车站工作人员。");
    }

    /**
     * Shown when the request starts and dismissed in onFinish.
     */
    private Dialog mProgressDialog;

    private void getData() {
        String url = ApiService.URL_GET_LINE_STATION;
        // The request is sent with an empty parameter map.
        HashMap map = new HashMap<>();
        new NoUtils.Builder()
                .send(url, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int i) {
                        super.onStart(i);
                        mProgressDialog = DialogUtils.showProgressDialog(NewStationChooseActivity.this, "正在请求数据，请稍后", false);
                    }

                    @Override
                    public void onSucceed(int i, String response) {
                        super.onSucceed(i, response);
                        try {
                            // An empty response or a null parsed list returns early, so nothing is
                            // cached or shown. JSON and Gson parse errors are only logged.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            JSONObject object = new JSONObject(response);
                            // optString returns an empty string for a missing key instead of
                            // throwing.
                            String version = object.optString("version");
                            String data = object.optString("data");
                            List<LineStationBean> list = new Gson().fromJson(data, new TypeToken<List<LineStationBean>>() {
                            }.getType());
                            if (list == null) {
                                return;
                            }
                            // The version and raw data string are stored after parsing, so the
                            // next open reads them from cache.
                            LineStationUtils.putVersion(version);
                            LineStationUtils.putData(data);
                            initList(list);
                        } catch (JSONException e) {
                            MLog.exception(e);
                        } catch (JsonParseException e) {
                            MLog.exception(e);
                        }

                    }

                    @Override
                    public void onFinish(int i) {
                        super.onFinish(i);
                        // The null check covers a finish without a preceding onStart, and
                        // isShowing skips a dialog that is already closed.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected String setTitle() {
        // Returns the entry-station title for every codeType, whereas the text initView sets on
        // tv_title depends on codeType.
        return "选择进站站点";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE is passed on. Any other result, such as RESULT_CANCELED when the user
        // backs out, leaves this screen open for another choice.
        if (resultCode == RESULT_CODE) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Gives BarBaseActivity the status bar view id here and the back button id below.
     */
    @Override
    protected int getBarViewId() {
        return R.id.ll_status_bar;
    }

    @Override
    protected int backId() {
        return R.id.tv_back;
    }

}
