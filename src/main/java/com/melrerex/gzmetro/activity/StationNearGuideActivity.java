/*
 * Shows a StationExitListView for the int "stationId" extra, or the view's default constructor
 * when the extra is absent. The activity is registered with the app utility between onCreate and
 * onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.StationExitListView;

/**
 * 车站周边指引界面：车站各出入口
 */
public class StationNearGuideActivity extends ActivityController {

	private StationExitListView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent != null ? intent.getExtras() : null;
		// The key is tested before getInt, which returns 0 rather than failing when the key is
		// missing.
		if (bundle != null && bundle.containsKey("stationId")) {
			view = new StationExitListView(this, bundle.getInt("stationId"));
		} else {
			view = new StationExitListView(this);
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
