/*
 * Shows a UsageView as the whole content and keeps the activity registered with the app utility
 * from onCreate until onDestroy; no other lifecycle events are passed on.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.UsageView;

/**
 * 使用说明界面
 */
public class UsageActivity extends ActivityController {

	private UsageView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new UsageView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
