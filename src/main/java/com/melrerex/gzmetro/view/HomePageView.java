/*
 * Builds the app's home screen: a LinearLayout that inflates its own layout and fills a scrolling
 * list with a banner, a grid of menu shortcuts, a paged news list and two footer views. Network
 * callbacks, disk-cache reads and worker threads never touch widgets. They package their JSON or
 * result into a Message and post it to LoadHandler, which calls loadHandle on the handler's
 * thread. loadHandle parses the data, updates the shared backing lists and notifies the adapters.
 * At construction, each data set is read from the disk cache and fetched from the network only
 * when nothing is cached; pull-to-refresh fetches all of them from the network. The host must be a
 * UIMainActivity that also implements ActivityController, and it drives the view through onResume,
 * onPause and leave.
 */
package com.melrerex.gzmetro.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.AgreementAcivity;
import com.melrerex.gzmetro.activity.IdentifyStationActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.MetroServiceActivity;
import com.melrerex.gzmetro.activity.SearchLineActivity;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.adapter.HomeMenuAdapter;
import com.melrerex.gzmetro.adapter.NewHomeListAdapter;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.bean.BannerBean;
import com.melrerex.gzmetro.model.bean.HomeListBean;
import com.melrerex.gzmetro.model.bean.HomeShowMenuBean;
import com.melrerex.gzmetro.model.bean.MessageInfo;
import com.melrerex.gzmetro.model.bean.MineBean;
import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.model.bean.NewsLinkBean;
import com.melrerex.gzmetro.model.bean.UserAgreementBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.ApiBuzService;
import com.melrerex.gzmetro.service.MessageService;
import com.melrerex.gzmetro.service.MetrolPayService;
import com.melrerex.gzmetro.service.NativeFunctionService;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialCommand;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.GlideImageLoader;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.NetUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VersionCompare;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.melrerex.gzmetro.view.widget.MyGridView;
import com.melrerex.gzmetro.view.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Home page container; it handles its own buttons and routes all asynchronous results through a
 * single Handler so that the list, grid and banner are only modified from loadHandle.
 */
public class HomePageView extends LinearLayout implements View.OnClickListener {
    /**
     * Message codes dispatched by loadHandle. SAVE_MINE_DATA, LOAD_BANNER, USER_AGREEMENT and
     * CACHE_HOME_LIST are posted by the fetch and cache methods below.
     */
    private final int SAVE_MINE_DATA = 100;
    private final int LOAD_BANNER = 101;
    private final int USER_AGREEMENT = 102;
    private final int CACHE_HOME_LIST = 104;
    private final int HIDE_PROGRESS = 105;
    private final int REFRESH_FINISH = 125;

    private XListView listView;
    private MyGridView myGridView;
    private HomeMenuAdapter menuAdapt;

    private Handler handler;
    /**
     * Codes for the startup step (LOAD_START), the update prompt (LOAD_SUCCESS) and the menu data
     * (LOAD_MENU). The unread-message check uses the literal 212 instead.
     */
    private static final int LOAD_START = 0;
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_MENU = 2;
    private Context context;
    /**
     * Copy of the ModuleUrl string array. In LOAD_MENU, a native entry (apptype 3) whose moduleurl
     * is not in this list is removed before display.
     */
    private List<String> moduleList;
    /**
     * Backing list of menuAdapt. It is always refilled in place with clear and add, so the adapter
     * keeps pointing at the same list object.
     */
    private List<HomeShowMenuBean.DataBean> menuDataBeans = new ArrayList<>();
    public List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList = new ArrayList<>();
    private NewHomeListAdapter recyclerAdapter;
    /**
     * Backing list of recyclerAdapter. A page-1 result replaces its contents and later pages are
     * appended to it.
     */
    private List<HomeListBean.DataBean> mDataBeen = new ArrayList<>();
    /**
     * Weak reference to the hosting activity, so this view does not keep it alive. Callers use
     * get() directly to show dialogs and start activities.
     */
    private WeakReference<UIMainActivity> activity;
    private WeakReference<HomePageView> instance = null;
    //首页banner
    private Banner banner;

    public static final String TITLE = "title";
    public static final String URL = "URL";

    /**
     * Last profile delivered by SAVE_MINE_DATA. It is static, so it is shared by every instance,
     * and a null result leaves the previous value in place.
     */
    public static MineBean mMineBean;

    private ImageView backTop;
    private LinearLayout qrcodeBtn;
    private LinearLayout mapBtn;
    private LinearLayout ticketOnlineBtn;

    private HomePageTipView tipView;
    private HomePageLightLifeView lightLifeView;
    private HomePageCooperationView cooperationView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Native module identifiers loaded from string resources; handleMenuClick compares a menu
     * entry's moduleurl against each of them.
     */
    private String metroLine;
    private String stationInfo;
    private String deviceSearch;
    private String arView;
    private String ipayCall;
    private String toiletView;
    private AlertDialog tipsDialog;
    /**
     * Read once in the constructor, so getHomemenu sends this id even if the login state changes
     * afterwards.
     */
    private final String userId;
    private ImageView messageRedDot;
    private TextView tvNewsMore;
    /**
     * The context is cast to UIMainActivity, so any other context type throws ClassCastException
     * here. All instance field initializers, including the bundle key strings declared further
     * down, have already run before this body starts.
     */
    public HomePageView(Context context) {
        super(context);
        this.context = context;
        activity = new WeakReference<>((UIMainActivity) context);
        userId = UserLoginInfoUtil.getUserId();
        // The inflated homep layout must be attached before initialize, because initView looks up
        // its children with findViewById on this view.
        addView(LayoutInflater.from(context).inflate(R.layout.homep, null),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));

