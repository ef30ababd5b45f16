/*
 * Stand-in for banner 1.x OnBannerListener (com.youth.banner 1.x, not served).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
