/*
 * Base for the liveness steps of the auth flow. It takes the cert-token response and the filled ID
 * data from the launching intent, warns when GPS is off on restricted devices, and wires the back,
 * exit and retry actions. When liveness finishes, onLivenessResult adds the portrait or the extra
 * param to the auth data, gathers app, phone and location details, and posts one auth request
 * whose callback gets this activity and the cert token. The exit listeners report a code to
 * AuthHelper, chosen from isVerified, authResultCode and isTimeout, and then finish. Failures
 * reuse one fail page whose button reruns the permission check.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import app.auth.core.AuthHelper;
import app.config.AppConfig;
import app.auth.ui.listener.LocationSettingsClickListener;
import app.auth.gaauth.callback.GaAuthRequestCallback;
import app.ui.dialog.LoadingDialog;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.DialogTask;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtActivity;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthRequestAuthBean;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;

public abstract class GaAuthBaseActivity extends BaseLvdtActivity {
    public GaAuthDataBean authData;
    public GaAuthCheckCertTokenResp certTokenResp;
    /**
     * The exit and back listeners read isVerified, isTimeout and authResultCode to choose the code
     * they send; this class never assigns them after they start as false, false and 0.
     */
    public boolean isVerified = false;
    public boolean isTimeout = false;
    public int authResultCode;
    public String failMessage;
    /**
     * Starts empty and is replaced by the token from certTokenResp in validateIntent or
     * onRestoreInstanceState.
     */
    public String certToken = "";
    
    public LvdtFailPage failPage;
    public View.OnClickListener exitListener;
    public View.OnClickListener backListener;
    public View.OnClickListener permissionListener;

    /**
     * Closes the shared LoadingDialog through its static dismiss, the same as hideLoading.
     */
    public static void dismissLoading(GaAuthBaseActivity activity) {
        LoadingDialog.dismiss();
    }

    @Override
    public boolean validateIntent(Bundle arguments) {
        // Both extras are required, under the keys that GaAuthInputDataActivity.onSubmit writes;
        // if either is missing the intent is rejected before any field is set.
        if (arguments == null || arguments.getParcelable("GaAuthCertTokenExtra") == null || arguments.getParcelable("GaAuthIdInfoExtra") == null) {
            return false;
        }
        authData = arguments.getParcelable("GaAuthIdInfoExtra");
        certTokenResp = arguments.getParcelable("GaAuthCertTokenExtra");
        certToken = certTokenResp != null ? certTokenResp.getCertToken() : null;
        return true;
    }

    @Override
    public void initData() {
        // The GPS check runs only on restricted devices, and a null LocationManager counts as GPS
        // being off.
        if (AuthHelper.isRestrictedDevice()) {
            LocationManager locationManager = (LocationManager) AuthHelper.appContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                LocationSettingsClickListener listener = new LocationSettingsClickListener(this);
                // The dialog asking the user to turn on GPS is posted to uiHandler, not shown
                // directly, and its first button uses a LocationSettingsClickListener built on
                // this activity.
                uiHandler.post(new DialogTask(this,
                        "当前操作需要开启GPS权限，请手动开启GPS功能",
                        "去开启",
                        "已开启",
                        listener, null,
                        true,
                        true));
            }
        }
    }
    
    @Override
    public void initViews() {
        super.initViews();
        if (AppConfig.hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        }
        // Verified with authResultCode 0 sends 10000, and verified with any other code sends that
        // code itself (authResultCode 7 sends 7). Unverified sends 10004 if isTimeout is set,
        // otherwise 10005.
        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVerified) {
                    if (authResultCode == 0) {
                        AuthHelper.sendAuthResult(certToken, 10000);
                    } else {
                        AuthHelper.sendAuthResult(certToken, authResultCode);
                    }
                } else {
                    if (isTimeout) {
                        AuthHelper.sendAuthResult(certToken, 10004);
                    } else {
                        AuthHelper.sendAuthResult(certToken, 10005);
                        
                    }
                }
                
                finish();
            }
        };
        
        
        // Same as exitListener, except that an unverified flow always sends 10005 and isTimeout is
        // ignored.
        backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVerified) {
                    if (authResultCode == 0) {
                        AuthHelper.sendAuthResult(certToken, 10000);
                    } else {
                        AuthHelper.sendAuthResult(certToken, authResultCode);
                    }
                } else {
                    AuthHelper.sendAuthResult(certToken, 10005);
                }
                
                finish();
            }
        };
        // 出错页重新检测
        permissionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are checked again on every tap. If they are still missing,
                // showFailPage wires this same listener again, so the user can retry as often as
                // needed.
                if (hasPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
                    startSafetyCheck();
                } else {
                    showFailPage(getString(R.string.wa_init_sdk_fail_need_permission));
                }
            }
        };

        // The next button is cleared and hidden, and the back button opens the exit confirmation
        // instead of finishing.
        nextButton.setOnClickListener(null);
        nextButton.setVisibility(View.GONE);
        View.OnClickListener exitClick = new View.OnClickListener() {
            public void onClick(View view) {
                showExitDialog();
            }
        };
        backButton.setOnClickListener(exitClick);
    }
    
    public void showExitDialog() {
        // exitListener is the only click listener passed, so confirming the dialog reports the
        // result and finishes.
        showDialog(getString(R.string.wa_exit_auth_flow), null, null, exitListener, null, true, true);
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back button and never finishes directly.
        showExitDialog();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved keys differ from the intent keys, and certToken is derived again from the
        // restored response so the two stay consistent.
        certTokenResp = savedInstanceState.getParcelable("saveGaAuthCertTokenData");
        authData = savedInstanceState.getParcelable("saveGaAuthIdInfoData");
        certToken = certTokenResp.getCertToken();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both beans are written before super, under the keys onRestoreInstanceState reads.
        outState.putParcelable("saveGaAuthCertTokenData", certTokenResp);
        outState.putParcelable("saveGaAuthIdInfoData", authData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLivenessResult(byte[] avatar, byte[] bytes, String hackParam) {
        // The success page with the avatar is shown before the request is sent.
        LvdtSuccPage page = new LvdtSuccPage(this);
        page.setAvatar(avatar);
        showPage(page);

        // mAuthData is the same object as authData, so the setters below change the field that
        // onSaveInstanceState stores.
        final GaAuthDataBean mAuthData = authData;
        final String tCertToken = certTokenResp.getCertToken();
        
        // lansatec
        if ("lansaTec".equals(AppConfig.lvdtType)) {
            // Only the one lvdtType matched here sends hackParam. Every other type sends the
            // avatar as Base64 with NO_WRAP, so the string has no line breaks.
            mAuthData.setHackParam(hackParam);
        } else {
            mAuthData.setPortrait(Base64.encodeToString(avatar, Base64.NO_WRAP));
        }
        
        // The loading dialog stays open while the request runs; dismissLoading and hideLoading
        // close it.
        showLoading(null);
        
        // 构造请求体
        GaAuthRequestCallback callback = new GaAuthRequestCallback(this, tCertToken);
        
        // The body combines the auth data, an authorization bean that wraps the token, verify
        // info, and the collection info built below.
        GaAuthRequestAuthBean bean = new GaAuthRequestAuthBean();
        bean.setAuthData(mAuthData);
        bean.setAuthorizInfo(new AuthorizInfoBean(tCertToken));
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());
        CollectionInfo collectionInfo = new CollectionInfo();
        collectionInfo.setPlatform("Android");
        
        // Apart from the app name and the liveness version, every app-info value here is a fixed
        // literal.
        CollectionInfo.AppInfoBean appInfoBean = new CollectionInfo.AppInfoBean();
        appInfoBean.setAppName(AuthHelper.getAppName());
        appInfoBean.setWiiauthHost("https://auth-api.example/enc/apiauth/");
        appInfoBean.setBuildType("release");
        appInfoBean.setVersionName("5.9.4.2.1");
        appInfoBean.setLvdtVer(AuthHelper.getLivenessVersion());
        appInfoBean.setReaderVer("2030");
        appInfoBean.setVersionCode(String.valueOf(33));
        collectionInfo.setAppInfo(appInfoBean);
        
        CollectionInfo.PhoneInfoBean phoneInfoBean = new CollectionInfo.PhoneInfoBean();
        // The Settings.Secure ANDROID_ID value fills the imei field.
        String deviceId = Settings.Secure.getString(AuthHelper.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        phoneInfoBean.setImei(deviceId);
        phoneInfoBean.setManufacturer(Build.MANUFACTURER);
        TelephonyManager manager = (TelephonyManager) AuthHelper.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name stays null when no TelephonyManager is returned.
        phoneInfoBean.setNetworkOperatorName(manager != null ? manager.getNetworkOperatorName() : null);
        phoneInfoBean.setNetworkType(AuthHelper.getNetworkType().name());
        phoneInfoBean.setOsVersion("Android " + Build.VERSION.RELEASE);
        phoneInfoBean.setPhoneModel(Build.MODEL);
        collectionInfo.setPhoneInfo(phoneInfoBean);
        
        
        String latestLocation = AuthHelper.latestLocation;
        // A value such as "12.5,30.25" gives a LocationBean of 12.5 and 30.25. A value with no
        // comma or a non-number throws, the exception is only printed, and the raw string is still
        // kept as latestLocation.
        if (!TextUtils.isEmpty(latestLocation)) {
            collectionInfo.setLatestLocation(latestLocation);
            try {
                String[] split = latestLocation.split(",");
                collectionInfo.setLocationBean(new CollectionInfo.LocationBean(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        bean.setCollectionInfo(collectionInfo);
        
        
        // The callback was built with this activity and the token, so the response handling can
        // reach both.
        AuthHelper.postGaAuth(this, "https://auth-api.example/v3/api/sdkauth", bean, GaAuthRequestAuthResp.class, callback);
    }

    public void showFailPage(String s) {
        // A single fail page is created lazily and reset before reuse, so tips from an earlier
        // failure do not remain.
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.reset();
        }
        failPage.setFailTips(s);
        failPage.setBtnListener(permissionListener);
        showPage(failPage);
    }

    @Override
    public void onError(int resId) {
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.reset();
        }
        // Same as showFailPage, but the title comes from a resource id instead of a string.
        failPage.setTvTitleHint(resId);
        failPage.setBtnListener(permissionListener);
        showPage(failPage);
    }

    public static void hideLoading(GaAuthBaseActivity activity) {
        LoadingDialog.dismiss();
    }
}
