/*
 * Builds and drives a home screen made of a banner pager, a grid of menu entries, a paged news
 * list, a slide-in drawer and bottom tabs. The constructor inflates the layout, opens a disk cache
 * and replays cached menu, banner and list JSON on a worker thread. Network fetches run on
 * short-lived executors and hand their results as messages to a Handler created on the
 * constructing thread. Its loadHandle switch updates the views and writes the raw JSON back to the
 * cache, keyed by request URL. load() starts the network pass, getNoReadMsgCount() also starts the
 * banner carousel, and onPause() stops it.
 */
package com.melrerex.gzmetro.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.activity.AboutActivity;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.AgreementAcivity;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.ContactActivity;
import com.melrerex.gzmetro.activity.DataUpdateActivity;
import com.melrerex.gzmetro.activity.FunctionActivity;
import com.melrerex.gzmetro.activity.HomeActivity;
import com.melrerex.gzmetro.activity.LineGraphActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.MessageActivity;
import com.melrerex.gzmetro.activity.MetroServiceActivity;
import com.melrerex.gzmetro.activity.MineActivity;
import com.melrerex.gzmetro.activity.SearchLineActivity;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.adapter.HomeListAdapter;
import com.melrerex.gzmetro.adapter.HomeMenuAdapter;
import com.melrerex.gzmetro.adapter.HomeViewPageAdapter;
import com.melrerex.gzmetro.define.AppSettings;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.UserInfo;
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
import com.melrerex.gzmetro.model.bean.NewsLinkBean;
import com.melrerex.gzmetro.model.bean.UserAgreementBean;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.NetUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VersionCompare;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.melrerex.gzmetro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主页视图
 */
public class HomeView extends LinearLayout implements View.OnClickListener {
    /**
     * Name of the file, appended to MetroApp's msgCenterPath, that MyTask deserializes to get the
     * IDs of system messages already read.
     */
    public static final String MSG_CENTER_SYSTEM = "msgCenterSystem";

    private HomeViewPageAdapter viewPageAdapter;
    private HomeListAdapter mHomelistAdapter;
    /**
     * Latest system messages from the server. MyTask fills it once, and LOAD_NOREADMSG subtracts
     * the size of readMessagesId from its size to get the badge count.
     */
    public List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList = new ArrayList<>();
    /**
     * Read message IDs loaded by MyTask from the serialized file. Only its size is used for the
     * badge, so each read ID is assumed to belong to a message in mMessageInfoDataList.
     */
    public List<String> readMessagesId = new ArrayList<>();
    /**
     * Backing list shared by reference with mHomelistAdapter. It is changed only on the UI thread,
     * through loadHandle or runOnUiThread, and each change is followed by notifyDataSetChanged.
     */
    private List<HomeListBean.DataBean> mDataBeen = new ArrayList<>();
    /**
     * Banner data shared by reference with viewPageAdapter and read by onPageSelected. LOAD_BANNER
     * clears and refills it in place so that the adapter keeps seeing the same list object.
     */
    private List<BannerBean.DataBean> list = new ArrayList<>();
    private ViewPager mIvBanner;
    private TextView mTvAttraction, mTvLoaction, mTvCameramen;
    private MyScrollView home_scrollview;
    private GridView gridView;
    private ListView mLvHomeList;
    private ImageView backTop;
    /**
     * Message codes for loadHandle. The instance constants SAVE_MINE_DATA to CACHE_HOME_LIST
     * further down go through the same switch, so every code must stay distinct from these.
     */
    private static final int CAROUSEL = 0X401;
    private static final int LOAD_START = 0;
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_MENU = 2;
    private static final int LOAD_NOREADMSG = 3;

    /**
     * Module identifiers read from the ModuleUrl string array. LOAD_MENU removes each apptype 3
     * menu entry whose moduleurl is missing from this list, so the grid only shows native modules
     * this build can open.
     */
    private List<String> moduleList;
    private ArrayList<String> entrancesList;
    private List<StationScenery> stationSceneries;
    private String bannerUrl;

    public TextView mTv_start_station;
    public TextView mTv_end_station;

    public TextView tv_attraction;
    public TextView tv_location;
    private LinearLayout wholdDrawerLinearLayout;
    private MineBean mMineBean;
    /**
     * These instance constants are handler message codes as well (100 to 104), dispatched by
     * loadHandle next to the static ones above.
     */
    private final int SAVE_MINE_DATA = 100;
    private final int LOAD_BANNER = 101;
    private final int USER_AGREEMENT = 102;
    private final int CACHE_HOME_LIST = 104;
    /**
     * Current news page, starting at 1. A refresh resets it to 1 and each load-more increments it
     * before the request is sent. It also forms part of the cache key and sets the scroll
     * threshold for the next load-more.
     */
    private int page = 1;
    /**
     * -1 while the last page is unknown. Once a page comes back with fewer than 10 items it is set
     * to that page number, and getHomeList then refuses further load-more requests.
     */
    private int pageCount = -1;
    /**
     * Gate that lets scrolling trigger one load-more at a time. The scroll listener clears it
     * before calling pullLoadMore. It is set again when a page arrives or when a request fails.
     */
    private boolean loadMoreEnable = true;
    private boolean error = false;
    private PtrClassicFrameLayout mSwiperRefreshLayout;
    /**
     * Built in initAnimation. Both slide over the full screen width in 230 ms. The toggle opens
     * the drawer with its own 200 ms animation, so closeDrawerAnimation is the only one the toggle
     * plays.
     */
    private TranslateAnimation openDrawerAnimation;
    private TranslateAnimation closeDrawerAnimation;

    /**
     * Module identifiers from string resources. handleMenuClick compares them with an apptype 3
     * entry's moduleurl to choose which native screen to open.
     */
    private String metroLine;
    private String stationInfo;
    private String deviceSearch;
    private String arView;
    private String ipayCall;

    /**
     * Unread-message badge. LOAD_NOREADMSG sets its text, and hides it with INVISIBLE when there
     * is nothing unread.
     */
    private TextView home_msg_count;

    // 通用开关按钮操作
    private final class ToggleClickListener implements View.OnClickListener {
        /**
         * Toggles the drawer. If it is visible, the close animation plays and its end listener
         * hides the drawer. Otherwise the drawer is made visible first, so that the slide-in from
         * the right edge (Define.widthPx to 0 over 200 ms) is actually drawn; an animation started
         * on a GONE view would show nothing.
         */
        @Override
        public void onClick(View v) {
            if (wholdDrawerLinearLayout.getVisibility() == VISIBLE) {
                wholdDrawerLinearLayout.startAnimation(closeDrawerAnimation);
            } else {
                TranslateAnimation animation = new TranslateAnimation(Define.widthPx, 0, 0, 0);
                animation.setDuration(200);
                showOrDismissDrawer(true);
                wholdDrawerLinearLayout.startAnimation(animation);
            }
        }
    }

