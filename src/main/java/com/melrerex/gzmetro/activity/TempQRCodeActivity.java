/*
 * Lets a rider whose ride code is in the wrong state file a self-service fare supplement: type
 * "01" is an entry code when trying to exit, and "02" is an exit code when trying to enter. The
 * launching intent supplies code type, station id, station name and ticketTransSeq, and radio
 * buttons pick the reason. Submitting turns the fields into JSON, encrypts it with a fresh secret,
 * encrypts the secret with RSAUtils and signs the ciphertext, then POSTs appkey, p and sign. A
 * reply code of 10000 posts a "qrcode" EventBus message and shows a dialog whose button returns
 * StationChooseActivity.RESULT_CODE and finishes.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.StateMessageBean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 临时码可以使用的下车页，自动补票下车界面
 */

public class TempQRCodeActivity extends BaseActivity{

    private TextView tvMessage, btnTv, stationTv, temp_qrc_page_title;
    private RelativeLayout select_station;
    private LinearLayout imageBack;
    /**
     * Sent as upgradeReason when no radio change is ever reported.
     */
    private String Reason = "误操作";
    private RadioGroup radioGroup;
    /**
     * Extras key for the station code that is sent as upgradeStationCode.
     */
    public static String STATION_ID = "stationId";
    private String StationId;
    /**
     * "01" or "02" selects the page texts and success message; any other value keeps the layout's
     * own texts and shows no success dialog.
     */
    private String Type = "";
    private String stationCN;
    /**
     * Extras key for the code type; when it is absent, Type stays empty.
     */
    public static String CODE_TYPE = "codeType";
    /**
     * Transaction sequence from the caller, passed through unchanged in the request.
     */
    private String ticketTransSeq;
    private AlertDialog aDialog;

