package com.melrerex.gzmetro.fragment.pageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.define.Action;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.just.library.AgentWeb.AgentWeb;
import com.yanzhenjie.nohttp.rest.Response;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.FloatMath;
import org.json.JSONObject;

public class PayPageMetroHealth extends BasePayPage {
    private static String ticketCode = "01";
    private AlertDialog aDialog;
    private AlertDialog alertDialog;
    private NPSCodeData data;
    private AgentWeb mAgentWeb;
    private Dialog mProgressDialog;
    private Dialog payProgressDialog;
    private CustomPopWindow popWindow;
    private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList;
    private boolean hasInitData;
    private boolean isNeedLoad;
    private Handler QCRHandler;
    private LinearLayout llWebview;
    private ViewGroup vg_application;
    private LinearLayout llMutipleCardType;

    public static GradientDrawable getGradient(int color) {
        GradientDrawable drawable = new GradientDrawable();
        //矩形
        drawable.setShape(GradientDrawable.RECTANGLE);
        //圆形角
        drawable.setCornerRadius(CommonUtils.dip2px(180.0F));
        drawable.setColor(color);
        drawable.setDither(true);

        return drawable;
    }

    private final FrameLayout statusContainer;


    private final LinearLayout llQrcodeSpace;
    private final LinearLayout function_1;
    private final LinearLayout function_2;


    //nps数据
    public boolean isQrShow;//判断是否点击查看二维码

    public String getTrueTimestamp() {
        long currentTimeMillions;
        String timeStamp;
        if (!TrueTime.isInitialized()) {
            // Until TrueTime is initialized, this call starts its initialization in the background
            // and uses the device clock for now. Calls made after initialization finishes use
            // TrueTime.
            new InitTrueTimeAsyncTask().execute();
            currentTimeMillions = new Date().getTime();
            timeStamp = "【使用手机本地】\n";
        } else {
            currentTimeMillions = TrueTime.now().getTime();
            timeStamp = "【使用服务器】\n";
        }
        //这是退码时间戳为单位 s
        long trueTimestamp = (currentTimeMillions + 500) / 1000;//s//注意这里四舍五入
        if (data != null) {
            trueTimestamp = trueTimestamp + data.getBuffer();
        }

        MLog.i("lswtest", timeStamp);
        return String.valueOf(trueTimestamp);
    }

    public Integer getTrueTimestamp(String languageCode) {
        return Integer.valueOf(getTrueTimestamp());
    }

    List<NPSPayWayBean.DatasBean> signTypeList;
    NPSPayWayBean.DatasBean signBean;//此userid对应的签约参数
    private NPSPayWayBean.ExtendService cityRailData;

    private String codetype;
    private boolean isCardSync;//是否请求用户卡