        initialize();
        instance = new WeakReference<>(this);
    }

    private void initialize() {
        metroLine = context.getString(R.string.MetroLine);
        stationInfo = context.getString(R.string.stationInfo);
        deviceSearch = context.getString(R.string.DeviceSearch);
        arView = context.getString(R.string.ArView);
        ipayCall = context.getString(R.string.ipayCall);
        toiletView = context.getString(R.string.toiletViewController);
        moduleList = new ArrayList<>();
        // Copied element by element into moduleList so that contains() can be used for the menu
        // filter.
        String[] array = activity.get().getResources().getStringArray(R.array.ModuleUrl);
        for (int i = 0; i < array.length; i++) {
            moduleList.add(array[i]);
        }
        // The handler must exist before initView and initButtons run, because the cache loaders
        // started in initButtons post messages to it straight away.
        handler = new LoadHandler(this);
        initView();
        initButtons();
    }


    /**
     * Static so that a delayed message (up to 5 s here) holds only a weak reference to the view.
     * If the view has been collected by then, the message is dropped. The no-argument Handler
     * constructor binds to the Looper of the thread that creates it.
     */
    static class LoadHandler extends Handler {
        private WeakReference<HomePageView> view;

        public LoadHandler(HomePageView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            HomePageView homeView = view.get();
            if (homeView != null) {
                homeView.loadHandle(msg);
            }
        }
    }

    /**
     * Single dispatcher for every message code. Each branch turns the posted Bundle or object into
     * UI state or a follow-up action.
     */
    private void loadHandle(Message msg) {
        switch (msg.what) {
            case LOAD_START:
                // Writes the screen size to settings on a worker thread and recomputes unread
                // counts in an AsyncTask.
                loadData();
                setBageNum();
                // Update check that runs off the main thread and only when the network is
                // connected. It posts LOAD_SUCCESS only if the reply has status 200, contains both
                // force and app_ver, and compareVersion of the installed version against app_ver
                // is negative.
                final Thread t = new Thread() {
                    public void run() {
                        if (MetroApp.getAppUtil().isNetworkConnected()) {
                            HashMap<String, Object> data = ApiCaller.checkUpdate();
                            if (data != null) {
                                if (data.containsKey("status")) {
                                    if (200 == ((Integer) (data.get("status"))).intValue()) {
                                        if (data.containsKey("force") && data.containsKey("app_ver")) {
                                            if (VersionCompare.compareVersion(NativeUtils.getVersionName(), (String) (data.get("app_ver"))) < 0) {
                                                Message msg = Message.obtain();
                                                msg.what = LOAD_SUCCESS;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("app_ver", (String) (data.get("app_ver")));
                                                // The server sends force as an integer: 1 becomes
                                                // true and any other value becomes false.
                                                bundle.putBoolean("force", ((Integer) (data.get("force"))).intValue() == 1);
                                                bundle.putString("update_url", (String) data.get("update_url"));
                                                bundle.putString("prompt", (String) data.get("prompt"));
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                };
                // Process-wide flag that lets only the first LOAD_START after it is cleared start
                // a check, even though onResume posts LOAD_START each time. Tapping update resets
                // it to false, while cancel leaves it true.
                if (!MetroApp.getAppUtil().checkUpdate) {
                    t.start();
                    MetroApp.getAppUtil().checkUpdate = true;
                }
                // Runs on every LOAD_START; the agreement screen only opens when the edit time
                // differs from the stored one.
                getUserAgreementData();
                break;
            case LOAD_SUCCESS:
                Bundle data = msg.getData();
                if (data != null) {
                    // All four keys are required. update_url and prompt may still be null, because
                    // the worker puts whatever the map returned, and putString keeps a key even
                    // when its value is null.
                    if (!data.containsKey("force") || !data.containsKey("app_ver") || !data.containsKey("update_url") || !data.containsKey("prompt")) {
                        return;
                    }
                    final boolean force = data.getBoolean("force");
                    final String updateUrl = data.getString("update_url");
                    String prompt = data.getString("prompt");

                    // Not cancelable, so the dialog can only close through one of its buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.get())
                            .setCancelable(false)
                            .setTitle(MetroApp.getAppInstance().getResources().getString(R.string.updateTitle));
                    builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MetroApp.getAppUtil().checkUpdate = false;
                            // With no update_url, it opens an app-market search for the package
                            // and shows a toast if no activity can handle it.
                            if (updateUrl == null) {
                                Intent installIntent = new Intent("android.intent.action.VIEW");
                                installIntent.setData(Uri.parse("market://search?q=pname:com.melrerex.gzmetro"));
                                try {
                                    activity.get().startActivity(installIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(activity.get(), "未找到可用的应用市场", Toast.LENGTH_SHORT).show();
                                }
                                // A forced update finishes the activity after launching the
                                // market, so the old version cannot continue.
                                if (force) {
                                    activity.get().finish();
                                }
                            } else {
                                // Opens the server-provided download or store link in whatever app
                                // handles VIEW for that URI.
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(updateUrl));
                                context.startActivity(viewIntent);
                                if (force) {
                                    activity.get().finish();
                                }
                            }
                        }
                    });
                    builder.setMessage(prompt);
                    // The cancel button exists only for optional updates. A forced prompt has only
                    // the update button and, since it is not cancelable, no other way out.
                    if (!force) {
                        builder.setNegativeButton(MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MetroApp.getAppUtil().checkUpdate = true;
                            }
                        });
                    }
                    builder.show();
                }
                break;
            case LOAD_MENU:
                Bundle menuData = msg.getData();
                // If the key is missing or parsing throws, the bean stays null and the current
                // menu is left unchanged.
                HomeShowMenuBean homeShowMenuBean = null;
                if (menuData.containsKey(HOME_SHOW_MENU_JSON)) {
                    try {
                        String json = menuData.getString(HOME_SHOW_MENU_JSON);
                        homeShowMenuBean = GsonUtil.get().fromJson(json, HomeShowMenuBean.class);

                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().debug("appLog", "服务器关闭");
                        e.printStackTrace();
                    }
                }

                if (homeShowMenuBean != null) {
                    List<HomeShowMenuBean.DataBean> list = homeShowMenuBean.getData();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            HomeShowMenuBean.DataBean dataBean = list.get(i);
                            // Removes native entries this build cannot open. The i-- counters the
                            // shift caused by removal: with [X, B] where X is unknown, i=0 removes
                            // X, i becomes -1 and then 0, so B is still checked.
                            if (dataBean.getApptype() == 3) {
                                if (!moduleList.contains(dataBean.getModuleurl())) {
                                    list.remove(dataBean);
                                    i--;
                                }
                            }
                        }
                        // At most seven entries are shown. subList returns a view, which is only
                        // read while copying into menuDataBeans.
                        if (list.size() > 7)
                            list = list.subList(0, 7);
                        menuDataBeans.clear();

                        for (int i = 0; i < list.size(); i++) {
                            menuDataBeans.add(list.get(i));
                        }
                        menuAdapt.notifyDataSetChanged();
                    }
                }

                // Writes the raw JSON back to the gettop cache key even when parsing failed. When
                // the message came from the cache, this rewrites the same text.
                if (menuData.containsKey(HOME_SHOW_MENU_JSON)) {
                    String str = menuData.getString(HOME_SHOW_MENU_JSON);
                    SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                    if (str != null && cacheClient != null) {
                        try {
                            cacheClient.put("https://appv3.metro.example/api/fun/gettop", str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case SAVE_MINE_DATA:
                // msg.obj carries the MineBean posted by initMineData, which may be null when the
                // fetch returns nothing.
                MineBean mineBean = (MineBean) msg.obj;
                if (mineBean != null) {
                    mMineBean = mineBean;
                }
                break;
            case LOAD_BANNER:
                Bundle bannerBundle = msg.getData();
                // Empty or missing JSON skips both the display and the cache write.
                if (bannerBundle.containsKey(HOME_BANNER_JOSN)) {
                    String json = bannerBundle.getString(HOME_BANNER_JOSN);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // A parse exception keeps the previous bannerBean, so the code below
                            // re-displays the old banner. A successful parse replaces it, and that
                            // is the object OnBannerClick indexes into.
                            bannerBean = GsonUtil.get().fromJson(json, BannerBean.class);
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().debug("appLog", "服务器关闭");
                            e.printStackTrace();
                        }

                        if (bannerBean != null) {
                            List<BannerBean.DataBean> been = bannerBean.getData();
                            if (been == null) {
                                // A bean with no data list exits the switch here, which also skips
                                // the cache write below.
                                break;
                            }
                            // images and titles are static and are replaced with new lists, so
                            // onResume can restart the banner with the last loaded set and every
                            // instance sees the same set.
                            images = new ArrayList<>();
                            titles = new ArrayList<>();
                            for (BannerBean.DataBean dataBean : been) {
                                String pic = dataBean.getPicturl(); //图片地址
                                // Nulls are replaced by empty strings so both lists keep one
                                // element per data entry. Banner positions then line up with
                                // bannerBean.getData() for clicks.
                                if (pic == null) pic = "";
                                String title = dataBean.getTitle(); //广告名称
                                if (title == null) title = "";
                                images.add(pic);
                                titles.add(title);
                            }
                            //设置图片集合
                            banner.setImages(images)
                                    .setBannerTitles(titles)
                                    .setDelayTime(4000)
                                    .setBannerStyle(4)
                                    .setImageLoader(new GlideImageLoader())
                                    .setOnBannerListener(onBannerListener).start();
                            // Images and titles are loaded with a 4-second interval, but rotation
                            // is halted right away. onResume calls start() again whenever images
                            // exist.
                            banner.stopAutoPlay();
                        }
                        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                        if (cacheClient != null) {
                            try {
                                cacheClient.put("https://appv3.metro.example/api/fun/top", json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case USER_AGREEMENT:
                Bundle msgData = msg.getData();
                // Both values come from getUserAgreementData. edittime may be null, in which case
                // the branch returns below.
                String agreement_url = msgData.getString("AGREEMENT_URL");
                String agreement_time = msgData.getString("AGREEMENT_TIME");

                if (agreement_time == null || agreement_url == null) {
                    return;
                }
                String agreement_time_old = SpUtil.getString(context, "AGREEMENT_TIME_OLD");
                // Any difference, including no stored value, opens the agreement activity with the
                // URL and edit time. This view only reads AGREEMENT_TIME_OLD, so the screen
                // reopens on each LOAD_START until that key holds the current time.
                if (!agreement_time.equals(agreement_time_old)) {
                    Intent intent = new Intent(activity.get(), AgreementAcivity.class);
                    intent.putExtra("URL", agreement_url);
                    intent.putExtra("TIME", agreement_time);
                    activity.get().startActivity(intent);
                }
                break;
            case CACHE_HOME_LIST:
                Bundle listBundle = msg.getData();
                String jsonString = listBundle.getString(CACHE_HOME_LIST_JSON);
                // Defaults to page 1 when absent; cache replays always put 1.
                int currentPage = listBundle.getInt(LOAD_PAGE, 1);
                List<HomeListBean.DataBean> dataBeen = null;
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        // A null bean or malformed JSON throws inside the try, leaving dataBeen
                        // null and the list unchanged.
                        HomeListBean homeListBean = GsonUtil.get().fromJson(jsonString, HomeListBean.class);
                        dataBeen = homeListBean.getData();
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().debug("homePage", e.toString());
                    }
                    if (dataBeen != null) {
                        // Page 1 replaces the list and higher pages append. For example, page 1
                        // with 5 items followed by page 2 with 5 items shows 10 rows.
                        if (currentPage <= 1) {
                            mDataBeen.clear();
                            mDataBeen.addAll(dataBeen);
                        } else {
                            mDataBeen.addAll(dataBeen);
                        }
                        recyclerAdapter.notifyDataSetChanged();
                    }

                }
                break;
            // Posted by getNoReadMsgCount. With unread messages the tip view toggles; otherwise
            // the red dot is hidden.
            case 212:
                if (MessageService.getUnReadSize() > 0) {
                    tipView.showOrHide();
                } else {
                    messageRedDot.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user agreement on a one-off single-thread executor. A POST carries an encoded
     * timestamp, and if the reply has a URL, USER_AGREEMENT is posted after 5 seconds. Network
     * IOExceptions are only printed.
     */
    private void getUserAgreementData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
                String url = "https://appv3.metro.example/api/agreement/useragreement";
                List<Pair<String, String>> pairList = new ArrayList<>();
                pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp()));
                try {
                    String resultJson = NetUtil.post(url, paramsHelper.encodeServerReq(pairList));
                    UserAgreementBean userAgreementBean = null;
                    try {
                        userAgreementBean = GsonUtil.get().fromJson(resultJson, UserAgreementBean.class);
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().debug("appLog", "服务器关闭");
                        e.printStackTrace();
                    }

                    if (userAgreementBean != null) {
                        UserAgreementBean.DataBean dataBean = userAgreementBean.getData();
                        if (dataBean != null) {
                            String url1 = dataBean.getUrl();
                            // Only the URL is checked here; a null edit time is rejected later in
                            // the USER_AGREEMENT case.
                            if (url1 != null) {
                                Message message = Message.obtain();
                                message.what = USER_AGREEMENT;
                                Bundle data = new Bundle();
                                data.putString("AGREEMENT_URL", dataBean.getUrl());
                                data.putString("AGREEMENT_TIME", dataBean.getEdittime());
                                message.setData(data);
                                handler.sendMessageDelayed(message, 5000);
                            }
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown does not cancel the task already submitted. It lets the executor thread end
        // once that task finishes.
        executor.shutdown();
    }

    private boolean error = false;

    /**
     * Last banner data that parsed successfully; read by onBannerListener to resolve a clicked
     * position.
     */
    private BannerBean bannerBean = null;

    /**
     * Schedules the startup work 3 s later. Because onResume calls this on every resume, each
     * resume queues another LOAD_START.
     */
    public void load() {
        handler.sendEmptyMessageDelayed(LOAD_START, 3000);
    }

    /**
     * Empties the station lists if they were set and then asks the VM for a garbage collection.
     */
    public void leave() {
        if (stationSceneries != null) {
            stationSceneries.clear();
        }
        if (entrancesList != null) {
            entrancesList.clear();
        }
        System.gc();
    }

    /**
     * Recomputes the unread badge total on an AsyncTask.
     */
    public void setBageNum() {
        new SetBageNumTask().execute();
    }

    /**
     * Counts unread items across the service, flow-control and emergency lists, plus one if the
     * data-update cache reports changes. For example, 2 unread service items, 1 unread emergency
     * item and a pending update give 4. Any exception makes the result null.
     */
    private class SetBageNumTask extends AsyncTask<Void, Void, SetBageNumTask.Result> {
        @Override
        protected Result doInBackground(Void... params) {
            Result result = null;
            try {
                List<ServiceInfo> serviceInfos = LogicControl.getAllServiceInfo();
                List<FlowControlInfo> flowControlInfos = LogicControl.getAllFlowControl();
                List<EmergencyInfo> emergencyInfos = LogicControl.getAllEmergencyInfo();
                int unRead = 0;
                boolean hasDataUpdate = false;
                if (serviceInfos != null && serviceInfos.size() > 0) {
                    for (int j = 0; j < serviceInfos.size(); j++) {
                        ServiceInfo serviceInfo = serviceInfos.get(j);
                        if (!serviceInfo.isRead()) {
                            unRead = unRead + 1;
                        }
                    }
                }
                if (flowControlInfos != null && flowControlInfos.size() > 0) {
                    for (int j = 0; j < flowControlInfos.size(); j++) {
                        FlowControlInfo flowControlInfo = flowControlInfos.get(j);
                        if (!flowControlInfo.isRead()) {
                            unRead = unRead + 1;
                        }
                    }
                }
                if (emergencyInfos != null && emergencyInfos.size() > 0) {
                    for (int j = 0; j < emergencyInfos.size(); j++) {
                        EmergencyInfo emergencyInfo = emergencyInfos.get(j);
                        if (!emergencyInfo.isRead()) {
                            unRead = unRead + 1;
                        }
                    }
                }


                // The update check only runs when the application_data_cache file exists under the
                // app cache path.
                String path = MetroApp.getAppUtil().getCachePath() + "application_data_cache";
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        // The context is cast to ActivityController, so the host activity must
                        // implement it as well as extend UIMainActivity.
                        HashMap<String, Object> data = ((ActivityController) context).hasDataUpdate(path);
                        if (data != null && data.size() > 0) {
                            unRead = unRead + 1;
                            hasDataUpdate = true;
                        }
                    }
                }
                result = new Result(unRead, hasDataUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    int unReadCount = result.getUnReadCount();
                    boolean hasDataUpdate = result.isHasDataUpdate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Carries the count and the update flag from doInBackground to onPostExecute.
         */
        class Result {
            int unReadCount;
            boolean hasDataUpdate;

            public Result(int unReadCount, boolean hasDataUpdate) {
                this.unReadCount = unReadCount;
                this.hasDataUpdate = hasDataUpdate;
            }

            public int getUnReadCount() {
                return unReadCount;
            }

            public void setUnReadCount(int unReadCount) {
                this.unReadCount = unReadCount;
            }

            public boolean isHasDataUpdate() {
                return hasDataUpdate;
            }

            public void setHasDataUpdate(boolean hasDataUpdate) {
                this.hasDataUpdate = hasDataUpdate;
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private List<StationScenery> stationSceneries;
    private ArrayList<String> entrancesList;
    /**
     * Static banner image URLs and captions. They are shared by all instances and outlive any one
     * view, and they start empty until a LOAD_BANNER parses.
     */
    private static List<String> images = new ArrayList<>();
    private static List<String> titles = new ArrayList<>();

    /**
     * Stops banner rotation while the host is paused.
     */
    public void onPause() {
        banner.stopAutoPlay();
    }

    /**
     * Restarts the banner from the last loaded images, then schedules the unread check after 1.5 s
     * and LOAD_START after 3 s.
     */
    public void onResume() {
        if (images != null && images.size() > 0) {
            banner.setImages(images)
                    .setBannerTitles(titles)
                    .setDelayTime(4000)
                    .setBannerStyle(4)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(onBannerListener).start();

        }
        getNoReadMsgCount();
        load();
    }


    /**
     * Persists the usable scenery area on a worker thread. Width is the full screen width, and
     * height is the screen height minus 78 dp: with heightPx 1920 and DENSITY 3, that is 1920 -
     * 234 = 1686.
     */
    public void loadData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                int width = Define.widthPx;
                int height = (int) (Define.heightPx - 78 * Define.DENSITY);
                // Settings are loaded before the two fields are set, so the save writes back the
                // other stored settings unchanged.
                MetroApp.getAppUtil().persistLoad();
                MetroApp.getAppUtil().appSettings.sceneryHeight = height;
                MetroApp.getAppUtil().appSettings.sceneryWidth = width;
                MetroApp.getAppUtil().persistSave();
            }
        });
        executor.shutdown();

    }


    /**
     * Returns true at most once per day and records the new check time when it does. Because of
     * integer division, 86400.9 s counts as 86400 and is not enough; at least 86401 whole seconds
     * must have passed.
     */
    private boolean needUpdateImage() {
        long oldTime = MetroApp.getAppUtil().appSettings.checkUpdateTime;
        long nowTime = new Date().getTime();
        if ((nowTime - oldTime) / 1000 > 60 * 60 * 24) {
            MetroApp.getAppUtil().appSettings.checkUpdateTime = nowTime;
            MetroApp.getAppUtil().persistSave();
            return true;
        }
        return false;

    }


    /**
     * Decodes a bitmap from the app assets and returns null when the asset cannot be opened. The
     * IOException is logged through FITLog.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = MetroApp.getAppInstance().getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }
        return image;
    }

    /**
     * Requests up to 10 banner entries by POST. The signed parameters from encodeServerReq are
     * added one by one. Success posts LOAD_BANNER and caches the reply, and failure replays the
     * cached reply if there is one.
     */
    private void getBanner() {

        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        final List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
        pairList.add(Pair.create("num", "10"));
        pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp()));

        List<NameValuePair> nameValuePairs = paramsHelper.encodeServerReq(pairList);

        Request<String> stringRequest = NoUtils.createStringRequest("https://appv3.metro.example/api/fun/top",
                RequestMethod.POST);
        for (NameValuePair nameValuePair : nameValuePairs) {
            stringRequest.add(nameValuePair.getName(), nameValuePair.getValue());
        }
        CallServer.getInstance().request(505, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The body may be empty; LOAD_BANNER ignores empty JSON.
                String json = response.get();
                Message message = Message.obtain();
                message.what = LOAD_BANNER;
                Bundle data = new Bundle();
                data.putString(HOME_BANNER_JOSN, json);
                message.setData(data);
                handler.sendMessage(message);

                SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                if (cacheClient != null) {
                    try {
                        cacheClient.put("https://appv3.metro.example/api/fun/top", json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                try {
                    SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                    if (cacheClient != null) {
                        // The failure path falls back to the last cached banner JSON under the
                        // same key the success path writes.
                        SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://appv3.metro.example/api/fun/top");
                        if (stringEntry != null) {
                            String json = stringEntry.getString();
                            Message message = Message.obtain();
                            message.what = LOAD_BANNER;
                            Bundle data = new Bundle();
                            data.putString(HOME_BANNER_JOSN, json);
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Bundle keys shared by the posting code and loadHandle. The JSON variants are the ones
     * loadHandle reads.
     */
    public final String HOME_BANNER = "homeBanner";
    public final String HOME_BANNER_JOSN = "homeBannerJson";

    public final String HOME_SHOW_MENU = "homeShowMenu";
    public final String HOME_SHOW_MENU_JSON = "homeShowMenuJson";


    public final String CACHE_HOME_LIST_JSON = "homeListJson";
    public final String LOAD_PAGE = "page";

    /**
     * Maps a banner position to the matching entry in bannerBean and passes it to the activity.
     * Positions match because the images and titles lists were built from that same data in order.
     */
    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {

            if (bannerBean != null) {
                List<BannerBean.DataBean> data = bannerBean.getData();
                if (data != null) {
                    BannerBean.DataBean dataBean = data.get(position);
                    UIMainActivity uiMainActivity = activity.get();
                    uiMainActivity.AdvertisementClick(dataBean);
                }
            }

        }
    };

    /**
     * Fetches the menu with a GET. userid, version and type are turned into a p value and a
     * signature by getPAndSignPair. Only p is URL-encoded; the sign and language are appended as
     * they are. An empty reply posts nothing and caches nothing.
     */
    public void getHomemenu() {
        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        List<Pair<String, String>> pairList = new ArrayList<>();
        pairList.add(new Pair("userid", userId));
        pairList.add(new Pair("version", "4.2.1"));
        pairList.add(new Pair("type", "2"));
        Pair<String, String> pAndSignPair = paramsHelper.getPAndSignPair(pairList);
        String pValue = URLEncoder.encode(pAndSignPair.first);
        String strURL = "https://appv3.metro.example/api/fun/gettop?p=" + pValue + "&language=" + MetroApp.languageCode + "&appkey=YOUR_APP_KEY" + "&sign=" + pAndSignPair.second;
        Request<String> stringRequest = NoUtils.createStringRequest(strURL,
                RequestMethod.GET);
        CallServer.getInstance().request(503, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                if (!TextUtils.isEmpty(json)) {
                    Message message = Message.obtain();
                    message.what = LOAD_MENU;
                    Bundle data = new Bundle();
                    // Both keys receive the same JSON; LOAD_MENU reads only HOME_SHOW_MENU_JSON.
                    data.putString(HOME_SHOW_MENU, json);
                    data.putString(HOME_SHOW_MENU_JSON, json);
                    message.setData(data);
                    handler.sendMessage(message);

                    SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                    if (cacheClient != null) {
                        try {
                            cacheClient.put("https://appv3.metro.example/api/fun/gettop", json);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On a network failure, the last cached menu JSON, if any, is replayed through
                // LOAD_MENU.
                try {
                    SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                    if (cacheClient != null) {
                        SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://appv3.metro.example/api/fun/gettop");
                        if (stringEntry != null) {
                            String json = stringEntry.getString();
                            Message message = Message.obtain();
                            message.what = LOAD_MENU;
                            Bundle data = new Bundle();
                            data.putString(HOME_SHOW_MENU, json);
                            data.putString(HOME_SHOW_MENU_JSON, json);
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Startup path for the menu: a cache hit is posted right away and a miss triggers getHomemenu.
     * If the cache client is null, neither happens.
     */
    private void loadHomemenuCache() {
        try {
            SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
            if (cacheClient != null) {
                SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://appv3.metro.example/api/fun/gettop");
                if (stringEntry != null) {
                    String json = stringEntry.getString();
                    Message message = Message.obtain();
                    message.what = LOAD_MENU;
                    Bundle data = new Bundle();
                    data.putString(HOME_SHOW_MENU, json);
                    data.putString(HOME_SHOW_MENU_JSON, json);
                    message.setData(data);
                    handler.sendMessage(message);
                } else {
                    getHomemenu();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup path for the banner: a cached reply is posted right away and a miss falls back to
     * getBanner. A null cache client does nothing.
     */
    private void loadBannerCache() {
        try {
            SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
            if (cacheClient != null) {
                SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://appv3.metro.example/api/fun/top");
                if (stringEntry != null) {
                    String json = stringEntry.getString();
                    Message message = Message.obtain();
                    message.what = LOAD_BANNER;
                    Bundle data = new Bundle();
                    data.putString(HOME_BANNER_JOSN, json);
                    message.setData(data);
                    handler.sendMessage(message);
                } else {
                    getBanner();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup path for the news list: a cached reply is posted as page 1, and a miss resets page
     * and fetches page 1.
     */
    private void loadDataInCache() {
        try {
            String url = "https://appv3.metro.example/api/news/getlist";
            SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
            if (cacheClient != null) {
                SimpleDiskCache.StringEntry stringEntry = cacheClient.getString(url);
                if (stringEntry != null) {
                    String jsonStr = stringEntry.getString();
                    Message message = Message.obtain();
                    message.what = CACHE_HOME_LIST;
                    Bundle data = new Bundle();
                    data.putString(CACHE_HOME_LIST_JSON, jsonStr);
                    data.putInt(LOAD_PAGE, 1);
                    message.setData(data);
                    handler.sendMessage(message);
                } else {
                    page = 1;
                    getHomeList(page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current news page. Load-more increments it, and pull-to-refresh and a cache miss reset it to
     * 1.
     */
    private int page = 1;

    /**
     * Fetches one page of five news items in classify 17. The parameter shadows the page field, so
     * the callbacks report the page that was requested.
     */
    public void getHomeList(final int page) {
        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        final List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
        pairList.add(Pair.create("classifyid", "17"));
        pairList.add(Pair.create("Page", page + ""));
        pairList.add(Pair.create("PageSize", "5"));

        List<NameValuePair> nameValuePairs = paramsHelper.encodeServerReq(pairList);

        Request<String> stringRequest = NoUtils.createStringRequest("https://appv3.metro.example/api/news/getlist",
                RequestMethod.POST);
        for (NameValuePair nameValuePair : nameValuePairs) {
            stringRequest.add(nameValuePair.getName(), nameValuePair.getValue());
        }
        CallServer.getInstance().request(509, stringRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String resultJson = response.get();
                Message message = Message.obtain();
                message.what = CACHE_HOME_LIST;
                Bundle data = new Bundle();
                data.putString(CACHE_HOME_LIST_JSON, resultJson);
                data.putInt(LOAD_PAGE, page);
                message.setData(data);
                handler.sendMessage(message);
                // Both the load-more footer and the pull-to-refresh header are stopped on success
                // and on failure, so neither indicator stays spinning.
                listView.stopLoadMore();
                refreshLayout.refreshComplete();

                // Only the latest fetched page is stored under this key, and any replay treats it
                // as page 1.
                MetroApp.getAppUtil().setCache("https://appv3.metro.example/api/news/getlist", resultJson);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                listView.stopLoadMore();
                refreshLayout.refreshComplete();
                try {
                    // On failure, the cached reply replaces the list as page 1 rather than being
                    // appended.
                    String jsonStr = MetroApp.getAppUtil().getCache("https://appv3.metro.example/api/news/getlist");
                    if (jsonStr != null) {
                        Message message = Message.obtain();
                        message.what = CACHE_HOME_LIST;
                        Bundle data = new Bundle();
                        data.putString(CACHE_HOME_LIST_JSON, jsonStr);
                        data.putInt(LOAD_PAGE, 1);
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Parses str into a NewsLinkBean; a Gson parse exception propagates to the caller.
     */
    public void getMessage(String str) {
        NewsLinkBean newsLinkBean = GsonUtil.get().fromJson(str, NewsLinkBean.class);
        newsLinkBean.getNewsid();
        newsLinkBean.getState();
        for (int i = 0; i < mDataBeen.size(); i++) {
        }
    }

    /**
     * For a logged-in user, fetches the profile on a new single-thread executor and posts it as
     * SAVE_MINE_DATA. When logged out, nothing is fetched.
     */
    public void initMineData() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if (UserLoginInfoUtil.isLogined()) {
                    MineBean mineData = ApiCaller.getMineData();
                    Message msg = Message.obtain();
                    msg.obj = mineData;
                    msg.what = SAVE_MINE_DATA;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Sends an analytics event whose name ends with the application id, for example 27 gives
     * app_homepage_click27.
     */
    private void onClickEvert(Context mcontext, int applicationid) {
        MobclickAgent.onEvent(mcontext, "app_homepage_click" + applicationid);
    }

    /**
     * Builds the list: the header holds the banner, grid and shortcut buttons, and the two footers
     * come from the lifestyle and cooperation views. It then wires the adapters and the refresh,
     * load-more and button listeners.
     */
    private void initView() {
        View header = LayoutInflater.from(context).inflate(R.layout
                .home_header, null);
        backTop = (ImageView) findViewById(R.id.backtop);
        LinearLayout llBarTop = (LinearLayout) findViewById(R.id.ll_top);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) llBarTop.getLayoutParams();
        // The top bar height is the status bar height plus 60 dp, so the bar content sits below
        // the status bar.
        linearParams.height = StatusBarUtil.getStatusBarHeight(activity.get()) + CommonUtils.dip2px(60.0F);
        llBarTop.setLayoutParams(linearParams);
        refreshLayout = findViewById(R.id.home_refreshLayout);
        myGridView = header.findViewById(R.id.home_gridview);
        banner = header.findViewById(R.id.home_banner);
        listView = findViewById(R.id.home_listview);
        messageRedDot = (ImageView) findViewById(R.id.iv_message_red_dot);
        recyclerAdapter = new NewHomeListAdapter(activity.get(), mDataBeen);
        mapBtn = header.findViewById(R.id.icon_map_btn);
        qrcodeBtn = header.findViewById(R.id.icon_qrcode_btn);
        ticketOnlineBtn = header.findViewById(R.id.icon_ticket_online_btn);
        tvNewsMore = header.findViewById(R.id.tv_home_news_more);
        tipView = new HomePageTipView(context, header);
        // The header and footers are added before setAdapter is called.
        listView.addHeaderView(header);//add headerview
        listView.addFooterView(initLightLifeView());
        listView.addFooterView(initCooperationView());
        // Started before the adapter is set; the result arrives later through MyHandler and
        // refreshes the footers.
        getLifeList();
        listView.setAdapter(recyclerAdapter);
        // The XListView's own pull-to-refresh and load-more are turned off; refreshing is done by
        // the surrounding PtrClassicFrameLayout.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        menuAdapt = new HomeMenuAdapter(context, menuDataBeans);
        myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        myGridView.setAdapter(menuAdapt);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                handleMenuClick(position);
            }
        });
        //设置下拉刷新和上拉加载监听
        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
            }

            // Moves to the next page and requests it; CACHE_HOME_LIST appends the result because
            // the page is greater than 1.
            public void onLoadMore() {
                page++;
                getHomeList(page);
            }
        });

        // Pull-to-refresh resets paging and reloads the banner, menu, first news page and
        // lifestyle list from the network without checking the cache. The refresh header is closed
        // by getHomeList's callbacks.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getBanner();
                getHomemenu();
                getHomeList(page);
                getLifeList();
            }
        });

        mapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeFunctionService.openRoadMap(context);
            }
        });

        ticketOnlineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login with the target URL and title. A logged-in
                // user gets user info added to the URL, a network check, then the in-app browser.
                String ticketOnlineUrl = "http://pay.metro.example:8081/metropay/userAction!appV2Login.do";
                String name = "购票";
                if (!UserLoginInfoUtil.isLogined()) {
                    loginAndGoH5(ticketOnlineUrl, name);
                    return;
                }

                ticketOnlineUrl = MetroApp.getAppUtil().addUserInfo(ticketOnlineUrl);
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(activity.get());
                    return;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(ticketOnlineUrl)) {
                    intent.putExtra(TITLE, name);
                    intent.putExtra(URL, ticketOnlineUrl);
                }
                activity.get().startActivity(intent);
            }
        });

        qrcodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the string event JumpRideCode on the default EventBus for a subscriber to
                // switch to the ride-code page.
                EventBus.getDefault().post("JumpRideCode");
            }
        });

        tvNewsMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserUtil.open(context, "http://appv3.metro.example:7777/Modules/dtt.html", context.getString(R.string.home_news));
            }
        });
    }

    /**
     * Positions past the menu list (the adapter may render an extra cell) post JumpFunctionPage.
     * Otherwise the entry's apptype picks the action: 1 and 4 open web pages, and 3 opens a native
     * screen matched by moduleurl.
     */
    private void handleMenuClick(int position) {
        // 判断是否为功能入口
        if (position >= menuDataBeans.size()) {
            EventBus.getDefault().post("JumpFunctionPage");

            return;
        }

        HomeShowMenuBean.DataBean dataBean = menuDataBeans.get(position);
        Intent intent;
        String url;
        String moduleurl = dataBean.getModuleurl();
        String name = dataBean.getName();
        // Type 1 adds user info before the login check, so loginAndGoH5 receives the augmented
        // URL. Type 4 checks login first and passes the plain URL.
        switch (dataBean.getApptype()) {
            case 1:
                url = moduleurl;
                url = MetroApp.getAppUtil().addUserInfo(url);
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.home_network_connection));
                    builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_gz_metro));
                    builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.home_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    if (dataBean.isNeedlogin() && !UserLoginInfoUtil.isLogined()) {
                        loginAndGoH5(url, name);
                        return;
                    }
                    // Recorded for every type-1 page that opens, in addition to the
                    // per-application click event.
                    MobclickAgent.onEvent(context, "member_exit");

                    intent = new Intent(context, WebBrowserActivity.class);
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                        intent.putExtra(TITLE, name);
                        intent.putExtra(URL, url);
                    }
                    activity.get().startActivity(intent);
                    onClickEvert(context, dataBean.getApplicationid());
                }
                break;
            case 3:
                // Each native module is matched against a resource string, apart from the
                // face-identify module, which is compared with a literal. Unmatched ids show the
                // unsupported-version toast.
                if (metroLine.equals(moduleurl)) {
                    NativeFunctionService.openRoadMap(context);
                } else if (stationInfo.equals(moduleurl)) {
                    MetroApp.getAppUtil().setFromStation(null);
                    MetroApp.getAppUtil().setToStation(null);
                    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
                    // because it is not an activity.
                    Intent intent1 = new Intent(MetroApp.getAppInstance(), SearchLineActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("type", 0);
                    MetroApp.getAppInstance().startActivity(intent1);
                    onClickEvert(context, 27);
                } else if (deviceSearch.equals(moduleurl)) {
                    Intent intent1 = new Intent(MetroApp.getAppInstance(), MetroServiceActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent1);
                    onClickEvert(context, 10);
                } else if (arView.equals(moduleurl)) {
                    Intent intent1 = new Intent(MetroApp.getAppInstance(), ARActivity.class);
                    Bundle data = new Bundle();
                    // Defaults to "0" when no nearby station is stored; a stored value that is not
                    // numeric makes parseInt throw NumberFormatException.
                    String near_station_id = SpUtil.getString(context, "NEAR_STATION_ID", "0");
                    int station_id = Integer.parseInt(near_station_id);
                    data.putInt("station_id", station_id);
                    intent1.putExtras(data);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent1);
                    onClickEvert(context, 38);
                } else if (toiletView.equals(moduleurl)) {
                    NativeFunctionService.openToiletView();
                } else if (ipayCall.equals(moduleurl)) {
                    MetrolPayService.openView(context);
                } else if (MetroApp.getAppInstance().getResources().getString(R.string.MetroWifiController).equals(moduleurl)) {
                    NativeFunctionService.openMetroWifi(context);
                } else if ("MTFaceIdentifyRegisterStationController".equals(moduleurl)) {
                    // A required login opens LoginActivity without forwarding data, and the return
                    // skips the event at the end of the case.
                    if (dataBean.isNeedlogin() && !UserLoginInfoUtil.isLogined()) {
                        intent = new Intent(MetroApp.getAppInstance(), LoginActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    MobclickAgent.onEvent(MetroApp.getAppInstance(), "security_check_click");
                    context.startActivity(new Intent(context, IdentifyStationActivity.class));
                } else {
                    Toast.makeText(activity.get(), MetroApp.getAppInstance().getResources().getString(R.string.home_support_version), Toast.LENGTH_SHORT).show();
                }
                // Recorded for every type-3 click that reaches this point, including unmatched
                // ids; the station branch records both 27 and 29.
                onClickEvert(context, 29);
                break;
            case 4:
                url = moduleurl;
                if (dataBean.isNeedlogin() && !UserLoginInfoUtil.isLogined()) {
                    loginAndGoH5(url, name);
                    return;
                }
                url = MetroApp.getAppUtil().addUserInfo(url);
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(activity.get());
                    return;
                }
                intent = new Intent(context, WebBrowserActivity.class);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                    intent.putExtra(TITLE, name);
                    intent.putExtra(URL, url);
                }
                activity.get().startActivity(intent);
                onClickEvert(context, dataBean.getApplicationid());
                break;
            default:
                break;
        }
    }

    /**
     * Opens login and forwards title and URL only when both are non-empty, so LoginActivity can
     * continue to the page afterwards.
     */
    private void loginAndGoH5(String url, String name) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            intent.putExtra(TITLE, name);
            intent.putExtra(URL, url);
        }
        activity.get().startActivity(intent);
    }

    /**
     * Wires the top-bar buttons, then starts the three cache-first loads in order: news list,
     * banner, menu. They post to the handler, so the results are applied after this method
     * returns.
     */
    private void initButtons() {
        findViewById(R.id.rv_icon_scan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.get().showPopBottom(view);
            }
        });
        findViewById(R.id.rv_icon_message).setOnClickListener(new OnClickListener() {
            @Override
            //联系客服
            public void onClick(View view) {
                // The dialog is stored in a field so that both of its button listeners can dismiss
                // it.
                tipsDialog = DialogUtils.shouTipsDialog(activity.get(), activity.get().getResources().getString(R.string.home_contact_title),
                        activity.get().getResources().getString(R.string.home_contact_content), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(activity.get(), "HOT_LINE3");
                                DialCommand dial = new DialCommand(activity.get(), "000-00000");
                                dial.execute();
                                tipsDialog.dismiss();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                            }
                        }, true, activity.get().getResources().getString(R.string.home_contact_confirm),
                        activity.get().getResources().getString(R.string.home_contact_cancel));
            }
        });

        findViewById(R.id.ll_home_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route endpoints are cleared so the search screen starts empty; onlySearch is
                // passed along with type 0.
                MetroApp.getAppUtil().setFromStation(null);
                MetroApp.getAppUtil().setToStation(null);
                Intent intent = new Intent(activity.get(), SearchLineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 0);
                intent.putExtra("onlySearch", true);
                MetroApp.getAppInstance().startActivity(intent);
                MobclickAgent.onEvent(MetroApp.getAppInstance(), "home_station_poi_search_click");
            }
        });

        // 获取缓存信息

        loadDataInCache();

        // 获取缓存信息

        loadBannerCache();

        // 获取缓存主页菜单信息数据
        loadHomemenuCache();

        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 3500);
    }

    /**
     * Delays the unread check (message 212) by 1.5 s.
     */
    public void getNoReadMsgCount() {
        handler.sendEmptyMessageDelayed(212, 1500);
    }

    /**
     * Creates the lifestyle section and returns its root view to be added as a list footer.
     */
    private View initLightLifeView() {
        lightLifeView = new HomePageLightLifeView(context);
        return lightLifeView.getView();
    }

    /**
     * Creates the cooperation section and returns its root view to be added as a list footer.
     */
    private View initCooperationView() {
        cooperationView = new HomePageCooperationView(context);
        return cooperationView.getView();
    }
    /**
     * A new MyHandler is passed on each call, and ApiBuzService answers with message 213.
     */
    private void getLifeList() {
        ApiBuzService.getLightLifeList(new MyHandler());
    }
    /**
     * Non-static inner handler that receives the lifestyle list as message 213, with msg.obj cast
     * unchecked to List of NewsBean.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 213:
                    refreshLife((List<NewsBean>) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * The same list refreshes both footer sections.
     */
    private void refreshLife(List<NewsBean> beanList) {
        lightLifeView.refresh(beanList);
        cooperationView.refresh(beanList);
    }
}
