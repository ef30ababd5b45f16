/*
 * Feedback form. Name and contact are filled from the saved app settings. submit checks the
 * content, saves name and contact back to the settings, then sends all three fields on a worker
 * thread. The result is handled on the UI thread: on success it shows a toast and closes the
 * screen, otherwise it shows a network error toast.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.web.ApiCaller;

import java.util.HashMap;

/**
 * 意见反馈界面：填写称呼、联系方式和内容后提交
 */
public class FeedBackActivity extends ActivityController {

	private EditText et_name;
	private EditText et_contact;
	private EditText et_content;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_feedback);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Loads the settings before they are read, so the fields show the values saved by the last
		// submit.
		MetroApp.getAppUtil().persistLoad();
		et_name.setText(MetroApp.getAppUtil().appSettings.feedBackContactName);
		et_contact.setText(MetroApp.getAppUtil().appSettings.feedBackContactNumber);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		MetroApp.getAppUtil().addActivity(this);
	}

	private void submit() {
		final String name = et_name.getText().toString().trim();
		final String contact = et_contact.getText().toString().trim();
		final String content = et_content.getText().toString().trim();
		// Only the content is required. Name and contact may be empty and are still saved and
		// sent.
		if (TextUtils.isEmpty(content)) {
			Toast.show(this, "请输入反馈内容");
			return;
		}
		// The settings are saved before the request, so name and contact are kept even if sending
		// fails.
		MetroApp.getAppUtil().appSettings.feedBackContactName = name;
		MetroApp.getAppUtil().appSettings.feedBackContactNumber = contact;
		MetroApp.getAppUtil().persistSave();
		// Disabled while the request is in flight so repeated taps don't send the feedback twice.
		// It is enabled again on the UI thread in both outcomes.
		btn_submit.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs off the UI thread. Views and toasts are touched only inside
				// runOnUiThread.
				final HashMap<String, Object> data = ApiCaller.feedback(name, contact, content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_submit.setEnabled(true);
						// Success needs a non-null map whose "status" is 200. For example,
						// {"status": 500} or a null result both show the network failure message.
						if (data != null && data.containsKey("status") && 200 == (Integer) data.get("status")) {
							Toast.show(FeedBackActivity.this, "提交成功，感谢您的反馈");
							finish();
						} else {
							Toast.show(FeedBackActivity.this, getString(R.string.common_network_failed));
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
