/*
 * Builds the left sliding-drawer menu: it inflates the menu layout, fills in the app and data
 * version labels, and routes every row through one shared click listener that opens an activity or
 * browser page based on the clicked view's id. The host activity is captured in onCreate before
 * onCreateView uses it for inflation, so that order is required. The fragment registers on the
 * default EventBus in onCreate and unregisters in onDestroy. While registered, a "recreate" String
 * event re-applies the localized labels and the language-dependent row visibility to the views
 * found in initView.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.AboutActivity;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.ContactActivity;
import com.melrerex.gzmetro.activity.DataUpdateActivity;
import com.melrerex.gzmetro.activity.HomePageSetingActivity;
import com.melrerex.gzmetro.activity.IdentifyStationActivity;
import com.melrerex.gzmetro.activity.LanguageActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.service.NativeFunctionService;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SlidingLeftMenuFragment extends Fragment {

    /**
     * Root of the inflated menu layout, kept as a field and returned from onCreateView.
     */
    private View view;

    /**
     * Host activity set in onCreate, used as the context for inflation, preferences, the
     * no-network dialog and the browser launches that need an activity.
     */
    public Activity mActivity;

    /**
     * Rows whose visibility is chosen by the current language code in both initView and
     * changeLanguage.
     */
    private LinearLayout homePageSet;
    private LinearLayout newsPage;
    private TextView appVersion;
    private TextView dataVersion;

    /**
     * Menu labels that changeLanguage resets from string resources so they follow a language
     * switch without rebuilding the view.
     */
    private TextView lift_tv_title;
    private TextView lift_tv_item_2;
    private TextView lift_tv_item_3;
    private TextView lift_tv_item_4;
    private TextView lift_tv_item_5;
    private TextView lift_tv_item_6;
    private TextView lift_tv_item_7;

    private TextView lift_tv_item_8;
    private TextView tvQrcodeFAQItem;

    /**
     * Update indicator, shown or hidden only through setToggleRedDotVisibility.
     */
    private ImageView update_red_dot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Subscribes changeLanguage on the default bus; it must stay paired with the unregister in
        // onDestroy so the bus drops this fragment when it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout params are not resolved against
        // the container, and the view is not attached here; the fragment framework attaches the
        // returned view.
        view = View.inflate(mActivity, R.layout.sliding_fragment_left_menu, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        lift_tv_title = (TextView) view.findViewById(R.id.lift_tv_title);
        lift_tv_item_2 = (TextView) view.findViewById(R.id.lift_tv_item_2);
        lift_tv_item_3 = (TextView) view.findViewById(R.id.lift_tv_item_3);
        lift_tv_item_4 = (TextView) view.findViewById(R.id.lift_tv_item_4);
        lift_tv_item_5 = (TextView) view.findViewById(R.id.lift_tv_item_5);
        lift_tv_item_6 = (TextView) view.findViewById(R.id.lift_tv_item_6);
        lift_tv_item_7 = (TextView) view.findViewById(R.id.lift_tv_item_7);
        lift_tv_item_8 = (TextView) view.findViewById(R.id.lift_tv_item_8);
        tvQrcodeFAQItem = (TextView) view.findViewById(R.id.tv_qrcode_faq);
        appVersion = (TextView) view.findViewById(R.id.left_menu_version);
        dataVersion = (TextView) view.findViewById(R.id.left_data_version);
        update_red_dot = (ImageView) view.findViewById(R.id.lift_iv_update_red_dot);
        homePageSet = (LinearLayout) view.findViewById(R.id.ll_home_page_set_left);
        newsPage = (LinearLayout) view.findViewById(R.id.ll_newspage_item_left);
        //display
        String format = String.format(MetroApp.getAppInstance().getResources().getString(R.string.home_left_menu_version), NativeUtils.getVersionName());
        // The version name is inserted into a localized template, so the same text is rebuilt in
        // changeLanguage after a language change.
        appVersion.setText(format);
        // The data version defaults to 0 when no flag is available, and only a positive value is
        // shown, in parentheses: 23 gives "(23)", while 0 or a null flag leaves the label empty.
        VersionFlag versionFlag = LogicControl.getVersionFlag();
        int version = 0;
        if (versionFlag != null) {
            version = versionFlag.getDataVersion();
        }
        if (version > 0) {
            dataVersion.setText("(" + version + ")");
        } else {
            dataVersion.setText("");
        }
        // All ten rows share one listener, so each id registered here needs a matching case in
        // onClick or its click does nothing.
        view.findViewById(R.id.ll_english_drawer_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_home_page_set_left).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_newspage_item_left).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_new_drawer_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_contact_drawer_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_user_agreement_drawer_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_about_drawer_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_share_drawer_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_identify_item).setOnClickListener(drawerOnClickListener);
        view.findViewById(R.id.ll_qrcode_faq).setOnClickListener(drawerOnClickListener);
        // The language check ignores case, so "EN" also matches. The home-page setting row is
        // hidden in both branches, so only the news row depends on the language.
        if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
            homePageSet.setVisibility(View.GONE);
            newsPage.setVisibility(View.GONE);
        } else {
            homePageSet.setVisibility(View.GONE);
            newsPage.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener drawerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, and any id without a case falls through and
            // does nothing.
            switch (v.getId()) {
                // The news row opens only when a network is available; otherwise the no-network
                // dialog is shown. It launches from the activity with CLEAR_TOP, so an existing
                // browser instance in the task has the activities above it closed.
                case R.id.ll_newspage_item_left:
                    if (MetroApp.getAppUtil().isNetworkConnected()) {
                        Intent intent = new Intent(mActivity, BrowserActivity.class);
                        intent.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.home_metro_gzmetro));
                        intent.putExtra("URL", "http://appv3.metro.example:7777/Modules/dtt.html");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                    } else {
                        DialogUtils.noNetDialog(mActivity);
                    }
                    break;
                case R.id.ll_home_page_set_left:
                    // These rows launch from the application context, which is not an activity, so
                    // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept the intent.
                    Intent homePageSetIntent = new Intent(MetroApp.getAppInstance(), HomePageSetingActivity.class);
                    homePageSetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(homePageSetIntent);
                    break;
                case R.id.ll_new_drawer_item:
                    Intent intent = new Intent(MetroApp.getAppInstance(), DataUpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intent);
                    break;
                case R.id.ll_english_drawer_item:
                    Intent languageIntent = new Intent(MetroApp.getAppInstance(), LanguageActivity.class);
                    languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(languageIntent);
                    break;
                case R.id.ll_contact_drawer_item:
                    Intent intentContact = new Intent(MetroApp.getAppInstance(), ContactActivity.class);
                    intentContact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intentContact);
                    break;
                case R.id.ll_user_agreement_drawer_item:
                    // The agreement URL comes from shared preferences under "AGREEMENT_URL_OLD"
                    // and is passed to the browser as is, with no network check, unlike the news
                    // and share rows.
                    String url = SpUtil.getString(mActivity, "AGREEMENT_URL_OLD");
                    Intent intent5 = new Intent(MetroApp.getAppInstance(), BrowserActivity.class);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent5.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.home_user_agreement));
                    intent5.putExtra("URL", url);
                    MetroApp.getAppInstance().startActivity(intent5);
                    break;
                case R.id.ll_about_drawer_item:
                    Intent intentAbout = new Intent(MetroApp.getAppInstance(), AboutActivity.class);
                    intentAbout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MetroApp.getAppInstance().startActivity(intentAbout);
                    break;
                case R.id.ll_share_drawer_item:
                    // The share click is logged before the network check, so it is recorded even
                    // when the dialog is shown instead of the page.
                    MetroLogger.click("MetroHome", "share");
                    if (MetroApp.getAppUtil().isNetworkConnected()) {
                        Intent shareintent = new Intent(mActivity, BrowserActivity.class);
                        shareintent.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.home_share));
                        shareintent.putExtra("URL", "http://appmsg.metro.example/DNSFile/newshtml/5c4904e3-44e8-4e29-8a35-81fbac4ccf07.html");
                        shareintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(shareintent);
                    } else {
                        DialogUtils.noNetDialog(mActivity);
                    }
                    break;
                case R.id.ll_identify_item:
                    // The station identification screen is reached only when logged in; otherwise
                    // the login screen is started instead.
                    if (UserLoginInfoUtil.isLogined()) {
                        Intent i = new Intent(MetroApp.getAppInstance(), IdentifyStationActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getAppInstance().startActivity(i);
                    } else {
                        Intent intentLogin = new Intent(MetroApp.getAppInstance(), LoginActivity.class);
                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getAppInstance().startActivity(intentLogin);
                    }
                    break;
                case R.id.ll_qrcode_faq:
                    // Two analytics events are sent first, then the FAQ is opened with the host
                    // activity as context.
                    MobclickAgent.onEvent(mActivity, "qrcodeFAQ");
                    MetroLogger.click("MetroHome", "qrcodeFAQ");
                    NativeFunctionService.openQRCodeFAQ(mActivity);
                    break;
            }
        }

    };

    /**
     * 切换语言处理
     *
     * @param code
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLanguage(String code) {
        // Any String posted on the default bus reaches this method, but only "recreate" (ignoring
        // case) changes anything. MAIN thread mode keeps these view updates on the UI thread.
        if ("recreate".equalsIgnoreCase(code)) {
            lift_tv_title.setText(R.string.group_setting);
            lift_tv_item_2.setText(R.string.home_page_select);
            lift_tv_item_3.setText(R.string.home_metro_gzmetro);
            lift_tv_item_4.setText(R.string.home_data_updating);
            lift_tv_item_5.setText(R.string.home_contact_us);
            lift_tv_item_6.setText(R.string.home_user_agreement);
            lift_tv_item_7.setText(R.string.home_about);
            lift_tv_item_8.setText(R.string.home_share);
            tvQrcodeFAQItem.setText(R.string.home_qrcode_faq);
            String format = String.format(MetroApp.getAppInstance().getResources().getString(R.string.home_left_menu_version), NativeUtils.getVersionName());
            appVersion.setText(format);
            // Repeats the visibility rule from initView; the two blocks must change together or
            // the rows will differ after a language switch.
            if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                homePageSet.setVisibility(View.GONE);
                newsPage.setVisibility(View.GONE);
            } else {
                homePageSet.setVisibility(View.GONE);
                newsPage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the value straight to the red dot, so callers give View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setToggleRedDotVisibility(int visibility) {
        update_red_dot.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no further language events reach this
        // fragment once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
