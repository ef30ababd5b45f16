/*
 * Base for pages shown in a pager: the constructor keeps the activity and builds the root layout
 * through initView, while initData and the three lifecycle hooks only call MLog.empty(), so a
 * subclass overrides just what it needs.
 */
package com.melrerex.gzmetro.fragment.pageview.basepage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.MLog;

public abstract class BasePager {

    public static final String TAG = BasePager.class.getSimpleName();

    public Activity mActivity;

    public LinearLayout mRootView;

    public BasePager(Activity activity) {
        mActivity = activity;

        // initView runs inside this constructor, so an override executes before any subclass field
        // initializers and can rely only on mActivity.
        mRootView = initView();
    }

    //初始化布局
    public LinearLayout initView() {
        LinearLayout root = (LinearLayout) View.inflate(mActivity, R.layout.main_ui_base_pager, null);

        return root;
    }

    //初始化数据
    public void initData() {
        MLog.empty();
    }

    public void onResume() {
        MLog.empty();
    }

    public void onPause() {
        MLog.empty();
    }

    public void onDestroy() {
        MLog.empty();
    }
}
