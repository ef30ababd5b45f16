/*
 * Main tab screen of the app: a bottom RadioGroup of five buttons picks one of several fragments,
 * and setCurrentItem hides all of them and adds or shows the chosen one inside a FrameLayout in a
 * single transaction. The chosen page can come from a tap, the cached default page, an intent's
 * "page" extra, an EventBus string, a language-change result or a one-shot app flag. onCreate also
 * starts the startup work: a version check, copying line-map data and then checkNeedUpdate,
 * delayed data-update services, and fetching the message badge. checkNeedUpdate ties the line-map
 * steps together: it offers a pending road-map download, and once none is pending it clears the
 * copy flag and runs any deferred data update. onActivityResult passes results to the current
 * fragment, handles avatar photo and crop results (request codes 2 and 3), and reads language and
 * update flags returned by other activities.
 */
package com.melrerex.gzmetro.tabGroup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.activity.DefaultPageActivity;
import com.melrerex.gzmetro.activity.LanguageActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.fragment.FunctionFragment;
import com.melrerex.gzmetro.fragment.MetroNewsFragment;
import com.melrerex.gzmetro.fragment.MineFragment;
import com.melrerex.gzmetro.fragment.NewHomeFragment;
import com.melrerex.gzmetro.fragment.PayFragment;
import com.melrerex.gzmetro.model.RoadMapUpdateInfo;
import com.melrerex.gzmetro.model.UpdateInfo;
import com.melrerex.gzmetro.model.bean.BannerBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EventBusBean;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.MineModel;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.bean.VerCheckBean;
import com.melrerex.gzmetro.module.SmartTravel.fragment.TravelMainFragment;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.setting.ServerListActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;
import com.melrerex.gzmetro.service.BSDataUpdateService;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.service.NativeFunctionService;
import com.melrerex.gzmetro.util.AppLanguageUtils;
import com.melrerex.gzmetro.util.AppShortCutUtil;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.Evade;
import com.melrerex.gzmetro.util.IMetro;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineGraphDataUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.NewZipUtils;
import com.melrerex.gzmetro.util.PictureUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.util.userObserver.UserInfoObserver;
import com.melrerex.gzmetro.util.userObserver.UserManager;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.melrerex.gzmetro.view.widget.NoScrollViewPager;
import com.just.library.AgentWeb.AgentWeb;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroHelp;
import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主界面，通过RadioGroup切换各Fragment选项卡，处理intent跳转和退出程序的功能
 *
 */
public class UIMainActivity extends BaseActivity implements UserInfoObserver {

    /**
     * Cache key name for function data; it is not read anywhere in this class.
     */
    public static final String FUNCTION_DATA_CACHE = "function_data";
    /**
     * Extra keys that loginAndGoH5 puts on the login intent, carrying the title, URL and app type
     * of the page to open after sign-in.
     */
    public static final String TITLE = "title";
    public static final String URL = "URL";
    public static final String APPTYPE = "apptype";
    /**
     * Page ids passed to setCurrentItem and stored in pageNum; they are not tab indexes. For
     * example, the second tab maps to TRAVEL_PAGE (22) in Chinese and to FUNCTION_PAGE (21) in any
     * other language.
     */
    private static final int HOME_PAGE = 11;
    private static final int TRAVEL_PAGE = 22;//第二个页面：出行页面
    private static final int FUNCTION_PAGE = 21;//第二个页面：功能页面（非中文）
    private static final int LIFE_PAGE = 31;
    private static final int MINE_PAGE = 41;
    public static final int PAY_PAGE = 51;
    /**
     * Container that holds every tab fragment; setCurrentItem sets its tag to whichever fragment
     * it showed last.
     */
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Parent layout that preloadWeb attaches its AgentWeb view to.
     */
    @BindView(R.id.ll_none_web)
    LinearLayout llNoneWeb;
    public static String userId;
    public Activity mActivity;
    private RadioGroup radioGroup;
    private NoScrollViewPager mViewPager;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    public Dialog progressDialog;
    public NewHomeFragment infoFragment;//首页
    public FunctionFragment functionFragment;//功能主页面
    public TravelMainFragment travelMainFragment;//智能出行
    private PayFragment payFragment;
    public MetroNewsFragment lifeFragment;//轻生活
    public MineFragment mineFragmenet;//我的
    /**
     * Ticket item whose module URL and name handleMenuClick adds to the ride-record intent, but
     * only when this field is non-null.
     */
    public PayFunctionBean.DatasBean ticketDatasBean = null; //车票对象
    public HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = null;//菜单对象
    /**
     * Time of the last back press that showed the exit toast; exit compares against it to tell
     * whether a second press came within 2000 ms.
     */
    private long exitTime = 0;
    /**
     * Id of the page currently shown, set first thing in setCurrentItem; onActivityResult reads it
     * to decide which fragment receives results.
     */
    public int pageNum = 0;
    /**
     * Page id of the tab button tapped last; the pay button reads it to detect a second tap on an
     * already chosen pay tab.
     */
    public int prePageNum = 0;// 用来记录原来界面
    TextView tvBadge;
    private CustomPopWindow listPopWindow;
    /**
     * Data update that is held back while line-map data is being copied; checkNeedUpdate starts it
     * once, and only after no road-map update is pending.
     */
    private UpdateInfo updateInfo;// 拷贝线路图数据时延后的数据更新

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView selects the default page before initListener attaches the
        // RadioGroup listener, so that first selection does not fire the tab-click analytics
        // events.
        super.onCreate(savedInstanceState);
        mActivity = this;
        MetroApp.getAppUtil().initSDK();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTranslucent(this);
        // 初始化View
        initView();
        initListener();

        //同步应用信息
        VirtualNativeUtils.syncNative();

        //注册接口监听
        UserManager.getInstance().registerObserver(this);

        // Records that the app has been launched, so later launches are not treated as the first.
        MetroApp.getAppUtil().markFirstLaucher(false);
        // 每次查看最新版本信息
        checkVersion();

        // Copies or checks the line-map data. This may run an async copy whose completion calls
        // checkNeedUpdate.
        changeView();

