/*
 * Runs one screen for both account registration and password reset, choosing the mode from the
 * title text, which onCreate replaces only when the launching intent carries BUTTON_NAME. The
 * get-code button checks the phone number, asks the server to send an SMS code for the current
 * mode, and on success starts a 60-second countdown that keeps the button disabled. Submitting
 * checks the network, phone, code and password complexity in that order, then posts the SHA-256
 * password hash to the register or reset URL. On success the returned user id and token are saved,
 * and mHandler opens the main screen. Screenshots are blocked unless the test flag is set.
 */
package com.melrerex.gzmetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.DialogKeyBoardWithTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    /**
     * Message codes for mHandler; in this class only REGISTER_SUCCESS_AND_LOGIN is ever sent,
     * while the other two cases handle any string passed in msg.obj.
     */
    public final int NET_ERROR = 103;

    public final int REQUEST_ERROR = 102;

    public final int REGISTER_SUCCESS_AND_LOGIN = 101;

    private Button btnTipsMsg;
    private EditText mEtPhoneNum;
    private TextView mEtPsw;
    private EditText mEtVerifi;

    private TextView mTvVerifi;
    private Dialog mProgressDialog;

    public static final String BUTTON_NAME = "button_name";

    private TextView mTvTitle;

    /**
     * Read from app resources once per instance; onCreate puts this text into the title and
     * isResetPwdPage compares the title against it, so both must use this same field.
     */
    public final String TITLE_CHANG_PASSWORD = MetroApp.getAppInstance().getResources().getString(R.string.register_change_password);

    private final int SECOND = 1000;

    /**
     * The countdown lasts 60 000 ms and ticks every 1 000 ms, so the get-code button stays locked
     * for about a minute.
     */
    private final int ONE_MINUTE = 60 * SECOND;

    /**
     * Matches exactly 11 digits whose first two are 12 to 19: "13800000000" passes, while
     * "11800000000" or a 10-digit number fails.
     */
    private String regular = "^(12|13|14|15|16|17|18|19)\\d{9}$";

    /**
     * Created on the main thread during construction, so it uses that looper; the network callback
     * posts here and the navigation runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case REGISTER_SUCCESS_AND_LOGIN:
                    // Finishing after the start means Back from the main screen does not return
                    // here.
                    startActivity(new Intent(RegisterActivity.this, UIMainActivity.class));
                    finish();
                    break;

                case REQUEST_ERROR:
                    String errorString = (String) msg.obj;
                    Toast.show(RegisterActivity.this, errorString);
                    break;

                case NET_ERROR:
                    String errorString1 = (String) msg.obj;
                    // A null or empty message falls back to the generic network error text.
                    if (TextUtils.isEmpty(errorString1)) {
                        errorString1 = MetroApp.getAppInstance().getResources().getString(R.string.common_network_ungelivable);
                        Toast.show(RegisterActivity.this, errorString1);
                    } else
                        Toast.show(RegisterActivity.this, errorString1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截图
        if (!Define.VIRTUAL_PHONE_TEST) {
            // Skipped when Define.VIRTUAL_PHONE_TEST is true, so test devices can still capture
            // the screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_register);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtPhoneNum = (EditText) findViewById(R.id.et_register);
        // Declared as a TextView because the password comes from the custom keyboard dialog and is
        // read back with getPswString, not getText.
        mEtPsw = (TextView) findViewById(R.id.et_psw);

        //暗码键盘
        DialogKeyBoardWithTextView.addKeyBoardListener(this, mEtPsw);

        mEtVerifi = (EditText) findViewById(R.id.et_verification_code);
        mTvVerifi = (TextView) findViewById(R.id.tv_get_verifi);

        btnTipsMsg = (Button) findViewById(R.id.btn_not_receive_msg);
        btnTipsMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip text and the analytics event name both depend on the current mode.
                if (isResetPwdPage()) {
                    DialogUtils.showTipsDialog(RegisterActivity.this, TipsUtils.getMsgTitle(), TipsUtils.getMsgContentReset(), null, null, false);
                    UMengUtils.onEvent("tips_reset_password_msg_click");
                } else {
                    DialogUtils.showTipsDialog(RegisterActivity.this, TipsUtils.getMsgTitle(), TipsUtils.getMsgContent(), null, null, false);
                    UMengUtils.onEvent("tips_register_msg_click");
                }

            }
        });

        Intent intent = getIntent();

        if (null != intent) {
            String buttonString = intent.getStringExtra(BUTTON_NAME);

            // When the extra is present, the button is relabelled and the title is set to
            // TITLE_CHANG_PASSWORD, which switches every later request to reset mode; without it
            // the page stays in registration mode.
            if (null != buttonString) {
                Button buton = (Button) findViewById(R.id.btn_register);
                buton.setText(buttonString);
                mTvTitle.setText(TITLE_CHANG_PASSWORD);
            }
        }

    }

    /**
     * Dispatches clicks by view id: back closes the page, the submit button runs registLogic, and
     * the get-code view sends an SMS.
     */
    public void myOnclick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_register:
                registLogic();
                break;

            case R.id.tv_get_verifi:

                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(this);
                    return;
                }

                // Unlike registLogic this value is not trimmed, so surrounding spaces make the
                // pattern fail; a valid number is sent only while mTvVerifi is enabled, meaning no
                // countdown is running.
                String cellString = mEtPhoneNum.getText().toString();

                if (TextUtils.isEmpty(cellString)) {
                    String pleaseEnterPhoneString = MetroApp.getAppInstance().getResources().getString(R.string.common_cellphone);
                    Toast.show(this, pleaseEnterPhoneString);
                } else if (!cellString.matches(regular)) {
                    String phoneError = MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone);
                    Toast.show(this, phoneError);
                } else {
                    //校验通过 发送短信
                    if (mTvVerifi.isEnabled())
                        sendMsg(cellString);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and stops: network, empty
     * phone, phone pattern, empty code, then password complexity.
     */
    private void registLogic() {
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            DialogUtils.noNetDialog(this);
            return;
        }

        String cellString = mEtPhoneNum.getText().toString().trim();
        String cipherString = DialogKeyBoardWithTextView.getPswString(mEtPsw);
        String verifiString = mEtVerifi.getText().toString().trim();

        if (TextUtils.isEmpty(cellString)) {
            // This empty-phone message is a different resource from the one the get-code path
            // uses.
            String pleaseEnterPhoneString = MetroApp.getAppInstance().getResources().getString(R.string.cellphone_password_empty);
            Toast.show(this, pleaseEnterPhoneString);
        } else if (!cellString.matches(regular)) {
            String phoneError = MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone);
            Toast.show(this, phoneError);
        } else if (TextUtils.isEmpty(verifiString)) {
            String verifiEmpty = MetroApp.getAppInstance().getResources().getString(R.string.common_import_verification);
            Toast.show(this, verifiEmpty);
        } else {
            //校验密码复杂度，不通过时返回提示语
            String tips = UserLoginInfoUtil.vertifyPWDComplexity(cellString, cipherString);
            // vertifyPWDComplexity returns null when the password is acceptable, and otherwise
            // returns the tip to show.
            if (null != tips) {
                Toast.show(this, tips);
            } else {
                verifiRegister(cellString, cipherString, verifiString);
            }
        }
    }

    /**
     * Sends the SMS request; smstype is "resetpwd" or "regist" depending on the mode at the time
     * of the call.
     */
    private void sendMsg(String phone) {
        String sendMsgUrl = ApiService.URL_SEND_VERIFI_CODE;

        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("mobile", phone);

        if (isResetPwdPage())
            requestParams.put("smstype", "resetpwd");
        else
            requestParams.put("smstype", "regist");

        new NoUtils.Builder().setEncrypt(true).
                send(sendMsgUrl, requestParams, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        // The dialog field is reassigned each time, so it refers to the most
                        // recent request's dialog.
                        mProgressDialog = DialogUtils.showProgressDialog(RegisterActivity.this, "", false);
                    }

                    @Override
                    public void onSucceed(int what, String result) {
                        super.onSucceed(what, result);
                        // Starting the timer disables and greys the get-code view, and its
                        // onFinish restores it; the dialog is also cancelled again in onFinish,
                        // which guards against null.
                        timer.start();
                        mProgressDialog.cancel();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                    }
                });
    }

    /**
     * Shows a mode-specific progress message before sending; the same mode check picks the URL,
     * the seed id and the post fields.
     */
    private void verifiRegister(String phoneNum, String cihperStr, String verifi) {
        if (isResetPwdPage()) {
            mProgressDialog = DialogUtils.showProgressDialog(RegisterActivity.this, MetroApp.getAppInstance().getResources().getString(R.string.register_revising), false);
        } else {
            mProgressDialog = DialogUtils.showProgressDialog(RegisterActivity.this, MetroApp.getAppInstance().getResources().getString(R.string.register_registering), false);
        }
        final String registerUrl;
        if (isResetPwdPage()) {
            registerUrl = ApiService.URL_RESET_PASSWORD;
        } else {
            registerUrl = ApiService.URL_REGISTER;
        }

        new NoUtils.Builder()
                .setBizType("MetroUser")
                .setEncrypt(true)
                .setSeedId(isResetPwdPage() ? "resetPwd" : "register")
                .setToastError(true)
                .send(registerUrl, getPostData(phoneNum, cihperStr, verifi), new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                    }

                    @Override
                    public void onSucceed(int what, String result) {
                        super.onSucceed(what, result);
                        // Accepts the id under "userid" or, if that is empty, "userId"; missing
                        // keys give empty strings through optString.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String user_id = jsonObject.optString("userid");
                            if (TextUtils.isEmpty(user_id))
                                user_id = jsonObject.optString("userId");
                            String token = jsonObject.optString("token");
                            UserLoginInfoUtil.saveUserInfo(user_id, token);
                        } catch (JSONException e) {
                            // A parse failure is only logged and nothing is saved, yet the success
                            // message below is still sent.
                            MLog.exception(e);
                        }
                        // Sent whenever the request succeeds, so the main screen opens even if the
                        // response could not be parsed.
                        mHandler.sendEmptyMessage(REGISTER_SUCCESS_AND_LOGIN);
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds the request body; the password is sent only as a SHA-256 hash, under "newpwd" in
     * reset mode or "password" in register mode, where "loginname" repeats the phone and "appid"
     * is added.
     */
    private Map<String, Object> getPostData(String phone, String psw, String verifi) {
        Map<String, Object> postData = new HashMap<>();
        postData.put("mobile", phone);
        if (isResetPwdPage()) {
            postData.put("newpwd", UserLoginInfoUtil.getSHA256Str(psw));
        } else {
            postData.put("password", UserLoginInfoUtil.getSHA256Str(psw));
            postData.put("loginname", phone);
            postData.put("appid", "YOUR_APP_ID");
        }
        postData.put("smscode", verifi);
        return postData;
    }

    /**
     * 判断当前页面是否是修改密码页面
     */
    private boolean isResetPwdPage() {
        // The mode is read from the displayed title, so changing the title text after onCreate
        // would change which URL and fields are used.
        if (mTvTitle.getText().toString().equals(TITLE_CHANG_PASSWORD))
            return true;
        else
            return false;
    }

    @Override
    protected void onPause() {
        // Cancels any toast still showing so it does not stay visible over the next screen.
        Toast.cancleToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Toast.cancleToast();
        // Cancelling stops further ticks; the direct onFinish call then puts the get-code view
        // back in its enabled red state.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }

        super.onDestroy();
    }

    //验证码有效期
    private CountDownTimer timer = new CountDownTimer(ONE_MINUTE, SECOND) {
        @Override
        public void onTick(long millis) {
            mTvVerifi.setEnabled(false);
            mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
            // Integer division shows whole seconds: 59 400 ms remaining displays "59s".
            String formatTime = (millis / SECOND) + "s";
            mTvVerifi.setText(formatTime);
        }

        @Override
        public void onFinish() {
            String getVerifiTips = MetroApp.getAppInstance().getResources().getString(R.string.register_gain_verification);
            mTvVerifi.setEnabled(true);
            mTvVerifi.setBackgroundResource(R.drawable.btn_red_bg);
            mTvVerifi.setText(getVerifiTips);
        }
    };

}