    /**
     * 请求当前用户的签约列表，确定默认签约方式和二维码形态
     */
    private void syncSignStatus(final String source) {
        MLog.i("mlog_metrocode", "这个也拉两次是为啥syncSignStatus");
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            showLoginLayout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("force", source);
        map.put("forceapi", "N");
        new NoUtils.Builder().setToastError(true)
                .send(ApiService.URL_QRCODE_GETSIGNTYPE_NPS, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("正在请求数据，请稍候", true);
                    }

                    @Override
                    public void onSucceed(int what, String result) {
                        super.onSucceed(what, result);

                        //hasInitData在onResume方法首先判断 因为这里表示请求过接口的结果
                        hasInitData = true;
                        //这里就判断返回的数据是否有问题然后根据情况进行是否开二维码和签约这些操作
                        String s = "{\"datas\":" + result + "}";
                        MLog.i("gzMetro", "datas数据: " + s);
                        // The result is wrapped as {"datas": result} so that a bare JSON array can
                        // be parsed into NPSPayWayBean.
                        NPSPayWayBean bean = JSONUtil.toBean(s, NPSPayWayBean.class);
                        List<NPSPayWayBean.DatasBean> datas = bean.getDatas();
                        // The list is cleared before the null check. A response without datas
                        // therefore leaves it empty rather than holding the previous entries.
                        signTypeList.clear();
                        if (datas == null) {
                            return;
                        }
                        signTypeList.addAll(datas);

                        //先获取签约状态
                        for (NPSPayWayBean.DatasBean data : datas) {
                            if ("Y".equals(data.getIsdefault())) {
                                //如果是默认
                                signBean = data;
                                MLog.i("mlog_metrocode", "signBean:" + JSONUtil.toString(signBean));
                                //取得extendservice
                                if (signBean.getExtendServices() != null) {
                                    List<NPSPayWayBean.ExtendService> extendServices = signBean.getExtendServices();
                                    for (int j = 0; j < extendServices.size(); j++) {
                                        if (extendServices.get(j).getApplicationid() == 130) {
                                            cityRailData = extendServices.get(j);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                        // Fallback when no entry is the default: the last entry whose signstatus
                        // is non-empty and not "unsign" becomes signBean.
                        if (signBean == null) {
                            for (NPSPayWayBean.DatasBean data : datas) {
                                if (!TextUtils.isEmpty(data.getSignstatus()) && !"unsign".equals(data.getSignstatus())) {
                                    signBean = data;//拿签约的作为默认。
                                }
                            }
                        }
                        MLog.i("mlog_metrocode", "signBean2:" + JSONUtil.toString(signBean));
                        //保证固定值，以免判断出错
                        //防止空指针
                        codetype = "0";
                        if (signBean != null) {
                            String signstatus = signBean.getSignstatus();
                            codetype = SignType.getStatusByKey(signstatus);
                        }
                        SpUtil.getString("is_open_qcr_mtr", "");
                        // Clearing isNeedSyncStatus, together with hasInitData, keeps onResume
                        // from requesting the sign list again until the flag is set back to true.
                        SpUtil.put("isNeedSyncStatus", false);
                        SpUtil.put("is_open_qcr_mtr", codetype);
                        if (cityRailData != null) {
                            SpUtil.put("sp_cityrail_isopen", cityRailData.getOpened());
                        }

                        if ("1".equals(codetype)) {
                            MLog.i("mlog_metrocode", "判断切换一城一码:MetroQrCodeManager.isOcocType():" + MetroQrCodeManager.isOcocType()
                                    + ",MetroQrCodeManager.getHasGetCardType()" + MetroQrCodeManager.getHasGetCardType());
                            // The card type is fetched at most once, and only in OCOC mode while
                            // the cached type is not OCOC. Both branches end in initWebProgress,
                            // because getOcocCardType calls it from onFinish.
                            if (!MetroQrCodeManager.isOcocType() && Define.IS_OCOC_MODE && !MetroQrCodeManager.getHasGetCardType()) {
                                getOcocCardType();
                            } else {
                                initWebProgress(llWebview);
                            }
                        }

                        if (Define.IS_MUTIPLE_CARD) {
                            for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
                                if (MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(i).getNpsCardType())) {
                                    // Single-card entries count as activated only when codetype is
                                    // "1".
                                    userCardTypeBeanArrayList.get(i).setIsActivate("1".equals(codetype) ? 1 : 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);

                        // onFinish refreshes the card list, closes the progress dialog and sends
                        // message 1005 after every request, not only after a successful one.
                        getUserCardList();
                        UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
                        sendEmptyMessage(QCRHandler, 1005);
                    }
                });
    }

    private boolean isOpenTempQRCode = false;//是否需要去开虚形码


    /**
     * DESC 初始化功能列表
     */

    private void initFunctionData() {
        // The "_metro" suffix matches the key written in getFunctionList.
        String json = CacheUtil.get(ApiService.URL_QRCODE_FUNCTION + "_metro");
        if (!TextUtils.isEmpty(json)) {
            //有缓存
            Gson gson = new Gson();
            PayFunctionBean bean = gson.fromJson(json, PayFunctionBean.class);
            isTicket(bean);
            addFunctionView(bean);
        } else {
            // With no cached list, both default function entries are shown.
            function_1.setVisibility(View.VISIBLE);
            function_2.setVisibility(View.VISIBLE);
        }
    }

    public void isTicket(PayFunctionBean bean) {
        if (bean != null && bean.getDatas() != null) {
            List<PayFunctionBean.DatasBean> datasList = bean.getDatas();
            for (PayFunctionBean.DatasBean datasBean : datasList) {
                // The match is case-insensitive, and the last "ticket" entry wins. The cast
                // requires mActivity to be a UIMainActivity.
                if ("ticket".equalsIgnoreCase(datasBean.getCode())) {
                    ((UIMainActivity) mActivity).ticketDatasBean = datasBean;
                    MetroSpUtils.put("key_ticket_path", datasBean.getModuleurl());
                }
            }
        }
    }

    private void loadFunctionList() {
        boolean hasLogin = false;
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            hasLogin = true;
        }
        if (hasLogin) {
            vg_application.setVisibility(View.VISIBLE);
            // isNeedLoad forces one network fetch and is then cleared. Otherwise the list is
            // fetched only when there is no cached copy.
            if (isNeedLoad) {
                getFunctionList();
                isNeedLoad = false;
            } else {
                String functionMetro = CacheUtil.get(ApiService.URL_QRCODE_FUNCTION + "_metro");
                if (TextUtils.isEmpty(functionMetro)) {
                    getFunctionList();
                }
            }

        } else {
            vg_application.setVisibility(View.GONE);
        }
    }

    private void getFunctionList() {
        String url = ApiService.URL_QRCODE_FUNCTION;
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("tickettype", ticketCode);
        new NoUtils.Builder().setEncrypt(true).send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The result is stored wrapped as {"datas": result}, which is the shape
                // initFunctionData parses into PayFunctionBean.
                CacheUtil.put(url + "_metro", "{\"datas\":" + result + "}");
                initFunctionData();
            }
        });

    }

