/*
 * Splash entry screen that decides how the app starts. A user who has not agreed to the privacy
 * terms is sent to AgreementActivity and this screen closes at once. Otherwise it goes fullscreen,
 * fixes the app language and the default boot page, then shows either a cached remote splash image
 * with a countdown and optional click-through, or the bundled splash for 500 ms. The countdown's
 * onFinish and the skip button both go through setDelayedEnter, which keeps the splash up at least
 * 1500 ms after startTime. enterHome then either blocks a rooted device with an exit dialog or
 * opens the care-mode or regular main screen and finishes.
 */
package com.melrerex.gzmetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.module.Care.activity.CareMainActivity;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.CutDownUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.Locale;

import net.quaviro.secluded.MetroPower;

public class ActivityAgent extends BaseActivity implements CutDownUtils.onFinishListener {

    public static final String SP_SPLASH_CACHE = "SplashResultJson";
    public static final String SP_SPLASH_IMAGE_URL = "SplashImageUrl";
    public static final String SP_SPLASH_JUMP_URL = "SplashJumpUrl";
    public static final String SP_SPLASH_SECONDNUM = "SplashSecondNum";
    /**
     * Appended to a splash image URL to build a CacheUtil key; only the value "true" under that
     * key lets initData show the remote image.
     */
    public static final String IS_READY = "_ready";

    private Activity mActivity;
    /**
     * Taken when the instance is constructed, so the 1500 ms minimum in setDelayedEnter counts
     * from activity creation, not from layout or image load.
     */
    private long startTime = System.currentTimeMillis();

    private static final int ENTER_HOME = 2;
    /**
     * Stays false when Define.IS_MOCK is set; isEmu is only ever assigned false here.
     */
    private boolean isRoot = false;
    private boolean isEmu = false;

    private ImageView splashImageView;
    private LinearLayout skipButton;
    private TextView tvTimeCount;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * ENTER_HOME runs enterHome on that thread; other message codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ENTER_HOME:
                    enterHome();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        MLog.i("lsw_test", "xieyi:" + MetroApp.hasAgreePrivacy());
        // This branch returns before any layout or view lookup, so none of the view fields are set
        // and no timer is started.
        if (!MetroApp.hasAgreePrivacy()) {
            Intent intent = new Intent(mActivity, AgreementActivity.class);
            intent.putExtra("flag", "enter");
            this.startActivity(intent);
            finish();
            return;
        }
        //全屏设置
        {
            // requestWindowFeature has to run before setContentView, or Android throws; that is
            // why this block comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Cutout mode only exists from API 28; short-edges lets the fullscreen splash draw
            // into a notch area.
            if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        }
        setContentView(R.layout.activity_splash);

