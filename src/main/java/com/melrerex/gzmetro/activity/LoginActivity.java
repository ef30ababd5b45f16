/*
 * Runs the sign-in screen, which offers a phone number with an SMS code, a phone number with a
 * password typed on a custom keyboard, or third-party sign-in through a WeChat mini program or
 * Alipay authorization. Each entry button first checks the app-wide privacy consent and then the
 * on-page agreement checkbox before it sends an encrypted request through NoUtils. A successful
 * response stores the user id and token with UserLoginInfoUtil and posts LOGIN_SUCCESS to
 * mHandler. On the main thread, the handler closes any open dialogs and routes by the "Type" extra
 * of the launching intent. Accounts that sign in through a third party for the first time pass
 * through a confirm dialog, which either binds the returned mobile number or asks for another
 * number with an SMS code. A WeChat result is picked up in onResume from the "wx_login_token"
 * preference.
 */
package com.melrerex.gzmetro.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.AuthTask;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.LoginInfo;
import com.melrerex.gzmetro.model.bean.AuthResult;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.DialogFactory;
import com.melrerex.gzmetro.view.widget.DialogKeyBoardWithTextView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the click listeners, the network callbacks and mHandler all
 * share. Because of this, the order of events on the main thread decides which dialog or countdown
 * a field refers to at any moment.
 */
public class LoginActivity extends BaseActivity {

    /**
     * These are the message codes that handleMessage switches on. SDK_AUTH_FLAG (2) must stay
     * different from both of them, or Alipay authorization results would be routed as a login
     * outcome.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_ERROR = -1;
    /**
     * The phone field is shared by the SMS-code mode and the password mode. Both login paths
     * validate it against regular before sending it.
     */
    private EditText mUsername;
    /**
     * This is a TextView rather than an EditText because the custom keyboard attached in onCreate
     * fills it. The login button only checks its text for emptiness. The password that is actually
     * sent is read from the view's tag by getPswByte.
     */
    private TextView mPsw;
    private Button findPsw;
    private Button loginBtn;
    private Button tipsMsg;
    private View rlThreeLogin;

    private EditText ed_code;
    private LinearLayout loginByPassword;
    private RelativeLayout loginByVerifyCode;
    private Button changeLoginChannel;
    private CountdownView countdownView;
    private TextView getVerifyCode;
    /**
     * true means SMS-code mode and false means password mode. The mode toggle sets it, and the
     * login button reads it to choose the field to check and the request to send.
     */
    private boolean loginFlag;
    private TextView tvRegisterTips;

    private EditText mobileEdit; //手机号
    private TextView verifiEdit; //验证码
    private EditText codeEdit;  //验证码输入框

    /**
     * One progress dialog reference is shared by every request. Each onStart overwrites it, so
     * onFinish and onDestroy can only close the most recently shown one.
     */
    private Dialog mProgressDialog;

    private ImageView zfbLogin;
    private ImageView ivWechatLogin;

    /**
     * Holds the confirm dialog that is shown when a third-party account is new. The success branch
     * of the handler cancels it, and onDestroy dismisses it.
     */
    private AlertDialog aDialog;
    private static final int SDK_AUTH_FLAG = 2;

    private CountdownView countdown;
    private AlertDialog exitloginDialog;
    /**
     * This is the countdown inside the "other number" dialog. It is assigned only when that
     * dialog's get-code button is tapped and stays null until then, which is why every stop() call
     * on it is guarded.
     */
    private CountdownView timerCountdown;
    private ImageView cbAgree; //同意
    private TextView tvAgree; //协议
    private LinearLayout llAgree; //整块协议
    /**
     * Mirrors the agreement checkbox on this page. It is separate from MetroApp.hasAgreePrivacy:
     * both must be true before any login or SMS request goes out.
     */
    private boolean isAgree = false; //默认未同意协议

    /**
     * Accepts exactly 11 digits starting with 13 to 19. For example, "13812345678" matches.
     * "12812345678" fails on its prefix, and " 13812345678" fails because the anchors leave no
     * room for spaces.
     */
    private String regular = "^(13|14|15|16|17|18|19)\\d{9}$";

