/*
 * Shows a partner city's agreement page and, once the user agrees, walks through the steps needed
 * before payment setup. onCreate exits when partnerid or appid is missing, runs nextDo at once
 * when agreement for this user and appid is already cached, and otherwise waits for the next
 * button. nextDo first sends the user to real-name authentication when the city needs it, then
 * opens the partner account through inituser if no partnerUserid is cached, and finally opens
 * UnionPaywayManagerActivity or returns a city code to its caller. onActivityResult runs nextDo
 * again after authentication and passes any other result straight back.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.Identefy.activity.WiiIdentifySettingActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.beijing.BJQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.tianjing.TJQrCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionAgreementActivity extends BrowserActivity {

    String partnerid;
    String appid;

    /**
     * Suffix of the cache key userId + appid + AGREE_RECORDER, so agreement is remembered per user
     * and per city.
     */
    public static final String AGREE_RECORDER = "_agree_recorder";
    private TextView tvNext;
    private LinearLayout llMask;
    /**
     * hasDoAuth lets nextDo send the user to authentication only once; a later pass that is still
     * unauthenticated finishes instead. handlerClick records a press of next, which stops an
     * inituser error from closing the screen.
     */
    private boolean hasDoAuth = false;
    private boolean handlerClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        partnerid = intent.getStringExtra("partnerid");
        appid = intent.getStringExtra("appid");
        if (TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(appid)) {
            finish();
            return;
        }
        // On this path nextDo runs before super.onCreate, so tvNext and llMask are still null,
        // which is why nextDo checks them before use.
        boolean isAgree = CacheUtil.getBoolean(UserLoginInfoUtil.getUserId() + appid + AGREE_RECORDER);
        if (isAgree) {
            nextDo();
        }
        super.onCreate(savedInstanceState);
        tvNext = findViewById(R.id.tv_next);
        llMask = findViewById(R.id.ll_mask);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(v -> {
            // Stored as the string "true" and read back with CacheUtil.getBoolean; resetting
            // hasDoAuth lets each press try authentication again.
            CacheUtil.put(UserLoginInfoUtil.getUserId() + appid + AGREE_RECORDER, "true");
            hasDoAuth = false;
            handlerClick = true;
            nextDo();
        });

        // The agreement page loads only when the city is in the cached list; otherwise the page
        // stays empty and getByAppid starts a refresh.
        PartnerCity byAppid = PartnerCityLocalUtil.getByAppid(appid);
        if (byAppid != null) {
            mAgentWeb.getLoader().loadUrl(byAppid.getAgreementUrl());
        }
    }

    /**
     * 检查信息是否填写完整
     * 根据情况跳转
     */
    private void nextDo() {
        PartnerCity city = PartnerCityLocalUtil.getByAppid(appid);
        if (city == null) {
            finish();
            return;
        }
        // A city with rnAuth 1 blocks until getAuthStatus returns "1"; coming back here from
        // authentication still unauthenticated finishes the screen.
        if (city.getRnAuth() == 1 && "0".equals(PartnerCityLocalUtil.getAuthStatus()))
        {
            // 城市要求实名认证且当前未认证，则先进行实名认证
            if (!hasDoAuth) {
                hasDoAuth = true;
                if (llMask != null) {
                    llMask.setVisibility(View.VISIBLE);
                }
                if (tvNext != null) {
                    tvNext.setVisibility(View.GONE);
                }
                // Request code 1001 marks the authentication round, which onActivityResult answers
                // by calling nextDo again.
                WiiIdentifySettingActivity.setFlag("UNION");
                Intent authIntent = new Intent(this, WiiIdentifySettingActivity.class);
                startActivityForResult(authIntent, 1001);
            } else {
                finish();
            }
            return;
        }
        if (TextUtils.isEmpty(city.getPartnerUserid())) {
            // 前往开通
            inituser(city.getAppid(), city.getPartnerid(), new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    openProgress("");
                }

                @Override
                public void onSucceed(int what, String result) {
                    super.onSucceed(what, result);
                    Map<String, Object> map = JSONUtil.toMap(result);
                    Object partnerUserid = map.get("partnerUserid");
                    // Only a non-empty partnerUserid is cached and followed by a new nextDo, which
                    // then takes the opened-account branch; a success without one leaves the
                    // screen as it is.
                    if (partnerUserid != null && !TextUtils.isEmpty(partnerUserid.toString())) {
                        city.setPartnerUserid(partnerUserid.toString());
                        PartnerCityLocalUtil.putPartnerUserid(city);
                        UnionAgreementActivity.this.nextDo();
                    }
                }

                @Override
                public void onError(int what, ResponseData response) {
                    super.onError(what, response);
                    if (!handlerClick) {
                        // When next was never pressed (the automatic path from onCreate), an error
                        // closes the screen after 2000 ms; after a press the user stays on the
                        // agreement page and can press again.
                        new Handler().postDelayed(() -> runOnUiThread(() -> finish()), 2000);
                    }
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    closeProgress();
                }
            });
        } else {
            String code = city.getCode();
            // For these three codes the activity returns result code 1250 with the code in the
            // citycode extra instead of opening the pay-way screen.
            if (CommonUtils.equals(code, "xian") || CommonUtils.equals(code, "chengdu")
                    || "zhengzhou".equals(city.getCode())) {
                Intent xiIntent = new Intent();
                xiIntent.putExtra("citycode", code);
                setResult(1250, xiIntent);
                finish();
                return;
            }
            /**
             * 如果有开通，则检查各自需要什么业务，然后跳转
             * 在进行各自业务
             */
            // 天津
            if (TJQrCodeManager.isTJ(appid)) {
                // When TJQrCodeManager.isTJ matches, openBusiness runs, and for the city coded
                // beijing BJQrCodeManager.putHasRead runs; both then go on to the same pay-way
                // screen.
                TJQrCodeManager.openBusiness();
            }
            // 北京
            if (PartnerCityLocalUtil.isTheCity("beijing", appid)) {
                BJQrCodeManager.putHasRead();
            }

            // 其他按push，，等到result
            Intent intent = new Intent(UnionAgreementActivity.this, UnionPaywayManagerActivity.class);
            intent.putExtra("partnerid", partnerid);
            intent.putExtra("appid", appid);
            // Request code 1000; whatever that screen returns is handed to this activity's caller
            // by onActivityResult.
            startActivityForResult(intent, 1000);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            nextDo();
        } else {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * 初始化开通，用于开通卡和查询卡
     */
    private void inituser(String appid, String partnerid, MetroNoResponseListener<JSONObject> listener) {
        // The listener is passed through unchanged, so progress, success and error handling all
        // come from the caller in nextDo.
        String url = ApiService.URL_UNION_INIT_USER;
        Map<String, String> map = new HashMap<>();
        map.put("partnerid", partnerid);
        map.put("appid", appid);
        map.put("userid", UserLoginInfoUtil.getUserId());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, listener);
    }


}
