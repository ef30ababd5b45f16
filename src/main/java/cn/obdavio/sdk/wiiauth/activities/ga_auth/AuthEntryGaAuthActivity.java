/*
 * Entry point for the GA authorization flow. It has no layout of its own and only drives requests
 * and routing. On its first start it shows a loading dialog and runs the safety check; on success
 * it takes the "authRequestContent" extra and posts it to the auth-info endpoint. A response code
 * of 0 leads to fetchLicense, whose result is handled by GaLicenseCallback; every other outcome
 * reports through AuthHelper.sendAuthResult and finishes. routeByMode picks the next activity from
 * the response's mode and passes the response and a new GaAuthDataBean to it as extras, while
 * startSafetyCheck reruns the checker with a GaAuthUiCallback. Each path that reports a result and
 * finishes dismisses the loading dialog before finishing.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import app.config.AppConfig;
import app.auth.core.AuthHelper;
import app.auth.gaauth.callback.GaAuthUiCallback;
import app.auth.gaauth.callback.GaLicenseCallback;
import app.callback.ResultCallback;
import app.face.capture.SafetyChecker;
import app.keyboard.JsonHelper;
import app.ui.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.LicenseBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthCheckCertTokenBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;

import java.util.List;

import okhttp3.Call;

public class AuthEntryGaAuthActivity extends Activity {
    /**
     * Created in onCreate with the no-argument Handler constructor, so it is bound to the main
     * looper. Its handleMessage does nothing, which means it is used only to post runnables.
     */
    public MessageHandler handler;
    /**
     * Guards onStart, which runs again whenever the activity returns to the foreground. Without
     * this flag, every return would start another safety check and another request.
     */
    private boolean safetyCheckStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MessageHandler();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (safetyCheckStarted) {
            return;
        }
        safetyCheckStarted = true;
        ((LoadingDialog) LoadingDialog.with(AuthEntryGaAuthActivity.this)
                .setTips(getString(R.string.wa_safety_checking_init)))
                .display();
        SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
        checker.callback = new SafetyChecker.SafetyCheckListener() {
            @Override
            public void onSuccess() {
                AuthEntryGaAuthActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent receivedIntent = getIntent();
                        Bundle bundle = receivedIntent.getExtras();
                        // If the extras are missing or the content is empty, the activity reports
                        // code 10006 with no token and finishes.
                        if (bundle == null || TextUtils.isEmpty(bundle.getString("authRequestContent"))) {
                            LoadingDialog.dismissCurrent();
                            AuthHelper.sendAuthResult(null, 10006);
                            finish();
                        } else {
                            requestAuthInfo(bundle.getString("authRequestContent"));
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                AuthEntryGaAuthActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissCurrent();
                        AuthHelper.sendAuthResult(null, code, message);
                        finish();
                    }
                });
            }
        };
        checker.checkSafety();
    }

    public final void requestAuthInfo(final String authRequest) {
        ((LoadingDialog) LoadingDialog.with(AuthEntryGaAuthActivity.this)
                .setTips(getString(R.string.wa_loading_init)))
                .display();

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResponse(Object result, String rst, int code) {
                // The cast happens before the code is checked, but grst is used only on the code 0
                // path.
                GaAuthCheckCertTokenResp grst = (GaAuthCheckCertTokenResp) result;
                if (code == 0) {
                    fetchLicense(AuthEntryGaAuthActivity.this, grst);
                } else {
                    // Code 10003 is reported with the raw request and no message. Any other
                    // non-zero code parses the raw body rst as a BaseGaAuthResp to obtain its
                    // message.
                    if (code == 10003) {
                        LoadingDialog.dismissCurrent();
                        AuthHelper.sendAuthResult(authRequest, 10003);
                        AuthEntryGaAuthActivity.this.finish();
                        return;
                    }
                    LoadingDialog.dismissCurrent();
                    BaseGaAuthResp gaAuthResp = JsonHelper.Holder.INSTANCE.gson.fromJson(rst, BaseGaAuthResp.class);
                    AuthHelper.sendAuthResult(authRequest, code, gaAuthResp.getMsg());
                    AuthEntryGaAuthActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                // A transport failure reports code 10004 against the original request string.
                LoadingDialog.dismissCurrent();
                AuthHelper.sendAuthResult(authRequest, 10004);
                AuthEntryGaAuthActivity.this.finish();
            }
        };
        GaAuthCheckCertTokenBean requestBean = new GaAuthCheckCertTokenBean();
        requestBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        // The raw request string is wrapped in an AuthorizInfoBean and sent along with a fresh
        // SdkVerifyInfoBean.
        requestBean.setAuthorizInfo(new AuthorizInfoBean(authRequest));
        AuthHelper.postGaAuth(this, "https://idauth.example/v3/api/getauthinfo", requestBean, GaAuthCheckCertTokenResp.class, callback);
    }

    public static void fetchLicense(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp checkInfoResp) {
        // The configured liveness type is sent as is, except that "silent" is replaced by an empty
        // string; for example, "silent" becomes "".
        String type = AppConfig.lvdtType;
        if (TextUtils.equals("silent", type)){
            type = "";
        }
        GaLicenseCallback callback = new GaLicenseCallback(activity, checkInfoResp);
        LicenseBean requestBean = new LicenseBean();
        requestBean.setPlatform("android");
        // The app id sent with the license request is the host application's package name.
        requestBean.setAppId(AuthHelper.appContext.getPackageName());
        requestBean.setLvdtType(type);
        AuthHelper.postGaAuth(activity, "https://idauth.example/v3/api/getlicense", requestBean, GaLicenseResp.class, callback);
    }

    /**
     * Returns true as soon as any requested item exactly equals one of the four listed field
     * names, and false for a null or empty list. For example, ["portrait", "fullName"] gives true
     * and ["portrait"] gives false. The comparison is case-sensitive.
     */
    public final boolean needsInputInfo(List<String> needInfos) {
        if (needInfos == null || needInfos.size() == 0) {
            return false;
        }

        for (String item : needInfos) {
            String[] needInfoList = {"idNum", "fullName", "idStartDate", "idEndDate"};
            for (String needInfo : needInfoList) {
                if (item.equals(needInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingDialog.dismissCurrent();
    }

    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Replaces the shared checker's listener with a GaAuthUiCallback for this response and then
     * starts the check.
     */
    public static void startSafetyCheck(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp checkInfoResp) {
        SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
        checker.callback = new GaAuthUiCallback(activity, checkInfoResp);
        checker.checkSafety();
    }

    /**
     * Modes 79 and 31 go to the BLE card reader. Modes 66 and 18 go to GaAuth66Activity, and mode
     * 22 goes to GaAuth22Activity, but for these modes the activity sends the user to
     * GaAuthInputDataActivity instead if the response still needs input fields. The input activity
     * receives the response under the "authRequestContent" key; the other targets get the two
     * GaAuth extras. Any other mode reports code 4102 with the cert token and finishes without
     * starting an activity.
     */
    public static void routeByMode(AuthEntryGaAuthActivity activity, GaAuthCheckCertTokenResp certTokenResp) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (certTokenResp.getMode() == 79 || certTokenResp.getMode() == 31) {
            GaAuthDataBean idInfo = new GaAuthDataBean();
            idInfo.setAuthMode(certTokenResp.getMode());
            bundle.putParcelable("GaAuthCertTokenExtra", certTokenResp);
            bundle.putParcelable("GaAuthIdInfoExtra", idInfo);
            intent.setClass(activity, GaAuth79BleActivity.class);
        } else if (certTokenResp.getMode() == 66 || certTokenResp.getMode() == 18) {
            if (activity.needsInputInfo(certTokenResp.getNeedInfo())) {
                bundle.putParcelable("authRequestContent", certTokenResp);
                intent.setClass(activity, GaAuthInputDataActivity.class);
            } else {
                GaAuthDataBean idInfo = new GaAuthDataBean();
                idInfo.setAuthMode(certTokenResp.getMode());
                bundle.putParcelable("GaAuthCertTokenExtra", certTokenResp);
                bundle.putParcelable("GaAuthIdInfoExtra", idInfo);
                intent.setClass(activity, GaAuth66Activity.class);
            }
        } else if (certTokenResp.getMode() == 22) {
            if (activity.needsInputInfo(certTokenResp.getNeedInfo())) {
                bundle.putParcelable("authRequestContent", certTokenResp);
                intent.setClass(activity, GaAuthInputDataActivity.class);
            } else {
                GaAuthDataBean idInfo = new GaAuthDataBean();
                idInfo.setAuthMode(certTokenResp.getMode());
                bundle.putParcelable("GaAuthCertTokenExtra", certTokenResp);
                bundle.putParcelable("GaAuthIdInfoExtra", idInfo);
                intent.setClass(activity, GaAuth22Activity.class);
            }
        } else {
            LoadingDialog.dismissCurrent();
            AuthHelper.sendAuthResult(certTokenResp.getCertToken(), 4102);
            activity.finish();
            return;
        }
        // On every routed path, the loading dialog is closed before the next activity starts, and
        // this entry activity is finished so it does not stay on the back stack.
        LoadingDialog.dismissCurrent();
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void fetchAuthInfo(AuthEntryGaAuthActivity activity, String authRequest) {
        activity.requestAuthInfo(authRequest);
    }
}
