/*
 * Lists the points of interest for the "stationId" extra (-1 when missing) in a plain ArrayAdapter
 * inside the simple layout. Each row is the name, then an opening hours line and a phone line when
 * those are present.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * 车站附近界面：列出 "stationId" 车站的周边设施
 */
public class PoiActivity extends ActivityController {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_activity_simple);
		((TextView) findViewById(R.id.tv_title)).setText("车站附近");
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int stationId = getIntent().getIntExtra("stationId", -1);
		// The station id is the only filter given; the other two arguments are passed as -1.
		List<Poi> poiList = LogicControl.getPoiWithArgs(stationId, -1, -1);
		List<String> rows = new ArrayList<String>();
		// A null result leaves the list empty rather than failing.
		if (poiList != null) {
			for (Poi poi : poiList) {
				StringBuilder row = new StringBuilder(poi.getNane() == null ? "" : poi.getNane());
				// The hours line is added when either time is set, and a missing time prints as
				// empty. For example, open "06:00" with no close time gives "06:00 - ".
				if (!TextUtils.isEmpty(poi.getOpenTime()) || !TextUtils.isEmpty(poi.getCloseTime())) {
					row.append("\n").append(poi.getOpenTime() == null ? "" : poi.getOpenTime()).append(" - ").append(poi.getCloseTime() == null ? "" : poi.getCloseTime());
				}
				// The phone line is added only for a non-empty number.
				if (!TextUtils.isEmpty(poi.getTel())) {
					row.append("\n").append(poi.getTel());
				}
				rows.add(row.toString());
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		((FrameLayout) findViewById(R.id.fl_content)).addView(listView);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
