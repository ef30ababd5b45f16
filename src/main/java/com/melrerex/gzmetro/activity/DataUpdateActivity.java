/*
 * Shows DataUpdateView as the whole screen and calls its load on every onStart. The screen stays
 * in the app's activity list from onCreate to onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.DataUpdateView;

/**
 * 数据更新界面
 */
public class DataUpdateActivity extends ActivityController {

	private DataUpdateView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new DataUpdateView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		view.load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
