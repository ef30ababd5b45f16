/*
 * Routes a module key from a home menu entry to the matching native screen, dialog, event or
 * in-app browser page. The four-argument goModuleUrl compares the key against the CONTROLLER_
 * constants from top to bottom and returns false only when none matches. The bean overload records
 * a click and then delegates to it. The seven-argument overload chooses by apptype: browser pages
 * (1, 4, 5), with login first when required, or the key routing (3). Several branches check
 * privacy consent and fall back to a dialog or the agreement screen, and most record analytics
 * events.
 */
package com.melrerex.gzmetro.define;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.activity.AboutUsActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.module.Care.activity.CareHelpActivity;
import com.melrerex.gzmetro.module.Care.activity.CareLineStationActivity;
import com.melrerex.gzmetro.module.Care.activity.CareMainActivity;
import com.melrerex.gzmetro.module.Care.activity.CareServiceActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.activity.ExternalChannelListActivity;
import com.melrerex.gzmetro.module.Scan.activity.ScanMediumActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.MetroServiceActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.service.MetrolPayService;
import com.melrerex.gzmetro.service.NativeFunctionService;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.jxccp.ui.view.JXInitActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ModuleUrl {
    //查看地铁线路
    public static final String CONTROLLER_METRO_LINE = "MetroLineViewController";
    //查看周边地铁
    public static final String CONTROLLER_STATION_INFO = "SearchViewController";
    //AR找地铁
    public static final String CONTROLLER_AR_VIEW = "ARViewController";
    //卫生间查看
    public static final String CONTROLLER_TOILET_VIEW = "ToiletViewController";
    //智能客服
    public static final String CONTROLLER_SMART_CS = "SmartCSController";
    //乘车记录
    public static final String CONTROLLER_TICKET_RECORD = "ConsumeRecord";
    //我的乘车记录
    public static final String MTRIDE_RECORD = "MTRideRecordController";
    //关怀模式
    public static final String CONTROLLER_CARE_MODE = "CareModeController";
    //乘车码
    public static final String CONTROLLER_RIDE_CODE = "RideCodeController";
    //扫码进闸
    public static final String CONTROLLER_SCAN = "MetroScanController";
    //支持的发票渠道
    public static final String CONTROLLER_METRO_INVOICE_CHANNEL = "MetroInvoiceChannelController";
    //车站设备设施查询
    public static final String CONTROLLER_METRO_STATION_DEVICE_SEARCH = "StationDeviceSearchController";
    //支付设置
    public static final String CONTROLLER_METRO_PAYWAY = "MetroPayWayController";
    //联系工作人员
    public static final String CONTROLLER_UC_CONTACT_OFFICIAL = "UcContactOfficalController";
    //用户协议
    public static final String CONTROLLER_UC_USER_AGREEMENT = "UcUserAgreementController";
    //选择支付通道
    public static final String CONTROLLER_IPAY_CALL = "ipayController";

    /**
     * 关怀模式站点选择
     */
    public static final String CONTROLLER_CARE_LINE_SEARCH = "CareLineSearchController";

    /**
     * 关怀模式服务设备或设施
     */
    public static final String CONTROLLER_CARE_SERVICE_DEVICES = "CareServiceDevicesController";

    /**
     * 关怀求助
     */
    public static final String CONTROLLER_CARE_HELP = "CareHelpController";


    /**
     * 关怀模式车站详情
     */
    public static final String CONTROLLER_CARE_STATION_DETAIL = "CareStationDetailController";


    /**
     * 根据指定的类型打开Native模块或者h5页面
     *
     * @param context 上下文，不从app取只是可能要开启H5或native界面，也好传context
     * @param moduleUrl 类型
     * @param isNeedLogin 是否需要登录
     * @param title 标题
     */
    public static boolean goModuleUrl(Context context, String moduleUrl, boolean isNeedLogin, String title) {
        // The first matching key wins; a key that matches nothing ends in the final else, which
        // returns false.
        if (CommonUtils.equals(CONTROLLER_METRO_LINE, moduleUrl)) {
            NativeFunctionService.openRoadMap(context);
        } else if (CommonUtils.equals(CONTROLLER_STATION_INFO, moduleUrl)) {
            // Both stored stations in the shared app util are cleared before opening, so a
            // previous from/to selection is not carried into the new screen.
            MetroApp.getAppUtil().setToStation(null);
            MetroApp.getAppUtil().setFromStation(null);
            // The intent is started from the application instance rather than the caller's
            // context, so FLAG_ACTIVITY_NEW_TASK is required by Android.
            Intent intent = new Intent(MetroApp.getAppInstance(), NewLineStationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MetroApp.getAppInstance().startActivity(intent);
            onClickEvert(context, 27);
        } else if (CommonUtils.equals(CONTROLLER_AR_VIEW, moduleUrl)) {
            // 需要判断是否已开启摄像头、定位权限
            if (PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)
                    && PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The progress dialog covers the wait for a location fix and is dismissed first
                // thing in the callback.
                AlertDialog alertDialog = DialogUtils.showProgress(context, "", true);
                MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
                    alertDialog.dismiss();
                    //将定位结果转换为 Location
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setLongitude(aMapLocation.getLongitude());
                    location.setLatitude(aMapLocation.getLatitude());
                    location.setAltitude(aMapLocation.getAltitude());
                    location.setAccuracy(aMapLocation.getAccuracy());
                    ArrayList<Station> arrayList = new StationUtils().filterNearbyStations(location, 1);
                    // 0 is passed as station_id when no nearby station is found; otherwise the
                    // first station in the returned list is used.
                    int currentStationId = 0;
                    if ((arrayList != null) && (arrayList.size() > 0)) {
                        currentStationId = arrayList.get(0).getStationId();
                    }
                    Intent intent = new Intent(MetroApp.getAppInstance(), ARActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("station_id", currentStationId);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent);
                }, true);

            } else {
                // 权限没开
                String content = MetroApp.getAppUtil().isChinese() ? "AR找地铁需要您开启摄像头及定位功能，用于获取周边信息给您实景导航服务，请在设置中开启相机拍照/录像及定位权限，以正常使用广州地铁App。" : "AR needs you to turn on the camera and positioning function to get surrounding information and give you live navigation services. Please turn on the camera photographing / video recording and positioning permission in the settings to use the Guangzhou Metro App normally.";
                // The OK button casts context to Activity to request both permissions with request
                // code 0, so this branch needs an Activity context or the click fails with
                // ClassCastException.
                new DialogUtils.Builder(context)
                        .setContent(content)
                        .setTitle(MetroApp.getAppInstance().getString(R.string.dialog_tips))
                        .setOkStr(context.getString(R.string.common_permission_confirm))
                        .setNoStr(context.getString(R.string.common_cancel))
                        .setShowNoBtn(true)
                        .setOutsideCancel(false)
                        .setOkClickListener(v -> PermissionUtil.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 0))
                        .setStyle(1)
                        .create();
            }
            // Event 38 is recorded whether or not the permissions were granted.
            onClickEvert(context, 38);
        } else if (CommonUtils.equals(CONTROLLER_TOILET_VIEW, moduleUrl)) {   //直接传卫生间分类ID
            Intent intent = new Intent(context, MetroServiceActivity.class);
            // Category 6 is fixed here; the device-search branch below reaches the same screen
            // with a category parsed from the key, e.g. "StationDeviceSearchController=6".
            intent.putExtra("categoryid", 6);
            context.startActivity(intent);
        } else if (CommonUtils.equals(CONTROLLER_IPAY_CALL, moduleUrl)) {//选择支付通道
            // The payment service is opened only from the dialog's click listener, not
            // immediately.
            DialogUtils.showMetroPay(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MetrolPayService.openView(context);
                }
            });
        } else if (CommonUtils.equals(CONTROLLER_SMART_CS, moduleUrl)) {
            // With consent the chat bot starts directly; without it, the OK button opens the
            // agreement screen with the key as the "flag" extra.
            if (MetroApp.hasAgreePrivacy()) {
                enterChatBot(context);
            } else {
                new DialogUtils.Builder(context).setContent(context.getResources().getString(R.string.agreement_dialog_content1))
                        .setShowNoBtn(true).setOkStr(context.getResources().getString(R.string.agreement_dialog_button1)).setNoStr(context.getResources().getString(R.string.agreement_dialog_cancel1)).setOkClickListener(v -> {
                            Intent intent = new Intent(context, AgreementActivity.class);
                            intent.putExtra("flag", CONTROLLER_SMART_CS);
                            context.startActivity(intent);
                        }).create();
            }
        } else if (CommonUtils.equals(CONTROLLER_CARE_MODE, moduleUrl)) {
            // 埋点
            UMengUtils.onEvent("CareModeController");
            Intent intent = new Intent(context, CareMainActivity.class);
            context.startActivity(intent);
        } else if (CommonUtils.equals(CONTROLLER_RIDE_CODE, moduleUrl)) {  //乘车码
            // No activity is started here; the string is posted on the default EventBus and
            // handled by whichever subscriber accepts it.
            EventBus.getDefault().post("JumpRideCode");
        } else if (CommonUtils.equals(CONTROLLER_SCAN, moduleUrl)) { //扫码进闸功能
            UMengUtils.onEvent("scan");
            MetroLogger.click("MetroHome", "scan");
            Intent intent = new Intent(context, ScanMediumActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes an existing ScanMediumActivity in the task and
            // everything above it, so a new scan screen does not stack on an old one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (CommonUtils.equals(CONTROLLER_METRO_INVOICE_CHANNEL, moduleUrl)) {
            Intent intent = new Intent(context, ExternalChannelListActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else if (moduleUrl != null && moduleUrl.startsWith(CONTROLLER_METRO_STATION_DEVICE_SEARCH)){ //需要从 module 中将　categoryid 解析出来
                int category = -1;
                final String[] split = moduleUrl.split("=");
                if(split.length > 1) {
                    try {
                        category = Integer.valueOf(split[1]);
                    } catch (NumberFormatException e) {
                        MLog.exception(e);
                    }
                }
                // -1 is the "not found" sentinel, so a key ending in "=-1" also shows the toast.
                // This branch still returns true.
                if(category != -1) {
                    Intent intent = new Intent(context, MetroServiceActivity.class);
                    intent.putExtra("categoryid", category);
                    context.startActivity(intent);
                } else {
                    Toast.show(context,"没有此设备设施信息");
                }

        } else if (CommonUtils.equals(CONTROLLER_UC_CONTACT_OFFICIAL, moduleUrl)) {
            // The application instance is used as the context here too, so NEW_TASK is required.
            Intent intent = new Intent(MetroApp.getAppInstance(), AboutUsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MetroApp.getAppInstance().startActivity(intent);

            // 埋点
            UMengUtils.onEvent("me_contact_us_click");
        } else if (CommonUtils.equals(CONTROLLER_UC_USER_AGREEMENT, moduleUrl)) {
            // It is opened without a "flag" extra, unlike the consent dialogs that also start
            // AgreementActivity.
            Intent intent = new Intent(MetroApp.getAppInstance(), AgreementActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MetroApp.getAppInstance().startActivity(intent);

            // 埋点
            UMengUtils.onEvent("me_user_agreement_click");
        } else if (CommonUtils.equals(CONTROLLER_METRO_PAYWAY, moduleUrl)) {
            // The analytics event is sent after the activity is started and uses the key as its
            // name.
            Intent intent = new Intent(MetroApp.getAppInstance(), PaywayManagerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MetroApp.getAppInstance().startActivity(intent);
            UMengUtils.onEvent("MetroPayWayController");
        } else if (CommonUtils.equals(CONTROLLER_CARE_LINE_SEARCH, moduleUrl)) { //关怀模式站点选择
            Intent intent = new Intent(context, CareLineStationActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
            UMengUtils.onEvent(CONTROLLER_CARE_LINE_SEARCH);
        } else if (CommonUtils.equals(CONTROLLER_CARE_SERVICE_DEVICES, moduleUrl)) {
            Intent intent = new Intent(context, CareServiceActivity.class);
            context.startActivity(intent);
            UMengUtils.onEvent(CONTROLLER_CARE_SERVICE_DEVICES);
        } else if (CommonUtils.equals(CONTROLLER_CARE_HELP, moduleUrl)) { //关怀求助
            // The event is recorded before the consent check, so it also counts users who are then
            // sent to the agreement dialog.
            MobclickAgent.onEvent(context, CONTROLLER_CARE_HELP);
            if (MetroApp.hasAgreePrivacy()) {
                Intent intent = new Intent(context, CareHelpActivity.class);
                context.startActivity(intent);
            } else {
                new DialogUtils.Builder(context).setContent(context.getResources().getString(R.string.agreement_dialog_content1))
                        .setShowNoBtn(true).setOkStr(context.getResources().getString(R.string.agreement_dialog_button1)).setNoStr(context.getResources().getString(R.string.agreement_dialog_cancel1)).setOkClickListener(v -> {
                            Intent intent = new Intent(context, AgreementActivity.class);
                            intent.putExtra("flag", CONTROLLER_CARE_HELP);
                            context.startActivity(intent);
                        }).create();
            }

        } else if (CommonUtils.equals(CONTROLLER_CARE_STATION_DETAIL, moduleUrl)) { //关怀模式车站详情
            // The same activity as the line-search branch; the "type" extra distinguishes this
            // entry for station details.
            Intent intent = new Intent(context, CareLineStationActivity.class);
            intent.putExtra("type", "forStationDetail");
            intent.putExtra("title", title);
            context.startActivity(intent);
            MobclickAgent.onEvent(context, CONTROLLER_CARE_STATION_DETAIL);
        } else {
            // Unknown keys give a toast and false. Every matched branch returns true, even when it
            // only showed a dialog or toast.
            android.widget.Toast.makeText(context, MetroApp.getAppInstance().getResources().getString(R.string.home_support_version), android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The event name is the prefix plus the id, e.g. appId 38 gives "app_homepage_click38".
     */
    private static void onClickEvert(Context context, int appId) {
        MobclickAgent.onEvent(context, "app_homepage_click" + appId);
    }


    /**
     * The click is recorded with the bean's application id before routing. A station-info entry is
     * then recorded again as 27 inside the router.
     */
    public static boolean goModuleUrl(Context context, HomeMoreMenuBean.DataBean.FunAppcationBean bean) {
        onClickEvert(context, bean.getApplicationid());
        return goModuleUrl(context, bean.getModuleurl(), bean.isNeedlogin(), bean.getName());
    }

    /**
     * @param context 上下文
     * @param url 链接
     * @param apptype 链接类型
     * @param appId 应用 ID 用户统计 H5 应用使用率
     * @param picUrl 分享时 H5 图片
     * @param isNeedLogin 是否需要登录
     */
    public static void goModuleUrl(Context context, String url, boolean isNeedLogin, int apptype, String title, int appId, String picUrl) {
        // For apptype 5, user info is added to the URL before the login check, so the login screen
        // receives the augmented URL. For apptype 4 it is added after the check, so login receives
        // the raw URL. Any other value only logs and records the click.
        switch (apptype) {
            case 1:
                // Extras are put on the login intent only when both title and url are non-empty;
                // otherwise login opens with no follow-up page.
                if (isNeedLogin && !UserLoginInfoUtil.isLogined()) {//如果需要登录且没有登录时走登录界面
                    Intent intent = new Intent(context, LoginActivity.class);
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        intent.putExtra("title", title);
                        intent.putExtra("URL", url);
                        intent.putExtra("apptype", apptype);
                    }
                    context.startActivity(intent);
                } else {
                    new BrowserUtil.Builder(context).setUrl(url).setTitle(title).setPicUrl(picUrl).setApplicationId(appId).go();
                }
                break;
            case 5:
                url = MetroApp.getAppUtil().addUserInfo(url);
                //需要登录且没有登录
                if (isNeedLogin && !UserLoginInfoUtil.isLogined()) {
                    loginAndGoH5(context, url, title, apptype);
                    // Returning here skips the onClickEvert at the end, so redirects to login in
                    // cases 5 and 4 record no click, while case 1 still records one.
                    return;
                }
                new BrowserUtil.Builder(context).setUrl(url).setTitle(title).setApplicationId(appId).setPicUrl(picUrl).setAppType(apptype).go();
                break;
            case 3:
                // The boolean result of the key routing is ignored, so an unknown key still
                // records the click below.
                goModuleUrl(context, url, isNeedLogin, title);
                break;
            case 4:
                    //需要登录和用户没有登录时去登录
                    if (isNeedLogin && !UserLoginInfoUtil.isLogined()) {
                        loginAndGoH5(context, url, title, apptype);
                        return;
                    }
                    url = MetroApp.getAppUtil().addUserInfo(url);
                    new BrowserUtil.Builder(context).setUrl(url).setTitle(title).setPicUrl(picUrl).setApplicationId(appId).go();
                break;
            default:
                MLog.empty();
        }
        // It runs for every apptype that does not return early, including the default case.
        onClickEvert(context,appId);
    }

    /**
     * As in case 1, the login screen gets title, URL and apptype for the page it opens afterwards.
     */
    private static void loginAndGoH5(Context context, String url, String title, int apptype) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {

            intent.putExtra("title", title);
            intent.putExtra("URL", url);
            intent.putExtra("apptype", apptype);
        }
        context.startActivity(intent);
    }

    /**
     * 进入智能客服，未同意隐私协议时先进入协议页面
     */
    public static void enterChatBot(final Context context) {
        // Consent is checked again, so a direct caller without it is sent to the agreement screen,
        // without a "flag" extra.
        if (!MetroApp.hasAgreePrivacy()) {
            context.startActivity(new Intent(context, AgreementActivity.class));
            return;
        }
        // The chat-bot SDK is initialised only after consent is confirmed, and before its first
        // screen is started.
        MetroApp.initChatBotSdk();
        context.startActivity(new Intent(context, JXInitActivity.class));
    }

}
