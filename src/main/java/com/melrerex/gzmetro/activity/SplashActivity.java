/*
 * Shows the launch screen and moves to the main screen once both the countdown has ended and the
 * permission request has completed, whichever finishes last. onCreate starts the permission
 * request and a time sync, then fixes the app language and default boot page before building the
 * screen. initView must run before initData and initListener because both use the views it finds.
 * initData shows a cached ad image or the default image, and also fetches fresh ad settings that
 * are only stored in preferences for a later launch. The canEnter and hasPermission flags let
 * either the countdown callback or the permission callback call enterHome, and the skip button
 * enters directly.
 */
package com.melrerex.gzmetro.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.model.bean.SplashBean;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionHelper;
import com.melrerex.gzmetro.util.permission.PermissionInterface;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;

public class SplashActivity extends ActivityController implements PermissionInterface{
    /**
     * 启动页图片是否更换的标志
     */
    public static final String SP_SPLASH_CHANGE = "SplashIsChange";
    /**
     * Preference key holding "zh" or "en"; StationActivity.getLanguage reads the same key.
     */
    public static final String LANGUAGE = "Language";

    /**
     * Holds the raw server response; a new response equal to it is ignored in onSucceed.
     */
    public static final String SP_SPLASH_CACHE = "SplashResultJson";

    /**
     * 广告页链接
     */
    public static final String SP_SPLASH_JUMP_URL = "SplashJumpUrl";

    /**
     * 广告页图片链接
     */
    public static final String SP_SPLASH_IMAGE_URL = "SplashImageUrl";

    /**
     * 广告页停留时间
     */
    public static final String SP_SPLASH_SECONDNUM = "SplashSecondNum";

    /**
     * The "metro_preference" file, opened in onCreate before initData reads the ad keys from it.
     */
    private SharedPreferences sp;

    private ImageView splashImageView;

    private LinearLayout skipButton;

    private CountdownView timeCountDownView;

    /**
     * Set in onCreate to a "SplashFile" directory under the app's internal files; initData looks
     * for an image named "splash" inside it.
     */
    private String splashImageFile = "";

    private String splashCacheJson;

    /**
     * Set by either permission callback; enterHome runs from there only if the countdown has
     * already ended.
     */
    private boolean hasPermission = false;//获取权限

    /**
     * Set when the countdown ends; enterHome runs from there only if the permission callback has
     * already arrived.
     */
    private boolean canEnter = false;//可以跳过引导页

