/*
 * Hosts the service hall screen. onCreate inflates the layout, adds the root view of a
 * FunctionPage4 to flMain, and the resume and pause callbacks are forwarded to that page. Menu
 * items are routed through ModuleUrl.goModuleUrl. A login screen can be opened with optional title
 * and URL extras, and a static helper shows the no-network dialog.
 */
package com.melrerex.gzmetro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.fragment.pageview.FunctionPage4;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.umeng.analytics.MobclickAgent;

public class FunctionActivity extends BarBaseActivity {

    @BindView(R.id.fl_main)
    FrameLayout flMain;

    private FunctionPage4 functionPage;
    private CustomPopWindow listPopWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        functionPage = new FunctionPage4(this);
        // flMain must already be bound when this line runs, or addView is called on a null field.
        flMain.addView(functionPage.mRootView);
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "服务大厅";
    }

    /**
     * Passes the bean's module URL, login flag, app type, name, id and picture URL unchanged to
     * ModuleUrl, using the baseActivity inherited from BarBaseActivity.
     */
    public void handleMenuClick(HomeMoreMenuBean.DataBean.FunAppcationBean functionBean) {
        //跳转到模块
        ModuleUrl.goModuleUrl(baseActivity, functionBean.getModuleurl(), functionBean.isNeedlogin(), functionBean.getApptype(), functionBean.getName(), functionBean.getApplicationid(), functionBean.getPicurl());
    }

    private void onClickEvert(Context context, int position) {
        // The event id carries the position as a suffix, so position 3 gives
        // "app_homepage_click3".
        MobclickAgent.onEvent(context, "app_homepage_click" + position);
    }


    /**
     * 无网提示
     */

    public static void noNetWordDialog(Context context) {
        DialogUtils.showTipsDialog(context, "", "当前网络不可用,请检查网络!", null, null, false);
    }


    /**
     * 登录
     */
    private void loginAndGoH5(String mmodeUrl, String mtitle, int apptype) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The three extras are added only when both title and URL are non-empty; otherwise
        // LoginActivity starts with none of them.
        if (!TextUtils.isEmpty(mtitle) && !TextUtils.isEmpty(mmodeUrl)) {
            intent.putExtra("title", mtitle);
            intent.putExtra("URL", mmodeUrl);
            intent.putExtra("apptype", apptype);
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (functionPage != null) {
            functionPage.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (functionPage != null) {
            functionPage.onPause();
            // The toast is cancelled only when a page exists; onDestroy cancels it in every case.
            Toast.cancleToast();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
        functionPage = null;
    }
}
