/*
 * Lets the user pick Simplified Chinese or English from a two-row list and applies the choice when
 * leaving. Row clicks only update the local code, the app-wide code and the highlighted row.
 * back() compares the choice with the stored "language" preference (default "zh"). If they differ,
 * it switches the app language, stores the new code and returns LANGUAGE_RESULT. The on-screen
 * back button and the hardware back key both go through back().
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.LanguageListAdapter;
import com.melrerex.gzmetro.model.bean.LanguageListBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.AppLanguageUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.MetroSpUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BarBaseActivity {

    @BindView(R.id.lv_language)
    ListView lvLanguage;
    /**
     * Result code set only when back() applied a different language.
     */
    public static final int LANGUAGE_RESULT = 1588;

    private List<LanguageListBean> listBean = new ArrayList<>();
    private LanguageListAdapter listAdapter;

    /**
     * Starts as the stored code and follows the clicked row; back() compares it with storage.
     */
    private String language = "";

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.personsetting_language_switchover);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.tv_back).setOnClickListener(v -> back());
        initData();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        // Example: stored "zh" and English tapped gives language "en", so the app switches, stores
        // "en" and sets LANGUAGE_RESULT. With no change it simply finishes.
        if (!CommonUtils.equals(MetroSpUtils.getString("language", "zh"), language)) {
            MLog.i("lswlanguage", "语言页面,切换语言:" + language);
            AppLanguageUtils.changeAppLanguage(LanguageActivity.this, language);
            MetroSpUtils.put("language", language);
            setResult(LANGUAGE_RESULT);
            finish();
        }else{
            finish();
        }
    }

    private void initData() {
        // Row order matters: the click handler maps position 0 to "zh" and any other position to
        // "en".
        listBean.add(new LanguageListBean("中文 (简体)","Chinese (Simplified)",false));
        listBean.add(new LanguageListBean("English","English",false));

        listAdapter = new LanguageListAdapter(MetroApp.getAppInstance(), listBean);
        lvLanguage.setAdapter(listAdapter);
        language = MetroSpUtils.getString("language", "zh");
        // The highlighted row follows the app's current locale check, while language starts from
        // storage.
        if (MetroApp.getAppUtil().isChinese()) {
            listAdapter.setSelectPosition(0);
        } else {
            listAdapter.setSelectPosition(1);
        }
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MetroLogger.click("MetroHome","language");

                listAdapter.setSelectPosition(position);
                if (position == 0) {
                    language = "zh";
                    MetroApp.getAppUtil().setLanguageCode("zh");
                } else {
                    language = "en";
                    MetroApp.getAppUtil().setLanguageCode("en");
                }
                // Redraws the rows so the highlight moves to the clicked one.
                listAdapter.notifyDataSetChanged();
            }
        });
    }

}
