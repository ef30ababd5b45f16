/*
 * Runs the entry step of the authentication flow. On first start it shows a loading dialog and
 * runs the shared SafetyChecker, and only after a successful check does it read the
 * AuthRequestContent from the intent extras. From there the flow branches: decode mode with a
 * business token posts a token check, the carryPortrait flow first runs the carried Base64
 * portrait through PhotoTaker, and otherwise the portrait (NIA) or face (ID) application request
 * is posted. An application response is either dispatched at once or stored in niaAuthResp or
 * idAuthResp while a license is requested. Dispatch then either submits the data from here or
 * hands the response, encoded as JSON, to a capture activity, and every failure path dismisses the
 * loading dialog, reports a code through AuthHelper and finishes.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;
import app.config.AppConfig;
import app.auth.flow.EntryDecodeCallback;
import app.auth.flow.EntryStateListener;
import app.auth.flow.LicenseCallback;
import app.callback.ResultCallback;
import app.face.capture.PhotoTaker;
import app.face.capture.SafetyChecker;
import app.keyboard.JsonHelper;
import app.ui.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.LicenseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.CheckBusTokenRequestBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthApplBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.LicenseBean;

import okhttp3.Call;

/**
 * 入口Activity
 *
 * ZH: 在这个界面完成安全检测，如果结果成功，则继续进行认证流程
 * EN: The safety check is completed in this activity. If it succeeds,
 * the authentication flow continues
 */
