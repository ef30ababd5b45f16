/*
 * Shows a TicketPolicyView as the whole content and keeps the activity registered with the app
 * utility from onCreate until onDestroy; no other lifecycle events are passed on.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.TicketPolicyView;

/**
 * 票务政策界面
 */
public class TicketPolicyActivity extends ActivityController {

	private TicketPolicyView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new TicketPolicyView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
