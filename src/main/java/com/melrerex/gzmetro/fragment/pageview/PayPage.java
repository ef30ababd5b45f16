/*
 * Runs the ride-code payment page. It picks a status layer from the sign-up state stored under
 * "is_open_qcr", fetches encrypted code data from the server, and redraws a time-stamped QR bitmap
 * on a timer. Every server call here sends the same shape of body: a DES-encrypted parameter JSON,
 * an RSA-wrapped key and an RSA signature, and each reply treats code 10000 as success. MyHandler
 * is the hub: GET_QRCODE_DATA triggers a fetch, AUTO_REFRESH_QRCODE regenerates the bitmap through
 * GeneratorQRCodeAsyncTask and reposts itself, and two delayed messages unlock throttled buttons.
 * Shared state (data, codetype, isShowQRCode, the refresh flags, preference keys and a disk cache
 * of the last good responses) lets lifecycle callbacks and pushed events stop the timer, resync
 * and call viewController to redraw.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.google.gson.Gson;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.activity.ChoosePayWayActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.StationChooseActivity;
import com.melrerex.gzmetro.broadcastreceiver.ScreenShotListenManager;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.encrypt.Base64Utils;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.model.EncryptData;
import com.melrerex.gzmetro.model.QRCodeData;
import com.melrerex.gzmetro.model.bean.AdvertisementBean;
import com.melrerex.gzmetro.model.bean.BannerBean;
import com.melrerex.gzmetro.model.bean.CodeDataBean;
import com.melrerex.gzmetro.model.bean.CustomJPBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.GetQrDataBean;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.PowerBean;
import com.melrerex.gzmetro.model.bean.QyTypeBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.ImageLoaderUtils;
import com.melrerex.gzmetro.util.MD5Util;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.LockView;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.melrerex.gzmetro.zxing.view.CodeUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Inherits mRootView and mActivity from BasePayPage. Several click and load paths cast mActivity
 * to UIMainActivity, so the page must be hosted by that activity or those paths throw
 * ClassCastException.
 */
public class PayPage extends BasePayPage {
    /**
     * Message code whose handler redraws the code and reposts itself while the QR layer is shown;
     * removing this message is how every caller stops the redraw loop.
     */
    private final int AUTO_REFRESH_QRCODE = 1001;
    /**
     * Posting this makes the handler cancel any pending redraw and then call getcodeData, so every
     * fetch starts from the handler's thread.
     */
    private final int GET_QRCODE_DATA = 1002;
    /**
     * Sent 6 seconds after each getcodeData success callback to set refreshable back to true,
     * which throttles the manual refresh link.
     */
    private final int QRCODE_REFRESH_ENBLE = 1004;
    /**
     * Sent 10 seconds after a signInZr response to set syncBtnClickEnble back to true.
     */
    private final int SYNC_STATUS_ENBLE = 1005;
    /**
     * Counts redraw ticks since the last successful fetch; getcodeData resets it to 0 and each
     * drawing AUTO_REFRESH_QRCODE tick adds one.
     */
    private int recordAutoRefrsh = 0;
    /**
     * Decoded code payload (card data, card status, interval, buffer, ticket info). It is null
     * until a fetch or cache read succeeds, and onResume clears it when a resync is pending.
     */
    private QRCodeData data;
    /**
     * Last bitmap produced by GeneratorQRCodeAsyncTask; it is written from the task's background
     * thread.
     */
    private Bitmap bitmap = null;

    /**
     * False from a getcodeData success callback until QRCODE_REFRESH_ENBLE arrives; while false
     * the refresh link only shows a "too frequent" toast.
     */
    private boolean refreshable = true;
    /**
     * Guards the sign button in state "2" so signInZr cannot be resent within 10 seconds of its
     * last response.
     */
    private boolean syncBtnClickEnble = true;
    /**
     * Last visibility passed to setVisible.
     */
    private boolean pageisShow = false;
    /**
     * One-shot flag for isNeedLoad, so the function and advertisement lists are fetched at most
     * once per PayPage instance.
     */
    private boolean isNeedLoad = true;
    /**
     * Most recent message dialog; each new dialog replaces the reference, and onDestroyView
     * dismisses whichever one is current.
     */
    private AlertDialog aDialog;
    /**
     * Created on the thread that constructs the page, so its messages run there. onDestroyView and
     * onDestroy null it, and getQCRHandler recreates it on demand.
     */
    private Handler QCRHandler = new MyHandler();

    /**
     * Shared loading dialog, shown before code fetches and dismissed in getcodeData's onFailed and
     * onFinish.
     */
    private Dialog payProgressDialog;
    private CustomPopWindow popWindow;
    private TextView progressDialogMsgTv;
    /**
     * True only while the QR layer sits in statusContainer. The redraw loop, the background
     * generator and the screenshot listener all check it, and viewController and onPause clear it.
     */
    private boolean isShowQRCode = false;

    private ImageView qrcodeImage;
    private ImageView imgIcon;
    private TextView stateText;
    private TextView qrcodeStatus;
    private TextView tempCode_tv;
    /**
     * Ticket update time read from data when the temporary-leave dialog is built.
     */
    private String timsetamp;
    /**
     * True time in seconds, captured when the temporary-leave link is tapped and compared with the
     * ticket update time to choose the dialog text.
     */
    private String againTimsetamp = "";
    /**
     * Cached copy of the "is_open_qcr" preference. viewController and setVisible reload it, and
     * the login-layer click handler branches on it.
     */
    private String codetype;
    /**
     * Public mirror of whether the QR layer is up, returned by isQrShow(). payQrcLayer sets it and
     * payOpenOrLoginLayer clears it.
     */
    public boolean isQrShow = false;
    private AlertDialog alertDialog;
    /**
     * Set when the user taps refresh, so a successful fetch shows a "refresh succeeded" toast;
     * onFailed and onFinish reset it.
     */
    private boolean isClickRefresh = false;
    /**
     * Set when the station chooser is opened from the tips dialog. onResume then refetches the
     * code instead of rebuilding the status layer, and clears the flag.
     */
    private boolean isOpenTempQRCode = false;


    /**
     * topContainer hosts the LockView overlay and anchors the help popup, while statusContainer
     * holds the swappable status layer and the screenshot warning.
     */
    private final FrameLayout topContainer;
    private final FrameLayout statusContainer;
    private final LinearLayout function_1;
    private final LinearLayout function_2;
    private final LinearLayout function_3;
    private final LinearLayout function_4;
    private ImageView function_1_dot;
    private ImageView function_2_dot;
    private ImageView function_3_dot;
    private ImageView function_4_dot;
    private ImageView function_1_img;
    private ImageView function_2_img;
    private ImageView function_3_img;
    private ImageView function_4_img;
    private TextView function_1_tv;
    private TextView function_2_tv;
    private TextView function_3_tv;
    private TextView function_4_tv;
    private Dialog mProgressDialog;
    private ImageView AdLeft;
    private ImageView AdRight;

    /**
     * Screenshot watcher bound to the application context; setVisible starts and stops it, and its
     * callback warns only while the QR code is displayed.
     */
    private final ScreenShotListenManager screenShotListenManager;

    /**
     * Transaction sequence from the last fetched code, passed to StationChooseActivity from the
     * tips dialog.
     */
    private String ticketTransSeq;

    /**
     * Builds the page inside mRootView, binds the widgets, fills the function and ad slots from
     * the disk cache, then starts network loads. The order matters because initListener and the
     * init methods dereference the widgets bound above.
     */
    public PayPage(final Activity activity) {
        super(activity);
        // Clears whatever the base class put in mRootView, so only this layout is shown, filling
        // the root both ways.
        mRootView.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_pay_its, null, false);
        mRootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //信息状态
        qrcodeStatus = (TextView) view.findViewById(R.id.pay_status_tv);

        //数据容器
        topContainer = (FrameLayout) view.findViewById(R.id.fragment_pay_top_contianer);

        //数据容器
        statusContainer = (FrameLayout) view.findViewById(R.id.pay_status_container);

        //下方动态功能
        function_1 = (LinearLayout) view.findViewById(R.id.pay_function_1);
        function_2 = (LinearLayout) view.findViewById(R.id.pay_function_2);
        function_3 = (LinearLayout) view.findViewById(R.id.pay_function_3);
        function_4 = (LinearLayout) view.findViewById(R.id.pay_function_4);

