/*
 * Shows the agreement page at the "URL" extra in a WebView. Pressing the 同意 button stores the
 * "TIME" and "URL" extras under AGREEMENT_TIME_OLD and AGREEMENT_URL_OLD and then closes the
 * screen. The back view closes it without storing anything. Both extras are read in onCreate,
 * before initUI uses them.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.SpUtil;

/**
 * 用户协议更新界面：显示 "URL" 的协议，同意后记下协议的 "TIME" 和地址，之后不再提示
 */
public class AgreementAcivity extends ActivityController {

    private WebView wbv_agreement;
    private Button btn_next;
    private LinearLayout iv_back;
    private String url;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_agreement);
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        time = intent.getStringExtra("TIME");
        initUI();
    }

    private void initUI() {
        wbv_agreement = (WebView) findViewById(R.id.wbv_agreement);
        btn_next = (Button) findViewById(R.id.btn_next);
        // The button label is set in code and replaces whatever text the layout gives it.
        btn_next.setText("同意");
        wbv_agreement.loadUrl(url);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an extra was missing, null is what gets stored for that key.
                SpUtil.putString(AgreementAcivity.this, "AGREEMENT_TIME_OLD", time);
                SpUtil.putString(AgreementAcivity.this, "AGREEMENT_URL_OLD", url);
                finish();
            }
        });
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        // Leaving this way writes neither key, so the stored values from an earlier agreement stay
        // as they were.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