    //显示或隐藏抽屉
    private void showOrDismissDrawer(boolean isShow) {
        // The visibility is checked before it is changed, so repeated calls from the toggle and
        // the animation end listeners do not set the same state twice. Showing uses VISIBLE and
        // hiding uses GONE.
        if (wholdDrawerLinearLayout != null) {
            if (isShow) {
                if (wholdDrawerLinearLayout.getVisibility() != VISIBLE)
                    wholdDrawerLinearLayout.setVisibility(VISIBLE);
            } else {
                if (wholdDrawerLinearLayout.getVisibility() == VISIBLE)
                    wholdDrawerLinearLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * One shared instance, bound to both the drawer toggle icon and the close area in initButtons.
     */
    private ToggleClickListener toggleClickListener = new ToggleClickListener();
    /**
     * 加载消息处理
     */
    private Handler handler = new LoadHandler(this);
    /**
     * Starts at 0. MyTask raises it after its first successful fetch of all messages; from then on
     * MyTask only re-posts LOAD_NOREADMSG using the cached list. It is read and written on
     * executor threads.
     */
    private int flag = 0;
    private AtomicInteger myCounter = new AtomicInteger();
    /**
     * Host activity, held weakly. Every use calls get() directly; the constructor requires the
     * context to be a HomeActivity.
     */
    private WeakReference<HomeActivity> activity;

    private Context context;

    /**
     * Menu entries left after the apptype 3 filter in LOAD_MENU. handleMenuClick uses the grid
     * position as an index into this list.
     */
    private List<HomeShowMenuBean.DataBean> datas;
    /**
     * Bundle keys used to pass parsed beans and raw JSON from worker threads to loadHandle. The
     * JSON keys are set only on network results, so replaying cached data never rewrites the
     * cache.
     */
    public final String HOME_SHOW_MENU = "homeShowMenu";
    public final String HOME_SHOW_MENU_JSON = "homeShowMenuJson";
    public final String HOME_BANNER = "homeBanner";
    public final String HOME_BANNER_JOSN = "homeBannerJson";
    public final String CACHE_HOME_LIST_JSON = "homeListJson";
    public final String IS_LOAD_MORE = "isLoadMore";

    /**
     * Directory name appended to the app cache path for homeDiskCache.
     */
    public static final String PATH_CACHE = "AppCache";

    /**
     * Disk cache keyed by request URL; list pages append the page number. It stays null if opening
     * failed, and every read and write checks for that before use.
     */
    private SimpleDiskCache homeDiskCache;

    /**
     * Field initializers, including handler and toggleClickListener, have already run when this
     * body starts. The cast below throws ClassCastException unless the context is a HomeActivity.
     * The layout is added before initialize() because every findViewById there depends on it.
     */
    public HomeView(Context context) {
        super(context);
        this.context = context;
        activity = new WeakReference<HomeActivity>((HomeActivity) context);
        addView(LayoutInflater.from(context).inflate(R.layout.home, null),
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        try {
            // If opening throws, homeDiskCache stays null and the screen works without caching.
            homeDiskCache = SimpleDiskCache.open(new File(MetroApp.getInstance().getCachePath() + PATH_CACHE), 32, 1048576 * 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called last, after the layout and the cache exist.
        initialize();
    }

    @Override
    protected void initializeFadingEdge(TypedArray a) {
        super.initializeFadingEdge(a);
    }

    /**
     * 初始化
     */
    private void initialize() {
        // The module resource strings are read first because handleMenuClick compares against
        // them. initView must run before initButtons, since initButtons gives mLvHomeList, found
        // in initView, its adapter.
        metroLine = context.getString(R.string.MetroLine);
        stationInfo = context.getString(R.string.stationInfo);
        deviceSearch = context.getString(R.string.DeviceSearch);
        arView = context.getString(R.string.ArView);
        ipayCall = context.getString(R.string.ipayCall);

        moduleList = new ArrayList<>();
        // The module array is copied into a list so that LOAD_MENU can use contains().
        String[] array = activity.get().getResources().getStringArray(R.array.ModuleUrl);
        for (int i = 0; i < array.length; i++) {
            moduleList.add(array[i]);
        }


        initView();
        initButtons();
        initAnimation();
        initDrawerItem();


        // Cached menu, banner and list are replayed in that order on one worker thread. The menu
        // and banner reach the views through the handler, and the list through runOnUiThread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getHomemenuLocal();
                getBannerLocal();
                getHomeListLocal();
            }
        });
    }


    /**
     * 加载处理
     *
     * @param msg
     */
    private void loadHandle(Message msg) {
        // Runs on the thread that created handler and is the only place most views are updated
        // from worker results. Codes it does not know are ignored.
        switch (msg.what) {
            // Full load pass: persist the screen size, clear app state, refresh the red dots,
            // check for an update at most once, then fetch the banners and the user agreement.
            case LOAD_START:
                /**
                 * 加载页面
                 */
                loadData();
                MetroApp.getInstance().clear();

                /**
                 * 设置未读消息个数
                 */
                setBageNum();

                // The thread is built on every LOAD_START but started only while the app-wide
                // checkUpdate flag is false. The flag is set straight after, so later passes skip
                // the check until the update dialog resets it.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        if (MetroApp.getInstance().isConnectNet()) {
                            HashMap<String, Object> data = ApiCaller.checkUpdate();
                            if (data != null) {
                                // A result is accepted only with status 200 and both the force and
                                // app_ver keys. The casts assume the server map holds Integer and
                                // String values.
                                if (data.containsKey("status") && 200 == (Integer) data.get("status")) {
                                    if (data.containsKey("force") && data.containsKey("app_ver")) {

                                        String localVersion = MetroApp.getInstance().getString(
                                                R.string.version);
                                        // A negative comparison means the server version is newer
                                        // than the local one. Only then is the update dialog
                                        // requested.
                                        if (VersionCompare.compareVersion(localVersion, (String) data.get("app_ver")) < 0) {
                                            // 有更新的版本
                                            Message msg = Message.obtain();
                                            msg.what = LOAD_SUCCESS;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("app_ver", (String) data.get("app_ver"));
                                            // force arrives as an Integer; 1 becomes true and any
                                            // other value becomes false.
                                            bundle.putBoolean("force", ((Integer) data.get("force") == 1) ? true
                                                    : false);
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
                };
                if (MetroApp.getInstance().checkUpdate == false) {
                    t.start();
                    MetroApp.getInstance().checkUpdate = true;
                }

                // The banner and the agreement are fetched on every LOAD_START, not only when the
                // update check runs.
                getBanner();

                getUserAgreementData();
                break;
            /**
             * 检查结束
             */
            case LOAD_SUCCESS:
                // The dialog is shown only when all four keys are present, which is always the
                // case for a bundle built by the update thread.
                Bundle data = msg.getData();
                if (data != null) {
                    if (data.containsKey("force") && data.containsKey("app_ver")
                            && data.containsKey("update_url") && data.containsKey("prompt")) {
                        final boolean force = data.getBoolean("force");

                        final String updateUrl = data.getString("update_url");
                        String prompt = data.getString("prompt");
                        // The dialog cannot be cancelled. For a forced update it therefore has
                        // only the update button, and the user must act on it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity.get()).setCancelable(false)
                                .setTitle(R.string.updateTitle);
                        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resetting the flag lets the next LOAD_START check for updates
                                // again, for example if the user returns without installing.
                                MetroApp.getInstance().checkUpdate = false;
                                // A null update_url sends the user to an app-store search. If no
                                // store is installed, a toast is shown instead.
                                if (updateUrl == null) {
                                    // 去market 下载
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    installIntent.setData(Uri
                                            .parse("market://search?q=pname:com.melrerex.gzmetro"));
                                    try {
                                        activity.get().startActivity(installIntent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(activity.get(), "未找到可用的应用市场", Toast.LENGTH_SHORT).show();
                                    }
                                    // 如果是强制更新,则当前页面直接关闭
                                    if (force) {
                                        // For a forced update the host activity is finished
                                        // whether or not the store could be opened.
                                        activity.get().finish();
                                    }
                                } else {
                                    // 去到指定下载地址
                                    Intent d = new Intent("android.intent.action.VIEW", Uri.parse(updateUrl));
                                    // A non-null update_url is opened with a plain VIEW intent,
                                    // normally handled by a browser or downloader.
                                    context.startActivity(d);
                                    // 如果是强制更新,则当前页面直接关闭
                                    if (force) {
                                        activity.get().finish();
                                    }
                                }
                            }
                        });

                        builder.setMessage(prompt);
                        // Only optional updates get a cancel button. Cancelling sets checkUpdate
                        // to true, so no further check happens while it stays that way.
                        if (!force) {
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MetroApp.getInstance().checkUpdate = true;
                                }
                            });
                        }

                        builder.show();
                    }
                }
                break;

            // Menu result from the network or from the cache. The JSON is cached only when the
            // message carries it, which happens for network results only.
            case LOAD_MENU:

                Bundle menuData = msg.getData();
                HomeShowMenuBean  homeShowMenuBean= null;
                if(menuData.containsKey(HOME_SHOW_MENU)){
                    homeShowMenuBean = menuData.getParcelable(HOME_SHOW_MENU);
                }

                if(homeShowMenuBean!=null){

                    datas = homeShowMenuBean.getData();
                    // An explicit iterator is needed to remove entries while looping; removing
                    // from the list inside a for-each loop would throw
                    // ConcurrentModificationException.
                    Iterator<HomeShowMenuBean.DataBean> iterator = datas.iterator();
                    while (iterator.hasNext()) {
                        HomeShowMenuBean.DataBean dataBean = iterator.next();
                        // Example: an entry with apptype 3 and a moduleurl absent from moduleList
                        // is dropped, while apptype 1 or 4 entries are always kept.
                        if(dataBean.getApptype()==3 && !moduleList.contains(dataBean.getModuleurl())){
                            iterator.remove();
                        }

                    }
                    gridView.setAdapter(new HomeMenuAdapter(context, datas));
                    // The pull-to-refresh indicator is closed here, and only when a menu bean
                    // arrived. The error path in getHomemenu closes it separately.
                    mSwiperRefreshLayout.refreshComplete();
                }
                if (menuData.containsKey(HOME_SHOW_MENU_JSON)) {
                    String str = menuData.getString(HOME_SHOW_MENU_JSON);
                    if (str != null && homeDiskCache != null) {
                        try {
                            homeDiskCache.put("https://app.transit.example/api/fun/gettop", str);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case LOAD_NOREADMSG:
                // Example: 12 server messages and 9 read IDs give a badge of 3, and "3" is stored
                // under SYSTEMNOREAD. A count of zero or below hides the badge and leaves the
                // stored value unchanged.
                int noReadMsgCount = mMessageInfoDataList.size() - readMessagesId.size();
                if (noReadMsgCount > 0) {
                    home_msg_count.setVisibility(VISIBLE);
                    home_msg_count.setText(noReadMsgCount + "");
                    SpUtil.putString(context, "SYSTEMNOREAD", noReadMsgCount + "");
                } else {
                    home_msg_count.setVisibility(INVISIBLE);
                }
                break;
            case SAVE_MINE_DATA:
                // A null result from ApiCaller keeps the previously loaded MineBean.
                MineBean mineBean = (MineBean) msg.obj;
                if (mineBean != null) {
                    mMineBean = mineBean;
                }

                break;
            case LOAD_BANNER:
                // Banners replace the list only when the response has at least one entry, so a
                // failed or empty fetch keeps the cached banners on screen.
                Bundle bannerBundle = msg.getData();
                if(bannerBundle!=null) {
                    if (bannerBundle.containsKey(HOME_BANNER)) {
                        BannerBean bannerBean = bannerBundle.getParcelable(HOME_BANNER);
                        if (bannerBean == null) {
                            break;
                        }
                        List<BannerBean.DataBean> data2 = bannerBean.getData();
                        if (data2 != null && data2.size() != 0) {
                            list.clear();
                            list.addAll(data2);
                            viewPageAdapter.notifyDataSetChanged();
                            // Jumping to a very large index lets the user swipe in both
                            // directions. onPageSelected maps it back with a modulo; with 4
                            // banners, 1073741823 % 4 = 3.
                            mIvBanner.setCurrentItem(1073741823, true);
                        }
                    }
                    // Only network results carry the JSON key, so cached replays do not rewrite
                    // this entry.
                    if(bannerBundle.containsKey(HOME_BANNER_JOSN)){
                        String json = bannerBundle.getString(HOME_BANNER_JOSN);
                        if (json!=null &&homeDiskCache!=null) {
                            try {
                                homeDiskCache.put("https://app.transit.example/api/fun/top", json);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                break;
            case USER_AGREEMENT:
                // Opens the agreement screen whenever the server's edit time differs from the
                // stored AGREEMENT_TIME_OLD. That includes the case where nothing is stored yet,
                // because equals(null) is false. This class only reads that key.
                Bundle msgData = msg.getData();
                String agreement_url = msgData.getString("AGREEMENT_URL");
                String agreement_time = msgData.getString("AGREEMENT_TIME");
                if (agreement_time == null || agreement_url == null) {
                    break;
                }
                String agreement_time_old = SpUtil.getString(context, "AGREEMENT_TIME_OLD");
                if (!agreement_time.equals(agreement_time_old)) {
                    Intent intent = new Intent(activity.get(), AgreementAcivity.class);
                    intent.putExtra("URL", agreement_url);
                    intent.putExtra("TIME", agreement_time);
                    activity.get().startActivity(intent);
                }
                break;

            case CACHE_HOME_LIST:
                // Parses a list page and applies it. Refresh results replace mDataBeen and
                // load-more results append to it. Afterwards loadMoreEnable is set again and the
                // raw JSON is cached under the page's key.
                Bundle listBundle = msg.getData();
                String jsonString = listBundle.getString(CACHE_HOME_LIST_JSON);
                boolean isLoadMore = listBundle.getBoolean(IS_LOAD_MORE,false);

                if (!TextUtils.isEmpty(jsonString)) {
                    HomeListBean homeListBean = GsonUtil.get().fromJson(jsonString, HomeListBean.class);
                    List<HomeListBean.DataBean> dataBeen = homeListBean.getData();
                    if(dataBeen!=null){
                        // PageSize is 10, so a shorter page is taken as the last one. Example: 7
                        // items on page 3 sets pageCount to 3, and further load-more calls are
                        // refused.
                        if (dataBeen != null && dataBeen.size() < 10) {
                            pageCount = page;
                        }else if(dataBeen != null && dataBeen.size() == 0){
                            pageCount = page-1;
                        }
                        if (isLoadMore) {
                            mDataBeen.addAll(dataBeen);
                            mHomelistAdapter.notifyDataSetChanged();
                        } else {
                            mDataBeen.clear();
                            mDataBeen.addAll(dataBeen);
                            mHomelistAdapter.notifyDataSetChanged();
                        }
                        loadMoreEnable = true;

                        //写入缓存
                        if (jsonString!=null &&homeDiskCache!=null) {
                            try {
                                // Cache key is the list URL followed by the page number, for
                                // example the URL plus "1" for the first page. getHomeListLocal
                                // reads the same key.
                                homeDiskCache.put("https://app.transit.example/api/news/getlist" + page, jsonString);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case CAROUSEL:
                // Advances the banner by one page and schedules the next step 6000 ms later. This
                // self-repeating chain runs until onPause removes the pending CAROUSEL messages.
                int currentItem = mIvBanner.getCurrentItem();
                int i = currentItem + 1;
                mIvBanner.setCurrentItem(i);
                handler.sendEmptyMessageDelayed(CAROUSEL, 6000);
                break;
        }
    }

    /**
     * 异步获取listView
     *
     * @param
     */
    public void getHomeList(boolean isLoadMore) {
        // A refresh (isLoadMore false) always runs. A load-more runs only while the last page is
        // unknown or not yet reached; with pageCount 3 and page 3 nothing happens. A skipped
        // load-more leaves loadMoreEnable false, so scrolling requests no further pages.
        if (!isLoadMore || pageCount == -1 || page < pageCount) {
            // Refresh sets page back to 1; load-more increments it before the request is built.
            page = isLoadMore ? ++page : 1;
            // The worker reads the page field when it runs, so the value set just above is sent as
            // the Page parameter.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    String url = "https://app.transit.example/api/news/getlist";
                 /* 加密 */
                    NetparamsHelper paramsHelper = MetroApp.getInstance().mParamsHelper;
                    List<Pair<String, String>> pairList = new ArrayList<>();
                    pairList.add(Pair.create("classifyid", "17"));
                    pairList.add(Pair.create("Page", page + ""));
                    pairList.add(Pair.create("PageSize", "10"));
                    try {
                        String resultJson = NetUtil.post(url, paramsHelper.encodeServerReq(pairList));
                        HomeListBean homeListBean = GsonUtil.get().fromJson(resultJson, HomeListBean.class);
                        // Only result code 10000 counts as success. The two success branches
                        // differ only in the IS_LOAD_MORE flag passed to CACHE_HOME_LIST.
                        if (homeListBean.getCode() == 10000 && !isLoadMore) {
                            Message message = Message.obtain();
                            message.what = CACHE_HOME_LIST;
                            Bundle data = new Bundle();
                            data.putString(CACHE_HOME_LIST_JSON, resultJson);
                            data.putBoolean(IS_LOAD_MORE,false);
                            message.setData(data);
                            handler.sendMessage(message);
                        }else if(homeListBean.getCode() == 10000 && isLoadMore){
                            Message message = Message.obtain();
                            message.what = CACHE_HOME_LIST;
                            Bundle data = new Bundle();
                            data.putBoolean(IS_LOAD_MORE,true);
                            data.putString(CACHE_HOME_LIST_JSON, resultJson);
                            message.setData(data);
                            handler.sendMessage(message);
                        } else  {
                            ((HomeActivity) activity.get()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreEnable = true;
                                    Toast.makeText(context, "加载数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Network or parse failure: load-more is re-enabled from the worker
                        // thread, and a toast is shown on the UI thread.
                        loadMoreEnable = true;
                        ((HomeActivity) activity.get()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "加载数据失败,请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
    }

    public void getHomeListLocal(){
        // Reads the cached page for the current page number, which is 1 when called during
        // initialize. The list is replaced on the UI thread; if the entry is missing or empty,
        // nothing changes.
        String url = "https://app.transit.example/api/news/getlist" + page;
        if (homeDiskCache != null) {
            String jsonString =null;
            try {
                SimpleDiskCache.StringEntry stringEntry = homeDiskCache.getString(url);
                if (stringEntry != null) {
                    jsonString = stringEntry.getString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HomeListBean homeListBean = null;
            if (!TextUtils.isEmpty(jsonString)) {
                homeListBean = GsonUtil.get().fromJson(jsonString, HomeListBean.class);
            }
            if(homeListBean!=null){
                final List<HomeListBean.DataBean> cachedData = homeListBean.getData();
                activity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataBeen.clear();
                        mDataBeen.addAll(cachedData);
                        mHomelistAdapter.notifyDataSetChanged();
                    }
                });
                Message message = Message.obtain();
                message.what = CACHE_HOME_LIST;
                Bundle data = new Bundle();
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }



    /**
     * 查询用户协议
     */
    private void getUserAgreementData() {
        // Fetches the user-agreement URL and edit time and posts USER_AGREEMENT if a URL came
        // back. Only IOException is caught here.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getInstance().mParamsHelper;
                String url = "https://app.transit.example/api/agreement/useragreement";
                List<Pair<String, String>> pairList = new ArrayList<>();
                pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp()));
                try {
                    String resultJson = NetUtil.post(url, paramsHelper.encodeServerReq(pairList));
                    UserAgreementBean userAgreementBean = GsonUtil.get().fromJson(resultJson, UserAgreementBean.class);
                    UserAgreementBean.DataBean dataBean = userAgreementBean.getData();
                    String url1 = dataBean.getUrl();
                    if (url1 != null) {
                        Message message = Message.obtain();
                        message.what = USER_AGREEMENT;
                        Bundle data = new Bundle();
                        data.putString("AGREEMENT_URL", dataBean.getUrl());
                        data.putString("AGREEMENT_TIME", dataBean.getEdittime());
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown() lets the executor's thread end once the submitted task finishes; the task
        // itself still runs.
        executor.shutdown();
    }

    /**
     * 获取轮播图
     */
    private void getBanner() {
        // Requests up to 10 banners. Both the parsed bean and the raw JSON are posted as
        // LOAD_BANNER, so the handler can show the banners and cache the JSON.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getInstance().mParamsHelper;
                String url = "https://app.transit.example/api/fun/top";
                List<Pair<String, String>> pairList = new ArrayList<>();
                pairList.add(Pair.create("num", "10"));
                pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp()));
                try {
                    String resultJson = NetUtil.post(url, paramsHelper.encodeServerReq(pairList));
                    BannerBean bannerBean = GsonUtil.get().fromJson(resultJson, BannerBean.class);
                    Message message = Message.obtain();
                    message.what = LOAD_BANNER;
                    Bundle data = new Bundle();
                    data.putParcelable(HOME_BANNER, bannerBean);
                    data.putString(HOME_BANNER_JOSN,resultJson);
                    message.setData(data);
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Replays the cached banner JSON as LOAD_BANNER without the JSON key, so the handler shows the
     * banners without caching them again.
     */
    private void getBannerLocal() {
        String url =  "https://app.transit.example/api/fun/top" ;
        if (homeDiskCache != null) {
            String jsonString =null;
            try {
                SimpleDiskCache.StringEntry stringEntry = homeDiskCache.getString(url);
                if (stringEntry != null) {
                    jsonString = stringEntry.getString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(jsonString)) {
                BannerBean bannerBean = GsonUtil.get().fromJson(jsonString, BannerBean.class);
                Message message = Message.obtain();
                message.what = LOAD_BANNER;
                Bundle data = new Bundle();
                data.putParcelable(HOME_BANNER, bannerBean);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }


    /**
     * Static class holding the view weakly, so queued messages do not keep the view alive. The
     * default Handler constructor binds it to the looper of the thread that builds the HomeView,
     * and loadHandle runs there.
     */
    static class LoadHandler extends Handler {
        private WeakReference<HomeView> view;

        public LoadHandler(HomeView view) {
            this.view = new WeakReference<HomeView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            view.get().loadHandle(msg);
        }
    }

    /**
     * 加载
     */
    public void load() {
        // Queues LOAD_START rather than running it directly, so the load pass always runs on the
        // handler's thread.
        handler.sendEmptyMessage(LOAD_START);
    }


    public void leave() {
        // Clears the scenery and entrance lists if present, then asks the VM for garbage
        // collection. System.gc() is only a hint to the runtime.
        if (stationSceneries != null) {
            stationSceneries.clear();
        }
        if (entrancesList != null) {
            entrancesList.clear();
        }
        System.gc();
    }

    public void setBageNum() {
        // Counts unread items and checks for a data update on a background thread, then updates
        // the red dots; see SetBageNumTask.
        new SetBageNumTask().execute();
    }

    public void onPause() {
        // Removes every pending CAROUSEL message, which stops the banner auto-advance started by
        // getNoReadMsgCount.
        handler.removeMessages(CAROUSEL);
    }

    public void getNoReadMsgCount() {
        // Each call also schedules the first carousel step in 6 seconds. Calling it again before
        // onPause starts another self-repeating chain.
        Executors.newSingleThreadExecutor().execute(new MyTask());
        //让viewpager自动轮播
        handler.sendEmptyMessageDelayed(CAROUSEL, 6000);
    }

    /**
     * Loads the read-message IDs from disk. On the first successful run it fetches all system
     * messages; on each run that reaches the handler it posts LOAD_NOREADMSG so the badge is
     * recomputed on the UI thread.
     */
    public class MyTask implements Runnable {
        @Override
        public void run() {
            FileInputStream fis = null;
            // A missing or unreadable file is caught, and readMessagesId keeps its previous
            // contents.
            try {
                //取出已读
                fis = new FileInputStream(MetroApp.getInstance().msgCenterPath + MSG_CENTER_SYSTEM);
                ObjectInputStream objectInputStream = new ObjectInputStream(fis);
                List<String> data = (List<String>) objectInputStream.readObject();
                if (data != null) {
                    readMessagesId.clear();
                    readMessagesId.addAll(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the first run hits the network. A failed fetch leaves flag at 0, so the next
            // call tries again.
            if (flag == 0) {
                //所有消息
                NetparamsHelper paramsHelper = MetroApp.getInstance().mParamsHelper;
                String url = "https://app.transit.example/api/mes/getmessageAll";
                List<Pair<String, String>> pairList = new ArrayList<>();
                pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp() + ""));
                try {
                    String resultJson = NetUtil.post(url, paramsHelper.encodeServerReq(pairList));
                    MessageInfo messageInfo = GsonUtil.get().fromJson(resultJson, MessageInfo.class);
                    MessageInfo.DataBean data = messageInfo.getData();
                    //拿到最新消息
                    if (data != null && data.getData() != null) {
                        mMessageInfoDataList.clear();
                        mMessageInfoDataList.addAll(data.getData());
                    }
                    // LOAD_NOREADMSG is posted even when the response carried no messages, so the
                    // badge is recomputed from whatever list is already held.
                    Message msg = Message.obtain();
                    msg.what = LOAD_NOREADMSG;
                    handler.sendMessage(msg);
                    flag++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Message msg = Message.obtain();
                msg.what = LOAD_NOREADMSG;
                handler.sendMessage(msg);
            }
        }
    }

    public void getMessage(String str) {
        NewsLinkBean newsLinkBean = GsonUtil.get().fromJson(str, NewsLinkBean.class);
        newsLinkBean.getNewsid();
        newsLinkBean.getState();
        for (int i = 0; i < mDataBeen.size(); i++) {

        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Finds the views and wires their listeners. It also gives the banner pager its adapter
        // over the shared list field.
        mLvHomeList = (ListView) findViewById(R.id.lv_home_list);
        backTop = (ImageView) findViewById(R.id.backtop);
        home_msg_count = (TextView) findViewById(R.id.home_msg_count);
        home_scrollview = (MyScrollView) findViewById(R.id.home_scrollview);
        home_scrollview.addOnScrollChangeListener(new MyScrollView.ScrollChangeListener() {
            @Override
            public void ScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // The back-to-top button appears after 1700 px of scroll.
                if (scrollY > 1700) {
                    backTop.setVisibility(VISIBLE);
                } else {
                    backTop.setVisibility(INVISIBLE);
                }

                // The load-more threshold grows with the page count. On page 2 it fires past 6000
                // px, and clearing loadMoreEnable first stops further scroll events from firing
                // again until the page is handled.
                if (scrollY > page * 3000 && loadMoreEnable) {
                    loadMoreEnable = false;
                    pullLoadMore();
                }
            }
        });

        backTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the top smoothly; it does not reload anything.
                home_scrollview.smoothScrollTo(0, 0);
            }
        });

        findViewById(R.id.tv_tab_search_line).setOnClickListener(this);
        findViewById(R.id.tv_tab_metro_leads).setOnClickListener(this);
        findViewById(R.id.tv_tab_light_live).setOnClickListener(this);
        findViewById(R.id.tv_tab_mine).setOnClickListener(this);
        findViewById(R.id.iv_nav_msg).setOnClickListener(this);

        mIvBanner = (ViewPager) findViewById(R.id.iv_banner_pic);
        mTvAttraction = (TextView) findViewById(R.id.tv_attraction);
        mTvLoaction = (TextView) findViewById(R.id.tv_location);
        mTvCameramen = (TextView) findViewById(R.id.tv_cameramen);
        viewPageAdapter = new HomeViewPageAdapter(list, activity.get());
        mIvBanner.setAdapter(viewPageAdapter);
        mIvBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager's large virtual position back to a banner index. This relies on
                // list being non-empty whenever a page is selected.
                int reaPositon = position % list.size();
                BannerBean.DataBean dataBean = list.get(reaPositon);
                //修改景点名称
                String title = dataBean.getTitle();
                // Empty values and the literal text "null" sent by the server both clear the
                // label.
                if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
                    mTvAttraction.setText(title);
                } else {
                    mTvAttraction.setText("");
                }

                //修改位置
                String station = dataBean.getStation();
                if (!TextUtils.isEmpty(station) && !"null".equals(station)) {
                    mTvLoaction.setText(station);
                } else {
                    mTvLoaction.setText("");
                }
                //修改摄影者
                String author = dataBean.getAuthor();
                if (!TextUtils.isEmpty(author) && !"null".equals(author)) {
                    mTvCameramen.setText(author);
                } else {
                    mTvCameramen.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_attraction = (TextView) findViewById(R.id.tv_attraction);
        tv_location = (TextView) findViewById(R.id.tv_location);
        // Also assigned again in initButtons; both assignments look up the same view id.
        wholdDrawerLinearLayout = (LinearLayout) findViewById(R.id.ll_whold_drawer);

        gridView = (GridView) findViewById(R.id.gridview);

        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleMenuClick(position);
            }
        });

        mTv_start_station = (TextView) findViewById(R.id.tv_start_station);
        mTv_end_station = (TextView) findViewById(R.id.tv_end_station);
        mTv_start_station.setOnClickListener(this);
        mTv_end_station.setOnClickListener(this);
    }

    /**
     * Synchronized on this view. It only serializes the call into getHomeList; the request itself
     * runs on an executor.
     */
    private synchronized void pullLoadMore() {
        getHomeList(true);
    }

    /**
     * 根据点击了第几个位置做出动作
     */
    private void handleMenuClick(int position) {
        // Any position past the menu data opens FunctionActivity for a result. Otherwise the
        // entry's apptype decides: 1 and 4 open web pages, and 3 opens a native screen chosen by
        // moduleurl.
        if (position >= datas.size()) {
            HomeActivity homeActivity = (HomeActivity) context;
            Intent intent = new Intent(homeActivity, FunctionActivity.class);
            homeActivity.startActivityForResult(intent, 0);
        } else {
            HomeShowMenuBean.DataBean dataBean = datas.get(position);
            String moduleurl = dataBean.getModuleurl();
            String name = dataBean.getName();
            int apptype = dataBean.getApptype();

            switch (apptype) {
                case 1:
                    // The user ID, token and tag are appended before the network and login checks,
                    // so the login redirect below receives the URL that already has them.
                    moduleurl = addUserInfo(moduleurl);

                    // With no network a simple dialog is shown and nothing is opened.
                    if (!MetroApp.getInstance().isConnectNet()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("网络没有连接");
                        builder.setTitle("城市轨道交通");
                        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    }
                    // When the entry requires login and the user is not logged in, the login
                    // screen gets the title and URL instead of the browser.
                    if (dataBean.isNeedlogin() && !UserLoginInfoUtil.isLogined()) {
                        loginAndGoH5(moduleurl, name);
                        return;
                    }

                    // Reports a fixed analytics event before opening the page, then the
                    // per-application click event after it.
                    MobclickAgent.onEvent(context, "member_exit");
                    Intent intent5 = new Intent(context, WebBrowserActivity.class);
                    if (!TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(moduleurl)) {
                        intent5.putExtra("title", name);
                        intent5.putExtra("URL", moduleurl);
                    }
                    activity.get().startActivity(intent5);
                    onClickEvert(context, dataBean.getApplicationid());
                    break;
                case 3:
                    // Native screens are started from the application context, so each needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (metroLine.equals(moduleurl)) {
                        // From and to stations are cleared so the route screens open without a
                        // preset route.
                        MetroApp.getInstance().setFromStation(null);
                        MetroApp.getInstance().setToStation(null);
                        Intent intent = new Intent(MetroApp.getInstance(), LineGraphActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 0);
                        intent.putExtra("needUpdate", false);
                        intent.putExtra("needUpdateAfterMap", false);
                        MetroApp.getInstance().startActivity(intent);
                        onClickEvert(context, 8);
                    } else if (stationInfo.equals(moduleurl)) {
                        MetroApp.getInstance().setFromStation(null);
                        MetroApp.getInstance().setToStation(null);
                        Intent intent = new Intent(MetroApp.getInstance(), SearchLineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", 0);
                        MetroApp.getInstance().startActivity(intent);
                        onClickEvert(context, 27);
                    } else if (deviceSearch.equals(moduleurl)) {
                        Intent intent = new Intent(MetroApp.getInstance(), MetroServiceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getInstance().startActivity(intent);
                        onClickEvert(context, 10);
                    } else if (arView.equals(moduleurl)) {

                        Intent intent = new Intent(MetroApp.getInstance(), ARActivity.class);
                        Bundle data = new Bundle();
                        // The nearest station ID is stored as a string and parsed here, with "0"
                        // when it is absent. A non-numeric stored value would throw
                        // NumberFormatException.
                        int station_id = Integer.parseInt(SpUtil.getString(context, "NEAR_STATION_ID", "0"));
                        data.putInt("station_id", station_id);
                        intent.putExtras(data);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getInstance().startActivity(intent);
                        onClickEvert(context, 38);
                    } else if (ipayCall.equals(moduleurl)) {
                        // The payment entry requires login. Without it the login screen opens and
                        // no click event is reported.
                        if (dataBean.isNeedlogin() && !UserLoginInfoUtil.isLogined()) {
                            Intent intentForFlow = new Intent(context, LoginActivity.class);
                            activity.get().startActivity(intentForFlow);
                            return;
                        }
                        try {
                            // If the payment app with the expected version is installed, it is
                            // launched directly with the stored user ID and token. Otherwise its
                            // bundled APK is copied out of assets and offered for install.
                            if (isAvilible(context, "com.synenor.metrolpay")) {
                                Intent payAppIntent = new Intent();
                                payAppIntent.setComponent(new ComponentName("com.synenor.metrolpay",
                                        "com.tordano.metrol.activity.SplashActivity"));
                                String userid = SpUtil.getString(context,
                                        context.getString(R.string.user_id));
                                String token = SpUtil.getString(context,
                                        context.getString(R.string.user_token));
                                payAppIntent.putExtra("userid", userid);
                                payAppIntent.putExtra("token", token);
                                payAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.get().startActivityForResult(payAppIntent, -1);
                            } else {
                                final File apkFile = new File(context.getFilesDir(), "GZMetrolSimple.apk");
                                if (FileUtil.copyApkFromAssets(context, "GZMetrolSimple.apk",
                                        apkFile.getAbsolutePath())) {
                                    // The files directory is made executable and the APK readable
                                    // for all, so a separate installer process can read a file:
                                    // URI on older platforms.
                                    context.getFilesDir().setExecutable(true, false);
                                    apkFile.setReadable(true, false);
                                    new AlertDialog.Builder(context)
                                            .setIcon(R.drawable.app_icon_new)
                                            .setMessage("是否安装？")
                                            .setIcon(R.drawable.app_icon_new).setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The install intent is built on a worker thread and
                                            // started through the host activity.
                                            Executors.newSingleThreadExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    String userid = SpUtil.getString(context,
                                                            context.getString(R.string.user_id));
                                                    intent.putExtra("userid", userid);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    // On API 24 and later, file: URIs cannot be shared
                                                    // with other apps, so a FileProvider content URI
                                                    // with a read grant is used instead.
                                                    intent.setDataAndType(
                                                            Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, "com.melrerex.gzmetro.fileprovider", apkFile) : Uri.fromFile(apkFile),
                                                            "application/vnd.android.package-archive");
                                                    activity.get().startActivity(intent);
                                                }
                                            });
                                        }
                                    }).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other moduleurl is not supported in this build, and the user is told
                        // to update.
                        Toast.makeText(activity.get(), "当前版本不支持此功能,请更新到最新版本!" , Toast.LENGTH_SHORT).show();
                    }
                    // The click event with ID 29 is reported after every apptype 3 branch that
                    // does not return early. Native modules with their own event therefore report
                    // two.
                    onClickEvert(context, 29);
                    break;
                case 4:
                    // Unlike apptype 1, the login check here comes before the user info is
                    // appended, so LoginActivity gets the bare moduleurl.
                    if (dataBean.isNeedlogin() && !UserLoginInfoUtil.isLogined()) {
                        loginAndGoH5(moduleurl, name);
                        return;
                    }
                    moduleurl = addUserInfo(moduleurl);
                    // A different connectivity check from apptype 1's. Failure shows the shared
                    // no-network dialog.
                    if (!MetroApp.getInstance().isNetworkConnected()) {
                        DialogUtils.noNetDialog(activity.get());
                        return;
                    }

                    Intent intent2 = new Intent(context, WebBrowserActivity.class);
                    if (!TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(moduleurl)) {
                        intent2.putExtra("title", name);
                        intent2.putExtra("URL", moduleurl);
                    }
                    activity.get().startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加userId等信息
     *
     * @param moduleurl
     * @return
     */
    private String addUserInfo(String moduleurl) {
        // Reads the stored user ID and token, also copies them into the static UserInfo fields,
        // and appends them with the flow-control tag. Example: "m.html" becomes
        // "m.html?userid=U&token=T&tag=G". "m.html?a=1" gets "&userid=..." appended, and "m.html?"
        // gets "userid=..." appended directly.
        String userid = SpUtil.getString(context,
                context.getString(R.string.user_id));
        String token = SpUtil.getString(context,
                context.getString(R.string.user_token));
        UserInfo.USER_ID = userid;
        UserInfo.TOKEN = token;
        return moduleurl.endsWith("?") ? moduleurl + "userid=" + userid + "&token=" + token + "&tag=" + AppSettings.loadStringPreferenceByKey("tag_flow_control", "")
                : moduleurl + (moduleurl.contains("?") ? "&" : "?") + "userid=" + userid + "&token=" + token + "&tag=" + AppSettings.loadStringPreferenceByKey("tag_flow_control", "");
    }

    /**
     * 登陆和打开h5
     *
     * @param moduleurl
     * @param name
     */
    private void loginAndGoH5(String moduleurl, String name) {
        // Opens the login screen and passes the page's title and URL as extras, but only when both
        // are non-empty.
        Intent intentForFlow = new Intent(context, LoginActivity.class);
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(moduleurl)) {
            intentForFlow.putExtra("title", name);
            intentForFlow.putExtra("URL", moduleurl);
        }
        activity.get().startActivity(intentForFlow);
    }

    //判断手机是否有安装apk
    private boolean isAvilible(Context context, String packageName) {
        // Scans the installed packages. On the first name match it returns true only if that
        // package's versionName is "2.0.1", and false otherwise. The final contains check runs
        // only when no package matched, so it returns false then.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
                if (pn.equals(packageName)) {
                    String versionName = pinfo.get(i).versionName;
                    if (versionName.equals("2.0.1")) {
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 初始化按钮等和界面有关的操作
     */
    private void initButtons() {

        // Sizes the drawer and logo from the screen size in Define, wires the toggle and
        // pull-to-refresh, and attaches the news adapter. This must run after initView, which
        // finds mLvHomeList.
        LinearLayout drawLinearLayout = (LinearLayout) findViewById(R.id.ll_drawer);
        LayoutParams drawerLayoutParams = (LayoutParams) drawLinearLayout.getLayoutParams();
        // The drawer takes 46% of the screen width; on a 1080 px screen, 1080 / 100 * 46 = 496.8,
        // which truncates to 496.
        int drawerWidth = (int) ((Define.widthPx / 100f) * 46f);
        drawerLayoutParams.width = drawerWidth;
        drawLinearLayout.setOnClickListener(this);

        ImageView logeImageView = (ImageView) findViewById(R.id.iv_logo);
        // The logo's side padding is a fifth of the drawer width (496 / 5 = 99), and its height a
        // fifth of the screen height (1920 gives 384).
        int padingLeftAndRight = (int) (((float) drawerWidth / 5f) * 1.0f);
        int height = (int) (((float) Define.heightPx / 5f) * 1.0f);
        LayoutParams logoLayoutParams = (LayoutParams) logeImageView.getLayoutParams();
        logoLayoutParams.height = height;
        logoLayoutParams.width = drawerWidth;
        logeImageView.setPadding(padingLeftAndRight, 0, padingLeftAndRight, 0);


        wholdDrawerLinearLayout = (LinearLayout) findViewById(R.id.ll_whold_drawer);
        findViewById(R.id.iv_drawer_toggle).setOnClickListener(toggleClickListener);
        findViewById(R.id.v_close_drawer).setOnClickListener(toggleClickListener);


        mSwiperRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        mSwiperRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refreshes both the menu and the first news page. The menu result or its
                // error path closes the indicator.
                getHomemenu();
                getHomeList(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The adapter holds mDataBeen itself, so later addAll and clear calls only need
        // notifyDataSetChanged.
        mHomelistAdapter = new HomeListAdapter(context, mDataBeen);

        mLvHomeList.setAdapter(mHomelistAdapter);

        // Starts a refresh programmatically, so the handler above loads the menu and first page as
        // soon as the view is built.
        mSwiperRefreshLayout.autoRefresh(true);
    }

    public void initMineData() {
        // Fetches the profile data on a worker thread only when the user is logged in, and posts
        // it as SAVE_MINE_DATA so that the Mine tab can pass it on.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (UserLoginInfoUtil.isLogined()) {
                    MineBean mineBean = ApiCaller.getMineData();
                    Message msg = Message.obtain();
                    msg.obj = mineBean;
                    msg.what = SAVE_MINE_DATA;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void onClickEvert(Context mcontext, int applicationid) {
        // The event name is the fixed prefix plus the ID; ID 8 gives "app_homepage_click8".
        MobclickAgent.onEvent(mcontext, "app_homepage_click" + applicationid);
    }

    /**
     * Handles drawer rows. Activities are started from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private OnClickListener drawerOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_english_drawer_item:
                    MetroApp.getInstance().checkNetAndGoH5(activity.get(), "English", "http://pay.transit.example:8081/metropay/line_transfer_en/index.html");
                    break;
                case R.id.ll_new_drawer_item:
                    final Intent intent = new Intent(MetroApp.getInstance(), DataUpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getInstance().startActivity(intent);
                    break;
                case R.id.ll_contact_drawer_item:
                    final Intent d = new Intent(MetroApp.getInstance(), ContactActivity.class);
                    d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getInstance().startActivity(d);
                    break;
                case R.id.ll_user_agreement_drawer_item:
                    // Reads the stored agreement URL; this class never writes AGREEMENT_URL_OLD,
                    // so it may be empty.
                    String agreement_url = SpUtil.getString(context, "AGREEMENT_URL_OLD");
                    Intent agentIntent = new Intent(MetroApp.getInstance(), BrowserActivity.class);
                    agentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    agentIntent.putExtra("title", "用户协议");
                    agentIntent.putExtra("URL", agreement_url);
                    MetroApp.getInstance().startActivity(agentIntent);
                    break;
                case R.id.ll_about_drawer_item:
                    final Intent about = new Intent(MetroApp.getInstance(), AboutActivity.class);
                    about.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getInstance().startActivity(about);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The open and close animations both take 230 ms. Hiding is done at the end of the close
     * animation so that the drawer stays visible while it slides out.
     */
    private void initAnimation() {
        openDrawerAnimation = new TranslateAnimation(Define.widthPx, 0, 0, 0);
        closeDrawerAnimation = new TranslateAnimation(0, Define.widthPx, 0, 0);
        openDrawerAnimation.setDuration(230);
        closeDrawerAnimation.setDuration(230);
        openDrawerAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showOrDismissDrawer(true);
            }
        });
        closeDrawerAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showOrDismissDrawer(false);
            }
        });
    }

    private void initDrawerItem() {
        // Wires every drawer row to the shared drawerOnClickListener, whose switch uses the same
        // view ids.
        findViewById(R.id.ll_english_drawer_item).setOnClickListener(drawerOnClickListener);
        findViewById(R.id.ll_new_drawer_item).setOnClickListener(drawerOnClickListener);
        findViewById(R.id.ll_contact_drawer_item).setOnClickListener(drawerOnClickListener);
        findViewById(R.id.ll_user_agreement_drawer_item).setOnClickListener(drawerOnClickListener);
        findViewById(R.id.ll_about_drawer_item).setOnClickListener(drawerOnClickListener);
    }

    public void setUpdateDataRedDotVisibility(int visibility) {
        // Called from SetBageNumTask with VISIBLE or GONE, depending on whether a data update
        // exists.
        findViewById(R.id.iv_update_red_dot).setVisibility(visibility);
    }

    public void setToggleRedDotVisibility(int visibility) {
        findViewById(R.id.iv_toggle_red_dot).setVisibility(visibility);
    }


    public void loadData() {
        // Reloads the persisted settings, sets the scenery size and saves again on a worker
        // thread. Loading first means the save writes back the stored values plus these two
        // fields.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int width = Define.widthPx;
                // Scenery height is the screen height minus 78 dp; at 1920 px and density 3 that
                // is 1920 - 234 = 1686.
                int height = (int) (Define.heightPx - 78.0f * Define.DENSITY);
                MetroApp.getInstance().persistLoad();
                MetroApp.getInstance().appSettings.sceneryHeight = height;
                MetroApp.getInstance().appSettings.sceneryWidth = width;
                MetroApp.getInstance().persistSave();
            }
        });
        executor.shutdown();

    }

    private void lv_home_listanner(){
    }

    /**
     * 根据时间判断是否需要更新
     *
     * @return
     */
    private boolean needUpdateImage() {
        // Returns true at most once per 24 hours. Example: a stored time 25 hours ago gives 90000
        // s > 86400 s, so the current time is saved and true returned.
        long oldTime = MetroApp.getInstance().appSettings.checkUpdateTime;
        long nowTime = new Date().getTime();
        if ((nowTime - oldTime) / 1000 > 3600 * 24) {
            MetroApp.getInstance().appSettings.checkUpdateTime = nowTime;
            MetroApp.getInstance().persistSave();
            return true;
        }
        return false;
    }

    /**
     * 读取一个在APP本地的固定图片资源
     *
     * @param fileName
     * @return
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null when the asset cannot be opened, and logs the crash info.
        Bitmap image = null;
        AssetManager am = MetroApp.getInstance().getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return image;
    }

    public void getHomemenu() {
        // Fetches the hot menu with a signed GET: the parameters are encrypted into p, which is
        // URL-encoded, and sign is appended. The result goes to LOAD_MENU along with its JSON for
        // caching.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                NetparamsHelper paramsHelper = MetroApp.getInstance().mParamsHelper;
                //获取热门菜单
                String url = "https://app.transit.example/api/fun/gettop";

                String userId = SpUtil.getString(MetroApp.getInstance(), MetroApp.getInstance().getString(R.string.user_id));
                try {
                    List<Pair<String, String>> pairList = new ArrayList<>();
                    pairList.add(new Pair<>("userid", userId));
                    pairList.add(new Pair<>("version", "3.4.0"));
                    pairList.add(new Pair<>("type", "2"));
                    //加密,拿到p和sign的pair
                    Pair<String, String> pAndSignPair = paramsHelper.getPAndSignPair(pairList);
                    //对p进行URL编码
                    String pValue = URLEncoder.encode(pAndSignPair.first);
                    //拼接字符串
                    String strURL = url + "?" +
                            "p" + "=" + pValue + "&" +
                            "appkey" + "=" + "YOUR_APP_KEY" + "&" +
                            "sign" + "=" + pAndSignPair.second;

                    NetUtil.Response response = NetUtil.get(strURL);
                    StringBuilder strBuilder = new StringBuilder();
                    InputStream in = response.getInputStream();
                    // readLine drops line breaks, which does not affect JSON parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                    try {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            strBuilder.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                    String json = strBuilder.toString();
                    if (!TextUtils.isEmpty(json)) {
                        HomeShowMenuBean homeShowMenuBean = GsonUtil.get().fromJson(json, HomeShowMenuBean.class);
                        //菜单数据
                        if (homeShowMenuBean != null) {
                            Message message = Message.obtain();
                            message.what = LOAD_MENU;
                            Bundle data = new Bundle();
                            data.putParcelable(HOME_SHOW_MENU, homeShowMenuBean);
                            data.putString(HOME_SHOW_MENU_JSON,json);
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    FITLog.error(ExceptionUtil.getCrashInfo(e));
                    // handler.post runs the indicator reset on the handler's thread, which is
                    // needed because this catch block runs on the executor.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwiperRefreshLayout.refreshComplete();
                        }
                    });
                }
            }
        });
    }

    public void getHomemenuLocal(){
        // Replays the cached menu as LOAD_MENU without the JSON key, so the handler shows the menu
        // without caching it again.
        String url = "https://app.transit.example/api/fun/gettop";
        if(homeDiskCache!=null) {
            String jsonString =null;
            try {
                SimpleDiskCache.StringEntry stringEntry = homeDiskCache.getString(url);
                if (stringEntry != null) {
                    jsonString = stringEntry.getString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(jsonString)){
                HomeShowMenuBean homeShowMenuBean= GsonUtil.get().fromJson(jsonString,HomeShowMenuBean.class);
                Message message = Message.obtain();
                message.what = LOAD_MENU;
                Bundle data = new Bundle();
                data.putParcelable(HOME_SHOW_MENU, homeShowMenuBean);
                message.setData(data);
                handler.sendMessage(message);
            }
        }
    }



    /**
     * Handles the bottom tabs, the message icon and the two station fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_msg://合并消息
                activity.get().startActivity(new Intent(activity.get(), MessageActivity.class));
                break;

            case R.id.tv_start_station:
                // Opens station search in mode 3 for choosing the start. The current destination's
                // ID is passed, or -1 when none is set, and the result comes back to the host with
                // request code 1.
                Intent intent = new Intent();
                intent.setClassName(
                        "com.melrerex.gzmetro",
                        "com.melrerex.gzmetro.activity.SearchLineActivity");
                intent.putExtra("type", 3);
                if (MetroApp.getInstance().getToStation() != null) {
                    intent.putExtra("to_station", MetroApp.getInstance().getToStation().getStationId());
                } else {
                    intent.putExtra("to_station", -1);
                }
                activity.get().startActivityForResult(intent, 1);
                MetroApp.getInstance().setNeedUpdate(false);
                break;
            case R.id.tv_end_station:
                Intent intent2 = new Intent();
                intent2.setClassName(
                        "com.melrerex.gzmetro",
                        "com.melrerex.gzmetro.activity.SearchLineActivity");
                // Mode 4 chooses the destination and passes the current start's ID, or -1.
                intent2.putExtra("type", 4);
                if (MetroApp.getInstance().getFromStation() != null) {
                    intent2.putExtra("from_station", MetroApp.getInstance().getFromStation().getStationId());
                } else {
                    intent2.putExtra("from_station", -1);
                }

                activity.get().startActivityForResult(intent2, 1);
                MetroApp.getInstance().setNeedUpdate(false);
                break;

            case R.id.tv_tab_search_line://搜索线路，路线图
                MetroApp.getInstance().setFromStation(null);
                MetroApp.getInstance().setToStation(null);
                Intent intent7 = new Intent(MetroApp.getInstance(), LineGraphActivity.class);
                intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent7.putExtra("type", 0);
                intent7.putExtra("needUpdate", false);
                intent7.putExtra("needUpdateAfterMap", false);
                MetroApp.getInstance().startActivity(intent7);
                break;
            case R.id.tv_tab_metro_leads:
                MetroApp.getInstance().checkNetAndGoH5(activity.get(), "地铁通", "http://app.transit.example:7403/Modules/dtt.html");
                break;
            case R.id.tv_tab_light_live:
                MetroApp.getInstance().checkNetAndGoH5(activity.get(), "轻生活", "http://app.transit.example:7403/Modules/lightlife.html");
                break;
            case R.id.tv_tab_mine:
                // Logged-out users go to login. Otherwise MineActivity receives the profile loaded
                // by initMineData, which may still be null.
                if (!UserLoginInfoUtil.isLogined()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent intent1 = new Intent(activity.get(), MineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("MINE_DATA", mMineBean);
                    intent1.putExtras(bundle);
                    activity.get().startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Counts unread service, flow-control and emergency items, plus one if a cached data update
     * exists. Only the data-update flag drives the two red dots.
     */
    private class SetBageNumTask extends AsyncTask<Void, Void, SetBageNumTask.Result> {

        @Override
        protected Result doInBackground(Void... voids) {
            Result result = null;
            try {
                List<ServiceInfo> serviceInfos = LogicControl.getAllServiceInfo();
                List<FlowControlInfo> flowControlInfos = LogicControl.getAllFlowControl();
                List<EmergencyInfo> emergencyInfos = LogicControl.getAllEmergencyInfo();
                int unRead = 0;

                // Each list is null-checked, so a missing category counts as zero.
                if (serviceInfos != null && serviceInfos.size() > 0) {
                    for (int j = 0; j < serviceInfos.size(); j++) {
                        ServiceInfo serviceInfo = serviceInfos.get(j);
                        if (!serviceInfo.isRead()) {
                            unRead++;
                        }
                    }
                }
                if (flowControlInfos != null && flowControlInfos.size() > 0) {
                    for (int j = 0; j < flowControlInfos.size(); j++) {
                        FlowControlInfo flowControlInfo = flowControlInfos.get(j);
                        if (!flowControlInfo.isRead()) {
                            unRead++;
                        }
                    }
                }
                if (emergencyInfos != null && emergencyInfos.size() > 0) {
                    for (int j = 0; j < emergencyInfos.size(); j++) {
                        EmergencyInfo emergencyInfo = emergencyInfos.get(j);
                        if (!emergencyInfo.isRead()) {
                            unRead++;
                        }
                    }
                }

                // A data update counts only when the cache file exists and the hosting activity's
                // hasDataUpdate returns a non-empty map. The cast requires the context to be an
                // ActivityController.
                String path = MetroApp.getInstance().getCachePath() + "application_data_cache";
                boolean hasDataUpdate = false;
                if (null != path && new File(path).exists()) {
                    HashMap<String, Object> data = ((ActivityController) context).hasDataUpdate(path);
                    if (null != data && data.size() > 0) {
                        unRead++;
                        hasDataUpdate = true;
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

            // A null result means doInBackground caught an exception, and the red dots are left as
            // they were.
            if (null == result) {
                return;
            }

            try {

                result.getUnReadCount();
                boolean hasDataUpdate = result.isHasDataUpdate();
                if (hasDataUpdate) {
                    setToggleRedDotVisibility(VISIBLE);
                    setUpdateDataRedDotVisibility(VISIBLE);
                } else {
                    setToggleRedDotVisibility(GONE);
                    setUpdateDataRedDotVisibility(GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the unread count and the data-update flag for onPostExecute.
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

}
