/*
 * Shows AboutView as the whole screen and calls its load on every onStart. The screen stays in the
 * app's activity list from onCreate to onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.AboutView;

/**
 * 关于界面
 */
public class AboutActivity extends ActivityController {

	private AboutView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new AboutView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each return to the foreground, not only once after onCreate.
		view.load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
