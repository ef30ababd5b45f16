/*
 * Shows SafetyInstructionView as the whole screen and keeps the screen in the app's activity list
 * from onCreate to onDestroy. No load call is made.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.SafetyInstructionView;

/**
 * 安全须知界面
 */
public class SafetyInstructionActivity extends ActivityController {

	private SafetyInstructionView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new SafetyInstructionView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
