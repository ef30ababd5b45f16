/*
 * Shows an OperationNoticeView and keeps this screen registered with the app's activity tracker
 * from creation until destruction. The view reloads each time the screen becomes visible, and
 * enter and exit analytics events are sent from onStart and onStop.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.OperationNoticeView;
import com.umeng.analytics.MobclickAgent;

/**
 * Class desc: 运营提醒界面
 */
public class OperationNoticeActivity extends ActivityController {
	private OperationNoticeView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new OperationNoticeView(this);
		this.setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every start, so the content refreshes when the user returns to this screen.
		view.load();
		MobclickAgent.onEvent(this, "msg_enter");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MobclickAgent.onEvent(this, "msg_exit");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
