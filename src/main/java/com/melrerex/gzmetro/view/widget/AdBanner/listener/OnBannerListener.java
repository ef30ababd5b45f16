package com.melrerex.gzmetro.view.widget.AdBanner.listener;

/**
 * Click on a banner page; position is the index into the data given to the banner.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