        create();
        // The click listener and enterHome read isRoot when they run, not when they are
        // registered, so assigning it after create() still reaches them.
        isRoot = Define.IS_MOCK ? false : MetroPower.isRoot();
        isEmu = false;

    }

    public void create() {
        SpUtil.put("isNeedSyncStatus", true);
        // Started and not awaited; the splash flow does not depend on its result.
        new InitTrueTimeAsyncTask().execute();

        String appLanguageCode = MetroApp.getAppUtil().getLanguageCode();
        // Without a saved choice, the device language decides: for example "zh" from a zh-CN
        // locale stores "zh", while "fr" stores "en". Either way the choice is saved, so later
        // launches take the else branch.
        if (TextUtils.isEmpty(appLanguageCode)) {
            String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            if (language.contains("zh")) {
                MetroApp.getAppUtil().setLanguageCode("zh");
                changeLanguageConfig("zh");
            } else {
                MetroApp.getAppUtil().setLanguageCode("en");
                changeLanguageConfig("en");
            }
        } else {
            changeLanguageConfig(appLanguageCode);
        }

        //非中文环境默认功能页；中文环境默认乘车码页，可由配置覆盖
        if (!MetroApp.getAppUtil().isChinese()) {
            MetroApp.DEFAULT_BOOT_PAGE = "functionPage";
        } else {
            MetroApp.DEFAULT_BOOT_PAGE = "qrcodePage";
            String configBootPage = SpUtil.getString("DEFAULT_BOOT_PAGE", "");
            if (!TextUtils.isEmpty(configBootPage)) {
                MetroApp.DEFAULT_BOOT_PAGE = configBootPage;
            }
        }

        initView();
        initData();
        initListener();
    }

    private void changeLanguageConfig(String languageData) {
        MLog.i("lswlanguage", "更改语言配置:" + languageData);
        // Changes the live Configuration object in place and pushes it back. Any code other than
        // "zh" (case-insensitive) becomes English.
        Configuration newConfig = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if ("zh".equalsIgnoreCase(languageData)) {
            newConfig.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            newConfig.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(newConfig, dm);
    }

    private void initView() {
        splashImageView = (ImageView) findViewById(R.id.img_splash);
        skipButton = (LinearLayout) findViewById(R.id.btn_skip_ad);
        tvTimeCount = (TextView) findViewById(R.id.tv_time_count);
    }

    private void initData() {
        String imageUrl = MetroSpUtils.getString(SP_SPLASH_IMAGE_URL, null);
        final String jumpUrl = MetroSpUtils.getString(SP_SPLASH_JUMP_URL, null);
        if (!TextUtils.isEmpty(imageUrl)) {
            // A URL whose image is not yet marked ready gives the same 500 ms splash as having no
            // URL, but leaves the skip button's visibility unchanged.
            if (CommonUtils.equals(CacheUtil.get(imageUrl + IS_READY), "true")) {
                // Stored seconds become milliseconds: a missing value gives the default 2, so 2000
                // ms; 3 gives 3000 ms; any negative value also gives 2000 ms.
                int second = MetroSpUtils.getInt(SP_SPLASH_SECONDNUM, 2);
                if (second < 0) {
                    second = 2000;
                } else {
                    second = second * 1000;
                }
                // The countdown starts right away and does not wait for the image to arrive.
                load(splashImageView, imageUrl);
                skipButton.setVisibility(View.VISIBLE);
                CutDownUtils.startTimer(tvTimeCount, second, this);
                splashImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a rooted device, tapping the image shows the exit dialog instead of
                        // opening the jump link.
                        if(isRoot){
                            new DialogUtils.Builder(ActivityAgent.this)
                                    .setContent(getString(R.string.dialog_root_tips))
                                    .setTitle("")
                                    .setOutsideCancel(false)
                                    .setOkClickListener(view -> {
                                        finish();
                                        isExit = true;
                                        MetroApp.getAppUtil().absolutelyExit();
                                    })
                                    .create();
                        }else{
                            // With no jump URL the tap does nothing and the countdown keeps
                            // running.
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                // The timer is stopped first so its onFinish cannot also launch
                                // the main screen after the browser opens.
                                CutDownUtils.stopTimer();
                                new BrowserUtil.Builder(mActivity, jumpUrl).setNextDo("main").setIntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP).go();
                                finish();
                            }
                        }
                    }
                });
            } else {
                CutDownUtils.startTimer(tvTimeCount, 500, this);
            }
        } else {
            // No image URL configured: the bundled splash shows with the skip button hidden.
            skipButton.setVisibility(View.INVISIBLE);
            Glide.with(mActivity).load(R.drawable.splash_screen).into(splashImageView);
            CutDownUtils.startTimer(tvTimeCount, 500, this);
        }
    }

    private void load(ImageView imageView, String url) {
        MLog.i("glideimage", "url:" + url);
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        final int width = manager.getDefaultDisplay().getWidth();
        final int height = manager.getDefaultDisplay().getHeight();
        // Glide's single-size override makes the decoded target width by width, using the screen
        // width in pixels.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.splash_screen)
                .priority(Priority.HIGH)
                .override(width)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide
                .with(MetroApp.getAppInstance())
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        int dh = resource.getIntrinsicHeight();
                        int dw = resource.getIntrinsicWidth();
                        MLog.i("glideimage", "DH:" + dh + ",DW:" + dw);
                        MLog.i("glideimage", "WH:" + height + ",WW:" + width);
                        // Ratios are compared as integers scaled by 1000. For example, a 1080x2400
                        // image gives 2222 and a 1080x1920 screen gives 1777; 2222 > 1777, so
                        // CENTER_CROP fills the screen. A shorter image gets FIT_CENTER.
                        if (dh * 1000 / dw > height * 1000 / width) {//先乘以1000，放大后，再除
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        imageView.setImageDrawable(resource);
                        imageView.setVisibility(View.VISIBLE);
                        // preload() has no view target, so the drawable is set on the view here.
                        // Returning false lets Glide finish the request normally.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the view keeps its current content; the running countdown
                        // still ends the splash.
                        return false;
                    }
                })
                .apply(options)
                .preload();
    }

    private void initListener() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳过任意进入主页
                CutDownUtils.stopTimer();
                // Skipping still goes through setDelayedEnter, so even an early tap respects the
                // 1500 ms minimum.
                setDelayedEnter();
            }
        });
    }

    private void setDelayedEnter() {
        // For example, 400 ms after creation the enter is posted 1100 ms later; after more than
        // 1500 ms it happens at once.
        long costTime = System.currentTimeMillis() - startTime;
        MLog.i("enterHome", "耗时" + costTime);
        if (costTime > 1500) {
            enterHome();
        } else {
            // Clearing any pending ENTER_HOME first means repeated calls leave at most one queued
            // message.
            handler.removeMessages(ENTER_HOME);
            handler.sendEmptyMessageDelayed(ENTER_HOME, 1500 - costTime);
        }
    }

    @Override
    public void onBackPressed() {
        CutDownUtils.stopTimer();
        // A null token removes every pending message, so a delayed ENTER_HOME cannot open the main
        // screen after the user has backed out.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    /**
     * 进入首页
     */
    private void enterHome() {
        // Returns without finishing; the splash stays until the user confirms, and then the app
        // exits.
        if (isRoot) {
            new DialogUtils.Builder(ActivityAgent.this)
                    .setContent(getString(R.string.dialog_root_tips))
                    .setTitle("")
                    .setOutsideCancel(false)
                    .setOkClickListener(view -> {
                        finish();
                        isExit = true;
                        MetroApp.getAppUtil().absolutelyExit();
                    })
                    .create();
            return;
        }
        // Care mode calls initSDK before opening CareMainActivity; the regular path does not call
        // it here.
        if (CareSettingUtils.isCareMode()) {
            //直接进入关怀模式主页
            MetroApp.getAppUtil().initSDK();
            Intent intent = new Intent(mActivity, CareMainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, UIMainActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    @Override
    public void onFinish() {
        // Countdown end takes the same path as the skip button.
        setDelayedEnter();
    }
}
