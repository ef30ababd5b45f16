/*
 * Shows the home top advert carousel in an AdBanner and keeps its list fresh. The constructor
 * fills adModels from the cached JSON under URL_HOME_AD + "top", so the banner can appear before
 * any request. getAdNew then fetches the same list, rewrites that cache and redraws. onResume and
 * onPause set the resumed flag and start or stop getAdRunnable on adHandler, which refetches at
 * most every five minutes, and onFinish queues the next check. adModels is the one list that both
 * the banner and the click handler index into.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.json.JSONObject;

public class AdBannerManager {
    private AdBanner adBanner;
    private Activity activity;
    private Handler adHandler = new Handler();
    private boolean resumed = false;
    /**
     * Cleared and refilled in place on each load, so the click listener always reads the list
     * loaded last.
     */
    private ArrayList<AdModel> adModels = new ArrayList<>();

    public AdBannerManager(Activity activity, AdBanner mAdBanner) {
        this.adBanner = mAdBanner;
        this.activity = activity;
        getHomeAdd();
    }

    /**
     * Fetches at once, outside the five-minute throttle, and leaves lastGetAdTime unchanged.
     */
    void updateData() {
        getAdNew();
    }

    private void getHomeAdd() {
        String addInfo = CacheUtil.get(ApiService.URL_HOME_AD + "top");
        // An empty or missing cache hides the banner until a request succeeds.
        if (!TextUtils.isEmpty(addInfo)) {
            adModels.clear();
            adModels.addAll(JSONUtil.toArrayList(addInfo, AdModel.class));
            setAdBannerData();
        } else {
            //获取不到本地模块数据
            adBanner.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        syncAdData("post");
    }

    public void onPause() {
        syncAdData("remove");
    }

    //获取广告信息(新的接口)
    private void getAdNew() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("device_type", "android");
        map.put("scope", "top");
        map.put("timestamp", System.currentTimeMillis() + "");
        new NoUtils.Builder().send(ApiService.URL_HOME_AD, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                adModels.clear();
                adModels.addAll(JSONUtil.toArrayList(response, AdModel.class));
                // The response is cached only after it has been parsed into adModels, so the next
                // construction starts from the last successful list.
                CacheUtil.put(ApiService.URL_HOME_AD + "top", response);
                setAdBannerData();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // The next check is queued five minutes (300000 ms) after this request finishes,
                // replacing any check already queued, and only while resumed.
                adHandler.removeCallbacks(getAdRunnable);
                if (resumed) {
                    adHandler.postDelayed(getAdRunnable, 5 * 60 * 1000);
                }
            }
        });
    }

    /**
     * Zero lets the first run always fetch, because any current time is more than five minutes
     * past the epoch.
     */
    private long lastGetAdTime = 0;
    private final Runnable getAdRunnable = new Runnable() {
        @Override
        public void run() {
            //最多每五分钟请求一次，未到时间则延迟到期再执行
            long currentTime = System.currentTimeMillis();
            // Refetches only when more than 300000 ms have passed since the last fetch made here.
            // Otherwise it requeues itself for the remainder: 120000 ms after the last fetch it
            // waits 300000 - 120000 = 180000 ms.
            if ((currentTime - lastGetAdTime) > (1000 * 60 * 5)) {
                lastGetAdTime = currentTime;
                getAdNew();
            } else {
                adHandler.postDelayed(getAdRunnable, 5 * 60 * 1000 - (System.currentTimeMillis() - lastGetAdTime));
                MLog.i("/getadvertise", "线程的延迟");
            }
        }
    };

    private void syncAdData(String action) {
        if (CommonUtils.equals(action, "post")) {
            MLog.i("/getadvertise", "开启线程");
            resumed = true;
            // post runs the check on the next turn of the main loop, so resuming fetches at once
            // unless the last fetch was under five minutes ago.
            adHandler.post(getAdRunnable);
        } else if (CommonUtils.equals(action, "remove")) {
            MLog.i("/getadvertise", "移除线程");
            resumed = false;
            // Removing the callback drops a queued check. A request already sent can still finish,
            // but onFinish then queues nothing because resumed is false.
            adHandler.removeCallbacks(getAdRunnable);
        }
    }

    private void setAdBannerData() {
        // An empty list leaves the banner's visibility as it is, so a banner already showing keeps
        // its old slides when a response parses to nothing.
        if (adModels != null && adModels.size() > 0) {
            // The full setup runs only while the banner is not yet on; later loads pass the new
            // list through update.
            if (adBanner.isOn()) {
                adBanner.update(adModels);
            } else {
                adBanner.setData(adModels)
                        .setImageLoader(new AdBannerLoader())
                        .setOnBannerListener(onBannerListener)
                        .isAutoPlay(true)
                        .start();
            }
            adBanner.setVisibility(View.VISIBLE);
        }
    }


    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(adBanner);
            // A position past the end of the current list is ignored.
            if (adModels.size() <= position) {
                return;
            }
            // Only entries with isjump 1 and a non-empty URL are logged and opened. The logged url
            // is cut at the index MetroPower returns for "?", or kept whole when that index is -1.
            if (adModels.get(position).getIsjump() == 1 && !TextUtils.isEmpty(adModels.get(position).getUrl())) {
                Map<String, String> map = new HashMap<>();
                map.put("title", adModels.get(position).getTitle());
                String url = adModels.get(position).getUrl();
                int index = MetroPower.lastIndexOf(url, "?");
                //截取参数
                if (index != -1) {
                    map.put("url", url.substring(0, index));
                } else map.put("url", url);
                UMengUtils.onEvent("nqrcode_advertisement", map);
                // A jump type other than webview or browser opens nothing after the event is
                // logged.
                if (CommonUtils.equals("webview", adModels.get(position).getJumpType())) {
                    BrowserUtil.checkNetAndOpen(activity, adModels.get(position).getUrl(), adModels.get(position).getTitle());
                } else if (CommonUtils.equals("browser", adModels.get(position).getJumpType())) {
                    BrowserUtil.openBySysBrowser(activity, adModels.get(position).getUrl());
                }
            }
        }
    };
}
