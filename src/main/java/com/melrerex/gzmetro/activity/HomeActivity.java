/*
 * Shows HomeView as the whole screen and forwards the lifecycle to it: load on every onStart,
 * onPause on pause and leave on onStop. The screen stays in the app's activity list from onCreate
 * to onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.HomeView;

/**
 * 首页界面
 */
public class HomeActivity extends ActivityController {

	private HomeView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new HomeView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		view.load();
	}

	@Override
	public void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		view.leave();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
