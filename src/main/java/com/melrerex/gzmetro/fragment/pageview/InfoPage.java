/*
 * Makes a HomePageView the sole content of a BasePager page and forwards resume and pause to it.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.view.HomePageView;

public class InfoPage extends BasePager {

    private final HomePageView homePageView ;

    public InfoPage(Activity activity) {
        super(activity);
        // Clears whatever the base constructor put in the root, so the home view is its only
        // child.
        mRootView.removeAllViews();
        homePageView = new HomePageView(mActivity);
        mRootView.addView(homePageView,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Left empty, so destroying the page sends no callback to the home view.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        homePageView.onResume();
    }

    @Override
    public void onPause() {
       homePageView.onPause();
    }
}
