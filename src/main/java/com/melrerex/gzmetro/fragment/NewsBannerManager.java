/*
 * Drives a youth Banner carousel of news items. A news response is split into parallel cover and
 * title lists, the banner is started with them, and a tap logs the click and then opens the tapped
 * item's detail URL in the app's browser. newsList keeps the items in the same order, so a banner
 * position maps to the item shown.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.model.response.NewsResponse;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.GlideImageLoader;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class NewsBannerManager {
    private Banner banner;
    private Activity activity;

    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private List<NewsBean> newsList = new ArrayList<>();

    public NewsBannerManager(Activity activity, Banner mBanner, NewsResponse newsResponse) {
        this.banner = mBanner;
        this.activity = activity;

        // A null response or null data starts the banner with empty lists.
        if (null != newsResponse && null != newsResponse.getData()) {
            //初始化滚动图片
            newsList = newsResponse.getData();
            for (int i = 0; i < newsResponse.getData().size(); i++) {
                images.add(newsList.get(i).getCover());
                titles.add(newsList.get(i).getTitle());
            }
        }
        setAdBannerData();
    }

    public void update(NewsResponse newsResponse) {
        if (null != newsResponse && null != newsResponse.getData()) {
            //初始化滚动图片
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            newsList = newsResponse.getData();
            for (int i = 0; i < newsResponse.getData().size(); i++) {
                images.add(newsList.get(i).getCover());
                titles.add(newsList.get(i).getTitle());
            }

            //设置图片广告轮播
            banner.update(images, titles);
        }
    }

    private void setAdBannerData() {
        banner.setImages(images)
                .setDelayTime(5000)
                .setBannerStyle(5)
                .setBannerTitles(titles)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(onBannerListener)
                .isAutoPlay(true)
                .start();
    }

    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(banner);
            // position indexes newsList, which holds the items from the last constructor or update
            // call.
            if (newsList == null) {
                return;
            }
            //活动资讯的点击事件
            if (!TextUtils.isEmpty(newsList.get(position).getDetailurl())) {
                BrowserUtil.checkNetAndOpen(activity, newsList.get(position).getDetailurl(), newsList.get(position).getTitle());
            }
        }
    };
}
