/*
 * Shows MoreView as the whole screen and calls its load on every onStart. The screen stays in the
 * app's activity list from onCreate to onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.view.MoreView;

/**
 * 我的界面：设置、联系我们、政策、反馈、数据更新等入口
 */
public class MineActivity extends ActivityController {

	private MoreView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new MoreView(this);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		view.load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
