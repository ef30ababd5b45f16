/*
 * Shows the ride QR code for one partner city and keeps the surrounding pay-page views in step
 * with it. The constructor inflates the layout, wires the buttons and calls setManager, which
 * picks a city-specific BaseCodeManager and initialises it with callbacks that switch between the
 * not-open, open and error panes. When init succeeds, getSignType decides between the open and
 * not-open panes and sets isOkForQrCode, which gates manager.onResume in later lifecycle calls.
 * Alongside this it loads up to three home application tiles, an ad banner polled every five
 * minutes through adHandler, and a permission dialog whose confirm button walks the permission
 * list.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.model.enumSet.Permission;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionAgreementActivity;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionPaywayManagerActivity;
import com.melrerex.gzmetro.module.UnionMetro.adapter.PermissionAdapter;
import com.melrerex.gzmetro.module.UnionMetro.bean.CityPermission;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionApplicationBean;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.beijing.BJQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.chongqing.CQQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou.GZQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.nanchang.NCQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.nanjing.NJQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.nanning.NNQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.shanghai.SHQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.shenzhen.SZQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.tianjing.TJQrCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.FloatMath;
import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QrCodePage extends BasePayPage {

    /**
     * Error codes passed to ManagerCallBack.onErrorShow. Only ERROR_TYPE_PERMISSION (opens the
     * permission flow) and ERROR_TYPE_NO_NEED_TIPS (hides the tips row) get their own branch here;
     * every other code takes the generic error path.
     */
    public static final int ERROR_TYPE_PERMISSION = 1;
    public static final int ERROR_TYPE_DEVICE = 2;
    public static final int ERROR_TYPE_CALLBACK = 3;
    public static final int ERROR_TYPE_REPLAYMENT = 4;
    public static final int ERROR_TYPE_NO_NEED_TIPS = 5;
    /**
     * Checked for isShowing before the permission flow starts, so a second error or permission
     * callback cannot stack another dialog on top of an open one.
     */
    AlertDialog permissionDialog;
    private Dialog mProgressDialog;
    private BaseCodeManager manager;
    private boolean isShow = false;
    /**
     * Once set, showPermission returns at once. Only the error retry button clears it, so the
     * permission dialog appears at most once between retries.
     */
    private boolean hasToatPermission = false;
    private AdBanner adBanner;
    /**
     * Refilled in place with clear plus addAll, so the banner click listener, which indexes this
     * list by position, always reads the latest models.
     */
    private ArrayList<AdModel> adModels = new ArrayList<>();
    private Handler adHandler = new Handler();
    /**
     * True between syncAdData("post") and syncAdData("remove"). getAdNew's onFinish reschedules
     * the ad runnable only while this is set.
     */
    private boolean adPolling = false;
    /**
     * Starts at 0, so the first run of getAdRunnable is always far past the five-minute window and
     * fetches immediately, provided a user id exists.
     */
    private long lastGetAdTime = 0L;
    /**
     * Set only when getSignType finds a "signed" entry, and reset by onResume when the sign-type
     * cache flag asks for a reload. onResume and setVisible call manager.onResume only while it is
     * true.
     */
    private boolean isOkForQrCode = false;
    private PartnerCity city;
    private LinearLayout llPayItem, llOpen, llError, llNotOpen, llToDeal, llToAuth;
    private View llToLogin;
    private ImageView ivQrCode;
    private FrameLayout flContainer, flErrorContainer;
    private TextView tvCityMetro, tvToDeal, tvPayway, tvTempCode, tvRefreshCode, tvErrorRetry, tvErrorTips, tvErrorTitle, tvErrorMsg, tvQrcodeTips, tvApplication1, tvApplication2,
            tvApplication3, tvDot1, tvDot2, tvDot3;
    /**
     * Permission entries fetched from the server. The list is reused by later permission prompts
     * instead of fetching again. toAcceptPermission reads it by index, so it must be non-empty
     * whenever the dialog's confirm button can be pressed.
     */
    private ArrayList<CityPermission> permissionList = new ArrayList<>();

    private LinearLayout llErrorTips, llApplication1, llApplication2, llApplication3;
    private ImageView ivApplication1, ivApplication2, ivApplication3, ivPayicon;
    private View viewDivide1, viewDivide2;

    /**
     * Builds the whole page for one city. It replaces the base root's children with the inflated
     * layout, binds the views and starts in the not-open pane. It then starts ad loading, creates
     * the code manager and requests the application tiles. city must be non-null, because several
     * of its getters are read directly here.
     */
    public QrCodePage(Activity activity, PartnerCity city) {
        super(activity);
        this.mActivity = activity;
        this.city = city;
        this.mRootView.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_base_qrcode, null);
        mRootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        adBanner = ((AdBanner) view.findViewById(R.id.banner_ad));
        llPayItem = ((LinearLayout) view.findViewById(R.id.ll_pay_item));
        llOpen = ((LinearLayout) view.findViewById(R.id.ll_open));
        llError = ((LinearLayout) view.findViewById(R.id.ll_qrcode_error));
        llNotOpen = ((LinearLayout) view.findViewById(R.id.ll_not_open));
        llToDeal = ((LinearLayout) view.findViewById(R.id.ll_to_deal));
        llToAuth = ((LinearLayout) view.findViewById(R.id.ll_to_auth));
        llToLogin = view.findViewById(R.id.rl_to_login);
        ivQrCode = ((ImageView) view.findViewById(R.id.iv_qrcode));
        flContainer = ((FrameLayout) view.findViewById(R.id.fl_container));
        flErrorContainer = ((FrameLayout) view.findViewById(R.id.fl_container_error));

        // The login screen is started for a result. onActivityResult ignores the request code and
        // calls onResume, so the page re-checks its state whenever the user comes back.
        view.findViewById(R.id.btn_immediately_open).setOnClickListener(v -> mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN));
        ivQrCode.setOnClickListener(v -> refreshCode());

        tvCityMetro = ((TextView) view.findViewById(R.id.tv_city_metro));
        tvToDeal = ((TextView) view.findViewById(R.id.tv_to_deal));
        ivPayicon = ((ImageView) view.findViewById(R.id.iv_pay_icon));
        tvPayway = ((TextView) view.findViewById(R.id.tv_payway));
        tvTempCode = ((TextView) view.findViewById(R.id.tv_temp_code));
        tvRefreshCode = ((TextView) view.findViewById(R.id.tv_refresh));
        tvErrorRetry = ((TextView) view.findViewById(R.id.tv_error_retry));
        tvErrorTips = ((TextView) view.findViewById(R.id.tv_error_tips));
        llErrorTips = ((LinearLayout) view.findViewById(R.id.ll_error_tips));
        tvErrorTitle = ((TextView) view.findViewById(R.id.tv_error_title));
        tvErrorMsg = ((TextView) view.findViewById(R.id.tv_error_msg));
        tvQrcodeTips = ((TextView) view.findViewById(R.id.tv_qrcode_tips));
        llApplication1 = ((LinearLayout) view.findViewById(R.id.ll_application1));
        llApplication2 = ((LinearLayout) view.findViewById(R.id.ll_application2));
        llApplication3 = ((LinearLayout) view.findViewById(R.id.ll_application3));

        ivApplication1 = ((ImageView) view.findViewById(R.id.iv_application1));
        ivApplication2 = ((ImageView) view.findViewById(R.id.iv_application2));
        ivApplication3 = ((ImageView) view.findViewById(R.id.iv_application3));

        tvApplication1 = ((TextView) view.findViewById(R.id.tv_application1));
        tvApplication2 = ((TextView) view.findViewById(R.id.tv_application2));
        tvApplication3 = ((TextView) view.findViewById(R.id.tv_application3));

        tvDot1 = ((TextView) view.findViewById(R.id.tv_dot1));
        tvDot2 = ((TextView) view.findViewById(R.id.tv_dot2));
        tvDot3 = ((TextView) view.findViewById(R.id.tv_dot3));

        viewDivide1 = view.findViewById(R.id.view_divide1);
        viewDivide2 = view.findViewById(R.id.view_divide2);

        // Posts a NOW_CITY_NULL event instead of navigating when the city or activity is missing.
        // Otherwise it opens the agreement screen for this partner and app, using request code
        // 10000.
        view.findViewById(R.id.btn_to_auth).setOnClickListener(v -> {
            if (city == null || mActivity == null) {
                EventBus.getDefault().post(new EvebusMessage("NOW_CITY_NULL", null));
            } else {
                Intent intent = new Intent(mActivity, UnionAgreementActivity.class);
                intent.putExtra("partnerid", city.getPartnerid());
                intent.putExtra("appid", city.getAppid());
                mActivity.startActivityForResult(intent, 10000);
            }
        });

        tvRefreshCode.setOnClickListener(v -> {
            refreshCode();
        });
        // The not-open pane is the default. Only a successful getSignType, or the manager's
        // onSuccessShow callback, switches to the open pane.
        switchView(llNotOpen);
        initNewAdData();
        llPayItem.setOnClickListener(v -> {
            if (city == null || mActivity == null) {
                EventBus.getDefault().post(new EvebusMessage("NOW_CITY_NULL", null));
            } else {
                Intent intent = new Intent(mActivity, UnionPaywayManagerActivity.class);
                intent.putExtra("partnerid", city.getPartnerid());
                intent.putExtra("appid", city.getAppid());
                mActivity.startActivityForResult(intent, 10000);
            }
        });

        tvErrorRetry.setOnClickListener(v -> {
            // Clearing the flag lets showPermission display the dialog again if the retried
            // operation reports a permission error.
            hasToatPermission = false;
            errorRetry();
        });

        // Unlike the pay-item row, this link does not check city or mActivity for null before
        // building the intent.
        view.findViewById(R.id.tv_to_payway).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, UnionPaywayManagerActivity.class);
            intent.putExtra("partnerid", city.getPartnerid());
            intent.putExtra("appid", city.getAppid());
            mActivity.startActivityForResult(intent, 10000);
        });
        // The city's configured error tip is shown only when it is non-empty. onErrorShow applies
        // the same rule again each time an error is displayed.
        if (TextUtils.isEmpty(city.getQrcodeErrorTips())) {
            llErrorTips.setVisibility(View.GONE);
        } else {
            llErrorTips.setVisibility(View.VISIBLE);
            tvErrorTips.setText(city.getQrcodeErrorTips());
        }
        tvQrcodeTips.setText(city.getQrcodeTips());
        permissionList.clear();
        // The manager is created before the application request is sent, so setRecorderWay in that
        // response can reach it. If setManager returned early, manager is still null and that step
        // is skipped.
        setManager();

        getApplication(city.getPartnerid(), city.getAppid());
    }

    /**
     * With no manager yet, which happens when setManager stopped at the authorisation check,
     * retrying means attempting to create the manager again.
     */
    private void errorRetry() {
        if (manager != null) {
            manager.errorRetry();
        } else {
            setManager();
        }
    }

    /**
     * Same fallback as errorRetry: a tap on the code or the refresh link tries setManager again
     * when no manager exists yet.
     */
    private void refreshCode() {
        if (manager != null) {
            manager.refreshQrcode();
        } else {
            setManager();
        }
    }

    /**
     * Builds, wires and initialises the city's code manager. It may be called many times: from the
     * constructor, from refresh, retry, onResume and setVisible whenever manager is null, and from
     * getSignType. Each call replaces manager with whatever getManagerByCity returns.
     */
    private void setManager() {


        // For the "guangzhou" code, a missing app user id only shows the login prompt. Setup still
        // continues, so a manager exists even before login.
        if ("guangzhou".equals(city.getCode())) {
            if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId()))
                llToLogin.setVisibility(View.VISIBLE);
            else
                llToLogin.setVisibility(View.GONE);
        } else {
            // For every other city, an empty partner user id shows the authorisation prompt and
            // returns without creating a manager. manager stays null until a later call finds the
            // id set.
            if (TextUtils.isEmpty(city.getPartnerUserid())) {
                llToAuth.setVisibility(View.VISIBLE);
                return;
            }
            llToAuth.setVisibility(View.GONE);
        }


        // Callbacks the manager uses to drive this page's views: the error pane, the permission
        // prompt, the open pane, screen brightness and the optional to-deal row.
        BaseCodeManager.ManagerCallBack callBack = new BaseCodeManager.ManagerCallBack() {
            @Override
            public void onErrorShow(int errorCode, String title, String errorTips, String btnTxt) {
                // Errors restore the default brightness through changeAppBrightness(false) before
                // the error pane is shown.
                onBrightChange(false);
                switchView(llError);
                if (TextUtils.isEmpty(city.getQrcodeErrorTips())) {
                    llErrorTips.setVisibility(View.GONE);
                } else {
                    llErrorTips.setVisibility(View.VISIBLE);
                    tvErrorTips.setText(city.getQrcodeErrorTips());
                }
                // For a permission error, the cached permissionList is reused when it is
                // non-empty; otherwise it is fetched, and the dialog opens when the response
                // arrives.
                if (errorCode == ERROR_TYPE_PERMISSION) {
                    if (permissionDialog != null && permissionDialog.isShowing()) return;
                    if (permissionList.size() > 0)
                        showPermission(mActivity, permissionList);
                    else
                        getPermissionByNet();
                } else if (errorCode == ERROR_TYPE_NO_NEED_TIPS) {
                    llErrorTips.setVisibility(View.GONE);
                }
                // Empty button text, title or message fall back to fixed defaults: the retry
                // label, a "failed to show the QR code" title, and a blank message.
                if (TextUtils.isEmpty(btnTxt))
                    tvErrorRetry.setText("重试");
                else
                    tvErrorRetry.setText(btnTxt);
                if (TextUtils.isEmpty(title))
                    tvErrorTitle.setText("显示二维码失败了");
                else
                    tvErrorTitle.setText(title);
                if (TextUtils.isEmpty(errorTips))
                    tvErrorMsg.setText("");
                else
                    tvErrorMsg.setText(errorTips);

            }

            @Override
            public void onPermissionShow() {
                // Same flow as the permission branch of onErrorShow, but without switching to the
                // error pane.
                if (permissionDialog != null && permissionDialog.isShowing()) return;
                if (permissionList.size() > 0)
                    showPermission(mActivity, permissionList);
                else
                    getPermissionByNet();
            }

            @Override
            public void onSuccessShow() {
                switchView(llOpen);
            }

            @Override
            public void onBrightChange(boolean isHalf) {
                changeAppBrightness(isHalf);
            }

            @Override
            public void toDeal(String msg, View.OnClickListener listener) {
                // An empty message hides the row and installs a no-op listener, which removes any
                // listener set by an earlier call. A non-empty message shows the row with the
                // caller's listener.
                if (TextUtils.isEmpty(msg)) {
                    tvToDeal.setText("");
                    llToDeal.setVisibility(View.GONE);
                    llToDeal.setOnClickListener(v -> {
                        MLog.empty();
                    });
                } else {
                    tvToDeal.setText(msg);
                    llToDeal.setVisibility(View.VISIBLE);
                    llToDeal.setOnClickListener(listener);
                }
            }
        };

        // Progress handlers for manager.init. On success, initialisation chains into getSignType,
        // and the refresh link is shown only if the manager reports that it can refresh.
        MetroNoResponseListener listener = new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                MLog.i("testlin", "初始化开始");
                openProgress("", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                getSignType();
                // manager is read here without a null check. It is the instance assigned just
                // before init was called, unless a later setManager call has replaced it.
                tvRefreshCode.setVisibility(manager.canRefresh() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                MLog.i("testlin", "初始化结束");
                closeProgress();
            }
        };
        // The QR image, title view, callbacks and container views are handed over before init and
        // onCreate, so the manager has its views ready when it starts.
        manager = getManagerByCity(mActivity, city);
        manager.setQrCodeForm(ivQrCode, tvCityMetro, callBack);
        manager.setBlockView(flContainer);
        manager.setErrorBlockView(flErrorContainer);
        manager.init(listener);
        manager.onCreate();
        // The temporary-code label is visible only for managers whose canFinishTrip returns true.
        tvTempCode.setVisibility(manager.canFinishTrip() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the not-open, open and error panes, then shows the one passed in, so exactly one of
     * the three is visible. The login, auth and to-deal views are outside this group and are not
     * affected.
     */
    private void switchView(LinearLayout view) {
        llNotOpen.setVisibility(View.GONE);
        llOpen.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the city code string to the matching manager's getInstance. For example, "tianjin"
     * gives TJQrCodeManager. Any code not listed falls to default, and the method returns null.
     */
    public static BaseCodeManager getManagerByCity(Activity activity, PartnerCity city) {
        BaseCodeManager temp = null;
        switch (city.getCode()) {
            case "guangzhou":
                temp = GZQrCodeManager.getInstance(activity, city);
                break;
            case "shanghai":
                temp = SHQrCodeManager.getInstance(activity, city);
                break;
            case "shenzhen":
                temp = SZQrCodeManager.getInstance(activity, city);
                break;
            case "nanjing":
                temp = NJQrCodeManager.getInstance(activity, city);
                break;
            case "nanning":
                temp = NNQrCodeManager.getInstance(activity, city);
                break;
            case "nanchang":
                temp = NCQrCodeManager.getInstance(activity, city);
                break;
            case "chongqing":
                temp = CQQrCodeManager.getInstance(activity, city);
                break;
            case "tianjin":
                temp = TJQrCodeManager.getInstance(activity, city);
                break;
            case "beijing":
                temp = BJQrCodeManager.getInstance(activity, city);
                break;
            default:
                MLog.empty();
                break;
        }
        return temp;
    }

    /**
     * Requests the partner's application list for the current user. When the response arrives, it
     * wires record access into the manager and fills up to three home tiles.
     */
    private void getApplication(String partnerId, String appId) {
        String url = ApiService.URL_UNION_GET_APPLICATION;
        Map<String, String> params = new HashMap<>();
        params.put("partnerid", partnerId);
        params.put("appid", appId);
        params.put("userid", UserLoginInfoUtil.getUserId());

        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);

                ArrayList<UnionApplicationBean> tempList = JSONUtil.toArrayList(result, UnionApplicationBean.class);
                if (tempList != null && tempList.size() > 0) {

                    // The iterator is used so entries can be removed while the list is being
                    // walked.
                    Iterator<UnionApplicationBean> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        UnionApplicationBean b = iterator.next();
                        // Record entries (code "TripList" or "consumerecord") go to the manager
                        // before the home filter runs. They are therefore registered even when
                        // their ishome is not 1.
                        if (CommonUtils.equals(b.getCode(), "TripList") || CommonUtils.equals(b.getCode(), "consumerecord")) {
                            if (manager != null) manager.setRecorderWay(b);
                        }
                        // Only entries with ishome == 1 stay. For example, 5 entries of which 2
                        // have ishome 1 give tiles 1 and 2 plus the first divider, while tile 3
                        // keeps its layout state.
                        if (b.getIshome() != 1) {
                            iterator.remove();
                        }
                    }
                    // Tiles fill in list order. Entries after the third are ignored, and each
                    // later tile also shows the divider before it.
                    if (tempList.size() > 0) {
                        llApplication1.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(tempList.get(0).getPicurl()).into(ivApplication1);
                        tvApplication1.setText(tempList.get(0).getName());
                        llApplication1.setOnClickListener(v -> moduleUrl(tempList.get(0)));
                        // The entry code is stored as the tile's tag. receiveUiMainBean uses it to
                        // find the "TripList" tile when showing its dot.
                        llApplication1.setTag(tempList.get(0).getCode());
                    }
                    if (tempList.size() > 1) {
                        llApplication2.setVisibility(View.VISIBLE);
                        viewDivide1.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(tempList.get(1).getPicurl()).into(ivApplication2);
                        tvApplication2.setText(tempList.get(1).getName());
                        llApplication2.setOnClickListener(v -> moduleUrl(tempList.get(1)));
                        llApplication2.setTag(tempList.get(1).getCode());
                    }
                    if (tempList.size() > 2) {
                        llApplication3.setVisibility(View.VISIBLE);
                        viewDivide2.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(tempList.get(2).getPicurl()).into(ivApplication3);
                        tvApplication3.setText(tempList.get(2).getName());
                        llApplication3.setOnClickListener(v -> moduleUrl(tempList.get(2)));
                        llApplication3.setTag(tempList.get(2).getCode());
                    }
                }
            }
        });
    }

    /**
     * Handles a tile tap. A moduleurl of "ConsumeRecord" opens login when the user is logged out,
     * or the manager's record screen when logged in. Other entries with apptype 1 open their URL
     * in the in-app browser with login required. Any other entry does nothing.
     */
    private void moduleUrl(UnionApplicationBean b) {
        if (CommonUtils.equals("ConsumeRecord", b.getModuleurl())) {
            if (!UserLoginInfoUtil.isLogined()) {
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            } else {
                manager.gotoRecorder();
            }
        } else if (b.getApptype() == 1) {
            String url = b.getModuleurl();
            String title = b.getName();
            new BrowserUtil.Builder(mActivity, url, title).setAppType(1).setNeedLogin(true).go();
        }
    }

    /**
     * Loads the user's payment sign types for this city and decides between the open and not-open
     * panes. It also picks the payment icon and label, and allows manager.onResume through
     * isOkForQrCode. Nothing happens when there is no manager.
     */
    private void getSignType() {
        if (manager == null) return;
        MLog.i("lintest", "getSignType");
        manager.getSignType(new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The reload flag is cleared as soon as a response arrives, even when parsing
                // later gives null and the method returns.
                CacheUtil.put("CACHE_NEED_GET_SIGN_TYPE", 0);
                ArrayList<UnionSignType> list = JSONUtil.toArrayList(result, UnionSignType.class);
                if (list == null) return;

                UnionSignType signType = null;
                // There is no break, so when several entries have isdefault "Y", the last one
                // wins.
                for (UnionSignType s : list) {
                    if ("Y".equals(s.getIsdefault())) {
                        signType = s;
                    }
                }
                // With no default, the first entry whose signstatus is non-empty and not "unsign"
                // is used. For example, [unsign, pending, signed] picks "pending", which is not
                // "signed", so the not-open pane is shown.
                if (signType == null) {
                    for (UnionSignType s : list) {
                        if (!TextUtils.isEmpty(s.getSignstatus()) && !"unsign".equals(s.getSignstatus())) {
                            signType = s;
                            break;
                        }
                    }
                }
                // In this branch the signed entries are collected. If no default entry with a
                // channel exists and at least one entry is signed, BJQrCodeManager switches to the
                // first signed entry, and getSignType runs again once that succeeds.
                if ("beijing".endsWith(city.getCode())) {

                    List<UnionSignType> tempList = new ArrayList<>();
                    UnionSignType defaultSign = null;

                    for (UnionSignType s : list) {
                        if ("signed".equals(s.getSignstatus())) {
                            tempList.add(s);
                        }
                        if ("Y".equals(s.getIsdefault())) {
                            defaultSign = s;
                        }
                    }
                    if ((defaultSign == null || defaultSign.getChannel() == null) && tempList.size() > 0) {
                        ((BJQrCodeManager) manager).changeSignType(new UnionSignType(), tempList.get(0), new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onSucceed(int what, String result) {
                                super.onSucceed(what, result);
                                getSignType();
                            }
                        });
                    }
                }

                // Only a chosen entry whose status is exactly "signed" opens the code pane.
                // Anything else, including no choice at all, shows not-open.
                if (signType != null && "signed".equals(signType.getSignstatus())) {
                    switchView(llOpen);
                    // Channel "1" and "2" each pick a payment icon and label. Other channel values
                    // leave the previous icon and label unchanged.
                    if ("1".equals(signType.getChannel())) {
                        ivPayicon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_alipay));
                        tvPayway.setText("支付宝支付");
                    } else if ("2".equals(signType.getChannel())) {
                        ivPayicon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_wechat));
                        tvPayway.setText("微信支付");
                    }
                    // Only the "shanghai" manager is given the channel from the chosen sign type.
                    if ("shanghai".equals(city.getCode())) {
                        manager.setChannel(Channel.getChannelByCode(signType.getChannel()));
                    }
                    // From this point on, onResume and setVisible forward to manager.onResume. The
                    // manager is resumed right away here, or rebuilt if it is missing.
                    isOkForQrCode = true;
                    if (manager != null)
                        manager.onResume();
                    else {
                        setManager();
                    }
                } else {
                    switchView(llNotOpen);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**
     * A new dialog is created only when none is showing, so overlapping requests share one dialog.
     * The first onFinish to call closeProgress dismisses it for all of them.
     */
    private void openProgress(String tips, boolean isShow) {
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = DialogUtils.showProgress(mActivity, tips, isShow);
    }

    private void closeProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Does nothing when there are no ad models. A banner that is already running only gets the new
     * list. Otherwise the banner is configured once with its loader, click handler and autoplay,
     * then started.
     */
    private void setAdBannerData() {
        if (adModels != null && adModels.size() > 0)
            if (adBanner.isOn()) {
                adBanner.update(adModels);
            } else {
                adBanner.setData(adModels).setImageLoader(new AdBannerLoader()).setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Guards against a position past the end of the list, which can happen
                        // when the list was refilled with fewer ads.
                        if (adModels.size() <= position) return;
                        if (adModels.get(position).getIsjump() == 1 && !TextUtils.isEmpty(adModels.get(position).getUrl())) {
                            Map<String, String> mapExtra = new HashMap<>();
                            mapExtra.put("title", adModels.get(position).getTitle());
                            String tempurl = adModels.get(position).getUrl();
                            // When MetroPower.lastIndexOf finds the "?" (a result other than -1),
                            // the reported URL is cut before that index. The navigation below
                            // still uses the full URL.
                            int temp = MetroPower.lastIndexOf(tempurl, "?");
                            if (temp != -1)
                                tempurl = tempurl.substring(0, temp);
                            mapExtra.put("url", tempurl);
                            UMengUtils.onEvent("nqrcode_advertisement", mapExtra);
                            // A jumpType of "webview" opens in the app after a network check, and
                            // "browser" hands the URL to the system browser. Other types only
                            // report the click event.
                            if (CommonUtils.equals("webview", adModels.get(position).getJumpType())) {
                                BrowserUtil.checkNetAndOpen(mActivity, adModels.get(position).getUrl(), adModels.get(position).getTitle());
                            } else if (CommonUtils.equals("browser", adModels.get(position).getJumpType())) {
                                BrowserUtil.openBySysBrowser(mActivity, adModels.get(position).getUrl());
                            }
                        }
                    }
                }).isAutoPlay(true).start();
            }

    }

    /**
     * A cached ad response fills the banner straight away, and in that case polling is not started
     * here. Only an empty cache starts the five-minute fetch loop.
     */
    private void initNewAdData() {
        String adJson = CacheUtil.get(ApiService.URL_QRCODE_ADVERTISEMENT);
        if (!TextUtils.isEmpty(adJson)) {
            adModels.clear();
            adModels.addAll(JSONUtil.toArrayList(adJson, AdModel.class));
            setAdBannerData();
        } else {
            syncAdData("post");
        }
    }

    /**
     * Periodic ad check posted on adHandler. It either fetches now or reschedules itself for the
     * rest of the five-minute window.
     */
    private final Runnable getAdRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Example: with a last fetch at time T, a run at T+120000 ms falls inside the window
            // and is reposted 300000−120000 = 180000 ms later, landing exactly at the boundary.
            if (currentTime - lastGetAdTime > 5 * 60 * 1000) {//间隔5分钟以上请求数据

                // Without a user id it returns without reposting itself, so polling stops until
                // syncAdData("post") is called again.
                if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
                    return;
                }
                lastGetAdTime = currentTime;
                getAdNew();
            } else {
                adHandler.postDelayed(getAdRunnable, 5 * 60 * 1000 - (System.currentTimeMillis() - lastGetAdTime));
                MLog.i("/getadvertise", "线程的延迟");
            }
        }
    };

    private void getAdNew() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("device_type", "android");
        map.put("timestamp", "" + System.currentTimeMillis());
        new NoUtils.Builder().setToastError(false).send(ApiService.URL_QRCODE_ADVERTISEMENT, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                adModels.clear();
                adModels.addAll(JSONUtil.toArrayList(result, AdModel.class));
                // The raw response is cached under the URL key, which initNewAdData reads the next
                // time a page is built.
                CacheUtil.put(ApiService.URL_QRCODE_ADVERTISEMENT, result);
                setAdBannerData();

            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Runs after success or failure, so each fetch schedules the next one 300000 ms
                // later, replacing any check already queued, while polling is on.
                adHandler.removeCallbacks(getAdRunnable);
                if (adPolling) {
                    adHandler.postDelayed(getAdRunnable, 5 * 60 * 1000);
                }
                MLog.i("/getadvertise", "请求后的延迟");
            }
        });
    }


    /**
     * Fetches this city's required permissions for the user and opens the dialog if any come back.
     */
    private void getPermissionByNet() {
        // The list is cleared before the request, so repeated fetches do not append duplicates. It
        // stays empty if the response is empty or fails to parse.
        permissionList.clear();
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        String url = ApiService.URL_UNION_GET_PERMISSION_BY_NET;
        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<CityPermission> temp = JSONUtil.toArrayList(result, CityPermission.class);
                    if (temp != null && temp.size() > 0) {
                        permissionList.addAll(temp);
                        showPermission(mActivity, permissionList);
                    }

                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**
     * Builds and shows the permission dialog at 80% of the screen width and height, computed with
     * FloatMath.multiply. It also sets hasToatPermission, which blocks any later calls until the
     * retry button clears it.
     */
    private void showPermission(Context context, final ArrayList<CityPermission> list) {
        if (hasToatPermission) return;
        hasToatPermission = true;
        permissionDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View view = View.inflate(context, R.layout.dialog_permission, null);
        permissionDialog.setView(view);
        // Not cancelable, so the user has to press one of the two buttons. Cancel only dismisses
        // the dialog and requests nothing.
        permissionDialog.setCancelable(false);
        ListView listView = (ListView) view.findViewById(R.id.lv_permission);
        // The dialog shows the result of PermissionUtil.filterList, while confirm walks the whole
        // permissionList through toAcceptPermission.
        ArrayList<CityPermission> filterList = PermissionUtil.filterList(mActivity, list);
        listView.setAdapter(new PermissionAdapter(context, filterList));
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAcceptPermission(0);
                permissionDialog.dismiss();
            }
        });
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Window window = permissionDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) FloatMath.multiply(size.x,0.8);
        p.height = (int) FloatMath.multiply(size.y,0.8);
        window.setAttributes(p);     //设置生效
        permissionDialog.show();
    }

    /**
     * Handles permission entry index and then recurses to the next, so one confirm press covers
     * every entry in order. After the last entry it calls refreshCode once. It does not wait for
     * any permission or settings result before moving on.
     */
    private void toAcceptPermission(final int index) {
        CityPermission cityPermission = permissionList.get(index);
        // Type 1 entries map pgCode to runtime permission names and request them with request code
        // 0. An empty array requests nothing.
        if (cityPermission.getPgType() == 1) {
            String[] per = Permission.getCodeByName(cityPermission.getPgCode());
            if (per.length > 0) {
                PermissionUtil.requestPermissions(mActivity, per, 0);
            }
        } else if (cityPermission.getPgType() == 2) {
            // A Bluetooth entry that expects "on" starts the system enable request (request code
            // 1) only when PermissionUtil.CheckBlue() returns false.
            if ("BLUETEETH_SWITCH".equals(cityPermission.getPgCode())) {
                if ("on".equals(cityPermission.getExpSwitchStatus())) {
                    if (!PermissionUtil.CheckBlue())
                        mActivity.startActivityForResult(CommonUtils.newIntent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                }
            } else if ("NFC_SWITCH".equals(cityPermission.getPgCode())) {
                // An NFC entry that expects "off" shows a prompt, linked to the NFC settings
                // screen, only on devices where PermissionUtil.hasNfc is true.
                if ("off".equals(cityPermission.getExpSwitchStatus()) && PermissionUtil.hasNfc(mActivity)) {
                    new DialogUtils.Builder(mActivity).setContent("请先关闭NFC，才能正常使用乘车功能")
                            .setOkClickListener(dialog -> mActivity.startActivity(CommonUtils.newIntent(Settings.ACTION_NFC_SETTINGS)))
                            .create();
                }
            }
        }
        // Recursion depth equals the list size. For example, 3 entries handle indices 0, 1 and 2,
        // then refresh the code.
        if (index + 1 < permissionList.size()) {
            toAcceptPermission(index + 1);
        } else {
            refreshCode();
        }
    }

    /**
     * "post" turns polling on and runs the check at once on the handler. "remove" turns it off and
     * drops any queued check. Any other value does nothing.
     */
    private void syncAdData(String type) {
        if (CommonUtils.equals(type, "post")) {
            adPolling = true;
            adHandler.post(getAdRunnable);
        } else if (CommonUtils.equals(type, "remove")) {
            adPolling = false;
            adHandler.removeCallbacks(getAdRunnable);
        }
    }

    /**
     * Acts only while the main activity is showing the pay page. mActivity must be a
     * UIMainActivity, because it is cast without a check.
     */
    @Override
    public void onResume() {
        if (((UIMainActivity) mActivity).pageNum == UIMainActivity.PAY_PAGE) {
            if (CacheUtil.getInt("CACHE_NEED_GET_SIGN_TYPE") == 1) {
                // isOkForQrCode is reset because getSignType answers asynchronously. The
                // manager.onResume check below is skipped on this call and waits for a "signed"
                // result to resume it.
                isOkForQrCode = false;
                getSignType();
                CacheUtil.put("CACHE_NEED_GET_SIGN_TYPE", 0);
            }
            if (manager != null) {
                if (isOkForQrCode)
                    manager.onResume();
            } else {
                setManager();
            }
        }
    }

    /**
     * Sets brightness for the activity's window only. 0.8 is used when the flag is true, and -1.0
     * hands control back to the system brightness setting.
     */
    public void changeAppBrightness(boolean isHalf) {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isHalf) lp.screenBrightness = 0.8f;
        else lp.screenBrightness = -1.0f;
        window.setAttributes(lp);
    }

    /**
     * Only forwards to the manager. The ad polling keeps running until onDestroy.
     */
    @Override
    public void onPause() {
        if (manager != null)
            manager.onPause();
    }

    /**
     * Stops ad polling before destroying the manager, so no queued ad check runs after the page is
     * gone.
     */
    @Override
    public void onDestroy() {
        syncAdData("remove");
        if (manager != null)
            manager.onDestroy();
    }

    /**
     * Static, so it can be called without a page instance. It calls clean only on the Beijing and
     * Tianjin managers.
     */
    public static void cleanUserInfo() {
        BJQrCodeManager.clean();
        TJQrCodeManager.clean();
    }

    @Override
    public boolean isQrShow() {
        return false;
    }

    /**
     * Becoming visible works like onResume, except that isOkForQrCode is not reset. Becoming
     * hidden only pauses the manager.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (CacheUtil.getInt("CACHE_NEED_GET_SIGN_TYPE") == 1) {
                getSignType();
                CacheUtil.put("CACHE_NEED_GET_SIGN_TYPE", 0);
            }
            if (manager != null) {
                if (isOkForQrCode)
                    manager.onResume();
            } else {
                setManager();
            }
        } else {
            if (manager != null)
                manager.onPause();
        }
    }

    @Override
    public void receiveEvent(BrowserEvent event) {

    }

    @Override
    public void pushPayMsg(EvebusPyMessage action) {
        MLog.empty();
    }

    @Override
    public void pushMsg(EvebusMessage action) {
        MLog.empty();
    }

    /**
     * Every result, whatever the request or result code, is handled by running onResume again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.empty();
        onResume();
    }

    @Override
    public void onDestroyView() {
        MLog.empty();
    }

    @Override
    public void receiveUiMainBean(UIMainBean bean) {
        // A forwarded permission result refreshes the code, so a permission granted after the
        // dialog takes effect.
        if (bean != null && "onRequestPermissionsResult".equals(bean.getK())) {
            refreshCode();
        }
        // A "unionSupStatus" value sets the dot on whichever tile is tagged "TripList" in
        // getApplication. Tiles without a tag are left unchanged.
        if (bean!=null&&"unionSupStatus".equals(bean.getK())){
            if (llApplication1.getTag() != null && "TripList".equals(llApplication1.getTag().toString())){
                tvDot1.setVisibility("1".endsWith(bean.getValue().toString())?View.VISIBLE:View.GONE);
            }
            if (llApplication2.getTag() != null && "TripList".equals(llApplication2.getTag().toString())){
                tvDot2.setVisibility("1".endsWith(bean.getValue().toString())?View.VISIBLE:View.GONE);
            }
            if (llApplication3.getTag() != null && "TripList".equals(llApplication3.getTag().toString())){
                tvDot3.setVisibility("1".endsWith(bean.getValue().toString())?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Only "action" events are handled. Values 001 and 002 refresh the code, 003 and 004 reload
     * the sign type, and any other value is ignored.
     */
    @Override
    public void receiveUnionPush(PushApiActivity.Event event) {
        if ("action".equals(event.getK())) {
            if ("001".equals(event.getValue()) || "002".equals(event.getValue())) {
                refreshCode();
            } else if ("003".equals(event.getValue()) || "004".equals(event.getValue())) {
                getSignType();
            }


        }
    }
}