    private static final int CODE_STATION = 1000;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_qrcode_activity);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        //获取跳转Intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras.containsKey(CODE_TYPE)) {
            Type = extras.getString(CODE_TYPE);
        }
        StationId = extras.getString(STATION_ID);
        ticketTransSeq = extras.getString("ticketTransSeq");
        stationCN = extras.getString("stationCN");

        initView();
        initListener();


    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each radio id to the reason text sent to the server; an unknown id keeps
                // the previous reason.
                switch (checkedId) {
                    case R.id.reason_1:
                        Reason = "闸机没开门";
                        break;

                    case R.id.reason_2:
                        Reason = "误操作";
                        break;

                    case R.id.reason_3:
                        Reason = "没进闸";
                        break;
                    case R.id.reason_4:
                        Reason = "其他原因";
                        break;

                }
            }
        });

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟点击事件
                onClickEvert(TempQRCodeActivity.this, "rideCode_fare_Adjustment");
                // 提交
                finishTrip();
            }
        });


    }

    /*
    初始化UI
     */
    private void initView() {
        stationTv = (TextView) findViewById(R.id.temp_tv_station);
        select_station = (RelativeLayout) findViewById(R.id.temp_qrcode_select_station);
        imageBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);
        btnTv = (TextView) findViewById(R.id.temp_btn);
        radioGroup = (RadioGroup) findViewById(R.id.temp_qrc_reason);
        temp_qrc_page_title = (TextView) findViewById(R.id.temp_qrc_page_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);

        // "01" shows the cannot-exit title and text, and "02" the cannot-enter ones.
        if ("01".equals(Type)) {
            temp_qrc_page_title.setText("无法出站");
            tvMessage.setText("当前乘车码显示为进站码，自助补充本次进站信息后即可出站");
        } else if ("02".equals(Type)) {
            temp_qrc_page_title.setText("无法进站");
            tvMessage.setText("当前乘车码显示为出站码，自助补充上次出站信息后即可进站");
        }

        stationTv.setText(stationCN);

    }

    /**
     * 出站完成确定接口。
     */
    public void finishTrip() {
        //  上报点击事件
        MetroLogger.click("MetroBussiness", "supplement");
        // Taken before the early returns; onFinish uses it to report how long the request took.
        final long startReqTime = System.currentTimeMillis();

        final String userId = UserLoginInfoUtil.getUserId();
        // With no logged-in user id the method returns without a request or any message.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // An empty station code only shows a toast asking the user to choose a station.
        if (TextUtils.isEmpty(StationId)) {
            Toast.show(TempQRCodeActivity.this, "请选择站点");
            return;
        }
        // Plain payload fields; the map is turned into JSON and sent only in encrypted form as p.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("upgradeAreaType", Type);
        map.put("upgradeStationCode", StationId);
        map.put("upgradeReason", Reason);
        map.put("ticketTransSeq", ticketTransSeq);

        String str = EncryptUtils.map2Json(map);

        // A new secret is made for each submit; it encrypts the payload and is itself sent
        // RSA-encrypted as appkey.
        String secret = EncryptUtils.generatorSecret();
        String appkey = "";
        String p = DESUtils.encryptMode(str, secret);
        String sign = "";
        try {
            appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
            // The signature covers the bytes of the ciphertext p, not the plain JSON.
            sign = RSAUtils.sign(p.getBytes(), Security.getA1());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.metro.example/api/carqc/finishtrip";
        Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);


        //请求参数，请使用add
        request.add("appkey", appkey);
        request.add("p", p);
        request.add("sign", sign);
        //添加请求队列
        CallServer.getInstance().request(2161, request, new OnResponseListener<String>() {
            //请求前的处理
            @Override
            public void onStart(int what) {
                // The progress dialog opens when the request starts, is not cancelable, and is
                // cancelled in both onSucceed and onFailed.
                mProgressDialog = DialogUtils.showProgressDialog(TempQRCodeActivity.this, "请求数据中，请稍后", false);
            }

            /**
             * 成功的结果
             * @param what 标记
             */
            @Override
            public void onSucceed(int what, Response<String> result) {
                // Logged as success for any delivered response, before the body's code is checked.
                MetroLogger.event("MetroBussiness", "supplement", MetroLogger.getMap("successOrFail", "success"));
                mProgressDialog.cancel();
                String data = result.get();
                Gson gson = new Gson();
                StateMessageBean qytypeData = gson.fromJson(data, StateMessageBean.class);
                // Only code 10000 counts as success; 300, 9999 and every other code just toast the
                // server's message.
                if (10000 == qytypeData.getCode()) {
                    if ("01".equals(Type)) {
                        TostDialog("补票成功", "已生成出站码，点击确定可前往乘车首页扫码出站");
                    } else if ("02".equals(Type)) {
                        TostDialog("补票成功", "已生成进站码，点击确定可前往乘车首页扫码进站");
                    }

                    // Posted on every 10000 reply, whatever Type is, so subscribers listening for
                    // "qrcode" can refresh.
                    EventBus.getDefault().post(new EvebusMessage("qrcode", null));
                } else if (300 == qytypeData.getCode()) {
                    Toast.show(TempQRCodeActivity.this, qytypeData.getMsg());
                } else if (9999 == qytypeData.getCode()) {
                    Toast.show(TempQRCodeActivity.this, qytypeData.getMsg());
                } else {
                    Toast.show(TempQRCodeActivity.this, qytypeData.getMsg());
                }
            }

            /**
             * 请求失败的结果
             *
             * @param what 标记
             */
            @Override
            public void onFailed(int what, Response<String> result) {
                MetroLogger.error(result, "MetroBussiness", "supplement");
                mProgressDialog.cancel();
                Toast.show(TempQRCodeActivity.this, "请求失败，稍后重试");

            }

            //结束后的处理
            @Override
            public void onFinish(int what) {
                // Elapsed milliseconds are reported as whole seconds by integer division, e.g.
                // 2750 ms is sent as "2".
                long timeCost = System.currentTimeMillis() - startReqTime;
                MetroLogger.event("MetroBussiness", "supplement", MetroLogger.getMap("timeCost", "" + timeCost / 1000L));
            }
        });
    }

    /**
     * 点击事件统计
     */

    private void onClickEvert(Context mcontext, String message) {
        // Counts the named click event in Umeng analytics.
        MobclickAgent.onEvent(mcontext, message);
    }

    /**
     * 定制Dialog提示框点击跳转不同页面
     */
    private void TostDialog(String title, String message) {
        // The confirm button closes the dialog, sets StationChooseActivity.RESULT_CODE as the
        // result for the caller, and finishes this page.
        aDialog = DialogFactory.exitDialog(this, title, message, "确定", new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
                setResult(StationChooseActivity.RESULT_CODE);
                finish();
            }
        });

    }

}
