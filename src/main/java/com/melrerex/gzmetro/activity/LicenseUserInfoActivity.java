/*
 * On create, logs the data URI of the launching intent when one is present, and does nothing else
 * in this class.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.util.MLog;

public class LicenseUserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getData()!=null){
            MLog.i("gznet","LicenseUserInfoActivity跳转内容:"+getIntent().getData().toString());
        }
    }
}
