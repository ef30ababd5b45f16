/*
 * Lets the user pick which page the app opens on: the function page, the info page or the QR-code
 * page. The three check boxes behave like radio buttons, and each user check writes its key to the
 * static MetroApp.DEFAULT_BOOT_PAGE. The choice is read from preferences when the screen opens and
 * written back from that static field in onPause.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.SpUtil;

public class HomePageSetingActivity extends ActivityController {

    private ImageView pageBack;
    private CheckBox functionPage, infoPage;
    private CheckBox qrcodePage;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_seting);
        initView();
        // initData checks the stored choice before initListener attaches listeners, so those
        // setChecked calls do not change MetroApp.DEFAULT_BOOT_PAGE.
        initData();
        initListener();
    }

    private void initView() {
        pageBack = (ImageView)findViewById(R.id.page_seting_iv_back);
        functionPage = (CheckBox) findViewById(R.id.function_page_select);
        infoPage = (CheckBox) findViewById(R.id.info_page_select);
        qrcodePage = (CheckBox) findViewById(R.id.qrcode_page_select);
        relativeLayout = (RelativeLayout) findViewById(R.id.setting_boot_qrc);
    }

    private void initData() {
        // The stored key defaults to "infoPage". A value other than the function or info keys
        // selects the QR-code page, except when the language code is "en", where the QR-code row
        // is hidden and the info page is checked.
        String default_boot_page = SpUtil.getString(MetroApp.getAppInstance(), "DEFAULT_BOOT_PAGE", "infoPage");
        if ("functionPage".equals(default_boot_page)) {
            functionPage.setChecked(true);
        } else if ("infoPage".equalsIgnoreCase(default_boot_page)) {
            infoPage.setChecked(true);
        } else {
            if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                relativeLayout.setVisibility(View.GONE);
                infoPage.setChecked(true);
            } else {
                qrcodePage.setChecked(true);
            }
        }
    }

    private void initListener() {
        pageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        functionPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the box being checked acts; the setChecked(false) calls on the other two
                // fire their listeners with isChecked false, which do nothing.
                if (isChecked) {
                    infoPage.setChecked(false);
                    qrcodePage.setChecked(false);
                    MetroApp.DEFAULT_BOOT_PAGE = "functionPage";
                }
            }
        });
        infoPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    functionPage.setChecked(false);
                    qrcodePage.setChecked(false);
                    MetroApp.DEFAULT_BOOT_PAGE = "infoPage";
                }
            }
        });
        qrcodePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    functionPage.setChecked(false);
                    infoPage.setChecked(false);
                    MetroApp.DEFAULT_BOOT_PAGE = "qrcodePage";
                }
            }
        });
    }

    /**
     * Persists whatever the static field holds at that moment, under the same key that initData
     * reads.
     */
    private void saveConfig() {
        SpUtil.putString(MetroApp.getAppInstance(), "DEFAULT_BOOT_PAGE", MetroApp.DEFAULT_BOOT_PAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause also stores the choice when the user leaves by the back button or by
        // switching apps.
        saveConfig();
    }
}
