/*
 * Confirms a submitted feedback under a fixed title and closes when the toolbar back button or
 * back(View) is used. initView runs in onCreate before onResume, which needs the toolbar button
 * that initView looks up.
 */
package com.tordano.ailife_aar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordano.ailife_aar.R;

public class FeedbackResultActivity extends BaseView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_feedback_result);
        initView();
    }

    private void initView() {
        tv_bar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_bar_title.setText("提交成功");
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
    }


    @Override
    protected void onResume() {
        super.onResume();

        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Takes a View so it matches the signature Android needs for an XML onClick handler; it only
     * closes the activity.
     */
    public void back(View v) {
        finish();
    }
}
