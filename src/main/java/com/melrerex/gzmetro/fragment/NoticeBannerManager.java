/*
 * Drives a NoticeBanner carousel of news items, fed either by a NewsResponse or by a plain list of
 * NewsBean through matching constructor and update pairs. Covers and titles go into parallel lists
 * that are passed to the banner, and images are loaded with AdBannerLoader. A tap logs the click
 * and then opens the item's detail URL. newsList keeps the items in banner order, so a tap
 * position maps back to its item.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.model.response.NewsResponse;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.view.widget.AdBanner.NoticeBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeBannerManager {
    private NoticeBanner banner;
    private Activity activity;

    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private List<NewsBean> newsList = new ArrayList<>();

    public NoticeBannerManager(Activity activity, NoticeBanner mBanner, NewsResponse newsResponse) {
        this.banner = mBanner;
        this.activity = activity;

        // A null response or null data starts the banner with no items.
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


    public NoticeBannerManager(Activity activity, NoticeBanner mBanner, List<NewsBean> newsBeanList) {
        this.banner = mBanner;
        this.activity = activity;
        // The items are copied into this manager's own newsList, so later changes to the caller's
        // list do not reach it. Null or empty input leaves newsList empty, and the banner starts
        // with no slides.
        if (null != newsBeanList && newsBeanList.size() > 0) {
            newsList.clear();
            newsList.addAll(newsBeanList);
        }
        for (int i = 0; i < newsList.size(); i++) {
            images.add(newsList.get(i).getCover());
            titles.add(newsList.get(i).getTitle());
        }
        setAdBannerData();
    }


    public void update(NewsResponse newsResponse) {
        if (null != newsResponse && null != newsResponse.getData()) {
            //初始化滚动图片
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            // Unlike the list update, an empty data list is accepted here and replaces the current
            // items.
            newsList = newsResponse.getData();
            for (int i = 0; i < newsResponse.getData().size(); i++) {
                images.add(newsList.get(i).getCover());
                titles.add(newsList.get(i).getTitle());
            }
            //设置图片广告轮播
            banner.update(images, titles);
        }
    }

    public void update(List<NewsBean> newsBeanList) {
        // A null or empty list keeps the current items and slides.
        if (null != newsBeanList && newsBeanList.size() > 0) {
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


    private void setAdBannerData() {
        banner.setImages(images)
                .setDelayTime(5000)
                .setBannerStyle(5)
                .setBannerTitles(titles)
                .setImageLoader(new AdBannerLoader())
                .setOnBannerListener(onBannerListener)
                .isAutoPlay(true)
                .start();
    }

    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(banner);
            // position indexes newsList as filled by the last constructor or update call.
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
