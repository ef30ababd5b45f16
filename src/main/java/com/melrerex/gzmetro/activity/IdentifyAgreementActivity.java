/*
 * Shows the identity agreement from a bundled HTML asset in a WebView, with both the next button
 * and the back area closing the screen.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.StatusBarUtil;

public class IdentifyAgreementActivity extends ActivityController {

    private WebView wbv_agreement;
    private Button btn_next;
    private LinearLayout iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_agreement);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        initUI();
    }

    private void initUI() {
        wbv_agreement = (WebView) findViewById(R.id.wbv_agreement);
        btn_next = (Button) findViewById(R.id.btn_next);
        // The language part of the asset name is fixed to "zh", so the Chinese page always loads.
        String url = "file:///android_asset/identify_agreement_" + "zh" + ".html";
        wbv_agreement.loadUrl(url);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons only finish this activity.
                finish();
            }
        });
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
