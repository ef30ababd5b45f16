/*
 * Shows SafetyInstructionInfoView as the whole screen and calls its load on every onStart. The
 * view is built with the "safetyId" extra when the intent has one, and with the plain constructor
 * otherwise.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.SafetyInstructionInfoView;

/**
 * 安全须知详情界面
 */
public class SafetyInstructionInfoActivity extends ActivityController {

	private SafetyInstructionInfoView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent != null ? intent.getExtras() : null;
		// containsKey separates a missing extra from a safetyId of 0, which getInt alone would
		// return in both cases.
		if (bundle != null && bundle.containsKey("safetyId")) {
			view = new SafetyInstructionInfoView(this, bundle.getInt("safetyId"));
		} else {
			view = new SafetyInstructionInfoView(this);
		}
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
