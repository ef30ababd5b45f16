/*
 * Guide screen shown before face collection. It reuses the shared web-view layout, hides the web
 * view, shows the guide area, sets the toolbar title and makes the left toolbar button finish the
 * screen. goToCollectingFace takes a View, in the form used by XML onClick handlers, and opens
 * FaceCollectingActivity without closing this screen.
 */
package com.tordano.ailife_aar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordano.ailife_aar.R;

/**
 * 人脸引导界面
 **/
public class FaceGuideActivity extends BaseView {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_common_webview);
        initView();
    }

    private void initView() {
        //隐藏网页，显示人脸引导区域，设置标题头
        findViewById(R.id.common_webview_wv).setVisibility(View.GONE);
        findViewById(R.id.face_guide_rl).setVisibility(View.VISIBLE);
        tv_bar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_bar_title.setText("人脸指导");
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached in onResume, after initView in onCreate has found the button,
        // and is attached again each time the screen resumes.
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceGuideActivity.this.finish();
            }
        });
    }

    /**
     * 前往采集人脸
     ***/
    public void goToCollectingFace(View view) {
        startTargetActivity(FaceCollectingActivity.class, null, false);
    }
}
