/*
 * Shows PolicyView as the whole screen and keeps the screen in the app's activity list from
 * onCreate to onDestroy. No load call is made.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.PolicyView;

/**
 * 政策法规界面
 */
public class PolicyActivity extends ActivityController {

	private PolicyView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new PolicyView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
