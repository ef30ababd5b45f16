/*
 * Screen for cancelling the user's real-name verification. The user toggles the agreement icon,
 * requests an SMS code and fills in name, ID number and code. tv_next submits the form only when
 * the agreement is ticked; otherwise the agreement row shakes and a toast asks for consent.
 * Agreement state lives in cb_agree's tag as the string "1" or "0". Both requests are sent
 * encrypted through NoUtils. A successful unbind clears the locally saved real name and closes the
 * screen.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthUnbindActivity extends BaseActivity {
    @BindView(R.id.ll_agreement)
    ViewGroup llAgreement;
    @BindView(R.id.tv_next)
    View tvNext;
    @BindView(R.id.cb_agree)
    ImageView cbAgree;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.et_smscode)
    EditText etSmscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_unbind);
        // The get-code button is wired by hand, while the other clicks go through ButterKnife.
        findViewById(R.id.tv_get_verifi).setOnClickListener(v -> sendSmsCode());
    }

    @OnClick({R.id.cb_agree,R.id.tv_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_agree:
                setCheck(baseContext, cbAgree);
                break;
            case R.id.tv_next:
                // A missing tag counts as unticked, so the user must tap the agreement at least
                // once before submitting.
                if (cbAgree.getTag() == null || CommonUtils.equals("0", cbAgree.getTag().toString())) {
                    shakeAgreement(llAgreement);
                } else {
                    requesetUnbind();
                }
                break;
            default:
                MLog.empty();
                break;
        }
    }

    private void shakeAgreement(View view) {
        // Moves the view right 30 px, left 30 px and back to 0 over 250 ms, which gives a short
        // shake.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 30, -30, 0);
        objectAnimator.setDuration(250);
        objectAnimator.start();
        Toast mToast = Toast.makeText(baseContext, "实名认证前请先阅读并同意相关协议", Toast.LENGTH_LONG);
        // The toast sits 300 px above the bottom edge.
        mToast.setGravity(Gravity.BOTTOM, 0, 300);
        mToast.show();
    }

    private void setCheck(Context context, ImageView imageView) {
        boolean checked;

        // Only the tag "1" counts as ticked. A null or "0" tag becomes "1", and "1" becomes "0",
        // so the first tap always ticks.
        if (imageView.getTag() != null && CommonUtils.equals("1", imageView.getTag().toString())) {
            imageView.setTag("0");
            checked = false;
        } else {
            imageView.setTag("1");
            checked = true;
        }

        Drawable drawable = checked ? context.getResources().getDrawable(R.drawable.icon_round_check_checked) :
                context.getResources().getDrawable(R.drawable.icon_round_check_uncheck);
        imageView.setImageDrawable(drawable);
    }

    /**
     * The code goes to the signed-in user's own phone.
     */
    private void sendSmsCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", UserLoginInfoUtil.getPhone());
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("smstype", "cancel");
        new NoUtils.Builder().setEncrypt(true).send(ApiService.URL_SEND_VERIFI_CODE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String s) {
                super.onSucceed(what, s);
                Toast.makeText(baseContext, R.string.login_message_send, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server checks the form against the user's binding and the SMS code; its refusal shows as
     * a toast and the screen stays open.
     */
    private void requesetUnbind() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        // All three fields are trimmed and may be sent empty; only the agreement is checked before
        // sending.
        params.put("name", etName.getText().toString().trim());
        params.put("idnum", etIdcard.getText().toString().trim());
        params.put("smscode", etSmscode.getText().toString().trim());
        new NoUtils.Builder().setEncrypt(true).send(ApiService.URL_FACE_CLOSE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String s) {
                super.onSucceed(what, s);
                Toast.makeText(baseContext, "解除实名认证成功", Toast.LENGTH_SHORT).show();
                // Clears the locally stored real name so the rest of the app sees the user as
                // unverified.
                UserLoginInfoUtil.saveRealName("");
                finish();
            }
        });
    }
}
