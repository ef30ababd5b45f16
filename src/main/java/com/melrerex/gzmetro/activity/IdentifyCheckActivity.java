/*
 * Shows the outcome of the identity registration flow and, for a failed or newly completed
 * registration, reports it to the server. onCreate reads the "status" and "registerStatus" extras,
 * turns the two-character register code into a tip, and hands both to checkStatus, which picks the
 * icon and text. For status 2 and 3, checkStatus calls upload. upload builds the identity fields
 * from the "data" IdentifyData extra, encrypts, signs and posts them, and three seconds after the
 * request finishes brings UIMainActivity back to the top. Status 0 and 1 only change or keep the
 * display and never call upload.
 */
package com.melrerex.gzmetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.model.IdentifyData;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class IdentifyCheckActivity extends ActivityController {

    // 0检查 1成功 2失败
    public static final int IDENTIFY_STATUS_CHECK = 0;
    public static final int IDENTIFY_STATUS_SUCCESS = 1;
    public static final int IDENTIFY_STATUS_FAIL = 2;
    /**
     * Status 3 shows the same kind of success screen as 1, but checkStatus also uploads the result
     * with iscertified Y.
     */
    public static final int IDENTIFY_STATUS_SUCCESS_AND_UPLOAD = 3;

    /**
     * Defaults to 0 (check), which leaves the layout's own icon and text untouched.
     */
    private int status = IDENTIFY_STATUS_CHECK;

    private ImageView iv_tips;
    private TextView tv_tips;

    private Dialog mProgressDialog;

    private String registerStatus = "";
    private IdentifyData identifyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_tips);

        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);

        initUI();

        // A missing "status" key reads as 0 from Bundle.getInt. A missing "registerStatus" gives
        // null, which matches none of the codes below, so the tip stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            status = getIntent().getExtras().getInt("status");
            registerStatus = getIntent().getExtras().getString("registerStatus");
        }

        // The tip is shown only for status 2; for example registerStatus "02" with status 2 shows
        // the face-match failure message.
        String tips = "";
        if ("00".equals(registerStatus)) {
            tips = "注册成功";
        } else if ("01".equals(registerStatus)) {
            tips = "已经注册过";
        } else if ("02".equals(registerStatus)) {
            tips = "注册失败，人证对比失败";
        } else if ("03".equals(registerStatus)) {
            tips = "注册失败，身份证照片读取失败";
        } else if ("04".equals(registerStatus)) {
            tips = "注册失败，照片人脸检测失败";
        }

        checkStatus(tips);

    }

    private void initUI() {

        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 审核状态
     *
     * @param tips
     */
    private void checkStatus(String tips) {
        // Values outside 0–3 match no case and leave the screen as laid out.
        switch (status) {
            case IDENTIFY_STATUS_CHECK: {

                break;
            }
            case IDENTIFY_STATUS_SUCCESS: {
                iv_tips.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_right_2));
                tv_tips.setText("已注册成功，您可以走快速安检通道");

                break;
            }
            case IDENTIFY_STATUS_FAIL: {
                iv_tips.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_wrong_2));
                tv_tips.setText(tips);

                upload(false);

                MobclickAgent.onEvent(MetroApp.getAppInstance(), "security_check_gd_sign_fail", "返回注册失败");
                break;
            }
            case IDENTIFY_STATUS_SUCCESS_AND_UPLOAD: {
                iv_tips.setImageDrawable(getResources().getDrawable(R.drawable.icon_identify_right_2));
                tv_tips.setText("注册成功，您可以走快速安检通道");

                upload(true);

                MobclickAgent.onEvent(MetroApp.getAppInstance(), "security_check_gd_sign");
                break;
            }
        }

        System.gc();
    }


    /**
     * Reads "remark" and "data" straight from the intent extras, so the launching screen is
     * expected to have put an IdentifyData under "data". With no logged-in user id it returns
     * before any request, so the delayed jump to UIMainActivity is not scheduled either.
     */
    private void upload(boolean isSuccess) {

        String remark = getIntent().getExtras().getString("remark");
        identifyData = (IdentifyData) getIntent().getExtras().getSerializable("data");
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("certcardtype", "idcard");
        // cardno takes the ID number that IdentifyInfomationActivity stored via setUserId, not the
        // login user id.
        params.put("cardno", identifyData.getUserId());

        params.put("iscertified", isSuccess ? "Y" : "N");
        params.put("realname", identifyData.getUserName());
        params.put("status", remark);

        params.put("validbegindate", identifyData.getIdcardBegintimeDate());
        params.put("validenddate", identifyData.getIdcardEndtimeDate());
        // Type 1 is what IdentifyInfomationActivity stores when the permanent-validity box is
        // ticked, and sex 1 is its male choice; any other value maps to N and F.
        params.put("validumlimit", identifyData.getIdcardType() == 1 ? "Y" : "N");
        params.put("sex", identifyData.getSex() == 1 ? "M" : "F");
        params.put("timestamp", EncryptUtils.getTimestamp() + "");


        String paramJson = EncryptUtils.map2Json(params);

        // The JSON is DES-encrypted with a fresh secret from EncryptUtils.generatorSecret. The
        // secret itself is RSA-encrypted with the key from Security.getB2() to form appkey, and
        // the encrypted payload's bytes are signed with Security.getA1(), so the server receives
        // key, cipher text and signature together.
        String secret = EncryptUtils.generatorSecret();
        String appkey = "";
        String encryptedParams = DESUtils.encryptMode(paramJson, secret);
        String sign = "";
        // If either RSA step throws, the stack trace is printed, the affected field keeps its
        // empty-string value, and the request is still built and sent.
        try {
            appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
            sign = RSAUtils.sign(encryptedParams.getBytes(), Security.getA1());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://app.example/api/u/rnauth";
        Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appkey", appkey);
            jsonObject.put("p", encryptedParams);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
        }
        stringRequest.setDefineRequestBodyForJson(jsonObject);
        stringRequest.setContentType("application/json");
        CallServer.getInstance().request(2166, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsonStr = response.get();

                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // A code of "10000" logs the success variant of the callback event and any
                    // other code logs the fail variant. A body that is not JSON or lacks "code"
                    // throws here and is only printed.
                    if ("10000".equals(json.getString("code"))) {
                        MobclickAgent.onEvent(MetroApp.getAppInstance(), "security_ckeck_gd_sign_callback", "success");

                    } else {
                        MobclickAgent.onEvent(MetroApp.getAppInstance(), "security_ckeck_gd_sign_callback", "fail");

                    }
                    String msg = json.getString("msg");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }


            @Override
            public void onFinish(int what) {
                // Runs when the request finishes, and the Handler posts to the calling thread's
                // looper. After 3000 ms it starts UIMainActivity with FLAG_ACTIVITY_CLEAR_TOP, so
                // if that activity is already in the task, everything above it, this screen
                // included, is closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(IdentifyCheckActivity.this, UIMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 3000L);
            }

        });

    }
}
