/*
 * Hosts the metro service screen in a MetroServiceview and keeps the activity in the app util's
 * list from onCreate to onDestroy. Analytics events are logged so that each visible period gives
 * one "msg_enter" and one "msg_exit".
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.MetroServiceview;
import com.umeng.analytics.MobclickAgent;

public class MetroServiceActivity extends ActivityController {
	private MetroServiceview view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new MetroServiceview(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onEvent(this, "msg_enter");
	}

	@Override
	protected void onStop() {
		super.onStop();
		MobclickAgent.onEvent(this, "msg_exit");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}

}
