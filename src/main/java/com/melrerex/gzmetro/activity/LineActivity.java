/*
 * Shows a metro line screen through a LineView whose constructor is chosen by the extras the
 * intent carries. The view is reloaded each time the activity becomes visible and released when it
 * is hidden. The activity joins the app util's activity list in onCreate and leaves it in
 * onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.LineView;

import java.util.ArrayList;

public class LineActivity extends ActivityController {

	private LineView view;
	private Intent intent;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			intent = null;
			// Extras are checked in layers, each layer adding fields. "type" and "lineId" alone
			// give the three-argument view; adding "isservicestation" gives the four-argument one;
			// adding both "title" and "stationIds" gives the title form; adding "categoryId" gives
			// the fullest form. For example, a bundle with type, lineId, isservicestation and
			// title but no stationIds still gets the four-argument view.
			if (bundle != null
					&& bundle.containsKey("type")
					&& bundle.containsKey("lineId")) {
				if (bundle
						.containsKey("isservicestation")) {
					if (bundle.containsKey("title")
							&& bundle.containsKey("stationIds")) {
						if (bundle
								.containsKey("categoryId")) {
							int type = bundle
									.getInt("type");
							int id = bundle
									.getInt("lineId");
							boolean isservicestation = bundle
									.getBoolean("isservicestation");
							ArrayList<Integer> stationIds = bundle
									.getIntegerArrayList("stationIds");
							String title = bundle
									.getString("title");
							int categoryId = bundle
									.getInt("categoryId");
							// "isSearch" is never checked for, so getBoolean yields false when it
							// is absent.
							boolean isSearch = bundle
									.getBoolean("isSearch");
							view = new LineView(this, type, id, isservicestation, title, stationIds, categoryId, isSearch);
						} else {
							int type = bundle
									.getInt("type");
							int id = bundle
									.getInt("lineId");
							boolean isservicestation = bundle
									.getBoolean("isservicestation");
							ArrayList<Integer> stationIds = bundle
									.getIntegerArrayList("stationIds");
							boolean isSearch = bundle
									.getBoolean("isSearch");
							String title = bundle
									.getString("title");
							view = new LineView(this, type, id, isservicestation, title, stationIds, isSearch);
						}
					} else {
						int type = bundle
								.getInt("type");
						int id = bundle
								.getInt("lineId");
						boolean isservicestation = bundle
								.getBoolean("isservicestation");
						view = new LineView(this, type, id, isservicestation);
					}
				} else {
					int type = bundle
							.getInt("type");
					int id = bundle
							.getInt("lineId");
					view = new LineView(this, type, id);
				}

			} else {
				view = new LineView(this);
			}

		} else {
			view = new LineView(this);
		}
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// load runs on every start, not only the first, so coming back to this screen refreshes
		// the view; leave in onStop is its counterpart.
		view.load();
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
		// Returns the "Language" value from the "metro_preference" store, or null when it was
		// never set.
		sp = MetroApp.getAppInstance().getSharedPreferences("metro_preference", Context.MODE_PRIVATE);
		String languageStr = sp.getString("Language", null);
		return languageStr;
	}

}