    private Handler adHandler;
    private ArrayList<AdModel> adModels;

    private void initNewAdData() {
        String json = CacheUtil.get(ApiService.URL_QRCODE_ADVERTISEMENT);
        // Cached ads are shown without a request. Only an empty cache starts the polling loop
        // here.
        if (!TextUtils.isEmpty(json)) {
            adModels.clear();
            adModels.addAll(JSONUtil.toArrayList(json, AdModel.class));
            setAdBannerData();
        } else {
            syncAdData("post");//首次请求：加载网络数据
        }
    }

    /**
     * 获取广告信息
     */
    private void getAdNew() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("device_type", "android");
        map.put("timestamp", System.currentTimeMillis() + "");
        new NoUtils.Builder().setToastError(false).send(ApiService.URL_QRCODE_ADVERTISEMENT, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                adModels.clear();
                adModels.addAll(JSONUtil.toArrayList(result, AdModel.class));
                CacheUtil.put(ApiService.URL_QRCODE_ADVERTISEMENT, result);
                setAdBannerData();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Schedules getAdRunnable again 300000 ms (5 minutes) after each ad request
                // finishes, whether it succeeded or not. The loop stops only when
                // syncAdData("remove") drops the pending callback in onPause.
                adHandler.postDelayed(getAdRunnable, 300000L);
                MLog.i("/getadvertise", "请求后的延迟");
            }
        });

    }

    private final Runnable getAdRunnable;
    private boolean refreshable;
    /**
     * 展示截屏提示浮层
     */
    private void alertScreenShot() {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_screenshot_pop, null);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        // The popup is attached only when statusContainer exists, and it replaces whatever the
        // container held.
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(view);
            }
        });

    }

    /**
     * 更改app亮度
     *
     * @param f 亮度值，小于0时恢复系统默认
     */
    public void changeAppBrightness(int f) {
        // Only -1 means the QR code is hidden. Any other value, including other negatives, sets
        // isQrShow, although every negative value restores system brightness.
        isQrShow = f != -1;

        if (mActivity == null) {
            return;
        }
        if (Define.IS_REJUCT_SCREAM_SHOOT) {

            //动态恢复或者禁止截屏
            if (isQrShow) {
                // FLAG_SECURE blocks screenshots and screen recording of the window while the code
                // is shown. This applies only when Define.IS_REJUCT_SCREAM_SHOOT is set.
                mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                mActivity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (f < 0) {
            // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // This branch is reached only with f >= 0, so the expression only turns 0 into 1.
            f = f <= 0 ? 1 : f;
            lp.screenBrightness = FloatMath.divide(f, 255.0f);
        }
        window.setAttributes(lp);
    }

    @Override
    public void onResume() {
        syncAdData("post");
        startTimer();
        MLog.i("mlog_lsw_test", "page_onResume=============");

        if (mAgentWeb != null) {
            //做刷新处理
            mAgentWeb.getLoader().reload();
        }
        boolean needSync = SpUtil.getBoolean("isNeedSyncStatus", true);
        ticketUIControl();
        initMultipleCardData();//多卡tablayout数据

        // needSync defaults to true, so the first resume always syncs. Setting data to null means
        // getTrueTimestamp adds no buffer until data is set again.
        if (needSync || !hasInitData) {//hasInitData在签约状态请求成功后置为true
            syncSignStatus("Y");
            suprecordcount(false);
            data = null;
            loadFunctionList();
            getQrcodeNoticeList();
        }

        // This is a one-shot request. The flag is cleared right after the code is refreshed.
        if (isOpenTempQRCode) {
            refreshCode(false);
            isOpenTempQRCode = false;
        }

        // The ACTION_TO_MULTIPLE flag is removed after one card-list refresh, so it triggers only
        // once.
        if (Action.get("ACTION_TO_MULTIPLE")) {
            getUserCardList();
            Action.remove("ACTION_TO_MULTIPLE");
        }


    }

    private void initMultipleCardData() {
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        if (!isCardSync) {
            return;
        }
        if (!UserLoginInfoUtil.isLogined()) {
            MLog.i("mlog_metrocode", "没登陆隐藏");
            MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
            llMutipleCardType.setVisibility(View.GONE);
            return;
        }

        // Cached card data is applied once. The flag defaults to true and is set to false
        // afterwards, until it is set back to true.
        if (OnWorkSpUtils.getBoolean("NEED_SYNC_MUL_CARD_DATA", true)) {//缓存
            setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
            MLog.i("lsw_test", "page_initMultipleCardData=============");

            setTabLayoutData(-1);
        }
        OnWorkSpUtils.put("NEED_SYNC_MUL_CARD_DATA", false);

    }

    /**
     * 请求一城一码卡类型，缓存后重新设置tab数据和按钮数据
     */
    private void getOcocCardType() {
        MLog.i("mlog_metrocode", "getOcocCardType:哪里调用了");
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {//userId拿不到，接口不请求
            return;
        }
        Map<String, String> mapGetCardType = new HashMap<>();
        mapGetCardType.put("userid", userid);

        final String url = ApiService.URL_GET_CARD_TYPE;
        new NoUtils.Builder().setToastError(false).send(url, mapGetCardType, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                if (result == null) {
                    return;
                }

                Map<String, Object> map = JSONUtil.toMap(result);

                if (map == null) {
                    return;
                }
                // The response must have a non-empty "cardtype". Otherwise nothing is cached and
                // the tabs are left as they are.
                final String cardtype = (String) map.get("cardtype");

                if (CommonUtils.isEmpty(cardtype)) {
                    return;
                }
                //缓存数据
                MetroQrCodeManager.putOcocCardType(cardtype);
                MLog.i("mlog_metrocode", "MetroQrCodeManager.isOcocType():" + MetroQrCodeManager.isOcocType());
                MLog.i("mlog_metrocode", "变更一城一码需要重新刷新tab数据和按钮数据");
                //----------------重新设置tab数据
                setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
                MLog.i("mlog_metrocode", "SINGLE_CARD:" + (MetroQrCodeManager.isOcocType() ? CacheUtil.get("APP.OCOC.CAPTION_TAB", "广州地铁公共交通码") : "普通乘车码"));
                MLog.i("mlog_metrocode", "SINGLE_CARD:" + (CacheUtil.get("APP.OCOC.CAPTION_TAB", "广州地铁公共交通码")));
                MLog.i("mlog_metrocode", "SINGLE_CARD:" + (MetroQrCodeManager.isOcocType() ? "true" : "false"));
                MLog.i("mlog_metrocode", "setUserCardTypeBeanArrayList:" + (JSONUtil.toString(userCardTypeBeanArrayList)));
                setTabLayoutData(-1);
                MLog.i("mlog_metrocode", "MetroQrCodeManager.OCOC_BUTTON:" + (MetroQrCodeManager.OCOC_BUTTON()));
                MLog.i("mlog_metrocode", "OCOC_BUTTON:" + (MetroQrCodeManager.isOcocType() ? CacheUtil.get("APP.OCOC.CAPTION_BOTTON", "扫码坐地铁/公交") : "扫码进/出站"));
                MLog.i("mlog_metrocode", "OCOC_BUTTON:" + (CacheUtil.get("APP.OCOC.CAPTION_BOTTON", "扫码坐地铁/公交")));
                //-----------重新设置button数据
                openState(codetype);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // Any failure stores an empty card type.
                MetroQrCodeManager.putOcocCardType("");
            }

            @Override
            public void onError(int what, ResponseData errorData) {
                super.onError(what, errorData);
                MetroQrCodeManager.putOcocCardType("");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Marks the card type as fetched, so syncSignStatus will not request it again, and
                // then loads the web view.
                MetroQrCodeManager.setHasGetOcocCardType();
                initWebProgress(llWebview);
            }
        });
    }

    @Override
    public void onPause() {

        // Timer messages 1001 and 1002 are dropped so they do not fire while the page is paused.
        if (QCRHandler != null) {//在onPause方法里面移除定时器
            QCRHandler.removeMessages(1001);
            QCRHandler.removeMessages(1002);
        }
        refreshable = true;
        stopTimer();
        syncAdData("remove");

        //亮度恢复为系统默认
        changeAppBrightness(-1);
    }


    /**
     * 开始或停止定时获取广告信息
     */
    private void syncAdData(String source) {
        if (CommonUtils.equals(source, "post")) {
            adHandler.post(getAdRunnable);
        } else if (CommonUtils.equals(source, "remove")) {
            adHandler.removeCallbacks(getAdRunnable);
        }
    }

    @Override
    public void onDestroyView() {

        // The handler is nulled after its timer messages are removed, so later null checks skip
        // it.
        if (QCRHandler != null) {//在onDestroyView方法里面移除定时器
            QCRHandler.removeMessages(1001);
            QCRHandler.removeMessages(1002);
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

}
