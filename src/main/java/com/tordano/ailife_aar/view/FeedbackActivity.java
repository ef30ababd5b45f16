/*
 * Feedback screen. It checks the typed description, then fills a request with the app label, a
 * fixed question type, the current customer and a timestamp, and posts it. On success it opens the
 * result page; on failure it shows the error text from the callback. A separate link opens the
 * feedback history page.
 */
package com.tordano.ailife_aar.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.arrarage.DateUtil;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.feedback.FeedbackReq;

/**
 * 问题与反馈：填写问题描述后提交，成功后进入提交成功页；也可查看反馈记录。
 */
public class FeedbackActivity extends BaseView {

    private EditText mEtDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or the lookups find nothing.
        setContentView(R.layout.identity_activity_feedback);
        tv_bar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_bar_title.setText("问题与反馈");
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtDescription = (EditText) findViewById(R.id.et_feedback_description);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.tv_feedback_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTargetActivity(FeedBackRecordActivity.class, null, false);
            }
        });
    }

    private void submit() {
        // Trimming makes a description of only spaces count as empty, so it is rejected without a
        // request.
        String description = mEtDescription.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            showToast("请填写问题描述");
            return;
        }
        FeedbackReq req = new FeedbackReq();
        // Uses the host application's display label, since this screen runs inside whichever app
        // embeds the SDK.
        req.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // Every request from this screen uses question type "01".
        req.questionType = "01";
        req.questionDes = description;
        req.customerId = PCIEntrances.getInstance().getCustomerId();
        // Fourteen digits of local time, from year down to seconds.
        req.questionTime = DateUtil.getCurrDate("yyyyMMddHHmmss");
        NetRequestUtils.callNetRequestPost(req.getJsonParams(), this, true, new NetRequestLisener() {
            @Override
            public void success(String result) {
                // Runs only after the request helper reports success. This call passes true where
                // the records link passes false.
                startTargetActivity(FeedbackResultActivity.class, null, true);
            }

            @Override
            public void error(String resp_code, String error) {
                // Shows the error text as received and leaves the typed description in place for
                // another try.
                showToast(error);
            }
        });
    }
}
