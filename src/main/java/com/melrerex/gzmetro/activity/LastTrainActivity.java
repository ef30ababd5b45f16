/*
 * Shows the last-train screen through a LastTrainView, either for a given pair of stations or in
 * its default form. When the starting intent carries both "from_station" and "to_station" ids,
 * onCreate resolves them through LogicControl, stores them as the shared from and to stations, and
 * builds the view for that pair. Every other case builds the plain view. ShareSDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.view.LastTrainView;

public class LastTrainActivity extends ActivityController {
	private LastTrainView view;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		
		intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			intent = null;
			if(bundle != null){
				// Both keys are required; an intent with only one station id falls back to the
				// default view and leaves the shared stations untouched.
				if(bundle.containsKey("from_station")
						&& bundle.containsKey("to_station")){
					int fromStationId = bundle.getInt("from_station");
					int toStationId = bundle.getInt("to_station");
					
					MetroApp.getAppUtil().setFromStation(LogicControl.getStationWithId(fromStationId));
					MetroApp.getAppUtil().setToStation(LogicControl.getStationWithId(toStationId));
					
					view = new LastTrainView(this, fromStationId, toStationId);
				}else{
					view = new LastTrainView(this);
				}
			}else{
				view = new LastTrainView(this);
			}
		}else{
			view = new LastTrainView(this);
		}
		setContentView(view);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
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
	}
	
}
