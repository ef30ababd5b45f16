/*
 * Opens a WebBrowserView on the "title" and "URL" extras, each an empty string when missing. Key
 * presses go to the view before the activity handles them.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.view.WebBrowserView;

/**
 * 网页浏览界面，显示 "title" 和 "URL" 传入的网页
 */
public class WebBrowserActivity extends ActivityController {

	private WebBrowserView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "";
		String url = "";
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				title = bundle.getString("title", "");
				url = bundle.getString("URL", "");
			}
		}
		view = new WebBrowserView(this, title, url);
		setContentView(view);
		MetroApp.getAppUtil().addActivity(this);
	}

	/**
	 * 显示关闭按钮
	 */
	public void onCloseButton() {
		// Does nothing until onCreate has built the view.
		if (view != null) {
			view.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view sees each key first; only when it returns false does the activity's default
		// handling run, so the view can take Back for itself.
		return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is told to leave only on destroy, not on each stop.
		view.leave();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
