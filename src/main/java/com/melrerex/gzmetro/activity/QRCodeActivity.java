/*
 * Inflates the QR code page, looks up its back, help and refresh icons, and makes the back icon
 * close the activity.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;

public class QRCodeActivity extends BaseActivity {
    private ImageView pageBack,payHelp,qrcodeRefresh;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrccode);
        // The views must be looked up before initListener runs, because the listeners are set on
        // these fields.
        initView();
        initData();
        initListener();
    }

    private void initView(){
        pageBack=findViewById(R.id.page_back_icon);
        payHelp=findViewById(R.id.qrcpage_pay_help);
        qrcodeRefresh=findViewById(R.id.im_qrcode_refresh);
    }

    private void initData(){
    }

    private void initListener(){
        pageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to the previous screen in the back stack.
                finish();
            }
        });
        qrcodeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