        //        动态功能红点
        function_1_dot = (ImageView) view.findViewById(R.id.pay_function_1_pic_dot);
        function_2_dot = (ImageView) view.findViewById(R.id.pay_function_2_pic_dot);
        function_3_dot = (ImageView) view.findViewById(R.id.pay_function_3_pic_dot);
        function_4_dot = (ImageView) view.findViewById(R.id.pay_function_4_pic_dot);

        //        动态功能图标
        function_1_img = (ImageView) view.findViewById(R.id.pay_function_1_pic);
        function_2_img = (ImageView) view.findViewById(R.id.pay_function_2_pic);
        function_3_img = (ImageView) view.findViewById(R.id.pay_function_3_pic);
        function_4_img = (ImageView) view.findViewById(R.id.pay_function_4_pic);
        //名字
        function_1_tv = (TextView) view.findViewById(R.id.pay_function_1_name);
        function_2_tv = (TextView) view.findViewById(R.id.pay_function_2_name);
        function_3_tv = (TextView) view.findViewById(R.id.pay_function_3_name);
        function_4_tv = (TextView) view.findViewById(R.id.pay_function_4_name);
        //底部广告
        //广告左
        AdLeft = (ImageView) view.findViewById(R.id.pay_bottom_pic_left);
        //广告右
        AdRight = (ImageView) view.findViewById(R.id.pay_bottom_pic_right);

        // The callback is attached in initListener, but listening only starts when
        // setVisible(true) runs.
        screenShotListenManager = ScreenShotListenManager.newInstance(MetroApp.getAppInstance());
//        刷新卡数据的时间记录
        SpUtil.getString(MetroApp.getAppInstance()
                , "refresh_card_data_time");
        // The dialog must exist before any click can post GET_QRCODE_DATA, because those paths
        // show it.
        initProgressDialog();
        // Cache first: function slots and ads are drawn from the last saved responses, so the page
        // is filled before any network reply.
        initFunctionData();
        initAdData();
        initListener();
        // Records "pay" under "istostdialog" in preferences for other screens to read.
        SpUtil.putString(mActivity, "istostdialog", "pay");
        // Fires the function-list and advertisement requests once; later isNeedLoad calls do
        // nothing.
        isNeedLoad();
    }

    /*判断是否需要刷新码*/
    private boolean isNeedRefreshCardData() {
        // Compares the stored time of the last successful fetch with the current true time, both
        // in seconds; refreshtime is in minutes, with 0 meaning 10. Example: stored 1000 and now
        // 1700 give 700. With refreshtime 0 that exceeds 600, so true; with refreshtime 15 it is
        // under 900, so false. data must be non-null here, and a missing stored time returns
        // false.
        String refreshTime = SpUtil.getString(MetroApp.getAppInstance()
                , "refresh_card_data_time", "");
        String currentTime = getTrueTimestamp();
        if (!TextUtils.isEmpty(refreshTime) && !TextUtils.isEmpty(currentTime)) {
            final long refres = Long.parseLong(refreshTime);
            final long current = Long.parseLong(currentTime);
            if (current - refres > (data.getRefreshtime() == 0 ? 10 : data.getRefreshtime()) * 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-safe wrapper, so a pending message can be cancelled even after the handler has been
     * released.
     */
    private void removeMessages(Handler handler, int msg) {
        if (handler != null) {
            handler.removeMessages(msg);
        }
    }

    public void viewController() {
//        todo 进入时只需要判断状态，再决定显示哪个view
        removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
        isShowQRCode = false;
        changeAppBrightness(-1);
        // Logged-out users always get the login layer, whose click handler opens LoginActivity.
        if (UserLoginInfoUtil.isLogined()) {
            codetype = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr", "0");
            if ("1".equals(codetype)) {
                // The lock string defaults to "123", so paySetPwLayer is reached only when an
                // empty string was stored under "pay_lock_str".
                String str = SpUtil.getString(MetroApp.getAppInstance(), "pay_lock_str", "123");
                if (!TextUtils.isEmpty(str)) {
                    payOpenOrLoginLayer();
                } else {
                    paySetPwLayer();
                }
            } else if ("0".equals(codetype)) {
                payOpenOrLoginLayer();
            } else if ("2".equals(codetype)) {
//               签约中
                payOpenOrLoginLayer();
            } else if ("3".equals(codetype)) {
                // State "3" also asks the server for the current state; SyncSignStatus redraws
                // again if the server value differs from the stored one.
                SyncSignStatus();
                payOpenOrLoginLayer();
            } else {
                payOpenOrLoginLayer();
            }
        } else {
            payOpenOrLoginLayer();
        }
    }

    /**
     * Fallback when a live fetch fails: it replays the last cached getcode response and keeps
     * drawing with that card data. isTimeout picks the timeout tip over the generic network
     * message, and a missing or unusable cache ends in that toast instead.
     */
    public void haveCacheData(boolean isTimeout) {
        String cacheCardjson = getCacheCardjson();
        String toastStr;
        if (isTimeout) {
            toastStr = TipsUtils.getCodeTimeout();
        } else {
            toastStr = mActivity.getResources().getString(R.string.pay_network_question);

        }
        if (!TextUtils.isEmpty(cacheCardjson)) {
            Gson gson = new Gson();
            CodeDataBean codeData = gson.fromJson(cacheCardjson, CodeDataBean.class);
            // Same acceptance rule as a live fetch: code 10000 with non-null data. The payload
            // goes through EncryptUtils.codeResponse before it is parsed into QRCodeData.
            if (codeData.getCode() == 10000 && codeData.getData() != null) {
                final String dataStr = EncryptUtils.codeResponse(codeData);
                data = gson.fromJson(dataStr, QRCodeData.class);
                if (data != null && !TextUtils.isEmpty(data.getCardData())) {
                    // Skips re-inflating the QR layer when it is already shown, so the current
                    // qrcodeImage and label bindings stay in place.
                    if (!isShowQRCode) {
                        payQrcLayer();
                    }
                    // getQCRHandler recreates the handler if it was released, so the cache path
                    // can still start the redraw loop.
                    getQCRHandler().sendEmptyMessage(AUTO_REFRESH_QRCODE);
                } else {
                    Toast.show(MetroApp.getAppInstance(), toastStr);
                }
            } else {
                Toast.show(MetroApp.getAppInstance(), toastStr);

            }
        } else {
            Toast.show(MetroApp.getAppInstance(), toastStr);
        }
    }

    /**
     * 展示“开通并使用”或者“登陆”布局
     */
    private void payOpenOrLoginLayer() {
        // Inflates with the application context and replaces the statusContainer content. imgIcon
        // and stateText are rebound to this new layer, so openState must run after the swap.
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_login, null);
        LinearLayout loginImage = (LinearLayout) view.findViewById(R.id.fragment_pay_login);
        imgIcon = (ImageView) view.findViewById(R.id.img_pay_icon);
        stateText = (TextView) view.findViewById(R.id.tv_pay_state);
        ImageView view1 = (ImageView) view.findViewById(R.id.fragment_pay_help_img);
        // Checks topContainer but adds to statusContainer; both are bound in the constructor.
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        openState(codetype);
//        登录布局
        loginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginInfoUtil.isLogined()) {
                    //已登陆
                    if ("0".equals(codetype)) {
                        //未开通，可以跳转
                        onClickEvert(mActivity, "rideCode_open_click");
                        getPowerData();
                    } else if ("2".equals(codetype)) {
                        //签约中
                        if (syncBtnClickEnble) {
                            signInZr();
                        }
                    } else if ("1".equals(codetype)) {
                        MetroLogger.from("MetroCode", "getCode", "enterAndExit");
                        MetroLogger.click("MetroBussiness", "enterAndExit");
                        onClickEvert(mActivity, "rideCode_get_data_click");
                        if (MetroApp.getAppUtil().isNetworkConnected()) {
                            // Shown here and dismissed in getcodeData's onFailed or onFinish.
                            UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
                            QCRHandler.sendEmptyMessage(GET_QRCODE_DATA);
                        } else {
                            // Offline: shows the cached code if it is usable, and also the
                            // no-network dialog.
                            haveCacheData(false);
                            noNetWordDialog();
                        }
                    } else if ("3".equals(codetype)) {
                        //解约中
                        TostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                    } else if ("4".equals(codetype)) {
                        TostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                    } else {
//                        该账号异常
                        TostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                    }
                } else {
                    //未登陆
                    if (mActivity != null) {
                        // The result comes back with request code Code.Request.LOGIN; this class's
                        // onActivityResult does nothing with it.
                        mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
                    }
                }
            }
        });
        // Marks the QR code as hidden for isQrShow(), which the "NetWork" push checks before
        // refreshing.
        isQrShow = false;
    }

    public void noNetWordDialog() {
        // Keeps the dialog in aDialog so the OK callback and onDestroyView can dismiss it; each
        // call replaces the previous reference.
        aDialog = DialogFactory.exitDialog(mActivity, "",
                mActivity.getResources().getString(R.string.home_network_connection_2)
                , mActivity.getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                    }
                });
    }

    /**
     * 切换成扫码状态的即时信息状态
     */
    private void payQrcLayer() {
        // Set before the loop starts, because the handler and the generator task both return
        // without drawing while it is false.
        isShowQRCode = true;
        // 255 maps to a window brightness of 1.0 in changeAppBrightness.
        changeAppBrightness(255);
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_showqrcode, null);
        // qrcodeStatus, tempCode_tv and qrcodeImage are rebound to the new layer; the handler
        // writes through these fields, so they always point at the latest QR layer.
        qrcodeStatus = (TextView) view.findViewById(R.id.pay_status_tv);
        TextView autoUpdate = (TextView) view.findViewById(R.id.pay_autoupdate_tv);
        tempCode_tv = (TextView) view.findViewById(R.id.pay_tempcode_tv);
        qrcodeImage = (ImageView) view.findViewById(R.id.pay_ticket_qrcode);
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }

