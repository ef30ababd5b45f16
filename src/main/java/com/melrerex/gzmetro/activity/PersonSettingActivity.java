/*
 * Settings screen that shows or hides account rows by login state and locale, stores the
 * push-silence and base-station switches, opens sub-screens and policy pages, checks for a newer
 * app version and shows a live clock. onCreate reads the login state once, then calls initView
 * before initData, because initData uses views that initView looks up. The @BindView fields must
 * already be filled when initView runs, since it sets their visibility and listeners. onResume
 * starts a 50 ms timer that posts to a main-thread Handler to refresh tvNetTime, and onPause
 * cancels it, so the two calls stay paired. A language change arrives either as an activity
 * result, which closes this screen, or as an EventBus string, which recreates it.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.gzmetro.ActivityAgent;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.bean.VerCheckBean;
import com.melrerex.gzmetro.module.Identefy.activity.WiiIdentifySettingActivity;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionCityListActivity;
import com.melrerex.gzmetro.module.data.activity.DataManagerActivity;
import com.melrerex.gzmetro.module.setting.PermissionActivity;
import com.melrerex.gzmetro.module.setting.ServerListActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.SwitchButton;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PersonSettingActivity extends BarBaseActivity {
    private SwitchButton switchButton;
    private RelativeLayout information, changePsw;
    private RelativeLayout phoneReset;
    private RelativeLayout userCancel;
    private String sexStr = "";
    private String nicknameStr = "";
    private String birthdayStr = "";
    /**
     * Read once in onCreate and never refreshed, so the account rows keep the visibility chosen at
     * creation.
     */
    private boolean isLogin;
    private ImageView ivNewVersion;
    private TextView logout;
    private RelativeLayout rlDefaultPage; //设置适应默认页面
    private RelativeLayout unbindId; //解除绑定
    private View view_line1;
    private View view_line2;
    private LinearLayout llBarTop;
    private SwitchButton sbShowBaseStationInfo;
    private TextView tvNowVersion;
    private ImageView mIvSettingDot;
    @BindView(R.id.rl_face_setting)
    RelativeLayout rlFaceSetting; //设置面部识别
    @BindView(R.id.select_server)
    RelativeLayout rlSelectServer;//服务器选择
    @BindView(R.id.rl_basestation)
    RelativeLayout rlBasestation;//显示基站信息开关

    /**
     * 本地时间与真实时间的距离
     **/
    private long during;
    @BindView(R.id.tv_net_time)
    TextView tvNetTime;

    /**
     * 计时器
     */
    private Timer timer;
    @BindView(R.id.rl_permission)
    View rlPermission;//权限按钮
    @BindView(R.id.rl_infomation_detail)
    View rlInfomationDetail;//信息收集说明
    @BindView(R.id.rl_permission_detail)
    View rlPermissionDetail;//权限说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must be read before initView, which picks row visibility from it.
        isLogin = UserLoginInfoUtil.isLogined();
        switchButton = (SwitchButton) findViewById(R.id.switch_button);

        // initData uses switchButton, ivNewVersion and tvNowVersion, which are found above and in
        // initView, so this order is required.
        initView();
        initData();
    }


    private void initView() {
        information = (RelativeLayout) findViewById(R.id.rl_information);
        phoneReset = (RelativeLayout) findViewById(R.id.rl_reset);
        userCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        changePsw = (RelativeLayout) findViewById(R.id.change_psw);
        rlDefaultPage = (RelativeLayout) findViewById(R.id.select_default_page);
        ivNewVersion = (ImageView) findViewById(R.id.iv_new_version);
        tvNowVersion = (TextView) findViewById(R.id.tv_version_now);

        unbindId = (RelativeLayout) findViewById(R.id.unbindId);
        view_line1 = findViewById(R.id.view_line1);
        view_line2 = findViewById(R.id.view_line2);
        logout = (TextView) findViewById(R.id.tv_logout);

        // Account-only rows are visible only for a logged-in user. The locale check further down
        // can still hide some of them.
        if (isLogin) {
            information.setVisibility(View.VISIBLE);
            phoneReset.setVisibility(View.VISIBLE);
            userCancel.setVisibility(View.VISIBLE);
            changePsw.setVisibility(View.VISIBLE);
            rlDefaultPage.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
            unbindId.setVisibility(View.VISIBLE);
            rlFaceSetting.setVisibility(View.VISIBLE);
        } else {
            information.setVisibility(View.GONE);
            phoneReset.setVisibility(View.GONE);
            userCancel.setVisibility(View.GONE);
            changePsw.setVisibility(View.GONE);
            rlDefaultPage.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            unbindId.setVisibility(View.GONE);
            rlFaceSetting.setVisibility(View.GONE);
        }
        // When the flag is off, the row keeps its layout visibility and sbShowBaseStationInfo
        // stays null.
        if(Define.IS_OPEN_GSM){
            rlBasestation.setVisibility(View.VISIBLE);
            sbShowBaseStationInfo = (SwitchButton) findViewById(R.id.sb_show_basestation_info);
            // The stored boolean maps to the switch status: true gives 1 (on), false gives 0.
            sbShowBaseStationInfo.setCurrentStatus(SpUtil.getBoolean("SP_KEY_BS_SHOW",false)?1:0);
            sbShowBaseStationInfo.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
                @Override
                public void onSwitch() {
                    // Stores status 1 as true and any other status as false.
                    SpUtil.put("SP_KEY_BS_SHOW",sbShowBaseStationInfo.getCurrentStatus() == 1);
                }
            });
        }

        rlSelectServer.setVisibility(View.VISIBLE);
        // After a server change, onResume sees the IS_CHANGE_SERVER flag and restarts the app
        // flow.
        rlSelectServer.setOnClickListener((v)-> {
            Intent intent = new Intent(this, ServerListActivity.class);
            startActivity(intent);
        });

        mIvSettingDot = (ImageView) findViewById(R.id.iv_setting_red_dot);
        // The red dot mirrors the new-data-version flag. onResume repeats this so the dot updates
        // after returning from the data screen.
        if (MetroApp.getAppUtil().getHasNewDataVersion()) {
            mIvSettingDot.setVisibility(View.VISIBLE);
        }else {
            mIvSettingDot.setVisibility(View.INVISIBLE);
        }
        // Runs after the login branch, so for a non-Chinese locale these rows and the two divider
        // lines stay hidden even when logged in.
        if (!MetroApp.getAppUtil().isChinese()) { //国际版屏蔽
            unbindId.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
            rlFaceSetting.setVisibility(View.GONE);
            rlDefaultPage.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.personsetting_set);

    }

    @Override
    protected int backId() {
        return R.id.tv_back;
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        // The Handler uses the Looper of the thread that calls startTimer, which is the main
        // thread when called from onResume. The Timer thread cannot touch views, so it only sends
        // an empty Message here.
        final Handler startTimehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Until TrueTime is ready, the local clock is shown with no offset suffix.
                if (!TrueTime.isInitialized()) {
                    long milli = System.currentTimeMillis();
                    tvNetTime.setText(TimeUtils.getTimeInFormat(milli));
                } else {
                    long milli = TrueTime.now().getTime();
                    // The offset is measured only once, while during is still 0. Later ticks reuse
                    // it even if the local clock drifts.
                    if (during == 0) {
                        long milliLocal = System.currentTimeMillis();
                        during = milli - milliLocal;
                    }
                    tvNetTime.setText(TimeUtils.getTimeInFormat(milli) + "(" + during + ")");
                }
            }
        };
        timer = new Timer("开机计时器");
        // The first run is immediate with a 50 ms period, so the text refreshes about 20 times a
        // second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                startTimehandler.sendMessage(message);
            }
        }, 0, 50);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // cancel stops future runs, but Messages already queued in the Handler can still update
        // the text once more.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The binding class attaches this method to these five ids, so only they reach it.
     */
    @OnClick({R.id.rl_face_setting, R.id.rl_permission, R.id.rl_infomation_detail, R.id.rl_permission_detail, R.id.rl_simple_protocol})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_face_setting://面部识别设置
                Intent intent = new Intent(this, WiiIdentifySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_infomation_detail://信息收集说明
                String url = ApiService.URL_PERSONAL_INFOMATION_COLLECT;
                // For a non-Chinese locale, the same page is opened with "?language=en" appended.
                if (!MetroApp.getAppUtil().isChinese()) { //非中文时使用英文版
                    url = ApiService.URL_PERSONAL_INFOMATION_COLLECT + "?language=en";
                }
                BrowserUtil.gotoUrl(baseActivity, url, getResources().getString(R.string.personal_setting_privacy_3));
                break;
            case R.id.rl_permission://权限设置
                Intent intent1 = new Intent(this, PermissionActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_permission_detail://权限说明
                // The page is chosen by a fixed id query parameter. For a non-Chinese locale,
                // "&language=en" is added after it.
                String url2 = ApiService.URL_AGREEMENT_GATHER + "?id=6a49fbd9-72a2-4a43-ac99-691134ea33f4";
                if (!MetroApp.getAppUtil().isChinese()) { //非中文时使用英文版
                    url2 = ApiService.URL_AGREEMENT_GATHER + "?id=6a49fbd9-72a2-4a43-ac99-691134ea33f4&language=en";
                }
                BrowserUtil.gotoUrl(baseActivity, url2, getResources().getString(R.string.personal_setting_privacy_2));
                break;
            case R.id.rl_simple_protocol: //简明协议
                String url3 = ApiService.URL_AGREEMENT_GATHER + "?id=98a679d8-c86c-4bf4-8079-87d504318011";
                if (!MetroApp.getAppUtil().isChinese()) { //非中文时使用英文版
                    url3 = ApiService.URL_AGREEMENT_GATHER + "?id=98a679d8-c86c-4bf4-8079-87d504318011&language=en";
                }
                BrowserUtil.gotoUrl(baseActivity, url3, getResources().getString(R.string.personal_setting_privacy_4));
                break;
            default:
                MLog.empty();
                break;
        }

    }


    public void initData() {
        // Status 0 sets a silence window of 00:00 to 23:59, which mutes push all day. Status 1
        // sets 00:00 to 00:00, an empty window, so push is received. The status is saved under
        // "isnotification" in both cases.
        switchButton.setOnSwitchListener(() -> {
            if (switchButton.getCurrentStatus() == 0) {
                //全天静默，不接收推送
                JPushInterface.setSilenceTime(PersonSettingActivity.this, 0, 0, 23, 59);
            } else if (switchButton.getCurrentStatus() == 1) {
                //取消静默，接收推送
                JPushInterface.setSilenceTime(PersonSettingActivity.this, 0, 0, 0, 0);
            }
            MetroSpUtils.put("isnotification", switchButton.getCurrentStatus());
        });
        // Defaults to 1, so push is received until the user turns the switch off.
        int isnotification = MetroSpUtils.getInt("isnotification", 1);
        switchButton.setCurrentStatus(isnotification);

        // A non-empty cached "CHECK_NEW_VERSION", written by checkVersion, shows the new-version
        // mark.
        if (TextUtils.isEmpty(CacheUtil.get("CHECK_NEW_VERSION"))) {
            ivNewVersion.setVisibility(View.GONE);
        } else {
            ivNewVersion.setVisibility(View.VISIBLE);
        }

        tvNowVersion.setText(getString(R.string.upgrade_version) + ":" + VirtualNativeUtils.getVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so the restart happens once. ActivityAgent is
        // started with CLEAR_TOP, and this screen finishes.
        if (CacheBaseUtil.getBoolean("IS_CHANGE_SERVER")){
            CacheBaseUtil.put("IS_CHANGE_SERVER",false);
            Intent intent = new Intent(baseActivity, ActivityAgent.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        startTimer();
        if (MetroApp.getAppUtil().getHasNewDataVersion()) {
            mIvSettingDot.setVisibility(View.VISIBLE);
        }else {
            mIvSettingDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    /**
     * Handles the rows that onClick does not cover. It is public and takes one View, which is the
     * form a layout onClick attribute needs.
     */
    public void setOnclick(View view) {
        switch (view.getId()) {
            case R.id.select_update_data:
                startActivity(new Intent(PersonSettingActivity.this, DataManagerActivity.class));
                UMengUtils.onEvent("me_setting_data_update_click");
                break;
            case R.id.rl_information:
                Intent intent1 = new Intent(MetroApp.getAppInstance(), InformationActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_reset:
                String title = MetroApp.getAppInstance().getResources().getString(R.string.personsetting_change_phone);
                Intent intent2 = new Intent(PersonSettingActivity.this, AccountSettingActivity.class);
                intent2.putExtra("Title", title);
                // AccountSettingActivity receives the screen title and the mode string
                // "modifymobile" as extras.
                intent2.putExtra("Type", "modifymobile");
                startActivity(intent2);
                break;
            case R.id.rl_cancel:
                Intent intent3 = new Intent(PersonSettingActivity.this, DeleteAccountActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_logout:
                // Checks the live login state rather than isLogin, so logout runs only for a user
                // who is still logged in.
                if (UserLoginInfoUtil.isLogined()) {
                    MetroApp.getAppUtil().logout();
                    finish();
                }
                break;
            case R.id.change_psw:
                Intent intent4 = new Intent(PersonSettingActivity.this, ChangePswActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_upgrade: //检查更新
                checkVersion();
                break;
            case R.id.select_language: //选择语言
                Intent intent5 = new Intent(MetroApp.getAppInstance(), LanguageActivity.class);
                // onActivityResult checks only resultCode, so request code 100 is not compared
                // there.
                startActivityForResult(intent5, 100);
                break;
            case R.id.select_default_page: //选择默认页面
                Intent intent6 = new Intent(MetroApp.getAppInstance(), DefaultPageActivity.class);
                startActivity(intent6);
                break;
            case R.id.unbindId: //解除绑定
                Intent unionIntent = new Intent(PersonSettingActivity.this, UnionCityListActivity.class);
                startActivity(unionIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the version URL with an empty body. The reply decides whether to show the upgrade
     * dialog or a toast, and it updates the cached "CHECK_NEW_VERSION" that drives the new-version
     * mark.
     */
    private void checkVersion() { //检查版本更新
        String url = ApiService.URL_CHECK_VERSION;

        new NoUtils.Builder().send(url, "", new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String content) {
                super.onSucceed(what, content);
                VerCheckBean bean = JSONUtil.toBean(content, VerCheckBean.class);
                try {
                    // Dots are removed and the digits compared as integers, e.g. online "2.10.1"
                    // gives 2101 and local "2.9.9" gives 299, so 2101 > 299 counts as newer.
                    String onlineVersion = bean.getVersion().replaceAll("\\.", "");
                    String localVersionName = VirtualNativeUtils.getVersionName();
                    if (CommonUtils.toInt(onlineVersion) > CommonUtils.toInt(localVersionName.replaceAll("\\.", ""))) {
                        String ignoreVerStr = "IGNORE_UPGRADE" + bean.getVersion();
                        CacheUtil.get(ignoreVerStr);
                        // The upgrade is forced when getForce() is 1.
                        DialogUtils.showUpgrade(baseActivity, bean.getForce() == 1, bean.getDescn(),
                                bean.getVersion(), false, getString(R.string.common_cancel_button));
                        // Caches the bean as JSON so initData shows the new-version mark on later
                        // visits.
                        CacheUtil.put("CHECK_NEW_VERSION", JSONUtil.toString(bean));
                        MLog.i("gznet", "版本更新");
                    } else {
                        Toast.show(baseActivity, R.string.dialog_update_none);
                        CacheUtil.put("CHECK_NEW_VERSION", "");
                    }
                } catch (Exception e) {
                    CacheUtil.put("CHECK_NEW_VERSION", "");
                    Toast.show(baseActivity, R.string.dialog_update_none);
                    MLog.exception(e);
                }
                // Refreshes the mark from the cache just written, whichever branch ran.
                if (TextUtils.isEmpty(CacheUtil.get("CHECK_NEW_VERSION"))) {
                    ivNewVersion.setVisibility(View.GONE);
                } else {
                    ivNewVersion.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A language change is passed on to the caller with the same result code, and this screen
        // closes.
        if (resultCode == LanguageActivity.LANGUAGE_RESULT) {//修改了语言
            setResult(LanguageActivity.LANGUAGE_RESULT);
            finish();
        }
    }

    @Override
    protected int getBarViewId() {
        return R.id.ll_status_bar;
    }

    /**
     * Delivered on the main thread. Only "recreate", in any letter case, rebuilds the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLanguage(String flag) {
        if ("recreate".equalsIgnoreCase(flag)) {
            this.recreate();
        }
    }

}
