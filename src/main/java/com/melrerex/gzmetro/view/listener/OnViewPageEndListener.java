/*
 * Callback interface with a single no-argument method, onPageScrollEnd.
 */
package com.melrerex.gzmetro.view.listener;

public interface OnViewPageEndListener
{
    /**
     * 当页面到底，或首位的时ViewPager控件监听事件
     */
    public void onPageScrollEnd();
}