//        设置暂离二维码监听
        tempCode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the preference fresh, with no default, rather than the cached codetype; an
                // unset key falls through to the generic exception toast.
                String qcrType = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr");
                // Captures the tap time for the 20-minute comparison in tempQrcodeDialog.
                againTimsetamp = getTrueTimestamp();
                if ("1".equals(qcrType)) {
                    tempQrcodeDialog();
                } else if ("4".equals(qcrType)) {
                    TostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                } else if ("3".equals(qcrType)) {
                    TostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                } else {
                    Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
                }
            }
        });

//        设置刷新监听事件
        autoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroLogger.from("MetroCode", "getCode", "refresh");
                MetroLogger.click("MetroBussiness", "refresh");
                // Manual refresh works only while refreshable is true, which stays false for 6
                // seconds after each successful fetch callback.
                if (refreshable) {
                    if (!MetroApp.getAppUtil().isNetworkConnected()) {
                        noNetWordDialog();
                    } else {
                        UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
                        QCRHandler.sendEmptyMessage(GET_QRCODE_DATA);
                        isClickRefresh = true;
                    }
                } else {
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_refresh_frequently_message));
                }

            }
        });
        isQrShow = true;
    }

    private void initProgressDialog() {
        // Can be cancelled with the back key but not by outside touches; progressDialogMsgTv is
        // kept so the loading text can be changed.
        payProgressDialog = new Dialog(mActivity, R.style.customProgressDialog);
        payProgressDialog.setCancelable(true);
        payProgressDialog.setCanceledOnTouchOutside(false);
        View progressDialogView = View.inflate(mActivity, R.layout.progress_dialog_view, null);
        progressDialogMsgTv = (TextView) progressDialogView.findViewById(R.id.pay_id_tv_loadingmsg);
        payProgressDialog.setContentView(progressDialogView);
    }

    /**
     * 服务端动态功能展示
     *
     * @param data
     */
    private void addFunctionView(PayFunctionBean data) {
        // Fills up to four fixed slots by list position and ignores entries past index 3; slots
        // with no entry keep their current visibility. Each shown slot stores its bean as the view
        // tag for the click listeners.
        if (data == null || data.getDatas() == null) {
            return;
        }
        List<PayFunctionBean.DatasBean> datas = data.getDatas();
        for (int i = 0; i < datas.size(); i++) {
//            只处理前四项，ishome为1时显示，否则隐藏
            PayFunctionBean.DatasBean bean = datas.get(i);
            // Only ishome == 1 shows a slot and any other value hides it. Example: entries with
            // ishome 1, 0, 1 show slots 1 and 3 and hide slot 2.
            if (i == 0) {
//                展示功能1
                if (bean.getIshome() == 1) {
//                    显示
                    function_1.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.getInstance(mActivity).displayImage(bean.getPicurl(), function_1_img);
                    function_1_tv.setText(bean.getName());
                    function_1.setTag(bean);
                } else {
//                    隐藏
                    function_1.setVisibility(View.GONE);
                }
            } else if (i == 1) {
//                展示功能2
                if (bean.getIshome() == 1) {
                    function_2.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(bean.getPicurl(), function_2_img);
                    function_2_tv.setText(bean.getName());
                    function_2.setTag(bean);
                } else {
                    function_2.setVisibility(View.GONE);
                }
            } else if (i == 2) {
//                展示功能3
                if (bean.getIshome() == 1) {
                    function_3.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(bean.getPicurl(), function_3_img);
                    function_3_tv.setText(bean.getName());
                    function_3.setTag(bean);
                } else {
                    function_3.setVisibility(View.GONE);
                }
            } else if (i == 3) {
//                展示功能4
                if (bean.getIshome() == 1) {
                    function_4.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(bean.getPicurl(), function_4_img);
                    function_4_tv.setText(bean.getName());
                    function_4.setTag(bean);
                } else {
                    function_4.setVisibility(View.GONE);
                }
            }
        }
    }

    private void functionClick(PayFunctionBean.DatasBean bean) {
        if (bean != null) {
            // A module URL of "#" marks a placeholder entry that only shows the coming-soon toast.
            if ("#".equals(bean.getModuleurl())) {
                Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_coming_soon));
            } else {
                HomeMoreMenuBean.DataBean.FunAppcationBean appBean = new HomeMoreMenuBean.DataBean.FunAppcationBean();
                // Concatenating with "" turns a null name, URL or picture into the text "null"
                // instead of a null field.
                appBean.setName("" + bean.getName());
                appBean.setApptype(bean.getApptype());
                appBean.setNeedlogin(bean.isNeedlogin());
                appBean.setModuleurl("" + bean.getModuleurl());
                appBean.setPicurl("" + bean.getPicurl());

//                交给主界面处理跳转
                UIMainActivity uiMainActivity = (UIMainActivity) mActivity;
                uiMainActivity.handleMenuClick(appBean);
            }

        }
    }

    private void initListener() {
        // Screenshots raise the warning overlay only while the QR code is displayed.
        screenShotListenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        if (isShowQRCode) {
                            alertScreenShot();
                        }
                    }
                }
        );

        AdLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by configAdvertisement; an ad view without one passes null, and
                // jumpAdClick then does nothing.
                AdvertisementBean.DataBean dataBean = (AdvertisementBean.DataBean) v.getTag();
                jumpAdClick(dataBean);
            }
        });
        AdRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertisementBean.DataBean dataBean = (AdvertisementBean.DataBean) v.getTag();
                jumpAdClick(dataBean);
            }
        });
        function_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps show the no-network dialog instead of navigating. A slot never
                // filled by addFunctionView has a null tag, which functionClick ignores.
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                } else {
                    PayFunctionBean.DatasBean datasBean = (PayFunctionBean.DatasBean) v.getTag();
                    functionClick(datasBean);
                }
            }
        });
        function_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                } else {
                    PayFunctionBean.DatasBean datasBean = (PayFunctionBean.DatasBean) v.getTag();
                    functionClick(datasBean);
                }
            }
        });
        function_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                } else {
                    PayFunctionBean.DatasBean datasBean = (PayFunctionBean.DatasBean) v.getTag();
                    functionClick(datasBean);
                }
            }
        });
        function_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the slot's tag straight to functionClick.
                PayFunctionBean.DatasBean datasBean = (PayFunctionBean.DatasBean) v.getTag();
                functionClick(datasBean);
            }
        });
    }

