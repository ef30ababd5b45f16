/*
 * Shows a TicketPolicyInfoView for the int "ticketId" extra, or the view's default when the extra
 * is absent. load runs on every start and leave on every stop, so loading repeats each time the
 * screen returns to view. The activity is registered with the app utility between onCreate and
 * onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.TicketPolicyInfoView;

/**
 * 票务政策详情界面
 */
public class TicketPolicyInfoActivity extends ActivityController {

	private TicketPolicyInfoView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent != null ? intent.getExtras() : null;
		if (bundle != null && bundle.containsKey("ticketId")) {
			view = new TicketPolicyInfoView(this, bundle.getInt("ticketId"));
		} else {
			view = new TicketPolicyInfoView(this);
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