    /**
     * Created by initHandle in onCreate and set to null in onDestroy. The send helpers test it for
     * null to tell whether the activity is still alive.
     */
    private Handler mHandler ;


    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread. Called from
     * onCreate, that is the main thread. From the fallback branch of the send helpers, it is the
     * Looper those helpers just prepared.
     */
    private void initHandle(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // msg.obj is expected to be the server's message string, which the onError
                    // callbacks pass in from ResponseData.getMsg.
                    case LOGIN_ERROR:
                        if (mProgressDialog != null){
                            mProgressDialog.dismiss();
                        }
                        String errorMsg = (String) msg.obj;
                        // A null or empty server message falls back to the generic
                        // login_failure_str text, so the user always sees a toast.
                        if (TextUtils.isEmpty(errorMsg)){
                            errorMsg = MetroApp.getAppInstance().getResources().getString(R.string.login_failure_str);
                            Toast.show(LoginActivity.this, errorMsg);
                        }else {
                            Toast.show(LoginActivity.this, errorMsg);
                        }
                        break;
                    case LOGIN_SUCCESS:
                        work(1011);
                        if (mProgressDialog != null){
                            mProgressDialog.dismiss();
                        }
                        if (aDialog != null){
                            aDialog.cancel();
                        }

                        if (exitloginDialog != null){
                            exitloginDialog.cancel();
                        }

                        // Stops the countdown in the "other number" dialog so it does not keep
                        // ticking after a bind succeeds and the dialog is cancelled.
                        if (timerCountdown != null){
                            timerCountdown.stop();
                        }

                        // Routing depends on the "Type" extra. "scan" returns a result and
                        // finishes immediately. "payway" opens the pay-method screen. Any other
                        // value may open a page from the "URL" extra. If there is no intent at
                        // all, the activity stays open.
                        Intent intent1 = getIntent();
                        if (intent1 != null){
                            String messageType = intent1.getStringExtra("Type");
                            // The "scan" caller gets an intent carrying login=success. The break
                            // then skips the generic setResult below, so this intent is the one
                            // that is delivered.
                            if (CommonUtils.equals(messageType, "scan")){
                                Intent intent = new Intent();
                                intent.putExtra("login", "success");
                                setResult(Code.Result.SUCCESS, intent);
                                finish();
                                break;
                            }else if (CommonUtils.equals(messageType, "payway")){
                                startActivity(new Intent(LoginActivity.this, PaywayManagerActivity.class));
                                finish();
                            }else {
                                String url = intent1.getStringExtra("URL");
                                String title = intent1.getStringExtra("title");
                                int apptype = intent1.getIntExtra("apptype", 1);
                                // The page opens only when a URL was passed and
                                // UserLoginInfoUtil.isLogined() reports a session. apptype
                                // defaults to 1 when the extra is absent.
                                if (!TextUtils.isEmpty(url) && UserLoginInfoUtil.isLogined()){
                                    new BrowserUtil.Builder(LoginActivity.this, url, title).setCheckNet(true).setAppType(apptype).go();
                                }
                            }
                            // The other branches reach this line, so the caller gets 8002 and
                            // the activity finishes on success; "scan" keeps its own result.
                            Intent intent = new Intent();
                            setResult(Code.Result.SUCCESS, intent);
                            finish();
                        }
                        break;

                    // msg.obj is the Map returned by AuthTask.authV2 on the worker thread started
                    // in getAlipayLoginData. The unchecked cast relies on that origin.
                    case SDK_AUTH_FLAG:
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        // Authorization counts as successful only when resultStatus is "9000" and
                        // the result code is "200". Any other pair shows the failure toast.
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”并且提交返回为200则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            //解析user_id与auth_code
                            String[] resultPairs = authResult.getResult().split("&");
                            // The result is an '&'-joined list of key=value pairs. For
                            // "auth_code=A1&user_id=U9", substring(10) strips the 10 characters of
                            // "auth_code=" to give "A1", and substring(8) strips the 8 characters
                            // of "user_id=" to give "U9".
                            int len = resultPairs.length;
                            String user_id = "";
                            String auth_code = "";
                            for (int i = 0; i < len; i++){
                                if (resultPairs[i].contains("user_id")){
                                    user_id = resultPairs[i].substring(8);
                                }
                                if (resultPairs[i].contains("auth_code")){
                                    auth_code = resultPairs[i].substring(10);
                                }
                            }
                            // If either value is missing, handling stops silently, with no toast
                            // and no request.
                            if (TextUtils.isEmpty(auth_code) || TextUtils.isEmpty(user_id)){
                                return;
                            }
                            // The Alipay user_id goes to the server as thirdpay_user_id, and
                            // auth_code goes as auth_code.
                            alipayLogin(user_id, auth_code);
                        } else {
                            // 其他状态值则为授权失败
                            Toast.show(LoginActivity.this, "登录失败");
                        }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and display on non-secure screens while this page is
        // open. It is skipped only when Define.VIRTUAL_PHONE_TEST is set.
        if (!Define.VIRTUAL_PHONE_TEST) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_login);

        // The handler must exist before any listener or callback can post to it, so it is created
        // right after the layout is set.
        initHandle();

        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setStatusBarTextColor(this);

        mUsername = (EditText) findViewById(R.id.et_user_phone);
        mPsw = (TextView) findViewById(R.id.et_psw);
        // 弹出自定义键盘
        DialogKeyBoardWithTextView.addKeyBoardListener(this, mPsw);
        ed_code = (EditText) findViewById(R.id.et_login_pass_code);
        findPsw = (Button) findViewById(R.id.tv_find_psw);
        tipsMsg = (Button) findViewById(R.id.btn_not_receive_msg);
        loginBtn = (Button) findViewById(R.id.btn_login);
        loginByVerifyCode = (RelativeLayout) findViewById(R.id.login_view_code);
        cbAgree = (ImageView) findViewById(R.id.cb_agree);
        tvAgree = (TextView) findViewById(R.id.tv_agreement);
        llAgree = (LinearLayout) findViewById(R.id.ll_agreement);
        // Tapping anywhere on the agreement row toggles the checkbox, the same as tapping the
        // first span of the text.
        llAgree.setOnClickListener(view -> setCheck());
        // The agreement text carries three clickable spans. The first toggles the checkbox, and
        // the other two open AgreementActivity.
        SpannableString sb = new SpannableString(getResources().getString(R.string.login_privacy_agreement));
        // These are character offsets into the login_privacy_agreement string, with one set for
        // Chinese and one for other locales. They must be edited together with that string. If
        // they fall past its end, setSpan throws IndexOutOfBoundsException.
        int indexOne = MetroApp.getAppUtil().isChinese() ? 7 : 9;
        int indexTwo = MetroApp.getAppUtil().isChinese() ? 13 : 40;
        int indexThree = MetroApp.getAppUtil().isChinese() ? 13 : 44;
        int indexFour = MetroApp.getAppUtil().isChinese() ? 19 : 58;
        // The span covering characters 0 to 6 toggles the checkbox. It is drawn grey without an
        // underline, so it reads as plain text.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                setCheck();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设定文本颜色
                ds.setColor(Color.parseColor("#808080"));
                //取消下滑线
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Covers characters 7 to 13 in Chinese or 9 to 40 otherwise. It opens AgreementActivity
        // without asking for a result, so closing that page does not finish this one.
        sb.setSpan(new ClickableSpan() {

            /**
             * 实现该方法决定点击事件后的操作
             * @param widget
             */
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(baseActivity, AgreementActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                //设定文本颜色
                ds.setColor(Color.parseColor("#b7282c"));

                //取消下滑线
                ds.setUnderlineText(false);
            }
        }, indexOne, indexTwo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Covers characters 13 to 19 in Chinese or 44 to 58 otherwise. It opens the same
        // AgreementActivity as the previous span.
        sb.setSpan(new ClickableSpan() {

            /**
             * 实现该方法决定点击事件后的操作
             * @param widget
             */
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(baseActivity, AgreementActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                //设定文本颜色
                ds.setColor(Color.parseColor("#b7282c"));

                //取消下滑线
                ds.setUnderlineText(false);
            }
        }, indexThree, indexFour, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置特殊文本能够点击
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setText(sb);
        tvAgree.setHighlightColor(0); // 取消点击的时候着色
        loginByPassword = (LinearLayout) findViewById(R.id.login_view_psw);
        changeLoginChannel = (Button) findViewById(R.id.login_view_change);
        tvRegisterTips = (TextView) findViewById(R.id.tv_register_tips);
        getVerifyCode = (TextView) findViewById(R.id.tv_login_get_verifi);
        countdownView = (CountdownView) findViewById(R.id.login_timer_countdown);

        zfbLogin = (ImageView) findViewById(R.id.btn_zfb_login);
        ivWechatLogin = (ImageView) findViewById(R.id.btn_wechat_login);
        rlThreeLogin = findViewById(R.id.rl_three_login);

        // The screen starts in SMS-code mode. These settings must match the else-branch of the
        // changeLoginChannel toggle, which restores the same state.
        loginFlag = true;
        countdownView.setVisibility(View.INVISIBLE);
        loginByPassword.setVisibility(View.GONE);
        loginByVerifyCode.setVisibility(View.VISIBLE);
        changeLoginChannel.setText(R.string.loging_by_account);

        findPsw.setVisibility(View.GONE);
        tipsMsg.setVisibility(View.VISIBLE);
        initListener();


        // The third-party login row is hidden for non-Chinese locales. INVISIBLE keeps its space
        // in the layout so the rest of the layout does not shift.
        if (!MetroApp.getAppUtil().isChinese()){
            rlThreeLogin.setVisibility(View.INVISIBLE);
        }else {
            rlThreeLogin.setVisibility(View.VISIBLE);
        }

        // Clears any WeChat result left over from earlier, so the first onResume cannot start a
        // login with a stale token.
        MetroSpUtils.put("wx_login_token", "");

    }

    /**
     * 选择同意协议
     */
    private void setCheck() {
        // A tag of "1" means agreed. A null tag or any other value counts as not agreed and is
        // flipped to agreed, so the first tap always ticks the box.
        if (llAgree.getTag() != null && CommonUtils.equals("1", llAgree.getTag().toString())) {
            isAgree = false;
            llAgree.setTag("0");
        } else {
            isAgree = true;
            llAgree.setTag("1");
        }

        Drawable drawable = isAgree ? getResources().getDrawable(R.drawable.icon_round_check_checked) : getResources().getDrawable(R.drawable.icon_round_check_uncheck);
        cbAgree.setImageDrawable(drawable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request started from showAgreementTips arrives here. If the app-wide consent is
        // still missing, the page closes. Even after agreeing, the user must still tick the
        // on-page checkbox.
        if (requestCode == AgreementActivity.REQUEST_LOGIN) {
            if (!MetroApp.hasAgreePrivacy()) { //没有同意 关闭页面
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored value is a JSON object holding "token" and "sign", which wechatLogin sends to
        // the server.
        String content = MetroSpUtils.getString("wx_login_token", "");
        if (!TextUtils.isEmpty(content)){
            try {
                MLog.i("mlog_gzNetWork", "\n【微信回传】");
                JSONObject jsonObject = new JSONObject(content);
                // getString throws JSONException when either key is missing. The exception is
                // caught and logged, and no login request is sent.
                wechatLogin(jsonObject.getString("token"), jsonObject.getString("sign"));
            } catch (JSONException e) {
                MLog.exception(e);
            }
            // The preference is cleared whether or not parsing succeeded, so the same value is
            // never processed twice on a later resume.
            MetroSpUtils.put("wx_login_token", "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key reports CANCEL to the caller. Returning true consumes the event, so the
            // default back handling does not also run.
            setResult(Code.Result.CANCEL);
            LoginActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initListener(){
        //获取验证码
        getVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-wide consent is checked first, and its dialog offers to open the
                // agreement. The on-page checkbox is checked only after that passes.
                if (!MetroApp.hasAgreePrivacy()) { //没有同意
                    showAgreementTips();
                    return;
                }

                if (!isAgree) { //没有同意
                    shakeAgreement();
                    return;
                }
                // The number is trimmed here before validation and sending, so surrounding spaces
                // are accepted on this path.
                final String loginName = mUsername.getText().toString().trim();
                if (!MetroApp.getAppUtil().isNetworkConnected()){
                    tostDialog(getResources().getString(R.string.contact_dialog_title), getResources().getString(R.string.service_page_network));
                }else {
                    if (TextUtils.isEmpty(loginName)){
                        String cellPhone = MetroApp.getAppInstance().getResources().getString(R.string.common_cellphone);
                        Toast.show(LoginActivity.this, cellPhone);
                    }else if (!loginName.matches(regular)){
                        String loginNameYES = MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone);
                        Toast.show(LoginActivity.this, loginNameYES);
                    }else {
                        // The "regist" SMS type is used for this screen's code login.
                        // countdownView replaces getVerifyCode for the duration of the countdown.
                        sendMsg(loginName, countdownView, getVerifyCode, "regist");
                    }
                }
            }
        });

        //结束
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

            @Override
            public void onEnd(CountdownView cv) {
                // Once the countdown ends, the get-code button reappears so a new code can be
                // requested.
                countdownView.setVisibility(View.INVISIBLE);
                getVerifyCode.setVisibility(View.VISIBLE);
            }
        });

        changeLoginChannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The visibility of the password layout is used as the mode state. Each branch
                // also sets loginFlag so the login button reads the matching field.
                if (loginByPassword.getVisibility() == View.GONE){
                    loginFlag = false;
                    loginByPassword.setVisibility(View.VISIBLE);
                    loginByVerifyCode.setVisibility(View.GONE);
                    findPsw.setVisibility(View.VISIBLE);
                    tipsMsg.setVisibility(View.GONE);
                    changeLoginChannel.setText(R.string.loging_by_code);
                    tvRegisterTips.setVisibility(View.INVISIBLE);
                }else{
                    loginFlag = true;
                    loginByPassword.setVisibility(View.GONE);
                    loginByVerifyCode.setVisibility(View.VISIBLE);
                    findPsw.setVisibility(View.GONE);
                    tipsMsg.setVisibility(View.VISIBLE);
                    changeLoginChannel.setText(R.string.loging_by_account);
                    tvRegisterTips.setVisibility(View.VISIBLE);
                }
            }
        });

        tipsMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showTipsDialog(LoginActivity.this, TipsUtils.getMsgTitle(), TipsUtils.getMsgContent(), null, null, false);
                UMengUtils.onEvent("tips_login_msg_click");
            }
        });

        findPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The find-password button opens RegisterActivity, passing the login_modification
                // text as its "button_name" extra.
                String modificationPsw = MetroApp.getAppInstance().getResources().getString(R.string.login_modification);
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("button_name", modificationPsw);
                startActivity(intent);
            }
        });

        // 登录（验证码或密码）
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.hasAgreePrivacy()) { //没有同意
                    showAgreementTips();
                    return;
                }

                if (!isAgree) { //没有同意
                    shakeAgreement();
                    return;
                }

                if (!MetroApp.getAppUtil().isNetworkConnected()){
                    tostDialog(getResources().getString(R.string.contact_dialog_title), getResources().getString(R.string.service_page_network));
                }else {
                    // Unlike the get-code path, this value is not trimmed. A number with
                    // surrounding spaces fails the regex and shows the format toast.
                    String loginName = mUsername.getText().toString();
                    String loginPsw;
                    String noPsw;
                    // SMS-code mode reads ed_code, and password mode reads mPsw. The empty-field
                    // toast text is chosen to match the mode.
                    if (loginFlag){
                        loginPsw = ed_code.getText().toString();
                        noPsw = MetroApp.getAppInstance().getResources().getString(R.string.login_code_empty);
                    } else {
                        loginPsw = mPsw.getText().toString();
                        noPsw = MetroApp.getAppInstance().getResources().getString(R.string.login_password_empty);
                    }

                    // Checks run in a fixed order: empty phone, then phone format, then empty code
                    // or password. Only the first failure is shown.
                    if (TextUtils.isEmpty(loginName)){
                        String noPhoneAndPsw = MetroApp.getAppInstance().getResources().getString(R.string.cellphone_password_empty);
                        Toast.show(LoginActivity.this, noPhoneAndPsw);

                    } else if (!loginName.matches(regular)){
                        String phoneFormatError = MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone);
                        Toast.show(LoginActivity.this, phoneFormatError);
                    } else if (TextUtils.isEmpty(loginPsw)){
                        Toast.show(LoginActivity.this, noPsw);
                    } else {
                        if (loginFlag){
                            loginLogicCode(loginName, loginPsw);
                        }else {
                            // Only the phone is passed. loginLogicPsw reads the password itself
                            // from mPsw's tag rather than from its text.
                            loginLogicPsw(loginName);
                        }
                    }
                }
            }
        });

        //支付宝登录
        zfbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MetroApp.hasAgreePrivacy()) { //没有同意
                    showAgreementTips();
                    return;
                }

                if (!isAgree) { //没有同意
                    shakeAgreement();
                    return;
                }

                // The network check happens before the authorization data is fetched. Without a
                // connection, an info dialog is shown instead.
                if (!MetroApp.getAppUtil().isNetworkConnected()){
                    tostDialog(getResources().getString(R.string.contact_dialog_title), getResources().getString(R.string.service_page_network));
                }else {
                    //授权登录
                    getAlipayLoginData();
                }
            }
        });

        ivWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MetroApp.hasAgreePrivacy()) { //没有同意
                    showAgreementTips();
                    return;
                }

                if (!isAgree) { //没有同意
                    shakeAgreement();
                    return;
                }

                // The WeChat path is gated on VirtualNativeUtils.isWeChatAppInstalled rather than
                // on network state. If WeChat is absent, only a toast is shown.
                if (VirtualNativeUtils.isWeChatAppInstalled(LoginActivity.this)){
                    //授权登录
                    getWechatLoginData();
                }else {
                    Toast.show(LoginActivity.this, "请先安装微信");
                }
            }
        });
    }

    /**
     * 显示同意协议提示
     */
    private void showAgreementTips() {
        // The dialog cannot be dismissed by tapping outside it. OK opens AgreementActivity for
        // REQUEST_LOGIN, which onActivityResult checks. Cancel closes the login page.
        new DialogUtils.Builder(this)
                .setContent(getResources().getString(R.string.agreement_dialog_content1))
                .setShowNoBtn(true)
                .setOkStr(getResources().getString(R.string.agreement_dialog_button1))
                .setNoStr(getResources().getString(R.string.agreement_dialog_cancel1))
                .setOkClickListener(view -> startActivityForResult(new Intent(this, AgreementActivity.class), AgreementActivity.REQUEST_LOGIN))
                .setOutsideCancel(false)
                .setNoClickListener(view -> {
                    finish();
                })
                .create();
    }

    /**
     * 摇摆动画
     */
    private void shakeAgreement() {
        // Slides the agreement row horizontally from 0 to 30, then to -30, and back to 0 pixels
        // within 250 ms, drawing attention to the unticked box alongside the toast.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llAgree, "translationX", 0f, 30f, -30f, 0f);
        animator.setDuration(250);
        animator.start();
        Toast.show(baseActivity, R.string.login_please_check_agreement);
    }

    private void tostDialog(String title, String desc){
        DialogUtils.showTipsDialog(LoginActivity.this, title, desc);
    }
    //验证码登录
    private void loginLogicCode(String phone, String psw){

        // Sends the mobile number and the SMS code as "mobile" and "smscode" in an encrypted
        // request tagged with biz type MetroUser and seed id loginByMessage.
        String urlLogin = ApiService.URL_LOGIN_BY_CODE;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("mobile", phone);
        mParams.put("smscode", psw);

        new NoUtils.Builder().setBizType("MetroUser").setSeedId("loginByMessage").setEncrypt(true).send(urlLogin, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The user id and token are saved before LOGIN_SUCCESS is posted, so the session
                // already exists when the handler routes.
                LoginInfo info = JSONUtil.toBean(response, LoginInfo.class);
                UserLoginInfoUtil.saveUserInfo(info.getUserid(), info.getToken());

                sendLoginEmptyMessage(LOGIN_SUCCESS);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // The progress dialog is closed when the request finishes, whatever its outcome.
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * If onDestroy has already nulled mHandler, this prepares a Looper on the calling thread,
     * builds a new handler there, posts the message and then blocks in Looper.loop until that
     * Looper quits. If the calling thread already has a Looper, the message is dropped.
     */
    private void sendLoginEmptyMessage(int msg){
        if (mHandler == null){
            // Looper.prepare throws if the thread already has a Looper, so a thread that already
            // has one, including the main thread after onDestroy, cannot take the branch below and
            // returns here.
            if (Looper.myLooper() != null){
                return;
            }
            Looper.prepare();//创建
            initHandle();
            mHandler.sendEmptyMessage(msg);
            Looper.loop();//循环消息队列
        }else {
            mHandler.sendEmptyMessage(msg);
        }
    }

    /**
     * Follows the same null-handler rule as sendLoginEmptyMessage but posts a full Message. The
     * onError callbacks use it for LOGIN_ERROR, and the Alipay worker thread uses it for
     * SDK_AUTH_FLAG.
     */
    private void sendLoginMessage(Message msg){
        if (mHandler == null){
            if (Looper.myLooper() != null){
                return;
            }
            Looper.prepare();//创建
            initHandle();
            mHandler.sendMessage(msg);
            // Calling quitSafely before loop() makes the loop deliver the messages already due,
            // including the one just sent, and then return, so the calling thread is not held in
            // loop().
            Looper.myLooper().quitSafely();
            Looper.loop();//循环消息队列
        }else {
            mHandler.sendMessage(msg);
        }
    }


    //****************************微信登录操作 开始*****************************
    /**
     * 第一步：获取appid 等信息并拉起小程序
     */
    private void getWechatLoginData() {
        // Step one sends an empty body and expects "wxappid", "username" and "data" in the
        // response. These become the app id, the mini program name and the launch path.
        String urlLogin = ApiService.URL_WECHAT_GETAUTH;

        new NoUtils.Builder().send(urlLogin, "", new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String wxappid = jsonObject.getString("wxappid");
                    // The WeChat support is initialised through MetroApp before the IWXAPI
                    // instance is created with the app id taken from the response.
                    MetroApp.getAppUtil().initWechat();
                    IWXAPI api = WXAPIFactory.createWXAPI(MetroApp.getAppInstance(), wxappid);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = jsonObject.getString("username");
                    req.path = jsonObject.getString("data");
                    // In the WeChat SDK, type 0 is the release mini program and type 2 is the
                    // preview one. The choice follows ApiService.IS_SERVICE_HOME().
                    req.miniprogramType = ApiService.IS_SERVICE_HOME() ? 0 : 2;
                    api.sendReq(req);
                } catch (Exception e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * 第二步：微信登录回调后调用接口
     * @param token
     * @param sign
     */
    private void wechatLogin(String token, String sign) {
        // The token from the WeChat callback is sent as "auth_code" together with its sign, in an
        // encrypted request.
        String urlLogin = ApiService.URL_WECHAT_LOGIN;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("auth_code", token);
        mParams.put("sign", sign);

        new NoUtils.Builder().setEncrypt(true).send(urlLogin, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "isfirstauth" is missing, so such a response takes the
                    // direct login path. Any non-zero value leads to the bind confirmation.
                    int isFirst = jsonObject.optInt("isfirstauth");
                    if (isFirst == 0){
                        UserLoginInfoUtil.saveUserInfo(jsonObject.optString("userid"), jsonObject.optString("token"));
                        sendLoginEmptyMessage(LOGIN_SUCCESS);
                    }else {
                        String thirdpay_user_id= jsonObject.optString("thirdpay_user_id");
                        String mobile = jsonObject.optString("mobile");
                        // The middle four digits of the mobile are masked, so "13812345678" is
                        // shown as "138****5678". Strings that do not contain the 3+4+4 digit
                        // pattern are shown unchanged.
                        String message = "是否确认使用:\n" + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") + "\n作为注册登录手机号码";
                        aDialog = new DialogUtils.Builder(LoginActivity.this)
                                .setContent(message)
                                .setTitle("快捷方式登录")
                                .setShowNoBtn(true)
                                .setNoStr("其他号码")
                                .setOkStr("是")
                                .setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirming binds the returned mobile without an SMS
                                        // code. The empty smsCode keeps "smscode" out of the bind
                                        // request. The WeChat token serves as auth_code.
                                        bindWechatLogin("", thirdpay_user_id, mobile, token);
                                    }
                                })
                                .setNoClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The "other number" choice needs the third-party id from
                                        // the response. If it is empty, the dialog button does
                                        // nothing.
                                        if (TextUtils.isEmpty(thirdpay_user_id)){
                                            return;
                                        }
                                        getElseMolileData(thirdpay_user_id, token,Channel.微信);
                                    }
                                })
                                .create();
                    }
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                // Server-side errors become a LOGIN_ERROR message carrying the server's text. The
                // handler dismisses the progress dialog and shows the text as a toast.
                Message msg = Message.obtain();
                msg.what = LOGIN_ERROR;
                msg.obj = responseData.getMsg();
                sendLoginMessage(msg);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // Transport failures are shown as a toast through the application context, using
                // the message that NoUtils.getErrorMsg extracts.
                Toast.show(MetroApp.getAppInstance(), NoUtils.getErrorMsg(response));
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * 绑定微信与手机号登录
     * @param smsCode
     * @param thirdpay_user_id
     * @param mobile
     * @param auth_code
     */
    private void bindWechatLogin(String smsCode, String thirdpay_user_id, String mobile, String auth_code) {
        // Both bind routes use this method: the confirm dialog passes an empty smsCode, and the
        // "other number" dialog passes the code the user typed. "smscode" is added only in the
        // second case.
        String urlLogin = ApiService.URL_WECHAT_BIND;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("thirdpay_user_id", thirdpay_user_id);
        mParams.put("auth_code", auth_code);
        mParams.put("mobile", mobile);
        if (!TextUtils.isEmpty(smsCode)){
            mParams.put("smscode", smsCode);
        }

        new NoUtils.Builder().setEncrypt(true).send(urlLogin, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On a successful bind, the response's user id and token are saved and
                    // LOGIN_SUCCESS is posted, the same as a direct login.
                    UserLoginInfoUtil.saveUserInfo(jsonObject.optString("userid"), jsonObject.optString("token"));
                    sendLoginEmptyMessage(LOGIN_SUCCESS);
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                Message msg = Message.obtain();
                msg.what = LOGIN_ERROR;
                msg.obj = responseData.getMsg();
                sendLoginMessage(msg);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Toast.show(MetroApp.getAppInstance(), NoUtils.getErrorMsg(response));
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * 模拟微信登录信息
     */
    private void wxLoginTest() {
        try {
            JSONObject jsonObject = new JSONObject("{\"data\":\"pages/login/index?app_id=YOUR_WECHAT_APP_ID&city_code=440100&sign_type=sha1withrsa&timestamp=1555918560&ykt_id=10000173&sign=ktoTOZ99AHXFSwsmwfTHRqgV6InXziSGWrKkc5uBFoLNHbmG7abqhg3zVKgqM0YIIvCCbPVHFrMF2H4PPQC/kgvfj4LUBudDRXBsGzfIjOZadpd/1ICY6QwrF3sAQF/XVVNFBNPxmsmOmI4IhVLno1dHba7IFVMNvW2CbJeTpmU=\",\"username\":\"YOUR_MINI_PROGRAM_ID\",\"wxappid\":\"YOUR_WECHAT_OPEN_APP_ID\"}");

            MetroApp.getAppUtil().initWechat();
            IWXAPI api = WXAPIFactory.createWXAPI(MetroApp.getAppInstance(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = jsonObject.getString("username");
            req.path = jsonObject.getString("data");//路径
            req.miniprogramType = 2;
            api.sendReq(req);
        } catch (JSONException e) {
            MLog.exception(e);
        }
    }

    //****************************微信登录操作 结束*****************************


    //****************************支付宝登录操作 开始*****************************
    private void alipayLogin(String thirdpay_user_id, String auth_code) {
        // Sends the auth_code and user_id parsed from the Alipay result in handleMessage, in an
        // encrypted request. This request's builder also calls setToastError(false).
        String urlLogin = ApiService.URL_ALIPAY_LOGIN;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("auth_code", auth_code);
        mParams.put("thirdpay_user_id", thirdpay_user_id);

        new NoUtils.Builder().setToastError(false).setEncrypt(true).send(urlLogin, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String userid = jsonObject.optString("userid");
                    String token = jsonObject.optString("token");

                    // Same rule as the WeChat path: a missing or zero "isfirstauth" logs in
                    // directly, and anything else asks the user to confirm or replace the mobile
                    // number.
                    int isFirst = jsonObject.optInt("isfirstauth");
                    if (isFirst == 0){
                        UserLoginInfoUtil.saveUserInfo(userid, token);
                        sendLoginEmptyMessage(LOGIN_SUCCESS);
                    }else {
                        String mobile = jsonObject.optString("mobile");
                        String thirdpay_user_id = jsonObject.optString("thirdpay_user_id");
                        String message = "是否确认使用:\n" + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") + "\n作为注册登录手机号码";
                        aDialog = new DialogUtils.Builder(LoginActivity.this)
                                .setContent(message)
                                .setTitle("快捷方式登录")
                                .setShowNoBtn(true)
                                .setNoStr("其他号码")
                                .setOkStr("是")
                                .setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The bind uses the auth_code parsed from the Alipay
                                        // result, captured from this method's parameter, together
                                        // with the thirdpay_user_id that the server returned.
                                        bindAlipayLogin("", thirdpay_user_id, mobile, auth_code);
                                    }
                                })
                                .setNoClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (TextUtils.isEmpty(thirdpay_user_id)){
                                            return;
                                        }
                                        getElseMolileData(thirdpay_user_id, auth_code,Channel.支付宝);
                                    }
                                })
                                .create();
                    }
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                Message msg = Message.obtain();
                msg.what = LOGIN_ERROR;
                msg.obj = responseData.getMsg();
                sendLoginMessage(msg);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Toast.show(MetroApp.getAppInstance(), NoUtils.getErrorMsg(response));
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * 第一步：获取支付宝登录授权信息
     */
    private void getAlipayLoginData() {
        // Requests authorization info with authtype "1". The raw response string is passed
        // unchanged to AuthTask.authV2 as its auth info.
        String urlCharge = ApiService.URL_ALIPAY_GETAUTH;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("authtype", "1");

        new NoUtils.Builder().send(urlCharge, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, "", false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // authV2 waits for the user to finish authorization, so it runs on a new thread.
                // Its result map travels back as an SDK_AUTH_FLAG message.
                final Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        AuthTask authTask = new AuthTask(LoginActivity.this);
                        // The second argument true asks the SDK to show its own loading indicator
                        // while authorization runs.
                        Map<String, String> result = authTask.authV2(response, true);
                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        // While the activity is alive, mHandler is non-null and this message lands
                        // on the main thread's queue. After onDestroy, the worker thread takes the
                        // Looper fallback in sendLoginMessage.
                        sendLoginMessage(msg);
                    }
                };

                // 在子线程中发起授权
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // This dialog closes when the auth-info request finishes, before the Alipay
                // authorization on the worker thread has completed.
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 绑定支付宝与手机号登录
     * @param smsCode
     * @param thirdpay_user_id
     * @param mobile
     * @param auth_code
     */
    private void bindAlipayLogin(String smsCode, String thirdpay_user_id, String mobile, String auth_code) {
        // Mirrors bindWechatLogin but calls the Alipay bind endpoint. "smscode" is included only
        // when the "other number" dialog supplied one.
        String urlLogin = ApiService.URL_ALIPAY_BIND;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("thirdpay_user_id", thirdpay_user_id);
        mParams.put("auth_code", auth_code);
        mParams.put("mobile", mobile);
        if (!TextUtils.isEmpty(smsCode)){
            mParams.put("smscode", smsCode);
        }

        new NoUtils.Builder().setEncrypt(true).send(urlLogin, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    UserLoginInfoUtil.saveUserInfo(jsonObject.optString("userid"), jsonObject.optString("token"));
                    sendLoginEmptyMessage(LOGIN_SUCCESS);
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                Message msg = Message.obtain();
                msg.what = LOGIN_ERROR;
                msg.obj = responseData.getMsg();
                sendLoginMessage(msg);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Toast.show(MetroApp.getAppInstance(), NoUtils.getErrorMsg(response));
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
            }
        });
    }
    //****************************支付宝登录操作 结束*****************************


    //发送短信验证码
    private void sendMsg(String loginName, final CountdownView timerCountdownView, final View bt, String type){
        // Sends an SMS code request. type is "regist" from the main screen or "confirm_reg_" plus
        // the channel code from the "other number" dialog.
        String urlCharge = ApiService.URL_SEND_VERIFI_CODE;
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("mobile", loginName);
        mParams.put("smstype", type);

        new NoUtils.Builder().setBizType("MetroMessage").setSeedId("send").setEncrypt(true).send(urlCharge, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, getResources().getString(R.string.login_message_send), false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // On success, the countdown replaces the button that requested the code and runs
                // for 60 * 1000 = 60000 ms. A failed request leaves the button visible so the user
                // can retry.
                timerCountdownView.setVisibility(View.VISIBLE);
                bt.setVisibility(View.INVISIBLE);
                timerCountdownView.start(60 * 1000);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.cancel();
                }
            }
        });

    }

    /**
     * Opens the dialog for binding a different mobile number to a third-party account. Its three
     * listeners handle confirm, cancel and get-code, and they read the dialog's views from tags on
     * the clicked view.
     */
    public void getElseMolileData(String thirdpay_user_id, String auth_code, Channel channelType) {
        exitloginDialog = DialogFactory.exitloginDialog(LoginActivity.this, "更换号码", mobileEdit, codeEdit, countdown, "确定",
                new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button carries the dialog's phone and code EditTexts as tags
                        // under R.id.login_phone and R.id.login_code.
                        EditText phone = (EditText) v.getTag(R.id.login_phone);
                        EditText code = (EditText) v.getTag(R.id.login_code);
                        String mobile = phone.getText().toString().trim();
                        String smsCode = code.getText().toString().trim();
                        // Checks run in order: network, then empty phone, then phone format, then
                        // empty code. The first failure shows a message and stops.
                        if (!MetroApp.getAppUtil().isNetworkConnected()){
                            tostDialog(getResources().getString(R.string.contact_dialog_title), getResources().getString(R.string.service_page_network));
                            return;
                        }
                        if (TextUtils.isEmpty(mobile)){
                            String cellPhone = MetroApp.getAppInstance().getResources().getString(R.string.common_cellphone);
                            Toast.show(LoginActivity.this, cellPhone);
                            return;
                        }else if (!mobile.matches(regular)){
                            String loginNameYES = MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone);
                            Toast.show(LoginActivity.this, loginNameYES);
                            return;
                        }
                        if (TextUtils.isEmpty(smsCode)){
                            String verificationCode = MetroApp.getAppInstance().getResources().getString(R.string.common_import_verification);
                            Toast.show(LoginActivity.this, verificationCode);
                            return;
                        }
                        // The channel chosen when the dialog opened decides which bind endpoint
                        // receives the typed number and code.
                        switch (channelType) {
                            case 微信:
                                bindWechatLogin(smsCode, thirdpay_user_id, mobile, auth_code);
                                break;
                            case 支付宝:
                                bindAlipayLogin(smsCode, thirdpay_user_id, mobile, auth_code);
                                break;
                            default:
                        }
                    }
                }, new DialogFactory.OnBtnCancleListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling hides the keyboard and stops the dialog's countdown before
                        // closing the dialog.
                        hideSoftInputFromWindow(v);
                        if (timerCountdown != null) {
                            timerCountdown.stop();
                        }
                        exitloginDialog.cancel();

                    }
                }, new DialogFactory.OnBtnCodeListener() {
                    @Override
                    public void onClick(View v) {
                        EditText phone = (EditText) v.getTag(R.id.login_phone);
                        // The get-code button exposes the dialog's countdown under this tag.
                        // Storing it in timerCountdown lets cancel, success and onDestroy stop it.
                        timerCountdown = (CountdownView) v.getTag(R.id.login_timer_Countdown);

                        String mobile = phone.getText().toString().trim();
                        if (!MetroApp.getAppUtil().isNetworkConnected()) {
                            tostDialog(getResources().getString(R.string.contact_dialog_title), getResources().getString(R.string.service_page_network));
                            return;
                        }
                        if (TextUtils.isEmpty(mobile)) {
                            String cellPhone = MetroApp.getAppInstance().getResources().getString(R.string.common_cellphone);
                            Toast.show(LoginActivity.this, cellPhone);
                            return;
                        } else if (!mobile.matches(regular)) {
                            String loginNameYES = MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone);
                            Toast.show(LoginActivity.this, loginNameYES);
                            return;
                        }
                        // The SMS type joins "confirm_reg_" with the channel's code, so each
                        // channel sends its own type. The clicked button is hidden while the
                        // countdown runs.
                        String seek = "confirm_reg_" + channelType.getCode();
                        sendMsg(mobile, timerCountdown, v, seek);
                    }
                });
    }

    /**
     * Closes the soft keyboard for the window of the given view. The flag 0 sets no extra hiding
     * conditions.
     */
    public void hideSoftInputFromWindow(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    //将密码控件tag中保存的字节块拼接为字节数组
    public static byte[] getPswByte(TextView view){
        // The tag must hold an ArrayList of byte arrays. The chunks are concatenated in list
        // order, so {0x31} followed by {0x32, 0x33} yields {0x31, 0x32, 0x33}.
        ArrayList<byte[]> charList = (ArrayList<byte[]>) view.getTag();
        int len = 0;
        for(int i = 0; i < charList.size(); i ++){
            len += charList.get(i).length;
        }
        ArrayList<Byte> charther = new ArrayList<Byte>();

        for(int i = 0; i < charList.size(); i ++){
            byte[] tnt = charList.get(i);
            for (byte item : tnt) {
                charther.add(item);
            }
        }
        // The collected boxed bytes are copied into a primitive array of the same size, one
        // element at a time.
        byte[] mmercyTmp = new byte[charther.size()];
        for(int j = 0; j < charther.size() ; j ++){
            mmercyTmp[j] = charther.get(j);
        }
        return mmercyTmp;
    }


    //密码登录
    private void loginLogicPsw(String phone){

        // Sends the phone as "loginname" with the hashed password, tagged with biz type MetroUser
        // and seed id loginByPsw.
        String urlLogin = ApiService.URL_LOGIN;

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("loginname", phone);
        // The password bytes come from mPsw's tag rather than its displayed text. They are hashed
        // by UserLoginInfoUtil.getSHA256Str before they are added to the request.
        String sha256_psw = UserLoginInfoUtil.getSHA256Str(getPswByte(mPsw));
        mParams.put("password", sha256_psw);

        new NoUtils.Builder().setBizType("MetroUser").setSeedId("loginByPsw").setEncrypt(true).send(urlLogin, mParams, new MetroNoResponseListener<JSONObject>(){
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgress(LoginActivity.this, loging, false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                LoginInfo info = JSONUtil.toBean(response, LoginInfo.class);
                UserLoginInfoUtil.saveUserInfo(info.getUserid(), info.getToken());
                sendLoginEmptyMessage(LOGIN_SUCCESS);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        // Pending toasts are cancelled when the page leaves the foreground, so they do not linger
        // over the next screen.
        Toast.cancleToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops both countdowns and closes the progress and confirm dialogs before the handler is
        // cleared.
        if (countdownView != null){
            //结束倒计时
            countdownView.stop();
        }

        if (timerCountdown != null){
            timerCountdown.stop();
        }


        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }

        if (aDialog != null){
            aDialog.dismiss();
        }

        // Clears pending messages so nothing from this activity runs after destroy. Once mHandler
        // is null, later callbacks on a thread with a Looper are dropped by sendLoginEmptyMessage
        // and sendLoginMessage, and other threads take their Looper.prepare branch.
        if (mHandler != null){
            mHandler.removeMessages(LOGIN_ERROR);
            mHandler.removeMessages(LOGIN_SUCCESS);
            mHandler.removeMessages(SDK_AUTH_FLAG);
            mHandler = null;
        }

        Toast.cancleToast();
        super.onDestroy();
    }
}
