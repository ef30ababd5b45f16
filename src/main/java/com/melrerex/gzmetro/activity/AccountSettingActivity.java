/*
 * Lets a signed-in user either change the account's mobile number or cancel the account, chosen by
 * the Type extra. In cancel mode, initData first runs a server pre-check, and an error from it
 * shows a dialog that closes the screen. Tapping the code button sends an SMS code through sendMsg
 * and starts a 60-second countdown. In modify mode that send only happens after checkPhone has set
 * the static phoneCheckResult flag for the typed number. The submit button goes through myClick
 * and verifyInfo to accessService or, after a confirmation dialog, cancel, and most request
 * outcomes are posted to mHandler, which shows toasts and resets the countdown.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSettingActivity extends BarBaseActivity {

    private TextView title, mTvVerifi, tvMsg, tvPaywayTips;
    private EditText phoneNumEdit, verifCode;
    private Button button;
    private AlertDialog alertDialog;
    private Dialog mProgressDialog;
    /**
     * Both values come from intent extras. Any pageType other than TYPE_MODIFY takes the cancel
     * branch in initView, verifyInfo and sendMsg, but the code button sends only for TYPE_MODIFY
     * or TYPE_CANCEL.
     */
    private String pageType, pageTitle;
    public static final String TYPE = "Type";
    public static final String TITLE = "Title";
    public static final String TYPE_MODIFY = "modifymobile";
    public static final String TYPE_CANCEL = "canceluser";
    private AlertDialog aDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountseting);
        // initData must run first because initView reads pageType and pageTitle.
        initData();
        initView();
    }


    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        mTvVerifi = (TextView) findViewById(R.id.tv_get_verif);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvPaywayTips = (TextView) findViewById(R.id.tv_payway_msg);
        phoneNumEdit = (EditText) findViewById(R.id.et_phone);
        button = (Button) findViewById(R.id.btn_reg);
        verifCode = (EditText) findViewById(R.id.et_verification_code);
        // In modify mode the code button starts gray and turns red only when checkPhone succeeds.
        if(TYPE_MODIFY.equals(pageType)){
            mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
        }
        //页面
        title.setText(pageTitle);
        // The payment-method tip is hidden by default and shown only in modify mode.
        tvPaywayTips.setVisibility(View.GONE);
        if (TYPE_MODIFY.equals(pageType)) { //修改手机号码
            String n = getResources().getString(R.string.personsetting_change_phone);
            button.setText(n);
            tvPaywayTips.setVisibility(View.VISIBLE);
        } else {//注销
            String s = getResources().getString(R.string.personsetting_cancel_id);
            button.setText(s);
        }
        phoneNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String mobile = s.toString();
                // Each edit that forms a full valid number in modify mode starts a server
                // availability check. For example, "13812345678" matches regular and calls
                // checkPhone, while deleting one digit leaves 10 characters and takes the reset
                // branch.
                if (mobile.matches(regular) && TYPE_MODIFY.equals(pageType)) {
                    checkPhone(mobile);
                } else if (mobile.length() != 11 && TYPE_MODIFY.equals(pageType)) {
                    // Clearing the flag stops a number that was accepted earlier from allowing an
                    // SMS after it has been edited.
                    phoneCheckResult = false;
                    tvMsg.setVisibility(View.GONE);
                    mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                MLog.empty();
            }

            @Override
            public void afterTextChanged(Editable s) {
                MLog.empty();
            }
        });

        //获取短信验证码
        mTvVerifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(AccountSettingActivity.this);
                    return;
                }

                String phone = phoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(AccountSettingActivity.this, getResources().getString(R.string.common_cellphone), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 使用正则表达式判断用户输入的是否是手机号
                if (!phone.matches(regular)) {
                    Toast.makeText(AccountSettingActivity.this, getResources().getString(R.string.import_correct_cellphone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // onTick disables mTvVerifi for the whole countdown, so taps during those 60
                // seconds do nothing.
                if (mTvVerifi.isEnabled()) {
                    boolean isOk = phoneCheckResult;
                    if (TYPE_MODIFY.equals(pageType) && phoneCheckResult) {
                        // The countdown starts before the request is sent. A failure reported to
                        // mHandler cancels it and calls onFinish to make the button usable again.
                        timer.start();//开始计时
                        sendMsg(phone);

                    } else if (TYPE_CANCEL.equals(pageType)) {
                        timer.start();
                        sendMsg(phone);
                    }
                }
            }
        });
    }


    private void initData() {
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra(TITLE);
        pageType = intent.getStringExtra(TYPE);
        // Only cancel mode runs this pre-check. A successful reply does nothing beyond the
        // superclass handling, and an error blocks the screen with a dialog whose OK button
        // finishes the activity.
        if (TYPE_CANCEL.equals(pageType)) {
            String url = ApiService.URL_CHECK_CANCEL;
            Map<String, String> params = new HashMap<>();
            params.put("userid", UserLoginInfoUtil.getUserId());
            new NoUtils.Builder().setToastError(false).send(url, params, new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    // mProgressDialog is shared by this request, accessService and cancel, and
                    // each one's onFinish dismisses whichever dialog was stored last.
                    mProgressDialog = DialogUtils.showProgressDialog(AccountSettingActivity.this,
                            getResources().
                                    getString(R.string.accountseting_later), false);
                }

                @Override
                public void onSucceed(int what, String response) {
                    super.onSucceed(what, response);
                }

                @Override
                public void onError(int what, ResponseData data) {
                    super.onError(what, data);
                    new DialogUtils.Builder(AccountSettingActivity.this).setOutsideCancel(false).setTitle(getString(R.string.dialog_tips))
                            .setContent(data.getMsg()).setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).create();

                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    if(mProgressDialog != null){
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    public void myClick(View v) {
        // Only btn_reg is handled here, and clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.btn_reg:
                verifyInfo();
                break;
        }
    }

    /**
     * 校验输入后修改手机号码或注销帐号
     */
    private void verifyInfo() {
        String userId = UserLoginInfoUtil.getUserId();
        String phone = phoneNumEdit.getText().toString().trim();
        String code = verifCode.getText().toString().trim();
        // The checks run in order: empty phone, phone pattern, empty code. The first one that
        // fails shows a toast and stops. The pattern check also applies in cancel mode.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.common_cellphone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!phone.matches(regular)) {
            Toast.makeText(this, getResources().getString(R.string.import_correct_cellphone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getResources().getString(R.string.common_import_verification), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TYPE_MODIFY.equals(pageType)) {
            accessService(phone, userId, code);
        } else {
            String remind = getResources().getString(R.string.accountseting_remind);
            String message = getResources().getString(R.string.accountseting_message);
            String ok_button = getResources().getString(R.string.common_ok_button);
            String cancel_button = getResources().getString(R.string.common_cancel_button);
            // The first listener only closes the dialog and clears aDialog. The second one sends
            // cancel with the entered code and then closes the dialog.
            aDialog = DialogUtils.showTipsDialog(this, remind, message, v -> {
                aDialog.dismiss();
                aDialog = null;
            }, v-> {
                cancel(code);
                aDialog.dismiss();
            },true, cancel_button, ok_button);
        }
    }

    /**
     * These are message codes for mHandler. CANCEL_SUCCESS falls through to default and does
     * nothing, because cancel handles its own success directly.
     */
    private final int REQUEST_ERROR = 0x5800;
    private final int ACCESS_SERVICE_SUCCESS = 0xC000;
    public final int NET_ERROR = 0x1a000;
    public final int CANCEL_SUCCESS = 0x38000;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so the network callbacks update the UI through it. In every case that
     * resets the countdown, cancel() is followed by a direct onFinish() because
     * CountDownTimer.cancel does not call onFinish, and without it the button would stay disabled
     * and gray.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 请求失败
                case REQUEST_ERROR:
                    // msg.obj holds the message text that sendMsg took from the error response.
                    String resString = (String) msg.obj;
                    Toast.makeText(AccountSettingActivity.this, resString, Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    timer.onFinish();
                    break;
                // 请求成功
                case ACCESS_SERVICE_SUCCESS:
                    String suss = getResources().getString(R.string.accountseting_cellphone_succeed);
                    Toast.makeText(AccountSettingActivity.this, suss, Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    timer.onFinish();
                    // After a successful number change the screen closes.
                    finish();
                    break;
                case NET_ERROR:
                    String error = (String) msg.obj;
                    // obj is null when onFailed in accessService or cancel posts NET_ERROR without
                    // a message, so a generic network message is shown instead.
                    if (TextUtils.isEmpty(error)) {
                        String unfeasible = getResources().getString(R.string.common_network_ungelivable);
                        Toast.makeText(AccountSettingActivity.this, unfeasible, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountSettingActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                    timer.cancel();
                    timer.onFinish();
                    break;
                case CANCEL_SUCCESS:
                default:
                    break;
            }
        }
    };
    private final int SECOND = 1000;// 1秒 = 1000毫秒
    private final int ONE_MINUTE = 60000;// 1分钟 = 60000毫秒
    /**
     * The countdown lasts 60000 ms and ticks every 1000 ms. The label shows whole seconds by
     * integer division, so 42800 ms left is shown as "42s".
     */
    private CountDownTimer timer = new CountDownTimer(ONE_MINUTE, SECOND) {

        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerifi.setEnabled(false);
            mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
            mTvVerifi.setText("" + millisUntilFinished / SECOND + "s");
        }

        @Override
        public void onFinish() {
            // onFinish runs when the countdown ends and is also called directly by the handlers to
            // restore the red, enabled "get code" state.
            mTvVerifi.setEnabled(true);
            mTvVerifi.setBackgroundResource(R.drawable.btn_red_bg);
            mTvVerifi.setText(getResources().getString(R.string.register_gain_verification));
        }
    };

    private void sendMsg(String phone) {
        String url = ApiService.URL_SEND_VERIFI_CODE;
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("userid", UserLoginInfoUtil.getUserId());
        // smstype tells the server what the code is for: "changemobile" in modify mode and
        // "cancel" otherwise.
        if (TYPE_MODIFY.equals(pageType)) {
            params.put("smstype", "changemobile");
        } else {
            params.put("smstype", "cancel");
        }
        // Only failures are overridden here. On success the countdown keeps running, and the user
        // then enters the received code.
        new NoUtils.Builder().setEncrypt(true).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                Message message = Message.obtain();
                message.what = REQUEST_ERROR;
                message.obj = data.getMsg();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Message message = Message.obtain();
                message.what = REQUEST_ERROR;
                message.obj = NoUtils.getErrorMsg(response);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 提交接口
     */
    private void accessService(String phoneNum, String userId, String verifyCode) {
        String url = ApiService.URL_MODIFY_MOBILE;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        // The old number is read from SpUtil under "phone". After success the new one is written
        // there too.
        params.put("oldmobile", SpUtil.getString("phone", ""));
        params.put("newmobile", phoneNum);
        params.put("smscode", verifyCode);
        new NoUtils.Builder().setEncrypt(true).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(AccountSettingActivity.this,
                        getResources().
                                getString(R.string.accountseting_later), false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The new number is stored before the success message is posted, so later reads of
                // "phone" get it. ChangePswActivity reads it for the complexity check.
                SpUtil.put("phone", phoneNum);
                mHandler.sendEmptyMessage(ACCESS_SERVICE_SUCCESS);
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                Message msg = Message.obtain();
                msg.what = NET_ERROR;
                // data may be null here. In that case the message has no text and mHandler shows
                // the generic network message.
                if (data != null) {
                    msg.obj = data.getMsg();
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Message msg = Message.obtain();
                msg.what = NET_ERROR;
                // No message is attached here, so mHandler falls back to the generic network text.
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // This runs after success or failure and removes the progress dialog shown in
                // onStart.
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The flag is static, so it is shared by every instance of this activity and outlives it. Each
     * check sets it to false at the start and sets it to true only in onSucceed.
     */
    private static boolean phoneCheckResult;

    private void checkPhone(String phone) {
        phoneCheckResult = false;
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The parameter map holds Objects so that the long timestamp can go in unconverted, next
        // to the phone string.
        params.put("timestamp", System.currentTimeMillis());
        new NoUtils.Builder().setToastError(false).send(ApiService.URL_U_CHECK_PHONE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                phoneCheckResult = true;
                tvMsg.setVisibility(View.GONE);
                // Only the background changes here. Whether the button reacts depends on
                // mTvVerifi.isEnabled and this flag together.
                mTvVerifi.setBackgroundResource(R.drawable.btn_red_bg);
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                String errorCode = data.getCode();
                // MOBILE_EXISTS means the number is already in use. It is shown inline, with a
                // built-in fallback text when the server gives none. Other errors are only toasted,
                // and phoneCheckResult stays false from the start of the check.
                if("MOBILE_EXISTS".equals(errorCode)){
                    phoneCheckResult = false;
                    String msg = data.getMsg();
                    if(TextUtils.isEmpty(msg)){
                        msg = getResources().getString(R.string.accountseting_number_exist);
                    }
                    mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
                    tvMsg.setText(msg);
                    tvMsg.setVisibility(View.VISIBLE);
                }else{
                    com.melrerex.gzmetro.util.Toast.show(AccountSettingActivity.this, data.getMsg());
                }
            }
        });
    }

    /**
     * Sends only the user id and the SMS code, because the phone number is not part of this
     * request. On success it clears the stored login, opens UIMainActivity and closes this screen.
     */
    private void cancel(String code) {
        String url = ApiService.URL_ACCOUNT_CANCEL;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("smscode", code);
        new NoUtils.Builder().setToastError(false).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(AccountSettingActivity.this,
                        getResources().getString(R.string.accountseting_later), false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                String sucess = getResources().getString(R.string.accountseting_cancel_success);
                Toast.makeText(AccountSettingActivity.this, sucess, Toast.LENGTH_SHORT).show();
                // Stops the countdown and restores the button before the screen is left.
                timer.cancel();
                timer.onFinish();
                // The stored login data is cleared before the main screen starts, so that screen
                // sees the user as signed out.
                UserLoginInfoUtil.clearUserinfo();
                Intent intent = new Intent(AccountSettingActivity.this,
                        UIMainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int what, ResponseData data) {
                super.onError(what, data);
                Message msg = Message.obtain();
                msg.what = NET_ERROR;
                if (data != null) {
                    msg.obj = data.getMsg();
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // A failed request posts NET_ERROR with no text, so the generic network message is
                // shown.
                mHandler.sendEmptyMessage(NET_ERROR);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "注册";
    }

    /**
     * The pattern needs exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more.
     * For example, "19912345678" matches and "12345678901" does not. The field is set at
     * construction, before onCreate, so the listeners can use it.
     */
    private String regular = "^(13|14|15|16|17|18|19)\\d{9}$";

    @Override
    protected int getBarViewId() {
        return 0;
    }

}
