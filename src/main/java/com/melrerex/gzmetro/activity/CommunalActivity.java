/*
 * Shows a CommunalView whose constructor is chosen by which extras the launch intent carries. Its
 * load and leave calls are tied to onStart and onStop.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.view.CommunalView;

public class CommunalActivity extends ActivityController{

	private Intent intent;
	private CommunalView view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			// The field is cleared once the extras are read. onNewIntent later stores a new intent
			// here, but the view is not rebuilt from it.
			intent = null;
			// Needs both stationId and type. Adding title, and then isSearch with categoryId,
			// selects the richer constructors. For example, extras {stationId, type, title} use
			// the six-argument form, and no extras give the default view.
			if (data != null && data.containsKey("stationId") && data.containsKey("type")) {
				if(data.containsKey("title")){
					if(data.containsKey("isSearch") && data.containsKey("categoryId")){
						int stationId = data.getInt("stationId");
						int type = data.getInt("type");
						String title =data.getString("title");
						String titleEN=data.getString("titleEN");
						boolean isSearch = data.getBoolean("isSearch");
						int categoryId =  data.getInt("categoryId");
						view = new CommunalView(this, stationId,type,title,titleEN,isSearch,categoryId);
					}else{
						// getBoolean returns false if isSearch is missing, and getString returns
						// null if titleEN is missing.
						boolean isSearch = data.getBoolean("isSearch");
						int stationId = data.getInt("stationId");
						int type = data.getInt("type");
						String title = data.getString("title");
						String titleEN = data.getString("titleEN");
						view = new CommunalView(this,stationId,type,title,titleEN,isSearch);
					}
				}else{
					int stationId = data.getInt("stationId");
					int type = data.getInt("type");
					view = new CommunalView(this,stationId,type);
				}
			}else{
				view = new CommunalView(this);
			}
		}else{
			view = new CommunalView(this);
		}
		setContentView(view);
	}
	
	
	@Override
	protected void onNewIntent(Intent inte) {
		super.onNewIntent(inte);
		intent=inte;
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
	protected void onStop() {
		super.onStop();
		// view.leave pairs with view.load in onStart, so each visible period loads once and leaves
		// once.
		view.leave();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		view.load();
	}
}
