/*
 * Shows the identity-verification entry screen and, on opening, asks the server whether the
 * logged-in user is already verified. The next button opens the information-entry screen and is
 * enabled only while the agreement checkbox is ticked; a coloured, tappable span in the agreement
 * text opens the agreement screen. The status check sends a JSON body holding the DES-encrypted
 * user id and timestamp, the RSA-encrypted DES secret and an RSA signature. A reply code of
 * "10000" sends the user to the check screen with a success status and closes this one. A progress
 * dialog covers the check and is dismissed whether or not a request is made.
 */
package com.melrerex.gzmetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 身份认证主页面
 */
public class IdentifyMainActivity extends ActivityController {

    private CheckBox cb_agree;
    private Button btn_next;
    private TextView tv_agreement;
    private boolean isRead = false; // 是否勾选同意协议

    /**
     * Assigned in check() before any request is sent, so onFinish can always dismiss it.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_main);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        // Must follow setContentView, because initUi looks its views up by id in that layout.
        initUi();

        // 验证是否认证
        check();
    }

    private void initUi() {
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        // This listener is the only code that changes isRead and the button state; unticking sets
        // both back to gray and disabled.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isRead = true;
                    btn_next.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red));
                    btn_next.setEnabled(true);
                } else {
                    isRead = false;
                    btn_next.setBackground(getResources().getDrawable(R.drawable.bkg_arc_gray));
                    btn_next.setEnabled(false);
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides the enabled flag, this check keeps a click from opening the next screen
                // unless the agreement is ticked.
                if (isRead) {
                    Intent intent = new Intent(IdentifyMainActivity.this, IdentifyInfomationActivity.class);
                    startActivity(intent);
                }
            }
        });

        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; without it
        // the span is drawn but does nothing.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agreement.setText(getClickableSpan());
    }

    private SpannableString getClickableSpan() {
        String string = getResources().getString(R.string.identify_main_agreement);
        SpannableString spannableString = new SpannableString(string);
        // Fixed offsets into the string resource: the span covers characters 9 to 24 (end index 25
        // is exclusive), so the resource text must be at least 25 characters or setSpan throws.
        int index = 9;
        int length = 16;
//        设置字体颜色
        ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
        spannableString.setSpan(textSpan, index, index + length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

//        添加点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 认证协议
                Intent intent = new Intent(IdentifyMainActivity.this, IdentifyAgreementActivity.class);
                startActivity(intent);
            }
        };
        // The span flags only affect text inserted at the span edges, which does not happen to
        // this static text.
        spannableString.setSpan(clickableSpan, index, index + length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 验证认证状态
     */
    private void check() {
        // 开启等待框
        mProgressDialog = DialogUtils.showProgressDialog(this, "检查用户状态...", false);

        // With an empty or null user id no request is made and the dialog is closed right away.
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", userId);
            hashMap.put("timestamp", EncryptUtils.getTimestamp() + "");
            String json = EncryptUtils.map2Json(hashMap);
            // A new secret is made on each check; it is the DES key for the payload and is itself
            // RSA-encrypted into appkey.
            String secret = EncryptUtils.generatorSecret();

            String p = DESUtils.encryptMode(json, secret);

            String appkey = "";
            String sign = "";
            // If either RSA step throws, appkey or sign stays an empty string and the request is
            // still sent.
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                // The signature is computed over the bytes of the DES ciphertext p, not over the
                // plain JSON.
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String urlNew = "https://app.transit.example/api/u/checkisrnauth";
            Request<String> stringRequest = NoUtils.createStringRequest(urlNew, RequestMethod.POST);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appkey", appkey);
                jsonObject.put("p", p);
                jsonObject.put("sign", sign);
            } catch (Exception e) {
            }
            stringRequest.setDefineRequestBodyForJson(jsonObject);
            stringRequest.setContentType("application/json");
            // 2166 is the request identifier that comes back to each callback as what.
            CallServer.getInstance().request(2166, stringRequest, new SimpleResponseListener<String>() {

                @Override
                public void onSucceed(int what, Response<String> response) {
                    String jsonStr = response.get();
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // msg is read before code, so a reply without msg throws, the exception is
                        // caught below, and no navigation happens.
                        String message = json.getString("msg");
                        // Only code "10000" acts; any other code leaves the user on this screen to
                        // continue with verification.
                        if ("10000".equals(json.getString("code"))) {
                            // 跳转到认证查询页面
                            Intent intent = new Intent(IdentifyMainActivity.this, IdentifyCheckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", IdentifyCheckActivity.IDENTIFY_STATUS_SUCCESS);
                            bundle.putString("remark", message);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back from the
                            // check screen does not return here.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onFinish(int what) {
                    // onFinish runs after both onSucceed and onFailed, so the dialog closes
                    // whatever the outcome.
                    mProgressDialog.dismiss();
                }

            });
        } else {
            mProgressDialog.dismiss();
        }
    }
}
