/*
 * Hosts five child fragments in a NoScrollViewPager driven by a RadioGroup tab bar. Tab ids do not
 * match page order: button1 opens page 0 (info), button0 opens page 1 (functions), and buttons 2
 * to 4 open pages 2 to 4. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. While registered it receives String events that can switch language or jump to a tab.
 * When English is active, buttons 1 to 3 are hidden, so page 1 becomes the landing page instead of
 * the pay page.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.module.StationInfo.adapter.ViewpagerFragmentAdapter;
import com.melrerex.gzmetro.view.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainUiContentFragment extends Fragment {

    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> mFragmentList;
    public Activity mActivity;
    private RadioGroup radioGroup;
    /**
     * Same instance as the one at index 2 of mFragmentList; initPage replaces both together so
     * they stay in step.
     */
    private PayFragment payFragment;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = initView();

        initListener();

        return view;
    }

    private View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_main_ui_content, null);

        radioGroup = (RadioGroup) view.findViewById(R.id.main_ui_tab_group);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.main_ui_content_pager);

        // 设置预加载view的数量

        mViewPager.setOffscreenPageLimit(0);
        radioButton0 = (RadioButton) view.findViewById(R.id.main_ui_radio_button0);
        radioButton1 = (RadioButton) view.findViewById(R.id.main_ui_radio_button1);
        radioButton2 = (RadioButton) view.findViewById(R.id.main_ui_radio_button2);
        radioButton3 = (RadioButton) view.findViewById(R.id.main_ui_radio_button3);
        radioButton4 = (RadioButton) view.findViewById(R.id.main_ui_radio_button4);

        // The default page is selected before initListener attaches the checked-change listener,
        // so this first selection logs no analytics event and posts no UIMainBean.
        initPage();

        selectDefaultPage();

        return view;
    }

    /**
     * 初始化fargment五个界面
     */
    public void initPage() {
        // Called again on a language change, this builds new fragment instances and a new adapter,
        // replacing the old list.
        mFragmentList = new ArrayList<Fragment>();
        payFragment = new PayFragment();
        mFragmentList.add(new InfoFragment());
        mFragmentList.add(new FunctionFragment());
        mFragmentList.add(payFragment);
        mFragmentList.add(new MetroNewsFragment());
        mFragmentList.add(new MineFragment());
        mViewPager.setAdapter(new ViewpagerFragmentAdapter(getChildFragmentManager(), mFragmentList));
    }

    /**
     * Both String subscribers receive every String posted on the bus; this one reacts only to
     * "recreate".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLanguage(String language) {
        if ("recreate".equalsIgnoreCase(language)) {
            // Tab visibility is fixed before pages are rebuilt and selected, so selectPage picks a
            // tab that is visible in the new language.
            switchLanguage();
            initPage();
            selectPage();
            // The labels are reloaded so each button shows the string for the new language.
            radioButton1.setText(R.string.home_metroman_guangzhou);
            radioButton0.setText(R.string.home_home);
            radioButton2.setText(R.string.home_metroman_pay);
            radioButton3.setText(R.string.home_light_life);
            radioButton4.setText(R.string.home_personal_center);
            System.gc();
        }
    }

    private void switchLanguage() {
        // In English only button0 and button4 stay visible, and the bar uses a different
        // background.
        if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            radioGroup.setBackgroundResource(R.drawable.radio_group_background_1);
        } else {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.VISIBLE);
            radioButton3.setVisibility(View.VISIBLE);
            radioGroup.setBackgroundResource(R.drawable.radio_group_background_2);
        }
    }

    /**
     * Moves to the tab named by the tag, and does nothing if that page is already showing. check()
     * fires the checked-change listener, which also moves the pager and logs an analytics event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void JumpMainTab(String tag) {
        int currentItem = mViewPager.getCurrentItem();
        if ("JumpFunctionPage".equalsIgnoreCase(tag)) {
            if (1 != currentItem) {
                // The function page sits behind button0, not button1.
                radioGroup.check(R.id.main_ui_radio_button0);
                mViewPager.setCurrentItem(1, false);
            }
        } else if ("JumpRideCode".equalsIgnoreCase(tag)) {
            if (2 != currentItem) {
                radioGroup.check(R.id.main_ui_radio_button2);
                mViewPager.setCurrentItem(2, false);
            }
        } else if ("JumpLightLifePage".equalsIgnoreCase(tag)) {
            if (3 != currentItem) {
                radioGroup.check(R.id.main_ui_radio_button3);
                mViewPager.setCurrentItem(3, false);
            }
        }
    }

    /**
     * 切换页面选择项显示
     */
    public void selectDefaultPage() {
        if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
            radioGroup.check(R.id.main_ui_radio_button0);
            // Page 1 is the function page, which is reachable while English hides the other middle
            // tabs.
            mViewPager.setCurrentItem(1, false);
        } else {
            // Non-English users start on the pay page.
            radioGroup.check(R.id.main_ui_radio_button2);
            mViewPager.setCurrentItem(2, false);
        }
    }

    /**
     * Used after a language change; unlike selectDefaultPage, non-English lands on page 0 (info)
     * instead of the pay page.
     */
    public void selectPage() {
        if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
            radioGroup.check(R.id.main_ui_radio_button0);
            mViewPager.setCurrentItem(1, false);
        } else {
            radioGroup.check(R.id.main_ui_radio_button1);
            mViewPager.setCurrentItem(0, false);
        }
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
                switch (checkId) {
                    // Button1 maps to page 0 and button0 to page 1, matching the order set up in
                    // initPage.
                    case R.id.main_ui_radio_button1:
                        mViewPager.setCurrentItem(0, false);
                        MobclickAgent.onEvent(mActivity, "app_tab_home_click");
                        break;
                    case R.id.main_ui_radio_button0:
                        MobclickAgent.onEvent(mActivity, "app_tab_function_click");
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.main_ui_radio_button2:
                        mViewPager.setCurrentItem(2, false);
                        MobclickAgent.onEvent(mActivity, "app_tab_qrcode_click");
                        // Other subscribers are told that the ride-code tab was clicked.
                        UIMainBean uiMainBean = new UIMainBean("click", "app_tab_qrcode_click");
                        EventBus.getDefault().post(uiMainBean);
                        break;
                    case R.id.main_ui_radio_button3:
                        mViewPager.setCurrentItem(3, false);
                        MobclickAgent.onEvent(mActivity, "app_tab_light_life_click");
                        break;
                    case R.id.main_ui_radio_button4:
                        mViewPager.setCurrentItem(4, false);
                        MobclickAgent.onEvent(mActivity, "app_tab_me_click");

                        break;
                }

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                boolean userLogin = UserLoginInfoUtil.isLogined();
                // Reads the field on each call, so after initPage rebuilds the list this still
                // sees the current fragments.
                Fragment fragment = mFragmentList.get(position);
                if (fragment instanceof MineFragment) {
                    MineFragment tempFragment = (MineFragment) fragment;
                    // The login state is refreshed every time the profile page is selected.
                    tempFragment.setUserLogin(userLogin);
                }
                if (fragment instanceof PayFragment) {
                    // payFragment is told true only while its page is selected, and false whenever
                    // any other page is selected.
                    payFragment.fragmentStateChange(true);
                } else {
                    payFragment.fragmentStateChange(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies tab visibility on each resume so it matches MetroApp.languageCode.
        switchLanguage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires onCreateView to have run first, since mFragmentList is built there. The bitmap goes
     * to the MineFragment in the current list.
     */
    public void setUserHeaderImg(Bitmap mBitmap) {
        for (Fragment pager : mFragmentList) {
            if (pager instanceof MineFragment) {
                MineFragment minePage = (MineFragment) pager;
                minePage.setHeaderImg(mBitmap);
            }
        }
    }
}