//    广告Item点击操作
    private void jumpAdClick(AdvertisementBean.DataBean dataBean) {
        // Converts the ad entry into a BannerBean so UIMainActivity.AdvertisementClick can treat
        // it like a banner. String fields are concatenated with "", so nulls become "null".
        BannerBean.DataBean bean = new BannerBean.DataBean();
        if (dataBean != null) {
            bean.setIsjump(dataBean.getIsjump() + "");
            bean.setTitle(dataBean.getTitle() + "");
            bean.setUrl(dataBean.getUrl() + "");
            bean.setStation(dataBean.getStation() + "");
            bean.setPicturl(dataBean.getPicturl());
            bean.setAuthor(dataBean.getAuthor());
//            设置界面跳转
            UIMainActivity uiMainActivity = (UIMainActivity) mActivity;
            uiMainActivity.AdvertisementClick(bean);
        }
    }

    /**
     * Shows a titled dialog whose OK resyncs the sign state, and sets the status text to the state
     * "0" message at once.
     */
    public void tostDialog(String title, String message) {
        TostDialog2(title, message);
        openState("0");
    }

    /**
     * One-button dialog that only dismisses; it shares aDialog with the other dialogs.
     */
    private void TostDialog(String message) {
        aDialog = DialogFactory.exitDialog(mActivity, "", message
                , mActivity.getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                    }
                });
    }

    /**
     * Like TostDialog, but OK first calls SyncSignStatus so the page picks up the server state.
     */
    private void TostDialog2(String title, String message) {
        aDialog = DialogFactory.exitDialog(mActivity, title, message
                , mActivity.getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View view) {
                        SyncSignStatus();
                        aDialog.dismiss();
                    }
                });
    }

    private void onClickEvert(Context mcontext, String message) {
        // Sends the event name to the analytics agent.
        MobclickAgent.onEvent(mcontext, message);
    }

    /**
     * 根据codetype确定提示语
     */
    private void openState(String codetype) {
        // Maps codetype to the stateText message; "0" and "2" share the same text, and any other
        // value leaves the previous text. stateText must already be bound by payOpenOrLoginLayer.
        if ("0".equals(codetype)) {
//            引导开通，显示“即时开通，不排队”
            stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
        } else if ("1".equals(codetype)) {
//            开通成功状态
            stateText.setText(mActivity.getResources().getString(R.string.pay_enter_exit));
        } else if ("2".equals(codetype)) {
            //            签约状态，显示“即时开通，不排队”
            stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
        } else if ("3".equals(codetype)) {
//            解约状态
            stateText.setText(mActivity.getResources().getString(R.string.pay_unbind_state));
        } else if ("4".equals(codetype)) {
            stateText.setText(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
        }
    }


    public void helpPopuWindow() {
        // The popup is centered on topContainer's parent and kept in popWindow, so the close icon
        // and onDestroyView can dismiss it.
        View mContentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_help_pop, null);
        /*初始化按钮*/
        ImageView closeIcon = (ImageView) mContentView.findViewById(R.id.pay_help_dialog_close_icon);
        //创建并显示popWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(mActivity)
                .setView(mContentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableBackgroundDark(true)
                .create();
        ViewGroup parent = (ViewGroup) topContainer.getParent();
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        //处理弹窗逻辑
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    popWindow.dissmiss();
                }
            }
        });
    }

    /**
     * Stores the raw, still-encrypted getcode response under "qrcode_data_json", overwriting the
     * previous one; write errors are only printed. haveCacheData decodes it the same way as a live
     * reply.
     */
    private void CacheCardjson(String json) {
        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
        if (cacheClient != null) {
            try {
                cacheClient.put("qrcode_data_json", json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when there is no cache client, no entry or a read error, which haveCacheData
     * treats as having no cache.
     */
    private String getCacheCardjson() {
        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
        if (cacheClient != null) {
            try {
                SimpleDiskCache.StringEntry strEntry = cacheClient.getString("qrcode_data_json");
                if (strEntry != null) {
                    return strEntry.getString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void tempQrcodeDialog() {
        // Picks the temporary-leave dialog text. Status "01" asks for this trip's entry station.
        // Otherwise the gap between the tap time and the ticket update time decides: under 1200
        // seconds gives the contact-staff text with isOutState true, and anything else asks for
        // the last exit station. Missing times also ask for the last exit station.
        if (data == null) {
            Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
        } else {
            String okStr;
            String messageStr;
            boolean isOutState;
            if ("01".equals(data.getCardStatus())) {
                okStr = mActivity.getResources().getString(R.string.pay_next_step);
                messageStr = "进出闸信息不完整，请按下一步输入您本次进站车站。";
                isOutState = false;
            } else {
                timsetamp = data.getTicketupdatetime();
                if (TextUtils.isEmpty(timsetamp) || TextUtils.isEmpty(againTimsetamp)) {
//                    数据异常
                    okStr = mActivity.getResources().getString(R.string.pay_next_step);
                    messageStr = "进出闸信息不完整，请按下一步输入您上次出站车站。";
                    isOutState = false;
                } else {
                    // The TimeUtils.getTime2 result is parsed as a number and subtracted from the
                    // tap time, and the 1200 limit matches the 20-minute comment, so both are read
                    // as seconds. Example: tap 5000 and ticket 4000 give a gap of 1000, which is
                    // under 1200, so the staff message shows; a tap at 6300 gives 2300, so the
                    // exit-station prompt shows.
                    final String getTime = TimeUtils.getTime2(timsetamp);
                    if (Long.parseLong(againTimsetamp) - Long.parseLong(getTime) < 1200) {

//                        小于20分钟
                        okStr = mActivity.getResources().getString(R.string.pay_next_step);
                        messageStr = "乘车码在本站20分钟内已进闸使用，请立即咨询车站工作人员。";
                        isOutState = true;
                    } else {

//                        大于20分钟
                        okStr = mActivity.getResources().getString(R.string.pay_next_step);
                        messageStr = "进出闸信息不完整，请按下一步输入您上次出站车站。";
                        isOutState = false;
                    }
                }
            }
            tipsDialog(messageStr, okStr, "取消", isOutState);
        }
    }

    private void paySetPwLayer() {
        // Shows the set-password layer; tapping its text overlays a LockView through verifyPw.
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_setpassword, null);
        TextView textView = (TextView) view.findViewById(R.id.pay_set_password_tv);
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPw();
            }
        });
    }

    public void exitStationSuccess() {
        // Reuses the entry-success tip layout with the exit title and the checkbox hidden. Close
        // removes it and calls viewController to redraw the normal state.
        final View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_enter_success_tip, null);
        TextView title_tv = (TextView) view.findViewById(R.id.pay_tips_title);
        title_tv.setText(R.string.pay_temp_exit_success_tips_title);
        TextView closeTv = (TextView) view.findViewById(R.id.pay_enter_success_close);
        TextView view1 = (TextView) view.findViewById(R.id.pay_exit_pay_info);
        TextView view2 = (TextView) view.findViewById(R.id.pay_tips_content);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.pay_tips_checkbox);
        checkBox.setVisibility(View.GONE);
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(view);
                viewController();
            }
        });
    }

    public void verifyPw() {
//        设置锁屏
        LockView lockView = new LockView(MetroApp.getAppInstance());
        if (topContainer != null) {
            topContainer.addView(lockView);
        }
        lockView.setHideListener(new LockView.OnHideListener() {
            @Override
            public void onHide() {
                viewController();
            }
        });
    }


    private void tipsDialog(String msg, String okStr, String cancelStr, final boolean isOutState) {
        try {
            // OK opens StationChooseActivity with the card status and ticketTransSeq only when
            // data exists and isOutState is false. It also sets isOpenTempQRCode, so onResume
            // refetches the code on return. Cancel just dismisses, and errors while building the
            // dialog are printed.
            aDialog = DialogFactory.qrCodeDialog(mActivity, msg, okStr, cancelStr, isOutState, new DialogFactory.OnBtnOKListener() {
                @Override
                public void onClick(View view) {
                    if (data != null && !isOutState) {
                        Intent intent = new Intent(mActivity, StationChooseActivity.class);
                        intent.putExtra("codeType", data.getCardStatus());
                        intent.putExtra("ticketTransSeq", ticketTransSeq);
                        mActivity.startActivity(intent);
                        isOpenTempQRCode = true;
                        aDialog.dismiss();
                    }
                }
            }, new DialogFactory.OnBtnCancleListener() {
                @Override
                public void onClick(View view) {
                    if (aDialog != null) {
                        aDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getcodeData() {
        // Nothing is sent without a user id.
        String userId = UserLoginInfoUtil.getUserId();

        if (!TextUtils.isEmpty(userId)) {
            // Body shared by the server calls here. The parameter JSON is DES-encrypted with a
            // fresh random secret, and the secret is RSA-encrypted with the key from
            // Security.getB2. The ciphertext is then RSA-signed with Security.getA1. If either RSA
            // step throws, appkey or sign stays an empty string and the request is still sent.
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("deviceid", NativeUtils.getAndroidID());
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.metro.example/api/carqc/getcode";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            // Start time for the timeCost metric that onFinish logs in whole seconds.
            final long startReqTime = System.currentTimeMillis();
            CallServer.getInstance().request(2166, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(final int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    // Any response that reaches onSucceed locks manual refresh until the 6-second
                    // QRCODE_REFRESH_ENBLE message.
                    refreshable = false;

                    UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
                    try {
                        CodeDataBean codeData = gson.fromJson(json, CodeDataBean.class);
                        // Code 10000: shows the QR layer, caches the raw response and decodes
                        // data. It then records the fetch time in seconds, resets the tick counter
                        // and starts the redraw loop.
                        if (codeData.getCode() == 10000 && codeData.getData() != null) {
//                                展示二维码界面UI
                            payQrcLayer();
                            CacheCardjson(json);
                            String dataStr = EncryptUtils.codeResponse(codeData);
                            LoggerFactory.getTraceLogger().debug("gzMetro", "获取二维码数据");
                            data = gson.fromJson(dataStr, QRCodeData.class);
                            String trueTimestamp = getTrueTimestamp();
                            SpUtil.putString(MetroApp.getAppInstance()
                                    , "refresh_card_data_time", trueTimestamp + "");
                            ticketTransSeq = data.getTicketTransSeq();
                            recordAutoRefrsh = 0;
                            QCRHandler.sendEmptyMessage(AUTO_REFRESH_QRCODE);
                            if (isClickRefresh) {
                                Toast.show(MetroApp.getAppInstance(), "刷新成功!");
                            }
                        } else if (codeData.getCode() == 10023) {
                            //签约完成提示不可扫码，
                            Toast.show(MetroApp.getAppInstance(), codeData.getMsg());
                            // Code 10023 shows the server message and redraws from the stored
                            // state.
                            viewController();
                        } else if (codeData.getCode() == 10024) {
                            //已经被拉入黑名单
                            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "4");
                            // The stored state is now "4", so viewController shows the login layer
                            // with the abnormal-account text before the server state is rechecked.
                            viewController();
                            SyncSignStatus();
                        } else if (codeData.getCode() == 10004) {
                            Toast.show(mActivity, TipsUtils.getCodeTimeout());
                        } else {
                            // Any other code restarts the redraw loop with the previous data and
                            // shows the server message; the handler draws only if data still holds
                            // card data.
                            QCRHandler.sendEmptyMessage(AUTO_REFRESH_QRCODE);
                            Toast.show(MetroApp.getAppInstance(), codeData.getMsg());
                        }
                        MetroLogger.event("MetroCode", "getCode", MetroLogger.getMap("successOrFail", "success"));
                    } catch (Exception e) {
                        // A parse or decode failure falls back to the cached response and shows
                        // the fetch-failed toast.
                        haveCacheData(false);
                        Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                        MetroLogger.event("MetroCode", "getCode", MetroLogger.getMap("successOrFail", "fail", "reason", "dataParseError"));
                    }
                    // Scheduled after every onSucceed, success or not; getQCRHandler recreates the
                    // handler if it was released in the meantime.
                    getQCRHandler().sendEmptyMessageDelayed(QRCODE_REFRESH_ENBLE, 6 * 1000);
                }

                @Override
                public void onFailed(final int what, Response<String> response) {
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                    // 扫码失败的埋点
                    MetroLogger.error(response, "MetroCode", "getCode");
                    isClickRefresh = false;
                    // Timeout and unknown-host errors choose the timeout tip in haveCacheData;
                    // other errors choose the network message.
                    haveCacheData(response.getException() instanceof SocketTimeoutException
                            || response.getException() instanceof UnKnownHostError);
                }

                @Override
                public void onFinish(int what) {
                    // Runs after success or failure, so the loading dialog and the click flag are
                    // cleared either way.
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                    isClickRefresh = false;
                    final long timeCost = System.currentTimeMillis() - startReqTime;
                    MetroLogger.event("MetroCode", "getCode", MetroLogger.getMap("timeCost", timeCost / 1000 + ""));
                }
            });
        }
    }


    /**
     * 判断服务器是否有开启支付权限
     */
    private void getPowerData() {
        // Asks the server whether opening is allowed before sending the user to
        // ChoosePayWayActivity. Type "0" or "2" shows a not-yet-open toast, and any other type
        // opens the pay-way chooser. mProgressDialog is created here and cancelled in the branches
        // below.
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            mProgressDialog = DialogUtils.showProgressDialog(mActivity, "", false);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            params.put("device_type", "android");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.metro.example/api/carqc/getpower";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2167, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(final int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    try {
                        CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                        if (qytypeData != null) {
                            if (qytypeData.getCode() == 10000 && qytypeData.getData() != null) {
                                final String dataStr = EncryptUtils.codeResponse(qytypeData);
                                PowerBean qyTypeBean = GsonUtil.get().fromJson(dataStr, PowerBean.class);
                                if ("0".equals(qyTypeBean.getType()) || ("2".equals(qyTypeBean.getType()))) {
                                    mProgressDialog.cancel();
                                    Toast.show(mActivity, "暂未开通，敬请期待");
                                } else {
//                                选择支付方式
                                    mProgressDialog.cancel();
                                    Intent intent = new Intent(mActivity, ChoosePayWayActivity.class);
                                    // Passes a black top color to the chooser screen.
                                    intent.putExtra("topcolor", "#000000");
                                    mActivity.startActivity(intent);
                                }
                            } else {
                                mProgressDialog.cancel();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgressDialog.cancel();
                        Toast.show(mActivity, "开通失败，请稍后再试");
                    }
                }

                @Override
                public void onFailed(final int what, Response<String> response) {
                    // Network failure shows a try-later toast and closes the progress dialog.
                    super.onFailed(what, response);
                    Toast.show(mActivity, "当前网络不可用，请稍后再试");
                    mProgressDialog.cancel();
                }
            });
        }
    }

    /**
     * 申请签约，完成后刷新页面状态
     */
    private void signInZr() {
        // Requests signing. On code 10000 it stores state "1" locally; otherwise it shows the
        // server message if that is not empty. Either way the sign button is locked for 10 seconds
        // and the page is redrawn.
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            mProgressDialog = DialogUtils.showProgressDialog(mActivity, "正在申请中...", false);
            final long startReqTime = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            params.put("device_type", "android");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.metro.example/api/carqc/zrsign";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            // Uses the same request id 2166 as getcodeData.
            CallServer.getInstance().request(2166, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(final int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "signInZr", MetroLogger.getMap("successOrFail", "success"));
                    mProgressDialog.cancel();
                    final String json = response.get();
                    Gson gson = new Gson();
                    CodeDataBean qytypeData = null;
                    try {
                        // A parse error leaves qytypeData null, which skips both the success
                        // branch and the message branch.
                        qytypeData = gson.fromJson(json, CodeDataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (qytypeData != null && qytypeData.getCode() == 10000) {
//                        签约成功
                        SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "1");
                    } else if (qytypeData != null && !"".equals(qytypeData.getMsg())) {
                        Toast.show(mActivity, qytypeData.getMsg());
                    }
                    // Locks the state "2" button until SYNC_STATUS_ENBLE arrives 10 seconds later.
                    syncBtnClickEnble = false;
                    getQCRHandler().sendEmptyMessageDelayed(SYNC_STATUS_ENBLE, 10 * 1000);
                    viewController();
                }

                @Override
                public void onFailed(final int what, Response<String> response) {
                    // 签约失败的埋点
                    MetroLogger.error(response, "MetroBussiness", "signInZr");
                    // On failure the page is redrawn from the unchanged stored state.
                    viewController();
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);

                    final long timeCost = System.currentTimeMillis() - startReqTime;
                    MetroLogger.event("MetroBussiness", "signInZr", MetroLogger.getMap("timeCost", timeCost / 1000 + ""));
                }
            });
        }
    }

    public String getTrueTimestamp() {
        long timeStamp;
        // Returns whole seconds rounded to the nearest second, as (500 + ms) / 1000. Example:
        // 12499 ms gives 12 and 12500 ms gives 13. Until TrueTime is initialized, each call starts
        // another init task and uses the device clock instead.
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
            Date date = new Date();
            timeStamp = date.getTime();

        } else {
            // Once synced, TrueTime.now supplies the network-corrected time.
            Date trueTime = TrueTime.now();

            timeStamp = trueTime.getTime();
        }
        return String.valueOf((500 + timeStamp) / 1000);
    }

    /**
     * 主动同步乘车码用户状态
     */
    public void SyncSignStatus() {
        // Fetches the server's codetype and reconciles it with "is_open_qcr". A successful parse
        // clears isNeedSyncStatus even when the state is unchanged. A changed state is stored and
        // triggers viewController, unless the new state is "2", in which case only the preference
        // changes.
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)){
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.metro.example/api/carqc/getqytype";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            // Only onSucceed is handled, so a network failure leaves isNeedSyncStatus set and the
            // next onResume tries again.
            CallServer.getInstance().request(2161, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(final int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    try {
                        CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                        if (qytypeData.getCode() == 10000 && qytypeData.getData() != null) {
                            final String dataStr = EncryptUtils.codeResponse(qytypeData);
                            QyTypeBean qyTypeBean = GsonUtil.get().fromJson(dataStr, QyTypeBean.class);
                            String codetype = qyTypeBean.getCodetype();
                            String localCodeType = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr", "");
                            //      状态已同步，清除需要同步的标记
                            SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", false);
                            // The stored value defaults to "", so an unset preference always
                            // differs from a non-empty server value and gets overwritten.
                            if (!localCodeType.equals(codetype)) {
//                                状态不一致时，加载新的状态布局
                                SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", codetype);
                                if (!"2".equals(codetype)) {
                                    viewController();
                                }
                            }

                        }
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取接入支付信息数据
     */
    private void getAgreementData() {
        // Requests the agreement URL and opens it through agreementAlipay; unlike the other calls
        // it also posts the user token. It cancels mProgressDialog on success and failure but does
        // not create it, so one from getPowerData or signInZr must already be assigned.
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            Settings.Secure.getString(MetroApp.getAppInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceDisplay = Build.MODEL;

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("device_id", NativeUtils.getAndroidID());
            params.put("device_type", "android");
            params.put("device_display", deviceDisplay);
            params.put("return_url", "gzmetro://alipay");
            params.put("version", NativeUtils.getVersionName());
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.metro.example/api/carqc/getzfb";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            stringRequest.add("token", UserLoginInfoUtil.getUserToken());

            CallServer.getInstance().request(2151, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(final int what, Response<String> response) {
                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    final EncryptData encryptData = gson.fromJson(json, EncryptData.class);
                    // Uses EncryptData and parseResponse instead of CodeDataBean and codeResponse;
                    // a non-10000 reply does nothing beyond the dialog cancel above.
                    if (encryptData.getCode() == 10000 && encryptData.getData() != null) {
                        final String dataStr = EncryptUtils.parseResponse(encryptData);
                        //跳转到支付宝页面
                        agreementAlipay(dataStr);
                        LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + dataStr);
                    }
                }

                @Override
                public void onFailed(final int what, Response<String> response) {
                    Toast.show(mActivity, "开通失败，请稍后再试");
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }

    /**
     * 支付宝乘车码返回，获取二维码数据
     *
     * @param type
     * @param codetype 交易号
     */
    public void getGetfeeData(String type, String codetype) {
        // trade_no is sent only when the codetype argument is non-empty.
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            if (!TextUtils.isEmpty(codetype)) {
                params.put("trade_no", codetype);
            }
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://api.metro.example/api/carqc/getfee";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);

            CallServer.getInstance().request(2160, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    CodeDataBean codeData = gson.fromJson(json, CodeDataBean.class);
                    // An error code shows the server message as a toast.
                    if (codeData.getCode() == 10000 && codeData.getData() != null) {
                        String dataStr = EncryptUtils.codeResponse(codeData);
                        GetQrDataBean bean = GsonUtil.get().fromJson(dataStr, GetQrDataBean.class);
                    } else {
                        Toast.show(MetroApp.getAppInstance(), "" + codeData.getMsg());
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }

    /**
     * 初始化功能组件
     */
    private void initFunctionData() {
        // Reads the cached function list, stored under the getappaction URL in the {"datas":...}
        // form built by getFunctionList, and applies it before any network reply. With no entry,
        // the first two slots and both ads are shown as defaults.
        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
        if (cacheClient != null) {
            try {
                SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://api.metro.example/api/carqc/getappaction");
                if (stringEntry != null) {
                    final String dataJson = stringEntry.getString();
                    if (!TextUtils.isEmpty(dataJson)) {
                        Gson gson = new Gson();
                        PayFunctionBean payFunctionBean = gson.fromJson(dataJson, PayFunctionBean.class);
                        // Records the ticket entry on UIMainActivity before the slots are filled.
                        isTicket(payFunctionBean);
//                        添加视图到页面
                        addFunctionView(payFunctionBean);
                    }
                } else {
//                    无缓存时显示默认功能和广告位
                    function_1.setVisibility(View.VISIBLE);
                    function_2.setVisibility(View.VISIBLE);
                    AdLeft.setVisibility(View.VISIBLE);
                    AdRight.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void isTicket(PayFunctionBean payFunctionBean) {
        // Scans every entry; each one whose code equals "ticket", ignoring case, overwrites
        // ticketDatasBean on UIMainActivity. The last match wins, and no match leaves the field as
        // it was.
        if (payFunctionBean != null && payFunctionBean.getDatas() != null){
            List<PayFunctionBean.DatasBean> datas = payFunctionBean.getDatas();
            for (PayFunctionBean.DatasBean datasBean : datas) {
                if ("ticket".equalsIgnoreCase(datasBean.getCode())){
                    UIMainActivity uiMainActivity = (UIMainActivity) mActivity;
                    uiMainActivity.ticketDatasBean = datasBean;
                }
            }
        }
    }

    /**
     * 页面显示时加载功能组件和广告
     */
    public void isNeedLoad() {
        // Runs both loads only on the first call per instance; the constructor and
        // setVisible(true) both call it.
        if (isNeedLoad) {
            getFunctionList();
            getAdvertisement();
            isNeedLoad = false;
        }
    }

    /**
     * 获取功能组件数据
     */
    private void getFunctionList() {
        // The list is requested even when logged out; a null user id just goes into the map.
        HashMap<String, String> params = new HashMap<>();
        String userId = UserLoginInfoUtil.getUserId();
        params.put("userid", userId);
        params.put("device_type", "android");
        params.put("timestamp", EncryptUtils.getTimestamp() + "");
        String paramJson = EncryptUtils.map2Json(params);
        String secret = EncryptUtils.generatorSecret();
        String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
        try {
            appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
            sign = RSAUtils.sign(p.getBytes(), Security.getA1());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request<String> stringRequest = NoUtils.createStringRequest("https://api.metro.example/api/carqc/getappaction", RequestMethod.POST);
        stringRequest.add("appkey", appkey);
        stringRequest.add("p", p);
        stringRequest.add("sign", sign);
        CallServer.getInstance().request(2162, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(json)) {
                    CodeDataBean codeData = null;
                    try {
                        codeData = gson.fromJson(json, CodeDataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");
                    }
                    if (codeData != null && codeData.getData() != null && codeData.getCode() == 10000) {
                        String dataStr = EncryptUtils.codeResponse(codeData);
                        // The decoded payload is a bare array, so it is wrapped to match
                        // PayFunctionBean: "[x]" becomes {"datas":[x]}. This wrapped form is what
                        // gets cached and what initFunctionData reads.
                        String dataJson = "{\"datas\":" + dataStr + "}";
                        final PayFunctionBean payFunctionBean = gson.fromJson(dataJson, PayFunctionBean.class);
                        isTicket(payFunctionBean);
//                        添加视图到页面
                        addFunctionView(payFunctionBean);
                        final SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                        if (cacheClient != null) {
                            try {
                                cacheClient.put("https://api.metro.example/api/carqc/getappaction", dataJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure the slots keep whatever initFunctionData drew from the cache.
                super.onFailed(what, response);
                response.responseCode();
            }
        });
    }

    /**
     * 初始化广告组件
     */
    private void initAdData() {
//        从缓存中获取
        final SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
        // Cache first like initFunctionData, but a cache miss requests ads straight away instead
        // of showing defaults.
        if (cacheClient != null) {
            try {
                SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://api.metro.example/api/carqc/getadvertise");
                if (stringEntry != null) {
                    final String dataJson = stringEntry.getString();
                    if (!TextUtils.isEmpty(dataJson)) {
                        Gson gson = new Gson();
                        // The cache holds the raw response JSON, so it parses directly into
                        // AdvertisementBean.
                        AdvertisementBean advertisementBean = gson.fromJson(dataJson, AdvertisementBean.class);
//                        配置广告区域
                        configAdvertisement(advertisementBean);
                    }
                } else {
//                    请求广告位数据
                    getAdvertisement();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取广告位数据
     */
    private void getAdvertisement() {
        // Shares request id 2162 with getFunctionList.
        HashMap<String, String> params = new HashMap<>();
        String userId = UserLoginInfoUtil.getUserId();
        params.put("userid", userId);
        params.put("device_type", "android");
        params.put("timestamp", EncryptUtils.getTimestamp() + "");
        String paramJson = EncryptUtils.map2Json(params);
        String secret = EncryptUtils.generatorSecret();
        String appkey = "", p = DESUtils.encryptMode(paramJson, secret), sign = "";
        try {
            appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
            sign = RSAUtils.sign(p.getBytes(), Security.getA1());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request<String> stringRequest = NoUtils.createStringRequest("https://api.metro.example/api/carqc/getadvertise", RequestMethod.POST);
        stringRequest.add("appkey", appkey);
        stringRequest.add("p", p);
        stringRequest.add("sign", sign);
        CallServer.getInstance().request(2162, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    AdvertisementBean advertisementBean = null;
                    try {
                        advertisementBean = gson.fromJson(json, AdvertisementBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only code 10000 updates the slots and overwrites the cache with the raw
                    // response.
                    if (advertisementBean != null && advertisementBean.getCode() == 10000) {
//                      更新广告位布局
                        configAdvertisement(advertisementBean);
                        final SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                        if (cacheClient != null) {
                            try {
                                cacheClient.put("https://api.metro.example/api/carqc/getadvertise", json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // On failure the default slots and ad views are made visible, leaving any cached
                // images in place.
                function_1.setVisibility(View.VISIBLE);
                function_2.setVisibility(View.VISIBLE);
                AdLeft.setVisibility(View.VISIBLE);
                AdRight.setVisibility(View.VISIBLE);
            }
        });
    }

    private void configAdvertisement(AdvertisementBean advertisementBean) {
        // Maps the list size to the two ad views: 0 hides both, 1 shows only the left, and 2 or
        // more show the first two and ignore the rest. A null list changes nothing. Each shown
        // view keeps its bean as the tag for jumpAdClick.
        List<AdvertisementBean.DataBean> dataBeens = advertisementBean.getData();
        if (dataBeens != null) {
            int size = dataBeens.size();
            if (size == 0) {
//                不展示
                AdLeft.setVisibility(View.GONE);
                AdRight.setVisibility(View.GONE);
            } else if (size == 1) {
//                只展示左边
                AdLeft.setVisibility(View.VISIBLE);
                AdRight.setVisibility(View.GONE);
                AdvertisementBean.DataBean dataBean = dataBeens.get(0);
                ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBean.getPicturl(), AdLeft);
                AdLeft.setTag(dataBean);
            } else if (size >= 2) {
//                显示左右
                AdLeft.setVisibility(View.VISIBLE);
                AdRight.setVisibility(View.VISIBLE);
                AdvertisementBean.DataBean dataBeanLeft = dataBeens.get(0);
                ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBeanLeft.getPicturl(), AdLeft);
                AdLeft.setTag(dataBeanLeft);
                AdvertisementBean.DataBean dataBeanRight = dataBeens.get(1);
                ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBeanRight.getPicturl(), AdRight);
                AdRight.setTag(dataBeanRight);
            }

        }
    }

/*16进制转为byte数组*/
    public static byte[] hexStringToByteArray(String s) {
        // Turns each pair of hex digits into one byte, high digit first. Example: "0A1F" becomes
        // {0x0A, 0x1F}. Input must have even length and contain only hex digits, since
        // Character.digit returns -1 for any other character.
        int len = s.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return b;
    }

    /**
     * 检查用户是否有安装支付宝
     *
     * @return
     */
    public boolean isExistAlipay_2() {
        // Fallback that scans every installed package for an exact name match, ignoring case, and
        // stops at the first hit.
        boolean isExist = false;
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pInfo = pkgList.get(i);
            if (pInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 检查用户是否安装支付宝
     *
     * @return
     */
    public boolean isExistAlipay() {
        // Tries a direct package lookup first; NameNotFoundException leaves packageInfo null and
        // falls through to the full scan.
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return isExistAlipay_2();
        } else {
            return true;
        }
    }

    /**
     * 监听截屏唤起截屏弹窗
     */
    public void alertScreenShot() {
        // Adds the warning on top of the current status layer without removing that layer; the
        // close button removes only this overlay.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_screenshot_pop, null);

         /*初始化按钮*/
        TextView closeBtn = (TextView) view.findViewById(R.id.tv_close);
        if (topContainer != null) {
            statusContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }

        //点击“我知道了”
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(view);
            }
        });
    }

    private void installAlipay() {
        // One-button dialog kept in alertDialog so onDestroyView can dismiss it.
        final String okBtn = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_okbtn);
        final String msg = mActivity.getString(R.string.pay_alert_dialog_msg);
        final String title = mActivity.getString(R.string.pay_alert_dialog_title);
        alertDialog = DialogFactory.exitDialog(mActivity, title, msg, okBtn, new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void agreementAlipay(String url) {
        try {
            // Marks the sign state for resync before leaving for the external URL; any error while
            // launching is swallowed.
            SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true);
            UIMainActivity uiMainActivity = (UIMainActivity) mActivity;
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            uiMainActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void changeAppBrightness(int brightness) {
       // Overrides only this window's brightness. A negative input restores the system setting,
       // and other values map to value / 255. Example: 255 gives 1.0, and 0 is raised to 1, giving
       // about 0.004.
       if (mActivity != null){
           Window window = mActivity.getWindow();
           WindowManager.LayoutParams lp = window.getAttributes();
           if (brightness < 0) {
               lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
           } else {
               // Negatives were handled above, so this only catches 0.
               if (brightness <= 0) {
                   brightness = 1;
               }
               lp.screenBrightness = brightness / 255.0f;
           }
           window.setAttributes(lp);
       }
    }

    @Override
    public void onResume() {
        // The flag defaults to true and onPause always sets it, so normally every resume resyncs
        // and clears data. The next code then needs a fresh fetch or cache read.
        boolean isSyncType = SpUtil.getBoolean(
                MetroApp.getAppInstance()
                , "isNeedSyncStatus"
                , true);
        if (isSyncType) {
            SyncSignStatus();
            data = null;
        }
        // Coming back from the station chooser refetches the code instead of rebuilding the layer;
        // refreshCode does nothing if the handler has been released.
        if (!isOpenTempQRCode) {
            viewController();
        } else {
            refreshCode(false);
            isOpenTempQRCode = false;
        }
    }

    @Override
    public void onPause() {
        // Stops the redraw loop and any pending fetch; the unlock messages stay queued, so the
        // refresh and sign buttons still unlock.
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            isShowQRCode = false;
        }

        // Forces a resync on the next onResume.
        SpUtil.putBoolean(mActivity, "isNeedSyncStatus", true);
        changeAppBrightness(-1);
    }

    @Override
    public void onDestroyView() {
        // Releases the handler and every dialog and popup this page holds; later paths that use
        // getQCRHandler get a new handler.
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler = null;
        }
        if (aDialog != null) {
            aDialog.dismiss();
            aDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (popWindow != null) {
            popWindow.dissmiss();
            popWindow = null;
        }

        if (payProgressDialog != null) {
            payProgressDialog.dismiss();
            payProgressDialog = null;
        }

    }

    @Override
    public void onDestroy() {
        // Also cancels the pending refresh unlock before dropping the handler.
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler.removeMessages(QRCODE_REFRESH_ENBLE);
            QCRHandler = null;
        }
    }

    private Handler getQCRHandler() {
        // Lazily recreates the handler after onDestroyView or onDestroy nulled it.
        if (QCRHandler == null) {
            QCRHandler = new MyHandler();
        }
        return QCRHandler;
    }


    public void refreshCode(boolean isHandRefresh) {
        // Asks the handler to fetch new code data, but only while the handler exists.
        if (QCRHandler != null) {
            QCRHandler.sendEmptyMessage(GET_QRCODE_DATA);
        }
    }

    @Override
    public boolean isQrShow() {
        return isQrShow;
    }

    @Override
    public void setVisible(boolean isShow) {
        // Called when the page is shown or hidden; it reloads codetype and cancels the loop and
        // any pending fetch. Showing redraws, starts TrueTime sync, posts a redraw tick, starts
        // screenshot listening and runs the one-time loads. Hiding stops listening and restores
        // brightness.
        pageisShow = isShow;
        codetype = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr", "0");

        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
        }
        if (isShow) {
            viewController();
            // Called to start TrueTime initialization if it is not done yet.
            getTrueTimestamp();
//                            获取真实时间，若未获取到，则加载本地时间
            getQCRHandler().sendEmptyMessage(AUTO_REFRESH_QRCODE);
            screenShotListenManager.startListen();
//            当用户进入收银页面，才加载功能页面和广告
            isNeedLoad();
        } else {
            screenShotListenManager.stopListen();
            changeAppBrightness(-1);
        }
    }

    /**
     * 接收推送
     *
     * @param evebusMessage
     */
    @Override
    public void pushPayMsg(EvebusPyMessage evebusMessage) {
        // Every pay push resets the local state to "0", redraws and resyncs. A "termin" code of
        // type "pay" also shows the termination dialog, whose OK resyncs once more.
        if ("termin".equals(evebusMessage.getCode())
                && "pay".equals(evebusMessage.getType())
                ) {
            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "0");
            tostDialog(MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success)
                    , MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success_message));
            viewController();
            SyncSignStatus();
        } else {
            //其余推送都改为未开通并刷新
            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "0");
            viewController();
            SyncSignStatus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void receiveUiMainBean(UIMainBean mainBean) {
    }

    @Override
    public void receiveUnionPush(PushApiActivity.Event event) {
    }

    @Override
    public void receiveEvent(BrowserEvent event) {
        // A browser event named EVT_QRCODE_GET_CODE requests a fresh code.
        if ("EVT_QRCODE_GET_CODE".equals(event.getName())) {
            refreshCode(false);
        }
    }

    /**
     * 重进的消息推送
     *
     * @param evebusMessage
     */
    @Override
    public void pushMsg(EvebusMessage evebusMessage) {
        // "qrcode" pushes that carry both trade_no and type show the exit-success tip; other
        // "qrcode" pushes refetch the code. Pushes whose CustomJPBean or its data is null are
        // ignored.
        if ("qrcode".equals(evebusMessage.getCode())) {
            CustomJPBean customJPBean = evebusMessage.getCustomJPBean();
            if (customJPBean != null) {
                if (customJPBean.getData() != null) {
                    CustomJPBean.DataBean data = customJPBean.getData();
                    final String trade_no = data.getTrade_no();
                    final String type = data.getType();
                    if (!TextUtils.isEmpty(trade_no) && !TextUtils.isEmpty(type)) {
                        exitStationSuccess();
                    } else {
//                        通知刷新二维码数据
                        refreshCode(false);
                    }
                }
            }
        } else if ("blacklist".equals(evebusMessage.getCode())) {
//            已经被拉入黑名单
            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "4");
            // Blacklisting stores state "4" without redrawing; SyncSignStatus redraws only if the
            // server state differs from it.
            SyncSignStatus();
        } else if ("NetWork".equals(evebusMessage.getCode())) {
            // Connectivity pushes refetch only while the QR layer is up.
            if (isQrShow()) {
                refreshCode(false);
            }
        }

    }

    /**
     * Builds one QR bitmap off the main thread and posts it to qrcodeImage. buffer is added to the
     * current true time, so the encoded timestamp is buffer seconds ahead.
     */
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private int buffer = 3;
        private String cardStr = "";
        private String cardStatus = "";

        public GeneratorQRCodeAsyncTask(String s, String status, int bufferSize) {
            buffer = bufferSize;
            cardStr = s;
            cardStatus = status;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Skips the work when the QR layer was hidden after the task was queued.
            if (isShowQRCode) {
                final String trueTimestamp = getTrueTimestamp();
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(trueTimestamp)) {
//                    卡数据 + 十六进制时间戳 + 时间戳的MD5
                    long timestamp = Long.parseLong(trueTimestamp) + buffer;
                    String hexStr = Long.toHexString(timestamp).toUpperCase();
                    String md5Str = MD5Util.getMD5Str(hexStr);
                    md5Str = md5Str.toUpperCase();
                    String codeData = cardStr + hexStr + md5Str;
                    try {
                        // The whole string is decoded from hex into bytes and then Base64-encoded,
                        // so the card data, hex time and MD5 must all be hex digits with an even
                        // total length.
                        String codeStr = Base64Utils.encode(hexStringToByteArray(codeData));
                        // Passes 360 as the size and 0.16 as the scale of the overlaid qrcode
                        // icon. Any exception returns null, which leaves the previous image shown.
                        bitmap = CodeUtils.createQRCodeBitmap(codeStr, 360, BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), R.drawable.icon_qrcode), 0.16f);
                        PayPage.this.bitmap = bitmap;
                        return bitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread; a null result or a missing image view leaves the shown code
            // unchanged.
            if (bitmap != null && qrcodeImage != null) {
                qrcodeImage.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Inner Handler made with the no-argument constructor, so it runs on the looper of the thread
     * that created it and works with the page's views and fields directly.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTO_REFRESH_QRCODE:
                    // Redraw tick that does nothing unless the QR layer is shown. With card data
                    // it updates the status labels, regenerates the bitmap and reposts itself;
                    // without card data it shows a toast and the loop stops.
                    if (isShowQRCode) {
                        if (data != null && !TextUtils.isEmpty(data.getCardData())) {
                            // Requests garbage collection before each new bitmap is allocated.
                            System.gc();
                            recordAutoRefrsh++;
                            // Status "01" and "02" show the temporary-leave link with enter or
                            // exit wording. "03" shows the enter label without the link, and any
                            // other status shows the exit label without it.
                            if ("01".equals(data.getCardStatus())) {
                                qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_enter_code));
                                tempCode_tv.setVisibility(View.VISIBLE);
                                tempCode_tv.setText(mActivity.getResources().getString(R.string.pay_cannot_enter));
                            } else if ("02".equals(data.getCardStatus())) {
                                qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code));
                                tempCode_tv.setVisibility(View.VISIBLE);
                                tempCode_tv.setText(mActivity.getResources().getString(R.string.pay_cannot_exit));
                            } else if ("03".equals(data.getCardStatus())) {
                                qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_enter_code));
                                tempCode_tv.setVisibility(View.GONE);
                            } else {
                                qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code));
                                tempCode_tv.setVisibility(View.GONE);
                            }
                            // Keeps the repost interval below the timestamp buffer, so a new code
                            // is drawn before the old one's forward offset is used up. Example:
                            // buffer 3 and interval 5 become interval 2, so the next tick comes
                            // 2000 ms later.
                            if (data.getInterval() >= data.getBuffer()) {
                                data.setInterval(data.getBuffer() - 1);
                            }
                            if (!TextUtils.isEmpty(getTrueTimestamp())) {
                                new GeneratorQRCodeAsyncTask(data.getCardData(), data.getCardStatus(), data.getBuffer()).execute();
                                QCRHandler.sendEmptyMessageDelayed(AUTO_REFRESH_QRCODE, data.getInterval() * 1000);
                            } else {
                                Toast.show(MetroApp.getAppInstance(), "无法同步服务器时钟源,请联系客服!");
                            }

                        } else {
                            Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                        }

                    }
                    break;
                case GET_QRCODE_DATA:
                    // Cancels a pending redraw so the old data is not drawn while the fetch runs;
                    // getcodeData restarts the loop on success.
                    PayPage.this.removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
                    getcodeData();
                    break;
                case QRCODE_REFRESH_ENBLE:
                    // Unlocks the manual refresh link.
                    refreshable = true;
                    break;
                case SYNC_STATUS_ENBLE:
                    // Unlocks the sign button used in state "2".
                    syncBtnClickEnble = true;
                    break;
                default:
                    break;
            }
        }
    }
}
