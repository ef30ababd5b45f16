/*
 * Shows a self-service screen for a rider whose code cannot exit (type "01") or enter (type "02").
 * The rider picks a reason, and the screen then submits a finish-trip record. onCreate reads the
 * type, station ids and name, card type and logic number from the intent extras before initView
 * and initListener run, because initView uses Type and stationCN. On submit, finishTrip builds a
 * parameter map and saves it locally through QcOfflineUtils first. It then either finishes at once
 * when the device is offline, or posts the map and finishes on the response. Every path past the
 * user check records a self-help timestamp and sets result code 9.
 */
package com.melrerex.gzmetro.nps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NPSTempQRCodeActivity extends BaseActivity {

    private static final int CODE_STATION = 1000;
    public static String CODE_TYPE = "codeType"; //界面类型的key
    public static String STATION_ID = "stationId"; //站点id的key
    private String Type = "";//界面类型 01：无法出站 02：无法进站
    private TextView tvMessage;
    private String StationId;
    private String enStationId;
    private TextView stationTv;
    private RelativeLayout select_station;
    private LinearLayout imageBack;
    private TextView btnTv;
    private RadioGroup radioGroup;
    private TextView temp_qrc_page_title;
    private String reason = "";
    /**
     * Created in the request's onStart and cancelled in onFinish, so only the network path ever
     * uses it.
     */
    private Dialog mProgressDialog;//请稍候提示框
    private String ticketTransSeq;
    private String stationCN;
    private String cardtype;
    private AlertDialog aDialog;
    private String logicno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_qrcode_activity);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);//更新状态栏的颜色
        // Extras can be missing; the fields then stay null, and Type stays "", so no title is set.
        Bundle bundle = getIntent().getExtras();  
        if (bundle != null) {
            // Checking the key keeps the "" default when it is absent. The other getString calls
            // simply yield null for any missing key.
            if (bundle.containsKey(CODE_TYPE)) {
                Type = bundle.getString(CODE_TYPE);
            }
            StationId = bundle.getString(STATION_ID);
            enStationId=bundle.getString("enStationId");
            ticketTransSeq=bundle.getString("ticketTransSeq");
            stationCN = bundle.getString("stationCN");
            cardtype=bundle.getString("cardtype");
            logicno=bundle.getString("logicno");
        }
        // initView must run first, because initListener attaches listeners to imageBack and btnTv,
        // which are only assigned in initView.
        initView();
        initListener();
    }
    
    private void initListener() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(NPSTempQRCodeActivity.this, "rideCode_fare_Adjustment");
                        finishTrip();
                    }
            });

    }

    private void initView() {

        stationTv = (TextView) findViewById(R.id.temp_tv_station);
        select_station = (RelativeLayout) findViewById(R.id.temp_qrcode_select_station);

        imageBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);
        btnTv = (TextView) findViewById(R.id.temp_btn);
        radioGroup = (RadioGroup) findViewById(R.id.temp_qrc_reason);
        temp_qrc_page_title = (TextView) findViewById(R.id.temp_qrc_page_title);//标题

        tvMessage = (TextView) findViewById(R.id.tv_message);
        // Calling equals on the literal lets a null or unknown Type match neither branch. In that
        // case the title and message keep whatever the layout defines.
        if ("01".equals(Type)) {
            temp_qrc_page_title.setText("无法出站");
            tvMessage.setText("当前乘车码显示为进站码，自助补充本次进站信息后即可出站");
        } else if ("02".equals(Type)) {
            temp_qrc_page_title.setText("无法进站");
            tvMessage.setText("当前乘车码显示为出站码，自助补充上次出站信息后即可进站");
        }
        stationTv.setText(stationCN);
    }
    
    private void finishTrip() {
		String userId = UserLoginInfoUtil.getUserId();
		// Without a logged-in user id nothing is saved or sent, no result is set, and the screen
		// stays open.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
        RadioButton rb = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        // The reason sent is the visible label of the checked button, not its id.
        reason = rb.getText().toString();

		final Map<String, String> map = new HashMap<>();
		map.put("appid", "2018112000000201");
		map.put("userid", userId);
		// putOffData sets dealType to "03" on the OfflineData it builds from this map, not on the
		// map itself, so the request still posts "01".
		map.put("dealType", "01");
		if (Define.IS_OCOC_MODE) {
			String cardType = CacheUtil.getOwn(userId, "USER_CARD_TYPE");
			if (!TextUtils.isEmpty(cardType)) {
				map.put("cardtype", cardType);
			}
		}
        // This runs after the OCOC block, so when both flags are on, the intent's cardtype
        // replaces the cached one, even with a null value.
        if(Define.IS_MUTIPLE_CARD){
            map.put("cardtype", cardtype);
        	map.put("logicno", logicno);
		}
		// QcOfflineUtils.getOfflineTime later turns this formatted string back into millis through
		// TimeUtils.getTimeLong.
		map.put("dealTime", TimeUtils.getNowTimeInFormat());
		map.put("reason", reason);
		// The station code posted is enStationId from the extras, not StationId.
		map.put("stationCode", enStationId);
		// The record is stored before the network check, so it stays saved when the device is
		// offline or the request fails. Only onSucceed removes it, through cleanData.
		QcOfflineUtils.putOffData(map);//将数据保存在本地
		// When offline, no request is made and the stored record is left in place, so
		// QcOfflineUtils.hasOfflineData reports it afterwards.
		if (!MetroApp.getAppUtil().isNetworkConnected()) {
            recordSelfHelpCount();
			setResult(9);
			NPSTempQRCodeActivity.this.finish();
			return;
         }
        String url = ApiService.URL_FINISH_TRADE_NPS;
        new NoUtils.Builder()
                    .setUmengFlag("nqrcode_online_update")
                    .send(url, map, new MetroNoResponseListener<JSONObject>() {
                        @Override
                        public void onStart(int what) {
                            super.onStart(what);
                            mProgressDialog = DialogUtils.showProgressDialog(NPSTempQRCodeActivity.this, "请稍候...", false);
                        }

                        @Override
                        public void onSucceed(int what, String result) {
                            super.onSucceed(what, result);
                            recordSelfHelpCount();
                            setResult(9);
                            // Only a successful post clears the stored record; onFailed leaves it
                            // saved.
                            QcOfflineUtils.cleanData();
                            NPSTempQRCodeActivity.this.finish();
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            super.onFailed(what, response);
                            recordSelfHelpCount();
                            setResult(9);
                            NPSTempQRCodeActivity.this.finish();
                        }

                        @Override
                        public void onFinish(int what) {
                            super.onFinish(what);
                            // This relies on onStart having assigned mProgressDialog before
                            // onFinish is called.
                            mProgressDialog.cancel();
                        }
                    });
        }

    /**
     * Appends one SelfUpdateCountBean with month, day and current millis to the JSON list stored
     * under key_self_help_count, and never removes an entry. Calendar.MONTH counts from 0, hence
     * the +1: a call in March stores month 3. Gson returns null for the empty default string,
     * which is why a fresh list is started then. Any parse or store error is logged and skips the
     * write.
     */
    private void recordSelfHelpCount() {
        try {
            Calendar instance = Calendar.getInstance();
            int month = instance.get(Calendar.MONTH) + 1;
            int day = instance.get(Calendar.DAY_OF_MONTH);
            String savedJson = MetroSpUtils.getString("key_self_help_count", "");
            Gson gson = new Gson();
            List<SelfUpdateCountBean> selfUpdateCountBeans = gson.fromJson(savedJson, new TypeToken<List<SelfUpdateCountBean>>() {
            }.getType());
            if (selfUpdateCountBeans == null) {
                selfUpdateCountBeans = new ArrayList<>();
            }
            selfUpdateCountBeans.add(new SelfUpdateCountBean(month, day, instance.getTimeInMillis()));
            String s = JSONUtil.toString(selfUpdateCountBeans);
            MetroSpUtils.put("key_self_help_count", s);
        } catch (Exception e) {
            MLog.exception(e);
        }
    }
    
}
