/*
 * Drives a QrcodeNoticeBanner from a list of NewsBean items. The constructor applies the cached
 * text and background colours, copies the news into parallel cover and title lists and starts the
 * auto-playing banner. Both update methods rebuild the covers and titles in fresh local lists and
 * push them through banner.update. newsList stays the lookup table that the click listener indexes
 * by banner position to open an item's detail URL.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.model.response.NewsResponse;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.view.widget.AdBanner.QrcodeNoticeBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeQrcodeBannerManager {

    private QrcodeNoticeBanner banner;
    private Activity activity;

    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private List<NewsBean> newsList = new ArrayList<>();

    /**
     * Defaults kept when the cached colour settings under the two APP.QRCODE_PA keys are empty or
     * absent.
     */
    private String textColor = "#323232";
    private String bkgColor = "#E6F7FF";


    public NoticeQrcodeBannerManager(Activity activity, QrcodeNoticeBanner banner, List<NewsBean> newsBeanList) {
        this.banner = banner;
        this.activity = activity;

        String fontColor = CacheUtil.get("APP.QRCODE_PA_FCOLOR");
        String bgColor = CacheUtil.get("APP.QRCODE_PA_BGCOLOR");
        if (!TextUtils.isEmpty(fontColor)) {
            textColor = fontColor;
        }
        if (!TextUtils.isEmpty(bgColor)) {
            bkgColor = bgColor;
        }
        banner.setBackgroundColor(MetroColorUtil.getColor(bkgColor));
        banner.setTextColor(textColor);

        // A null or empty list leaves newsList empty, so the banner starts with no images or
        // titles.
        if (newsBeanList != null && newsBeanList.size() > 0) {
            newsList.clear();
            newsList.addAll(newsBeanList);
        }

        // images and titles are filled in newsList order, so banner position i maps to newsList
        // item i.
        for (int i = 0; i < newsList.size(); i++) {
            images.add(newsList.get(i).getCover());
            titles.add(newsList.get(i).getTitle());
        }

        setAdBannerData();
    }

    /**
     * A null response or null data returns without touching the banner. An empty data list still
     * reaches banner.update with two empty lists. Here newsList is replaced by the response's own
     * list object rather than copied into.
     */
    public void update(NewsResponse response) {
        if (response == null || response.getData() == null) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        newsList = response.getData();
        for (int i = 0; i < response.getData().size(); i++) {
            images.add(newsList.get(i).getCover());
            titles.add(newsList.get(i).getTitle());
        }
        banner.update(images, titles);
    }

    /**
     * Unlike the response overload, a null or empty list is ignored, so the banner keeps its
     * current items.
     */
    public void update(List<NewsBean> newsBeanList) {
        if (newsBeanList != null && newsBeanList.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            newsList.clear();
            newsList.addAll(newsBeanList);
            for (int i = 0; i < newsList.size(); i++) {
                images.add(newsList.get(i).getCover());
                titles.add(newsList.get(i).getTitle());
            }
            banner.update(images, titles);
        }
    }

    /**
     * position is used directly as an index into newsList, relying on the order built by the
     * constructor and the update methods. The click event is posted first, and items with an empty
     * detail URL open nothing.
     */
    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(banner);
            if (newsList == null) {
                return;
            }
            if (!TextUtils.isEmpty(newsList.get(position).getDetailurl())) {
                BrowserUtil.checkNetAndOpen(activity, newsList.get(position).getDetailurl(), newsList.get(position).getTitle());
            }
        }
    };

    /**
     * Called once from the constructor after images and titles are filled. start() ends the chain,
     * so every setting above is applied before playback begins.
     */
    private void setAdBannerData() {
        banner.setImages(images)
                .setDelayTime(10000)
                .setBannerStyle(5)
                .setBannerTitles(titles)
                .setImageLoader(new AdBannerLoader())
                .setOnBannerListener(onBannerListener)
                .isAutoPlay(true)
                .start();
    }
}
