/*
 * Shows the main menu through a MenuView and keeps its badges current with two broadcast
 * receivers: a cancelled data update calls setUpdateBageNum, and a successful one calls
 * setBageNum.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.broadcastreceiver.DataUpdateReceiver;
import com.melrerex.gzmetro.view.MenuView;
import com.melrerex.gzmetro.view.listener.OnDataLoadListener;

public class MenuActivity extends ActivityController {

	private MenuView view;
	private DataUpdateReceiver dataCancelReceiver;
	private DataUpdateReceiver dataUpdateSuccessReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new MenuView(this);
		setContentView(view);

		// Both receivers are registered in onCreate and unregistered in onDestroy, and these calls
		// must stay paired, since unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("data_update_cancel_action");
		dataCancelReceiver = new DataUpdateReceiver(new OnDataLoadListener() {

			@Override
			public void onDataLoad(int type) {
				view.setUpdateBageNum();
			}
		});

		IntentFilter successfilter = new IntentFilter();
		successfilter.addAction("data_update_success_action");
		dataUpdateSuccessReceiver = new DataUpdateReceiver(new OnDataLoadListener() {

			@Override
			public void onDataLoad(int type) {
				view.setBageNum();
			}
		});

		registerReceiver(dataCancelReceiver, filter);
		registerReceiver(dataUpdateSuccessReceiver, successfilter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onStop() {
		super.onStop();
		view.leave();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataCancelReceiver);
		unregisterReceiver(dataUpdateSuccessReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// clear runs on the shared app util on every start, before load, so each return to the
		// menu begins from that reset.
		MetroApp.getAppUtil().clear();
		view.load();
	}

}
