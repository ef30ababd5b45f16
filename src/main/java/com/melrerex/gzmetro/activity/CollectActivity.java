/*
 * Screen for managing followed items. It builds a CollectView, has it load on each start and leave
 * on each stop, and keeps itself in the app's activity list from creation to destruction.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.CollectView;

/**
 * 关注的管理页面
 */
public class CollectActivity extends ActivityController {

	private CollectView view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view = new CollectView(this);
		// The window feature is requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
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
}
