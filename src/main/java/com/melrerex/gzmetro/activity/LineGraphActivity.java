/*
 * Hosts the line graph map in a LineGraphView, applying the saved language first and, when asked,
 * waiting for a data copy to finish before building the view. onCreate either parses the intent at
 * once or shows a progress dialog and polls the shared copy flag through a handler. parserIntent
 * writes the route stations and update flags into the shared app util and creates the view;
 * attachView then shows and loads it. Results from other screens update the same shared state, and
 * destroying the activity ends the process.
 */
package com.melrerex.gzmetro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.view.LineGraphView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LineGraphActivity extends FragmentActivity {
	private LineGraphView view;
	public Dialog progressDialog;
	private Intent intent;
	private boolean isCopyDataNow;
	private static final int CHECK_ISCOPY_DATA = 102;
	private SharedPreferences sp;

	/**
	 * Holds the activity only weakly, so a delayed check still queued does not keep a closed
	 * activity alive; once it is collected the message is dropped.
	 */
	static class MyHandler extends Handler {

		private WeakReference<LineGraphActivity> activity;

		public MyHandler(LineGraphActivity graphActivity) {

			activity = new WeakReference<LineGraphActivity>(graphActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			LineGraphActivity lineGraphActivity = activity.get();
			if (lineGraphActivity != null) {
				lineGraphActivity.handleMessage(msg.what);
			}
		}

	}

	private Handler handler = new MyHandler(this);

	private void handleMessage(int what) {

		switch (what) {
		case CHECK_ISCOPY_DATA:

			// The copy flag is the one MetroApp.setCopyLineGraphDataNow stores ("1" while copying).
			boolean isCopgPoint = MetroApp.getAppUtil().isCopyLineGraphDataNow();
			LoggerFactory.getTraceLogger().debug("LineGraphActivity :", "IS_LINE_DATA_COPY = " + isCopgPoint);

			// The first check comes 8 seconds after onCreate, then one every 5 seconds while the
			// flag stays set. If the copy ends at 10 seconds, the check at 8 re-posts and the one
			// at 13 builds the view. attachView is needed here because onStart already ran with no
			// view.
			if (!isCopgPoint) {
				parserIntent();
				attachView();
			} else {
				LoggerFactory.getTraceLogger().debug("LineGraphActivity :", "copyLineGraphDataNow = " + isCopgPoint);
				handler.sendEmptyMessageDelayed(CHECK_ISCOPY_DATA, 5 * 1000);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLanguageStr();
		MetroApp.getAppUtil().create();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		intent = getIntent();
		ShareSDK.initSDK(this);
		progressDialog = new Dialog(this, R.style.customProgressDialog);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(R.layout.line_progress_dialog_view);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The wait only happens when the extras ask for it; without extras the flag keeps its
			// default false.
			isCopyDataNow = false;
			if (bundle.containsKey("isCopyDataNow")) {
				isCopyDataNow = bundle.getBoolean("isCopyDataNow");
			}
			LoggerFactory.getTraceLogger().debug("LineGraphActivity :", "isCopyDataNow = " + isCopyDataNow);

		}

		if (!isCopyDataNow) {
			parserIntent();
		} else {
			UiHelper.safeShowOrDismissDialog(progressDialog, true);
			handler.sendEmptyMessageDelayed(CHECK_ISCOPY_DATA, 8 * 1000);
		}
	}

	/**
	 * Reads this.intent, which onNewIntent may have replaced while a copy check was pending. A
	 * bundle without "type" finishes the activity; a null bundle leaves the view null, so
	 * attachView does nothing.
	 */
	private void parserIntent() {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				UiHelper.safeShowOrDismissDialog(progressDialog, false);
				if (bundle.containsKey("type")) {
					int type = bundle.getInt("type");
					if (bundle.containsKey("needUpdate")) {
						MetroApp.getAppUtil().setNeedUpdate(
								bundle.getBoolean("needUpdate"));
					} else {
						MetroApp.getAppUtil().setNeedUpdate(false);
					}

					if (bundle.containsKey("needUpdateAfterMap")) {
						MetroApp.getAppUtil().setNeedUpdateAfterMap(
								bundle.getBoolean("needUpdateAfterMap"));
					} else {
						MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
					}

					// Unlike onActivityResult, a missing station id resets that shared station to
					// null here, so a launch without ids starts with no route.
					if (bundle.containsKey("from_station")) {
						MetroApp.getAppUtil().setFromStation(
								LogicControl.getStationWithId(bundle
										.getInt("from_station")));
					} else {
						MetroApp.getAppUtil().setFromStation(null);
					}

					if (bundle.containsKey("to_station")) {
						MetroApp.getAppUtil().setToStation(
								LogicControl.getStationWithId(bundle
										.getInt("to_station")));
					} else {
						MetroApp.getAppUtil().setToStation(null);
					}

					view = new LineGraphView(this, type);
				} else {
					finish();
				}

			}
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.intent = intent;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the normal path the view already exists here; while a copy is pending it is still
		// null and the handler attaches it later.
		attachView();
	}

	private void attachView() {
		if (view != null) {
			setContentView(view);
			view.load();
			MobclickAgent.onEvent(this, "map_enter");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MobclickAgent.onEvent(this, "map_exit");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		if (view != null) {
			view.leave();
		}
		// killProcess ends the current process right after cleanup, so all static and shared state
		// in it, including the app util, is gone.
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result updates only the stations it names and keeps the others, while missing update
		// flags reset to false; the view, if built, then gets setShowGraph(false).
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("from_station")) {
					MetroApp.getAppUtil().setFromStation(
							LogicControl.getStationWithId(bundle
									.getInt("from_station")));
				}
				if (bundle.containsKey("to_station")) {
					MetroApp.getAppUtil().setToStation(
							LogicControl.getStationWithId(bundle
									.getInt("to_station")));
				}

				if (bundle.containsKey("needUpdate")) {
					MetroApp.getAppUtil().setNeedUpdate(
							bundle.getBoolean("needUpdate"));
				} else {
					MetroApp.getAppUtil().setNeedUpdate(false);
				}

				if (bundle.containsKey("needUpdateAfterMap")) {
					MetroApp.getAppUtil().setNeedUpdateAfterMap(
							bundle.getBoolean("needUpdateAfterMap"));
				} else {
					MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
				}

				if (view != null) {
					view.setShowGraph(false);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (view != null) {
			view.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (view != null) {
			result = view.onKeyDown(keyCode, event);
		}
		// The view sees the key first; only keys it does not consume reach the default handling.
		return result ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取Language配置信息，并且配置Language
	 */
	public void getLanguageStr() {
		// MODE_MULTI_PROCESS rereads the preference file, so a language saved by another process
		// is seen; an empty or unset value leaves the locale as is.
		sp = MetroApp.getAppInstance().getSharedPreferences("metro_preference", Context.MODE_MULTI_PROCESS);
		String languageStr = sp.getString("Language", null);
		if (!TextUtils.isEmpty(languageStr)) {
			changeLanguageConfig(languageStr);
		}
	}

	/**
	 * 获取Language配置信息
	 */
	public String getLanguage() {
		sp = MetroApp.getAppInstance().getSharedPreferences("metro_preference", Context.MODE_MULTI_PROCESS);
		String languageStr = sp.getString("Language", null);
		return languageStr;
	}

	/**
	 * 设置多语言
	 */
	public void changeLanguageConfig(String languageCode) {
		Configuration config = MetroApp.getAppInstance().getResources().getConfiguration();
		DisplayMetrics dm = MetroApp.getAppInstance().getResources().getDisplayMetrics();

		// Any code other than "zh" in any letter case, such as "en", falls back to English. The
		// change is made on the application's Resources, which is why onCreate calls this before
		// any layout is set.
		if ("zh".equalsIgnoreCase(languageCode)) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			config.locale = Locale.ENGLISH;
		}
		MetroApp.getAppInstance().getResources().updateConfiguration(config, dm);
	}

}