public class AuthEntryActivity extends Activity implements PhotoTaker.PhotoListener {
    /**
     * Created on the main looper in onCreate. The SafetyChecker callbacks post their work onto it,
     * so dialog, result and finish calls run on the UI thread, and its queue is cleared once the
     * activity is finishing or destroyed.
     */
    public Handler mainHandler;
    /**
     * Created lazily, only in the carryPortrait flow, with this activity as its PhotoListener. It
     * is released and set to null in onPause when finishing and again in onDestroy.
     */
    public PhotoTaker portraitDecoder;
    /**
     * Set by processAuthRequest from the "authRequestContent" extra. The response callbacks,
     * dispatchIdAuth and dispatchNiaAuth all read its token, signature, mode and identity fields,
     * so it must be set before any of them run.
     */
    public AuthRequestContent authRequest;
    /**
     * Holds the NIA application response during the license request. It is set only on the path
     * that requests a license instead of dispatching directly.
     */
    public NiaAuthApplResp niaAuthResp;
    /**
     * Holds the ID application response during the license request, just as niaAuthResp does for
     * the NIA path.
     */
    public IDAuthApplResp idAuthResp;
    /**
     * onStart runs each time the activity becomes visible, so this flag limits the safety check to
     * once per instance.
     */
    private boolean safetyCheckStarted;
    /**
     * The listener this activity last installed on the shared SafetyChecker singleton. onDestroy
     * compares it with the checker's current callback, so it replaces only a listener that belongs
     * to this activity.
     */
    private SafetyChecker.SafetyCheckListener safetyListener;
    /**
     * A no-op listener that onDestroy swaps into the shared checker, so a safety result that
     * arrives late no longer reaches the destroyed activity.
     */
    private static final SafetyChecker.SafetyCheckListener IDLE_SAFETY_LISTENER =
            new SafetyChecker.SafetyCheckListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            };

    /**
     * Static route into processAuthRequest, called from the runnable that the safety check's
     * success listener posts.
     */
    public static void handleAuthRequest(AuthEntryActivity activity) {
        activity.processAuthRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // Passing null removes every pending runnable, including a safety result already
            // posted, so none of them runs against the destroyed activity.
            mainHandler.removeCallbacksAndMessages(null);
        }
        SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
        // The singleton's callback is reset only while it still holds this activity's listener. If
        // another activity has installed its own listener since, that one is left in place.
        if (safetyListener != null && checker.callback == safetyListener) {
            checker.callback = IDLE_SAFETY_LISTENER;
        }
        safetyListener = null;
        if (portraitDecoder != null) {
            portraitDecoder.release();
            portraitDecoder = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is finishing, the handler queue and the decoder are released here
        // instead of waiting for onDestroy.
        if (isFinishing()) {
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (portraitDecoder != null) {
                portraitDecoder.release();
                portraitDecoder = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (safetyCheckStarted) {
            return;
        }
        safetyCheckStarted = true;
        ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_safety_checking_init))).show();
        SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
        // The checker may report from another thread, so both outcomes post to mainHandler. On
        // failure, the checker's code and message go to both the ID and the NIA result channel
        // with a null token, because the request has not been read at that point.
        checker.callback = new SafetyChecker.SafetyCheckListener() {
            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleAuthRequest(AuthEntryActivity.this);
                    }
                });
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissCurrent();
                        AuthHelper.sendAuthResult(null, errCode, errMsg);
                        AuthHelper.sendNiaAuthResult(null, errCode, errMsg);
                        finish();
                    }
                });
            }
        };
        // Remembered so onDestroy can detach exactly this listener. The callback is assigned
        // before checkSafety runs, so the result always has a listener to reach.
        safetyListener = checker.callback;
        checker.checkSafety();
    }

    @SuppressWarnings("deprecation")
    public final void processAuthRequest() {
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing parcelable leave authRequest null. That null is passed to
        // isRequestValid, and the final else branch then reports 10006 on both channels with a
        // null token.
        authRequest = extras != null ? (AuthRequestContent) extras.getParcelable("authRequestContent") : null;
        // The order of the branches decides the flow. Decode mode with a non-empty business token
        // comes first, then the carryPortrait flow, then the portrait mode check, then the face
        // mode check, and a valid request that matches none of them reports 4102 on both channels.
        if (AuthHelper.isRequestValid(authRequest)) {
            ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_init))).show();
            if (!TextUtils.isEmpty(authRequest.getBusinessToken()) && authRequest.isDecodeModeEnable()) {
                CheckBusTokenRequestBean bean = new CheckBusTokenRequestBean();
                bean.setBusinessToken(authRequest.getBusinessToken());
                bean.setSdkVerifyInfo(new SdkVerifyInfoBean());
                // The token-check response is handled by EntryDecodeCallback, which is given this
                // activity and the original extras, instead of by any method of this class.
                AuthHelper.postAuth(this, "https://api.idauth.example/enc/apiauth/checkbustoken",
                        bean, IDInfoCheckResp.class, new EntryDecodeCallback(this, extras));
            } else if ("carryPortrait".equals(AppConfig.flowType)) {
                // The carryPortrait flow cannot continue without a carried portrait. An empty one
                // reports 10006 on both the ID and the NIA channel.
                if (!TextUtils.isEmpty(authRequest.getCarryBase64Portrait())) {
                    // The decoder is created once and reused if this path runs again on the same
                    // instance.
                    if (portraitDecoder == null) {
                        portraitDecoder = new PhotoTaker(this, this);
                    }
                    Bitmap portrait = null;
                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input, and
                        // decodeByteArray returns null for bytes it cannot decode as an image.
                        // Both cases leave portrait null and fall through to the 10006 report
                        // below.
                        byte[] portraitBytes = Base64.decode(authRequest.getCarryBase64Portrait(), Base64.NO_WRAP);
                        portrait = BitmapFactory.decodeByteArray(portraitBytes, 0, portraitBytes.length);
                    } catch (IllegalArgumentException e) {
                        portrait = null;
                    }
                    if (portrait != null) {
                        // The recognition result comes back through this activity's PhotoListener
                        // methods, onSuccess or onFailure. onSuccess then continues to the NIA or
                        // ID application request.
                        portraitDecoder.recognizeFace(portrait);
                    } else {
                        LoadingDialog.dismissCurrent();
                        AuthHelper.sendAuthResult(authRequest.getCertToken(), 10006);
                        AuthHelper.sendNiaAuthResult(authRequest.getCertToken(), 10006);
                        finish();
                    }
                } else {
                    LoadingDialog.dismissCurrent();
                    AuthHelper.sendAuthResult(authRequest.getCertToken(), 10006);
                    AuthHelper.sendNiaAuthResult(authRequest.getCertToken(), 10006);
                    finish();
                }
            } else if (AuthHelper.isPortraitAuthMode(authRequest)) {
                requestNiaAuth(authRequest);
            } else if (AuthHelper.isFaceAuthMode(authRequest)) {
                requestIdAuth(authRequest);
            } else {
                LoadingDialog.dismissCurrent();
                AuthHelper.sendAuthResult(authRequest.getCertToken(), 4102);
                AuthHelper.sendNiaAuthResult(authRequest.getCertToken(), 4102);
                finish();
            }
        } else {
            LoadingDialog.dismissCurrent();
            AuthHelper.sendAuthResult(authRequest != null ? authRequest.getCertToken() : null,
                    10006);
            AuthHelper.sendNiaAuthResult(authRequest != null ? authRequest.getCertToken() : null,
                    10006);
            finish();
        }
    }

    /**
     * Posts the ID application request, built from the request's mode, cert token and signature,
     * and routes the parsed IDAuthApplResp through the callback below.
     */
    public void requestIdAuth(final AuthRequestContent authRequest) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object data, String extra, int errorCode) {
                IDAuthApplResp resultData = (IDAuthApplResp) data;
                // On success the request's signature is copied into the response's AuthorizInfo.
                // Modes 64 and 16 go straight to dispatchIdAuth, and any other mode stores the
                // response in idAuthResp and requests a license first: mode 18, for example, takes
                // the license route, while mode 64 dispatches at once.
                if (errorCode == 0 &&
                        resultData.getAuthorizInfo() != null) {
                    resultData.getAuthorizInfo().setCertTokenSignature(authRequest.getCertTokenSignature());
                    if (64 != authRequest.getMode() &&
                            16 != authRequest.getMode()) {
                        idAuthResp = resultData;
                        requestLicense(AuthEntryActivity.this);
                    } else {
                        dispatchIdAuth(resultData);
                    }
                } else {
                    LoadingDialog.dismissCurrent();
                    // Server errors are reported on the ID channel only, carrying the server's
                    // message whenever a response object came back.
                    AuthHelper.sendAuthResult(authRequest.getCertToken(), errorCode,
                            resultData != null ? resultData.getRetMessage() : null);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissCurrent();
                // onError is the transport-failure path. It reports 10004 with no message.
                AuthHelper.sendAuthResult(authRequest.getCertToken(), 10004);
                finish();
            }
        };

        // 构建请求数据
        // Construct request data
        IDAuthApplBean req = new IDAuthApplBean();
        IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
        AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
        authDataBean.setAuthMode(authRequest.getMode());
        authDataBean.setLvdtCtrlVersion(AuthHelper.getLivenessVersion());
        authDataBean.setReaderCtrlVersion("2030");
        authorizInfoBean.setCertToken(authRequest.getCertToken());
        authorizInfoBean.setCertTokenSignature(authRequest.getCertTokenSignature());
        req.setApiVersion("3.2.0");
        req.setClientType("sdk");
        req.setAuthData(authDataBean);
        req.setAuthorizInfo(authorizInfoBean);
        req.setSdkVerifInfo(new SdkVerifyInfoBean());
        AuthHelper.postAuth(this, "https://api.idauth.example/enc/apiauth/idauthappl", req,
                IDAuthApplResp.class, callback);
    }

    /**
     * Builds the same request fields as requestIdAuth but posts them to the NIA application
     * endpoint, parses the reply as a NiaAuthApplResp and reports failures on the NIA channel
     * only.
     */
    public void requestNiaAuth(final AuthRequestContent authRequest) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object data, String extra, int errorCode) {
                NiaAuthApplResp resultData = (NiaAuthApplResp) data;
                if (errorCode == 0 &&
                        resultData.getAuthorizInfo() != null) {
                    resultData.getAuthorizInfo().setCertTokenSignature(authRequest.getCertTokenSignature());
                    // Modes 144, 160 and 192 dispatch at once; dispatchNiaAuth submits these same
                    // modes without a portrait. Every other mode stores the response in
                    // niaAuthResp and requests a license first.
                    if (144 == authRequest.getMode() ||
                            160 == authRequest.getMode() ||
                            192 == authRequest.getMode()) {
                        dispatchNiaAuth(AuthEntryActivity.this, resultData);
                    } else {
                        niaAuthResp = resultData;
                        requestLicense(AuthEntryActivity.this);
                    }
                } else {
                    LoadingDialog.dismissCurrent();
                    AuthHelper.sendNiaAuthResult(authRequest.getCertToken(), errorCode,
                            resultData != null ? resultData.getRetMessage() : null);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingDialog.dismissCurrent();
                AuthHelper.sendNiaAuthResult(authRequest.getCertToken(), 10004);
                finish();
            }
        };

        // 构建请求数据
        // Construct request data
        IDAuthApplBean req = new IDAuthApplBean();
        IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
        AuthorizInfoBean authorizInfoBean = new AuthorizInfoBean();
        authDataBean.setAuthMode(authRequest.getMode());
        authDataBean.setLvdtCtrlVersion(AuthHelper.getLivenessVersion());
        authDataBean.setReaderCtrlVersion("2030");
        authorizInfoBean.setCertToken(authRequest.getCertToken());
        authorizInfoBean.setCertTokenSignature(authRequest.getCertTokenSignature());
        req.setApiVersion("3.2.0");
        req.setClientType("sdk");
        req.setAuthData(authDataBean);
        req.setAuthorizInfo(authorizInfoBean);
        req.setSdkVerifInfo(new SdkVerifyInfoBean());
        AuthHelper.postAuth(this, "https://api.idauth.example/enc/apiauth/niaidauthappl", req,
                NiaAuthApplResp.class, callback);
    }

    /**
     * Maps the flow type to the lvdtType sent with the license request: "lansaTec" keeps its
     * name, while "silent" and any unlisted flow send an empty string. The carryPortrait flow
     * skips the license request entirely and reruns the safety check with an EntryStateListener.
     */
    public static void requestLicense(final AuthEntryActivity activity) {
        String lvdtType = "";
        switch (AppConfig.flowType) {
            case "lansaTec":
                lvdtType = "lansaTec";
                break;
            case "silent":
                lvdtType = "";
                break;
            case "carryPortrait":
                SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
                checker.callback = new EntryStateListener(activity);
                // Recorded as safetyListener, as in onStart, so onDestroy can detach it from the
                // singleton.
                activity.safetyListener = checker.callback;
                checker.checkSafety();
                return;
            default:
                break;
        }
        // LicenseCallback receives the activity, which gives it access to the stored niaAuthResp
        // or idAuthResp that this license request left pending.
        ResultCallback callback = new LicenseCallback(activity);
        // 请求授权码信息
        // Request authorization code information
        LicenseBean request = new LicenseBean();
        request.setPlatform("android");
        // The app id sent with the license request is the host application's package name.
        request.setAppId(AuthHelper.appContext.getPackageName());
        request.setLvdtType(lvdtType);
        AuthHelper.postAuth(activity, "https://api.idauth.example/enc/apiauth/getlicense",
                request, LicenseResp.class, callback);
    }

    // Runs the safety check again, reporting to an EntryStateListener
    public static void startSafetyCheck(AuthEntryActivity activity) {
        SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
        checker.callback = new EntryStateListener(activity);
        activity.safetyListener = checker.callback;
        checker.checkSafety();
    }

    public static void dispatchNiaAuth(AuthEntryActivity activity, NiaAuthApplResp resp) {
        // 业务场景同步SDK
        // Business scenario synchronization SDK
        if (resp.getAuthData().getAuthMode() == 0) {
            // A zero mode in the server response is replaced by the request's own mode, so the
            // switch below falls back to the mode the caller asked for.
            resp.getAuthData().setAuthMode(activity.authRequest.getMode());
        }
        // 收到服务端返回的场景，可能要与之前设置的有所区别
        // Received the scene returned by the server, may be different from the previously set
        switch (resp.getAuthData().getAuthMode()) {
            // 直接提交
            // Submit directly
            case 144:
            case 160:
            case 192:
                activity.submitNiaAuth(resp, null);
                break;
            // 需要采集人像
            // A portrait has to be collected
            case 146:
            case 162:
            case 194:
                // 判断是否为无控件模式
                // Determine if it is a controlless mode
                if ("carryPortrait".equals(AppConfig.flowType)) {
                    // In the carryPortrait flow no capture page opens. Instead the portrait stored
                    // on the request, which onSuccess overwrote with the PhotoTaker result, is
                    // submitted directly.
                    activity.submitNiaAuth(resp, activity.authRequest.getCarryBase64Portrait());
                } else {
                    LoadingDialog.dismissCurrent();
                    Intent nia66Intent = new Intent();
                    Bundle bundle66 = new Bundle();
                    // The response travels as JSON under "niaAuthAppResp", the key
                    // AuthNia66Activity.validateIntent reads.
                    bundle66.putString("niaAuthAppResp", JsonHelper.Holder.INSTANCE.toJson(resp));
                    nia66Intent.setClass(activity, AuthNia66Activity.class);
                    nia66Intent.putExtras(bundle66);
                    // From here the capture page handles submission and results. This activity
                    // finishes right after starting it.
                    activity.startActivity(nia66Intent);
                    activity.finish();
                }
                break;
            default:
                // Any other mode reports 4102 on the NIA channel, using the cert token from the
                // response's AuthorizInfo rather than from the request.
                LoadingDialog.dismissCurrent();
                AuthHelper.sendNiaAuthResult(resp.getAuthorizInfo().getCertToken(),
                        4102);
                activity.finish();
                break;
        }
    }

    /**
     * Completes the server response from the request before choosing a route. A zero mode takes
     * the request's mode, and the auth scene is always overwritten with the request's operation
     * type, which later picks the capture page for mode 66.
     */
    public void dispatchIdAuth(IDAuthApplResp resp) {
        // 业务场景同步SDK
        // Business scenario synchronization SDK
        if (resp.getAuthData().getMode() == 0) {
            resp.getAuthData().setMode(authRequest.getMode());
        }
        resp.getAuthData().setAuthScene(authRequest.getOperationType());
        // An empty AuthorizInfo is created here because the default branch below reads its cert
        // token.
        if (resp.getAuthorizInfo() == null) {
            resp.setAuthorizInfo(new AuthorizInfoBean());
        }
        // With no IdInfo from the server, one is built entirely from the request. Otherwise each
        // field that is null or "" is filled from the request and non-empty server values are
        // kept: a server name paired with an empty ID number keeps the name and takes the number
        // from the request.
        if (resp.getIdInfo() == null) {
            IdInfoEntity idInfoEntity = new IdInfoEntity();
            idInfoEntity.setFullName(authRequest.getFullName());
            idInfoEntity.setIdNum(authRequest.getIdNum());
            idInfoEntity.setIdStartDate(authRequest.getIdStartDate());
            idInfoEntity.setIdEndDate(authRequest.getIdEndDate());
            resp.setIdInfo(idInfoEntity);
        } else {
            String name = resp.getIdInfo().getFullName();
            String num = resp.getIdInfo().getIdNum();
            String startDate = resp.getIdInfo().getIdStartDate();
            String endDate = resp.getIdInfo().getIdEndDate();
            resp.getIdInfo().setFullName(TextUtils.isEmpty(name) ? authRequest.getFullName() : name);
            resp.getIdInfo().setIdNum(TextUtils.isEmpty(num) ? authRequest.getIdNum() : num);
            resp.getIdInfo().setIdStartDate(TextUtils.isEmpty(startDate) ?
                    authRequest.getIdStartDate() : startDate);
            resp.getIdInfo().setIdEndDate(TextUtils.isEmpty(endDate) ?
                    authRequest.getIdEndDate() : endDate);
        }

        // 收到服务端返回的场景，可能要与之前设置的有所区别
        // Received the scene returned by the server, may be different from the previously set
        Intent intent = new Intent();
        // The intent and bundle are shared by the mode 18 and mode 66 branches; only the branches
        // that open a capture page use them.
        Bundle bundle = new Bundle();
        switch (resp.getAuthData().getMode()) {
            // 直接提交
            // Submit directly
            case 16:
            case 64:
                submitIdAuth(resp, null);
                break;
            // 需要采集人像
            // A portrait has to be collected
            case 18:
                // 判断是否为无控件模式
                // Determine if it is a controlless mode
                if ("carryPortrait".equals(AppConfig.flowType)) {
                    submitIdAuth(resp, authRequest.getCarryBase64Portrait());
                } else {
                    LoadingDialog.dismissCurrent();
                    bundle.putString("idAuthAppResp", JsonHelper.Holder.INSTANCE.toJson(resp));
                    intent.setClass(this, Auth66Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            case 66:
                // 判断是否为无控件模式
                // Determine if it is a controlless mode
                if ("carryPortrait".equals(AppConfig.flowType)) {
                    submitIdAuth(resp, authRequest.getCarryBase64Portrait());
                } else {
                    LoadingDialog.dismissCurrent();
                    boolean disFinishAnimation = false;
                    bundle.putString("idAuthAppResp", JsonHelper.Holder.INSTANCE.toJson(resp));
                    // An empty scene or OPERATION_INPUT_LIVENESS opens Auth66Activity and
                    // suppresses the transition animation. The take-photo scene and the
                    // decode-and-photo scene each open their own page.
                    if (TextUtils.isEmpty(resp.getAuthData().getAuthScene()) ||
                            "OPERATION_INPUT_LIVENESS".equals(resp.getAuthData().getAuthScene())) {
                        intent.setClass(this, Auth66Activity.class);
                        disFinishAnimation = true;
                    } else if ("OPERATION_INPUT_TAKE_PHOTO".equals(resp.getAuthData().getAuthScene())) {
                        intent.setClass(this, Auth66PhotoActivity.class);
                    } else if ("OPERATION_DECODE_TAKE_PHOTO".equals(resp.getAuthData().getAuthScene())) {
                        intent.setClass(this, Auth66DecAndPhotoActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (disFinishAnimation) {
                        // Called right after startActivity, so this switch between activities runs
                        // with no enter or exit animation.
                        overridePendingTransition(0, 0);
                    }
                    finish();
                }
                break;
            default:
                // An unrecognised mode reports 4102 on the ID channel with the AuthorizInfo token,
                // which the earlier null check guarantees can be read.
                LoadingDialog.dismissCurrent();
                AuthHelper.sendAuthResult(resp.getAuthorizInfo().getCertToken(),
                        4102);
                finish();
                break;
        }
    }

    /**
     * PhotoTaker success after recognizeFace. The returned string replaces the carried portrait on
     * the request, and the same mode checks as in processAuthRequest then choose the NIA or ID
     * application; if neither matches, 4102 goes to both channels.
     */
    @Override
    public void onSuccess(String jsonResult) {
        authRequest.setCarryBase64Portrait(jsonResult);
        if (AuthHelper.isPortraitAuthMode(authRequest)) {
            requestNiaAuth(authRequest);
        } else if (AuthHelper.isFaceAuthMode(authRequest)) {
            requestIdAuth(authRequest);
        } else {
            LoadingDialog.dismissCurrent();
            AuthHelper.sendAuthResult(authRequest.getCertToken(), 4102);
            AuthHelper.sendNiaAuthResult(authRequest.getCertToken(), 4102);
            finish();
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // Recognition failure reports 10002 with the listener's message on both channels. If no
        // request was read, the token sent is "".
        LoadingDialog.dismissCurrent();
        AuthHelper.sendAuthResult(authRequest != null ? authRequest.getCertToken() : "",
                10002, errMsg);
        AuthHelper.sendNiaAuthResult(authRequest != null ? authRequest.getCertToken() : "",
                10002, errMsg);
        finish();
    }

    /**
     * 提交网证认证数据
     *
     * Submit NIA authentication data
     *
     * @param baseEncodeData base64图片，可为null
     *                       base64 image, may be null
     */
    public final void submitNiaAuth(NiaAuthApplResp resp, String baseEncodeData) {
        ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_default))).show();
        // The nonce passed here is null, whereas the capture page passes its capture attributes.
        // Every onResult, whether success or server error, goes through finishWithResult; only a
        // transport failure reaches onError, which reports 10004 on the NIA channel.
        AuthHelper.requestNiaAuth(this, resp, baseEncodeData,
                null /* nonce */, new ResultCallback() {
                    @Override
                    public void onResult(Object data, String extra, int errorCode) {
                        NiaAuthDataResp resultData = (NiaAuthDataResp) data;
                        LoadingDialog.dismissCurrent();
                        finishWithResult(AuthEntryActivity.this, authRequest.getCertToken(),
                                resultData != null ? resultData.getResStr() : null,
                                errorCode, resultData != null ? resultData.getRetMessage() : null);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissCurrent();
                        AuthHelper.sendNiaAuthResult(authRequest.getCertToken(),
                                10004);
                        finish();
                    }
                });
    }

    /**
     * 提交身份证认证数据
     *
     * Submit ID authentication data
     *
     * @param baseEncodeData base64图片，可为null
     *                       base64 image, may be null
     */
    public final void submitIdAuth(IDAuthApplResp resp, String baseEncodeData) {
        ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_loading_default))).show();
        // Works the same way as submitNiaAuth but for the ID channel: any onResult goes to
        // finishWithResult, and a transport failure reports 10004 through sendAuthResult.
        AuthHelper.requestIdAuth(this, resp, baseEncodeData,
                null /* nonce */, new ResultCallback() {
                    @Override
                    public void onResult(Object data, String extra, int errorCode) {
                        IDAuthDataResp resultData = (IDAuthDataResp) data;
                        LoadingDialog.dismissCurrent();
                        finishWithResult(AuthEntryActivity.this, authRequest.getCertToken(),
                                resultData != null ? resultData.getResStr() : null,
                                errorCode, resultData != null ? resultData.getRetMessage() : null);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.dismissCurrent();
                        AuthHelper.sendAuthResult(authRequest.getCertToken(), 10004);
                        finish();
                    }
                });
    }

    public static void finishWithResult(AuthEntryActivity activity, String certToken, String resStr,
                                        int errCode, String errMsg) {
        // With skipResultPage set, code 0 is reported as 10000 on both channels and any other code
        // is sent with its message. Otherwise the token, result string, code and message go to
        // Auth64ResultActivity under the auth64Result keys, and the activity finishes in both
        // cases.
        if (AppConfig.skipResultPage) {
            if (errCode == 0) {
                AuthHelper.sendAuthResult(certToken, 10000);
                AuthHelper.sendNiaAuthResult(certToken, 10000);
            } else {
                AuthHelper.sendAuthResult(certToken, errCode, errMsg);
                AuthHelper.sendNiaAuthResult(certToken, errCode, errMsg);
            }
        } else {
            Intent intent = new Intent(activity, Auth64ResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("auth64ResultCertToken", certToken);
            bundle.putString("auth64ResultResStr", resStr);
            bundle.putInt("auth64ResultRetCode", errCode);
            bundle.putString("auth64ResultRetMsg", errMsg);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
