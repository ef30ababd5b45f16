/*
 * Runs the app's real-name verification flow. It builds the verification picker view, which only
 * starts a route once the agreement box is ticked. The three routes are an Alipay authorization
 * run on a worker thread, a WeChat mini program launch, and a GonganAuthActivity screen started
 * for a result. Alipay and WeChat codes end in weakAuth: Alipay goes through a confirmation dialog
 * first, or through cancelAuth when a stored flag asks for it. Outcomes are posted as Event
 * objects on the EventBus. The toAlipay, toWechat and toGongan flags record which outside app was
 * opened, and the static onResume lets onResumeLocal finish the WeChat route and warn about an
 * unanswered Alipay run.
 */
package com.melrerex.gzmetro.module.Auth;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.bean.AuthResult;
import com.melrerex.gzmetro.module.Auth.activity.GonganAuthActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
    /**
     * Message code that tags Alipay results sent from the worker thread to mHandler; handleMessage
     * reacts to no other value.
     */
    public static final int SDK_AUTH_FLAG = 2;
    /**
     * Static, so all instances share it; each constructor call overwrites it, and every toast,
     * dialog and intent in the class uses whichever activity was passed last.
     */
    static Activity mActivity;
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile AuthManager instance;
    /**
     * Rebind dialog opened by showCheckAuth, kept so the rebind request's success callback can
     * close it.
     */
    AlertDialog checkDialog;
    /**
     * Picker dialog from showIdentifyDialog; authSuccess and the skip button both dismiss it.
     */
    private AlertDialog dialog;
    private String applicationid;
    /**
     * Shared by the request methods; each onStart replaces it and the matching onFinish closes it.
     */
    private Dialog mProgressDialog;
    /**
     * Set while the matching outside app may still be in front; onResumeLocal reads and clears
     * these flags.
     */
    private boolean toAlipay;
    private boolean toWechat;
    private boolean toGongan;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the AuthManager; the Alipay worker thread posts its result here so that dialogs and
     * toasts run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Only the pair of status 9000 and result code 200 counts as success; any
                    // other pair falls to the failure toast below.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        // 从授权结果中取出 user_id 与 auth_code
                        String[] split = authResult.getResult().split("&");
                        int length = split.length;
                        String userId = "";
                        String userAuthCode = "";
                        // Each pair split on & is matched by substring and its key with the '=' is
                        // cut off: 'user_id=' is 8 characters and 'auth_code=' is 10, so
                        // 'user_id=42&auth_code=ab1' gives userId '42' and userAuthCode 'ab1'. If
                        // a key appears twice, the later pair wins.
                        for (int i = 0; i < length; i++) {
                            if (split[i].contains("user_id")) {
                                userId = split[i].substring(8);
                            }
                            if (split[i].contains("auth_code")) {
                                userAuthCode = split[i].substring(10);
                            }
                        }
                        // Without both values nothing is sent and toAlipay stays true, so the next
                        // resume still shows the Alipay warning.
                        if (TextUtils.isEmpty(userAuthCode) || TextUtils.isEmpty(userId)) {
                            return;
                        }

                        // Clearing the flag here suppresses the delayed warning in onResumeLocal,
                        // which re-reads it when it fires.
                        toAlipay = false;
                        // A true AUTH_FLAG_DELETE preference turns this run into cancelling the
                        // existing binding; otherwise the code goes to the confirmation step. Type
                        // '1' is Alipay, per the method docs below.
                        if (OnWorkSpUtils.getBoolean("AUTH_FLAG_DELETE", false)) {
                            cancelAuth("1", userAuthCode);
                        } else {
                            checkInformation("1", userAuthCode);
                        }


                    } else {
                        // 其他状态值则为授权失败
                        Toast.show(mActivity, "认证失败");
                    }
                    break;
                }
            }
        }
    };


    /**
     * Only stores the activity in the static field; getInstance and newInstance also register the
     * result as the shared instance.
     */
    public AuthManager(Activity activity) {
        mActivity = activity;
    }


    /**
     * First step of an Alipay binding. It asks the server for the real name and ID number tied to
     * the code and shows them in a confirm dialog. Only that dialog's OK button calls weakAuth,
     * with the same type and code.
     */
    private void checkInformation(String authType, String authToken) {
        String url = ApiService.URL_U_FACE_WEAK_MESSAGE;
        Map<String, String> maps = new HashMap<>();
        maps.put("userid", UserLoginInfoUtil.getUserId());
        maps.put("authType", authType);
        maps.put("authCode", authToken);
        // Error toasts are switched off on the builder, so onError below decides what the user
        // sees.
        new NoUtils.Builder().setToastError(false).send(url, maps, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                mProgressDialog = DialogUtils.showProgressDialog(mActivity, "", false);
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                JSONObject response;
                // If the reply is not JSON, the trace is printed and no dialog appears, so the
                // flow stops silently here.
                try {
                    response = new JSONObject(result);
                    // optString yields an empty string for a missing field, so the dialog still
                    // opens with a blank name or number.
                    String name = response.optString("name");
                    String idNum = response.optString("idNum");
                    new DialogUtils.Builder(mActivity)
                            .setTitle("温馨提示")
                            .setShowNoBtn(true)
                            .setContent("您是否使用以下实名信息进行绑定？\n\n姓名：" + name + "\n\n身份证号：" + idNum)
                            .setOkClickListener(view -> weakAuth(authType, authToken)
                            ).create();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int what, ResponseData errorData) {
                super.onError(what, errorData);
                // The rebind dialog opens only when IS_CHANGE_AUTH_STATUS_MODE is on and the real
                // name is already bound; every other error is just toasted.
                if (Define.IS_CHANGE_AUTH_STATUS_MODE && "REAL_NAME_HAS_BEEN_BOUND".equals(errorData.getCode())) {
                    showCheckAuth(errorData.getMsg());
                } else {
                    Toast.show(mActivity, errorData.getMsg());
                }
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
     * 实名信息已被绑定时弹出校验窗口，确认后重新绑定
     */
    private void showCheckAuth(String message) {
        // The dialog hands back the text the user typed, which is sent as the phone parameter of
        // the rebind request together with the logged-in user id.
        checkDialog = DialogUtils.showAuthCheck(mActivity, message, (view, editToString) -> {
            Map<String, String> maps = new HashMap<>();
            maps.put("userid", UserLoginInfoUtil.getUserId());
            maps.put("phone", editToString);
            new NoUtils.Builder().send(ApiService.URL_U_FACE_AUTH_REBIND, maps, new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    // Progress is shown only when the activity is a BaseActivity; other activities
                    // get no indicator, and onFinish mirrors the same check.
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).openProgress("");
                    }
                }

                @Override
                public void onSucceed(int what, String result) {
                    super.onSucceed(what, result);
                    // A successful rebind closes the dialog and posts the same WEAK_AUTH/SUCCESS
                    // event as a normal binding, then authSuccess closes the picker.
                    checkDialog.dismiss();
                    EventBus.getDefault().post(new Event(Event.WEAK_AUTH, Event.SUCCESS));
                    authSuccess();
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).closeProgress();
                    }
                }
            });

        });
    }


    /**
     * Lazy creation with double-checked locking. The activity is used only on the first call;
     * later calls return the existing instance and leave mActivity as it was, while newInstance
     * replaces both.
     */
    public static AuthManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager(activity);
                }
            }
        }
        return instance;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    /**
     * Replaces the shared instance unconditionally, which resets every flag and dialog field and
     * repoints mActivity.
     */
    public static AuthManager newInstance(Activity activity) {
        instance = new AuthManager(activity);
        return instance;
    }


    /**
     * Static entry point for resume handling; it does nothing while no instance has been created
     * through getInstance or newInstance.
     */
    public static void onResume() {
        MLog.i("gznet", "【页面返回1】");
        if (null == instance) {
            return;
        }
        instance.onResumeLocal();
    }

    private void onResumeLocal() {
        // A still-set toAlipay on resume means no usable code has arrived yet. The flag is read
        // again after 2000 ms, so a result landing within that window cancels the toast.
        if (toAlipay) {
            new Handler().postDelayed(() -> mActivity.runOnUiThread(() -> {
                if (toAlipay) {
                    Toast.show(mActivity, "使用支付宝进行实名认证失败，请关闭支付宝APP后再进行认证");
                }
            }), 2000);
        }
        // The stored value is read and discarded; the only effect is clearing toGongan.
        if (toGongan) {
            MetroSpUtils.getString("wx_login_token", "");
            toGongan = false;
        }
        // The WeChat reply is read from the wx_login_token preference as JSON with token and sign
        // fields. While it is empty, toWechat stays set and the check repeats on every later
        // resume.
        if (toWechat) {
            String data = MetroSpUtils.getString("wx_login_token", "");
            MLog.i("mlog_gzNetWork", "\n【微信回传】" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    MLog.i("mlog_gzNetWork", "\n【微信回传】" + data);
                    JSONObject dataObject = new JSONObject(data);
                    String token = dataObject.getString("token");
                    // getString throws when sign is missing, which skips weakAuth and lands in the
                    // catch.
                    dataObject.getString("sign");
                    // Unlike the Alipay route, WeChat binds directly, with no confirmation dialog
                    // and no AUTH_FLAG_DELETE check.
                    weakAuth(WECHART, token);
                } catch (JSONException e) {
                    MLog.exception(e);
                }
                // The stored token and the flag are cleared whether or not parsing worked, so the
                // same token is never submitted twice.
                MetroSpUtils.put("wx_login_token", "");
                toWechat = false;
            }
        }
    }

    /**
     * Auth type sent for WeChat; Alipay passes the literal '1'.
     */
    private final static String WECHART = "2";

    /**
     * 取消已有认证
     *
     * @param authType  认证类型 1:支付宝 2:微信
     * @param authToken 认证token
     */
    private void cancelAuth(String authType, String authToken) {
        // Sends the code with the taskid kept in the CANCEL_TASK_ID preference, or an empty string
        // when none is stored. Success posts WEAK_AUTH_SUCCESS carrying the raw server reply.
        // Every failure toasts the message and posts WEAK_AUTH_FAIL, with data
        // 'CANCEL_TASK_ID_OVERDUE' for that error code and FAIL otherwise, so subscribers can tell
        // an expired task apart.
        String url = ApiService.URL_U_CANCEL_AUTH;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("authType", authType);
        params.put("authToken", authToken);
        params.put("taskid", OnWorkSpUtils.getString("CANCEL_TASK_ID", ""));
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {


            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                EventBus.getDefault().post(new Event(Event.WEAK_AUTH_SUCCESS, result));
            }

            @Override
            public void onError(int what, ResponseData errorData) {
                super.onError(what, errorData);
                if ("CANCEL_TASK_ID_OVERDUE".equals(errorData.getCode())) {
                    Toast.show(mActivity, errorData.getMsg());
                    EventBus.getDefault().post(new Event(Event.WEAK_AUTH_FAIL, "CANCEL_TASK_ID_OVERDUE"));
                } else {
                    Toast.show(mActivity, errorData.getMsg());
                    EventBus.getDefault().post(new Event(Event.WEAK_AUTH_FAIL, Event.FAIL));
                }

            }
        });
    }


    /**
     * 调接口关联
     *
     * @param authType  认证类型 1:支付宝 2:微信
     * @param authToken 认证token
     */
    private void weakAuth(String authType, String authToken) {
        // Final binding call, reached from the Alipay confirm dialog and the WeChat resume path;
        // the code is sent as authCode here, but as authToken in cancelAuth.
        String url = ApiService.URL_U_FACE_WEAK_AUTH;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("authType", authType);
        params.put("authCode", authToken);
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {


            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                EventBus.getDefault().post(new Event(Event.WEAK_AUTH, Event.SUCCESS));
                authSuccess();
            }

            @Override
            public void onError(int what, ResponseData errorData) {
                super.onError(what, errorData);
                if (Define.IS_CHANGE_AUTH_STATUS_MODE && "REAL_NAME_HAS_BEEN_BOUND".equals(errorData.getCode())) {
                    showCheckAuth(errorData.getMsg());
                } else {
                    Toast.show(mActivity, errorData.getMsg());
                }
                // WEAK_AUTH/FAIL is posted for every error, even when the rebind dialog was just
                // opened; a later successful rebind then posts WEAK_AUTH/SUCCESS.
                EventBus.getDefault().post(new Event(Event.WEAK_AUTH, Event.FAIL));
            }
        });
    }


    public void authAlipay() {
        // Without a network connection no dialog opens and a toast explains why.
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            Toast.show(mActivity, R.string.service_page_network);
            return;
        }
        DialogUtils.Builder builder = new DialogUtils.Builder(mActivity)
                .setContent("您将前往\"支付宝\"APP完成操作。")
                .setShowNoBtn(true)
                .setNoStr("我再想想")
                .setOkClickListener(view -> {
                    // The request starts only from the OK button; the '我再想想' button just closes
                    // the dialog.
                    requestAuthAlipay();
                });
        builder.create();
        MLog.i("lswtest", "dialogshow");
    }

    /**
     * 获取支付宝认证参数
     */
    public void requestAuthAlipay() {
        // Fetches the signed authorization string from the server (authtype 1); the whole response
        // body is passed unchanged to the Alipay SDK.
        String url = ApiService.URL_ALIPAY_GETAUTH;
        Map<String, String> params = new HashMap<>();
        params.put("authtype", "1");
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(mActivity, "", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                final String orderInfo = result;

                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // authV2 blocks until the Alipay app returns, so it runs on its own
                        // thread; its result map travels back through mHandler tagged with
                        // SDK_AUTH_FLAG.
                        AuthTask authTask = new AuthTask(mActivity);
                        Map<String, String> result = authTask.authV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread authThread = new Thread(authRunnable);
                authThread.start();
                // toAlipay is raised 500 ms after the thread starts; the handler clears it once a
                // usable code comes back.
                new Handler().postDelayed(() -> mActivity.runOnUiThread(() -> toAlipay = true), 500);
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

    public void authWechat() {
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            Toast.show(mActivity, R.string.service_page_network);
            return;
        }
        DialogUtils.Builder builder = new DialogUtils.Builder(mActivity)
                .setContent("您将前往\"微信\"APP完成操作。")
                .setShowNoBtn(true)
                .setNoStr("我再想想")
                .setOkClickListener(view -> {
                    requestAuthWechat();
                });
        builder.create();
    }

    /**
     * 获取微信认证的按钮参数
     */
    public void requestAuthWechat() {
        // Raised before the request is sent, so it stays set even when the request fails, and
        // onResumeLocal keeps waiting for a token.
        toWechat = true;
        String url = ApiService.URL_WECHAT_GETAUTH;
        new NoUtils.Builder().send(url, "", new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                String loging = MetroApp.getAppInstance().getResources().getString(R.string.login_loging);
                mProgressDialog = DialogUtils.showProgressDialog(mActivity, loging, false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // wxappid, username and data are all required; a missing field throws, the
                    // exception is logged and the mini program is not opened.
                    String wxappid = obj.getString("wxappid");
                    MetroApp.getAppUtil().initWechat();
                    IWXAPI api = WXAPIFactory.createWXAPI(MetroApp.getAppInstance(), wxappid);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = obj.getString("username");
                    req.path = obj.getString("data");
                    // The release mini program is used against the production service and the
                    // preview build otherwise.
                    req.miniprogramType = ApiService.IS_SERVICE_HOME() ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE : WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                    MLog.i("wechat", "【微信登录参数】\n" + JSONUtil.toString(req));
                    api.sendReq(req);
                } catch (JSONException e) {
                    MLog.exception(e);
                }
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
     * 公安部认证
     */
    public void authGongan(final String applicationid) {
        // Same as the two-argument form with an empty action.
        authGongan(applicationid, "");
    }

    /**
     * applicationid goes only into the intent; the field set by setApplicationid is left as is.
     * The outcome returns to mActivity's onActivityResult under request code AUTH_TO_GONGAN.
     */
    public void authGongan(final String applicationid, String action) {
        // For this route the flag only makes the next resume clear it again.
        toGongan = true;
        Intent intent = new Intent(mActivity, GonganAuthActivity.class);
        intent.putExtra("applicationid", applicationid);
        intent.putExtra("action", action);
        mActivity.startActivityForResult(intent, Code.Request.AUTH_TO_GONGAN);
    }

    /**
     * Variant for a card number: the intent carries cardNum and neither applicationid nor action.
     */
    public void authGonganForMulCard(String cardNum) {
        toGongan = true;
        Intent intent = new Intent(mActivity, GonganAuthActivity.class);
        intent.putExtra("cardNum", cardNum);
        mActivity.startActivityForResult(intent, Code.Request.AUTH_TO_GONGAN);
    }

    /**
     * Toasts success, then closes the picker dialog only if it is still showing, so calls from
     * pickers not wrapped in dialog are harmless.
     */
    final void authSuccess() {
        Toast.show(mActivity, "认证成功");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示实名认证窗口
     *
     * @return 实名认证窗口对象
     */
    public AlertDialog showIdentifyDialog(View.OnClickListener skipClickListener,
                                          boolean isHome) {
        // Picker with the skip button shown; kept in the dialog field so the skip button and
        // authSuccess can close it.
        dialog = DialogUtils.baseDialog(mActivity, getAuthView(skipClickListener, isHome, true), false);
        dialog.show();
        return dialog;
    }

    /**
     * Embeddable picker with no skip button and isHome false; this view is not wrapped in the
     * dialog field.
     */
    public View getAuthView() {
        return getAuthView(null, false, false);
    }

    public void shakeAgreement(View llAgreement) {
        // Slides the agreement row 30 px right, then 30 px left and back to rest within 250 ms,
        // then shows a long toast 50 px above the bottom.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llAgreement, "translationX", 0f, 30f, -30f, 0f);
        objectAnimator.setDuration(250);
        objectAnimator.start();
        android.widget.Toast toast = android.widget.Toast.makeText(mActivity, "实名认证前请先阅读并同意相关协议", android.widget.Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.show();
    }

    /**
     * The tag '1' means agreed: '1' flips to '0' and the unchecked icon, while null or any other
     * tag flips to '1' and the checked icon, so the first tap on a fresh view checks the box.
     */
    private void setCheck(Context context, ImageView ivCheck) {
        boolean agree;
        if (ivCheck.getTag() != null && CommonUtils.equals("1", ivCheck.getTag().toString())) {
            agree = false;
            ivCheck.setTag("0");
        } else {
            agree = true;
            ivCheck.setTag("1");
        }
        ivCheck.setImageDrawable(
                agree ? context.getResources().getDrawable(R.drawable.icon_round_check_checked) :
                        context.getResources().getDrawable(R.drawable.icon_round_check_uncheck));
    }

    private View getAuthView(View.OnClickListener skipClickListener, boolean isHome, boolean showSkip) {
        View view = View.inflate(mActivity, R.layout.dialog_identify, null);
        LinearLayout llAlipay = (LinearLayout) view.findViewById(R.id.ll_identify_alipay);
        LinearLayout llWechat = (LinearLayout) view.findViewById(R.id.ll_identify_wechat);
        LinearLayout llWii = (LinearLayout) view.findViewById(R.id.ll_identify_wii);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        ImageView ivCheck = (ImageView) view.findViewById(R.id.cb_agree);
        View llAgreement = view.findViewById(R.id.ll_agreement);
        // The box and the leading words of the agreement text both toggle the same tag.
        ivCheck.setOnClickListener(v -> setCheck(mActivity, ivCheck));
        // 协议改颜色
        SpannableString span = new SpannableString("已阅读并同意《示例城轨官方APP隐私协议》及《实名认证服务协议》");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setCheck(mActivity, ivCheck);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mActivity.getResources().getColor(R.color.text_deep));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, AgreementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
                MobclickAgent.onEvent(mActivity, "me_user_agreement_click");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#b7282c"));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserUtil.gotoUrl(mActivity, "https://agreement.example/DNSFile/newshtml/9e75f0bb-d2ea-43de-a142-60a79af11739.html", "实名认证服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#b7282c"));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };

        // The lead words are 6 characters and the first title ends at offset 21. '及' sits at
        // offset 21 and the second title runs from 22 to 32. So taps on 0–6 toggle the box, taps
        // on 6–21 open AgreementActivity and taps on 22–32 open the browser, and both titles are
        // bold.
        span.setSpan(clickableSpan1, 0, "已阅读并同意".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(clickableSpan2, "已阅读并同意".length(), "已阅读并同意《示例城轨官方APP隐私协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), "已阅读并同意".length(), "已阅读并同意《示例城轨官方APP隐私协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(clickableSpan3, "已阅读并同意《示例城轨官方APP隐私协议》及".length(), "已阅读并同意《示例城轨官方APP隐私协议》及《实名认证服务协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), "已阅读并同意《示例城轨官方APP隐私协议》及".length(), "已阅读并同意《示例城轨官方APP隐私协议》及《实名认证服务协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置点击后的颜色为透明，否则会一直出现高亮
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(span);
        tvContent.setHighlightColor(Color.TRANSPARENT);
        TextView tvSkip = (TextView) view.findViewById(R.id.tv_skip);
        // The skip button is shown only for the dialog variant, which is the only one that sets
        // the dialog field it dismisses.
        tvSkip.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != skipClickListener) {
                    skipClickListener.onClick(v);
                }
                // Outside the home screen a skip is remembered as SKIP_AUTH in the cache; from
                // home it is not stored.
                if (!isHome) {
                    CacheUtil.put("SKIP_AUTH", true);
                }
            }
        });
        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or '0' tag means the box is unchecked, so the row shakes instead of
                // starting verification; the other two options use the same check.
                if (ivCheck.getTag() == null || CommonUtils.equals("0", ivCheck.getTag().toString())) {
                    shakeAgreement(llAgreement);
                } else {
                    authAlipay();
                }
            }
        });
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivCheck.getTag() == null || CommonUtils.equals("0", ivCheck.getTag().toString())) {
                    shakeAgreement(llAgreement);
                } else {
                    authWechat();
                }
            }
        });
        llWii.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivCheck.getTag() == null || CommonUtils.equals("0", ivCheck.getTag().toString())) {
                    shakeAgreement(llAgreement);
                } else {
                    // Starts GonganAuthActivity with an empty applicationid and action.
                    authGongan("");
                }
            }
        });
        return view;
    }


    /**
     * Payload this class posts on the EventBus: code names the flow and outcome, and data carries
     * SUCCESS, FAIL, an error code or the raw server reply.
     */
    public static class Event {
        public final static int STRONG_AUTH = 1002;
        /**
         * Derived codes append one digit to the base: 1002 gives 10021 for success and 10020 for
         * failure, and WEAK_AUTH 1001 gives 10011 and 10010.
         */
        public final static int STRONG_AUTH_SUCCESS = STRONG_AUTH * 10 + 1;
        public final static int STRONG_AUTH_FAIL = STRONG_AUTH * 10;
        public final static int WEAK_AUTH = 1001;
        public final static int WEAK_AUTH_SUCCESS = WEAK_AUTH * 10 + 1;
        public final static int WEAK_AUTH_FAIL = WEAK_AUTH * 10;
        public final static String SUCCESS = "sucess";
        public final static String FAIL = "fail";
        /**
         * Holds one of the constants above; data stays null when the one-argument constructor is
         * used.
         */
        private int code;
        private String data;

        public Event(int code) {
            this.code = code;
        }

        public Event(int code, String data) {
            this.code = code;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }


    }


}