        work(1000);
        /**
         * 10秒后绑定服务更新数据
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 10 * 1000);
        /**
         * 6秒后启动BSDataUpdateService
         */
        if (Define.IS_OPEN_GSM) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(UIMainActivity.this, BSDataUpdateService.class);
                    startService(intent);
                }
            }, 6 * 1000);
        }

        //如果已经登录
        if (UserLoginInfoUtil.isLogined()) {
            // For a signed-in user, ties analytics to the user id before the extra startup work
            // runs.
            MobclickAgent.onProfileSignIn(UserLoginInfoUtil.getUserId());
            work(1011);
        }
        this.getMineData();
        // Fetches the partner-city list only when no cached value exists, so it is not requested
        // again on every launch.
        if (TextUtils.isEmpty(PartnerCityLocalUtil.get())) {
            PartnerCityLocalUtil.getPartnerCity();
        }

        MetroPower.gc();
        // Stops bundled third-party services that may still be running from an earlier session.
        stopShareService();

        //上传捕捉的错误
        uploadError();

        // When no KEY_APP_COMMON configuration is cached, opens the server list screen on top of
        // the main screen.
        if (TextUtils.isEmpty(CacheBaseUtil.get("KEY_APP_COMMON"))) {
            startActivity(new Intent(this, ServerListActivity.class));
        }
    }


    private void uploadError() {
        // After 5 seconds, reports one stored crash record to UMeng and then removes it. The
        // record is removed even when it cannot be parsed back into a Throwable, so a bad record
        // is never retried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String catchError = CacheUtil.get("KEY_ERROR_DATA");
                if (!TextUtils.isEmpty(catchError)) {
                    Throwable throwable = JSONUtil.toBean(catchError, Throwable.class);
                    if (throwable != null) {
                        UMengUtils.onError(throwable);
                    }
                    CacheUtil.remove("KEY_ERROR_DATA");
                }
            }
        }, 5 * 1000);
    }


    /**
     * 预加载H5
     */
    private void preloadWeb(String url) {
        // Builds an AgentWeb view that fills llNoneWeb (the -1 values are MATCH_PARENT) and loads
        // the URL into it.
        AgentWeb.with(this)
                .setAgentWebParent(llNoneWeb, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor() // 使用默认进度条颜色
                .createAgentWeb()
                .ready()
                .go(url);
    }

    private void stopShareService() {
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks at no more than 100 running services. It stops those that belong to this app's
        // package and whose short class name starts with "com.mob." or "com.amap."; for classes
        // outside the app's own package, the short name keeps the full class name.
        for (ActivityManager.RunningServiceInfo runningService : myManager.getRunningServices(100)) {
            ComponentName componentName = runningService.service;
            String serviceName = componentName.getShortClassName();
            if (componentName.getPackageName().startsWith("com.melrerex.gzmetro") && (serviceName.startsWith("com.mob.") || serviceName.startsWith("com.amap."))) {

                boolean stopSuccess = false;
                try {
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    // If stopService throws SecurityException, the exception is dropped and
                    // stopSuccess stays false. The result is only logged.
                    stopSuccess = stopService(intent);
                } catch (SecurityException x) {
                }

                MLog.i("gzdangqian", "结束" + serviceName + "服务:" + stopSuccess);
            }
        }
    }

    // 更新所有数据
    private void updateData() {
        // Once the service binds, the binder gives direct access to the DataUpdateService object,
        // and the data download starts with the argument false.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //连接service时创建的对象
                DataUpdateService.MyBinder binder = (DataUpdateService.MyBinder) service;
                DataUpdateService dataUpdateService = binder.getService();
                //下载数据
                dataUpdateService.iteratorForUpdate(false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MLog.empty();
            }
        };
        Intent intent = new Intent(this, DataUpdateService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection is kept only
        // in this local variable.
        bindService(intent, connection, BIND_AUTO_CREATE);
    }


    // 初始化视图
    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.main_ui_tab_group);
        ViewGroup.LayoutParams params = radioGroup.getLayoutParams();
        int radioGroupWidthOld = params.width;
        int radioGroupWidthNew = Display.WIDTH_PX;
        // The tab bar height scales with screen width at 213/1080 of the width. For example, 1080
        // px gives 213 px and 720 px gives 720*213/1080 = 142 px (integer division).
        params.height = radioGroupWidthNew * 213 / 1080;
        radioGroup.setLayoutParams(params);
        tvBadge = (TextView) findViewById(R.id.tv_badge);
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_ui_content_pager);
        // The ViewPager is only found and configured here. Tab content is switched by fragment
        // transactions in setCurrentItem, and JumpMainTab reads the pager's current item.
        mViewPager.setOffscreenPageLimit(0);
        radioButton0 = (RadioButton) findViewById(R.id.main_ui_radio_button0);
        radioButton1 = (RadioButton) findViewById(R.id.main_ui_radio_button1);
        radioButton2 = (RadioButton) findViewById(R.id.main_ui_radio_button2);
        radioButton3 = (RadioButton) findViewById(R.id.main_ui_radio_button3);
        radioButton4 = (RadioButton) findViewById(R.id.main_ui_radio_button4);
        // The four normal tab icons are drawn at 20 dp square. The pay icon on the middle button
        // uses 44 dp, so it stands out in the bar.
        int size = getResources().getDimensionPixelSize(R.dimen.dp_20);
        int paySize = getResources().getDimensionPixelSize(R.dimen.dp_44);

        Drawable drawable0 = this.getResources().getDrawable(R.drawable.icon_tab1_selector);
        drawable0.setBounds(0, 0, size, size);
        Evade.setCompoundDrawablesTop(radioButton0, drawable0);

        Drawable drawable1 = this.getResources().getDrawable(R.drawable.icon_tab2_selector);
        drawable1.setBounds(0, 0, size, size);
        Evade.setCompoundDrawablesTop(radioButton1, drawable1);

        Drawable drawable2 = this.getResources().getDrawable(R.drawable.icon_tab1_selector_pay);
        drawable2.setBounds(0, 0, paySize, paySize);
        Evade.setCompoundDrawablesTop(radioButton2, drawable2);

        Drawable drawable3 = this.getResources().getDrawable(R.drawable.icon_tab3_selector);
        drawable3.setBounds(0, 0, size, size);
        Evade.setCompoundDrawablesTop(radioButton3, drawable3);

        Drawable drawable4 = this.getResources().getDrawable(R.drawable.icon_tab4_selector);
        drawable4.setBounds(0, 0, size, size);
        Evade.setCompoundDrawablesTop(radioButton4, drawable4);

        //默认选择界面
        selectDefaultPage();

        // Shared loading dialog. It can be dismissed with back but not by touching outside, and
        // onDestroy dismisses it.
        progressDialog = new Dialog(this, R.style.customProgressDialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.progress_dialog_view);

    }

    /**
     * Hides every fragment created so far, then shows the one for the given page, creating and
     * adding it on first use, so at most one fragment is visible. An unknown id leaves all of them
     * hidden. The life page is different: its fragment is removed and rebuilt on every call, so
     * news content reloads each time that tab is chosen.
     */
    public void setCurrentItem(int position) {
        pageNum = position;
        // The translucent status bar is reapplied on every switch. Only the travel page then
        // changes the status bar text color.
        StatusBarUtil.setTranslucent(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (this.infoFragment != null) {
            fragmentTransaction.hide(this.infoFragment);
        }
        if (this.functionFragment != null) {
            fragmentTransaction.hide(this.functionFragment);
        }
        if (this.travelMainFragment != null) {
            fragmentTransaction.hide(this.travelMainFragment);
        }
        if (this.payFragment != null) {
            fragmentTransaction.hide(this.payFragment);
        }
        if (this.lifeFragment != null) {
            fragmentTransaction.hide(this.lifeFragment);
        }
        if (this.mineFragmenet != null) {
            fragmentTransaction.hide(this.mineFragmenet);
        }
        switch (position) {
            case HOME_PAGE://首页
                if (this.infoFragment == null) {
                    this.infoFragment = new NewHomeFragment();
                    fragmentTransaction.add(R.id.fl_container, this.infoFragment);
                } else {
                    fragmentTransaction.show(this.infoFragment);
                }
                flContainer.setTag(infoFragment);
                break;
            case FUNCTION_PAGE://第二个切换功能

                if (this.functionFragment == null) {
                    this.functionFragment = new FunctionFragment();
                    fragmentTransaction.add(R.id.fl_container, this.functionFragment);
                } else {
                    fragmentTransaction.show(this.functionFragment);
                }
                flContainer.setTag(functionFragment);
                break;

            case TRAVEL_PAGE://智能出行
                if (this.travelMainFragment == null) {
                    this.travelMainFragment = new TravelMainFragment();
                    fragmentTransaction.add(R.id.fl_container, this.travelMainFragment);
                } else {
                    fragmentTransaction.show(this.travelMainFragment);
                }
                StatusBarUtil.setStatusBarTextColor(this);
                flContainer.setTag(travelMainFragment);
                break;

            case PAY_PAGE:
                if (this.payFragment == null) {
                    this.payFragment = new PayFragment();
                    fragmentTransaction.add(R.id.fl_container, this.payFragment);
                } else {
                    fragmentTransaction.show(this.payFragment);
                }
                flContainer.setTag(payFragment);
                break;
            case LIFE_PAGE:
                if (this.lifeFragment == null) {
                    this.lifeFragment = new MetroNewsFragment();
                    fragmentTransaction.add(R.id.fl_container, this.lifeFragment);
                } else {
                    fragmentTransaction.remove(this.lifeFragment);
                    this.lifeFragment = new MetroNewsFragment();
                    fragmentTransaction.add(R.id.fl_container, this.lifeFragment);
                }
                flContainer.setTag(lifeFragment);
                break;
            case MINE_PAGE:
                if (this.mineFragmenet == null) {
                    this.mineFragmenet = new MineFragment();
                    fragmentTransaction.add(R.id.fl_container, this.mineFragmenet);
                } else {
                    fragmentTransaction.show(this.mineFragmenet);
                }
                flContainer.setTag(mineFragmenet);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a tab switch go through even after state is saved, for
        // example when it is triggered from onActivityResult or a delayed EventBus post.
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 选择默认的进入界面
    public void selectDefaultPage() {
        // Non-Chinese languages always open on the function page. In Chinese, the cached
        // default-page name picks the tab, and any name not matched falls back to the ride-code
        // (pay) tab.
        if (MetroApp.getAppUtil().isChinese()) {
            String startPageName = DefaultPageActivity.getCacheDefaultPage();
            switch (startPageName) {
                case "MainHomeController":// 首页
                    radioGroup.check(R.id.main_ui_radio_button0);
                    setCurrentItem(HOME_PAGE);
                    break;
                case "MainQrCodeController":// 乘车码
                    radioGroup.check(R.id.main_ui_radio_button2);
                    setCurrentItem(PAY_PAGE);
                    break;
                case "MainLifeController":// 轻生活
                    radioGroup.check(R.id.main_ui_radio_button3);
                    setCurrentItem(LIFE_PAGE);
                    break;
                case "MainMineController":// 我的
                    radioGroup.check(R.id.main_ui_radio_button4);
                    setCurrentItem(MINE_PAGE);
                    break;
                case "MainTravelController":// 出行
                    radioGroup.check(R.id.main_ui_radio_button1);
                    setCurrentItem(TRAVEL_PAGE);
                    break;
                default:
                    radioGroup.check(R.id.main_ui_radio_button2);
                    setCurrentItem(PAY_PAGE);
                    break;
            }

        } else {
            radioGroup.check(R.id.main_ui_radio_button1);
            setCurrentItem(FUNCTION_PAGE);
        }
    }

    /**
     * Opens the first visible tab for the current language: home in Chinese, function otherwise.
     * It is used after a language change.
     */
    public void selectPage() {
        if (MetroApp.getAppUtil().isChinese()) {
            radioGroup.check(R.id.main_ui_radio_button0);
            setCurrentItem(HOME_PAGE);
        } else {
            radioGroup.check(R.id.main_ui_radio_button1);
            setCurrentItem(FUNCTION_PAGE);
        }
    }


    /**
     * 初始化监听事件
     */
    private void initListener() {
        // Maps the checked button to a page id and logs a UMeng event. Callers that both check a
        // button and call setCurrentItem can switch the page twice when the checked button
        // changes, and for LIFE_PAGE that builds the news fragment twice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    case R.id.main_ui_radio_button0:
                        setCurrentItem(HOME_PAGE);
                        MobclickAgent.onEvent(mActivity, "app_tab_home_click");
                        break;
                    case R.id.main_ui_radio_button1:
                        setCurrentItem(MetroApp.getAppUtil().isChinese() ? TRAVEL_PAGE : FUNCTION_PAGE);
                        MobclickAgent.onEvent(mActivity, MetroApp.getAppUtil().isChinese() ? "app_tab_travel_click" : "app_tab_function_click");
                        break;
                    case R.id.main_ui_radio_button2:
                        setCurrentItem(PAY_PAGE);
                        MobclickAgent.onEvent(mActivity, "app_tab_qrcode_click");
                        break;
                    case R.id.main_ui_radio_button3:
                        setCurrentItem(LIFE_PAGE);
                        MobclickAgent.onEvent(mActivity, "app_tab_light_life_click");
                        break;
                    case R.id.main_ui_radio_button4:
                        setCurrentItem(MINE_PAGE);
                        MobclickAgent.onEvent(mActivity, "app_tab_me_click");
                        break;
                }

            }
        });
        // The click listeners run in addition to the checked-change listener. They only record
        // prePageNum, after calling the OnEventClickListener base handler.
        radioButton0.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                prePageNum = HOME_PAGE;
            }
        });
        radioButton1.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                prePageNum = FUNCTION_PAGE;
            }
        });
        radioButton2.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // A tap on the pay tab while the previous tap was also on the pay tab posts a
                // click event, so the pay fragment can react to a repeated tap.
                if (prePageNum == PAY_PAGE) {
                    EventBus.getDefault().post(new UIMainBean("click", "app_tab_qrcode_click_owner"));
                }
                prePageNum = PAY_PAGE;
            }
        });
        radioButton3.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                prePageNum = LIFE_PAGE;
            }
        });
        radioButton4.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                prePageNum = MINE_PAGE;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Logs the data URI of the activity's current intent. When that intent has no data, the
        // NullPointerException is caught and logged so the page switch below still runs.
        try {
            MLog.i("linswtest", "uimain");
            MLog.i("linswtest", this.getIntent().getData().toString());
        } catch (NullPointerException e) {
            MLog.exception(e);
        }
        // The "page" extra counts tabs from 1 to 5; 0, or a missing extra, leaves the current tab
        // as it is. For example, page=3 checks button 2 and opens PAY_PAGE.
        int page = intent.getIntExtra("page", 0);
        final String action = intent.getStringExtra("action");
        if (page != 0) {
            switch (page) {
                case 1:
                    radioGroup.check(R.id.main_ui_radio_button0);
                    setCurrentItem(HOME_PAGE);
                    break;
                case 2:
                    radioGroup.check(R.id.main_ui_radio_button1);
                    setCurrentItem(MetroApp.getAppUtil().isChinese() ? TRAVEL_PAGE : FUNCTION_PAGE);
                    break;
                case 3:
                    radioGroup.check(R.id.main_ui_radio_button2);
                    setCurrentItem(PAY_PAGE);
                    break;
                case 4:
                    radioGroup.check(R.id.main_ui_radio_button3);
                    setCurrentItem(LIFE_PAGE);
                    break;
                case 5:
                    radioGroup.check(R.id.main_ui_radio_button4);
                    setCurrentItem(MINE_PAGE);
                    break;
            }
        }

        // The action extra is posted 200 ms later, after the page switch, so a fragment shown by
        // this intent can handle it. A null action is still posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("mlog_lsw_test", "1:event:" + action);
                EventBus.getDefault().post(new UIMainBean("event", action));
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i("lsw_test", "uimain_onResume:" + TimeUtils.getTimeInFormat(System.currentTimeMillis()));


        //切换语言
        switchLanguage();

        Toast.cancleToast();

        // One-shot request from elsewhere in the app to open the ride-code tab; the flag is reset
        // right after it is used.
        if (MetroApp.getAppUtil().getToMetroPage()) {
            radioGroup.check(R.id.main_ui_radio_button2);
            setCurrentItem(PAY_PAGE);
            MetroApp.getAppUtil().setToMetroPage(false);
        }

        // In mock builds, onResume returns here and the root check below is skipped.
        if (Define.IS_MOCK) {
            return;
        }

        // On a rooted device, shows a dialog that cannot be closed by touching outside. Pressing
        // OK finishes the activity and exits the app.
        if (MetroPower.isRoot()) {
            new DialogUtils.Builder(this)
                    .setContent(getString(R.string.dialog_root_tips))
                    .setTitle("")
                    .setOutsideCancel(false)
                    .setOkClickListener(view -> {
                        finish();
                        MetroApp.getAppUtil().absolutelyExit();
                    })
                    .create();
        }
    }

    /**
     * 每次查看最新版本信息
     */
    private void checkVersion() {
        String url = ApiService.URL_CHECK_VERSION;
        // Errors are not shown as toasts, so a failed version check stays silent.
        new NoUtils.Builder()
                .setToastError(false)
                .send(url, "", new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        VerCheckBean bean = JSONUtil.toBean(response, VerCheckBean.class);
                        try {
                            // Compares versions by deleting the dots and comparing the digits as
                            // integers. For example, "2.4.1" becomes 241, which is greater than
                            // "2.4.0" as 240, so an upgrade is offered.
                            if (CommonUtils.toInt(bean.getVersion().replaceAll("\\.", "")) > CommonUtils.toInt(VirtualNativeUtils.getVersionName().replaceAll("\\.", ""))) {
                                // A stored "1" for this exact version means the user chose to
                                // ignore it. The dialog is then skipped, but the newer version
                                // info is still cached under CHECK_NEW_VERSION.
                                if (!"1".equals(CacheUtil.get("IGNORE_UPGRADE" + bean.getVersion()))) {
                                    DialogUtils.showUpgrade(UIMainActivity.this, bean.getForce() == 1, bean.getDescn(), bean.getVersion(), false, "");
                                }
                                CacheUtil.put("CHECK_NEW_VERSION", JSONUtil.toString(bean));
                                MLog.i("gznet", "版本更新");
                            } else {
                                CacheUtil.put("CHECK_NEW_VERSION", "");
                            }
                        } catch (Exception e) {
                            CacheUtil.put("CHECK_NEW_VERSION", "");
                            MLog.exception(e);
                        }

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 拷贝地铁静态资源
     */

    private void changeView() {
        // Clears any remembered start and end stations before the line-map data is checked.
        MetroApp.getAppUtil().setFromStation(null);
        MetroApp.getAppUtil().setToStation(null);
        // Must be read before the current version code is stored below; otherwise it would always
        // compare the code with itself and return false.
        boolean runAfterUpdate = isRunAfterUpdate();
        MetroSpUtils.put("app_version_code", VirtualNativeUtils.getVersionCode());

        // Copying is skipped only when the data folder is complete and the app did not just
        // update. Either way, checkNeedUpdate runs, directly or after the async copy.
        if (LineGraphDataUtil.isLineGraphDataFolderExistAndComplete() && !runAfterUpdate) {
            checkNeedUpdate();
        } else {
            MLog.i("lswdata", "changeView");
            new LineGraphDataUtil.LineGraphDataTask(new IMetro() {
                @Override
                public void doAfter() {
                    super.doAfter();
                    checkNeedUpdate();
                }
            }).execute();
        }
    }

    /**
     * Returns true when the installed version code is greater than the last stored one. Because
     * the default is 0, a first install with a positive code also counts. For example, a stored 40
     * and an installed 41 returns true until changeView stores 41.
     */
    public static boolean isRunAfterUpdate() {
        int code = MetroSpUtils.getInt("app_version_code", 0);
        return VirtualNativeUtils.getVersionCode() > code;
    }


    public void gotoLineGraph() {
        // Resolves the line-map index file for the current language. When it is missing, starts
        // copying the data and sets the copy flag, then opens the road map without waiting for the
        // copy to finish.
        File rootFile = LineGraphDataUtil.getLineGraphIndexFile(MetroApp.getAppUtil().getLanguageCode());
        File indexFile = MetroHelp.getFileByName(rootFile.getAbsolutePath());
        if (!indexFile.exists()) {
            MLog.i("lswdata", "updateData");
            new LineGraphDataUtil.LineGraphDataTask(new IMetro() {
                @Override
                public void doAfter() {
                    super.doAfter();
                    checkNeedUpdate();
                }
            }).execute();
            MetroApp.getAppUtil().setCopyLineGraphDataNow(true);
        }
        NativeFunctionService.openRoadMap(this);
    }

    /**
     * 从asset文件夹拷贝WebApp.zip并解压
     */
    public static void copyTextDataFromAsset() {

        // The zip's presence in the cache directory means copying and extracting already happened,
        // so the method returns early. Because a copy that failed partway can still leave the file
        // behind, later calls also return early in that case.
        File test = new File(MetroApp.getAppUtil().getCachePath() + "WebApp.zip");
        if (test.exists()) {
            return;
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = MetroApp.getAppInstance().getResources().getAssets().open("WebApp.zip");   // 读取文件资源流
            byte buffer[] = new byte[1024];
            int i = 0;// 读取到的数字,判断是否已经读到文件的末尾;

            out = new FileOutputStream(new File(MetroApp.getAppUtil().getCachePath() + "WebApp.zip"));    // 创建文件输出流
            // Copies the asset in 1024-byte chunks until read returns -1 at end of stream.
            while ((i = in.read(buffer, 0, 1024)) != -1)
                out.write(buffer, 0, i);
            in.close();
            out.close();
        } catch (Exception e) {
            MLog.exception(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        try {
            // Extraction is tried even if the copy above failed and was only logged. An extraction
            // error is rethrown unchecked through sneakyThrow, so it reaches the caller without a
            // throws clause.
            NewZipUtils.extract(MetroApp.getAppUtil().getCachePath() + "WebApp.zip", new File(MetroApp.getAppUtil().getCachePath() + File.separator + "gzmetroh5"));
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 从asset文件夹拷贝gzmetrov3.zip并解压
     */
    public static void copyV3DataFromAsset() {

        // Same copy-once-then-extract steps as copyTextDataFromAsset, for gzmetrov3.zip into the
        // gzmetrov3 folder.
        File test = new File(MetroApp.getAppUtil().getCachePath() + "gzmetrov3.zip");
        if (test.exists()) {
            return;
        }

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = MetroApp.getAppInstance().getResources().getAssets().open("gzmetrov3.zip");   // 读取文件资源流
            byte buffer[] = new byte[1024];
            int i = 0;// 读取到的数字,判断是否已经读到文件的末尾;

            out = new FileOutputStream(new File(MetroApp.getAppUtil().getCachePath() + "gzmetrov3.zip"));    // 创建文件输出流
            while ((i = in.read(buffer, 0, 1024)) != -1)
                out.write(buffer, 0, i);
            in.close();
            out.close();
        } catch (Exception e) {
            MLog.exception(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        try {
            NewZipUtils.extract(MetroApp.getAppUtil().getCachePath() + "gzmetrov3.zip", new File(MetroApp.getAppUtil().getCachePath() + File.separator + "gzmetrov3"));
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 不包装地重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes the
        // compiler's checks and is thrown as it is. The declared return type only lets callers
        // write "throw sneakyThrow(ex)"; the method never returns.
        throw (T) thrown;
    }


    /**
     * Copies both asset zips in the background, then runs checkNeedUpdate on the main thread once
     * both are done.
     */
    private class TestDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {


            //拷贝已有的数据到本地
            copyTextDataFromAsset();
            //拷贝已有的数据到本地
            copyV3DataFromAsset();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            checkNeedUpdate();

        }
    }

    /**
     * 隐藏ListPopupWindow
     */
    private void hideListPopWindow() {
        // Setting the field to null makes repeated calls harmless, and the next showPopBottom
        // builds a new window.
        if (listPopWindow != null) {
            listPopWindow.dissmiss();
            listPopWindow = null;
        }
    }

    public void downloadFile(String downloadUrl, String filePath, String fileName) {

        // filePath and fileName are joined directly for the file that onFinish unpacks, with no
        // separator added.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(downloadUrl, RequestMethod.GET, filePath, fileName, false, true);
        CallServer.getInstance().download(1203, downloadRequest, new DownloadListener() {

            @Override
            public void onDownloadError(int what, Exception exception) {
                //下载错误
                MLog.i("downloadFile", "onDownloadError = " + exception.toString());
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                //开始下载了
                MetroApp.getAppUtil().setCopyLineGraphDataNow(true);
                MLog.i("downloadFile", "onStart");

            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                //进度更新
                MLog.i("downloadFile", "" + progress);
            }

            @Override
            public void onFinish(int what, String filePathDest) {
                //下载成功
                MLog.i("road_map_update", "下载成功准备解压更新");

                // Applies the downloaded zip and clears the pending update info. The following
                // checkNeedUpdate then takes its no-update branch: it posts the copy-finished
                // event, clears the copy flag and runs any deferred data update.
                LineGraphDataUtil.updateData(filePath + fileName);
                MetroApp.getAppUtil().setRoadMapNeedUpdateInfo(null);
                checkNeedUpdate();
                MLog.i("downloadFile", "onFinish = " + filePathDest);
            }

            @Override
            public void onCancel(int what) {
                //下载被取消了
                MLog.empty();

            }
        });
    }

    /**
     * When road-map update info is pending, asks the user whether to download it. "No" leaves the
     * copy flag and any deferred updateInfo as they are until a later call.
     */
    private void checkNeedUpdate() {
        //如果服务器有最新的线路图数据，则提示用户更新
        if (MetroApp.getAppUtil().getRoadMapNeedUpdateInfo() != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getResources().getText(R.string.home_update))
                    .setNegativeButton(getResources().getText(R.string.no), null)
                    .setPositiveButton(getResources().getText(R.string.yes), (dialog, which) -> {
                        RoadMapUpdateInfo roadMapNeedUpdateInfo = MetroApp.getAppUtil().getRoadMapNeedUpdateInfo();
                        // Reads the update info again at click time, because it may have been
                        // cleared meanwhile. Nothing is downloaded without a non-empty URL.
                        if (roadMapNeedUpdateInfo != null && !TextUtils.isEmpty(roadMapNeedUpdateInfo.getUploadUrl())) {
                            String downloadurl = roadMapNeedUpdateInfo.getUploadUrl();
                            downloadFile(downloadurl, MetroApp.getAppUtil().getCachePath(), "update_road_map_zip.zip");
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            /**
             * 复原
             */
            EventBus.getDefault().post(new EventBusBean("isCopyLineGraphDataNow", false));
            MetroApp.getAppUtil().setCopyLineGraphDataNow(false);
            if (updateInfo != null) {
                int manual = updateInfo.getManual();
                // The field is cleared before the deferred update starts, so a re-entrant
                // checkNeedUpdate cannot start it a second time.
                updateInfo = null;
                startUpdateDownLoadData(manual);
            }
        }
    }

    /**
     * 启动一个Intent
     *
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    public void startImageAction(Uri uri, int outputX, int outputY, int requestCode, boolean isCrop) {
        // Builds a crop intent or a content-picker intent for the image URI, asking for a square
        // 1:1 crop of 300x300 returned as bitmap data in the result's "data" extra. It then grants
        // URI access to the apps that handle the intent.
        Intent intent = null;
        if (isCrop) {
            intent = CommonUtils.newIntent("com.android.camera.action.CROP");
        } else {
            intent = CommonUtils.newIntent(Intent.ACTION_GET_CONTENT);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 设置剪切的返回类型
        grantIntentAccessUriPermission(this, intent, uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 再次裁剪图片
     **/

    private void startPhotoZoom(Uri uri) {
        // The previous crop file is deleted first, so onActivityResult with request code 3 never
        // reads an old crop.
        File file = new File(PictureUtil.getMyPetRootDirectory(), "crop.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
        Uri mSaveUri = Uri.fromFile(file);

        Intent intent = CommonUtils.newIntent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            MetroPower.addFlag(intent, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // return-data false with an output URI makes the crop app write its result to crop.jpg.
        // onActivityResult then decodes that file for request code 3, the request code used here.
        intent.putExtra("return-data", false);
        intent.putExtra("output", mSaveUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * On API 24 and above, grants read and write access to the URI to the package of every
     * activity that can handle the intent. Below 24, it sets the read and write grant flags on the
     * intent instead.
     */
    private static void grantIntentAccessUriPermission(Context context, Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= 24) {
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            MetroPower.addFlag(intent, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            MetroPower.addFlag(intent, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 设置圆角
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so pixels
        // are kept only inside the mask. The result is a new ARGB_8888 bitmap of the same size
        // with transparent corners, and pixels sets the corner radius.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    private void saveCropAvatar(Intent data) {
        // Uploads the bitmap carried in the "data" extra, the form that return-data=true in
        // startImageAction asks for. A missing intent, extras or bitmap does nothing.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");

                if (bitmap != null) {
                    uploadNewPhoto(bitmap);
                }
            }
        }
    }

    /**
     * @param bitmap 上传到服务器的新头像
     */
    private void uploadNewPhoto(Bitmap bitmap) {
        String loadingPicture = MetroApp.getAppInstance()
                .getResources().getString(R.string.mine_uploading_image_tip);
        if (null != bitmap) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The image is sent as PNG, so the quality value 95 has no effect. The Base64 DEFAULT
            // encoding inserts line breaks in the string.
            bitmap.compress(Bitmap.CompressFormat.PNG, 95, os);
            String imgbase64 = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
            Map params = new HashMap<>();
            params.put("userid", UserLoginInfoUtil.getUserId());
            params.put("head", imgbase64);
            String url = ApiService.URL_MINE_AVATAR;
            new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onSucceed(int what, String response) {
                    super.onSucceed(what, response);
                    // The server response is passed to reloadHeadImg as the new head image URL.
                    reloadHeadImg(response);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment currently shown, travel or pay, receives results forwarded from here.
        if (pageNum == TRAVEL_PAGE) {
            if (this.travelMainFragment != null) {
                this.travelMainFragment.onActivityResult(requestCode, resultCode, data);// 调用分fragment的回调方法，把result返回去
            }
        }
        if (pageNum == PAY_PAGE) {
            if (this.payFragment != null) {
                this.payFragment.onActivityResult(requestCode, resultCode, data);// 调用分fragment的回调方法，把result返回去
            }
        }

        // Request code 2 means a photo was taken. A missing intent returns early, which also skips
        // the result-code and update-flag handling below; otherwise the image URI goes to
        // startPhotoZoom, which needs mounted external storage.
        if (requestCode == 2) { // 拍照完成
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Uri uri = PictureUtil.getImageUri(this, data);
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }

                } else {
                    com.melrerex.gzmetro.util.Toast.show(this, getResources().getString(R.string.mine_sd));
                }
            } else {
                com.melrerex.gzmetro.util.Toast.show(this, getResources().getString(R.string.mine_getphoto_fail));
            }

        } else if (requestCode == 3) {// 上传到服务器
            if (data == null) {
                return;
            }
            Uri mSaveUri = Uri.fromFile(new File(PictureUtil.getMyPetRootDirectory(), "crop.jpg"));
            Bitmap zoomBitmap = null;
            try {
                zoomBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mSaveUri));
            } catch (FileNotFoundException e) {
                MLog.exception(e);
            }
            if (zoomBitmap != null) {
                uploadNewPhoto(zoomBitmap);
            }

        }

        if (resultCode == Code.Result.SUCCESS) {
            MLog.empty();
        } else if (resultCode == 1588) {// 切换语言后刷新选项卡
            switchLanguage();
            selectPage();
            radioButton0.setText(R.string.home_metroman_guangzhou);
            radioButton1.setText(R.string.home_home);
            radioButton2.setText(R.string.home_metroman_pay);
            radioButton3.setText(R.string.home_light_life);
            radioButton4.setText(R.string.home_personal_center);
            if (null != mineFragmenet) {
                getSupportFragmentManager().beginTransaction().remove(mineFragmenet);
                mineFragmenet.onDestroy();
                mineFragmenet = null;
            }
        } else if (resultCode == 1228) {
            EventBus.getDefault().post(new EvebusMessage("hasSubRecord", null));
        } else if (resultCode == 1227) {
            EventBus.getDefault().post(new EvebusMessage("noSubRecord", null));
        }

        //根据其他Activity结束后返回的intent设置更新标志
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Each update flag is set from the returned extras when present and reset to false when
        // absent, but only when the result carries an extras bundle.
        if (bundle != null) {

            if (bundle.containsKey("needUpdate")) {
                MetroApp.getAppUtil().setNeedUpdate(bundle.getBoolean("needUpdate"));
            } else {
                MetroApp.getAppUtil().setNeedUpdate(false);
            }

            if (bundle.containsKey("needUpdateAfterMap")) {
                MetroApp.getAppUtil().setNeedUpdateAfterMap(bundle.getBoolean("needUpdateAfterMap"));
            } else {
                MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
            }
        }


    }

    /**
     * 乘车码界面内容处理
     */
    public void handleMenuClick(final HomeMoreMenuBean.DataBean.FunAppcationBean bean) {
        String moduleurl = bean.getModuleurl();
        String name = bean.getName();
        int apptype = bean.getApptype();
        // Logs the click before dispatching, so every app type is counted, even type 2, which does
        // nothing else.
        onClickEvert(this, bean.getApplicationid());
        switch (apptype) {
            case 1:
                new BrowserUtil.Builder(baseContext, BrowserUtil.addUserInfo(moduleurl), name)
                        .setCheckNet(true).setNeedLogin(bean.isNeedlogin()).go();
                break;
            case 2:
                MLog.empty();
                break;
            case 3:
                // Both ride-record module names need a signed-in user; otherwise the login screen
                // opens. Other native module URLs are handed to ModuleUrl.goModuleUrl.
                if (CommonUtils.equals("ConsumeRecord", moduleurl) || CommonUtils.equals("MTRideRecordController", moduleurl)) { //乘车记录
                    if (!UserLoginInfoUtil.isLogined()) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, NPSConsumeRecordActivity2.class);
                        if (ticketDatasBean != null) {
                            intent.putExtra("moduleurl", ticketDatasBean.getModuleurl());
                            intent.putExtra("name", ticketDatasBean.getName());
                        }
                        startActivityForResult(intent, 1220);
                    }
                } else {
                    ModuleUrl.goModuleUrl(this, bean);
                }
                break;
            // Types 4 and 5 open in the browser like type 1, but also pass the app type.
            case 4:
            case 5:
                new BrowserUtil.Builder(baseContext, BrowserUtil.addUserInfo(moduleurl), name)
                        .setAppType(apptype)
                        .setCheckNet(true)
                        .setNeedLogin(bean.isNeedlogin())
                        .go();
                break;
            default:
                MLog.empty();
        }
    }

    public void AdvertisementClick(BannerBean.DataBean bean) {
        if(bean==null){
            return;
        }
        String isjump = bean.getIsjump();
        String url = bean.getUrl();
        // Only banners with isjump "1" respond to a click. A missing title, or the literal text
        // "null", becomes an empty title.
        if ("1".equals(isjump)) {
            String title = bean.getTitle();
            if (TextUtils.isEmpty(title) || "null".equals(title)) {
                title = "";
            }

            if (!TextUtils.isEmpty(url)) {
                // A "login:" prefix is stripped and the page opens with login required. A "tel:"
                // prefix asks before dialing, for example "tel:12345" leads to callPhone("12345").
                // Any other URL opens with the banner's station value.
                if (url.startsWith("login:")) {
                    url = url.replace("login:", "");
                    new BrowserUtil.Builder(this, BrowserUtil.addUserInfo(url), title)
                            .setAppType(1)
                            .setNeedLogin(true)
                            .setCheckNet(true)
                            .go();
                } else if (url.startsWith("tel:")) {
                    callPhone(url.replace("tel:", ""));
                } else {
                    BrowserUtil.checkNetAndOpen(this, url, bean.getStation());
                }
            }
        }
    }


    /**
     * 切换语言
     */
    private void switchLanguage() {
        // Outside Chinese only buttons 1 and 4 stay visible, on a different bar background.
        if (MetroApp.getAppUtil().isChinese()) {
            radioButton0.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.VISIBLE);
            radioButton3.setVisibility(View.VISIBLE);
            radioGroup.setBackgroundResource(R.drawable.radio_group_background_2);
        } else {
            radioButton0.setVisibility(View.GONE);
            radioButton2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            radioGroup.setBackgroundResource(R.drawable.radio_group_background_1);
        }
        AppLanguageUtils.afterLanguageChange();

    }

    /**
     * 跳转到指定的主页面选项卡
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JumpMainTab(String name) {
        // Compares against the pager's current index, not pageNum. The match on the event name
        // ignores case, and names not listed here are ignored.
        int currentPosition = mViewPager.getCurrentItem();
        if ("JumpFunctionPage".equalsIgnoreCase(name)) {
            if (1 != currentPosition) {
                radioGroup.check(R.id.main_ui_radio_button1);
                setCurrentItem(FUNCTION_PAGE);
            }
        } else if ("JumpRideCode".equalsIgnoreCase(name)) {
            if (2 != currentPosition) {
                radioGroup.check(R.id.main_ui_radio_button2);
                setCurrentItem(PAY_PAGE);
            }
        } else if ("JumpLightLifePage".equalsIgnoreCase(name)) {
            if (3 != currentPosition) {
                radioGroup.check(R.id.main_ui_radio_button3);
                setCurrentItem(LIFE_PAGE);
            }

        }
    }


    private void callPhone(final String phone) {
        DialogUtils.getConfirmDialog(this, "是否拨打:" + phone,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //用intent启动拨打电话
                        Uri uri = Uri.parse("tel:" + phone);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = CommonUtils.newIntent(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).create().show();
    }


    private void loginAndGoH5(String params, String title, int apptype) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The target page is passed to login only when both the title and the URL are non-empty;
        // otherwise login opens with no follow-up page.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(params)) {
            intent.putExtra(TITLE, title);
            intent.putExtra(URL, params);
            intent.putExtra(APPTYPE, apptype);
        }
        startActivity(intent);
    }


    /**
     * 首页主要功能:UMeng统计
     *
     * @param context
     */
    private void onClickEvert(Context context, int typeId) {
        StringBuilder builder = new StringBuilder();
        // Builds the event id from the application id, for example 7 gives "app_homepage_click7".
        builder.append("app_homepage_click").append(typeId);
        MobclickAgent.onEvent(context, builder.toString());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here by exit(), and false is returned for it. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // The first press, or a press more than 2000 ms after the last toast, only shows the exit
        // hint and restarts the timer. A second press within 2000 ms exits the whole app.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            com.melrerex.gzmetro.util.Toast.show(this, getResources().getString(R.string.uiman_exit_message));
            exitTime = System.currentTimeMillis();
        } else {
            // Marks the activity as exiting and turns off the app's update check before the
            // process exits.
            isExit = true;
            MetroApp.getAppUtil().checkUpdate = false;
            com.melrerex.gzmetro.util.Toast.cancleToast();
            finish();
            MetroApp.getAppUtil().absolutelyExit();
        }
    }

    /**
     * 个人信息变动，回调方法
     *
     * @param baseResp 变动的回调参数
     */
    @Override
    public void onUserInfoChange(BaseResp baseResp) {
        // Called by UserManager, because onCreate registered this activity as an observer,
        // whenever user info changes.
        this.getMineData();
    }

    /**
     * 用户个人信息数据
     */
    public void getMineData() {
        // With no signed-in user, the badge is hidden and no request is made.
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            tvBadge.setVisibility(View.GONE);
            return;
        }

        Map params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("firstLaunchTime", MetroApp.getAppUtil().getFirstInstallTime());
        String url = ApiService.URL_MINE_GETNEWUC;
        new NoUtils.Builder().setEncrypt(true).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);

                MineModel bean = JSONUtil.toBean(response, MineModel.class);
                if (bean != null) {
                    // Negative counts are clamped to 0. The tab badge shows "99+" above 99, while
                    // the launcher badge and the NOTIFICATION_NUM preference keep the exact count.
                    int badgecount = bean.getBadgecount();
                    if (badgecount < 0) {
                        badgecount = 0;
                    }
                    //更新桌面角标并缓存数量
                    AppShortCutUtil.setCount(badgecount, MetroApp.getAppInstance());
                    MetroSpUtils.put("NOTIFICATION_NUM", badgecount);
                    if (badgecount > 0) {
                        tvBadge.setVisibility(View.VISIBLE);
                        if (badgecount > 99) {
                            tvBadge.setText("99+");
                        } else {
                            tvBadge.setText(String.valueOf(badgecount));
                        }
                    } else {
                        tvBadge.setVisibility(View.GONE);
                    }
                }
                // Caches the raw response under the user id plus the URL even when it could not be
                // parsed; reloadHeadImg reads and rewrites this entry.
                CacheUtil.put(UserLoginInfoUtil.getUserId() + ApiService.URL_MINE_GETNEWUC, response);
            }
        });
    }

    /**
     * Shows the given count as plain text and hides the badge only for 0. Unlike getMineData, it
     * does not cap the text at 99+.
     */
    public void setTvBadge(int badgecount) {
        if (badgecount == 0) {
            tvBadge.setVisibility(View.GONE);
        } else {
            tvBadge.setVisibility(View.VISIBLE);
            tvBadge.setText("" + badgecount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(UIMainBean bean) {
        // Refreshes the badge only for the "msgbadge" key with the value "receive_message_badge".
        if ("msgbadge".equals(bean.getK())) {
            if ("receive_message_badge".equals(bean.getValue())) {
                MLog.i("msgbadge", "receive_message_badge");
                this.getMineData();
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        TrueTime.clearCachedInfo(this);
        hideListPopWindow();
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        //注销接口监听
        UserManager.getInstance().unregisterObserver(this);
        com.melrerex.gzmetro.util.Toast.cancleToast();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so the tabs keep their
        // state.
        moveTaskToBack(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Posts the requested permissions on EventBus, so fragments waiting for the permission
        // result can react.
        EventBus.getDefault().post(new UIMainBean("onRequestPermissionsResult", permissions));
    }

    /**
     * 弹出更多popupWindow
     */
    public void showPopBottom(View anchorView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_page_pop_layout, null);
        LinearLayout scan = contentView.findViewById(R.id.home_popu_item_scan);
        LinearLayout language = contentView.findViewById(R.id.home_popu_item_language);
        LinearLayout share = contentView.findViewById(R.id.home_popu_item_share);

        // The window is kept in listPopWindow so each item's click, and onDestroy, can dismiss it
        // through hideListPopWindow.
        listPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        // Shifts the drop-down 14 dp to the left of the anchor.
        int xoff = CommonUtils.dip2px(14f)*(-1);
        listPopWindow.showAsDropDown(anchorView,xoff,0);

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                NativeFunctionService.openScan(UIMainActivity.this);
            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                // Request code 100; a language change comes back as result code 1588, which
                // rebuilds the tabs in onActivityResult.
                startActivityForResult(new Intent(MetroApp.getAppInstance(), LanguageActivity.class), 100);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                MetroLogger.click("MetroHome", "share");
                String shareUrl = "https://share.example/newshtml/app-share.html";
                String title = MetroApp.getAppInstance().getResources().getString(R.string.home_share);
                BrowserUtil.checkNetAndOpen(UIMainActivity.this, shareUrl, title);
                MobclickAgent.onEvent(UIMainActivity.this, "me_share_app_click");
            }
        });
    }

    /**
     * Stored instead of run at once; checkNeedUpdate starts it when no road-map update is pending.
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 更新我的界面
     */
    public void reloadHeadImg(String headUrl) {
        // Writes the new head URL into the cached profile that getMineData saved. The mine
        // fragment is refreshed only when such a cache entry exists.
        String cache = CacheUtil.get(UserLoginInfoUtil.getUserId() + ApiService.URL_MINE_GETNEWUC);
        if (!TextUtils.isEmpty(cache)) {
            MineModel bean = JSONUtil.toBean(cache, MineModel.class);
            if (bean != null) {
                bean.setHeadUrl(headUrl);
                CacheUtil.put(UserLoginInfoUtil.getUserId() + ApiService.URL_MINE_GETNEWUC, JSONUtil.toString(bean));
            }
            if (null != mineFragmenet) {
                mineFragmenet.reloadHeadImg(headUrl);
            }
        }
    }

}
