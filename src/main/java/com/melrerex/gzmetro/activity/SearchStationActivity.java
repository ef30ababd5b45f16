/*
 * Hosts a SearchStationView and passes lifecycle events on to it. The view is built with the int
 * "type" extra when the launching intent carries one, and with its default constructor otherwise.
 * The view loads on each start, follows onResume and onPause, and leaves on each stop. The
 * activity registers with the app utility in onCreate and unregisters in onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.SearchStationView;

/**
 * 车站查询界面，"type" 为查询方式
 */
public class SearchStationActivity extends ActivityController {

	private SearchStationView view;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent != null ? intent.getExtras() : null;
		if (bundle != null && bundle.containsKey("type")) {
			view = new SearchStationView(this, bundle.getInt("type"));
		} else {
			view = new SearchStationView(this);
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
	public void onResume() {
		super.onResume();
		view.onResume();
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

	/**
	 * 获取Language配置信息
	 */
	public String getLanguage() {
		// Fetches the preferences on every call, so the value read is the one stored at that
		// moment; returns null when no language has been saved.
		sp = MetroApp.getAppInstance().getSharedPreferences("metro_preference", Context.MODE_PRIVATE);
		return sp.getString(SplashActivity.LANGUAGE, null);
	}
}