    private PermissionHelper mPermissionHelper;//权限

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("=========","启动页==");
        mPermissionHelper = new PermissionHelper(this, this);
        // The result arrives later through requestPermissionsSuccess or requestPermissionsFail,
        // not before this method returns.
        mPermissionHelper.requestPermissions();//请求权限
        MetroApp.getAppUtil().create();
        // 去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        // The title and fullscreen window settings come before setContentView, because
        // requestWindowFeature fails once content has been set.
        setContentView(R.layout.activity_splash);
        SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true); // 需要与服务器同步状态
        new InitTrueTimeAsyncTask().execute();
        splashImageFile = getFilesDir().getAbsolutePath()+ File.separator+"SplashFile";
        File dir=new File(splashImageFile);
        if (!dir.exists()){
            dir.mkdirs();
        }
        sp = getSharedPreferences("metro_preference", Context.MODE_PRIVATE);
        // Null on first launch, which takes the branch that derives the language from the system
        // locale.
        String language = sp.getString(LANGUAGE, null);

        // For example, a system language of "zh" stores "zh", while "fr" stores "en". Later
        // launches skip detection and reuse the stored value.
        if (TextUtils.isEmpty(language)) {
            String localal= Locale.getDefault().getLanguage();
            SharedPreferences.Editor editor=sp.edit();
            if (localal.toLowerCase().contains("zh")) {
                editor.putString(LANGUAGE, "zh");
                MetroApp.languageCode = "zh";
                changeLanguageConfig("zh");
            }else{
                editor.putString(LANGUAGE, "en");
                MetroApp.languageCode = "en";
                changeLanguageConfig("en");
            }
            editor.commit();
        }else{
            changeLanguageConfig(language);
            MetroApp.languageCode = language;
        }

        // English always starts on "functionPage". Chinese starts on "qrcodePage" unless a
        // non-empty DEFAULT_BOOT_PAGE is stored.
        if("en".equals(MetroApp.languageCode)){
            MetroApp.DEFAULT_BOOT_PAGE = "functionPage";
        } else {
            MetroApp.DEFAULT_BOOT_PAGE = "qrcodePage";
            String temp = SpUtil.getString(MetroApp.getAppInstance(), "DEFAULT_BOOT_PAGE", "");
            if (!TextUtils.isEmpty(temp)) {
                MetroApp.DEFAULT_BOOT_PAGE = temp;
            }
        }
        initView();
        initData();
        initListener();
        // 清除系统消息数量
        SpUtil.putInt(MetroApp.getAppInstance(), "SYSTEMNOREAD", 0);
    }

    /**
     * Any value other than "zh" (case-insensitive) selects English. updateConfiguration changes
     * the app's resources, so strings loaded afterwards use the new locale.
     */
    private void changeLanguageConfig(String language){
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        if("zh".equalsIgnoreCase(language)){
            config.locale = Locale.SIMPLIFIED_CHINESE; //简体中文
        }else{
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm);
    }

    private void initView(){
        splashImageView = findViewById(R.id.img_splash);
        skipButton = findViewById(R.id.btn_skip_ad);
        timeCountDownView = findViewById(R.id.timer_countdown);
    }

    private void initData(){
        Log.d("===========","initData");
        final String jumpUrl = sp.getString(SP_SPLASH_JUMP_URL, null);
        // The ad image appears only when a jump URL is stored and the image file exists; otherwise
        // the default image shows for 500 ms with no skip button.
        if(!TextUtils.isEmpty(jumpUrl)){
            String filePath = splashImageFile + File.separator + "splash";
            File file = new File(filePath);
            if(file.exists()){
                // Defaults to 2 seconds when unset. A negative value becomes 2000 ms, and
                // otherwise seconds are multiplied by 1000, so 5 gives 5000 ms and 0 gives 0 ms.
                final int second = sp.getInt(SP_SPLASH_SECONDNUM, 2);
                int time = second < 0 ? 2000:second*1000;
                // Skipping Glide's disk cache makes each launch decode the file as it is on disk
                // now. A load error falls back to the default drawable.
                Glide.with(this)
                        .load(file)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.splash_screen)
                        .into(splashImageView);
                skipButton.setVisibility(View.VISIBLE);
                timeCountDownView.start(time);
                // Opening the browser does not stop the countdown, so onEnd can still run and
                // leave the splash screen.
                splashImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(jumpUrl)) {
                            Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                            intent.putExtra("title","");
                            intent.putExtra("URL",jumpUrl);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
            }else{
                skipButton.setVisibility(View.INVISIBLE);
                Glide.with(this)
                    .load(R.drawable.splash_screen)
                    .into(splashImageView);
                timeCountDownView.start(500);
            }
        }else {
            skipButton.setVisibility(View.INVISIBLE);
            Glide.with(this)
                .load(R.drawable.splash_screen)
                .into(splashImageView);
            timeCountDownView.start(500);
        }

        // Read before the request so onSucceed can compare the new response with what was cached.
        splashCacheJson = sp.getString(SP_SPLASH_CACHE,null);
        String url="https://api.transit.example/api/fun/guide";
        Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);
        NetparamsHelper helper = MetroApp.getAppUtil().getNetParamsHelper();
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // The only raw parameter is the timestamp. encodeServerReq turns it into name-value pairs,
        // which are added as form fields.
        params.add(Pair.create("timestamp", helper.getTimestamp() + ""));
        List<NameValuePair> result = helper.encodeServerReq(params);
        //NameValuePair加入请求参数
        for (NameValuePair nameValuePair : result) {
            request.add(nameValuePair.getName(), nameValuePair.getValue());
        }
        // The response only updates preferences; what this launch shows was already decided above,
        // so new settings take effect on the next launch.
        CallServer.getInstance().request(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> reponse) {
                String resultJson=reponse.get();
                // An empty response or one identical to the cached JSON leaves every stored value
                // untouched.
                if (!TextUtils.isEmpty(resultJson)&&!resultJson.equals(splashCacheJson)){
                    SharedPreferences.Editor editor = sp.edit();
                    try{
                        SplashBean splashBean= GsonUtil.get().fromJson(resultJson,SplashBean.class);
                        if (splashBean!=null){
                            SplashBean.DataEntity data=splashBean.getData();
                            if (data!=null){
                                String url=data.getPicturl();//图片地址
                                editor.putString(SP_SPLASH_CACHE,resultJson);
                                editor.putString(SP_SPLASH_JUMP_URL, data.getUrl());
                                editor.putInt(SP_SPLASH_SECONDNUM, data.getSecondnum());
                                // The change flag is true only when a non-empty picture URL came
                                // back; the URL itself is stored either way.
                                if(TextUtils.isEmpty(url)){
                                    editor.putBoolean(SP_SPLASH_CHANGE,false);
                                }else {
                                    editor.putBoolean(SP_SPLASH_CHANGE,true);
                                }
                                editor.putString(SP_SPLASH_IMAGE_URL, url);
                                editor.commit();
                            }else {
                                // A response without data clears the jump URL, so the next launch
                                // shows the default image; the cached JSON is not updated.
                                editor.putString(SP_SPLASH_JUMP_URL, "");
                                editor.commit();
                            }
                        }
                    }catch (Exception e){
                        LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> reponse) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void initListener(){
        timeCountDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                canEnter = true;
                if (hasPermission) {
                    // If permissions are still pending, entry waits for requestPermissionsSuccess
                    // or requestPermissionsFail to call enterHome.
                    enterHome();
                }
            }
        });

        // Skipping enters immediately without checking hasPermission.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳过按钮
                timeCountDownView.stop();
                enterHome();
            }
        });
    }

    /**
     * finish removes the splash screen from the back stack, so Back from the main screen does not
     * return here.
     */
    private void enterHome() {
        Intent intent = new Intent(SplashActivity.this, UIMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        //请求权限回调
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            // Results the helper does not handle go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //权限数组
    @Override
    public String[] getPermissions() {
        // These seven permissions are requested together by the helper at startup.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE,Manifest.permission.CAMERA};
    }

    //获取权限成功
    @Override
    public void requestPermissionsSuccess() {
        hasPermission = true;
        if (canEnter) {
            enterHome();
        }
    }

    //获取权限失败
    @Override
    public void requestPermissionsFail() {
        // Denial also sets the flag, so refusing permissions does not stop the app from entering
        // the main screen.
        hasPermission = true;
        if (canEnter) {
            enterHome();
        }
    }

    //权限请求码
    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }
}
