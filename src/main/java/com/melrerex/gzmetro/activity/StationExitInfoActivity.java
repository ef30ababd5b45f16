/*
 * Shows a StationExitInfoView for the int "stationId" extra, or the view's default constructor
 * when the extra is absent. The activity is registered with the app utility between onCreate and
 * onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.StationExitInfoView;

/**
 * 车站出入口信息界面
 */
public class StationExitInfoActivity extends ActivityController {

	private StationExitInfoView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent != null ? intent.getExtras() : null;
		// containsKey is checked first because getInt would quietly return 0 for a missing key.
		if (bundle != null && bundle.containsKey("stationId")) {
			view = new StationExitInfoView(this, bundle.getInt("stationId"));
		} else {
			view = new StationExitInfoView(this);
		}
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
