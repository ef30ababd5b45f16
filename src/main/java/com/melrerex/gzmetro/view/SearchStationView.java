/*
 * Implements a search screen for stations and landmarks, shown inside a SearchStationActivity. The
 * constructors inflate the layout and call initialize(), which connects the buttons and the search
 * box. initialize() also starts location updates and a watchdog thread. load() then makes
 * LoadHandler read the lines and open stations and build the line list. Each text edit starts a
 * station search and often a landmark search on worker threads; their matches are posted back to
 * the main thread and counted in searchSuccess. Location fixes flow through locationHandler,
 * filterNearbyStations and updateLocation to animHandler, which adds the nearest station cells.
 * The type field decides what every tap does.
 */
package com.melrerex.gzmetro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.activity.LineActivity;
import com.melrerex.gzmetro.activity.LineGraphActivity;
import com.melrerex.gzmetro.activity.SearchStationActivity;
import com.melrerex.gzmetro.activity.StationActivity;
import com.melrerex.gzmetro.activity.StreetActivity;
import com.melrerex.gzmetro.adapter.SearchResultAdapter;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationAndLandmark;
import com.melrerex.gzmetro.service.RoadMapService;
import com.melrerex.gzmetro.util.ColorUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FirstLetterUtil;
import com.melrerex.gzmetro.util.LandMarkUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.view.widget.MyLetterListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchStationView extends LinearLayout {
	/**
	 * Mode chosen by the constructors and read by every click handler. 0 and 11 open a station. 1
	 * and 5 store the origin and open another search in mode 2 or 6. 2 and 6 store the destination
	 * and open LineGraphActivity. 3 and 4 return an origin or destination as an activity result.
	 * 12 opens StreetActivity.
	 */
	private int type;
	private Context context;
	private WindowManager windowManager;
	/**
	 * The same list object is handed to SearchResultAdapter, so an addAll followed by
	 * notifyDataSetChanged shows new rows without a new adapter. It is changed only on the main
	 * thread: cleared by the text watcher and editor action, and appended to by Runnables posted
	 * from the search threads.
	 */
	private ArrayList<StationAndLandmark> searchResultList = new ArrayList<StationAndLandmark>();
	/**
	 * Counts finished searches for the current input. afterTextChanged resets it to SEARCH_FAIL
	 * (0). The station search adds 1, and the landmark search (or the letters-only shortcut) adds
	 * 1. searchHandle refreshes the result list once it reaches LANDMARK_SEARCH_SUCCESS (2).
	 */
	private int searchSuccess = 0;
	/**
	 * Used both as the value searchSuccess is reset to and as a case label in searchHandle.
	 * SEARCH_SUCCESS and LANDMARK_SEARCH_SUCCESS are the message codes the two search threads
	 * send.
	 */
	private final int SEARCH_FAIL = 0;
	private final int SEARCH_SUCCESS = 1;
	private final int LANDMARK_SEARCH_SUCCESS = 2;
	/**
	 * Null until the first LOAD_ING step runs initData, which puts an empty list here.
	 * loadLandMark later replaces it from its worker thread. The landmark tab button reads its
	 * size, so load() must run before that tab is used.
	 */
	List<PeripheralGuide> allPeripheralGuides;
	private List<PeripheralGuide> guidesearchArrayList = new ArrayList<PeripheralGuide>();
	/**
	 * LOCATION_SUCCESS and GET_LOCATION are locationHandler codes. GPS_SETTING is the request code
	 * passed with the location settings intent. LOCATION_SUCCESS shares the value 1 with
	 * SEARCH_SUCCESS, but they go to different handlers, so they do not clash.
	 */
	private final int LOCATION_SUCCESS = 1;
	private final int GET_LOCATION = 100;
	private final int GPS_SETTING = 1;
	private boolean gpsEnable;
	/**
	 * Latest accepted fix from mLocationListener, or null before the first callback.
	 * delayloadHandle uses null to pick its fallback tip, and ListViewCell_Near.setDistance
	 * measures against it.
	 */
	private Location location;
	private SharedPreferences sp;
	private List<Station> nearArrayList;// 距离你最近的站列表
	/**
	 * Read by initResultList, which builds one cell per entry and uses the entry's index as the
	 * cell's view id.
	 */
	private ArrayList<Station> searchArrayList;
	private Button bt_station_click;
	private Button bt_landMark;
	private FrameLayout fl_landmark;
	private LinearLayout searchLayout;
	private LinearLayout ll_search_landmark;
	private TextView tv_landMarkTip;
	SearchResultAdapter searchAdapter;
	private TextView landMarkToast;
	/**
	 * The constructors cast their Context to SearchStationActivity, so this view can only be built
	 * with that activity as its context. The weak reference is what setResult and finish are
	 * called through.
	 */
	private WeakReference<SearchStationActivity> activity;
	private EditText input_search;
	private List<Station> allStations;
	private List<Line> lineArrayList;
	private LinearLayout lineLayout;
	private LinearLayout mnearLayout;
	private ListView listView;
	/**
	 * Static, so the selected tab is shared by every instance in the process. The two tab buttons
	 * set it; LOAD_LANDMARK_SUCCESS and cancleSearch read it.
	 */
	static private boolean isLandMarkSeach = false;
	private boolean isLandMarkLoadSuccess = false;
	/**
	 * Written by the landmark worker thread and read on the main thread. It makes a second
	 * loadLandMark call return at once while a load is running.
	 */
	private volatile boolean isLandMarkLoading = false;
	/**
	 * Upper-case first letters in list order, one per letter group, given to the letter bar.
	 * positionMap maps each of these letters to the first list row with that letter.
	 */
	private ArrayList<String> index;
	private HashMap<String, Integer> positionMap;
	private MyLetterListView myLetterListView;
	private LetterListener indexListener;
	/**
	 * Rank table built by initSortRes, letter to position. marks keeps the same array, and its
	 * length (36) serves as the rank for letters not in the table.
	 */
	HashMap<String, Integer> map;
	private String[] marks;
	private ScrollView sc_search, sc_normal;
	private Button btn_cleansearch, btn_back;
	private LinearLayout ll_cleansearch;
	private ImageButton btn_cancleforhomevie;
	private Button btn_cancle;
	private RelativeLayout rl_toolbar;
	private LinearLayout ll_station_landMarkBar;
	private ProgressBar progressBar;
	private ProgressBar landMarkPro;
	private ListView lv_landMarkSearch;
	BDLocationListener mLocationListener;
	private ProgressDialog dialog;
	private boolean searching;
	/**
	 * Hint overlay from showHintsOnHander, kept so leave() and the key listener can dismiss it.
	 */
	PopupWindow guide;

	/**
	 * Builds the dialog every time but shows it only while the app-wide GPS tip flag is unset.
	 * Cancel sets that flag, so later calls show nothing. OK opens the system location settings
	 * without setting the flag.
	 */
	protected void showOpenGPSdialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.searchline_GPS_close));
		builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));

		builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.get().startActivityForResult(myIntent, GPS_SETTING);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MetroApp.getAppUtil().setGpsIsTip(true);
			}
		});
		// init gps, tip only once
		if (!MetroApp.getAppUtil().getGpsIsTip()) {
			builder.create().show();
		}

	}

	/**
	 * Callers first store a station, then check isSameStation, and call this when origin and
	 * destination coincide. Most of them then clear the station they just stored.
	 */
	protected void showSameStation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.common_point_not_same));
		builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));

		builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 检查GPS或网络定位是否打开
	private void isGPSEnable() {
		LocationManager locationManager = null;
		if (locationManager == null) {
			locationManager = (LocationManager) MetroApp.getAppInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		boolean gps_enabled = false;
		boolean network_enabled = false;

		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		// Example: GPS off and network location on gives false || true, so gpsEnable is true and
		// checkGPS shows no dialog.
		if (gps_enabled || network_enabled) {
			gpsEnable = true;
		} else {
			gpsEnable = false;
		}
	}

	/**
	 * Goes only to the three-argument constructor, which calls the base class. Context, activity,
	 * layout and listeners are set up only in the Context and Context-plus-type constructors.
	 */
	public SearchStationView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public SearchStationView(Context context) {
		this(context, null);
		this.context = context;
		activity = new WeakReference<SearchStationActivity>((SearchStationActivity) context);
		type = 0;
		addView(LayoutInflater.from(context).inflate(R.layout.search_line, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initialize();

		searchAdapter = new SearchResultAdapter(activity.get(), searchResultList);
		lv_landMarkSearch.setAdapter(searchAdapter);
		lv_landMarkSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StationAndLandmark selectData = (StationAndLandmark) searchAdapter.getItem(position);

				// Type 0 marks a row built from a Station; any other type is a landmark row. Both
				// kinds open StationActivity: a landmark opens the station it belongs to.
				if (selectData.getType() == 0) {
					Station s = selectData.getStation();
					Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
					// Required because the activity is started from the application instance
					// rather than from an Activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("stationId", s.getStationId());
					MetroApp.getAppInstance().startActivity(intent);
				} else {
					int stationid = selectData.getLandmark().getStationId();
					Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("stationId", stationid);
					MetroApp.getAppInstance().startActivity(intent);
				}

			}
		});
	}

	@SuppressLint("NewApi")
	public SearchStationView(Context context, int type) {
		this(context, null);
		this.context = context;
		activity = new WeakReference<SearchStationActivity>((SearchStationActivity) context);
		this.type = type;
		addView(LayoutInflater.from(context).inflate(R.layout.search_line, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * Starts the load chain on the handler: LOAD_START posts LOAD_ING, and LOAD_ING runs initData
	 * and initLines on the main thread. Call it before using the landmark tab or the letter bar,
	 * because the lists they read are created in initData.
	 */
	public void load() {
		handler.sendEmptyMessage(LOAD_START);
	}

	/**
	 * Dismisses the hint popup so it does not stay on screen after the host leaves, then asks the
	 * VM to collect garbage.
	 */
	public void leave() {
		if (guide != null) {
			guide.dismiss();
		}
		System.gc();
	}

	@SuppressWarnings("deprecation")
	private void checkGPS() {
		isGPSEnable();
		if (!gpsEnable) {
			// 没有打开GPS，提示去打开
			showOpenGPSdialog();
		}
	}

	public SearchStationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Message codes for LoadHandler. The field initializer runs while the view is constructed, so
	 * the Handler binds to the Looper of the constructing thread.
	 */
	private static final int LOAD_START = 0x00;
	private static final int LOAD_SUCCESS = 0x01;
	private static final int LOAD_ING = 0x02;
	private static final int LOAD_LANDMARK_SUCCESS = 0x03;
	private Handler handler = new LoadHandler(this);

	/**
	 * Static with a WeakReference, so queued messages do not keep the view alive.
	 */
	static class LoadHandler extends Handler {
		private WeakReference<SearchStationView> view;

		public LoadHandler(SearchStationView view) {
			this.view = new WeakReference<SearchStationView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().loadHandle(msg.what);
		}
	};

	/**
	 * The load state machine, always on the handler's thread. LOAD_START only moves on to
	 * LOAD_ING, so the data loading runs in a later message rather than inside load() itself.
	 */
	private void loadHandle(int what) {
		switch (what) {
		case LOAD_START:// 开始加载，转入加载阶段
			handler.sendEmptyMessage(LOAD_ING);
			break;
		case LOAD_ING:// 初始化数据和线路列表
			// initData must run first: it fills lineArrayList, which initLines turns into one cell
			// per line.
			initData();
			initLines();
			handler.sendEmptyMessage(LOAD_SUCCESS);
			break;
		case LOAD_LANDMARK_SUCCESS:// 地标数据已加载，显示地标列表
			// This message can arrive after the user has switched back to the station tab. The
			// list is built only while the landmark tab is still selected.
			if (isLandMarkSeach) {
				displayLandMark();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Watchdog codes, sent by the thread started in initialize() about 8 and 16 seconds after
	 * construction.
	 */
	private static final int NEAR_LOAD_FAIL = 4;
	private static final int NEAR_LOAD_FAIL_OVERTIME = 5;
	private delayLoadHandler delayhandle = new delayLoadHandler(this);

	static class delayLoadHandler extends Handler {
		private WeakReference<SearchStationView> view;

		public delayLoadHandler(SearchStationView view) {
			this.view = new WeakReference<SearchStationView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			// This handler checks whether the view has been collected, because its messages come
			// from a long-sleeping thread.
			if (view.get() != null) {
				view.get().delayloadHandle(msg.what);
			}
		}
	};

	/**
	 * Shows a fallback tip in the nearby-station area when no fix has arrived. At 8 s it adds a
	 * no-network tip only if the device is offline. At 16 s it clears the area and shows a
	 * location-failure tip if the device is online but location is still null. If a fix came in
	 * time, neither branch does anything.
	 */
	private void delayloadHandle(int what) {
		switch (what) {
		// Example: offline with no fix at 8 s adds the no-network tip. If the network returns by
		// 16 s and there is still no fix, the OVERTIME branch removes that tip and shows the
		// failure tip instead.
		case NEAR_LOAD_FAIL:
			if (!MetroApp.getAppUtil().isNetworkConnected() && location == null) {
				progressBar.setVisibility(View.INVISIBLE);
				// 显示无网络提示
				View no_net_near = LayoutInflater.from(context).inflate(R.layout.near_station_for_no_net, null);
				mnearLayout.addView(no_net_near);
				TextView tv = (TextView) no_net_near.findViewById(R.id.no_net_tip);
				tv.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_network_connection));
			}
			break;
		case NEAR_LOAD_FAIL_OVERTIME:
			// 判断有网络但是定位失败
			if (location == null && MetroApp.getAppUtil().isNetworkConnected()) {
				progressBar.setVisibility(View.INVISIBLE);
				// 显示定位失败提示
				View no_net_near = LayoutInflater.from(context).inflate(R.layout.near_station_for_no_net, null);
				mnearLayout.removeAllViews();
				mnearLayout.addView(no_net_near);
				TextView tv = (TextView) no_net_near.findViewById(R.id.no_net_tip);
				tv.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_connection_problem));
			}
			break;
		default:
			break;
		}
	}

	private void initProgressDialog() {
		// Built with the application context and never cancelable. searchHandle dismisses it
		// whenever a search message arrives.
		dialog = new ProgressDialog(MetroApp.getAppInstance());
		dialog.setMessage("Please wait while loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	/**
	 * The order matters. initSortRes fills map before any sort. initButtons finds the views, and
	 * initSearch then changes their visibility and attaches the text watcher to input_search.
	 * After that, location updates and the watchdog start.
	 */
	private void initialize() {
		initSortRes();
		initButtons();
		initSearch();
		initProgressDialog();
		// Shows any fix that arrived in the first 1500 ms, even if its own LOCATION_SUCCESS has
		// not been handled yet.
		locationHandler.sendEmptyMessageDelayed(GET_LOCATION, 1500);
		mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Each fix from the location client is copied into a platform Location with a
				// fixed accuracy of 65, so distanceTo can be used. LOCATION_SUCCESS is then posted
				// 300 ms later to redraw the nearby list.
				if (bdLocation != null) {
					if (location == null) {
						location = new Location(LocationManager.NETWORK_PROVIDER);
						location.setLongitude(bdLocation.getLongitude());
						location.setLatitude(bdLocation.getLatitude());
						location.setAltitude(bdLocation.getAltitude());
						location.setAccuracy(65);
						locationHandler.sendEmptyMessageDelayed(LOCATION_SUCCESS, 300);
					} else {// 位置变化超过1米才更新
						Location newLoction = new Location(LocationManager.NETWORK_PROVIDER);
						newLoction.setLongitude(bdLocation.getLongitude());
						newLoction.setLatitude(bdLocation.getLatitude());
						newLoction.setAltitude(bdLocation.getAltitude());
						newLoction.setAccuracy(65);
						// Example: a new fix 0.8 m from the stored one is dropped. A fix 3 m away
						// replaces location and schedules another redraw.
						float distance = newLoction.distanceTo(location);
						if (distance > 1) {
							location = newLoction;
							locationHandler.sendEmptyMessageDelayed(LOCATION_SUCCESS, 300);
						}
					}
				}
			}
		};
		// Runs only when the app has a LocationClient. onResume registers the same listener again,
		// and onPause unregisters it and stops the client.
		if (MetroApp.getAppUtil().getNewLocating() != null) {
			MetroApp.getAppUtil().getNewLocating().registerLocationListener(mLocationListener);
			MetroApp.getAppUtil().getNewLocating().start();
		}
		// Watchdog for the nearby list. It sleeps 8 s, posts NEAR_LOAD_FAIL, sleeps another 8 s,
		// and posts NEAR_LOAD_FAIL_OVERTIME. It is not cancelled, which is why delayLoadHandler
		// checks its weak reference.
		Thread checkNear = new Thread() {
			public void run() {

				try {
					sleep(8000);
					delayhandle.sendEmptyMessage(NEAR_LOAD_FAIL);

					sleep(8000);
					delayhandle.sendEmptyMessage(NEAR_LOAD_FAIL_OVERTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		checkNear.start();
	}

	/**
	 * Builds the rank table used by peripherCollator: "0" gives 0, "9" gives 9, "a" gives 10, "z"
	 * gives 35. Digits therefore sort before letters.
	 */
	private void initSortRes() {
		String[] letter = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
				"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
		map = new HashMap<String, Integer>();
		for (int j = 0; j < letter.length; j++) {
			map.put(letter[j], j);
		}
		marks = letter;
	}

	/**
	 * Creates the containers only when they are null, so a repeated load keeps lists that
	 * loadLandMark already filled. It also hides the soft keyboard for the host window.
	 */
	private void initData() {
		listView = (ListView) findViewById(R.id.lv_landmark);
		if (positionMap == null) {
			positionMap = new HashMap<String, Integer>();
		}
		if (allPeripheralGuides == null) {
			allPeripheralGuides = new ArrayList<PeripheralGuide>();
		}
		if (index == null) {
			index = new ArrayList<String>();
		}
		landMarkPro = (ProgressBar) findViewById(R.id.pr_inlandMark);
		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Lines and open stations are read once per load. allStations is the list that
		// getNearStations returns and sortStations reorders in place.
		lineArrayList = RoadMapService.getOfficeLines();
		allStations = RoadMapService.getAllOpenStation();
	}

	/**
	 * Adds an inflated TextView straight to the window manager as a separate overlay window. The
	 * flags stop it from taking focus or touches, so input still reaches the screen below.
	 */
	private void initlandMarkToast() {
		landMarkToast = (TextView) LayoutInflater.from(context).inflate(R.layout.landmarktoast, null);
		landMarkToast.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(landMarkToast, params);

	}

	/**
	 * Runs on the main thread after the landmarks are ready. It hides the spinner and installs a
	 * fresh landMarkadapter over allPeripheralGuides. It copies index into an array for the letter
	 * bar and links the bar to tv_landMarkTip and LetterListener.
	 */
	private void displayLandMark() {
		landMarkPro.setVisibility(View.GONE);
		landMarkadapter adapter = new landMarkadapter(allPeripheralGuides);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		String str[] = new String[index.size()];
		for (int m = 0; m < index.size(); m++) {
			str[m] = index.get(m);
		}
		myLetterListView.setString(str);
		myLetterListView.setTextView(tv_landMarkTip);
		myLetterListView.setOnTouchingLetterChangedListener(indexListener);

	}

	private void initLandMarkResultList() {
		// Swaps the result list's adapter for one over guidesearchArrayList, which replaces the
		// SearchResultAdapter attached by the Context constructor.
		if (guidesearchArrayList != null) {
			searchLandaMarkAdapter adapter = new searchLandaMarkAdapter(guidesearchArrayList);
			lv_landMarkSearch.setAdapter(adapter);
		}
	}

	/**
	 * Shows landmarks with their station, exit and line badges in the indexlandmark_item layout.
	 * Unlike landMarkadapter, it never shows the letter header.
	 */
	public class searchLandaMarkAdapter extends BaseAdapter {
		private List<PeripheralGuide> list;

		public searchLandaMarkAdapter(List<PeripheralGuide> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			class viewHold {
				TextView index;
				TextView content;
				TextView stationName;
				TextView entranceName;
				ImageView line_background_1;
				ImageView line_background_2;
				ImageView line_background_3;
				TextView lineName;
			}

			viewHold holder = new viewHold();
			// Inflates and caches the child views in the tag only when there is no recycled row. A
			// recycled row gets its holder back from the tag.
			if (convertView == null) {

				holder = new viewHold();
				convertView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.indexlandmark_item, null);
				holder.index = (TextView) convertView.findViewById(R.id.tv_index);
				holder.content = (TextView) convertView.findViewById(R.id.tv_name_inlandmark);
				holder.stationName = (TextView) convertView.findViewById(R.id.tv_stationname_inlandmark);
				holder.entranceName = (TextView) convertView.findViewById(R.id.tv_entrancename_inlandmark);
				holder.line_background_1 = (ImageView) convertView.findViewById(R.id.line_background_1);
				holder.line_background_2 = (ImageView) convertView.findViewById(R.id.line_background_2);
				holder.line_background_3 = (ImageView) convertView.findViewById(R.id.line_background_3);
				holder.lineName = (TextView) convertView.findViewById(R.id.line_number);
				holder.content.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (viewHold) convertView.getTag();
			}
			// In English mode it shows the English name and falls back to the Chinese name when
			// the English one is empty.
			if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
				String name_en = list.get(position).getNameEN();
				if (TextUtils.isEmpty(name_en)) {
					name_en = list.get(position).getNameCN();
				}
				holder.content.setText(name_en + "");
			} else {
				String name_cn = list.get(position).getNameCN();
				holder.content.setText(name_cn + "");
			}

			int stationId = list.get(position).getStationId();
			int entranceId = list.get(position).getEntranceId();
			Station station = LogicControl.getStationWithId(stationId);
			// The station must exist for this id, because its name is read next. The entrance may
			// be missing; then the exit text stays empty.
			Entrance entrance = LogicControl.getEntranceWithId(entranceId);

			String station_name = "";

			if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
				station_name = station.getNameEN();
				if (TextUtils.isEmpty(station_name)) {
					station_name = station.getNameCN();
				}
			} else {
				station_name = station.getNameCN();
			}
			holder.stationName.setText(station_name + "");

			holder.entranceName.setText(entrance == null ? "" : String.format(
					MetroApp.getAppInstance().getResources().getString(R.string.searchline_exits), entrance.getLetter(), entrance.getNumber()));

			// The station needs at least one line relation, because the first one gives the main
			// badge colour and the line number text.
			List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(list.get(position).getStationId());
			String cll2 = LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor();
			int cl2 = ColorUtil.getColor(cll2);
			RoundRectShape rr;

			// 换乘站有两条以上线路，叠加显示第二条线路的颜色
			if (lsLines2.size() > 1) {
				String cll4 = LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor();
				int cl4 = ColorUtil.getColor(cll4);

				holder.lineName.setVisibility(View.INVISIBLE);
				// RoundRectShape takes radius pairs for the top-left, top-right, bottom-right and
				// bottom-left corners. {10,10,0,0,0,0,10,10} rounds only the left side of the
				// second-line badge.
				RoundRectShape rr2 = new RoundRectShape(new float[] { 10, 10, 0, 0, 0, 0, 10, 10 }, null, null);
				ShapeDrawable mDrawable2 = new ShapeDrawable(rr2);
				mDrawable2.getPaint().setColor(cl4);
				holder.line_background_2.setBackgroundDrawable(mDrawable2);
				holder.line_background_2.setVisibility(View.VISIBLE);
				holder.line_background_3.setVisibility(View.VISIBLE);
				// The main badge is rounded on all four corners with radius 10, whether or not a
				// second line is shown.
				rr = new RoundRectShape(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null);
			} else {
				rr = new RoundRectShape(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, null, null);
				holder.lineName.setVisibility(View.VISIBLE);
				holder.line_background_2.setVisibility(View.GONE);
				holder.line_background_3.setVisibility(View.INVISIBLE);
			}
			ShapeDrawable sd = new ShapeDrawable(rr);
			sd.getPaint().setColor(cl2);
			holder.line_background_1.setBackgroundDrawable(sd);
			holder.line_background_1.setVisibility(View.VISIBLE);

			holder.lineName.setText(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getLineNo());
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_entry_selector_inlandmark);
			// A new listener is made on each bind. Its constructor looks up the guide's station,
			// which landMarkListener uses for the origin and destination modes.
			ll.setOnClickListener(new landMarkListener(list.get(position)));
			return convertView;
		}

	}

	/**
	 * Orders landmarks only by the index of their first letter in map. Names with the same letter
	 * compare equal, and Collections.sort is stable, so they keep their relative order. A letter
	 * not in map sorts after all letters.
	 */
	public class peripherCollator implements Comparator<PeripheralGuide> {

		@Override
		public int compare(PeripheralGuide lhs, PeripheralGuide rhs) {
			// Only the first character of the FirstLetterUtil result is compared. Example: first
			// letters "c" and "a" give ranks 12 and 10, so compare returns 2 and the "a" guide
			// sorts first.
			String first1 = FirstLetterUtil.getFirstLetter(lhs.getNameCN());
			String compare1 = first1.substring(0, 1);
			String first2 = FirstLetterUtil.getFirstLetter(rhs.getNameCN());
			String compare2 = first2.substring(0, 1);
			Integer int1 = map.get(compare1.toLowerCase());
			Integer int2 = map.get(compare2.toLowerCase());
			return (int1 == null ? marks.length : int1) - (int2 == null ? marks.length : int2);
		}
	}

	/**
	 * Runs on a worker thread, and the fields it assigns are read on the main thread. The cache is
	 * used only when all three files exist and can be read. Otherwise the guides are rebuilt,
	 * filtered, sorted, indexed and written back.
	 */
	public void loadLandMark() {
		// A second call while a load is running returns here. The worker clears the flag at the
		// end.
		if (isLandMarkLoading) {
			return;
		}
		isLandMarkLoading = true;
		new Thread() {
			public void run() {
				File readf = new File(LandMarkUtil.LAND_MARK_PATH);
				File readf2 = new File(LandMarkUtil.POSITION_MAP_PATH);
				File readf3 = new File(LandMarkUtil.INDEX_FOR_LAND_MARK_PATH);
				// The cache is used only if all three files are present; otherwise the guide list,
				// position map and index are rebuilt together.
				boolean rebuild = !(readf.exists() && readf2.exists() && readf3.exists());
				if (!rebuild) {
					FileInputStream objFile = null, objFile2 = null, objFile3 = null;
					try {
						objFile = new FileInputStream(readf);
						ObjectInputStream objinput;
						objinput = new ObjectInputStream(objFile);
						// The three objects are read in the same order they are written below. The
						// casts assume the files hold a list of guides, a map from letter to
						// position, and a list of letters.
						allPeripheralGuides = (List<PeripheralGuide>) objinput.readObject();

						objFile2 = new FileInputStream(readf2);
						ObjectInputStream objinput2 = new ObjectInputStream(objFile2);
						positionMap = (HashMap<String, Integer>) objinput2.readObject();
						objFile3 = new FileInputStream(readf3);
						ObjectInputStream objinput3 = new ObjectInputStream(objFile3);
						index = (ArrayList<String>) objinput3.readObject();

					} catch (StreamCorruptedException e) {
						e.printStackTrace();
						// Any read failure switches to rebuild. The rebuild clears and reassigns
						// all three fields, so values read before the failure do not mix with the
						// rebuilt ones.
						rebuild = true;
					} catch (IOException e) {
						e.printStackTrace();
						rebuild = true;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						rebuild = true;
					} finally {
						LandMarkUtil.closeQuietly(objFile);
						LandMarkUtil.closeQuietly(objFile2);
						LandMarkUtil.closeQuietly(objFile3);
					}
				}
				if (rebuild) {
					// Cleared in place rather than replaced, because LetterListener and
					// displayLandMark read these same objects.
					positionMap.clear();
					index.clear();
					allPeripheralGuides = LogicControl.getAllPeripheralGuideGroup();// 获取列表
					if (allPeripheralGuides != null) {
						Iterator<PeripheralGuide> it = allPeripheralGuides.iterator();
						while (it.hasNext()) {
							PeripheralGuide guideItem = it.next();
							// Removes guides whose Chinese name contains any of the six listed
							// words. iterator.remove deletes during the traversal without a
							// ConcurrentModificationException.
							if (guideItem.getNameCN().contains("市政通道") || guideItem.getNameCN().contains("施工") || guideItem.getNameCN().contains("规划中")
									|| guideItem.getNameCN().contains("出租") || guideItem.getNameCN().contains("封闭") || guideItem.getNameCN().contains("暂时")) {
								it.remove();
							}
						}
						// A stable sort by first-letter rank, so guides with the same letter keep
						// the order LogicControl returned.
						Collections.sort(allPeripheralGuides, new peripherCollator());
						// Records each letter group's first row. Example: sorted first letters a,
						// a, b, d give positionMap {A=0, B=2, D=3} and index [A, B, D]. Keys are
						// upper-cased, while the change test compares lower case.
						for (int i = 0; i < allPeripheralGuides.size(); i++) {
							if (i == 0) {
								positionMap.put(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1), i);
								index.add(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1));
							} else if (!FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i - 1).getNameCN()).substring(0, 1).toLowerCase()
									.equals(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).substring(0, 1).toLowerCase())) {
								positionMap.put(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1), i);
								index.add(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1));
							}
						}
					}

					File writef = new File(LandMarkUtil.LAND_MARK_PATH);
					File writef2 = new File(LandMarkUtil.POSITION_MAP_PATH);
					File writef3 = new File(LandMarkUtil.INDEX_FOR_LAND_MARK_PATH);
					try {
						// A failure to create a file is only logged. The writes below are still
						// attempted, and a missing or bad file makes the next launch rebuild.
						writef.createNewFile();
						writef2.createNewFile();
						writef3.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileOutputStream OutlandMark = null, outPositionMap = null, outIndex = null;
					try {
						// Each object is written as a whole through its own stream, in the order
						// the reader expects. If one write throws, the later ones are skipped, and
						// the next read of a missing or broken file falls back to rebuild.
						OutlandMark = new FileOutputStream(writef);
						ObjectOutputStream cache = new ObjectOutputStream(OutlandMark);
						cache.writeObject(allPeripheralGuides);
						cache.flush();
						cache.close();
						outPositionMap = new FileOutputStream(writef2);
						ObjectOutputStream cache2 = new ObjectOutputStream(outPositionMap);
						cache2.writeObject(positionMap);
						cache2.flush();
						cache2.close();
						outIndex = new FileOutputStream(writef3);
						ObjectOutputStream cache3 = new ObjectOutputStream(outIndex);
						cache3.writeObject(index);
						cache3.flush();
						cache3.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						LandMarkUtil.closeQuietly(OutlandMark);
						LandMarkUtil.closeQuietly(outPositionMap);
						LandMarkUtil.closeQuietly(outIndex);
					}
				}
				// Set even when writing failed, so the letter bar becomes active with
				// whatever data the fields hold.
				isLandMarkLoading = false;
				isLandMarkLoadSuccess = true;
				// Goes to the main-thread handler, which builds the list only if the landmark tab
				// is still selected.
				handler.sendEmptyMessage(LOAD_LANDMARK_SUCCESS);
			};
		}.start();
	}

	/**
	 * Moves the landmark list to the first row of the touched letter and shows that letter in
	 * tv_landMarkTip. Letters with no rows, or touches before loading finishes, are ignored. Keys
	 * match because the bar gets its letters from index.
	 */
	public class LetterListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			if (positionMap.containsKey(s) && isLandMarkLoadSuccess) {
				int position = positionMap.get(s);
				listView.setSelection(position);
				listView.refreshDrawableState();
				tv_landMarkTip.setText(s);
			}
		}
	}

	/**
	 * Finds every view the rest of the class uses. The station tab starts selected, and the title
	 * and back button depend on type.
	 */
	private void initButtons() {
		bt_landMark = (Button) findViewById(R.id.bt_landMark);
		bt_station_click = (Button) findViewById(R.id.bt_station_click);
		bt_station_click.setSelected(true);

		// Landmark tab. If the data and adapter exist, it only shows the list. If the data exists
		// but no adapter, it asks the handler to build one. If there is no data, it shows the
		// spinner and starts loadLandMark.
		bt_landMark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLandMarkSeach = true;
				bt_landMark.setSelected(true);
				bt_station_click.setSelected(false);
				sc_normal.setVisibility(View.GONE);
				// The lists are dereferenced here, so initData must already have created them.
				if (allPeripheralGuides.size() > 0 && positionMap.size() > 0 && index.size() > 0) {
					if (!(listView.getAdapter() == null)) {
						listView.setVisibility(View.VISIBLE);
					} else {
						isLandMarkLoadSuccess = true;
						handler.sendEmptyMessage(LOAD_LANDMARK_SUCCESS);
					}
				} else {
					landMarkPro.setVisibility(View.VISIBLE);
					loadLandMark();
				}
				input_search.setHint(MetroApp.getAppInstance().getResources().getString(R.string.searchline_exit_landmarks));
				input_search.refreshDrawableState();
			}
		});

		// Station tab. The landmark list becomes INVISIBLE rather than GONE, so it keeps its space
		// while the normal scroll view returns.
		bt_station_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLandMarkSeach = false;
				bt_landMark.setSelected(false);
				bt_station_click.setSelected(true);
				sc_normal.setVisibility(View.VISIBLE);
				ListView landMarkList = (ListView) findViewById(R.id.lv_landmark);
				landMarkList.setVisibility(View.INVISIBLE);
				input_search.setHint(MetroApp.getAppInstance().getResources().getString(R.string.searchline_site_information));
				input_search.refreshDrawableState();
			}
		});

		tv_landMarkTip = (TextView) findViewById(R.id.tv_landMarkTip);
		indexListener = new LetterListener();
		myLetterListView = (MyLetterListView) findViewById(R.id.lv_myLetterListView);

		progressBar = (ProgressBar) findViewById(R.id.pr_near);
		lv_landMarkSearch = (ListView) findViewById(R.id.lv_search_forlandMark);
		mnearLayout = (LinearLayout) findViewById(R.id.ll_near);
		lineLayout = (LinearLayout) findViewById(R.id.ll_line);
		sc_search = (ScrollView) findViewById(R.id.sc_search);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		ll_search_landmark = (LinearLayout) findViewById(R.id.ll_search_landmark);
		fl_landmark = (FrameLayout) findViewById(R.id.fl_landmark);
		sc_normal = (ScrollView) findViewById(R.id.sc_normal);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancleforhomevie = (ImageButton) findViewById(R.id.btn_cancle_forhomeview);
		ll_station_landMarkBar = (LinearLayout) findViewById(R.id.ll_station_landMarkBar);
		input_search = (EditText) findViewById(R.id.tv_near);
		btn_cleansearch = (Button) findViewById(R.id.btn_cleansearch);
		ll_cleansearch = (LinearLayout) findViewById(R.id.ll_cleansearch);
		rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
		TextView tv_setting = (TextView) findViewById(R.id.tv_setting);

		// Title per mode: browse modes, origin modes, destination modes, or street mode 12.
		if (type == 0 || type == 11) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_search_site));
		} else if (type == 1 || type == 3 || type == 5) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_set_origin));
		} else if (type == 2 || type == 4 || type == 6) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_set_terminal));
		} else if (type == 12) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_export_street));
		}

		btn_cleansearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.get().finish();
			}
		});
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.get().finish();
			}
		});

		// Modes 3 and 4 hide the cancel button and show the back button instead.
		if (type == 3 || type == 4) {
			btn_cancle.setVisibility(View.GONE);
			btn_cancle.refreshDrawableState();
			btn_back.setVisibility(View.VISIBLE);
		}

		// Destination modes 2 and 6 label the back button with the origin stored earlier, in
		// English when available.
		if (type == 2 || type == 6) {
			btn_back.setVisibility(View.VISIBLE);
			Station station = MetroApp.getAppUtil().getFromStation();
			if (station != null) {
				String stationName = "";

				if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
					stationName = station.getNameEN();
					if (TextUtils.isEmpty(stationName)) {
						stationName = station.getNameCN();
					}
				} else {
					stationName = station.getNameCN();
				}
				btn_back.setText("" + stationName);
			}
		}
	}

	/**
	 * getNearStations returns allStations itself, so the sort below reorders that shared list. One
	 * bubble pass moves the nearest station to the end, and the loop copies the last max entries,
	 * nearest first.
	 */
	public void filterNearbyStations(Location location) {
		List<Station> stations = getNearStations(location);
		// How many nearest stations to keep; it is also the number of sorting passes.
		int max = 1;
		if (stations != null) {
			sortStations(stations, location, max);
			nearArrayList = new ArrayList<Station>();
			// When there are fewer stations than max, all of them are copied, from the end of the
			// list backwards.
			if (stations.size() >= max) {
				for (int i = 0; i < max; i++) {
					Station station = stations.get(stations.size() - i - 1);
					nearArrayList.add(station);
				}
				// Compares the first and last kept stations. With max = 1 they are the same
				// station, so the difference is 0 and nothing is removed. With a larger max, a
				// last station 1200 m away against a first at 600 m gives 600 and is dropped.
				Station station1 = nearArrayList.get(0);
				Location location1 = new Location(LocationManager.GPS_PROVIDER);
				location1.setLatitude(station1.getLatitude());
				location1.setLongitude(station1.getLongitude());
				float distance1 = location1.distanceTo(location);
				Station station2 = nearArrayList.get(nearArrayList.size() - 1);
				Location location2 = new Location(LocationManager.GPS_PROVIDER);
				location2.setLatitude(station2.getLatitude());
				location2.setLongitude(station2.getLongitude());
				float distance2 = location2.distanceTo(location);
				if ((distance2 - distance1) > 500) {// 最远的比最近的远500米以上则去掉
					nearArrayList.remove(nearArrayList.size() - 1);
				}
			} else {
				for (int i = 0; i < stations.size(); i++) {
					Station station = stations.get(stations.size() - i - 1);
					nearArrayList.add(station);
				}
			}
		}
	}

	/**
	 * Bubble stations by distance to location, farthest first, so that the
	 * nearest ones collect at the end of the list.
	 * 
	 * @param stations
	 *            stations to sort
	 * @param location
	 *            current location
	 * @param max
	 *            number of passes, i.e. how many nearest stations to settle
	 */
	public void sortStations(List<Station> stations, Location location, int max) {
		
		// Logs the current coordinates, then the coordinates of both stations in every comparison
		// below.
		FITLog.info("gzmetro_station_location", "当前坐标-" + location.getLongitude() + "," + location.getLatitude());
		if (stations != null) {
			// The number of passes is capped at the list size.
			int count = 0;
			if (stations.size() >= max) {
				count = max;
			} else {
				count = stations.size();
			}

			// Each pass pushes the nearer of two neighbours to the right, so after pass i the
			// (i+1)-th nearest is settled. Example: distances [300, 100, 500] become [300, 500,
			// 100] after one pass.
			for (int i = 0; i < count; i++) {
				boolean isSorted = true;
				for (int j = 0; j < stations.size() - 1 - i; j++) {
					Station station1 = stations.get(j);
					Location location1 = new Location(LocationManager.GPS_PROVIDER);
					location1.setLatitude(station1.getLatitude());
					location1.setLongitude(station1.getLongitude());
					FITLog.info("gzmetro_station_location", station1.getNameCN() + "-" + station1.getLongitude()+ ","+station1.getLatitude());
					float distance1 = location1.distanceTo(location);
					Station station2 = stations.get(j + 1);
					Location location2 = new Location(LocationManager.GPS_PROVIDER);
					location2.setLatitude(station2.getLatitude());
					location2.setLongitude(station2.getLongitude());
					FITLog.info("gzmetro_station_location", station2.getNameCN() + "-" + station2.getLongitude()+ ","+station2.getLatitude());
					float distance2 = location2.distanceTo(location);
					if (distance1 < distance2) {
						isSorted = false;
						stations.set(j, station2);
						stations.set(j + 1, station1);
					}
				}
				// A pass with no swap means the list is already in descending distance order, so
				// sorting stops.
				if (isSorted) {
					break;
				}
			}
		}
	}

	/**
	 * The location is ignored; the full open-station list is returned, not a copy.
	 */
	public List<Station> getNearStations(Location location) {
		return allStations;
	}

	private static final int HINTS_STEP = 1;
	private HintsHandler hintsHandler = new HintsHandler(this);

	/**
	 * Same weak-reference pattern as the other handlers, for the delayed hint step.
	 */
	static class HintsHandler extends Handler {
		private WeakReference<SearchStationView> view;

		public HintsHandler(SearchStationView view) {
			this.view = new WeakReference<SearchStationView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().hintsHandlerHandle(msg.what);
		}
	};

	private void hintsHandlerHandle(int what) {
		switch (what) {
		case HINTS_STEP:
			showHintsOnHander();
			break;

		default:
			break;
		}
	}

	private void showHints() {
		// Only the origin modes (1, 5) and destination modes (2, 6) have hints, and only while
		// either step's shown flag is false. The post waits 1000 ms before showHintsOnHander reads
		// the search bar's position on screen.
		if ((type == 1 || type == 5 || type == 2 || type == 6)
				&& (MetroApp.getAppUtil().appSettings.hints_direction_step_1_show == false || MetroApp.getAppUtil().appSettings.hints_direction_step_2_show == false)) {
			hintsHandler.sendEmptyMessageDelayed(HINTS_STEP, 1000);
		}
	}

	@SuppressWarnings("deprecation")
	private void showHintsOnHander() {
		View guide_view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.hints_direction_step, null);
		ImageView iv_hints = (ImageView) guide_view.findViewById(R.id.iv_hints);
		RelativeLayout.LayoutParams pars = (RelativeLayout.LayoutParams) iv_hints.getLayoutParams();
		int[] location = new int[2];
		LinearLayout ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);
		ll_search_bar.getLocationOnScreen(location);
		// Places the hint image's top edge at the vertical middle of the search bar. Example: a
		// bar at screen y 200 with height 80 gives a top margin of 240.
		int top = location[1] + ll_search_bar.getHeight() / 2;
		pars.setMargins(0, top, 0, 0);
		// Origin modes show the step 1 image; destination modes show step 2.
		if (type == 1 || type == 5) {
			iv_hints.setImageResource(R.drawable.hints_direction_step1);
		} else {
			iv_hints.setImageResource(R.drawable.hints_direction_step2);
		}
		// Alpha 204 of 255 is about 80 percent opaque black over the screen.
		guide_view.setBackgroundColor(Color.argb(204, 0, 0, 0));
		guide_view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		guide = new PopupWindow(guide_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		guide.setFocusable(true);
		guide.setAnimationStyle(R.style.popwindow_anim_alpha_style);
		// A tap dismisses the hint and saves the shown flag for the step that was shown, so
		// showHints skips that step from then on.
		guide_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guide.dismiss();
				if (type == 1 || type == 5) {
					MetroApp.getAppUtil().appSettings.hints_direction_step_1_show = true;
					MetroApp.getAppUtil().persistSave();
				} else {
					MetroApp.getAppUtil().appSettings.hints_direction_step_2_show = true;
					MetroApp.getAppUtil().persistSave();
				}
			}
		});
		// Back and Home dismiss the hint. Returning false lets the key event carry on to other
		// handlers.
		guide_view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (guide != null) {
						guide.dismiss();
					}
				} else if (keyCode == KeyEvent.KEYCODE_HOME) {
					LoggerFactory.getTraceLogger().verbose("aa", "123456");
					if (guide != null) {
						guide.dismiss();
					}
				}
				return false;
			}
		});
		// If showAtLocation throws, the exception is logged and the hint is not shown.
		try {
			guide.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle location of current user location, update to UI.
	 * 
	 * @param location
	 *            current location
	 */

	private void showLocation(Location location) {
		// Runs on the main thread. It recomputes nearArrayList from the fix and then schedules the
		// animated redraw.
		if (location != null) {

			filterNearbyStations(location);
			updateLocation();

		}
	}

	/**
	 * Besides its message codes, the search threads use this handler to post their result
	 * Runnables to the main thread.
	 */
	private SearchHandler searchHandler = new SearchHandler(this);

	static class SearchHandler extends Handler {
		private WeakReference<SearchStationView> view;

		public SearchHandler(SearchStationView view) {
			this.view = new WeakReference<SearchStationView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().searchHandle(msg.what);
		}
	};

	/**
	 * Dismisses the dialog first for every message code. Both success codes count a finished
	 * search and refresh once searchSuccess has reached 2. Each search has already added its rows
	 * and refreshed the list on this thread before its code arrives.
	 */
	private void searchHandle(int what) {
		dialog.dismiss();
		switch (what) {
		case SEARCH_FAIL:
			Toast.makeText(MetroApp.getAppInstance(), MetroApp.getAppInstance().getResources().getString(R.string.searchline_search_crucial), 0)
					.show();
			break;
		case SEARCH_SUCCESS:
			// Example: the station search finishes first (1, no refresh), then the landmark search
			// (2, refresh). For letters-only input the text watcher has already counted 1, so the
			// station search alone reaches 2.
			searchSuccess++;
			if (searchSuccess >= LANDMARK_SEARCH_SUCCESS) {
				refreshList();
			}
			break;
		case LANDMARK_SEARCH_SUCCESS:
			searchSuccess++;
			if (searchSuccess >= LANDMARK_SEARCH_SUCCESS) {
				refreshList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The Context constructor creates the adapter. In the type constructor the first call here
	 * creates it over searchResultList, and later calls notify it.
	 */
	public void refreshList() {
		if (searchAdapter == null) {
			searchAdapter = new SearchResultAdapter(activity.get(), searchResultList);
			lv_landMarkSearch.setAdapter(searchAdapter);
		} else {
			searchAdapter.notifyDataSetChanged();
		}

	}

	private void updateLocation() {
		// After 200 ms it hides the spinner and clears the nearby area, including any watchdog
		// tip. It then schedules one animHandler message per nearby station.
		searchHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				mnearLayout.removeAllViews();
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphoAnim = new AlphaAnimation(0, 1);
				alphoAnim.setDuration(500);
				TranslateAnimation downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				downAnimation.setDuration(200);
				animationSet.addAnimation(downAnimation);
				if (nearArrayList != null) {
					for (int i = 0; i < nearArrayList.size(); i++) {
						// Staggers the cells: index 0 appears after 50 ms, index 1 after 300 ms,
						// index 2 after 550 ms.
						long delayTime = i * 250 + 50;
						Message m = Message.obtain();
						m.what = 0;
						m.arg1 = i;
						animHandler.sendMessageDelayed(m, delayTime);
					}
				}
			}
		}, 200);
	}

	public void initLines() {
		// Rebuilds the line list from scratch, so a repeated load does not duplicate cells.
		lineLayout.removeAllViews();
		if (lineArrayList != null) {
			for (int i = 0; i < lineArrayList.size(); i++) {
				ListViewCell_Line cell = new ListViewCell_Line();
				cell.listViewcell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cell's id is set to the line number after the listener is attached.
						// The click reads it back as lineId, and both mode groups send the same
						// extras.
						int position = v.getId();
						if (type == 0 || type == 11 || type == 12) {
							Intent intent = new Intent(MetroApp.getAppInstance(), LineActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("lineId", position);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MetroApp.getAppInstance().startActivity(intent);
						} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
							Intent intent = new Intent(MetroApp.getAppInstance(), LineActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", type);
							intent.putExtra("lineId", position);
							MetroApp.getAppInstance().startActivity(intent);
						}
					}
				});
				Line station = lineArrayList.get(i);
				cell.setStation(station);
				lineLayout.addView(cell.listViewcell);
				cell.listViewcell.setId(station.getNumber());
			}
		}

	}

	/**
	 * Opens the view straight into search mode: toolbar, tab bar and both scroll views are hidden
	 * and the result list is shown. cancleSearch reverses this.
	 */
	private void initSearch() {
		searching = true;
		rl_toolbar.setVisibility(View.GONE);
		ll_station_landMarkBar.setVisibility(View.GONE);
		btn_cleansearch.setVisibility(View.VISIBLE);
		ll_cleansearch.setVisibility(View.VISIBLE);
		sc_normal.setVisibility(View.GONE);
		sc_search.setVisibility(View.GONE);
		ll_search_landmark.setVisibility(View.VISIBLE);
		input_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit resets the counter and results before new searches start. Older
				// searches may still add to searchResultList and increment the counter.
				searchSuccess = SEARCH_FAIL;
				searchResultList.clear();
				if (input_search.getText().toString().length() > 0) {
					doSearch();
					// 纯字母输入不搜索地标，直接计为完成
					Pattern p = Pattern.compile("[a-zA-Z]*");
					Matcher m = p.matcher(s);
					if (!m.matches()) {
						doLandMarkSearch();
					} else {
						searchSuccess++;
					}
				} else {
					// For empty input nothing is searched. The cleared list is redrawn at once, so
					// the old results disappear.
					refreshList();
				}
			}
		});
		input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// The search key clears the results and runs both searches even for letters-only
				// input. searchSuccess is not reset, so once it has reached 2 each finished search
				// refreshes the list. Returning true consumes every editor action.
				case EditorInfo.IME_ACTION_SEARCH:
					searchResultList.clear();
					if (input_search.getText().toString().length() > 0) {
						doSearch();
						doLandMarkSearch();
					}
					break;
				}
				return true;
			}
		});
	}

	private void doLandMarkSearch() {
		// The keyword is read on the main thread before the worker starts, so later edits do not
		// change what this search looks for.
		final String keyword = input_search.getText().toString();
		new Thread() {
			public void run() {
				searchLandMarks(keyword);
				// Sent after searchLandMarks has posted its Runnable to the same handler. With no
				// delay, the queue handles them in order, so the matches are added before
				// searchHandle counts this search.
				searchHandler.sendEmptyMessage(LANDMARK_SEARCH_SUCCESS);
			}

		}.start();
	}

	/**
	 * A landmark matches if its Chinese name contains the keyword, or if its English name or its
	 * FirstLetterUtil string contains the keyword, ignoring case. getNameEN() must be non-null.
	 * Runs on a worker thread; the matches are appended to searchResultList on the main thread.
	 */
	protected void searchLandMarks(String keyword) {
		final ArrayList<StationAndLandmark> found = new ArrayList<StationAndLandmark>();
		// Scans allPeripheralGuides as it is at that moment. Before any landmark load it is the
		// empty list from initData, so nothing is found.
		for (int j = 0; j < allPeripheralGuides.size(); j++) {
			PeripheralGuide p = allPeripheralGuides.get(j);
			String name = p.getNameCN();
			String firstWord = FirstLetterUtil.getFirstLetter(name);
			if (p.getNameCN().contains(keyword) || p.getNameEN().toUpperCase().contains(keyword.toUpperCase())
					|| firstWord.toUpperCase().contains(keyword.toUpperCase())) {
				found.add(new StationAndLandmark(p));
			}
		}
		// Appends on the main thread, because the adapter reads searchResultList there.
		searchHandler.post(new Runnable() {
			@Override
			public void run() {
				searchResultList.addAll(found);
				refreshList();
			}
		});
	}

	public void initResultList() {
		// Builds one cell per searchArrayList entry in searchLayout. Exceptions are logged and
		// stop the remaining cells from being built.
		searchLayout.removeAllViews();
		try {
			if (searchArrayList != null) {
				for (int i = 0; i < searchArrayList.size(); i++) {
					ListViewCell_Near cell = new ListViewCell_Near();
					Station station = searchArrayList.get(i);
					if (type == 0 || type == 11) {
						cell.setArrowVisible(true);
					} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
						cell.setArrowVisible(false);
					}
					// In origin modes the cell for the stored origin starts with its check mark
					// visible.
					if (type == 1 || type == 3 || type == 5) {
						if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getFromStation().getStationId() == station.getStationId()) {
							cell.setChecked(true);
						}
					}
					cell.listViewcell.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The view id is the list index, because setId(i) runs after
							// setStation and setNameEn have set it to the station id.
							int position = v.getId();
							Station station = searchArrayList.get(position);
							if (type == 0 || type == 11) {
								Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("stationId", station.getStationId());
								MetroApp.getAppInstance().startActivity(intent);
							} else if (type == 3) {
								// Mode 3 stores the origin. If it equals the destination, it
								// clears it again and shows the dialog. Otherwise it returns the
								// station id with result code 1 and closes the screen.
								MetroApp.getAppUtil().setFromStation(station);
								if (MetroApp.getAppUtil().isSameStation()) {
									showSameStation();
									MetroApp.getAppUtil().setFromStation(null);
									return;
								}
								MetroApp.getAppUtil().setNeedUpdate(true);
								Intent data = new Intent();
								data.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
								data.putExtra("needUpdate", true);
								data.putExtra("needUpdateAfterMap", false);
								activity.get().setResult(1, data);
								activity.get().finish();
							} else if (type == 4) {
								MetroApp.getAppUtil().setToStation(station);
								if (MetroApp.getAppUtil().isSameStation()) {
									showSameStation();
									MetroApp.getAppUtil().setToStation(null);
									return;
								}

								Intent data = new Intent();
								data.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
								data.putExtra("needUpdate", true);
								data.putExtra("needUpdateAfterMap", false);

								activity.get().setResult(1, data);
								MetroApp.getAppUtil().setNeedUpdate(true);
								activity.get().finish();
							} else if (type == 1 || type == 5) {
								// Mode 1 opens a destination search in mode 2, and mode 5 in mode
								// 6. The origin is stored after the new screen is started.
								Intent intent = new Intent(MetroApp.getAppInstance(), SearchStationActivity.class);
								if (type == 1) {
									intent.putExtra("type", 2);
								} else {
									intent.putExtra("type", 6);
								}
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MetroApp.getAppInstance().startActivity(intent);

								MetroApp.getAppUtil().setFromStation(station);
							} else if (type == 2 || type == 6) {
								// Destination modes store the destination and open
								// LineGraphActivity with both station ids. Then exit() is called
								// on the app utility.
								MetroApp.getAppUtil().setToStation(station);
								if (MetroApp.getAppUtil().isSameStation()) {
									showSameStation();
									MetroApp.getAppUtil().setToStation(null);
									return;
								}
								MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
								Intent intent = new Intent(MetroApp.getAppInstance(), LineGraphActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
								intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
								intent.putExtra("needUpdate", false);
								intent.putExtra("needUpdateAfterMap", true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MetroApp.getAppInstance().startActivity(intent);
								MetroApp.getAppUtil().exit();
							}
							if (type == 0 || type == 11 || type == 12) {
								// Do nothing.
							} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
								// In the pick modes the check mark moves to the tapped cell. Other
								// cells are found by their index ids and have their marks hidden.
								ViewHolder_Near holder = (ViewHolder_Near) v.getTag();
								holder.checkImageView.setVisibility(View.VISIBLE);
								for (int i = 0; i < searchArrayList.size(); i++) {
									View child = searchLayout.findViewById(i);
									if (position == i) {
										continue;
									}
									Object tag = child.getTag();
									if (tag != null && tag instanceof ViewHolder_Near) {
										ViewHolder_Near holderTemp = (ViewHolder_Near) child.getTag();
										holderTemp.checkImageView.setVisibility(View.GONE);
									}
								}
							}
						}
					});
					cell.setStation(station);
					cell.setNameEn(station);
					searchLayout.addView(cell.listViewcell);
					cell.listViewcell.setId(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doSearch() {
		// For empty input the station result area is cleared instead of starting a thread. The
		// thread reads the keyword from input_search when it runs.
		if (input_search.length() > 0) {
			new Thread() {
				public void run() {
					String keyword = input_search.getText().toString();
					searchStations(keyword);
					searchHandler.sendEmptyMessage(SEARCH_SUCCESS);
				}
			}.start();
		} else {
			searchLayout.removeAllViews();
		}
	}

	/**
	 * Two passes. First, whatever LogicControl.findStationByKey returns. Then every open station
	 * whose Chinese name contains the keyword, or whose English name or FirstLetterUtil string
	 * contains it ignoring case. The cast assumes findStationByKey returns an ArrayList, and
	 * getNameEN() must be non-null.
	 */
	private void searchStations(String keyword) {
		final ArrayList<StationAndLandmark> found = new ArrayList<StationAndLandmark>();
		ArrayList<Station> keywordList = (ArrayList<Station>) LogicControl.findStationByKey(keyword);
		for (Station s : keywordList) {
			found.add(new StationAndLandmark(s));
		}

		for (int j = 0; j < allStations.size(); j++) {
			Station station = allStations.get(j);
			String name = station.getNameCN();
			String firstWord = FirstLetterUtil.getFirstLetter(name);
			if (station.getNameCN().contains(keyword) || station.getNameEN().toUpperCase().contains(keyword.toUpperCase())
					|| firstWord.toUpperCase().contains(keyword.toUpperCase())) {
				// Stations already found by id are skipped. Example: the key lookup returns
				// station 5 and the scan matches 5 and 8, so found is [5, 8].
				boolean isExist = false;
				try {
					for (int i = 0; i < found.size(); i++) {
						StationAndLandmark stationorLandmark = found.get(i);
						if (stationorLandmark.getType() == 0) {
							if (stationorLandmark.getStation().getStationId() == station.getStationId()) {
								isExist = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!isExist && found != null) {
					found.add(new StationAndLandmark(station));
				}
			}
		}
		searchHandler.post(new Runnable() {
			@Override
			public void run() {
				searchResultList.addAll(found);
				refreshList();
			}
		});
	}

	public void cancleSearch() {
		// Leaves search mode and shows the normal screen again. Clearing the text runs the text
		// watcher with empty input, which clears and refreshes the results. The keyboard is hidden
		// and focus moves to the search bar.
		btn_cleansearch.setVisibility(View.GONE);
		ll_cleansearch.setVisibility(View.GONE);
		sc_normal.setVisibility(View.VISIBLE);
		sc_search.setVisibility(View.GONE);
		ll_search_landmark.setVisibility(View.GONE);
		rl_toolbar.setVisibility(View.VISIBLE);
		ll_station_landMarkBar.setVisibility(View.VISIBLE);
		searching = false;
		input_search.setText("");
		InputMethodManager imm = (InputMethodManager) MetroApp.getAppInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_search.getWindowToken(), 0);
		LinearLayout ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);
		ll_search_bar.requestFocus();
		// In landmark mode the normal scroll view stays hidden so the landmark list stays in view.
		if (isLandMarkSeach) {
			sc_normal.setVisibility(View.GONE);
		} else {
			searchLayout.removeAllViews();
		}
	}

	private Handler locationHandler = new LocationHandler(this);

	static class LocationHandler extends Handler {
		private WeakReference<SearchStationView> view;

		public LocationHandler(SearchStationView view) {
			this.view = new WeakReference<SearchStationView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().locationHandle(msg.what);
		}
	};

	/**
	 * LOCATION_SUCCESS follows every accepted fix. GET_LOCATION arrives once, 1500 ms after
	 * construction. Both redraw only when a fix exists.
	 */
	private void locationHandle(int what) {
		switch (what) {
		case LOCATION_SUCCESS:
			if (location != null) {
				showLocation(location);
			}
			break;
		case GET_LOCATION:
			SpUtil.getString(activity.get(), "NEAR_STATION_ALTITUDE", "0");
			SpUtil.putString(activity.get(), "NEAR_STATION_LATIYUDE", "0");
			if (location != null) {
				showLocation(location);
			}
			break;
		default:
			break;
		}
	}

	private AnimHandler animHandler = new AnimHandler(this);

	static class AnimHandler extends Handler {
		private WeakReference<SearchStationView> view;

		public AnimHandler(SearchStationView view) {
			this.view = new WeakReference<SearchStationView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().animHandle(msg);
		}
	};

	/**
	 * Code 0 adds the animated cell for nearArrayList[arg1]. Code 1 flips the line cell whose id
	 * is arg1 and hides its background when the flip ends.
	 */
	private void animHandle(Message msg) {
		switch (msg.what) {
		case 0:
			int position = msg.arg1;
			ListViewCell_Near cell = new ListViewCell_Near();
			// Both mode groups hide the arrow and show the AR icons.
			cell.setArNewVisible(true);
			if (type == 0 || type == 11) {
				cell.setArrowVisible(false);
				cell.setArVisible(true);
			} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
				cell.setArrowVisible(false);
				cell.setArVisible(true);
			}
			cell.listViewcell.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is the index into nearArrayList, because setId(position) runs after
					// setStation has set it to the station id.
					int position = v.getId();
					Station station = nearArrayList.get(position);

					if (type == 0 || type == 11) {
						Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
						intent.putExtra("stationId", station.getStationId());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MetroApp.getAppInstance().startActivity(intent);
					} else if (type == 1 || type == 5) {
						Intent intent = new Intent(MetroApp.getAppInstance(), SearchStationActivity.class);
						if (type == 1) {
							intent.putExtra("type", 2);
						} else {
							intent.putExtra("type", 6);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MetroApp.getAppInstance().startActivity(intent);

						MetroApp.getAppUtil().setFromStation(station);
					} else if (type == 2 || type == 6) {
						MetroApp.getAppUtil().setToStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameStation();
							MetroApp.getAppUtil().setToStation(null);
							return;
						}
						MetroApp.getAppUtil().exit();
						MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
						Intent intent = new Intent(MetroApp.getAppInstance(), LineGraphActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("isCopyDataNow", MetroApp.getAppUtil().isCopyLineGraphDataNow());
						intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());

						intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
						intent.putExtra("needUpdate", false);
						intent.putExtra("needUpdateAfterMap", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MetroApp.getAppInstance().startActivity(intent);
					} else if (type == 3) {
						// Modes 3 and 4 compare Chinese names with the other stored station before
						// storing anything. On a match they show the dialog and leave both
						// stations unchanged.
						if (MetroApp.getAppUtil().getToStation() != null && MetroApp.getAppUtil().getToStation().getNameCN().equals(station.getNameCN())) {
							showSameStation();
							return;
						}

						MetroApp.getAppUtil().setFromStation(station);
						Intent data = new Intent();
						data.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
						data.putExtra("needUpdate", true);
						data.putExtra("needUpdateAfterMap", false);
						activity.get().setResult(1, data);
						MetroApp.getAppUtil().setNeedUpdate(true);
						activity.get().finish();

					} else if (type == 4) {
						if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getFromStation().getNameCN().equals(station.getNameCN())) {
							showSameStation();
							return;
						}

						MetroApp.getAppUtil().setToStation(station);
						Intent data = new Intent();
						data.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
						data.putExtra("needUpdate", true);
						data.putExtra("needUpdateAfterMap", false);
						activity.get().setResult(1, data);
						MetroApp.getAppUtil().setNeedUpdate(true);
						activity.get().finish();
					} else if (type == 12) {
						Intent intent = new Intent(MetroApp.getAppInstance(), StreetActivity.class);
						intent.putExtra("stationId", station.getStationId());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MetroApp.getAppInstance().startActivity(intent);
					}
				}
			});

			Station station = nearArrayList.get(position);
			cell.setStation(station);
			cell.setDistance(station);
			mnearLayout.addView(cell.listViewcell);
			cell.listViewcell.setId(position);
			// The AR icons carry the station id as their view id. The context menu reads it back
			// as station_id for ARActivity.
			cell.viewHolder.arImageView.setId(station.getStationId());// ar图片
			cell.viewHolder.iv_list_station_ar_new.setId(station.getStationId());// 新ar图片
			// Slides the cell down from one of its own heights above its final place, over 200 ms.
			TranslateAnimation downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			downAnimation.setDuration(200);
			cell.listViewcell.startAnimation(downAnimation);
			break;
		case 1:
			final int id = msg.arg1;
			DisplayNextView.SwapViewsCallback callback = new DisplayNextView.SwapViewsCallback() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs when the flip ends, after the view has turned to 90 degrees. It finds
					// the cell again by id and hides its list background.
					View lineContainer = findViewById(R.id.ll_line);
					View view = lineContainer.findViewById(id);
					ViewHolder_Line holder = (ViewHolder_Line) view.getTag();
					holder.ll_listBg.setVisibility(View.GONE);
				}
			};
			View view = findViewById(R.id.ll_line);
			view = view.findViewById(id);
			applyRotation(0, 90, view, view, true, callback, 100);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps one search_line_item view and its holder. A touch on ll_entry_selector is passed to
	 * the whole cell so the cell reacts too. Returning false lets the child still handle it.
	 */
	public class ListViewCell_Line {
		ViewHolder_Line viewHolder;
		View listViewcell;

		public ListViewCell_Line() {
			View view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(
					R.layout.search_line_item, null);
			viewHolder = new ViewHolder_Line();
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.ll_listBg = (LinearLayout) view
					.findViewById(R.id.ll_listBg);
			viewHolder.ll_line_color = (LinearLayout) view
					.findViewById(R.id.ll_line_color);
			viewHolder.ll_entry_selector = (LinearLayout) view
					.findViewById(R.id.ll_entry_selector);
			viewHolder.ll_entry_selector.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motion) {
					listViewcell.onTouchEvent(motion);
					return false;
				}
			});
			view.setTag(viewHolder);
			listViewcell = view;
		}

		public ListViewCell_Line(View view) {
			viewHolder = (ViewHolder_Line) view.getTag();
			view.setTag(viewHolder);
			listViewcell = view;
		}

		/**
		 * APM lines show "APM" as is. Other names follow the language from a new
		 * SearchStationActivity's getLanguage. Any value other than zh or en leaves the text
		 * unchanged. The strip colour comes from ColorUtil.
		 */
		public void setStation(Line station) {
			if (station != null) {
				if (station.getLineNo().equalsIgnoreCase("APM")) {
					viewHolder.name.setText("APM");
				} else {
					SearchStationActivity searchLine = new SearchStationActivity();
					String languageStr = searchLine.getLanguage();
					if (!TextUtils.isEmpty(languageStr)) {
						if (languageStr.equals("zh")) {
							viewHolder.name.setText(station.getLineCN());
						} else if (languageStr.equals("en")) {
							viewHolder.name.setText(station.getLineEN());
						}
					}
				}

				String color = station.getColor();
				int color2 = ColorUtil.getColor(color);
				viewHolder.ll_line_color.setBackgroundColor(color2);

			}
		}
	}

	public static class ViewHolder_Line {
		TextView name;
		LinearLayout ll_listBg;
		LinearLayout ll_line_color;
		LinearLayout ll_entry_selector;

	}

	/**
	 * Adapter for the full sorted landmark list. It puts a letter header on the first row of each
	 * letter group, so letter-bar jumps land on header rows.
	 */
	public class landMarkadapter extends BaseAdapter {
		private List<PeripheralGuide> list = new ArrayList<PeripheralGuide>();

		public landMarkadapter(List<PeripheralGuide> guides) {
			list = guides;
		}

		class viewHold {
			TextView index;
			TextView content;
			TextView stationName;
			TextView entranceName;
			ImageView line_background_1;
			ImageView line_background_2;
			ImageView line_background_3;
			TextView lineName;

		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// On an empty list it returns the Integer 0 instead of a guide.
			return list.size() == 0 ? 0 : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHold holder;
			if (convertView == null) {
				holder = new viewHold();
				convertView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.indexlandmark_item, null);
				holder.index = (TextView) convertView.findViewById(R.id.tv_index);
				holder.content = (TextView) convertView.findViewById(R.id.tv_name_inlandmark);
				holder.stationName = (TextView) convertView.findViewById(R.id.tv_stationname_inlandmark);
				holder.entranceName = (TextView) convertView.findViewById(R.id.tv_entrancename_inlandmark);
				holder.line_background_1 = (ImageView) convertView.findViewById(R.id.line_background_1);
				holder.line_background_2 = (ImageView) convertView.findViewById(R.id.line_background_2);
				holder.line_background_3 = (ImageView) convertView.findViewById(R.id.line_background_3);
				holder.lineName = (TextView) convertView.findViewById(R.id.line_number);
				holder.content.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (viewHold) convertView.getTag();
			}
			int stationId = list.get(position).getStationId();
			int entranceId = list.get(position).getEntranceId();
			Station station = LogicControl.getStationWithId(stationId);
			Entrance entrance = LogicControl.getEntranceWithId(entranceId);
			SearchStationActivity lineactivity = new SearchStationActivity();
			// The station name depends on the language from a new SearchStationActivity. An empty
			// or other language leaves it "".
			String mySearchLanguage = lineactivity.getLanguage();
			String station_name = "";
			if (!TextUtils.isEmpty(mySearchLanguage)) {
				if (mySearchLanguage.equals("zh")) {
					station_name = station.getNameCN();
				} else if (mySearchLanguage.equals("en")) {
					station_name = station.getNameEN();
				}
			}

			String staion = MetroApp.getAppInstance().getResources().getString(R.string.searchline_stand);
			// When the station's Chinese name lacks the character checked here, the localized
			// searchline_stand text is appended with spaces around it.
			if (!station.getNameCN().endsWith("站")) {
				station_name += " " + staion + " ";
			}

			// Header rule: row 0, or a row whose first letter differs from the row above, shows
			// that letter in upper case; other rows hide it. Example: first letters a, a, b give
			// headers on rows 0 and 2.
			if (position == 0) {
				holder.index.setText(FirstLetterUtil.getFirstLetter(list.get(0).getNameCN()).substring(0, 1).toUpperCase());
				holder.index.setVisibility(View.VISIBLE);
				holder.index.refreshDrawableState();
			} else {
				if (!FirstLetterUtil.getFirstLetter(list.get(position - 1).getNameCN()).substring(0, 1).toLowerCase()
						.equals(FirstLetterUtil.getFirstLetter(list.get(position).getNameCN()).substring(0, 1).toLowerCase())) {
					holder.index.setText(FirstLetterUtil.getFirstLetter(list.get(position).getNameCN()).substring(0, 1).toUpperCase());
					holder.index.setVisibility(View.VISIBLE);
				} else {
					holder.index.setVisibility(View.GONE);
					holder.index.refreshDrawableState();
				}
			}
			String nameStr = "";
			if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
				nameStr = list.get(position).getNameEN();
				if (TextUtils.isEmpty(nameStr)) {
					nameStr = list.get(position).getNameCN();
				}
			} else {
				nameStr = list.get(position).getNameCN();
			}
			holder.content.setText(nameStr + "");
			holder.stationName.setText(station_name);
			// Exit letter and number are trimmed before they go into the searchline_exits format.
			holder.entranceName.setText(entrance == null ? "" : String.format(
					MetroApp.getAppInstance().getResources().getString(R.string.searchline_exits), entrance.getLetter().trim(), entrance.getNumber().trim()));

			List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(list.get(position).getStationId());
			String cll2 = LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor();
			int cl2 = ColorUtil.getColor(cll2);
			RoundRectShape rr;
			if (lsLines2.size() > 1) {
				String cll4 = LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor();
				int cl4 = ColorUtil.getColor(cll4);

				holder.lineName.setVisibility(View.INVISIBLE);
				// Same two-badge layout as searchLandaMarkAdapter, but with corner radius 5.
				RoundRectShape rr2 = new RoundRectShape(new float[] { 5, 5, 0, 0, 0, 0, 5, 5 }, null, null);
				ShapeDrawable mDrawable2 = new ShapeDrawable(rr2);
				mDrawable2.getPaint().setColor(cl4);
				holder.line_background_2.setBackgroundDrawable(mDrawable2);
				holder.line_background_2.setVisibility(View.VISIBLE);
				holder.line_background_3.setVisibility(View.VISIBLE);
				rr = new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null);
			} else {
				rr = new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null);
				holder.lineName.setVisibility(View.VISIBLE);
				holder.line_background_2.setVisibility(View.GONE);
				holder.line_background_3.setVisibility(View.INVISIBLE);
			}
			ShapeDrawable sd = new ShapeDrawable(rr);
			sd.getPaint().setColor(cl2);
			holder.line_background_1.setBackgroundDrawable(sd);
			holder.line_background_1.setVisibility(View.VISIBLE);
			holder.lineName.setText(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getLineNo());
			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_entry_selector_inlandmark);
			ll.setOnClickListener(new landMarkListener(list.get(position)));
			return convertView;
		}
	}

	public static class ViewHolder_Near {
		TextView tv_lineNo;
		ImageView iv_search_icon;
		TextView name;
		TextView distanceTextView;
		ImageView arrowImageView;
		ImageView checkImageView;
		ImageView arImageView;
		FrameLayout iv_list_station_ar_new_container;
		ImageView iv_list_station_ar_new;
		LinearLayout ll_entry_selector;
		LinearLayout ll_line_color;
		LinearLayout ll_line_color1;// 一对通道 一线一色第一个
		LinearLayout ll_line_color11;
		LinearLayout ll_line_color12;

		LinearLayout ll_line_color2;// 一对通道 一线一色第二个
		LinearLayout ll_line_color21;
		LinearLayout ll_line_color22;
	}

	/**
	 * Cell used both for the nearby list and for station search results. It wraps a
	 * near_station_item view and its ViewHolder_Near.
	 */
	public class ListViewCell_Near {
		ViewHolder_Near viewHolder;
		View listViewcell;
		int type;

		public ListViewCell_Near() {
			View view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.near_station_item, null);
			viewHolder = new ViewHolder_Near();
			viewHolder.tv_lineNo = (TextView) view.findViewById(R.id.tv_lineNo);
			viewHolder.iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.distanceTextView = (TextView) view.findViewById(R.id.tv_distance);
			viewHolder.arrowImageView = (ImageView) view.findViewById(R.id.iv_list_station_arrow);
			viewHolder.checkImageView = (ImageView) view.findViewById(R.id.iv_list_station_check);
			viewHolder.arImageView = (ImageView) view.findViewById(R.id.iv_list_station_ar);
			viewHolder.iv_list_station_ar_new = (ImageView) view.findViewById(R.id.iv_list_station_ar_new);
			viewHolder.iv_list_station_ar_new_container = (FrameLayout) view.findViewById(R.id.iv_list_station_ar_container);
			// 线路颜色图标
			viewHolder.ll_line_color = (LinearLayout) view.findViewById(R.id.ll_line_color);
			// 两条线路颜色图标
			viewHolder.ll_line_color1 = (LinearLayout) view.findViewById(R.id.ll_line_color1);

			viewHolder.ll_line_color2 = (LinearLayout) view.findViewById(R.id.ll_line_color2);

			// 一对通道 一线一色
			viewHolder.ll_line_color11 = (LinearLayout) view.findViewById(R.id.ll_line_color11);
			// 一对通道 两线一色
			viewHolder.ll_line_color12 = (LinearLayout) view.findViewById(R.id.ll_line_color12);
			// 第一对 两条
			viewHolder.ll_line_color21 = (LinearLayout) view.findViewById(R.id.ll_line_color21);
			viewHolder.ll_line_color22 = (LinearLayout) view.findViewById(R.id.ll_line_color22);
			viewHolder.ll_entry_selector = (LinearLayout) view.findViewById(R.id.ll_entry_selector);
			// A touch on the row's selector is passed to the whole cell. Returning false keeps the
			// selector's own handling.
			viewHolder.ll_entry_selector.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motion) {
					listViewcell.onTouchEvent(motion);
					return false;
				}
			});

			// The context menu's AR item opens ARActivity for the station id stored in the clicked
			// view's id. It does so only when the device supports OpenGL ES 2 and AR is enabled in
			// settings; otherwise it shows a toast. Cancel only consumes the click.
			OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
					menu.clear();
					menu.setHeaderIcon(android.R.drawable.ic_menu_more);
					menu.setHeaderTitle(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_send));
					android.view.MenuItem menu_ar = menu.add(0, 0, 0, MetroApp.getAppInstance().getResources().getString(R.string.searchline_ar_navi));
					android.view.MenuItem menu_cancel = menu.add(0, 1, 0, MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button));
					menu_ar.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(android.view.MenuItem item) {
							// 判断手机是否支持ES2.0且开启了AR
							if (MetroApp.getAppUtil().isSupportOpenglES2() && MetroApp.getAppUtil().getAppSettings().arEnable) {
								Intent intentAR = new Intent(MetroApp.getAppInstance(), ARActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("station_id", v.getId());
								intentAR.putExtras(bundle);
								intentAR.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MetroApp.getAppInstance().startActivity(intentAR);
							} else {
								Toast.makeText(
										MetroApp.getAppInstance(),
										MetroApp.getAppInstance().getResources()
												.getString(R.string.not_support_ar), 0).show();
							}
							return true;
						}
					});
					menu_cancel.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(android.view.MenuItem item) {
							return true;
						}
					});
				}
			};
			viewHolder.arImageView.setOnCreateContextMenuListener(sendListener);
			viewHolder.arImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewHolder.arImageView.showContextMenu();
				}
			});
			// Both AR icons open arImageView's context menu, so the menu always receives
			// arImageView and its station id.
			viewHolder.iv_list_station_ar_new.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewHolder.arImageView.showContextMenu();
				}
			});
			view.setTag(viewHolder);
			listViewcell = view;
		}

		public ListViewCell_Near(View view) {
			viewHolder = (ViewHolder_Near) view.getTag();
			view.setTag(viewHolder);
			listViewcell = view;
		}

		/**
		 * Measures from the station to the field location and truncates to whole metres: 123.7 m
		 * is shown as 123.
		 */
		public void setDistance(Station station) {
			if (station != null) {
				Location stationLocation = new Location(LocationManager.GPS_PROVIDER);
				stationLocation.setLatitude(station.getLatitude());
				stationLocation.setLongitude(station.getLongitude());
				int distance = (int) stationLocation.distanceTo(location);
				viewHolder.distanceTextView.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_current_position) + distance
						+ MetroApp.getAppInstance().getResources().getString(R.string.searchline_meter));
			}
		}

		/**
		 * Puts the Chinese name in the name field and the English name in the distance field. The
		 * station id becomes the view id, which initResultList then overwrites.
		 */
		public void setNameEn(Station station) {
			if (station != null) {
				viewHolder.name.setText(station.getNameCN());
				viewHolder.distanceTextView.setText(station.getNameEN());
				listViewcell.setId(station.getStationId());
			}
		}

		/**
		 * The badge shows the line number text for a single-line station and an icon for
		 * interchanges. A station with no line relations returns before any colour is set.
		 */
		public void setStation(Station station) {
			if (station != null) {
				SearchStationActivity searchLine = new SearchStationActivity();
				String language = searchLine.getLanguage();
				if (!TextUtils.isEmpty(language)) {
					if (language.equals("zh")) {
						viewHolder.name.setText(station.getNameCN() + "");
					} else if (language.equals("en")) {
						String name_en = station.getNameEN();
						if (TextUtils.isEmpty(name_en)) {
							name_en = station.getNameCN();
						}

						viewHolder.name.setText(name_en + "");
					}
				}

				List<LineStation> lss = LogicControl.getRelationWithStationId(station.getStationId());
				listViewcell.setId(station.getStationId());
				if (lss.size() == 1) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					// APM line numbers are drawn at text size 13.
					if (l1.getLineNo().equalsIgnoreCase("apm")) {
						viewHolder.tv_lineNo.setTextSize(13);
					}
					viewHolder.tv_lineNo.setText(l1.getLineNo());
					viewHolder.tv_lineNo.setVisibility(View.VISIBLE);
					viewHolder.iv_search_icon.setVisibility(View.INVISIBLE);
				} else if (lss.size() > 1) {
					viewHolder.tv_lineNo.setVisibility(View.INVISIBLE);
					viewHolder.iv_search_icon.setVisibility(View.VISIBLE);
				} else {
					return;
				}
				// 按车站所属线路数量显示线路颜色
				if (lss.size() == 1) {// 这个站只属于一条线路 显示这一条
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1 = ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color.setBackgroundColor(color1);
					viewHolder.ll_line_color.setVisibility(View.VISIBLE);
				} else if (lss.size() == 2) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1 = ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color1);
					viewHolder.ll_line_color1.setVisibility(View.VISIBLE);

					LineStation ls2 = lss.get(1);
					Line l2 = LogicControl.getLineWithNumber(ls2.getLineNumber());
					int color2 = ColorUtil.getColor(l2.getColor());
					viewHolder.ll_line_color2.setBackgroundColor(color2);
					viewHolder.ll_line_color2.setVisibility(View.VISIBLE);
				} else if (lss.size() == 3) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1 = ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color1);
					viewHolder.ll_line_color1.setVisibility(View.VISIBLE);
					viewHolder.ll_line_color2.setVisibility(View.VISIBLE);

					LineStation ls21 = lss.get(1);
					Line l21 = LogicControl.getLineWithNumber(ls21.getLineNumber());
					int color21 = ColorUtil.getColor(l21.getColor());
					viewHolder.ll_line_color21.setBackgroundColor(color21);
					viewHolder.ll_line_color21.setVisibility(View.VISIBLE);

					LineStation ls22 = lss.get(2);
					Line l22 = LogicControl.getLineWithNumber(ls22.getLineNumber());
					int color22 = ColorUtil.getColor(l22.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color22);
					viewHolder.ll_line_color22.setVisibility(View.VISIBLE);
				} else if (lss.size() == 4) {
					LineStation ls11 = lss.get(0);
					Line l11 = LogicControl.getLineWithNumber(ls11.getLineNumber());
					int color11 = ColorUtil.getColor(l11.getColor());
					viewHolder.ll_line_color1.setVisibility(View.VISIBLE);
					viewHolder.ll_line_color11.setBackgroundColor(color11);
					viewHolder.ll_line_color11.setVisibility(View.VISIBLE);

					LineStation ls12 = lss.get(1);
					Line l12 = LogicControl.getLineWithNumber(ls12.getLineNumber());
					int color12 = ColorUtil.getColor(l12.getColor());
					viewHolder.ll_line_color12.setBackgroundColor(color12);
					viewHolder.ll_line_color12.setVisibility(View.VISIBLE);

					LineStation ls21 = lss.get(2);
					Line l21 = LogicControl.getLineWithNumber(ls21.getLineNumber());
					int color21 = ColorUtil.getColor(l21.getColor());
					viewHolder.ll_line_color2.setVisibility(View.VISIBLE);
					viewHolder.ll_line_color21.setBackgroundColor(color21);
					viewHolder.ll_line_color21.setVisibility(View.VISIBLE);

					LineStation ls22 = lss.get(3);
					Line l22 = LogicControl.getLineWithNumber(ls22.getLineNumber());
					int color22 = ColorUtil.getColor(l22.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color22);
					viewHolder.ll_line_color22.setVisibility(View.VISIBLE);
				}
			}
		}

		public void setArVisible(boolean arVisible) {
			viewHolder.arImageView.setVisibility(arVisible ? View.VISIBLE : View.GONE);
		}

		public void setArrowVisible(boolean arrowVisible) {
			viewHolder.arrowImageView.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
		}

		public void setArNewVisible(boolean newVisible) {
			viewHolder.iv_list_station_ar_new_container.setVisibility(newVisible ? View.VISIBLE : View.GONE);
		}

		public void setChecked(boolean checked) {
			viewHolder.checkImageView.setVisibility(checked ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Re-registers mLocationListener and starts the client. The host must forward its onResume and
	 * onPause for this pairing.
	 */
	public void onResume() {
		LocationClient locationClient = MetroApp.getAppUtil().getNewLocating();
		if (locationClient != null) {
			locationClient.registerLocationListener(mLocationListener);
			locationClient.start();
		}
	}

	/**
	 * Unregisters the listener and stops the client, so no fixes arrive while the host is paused.
	 */
	public void onPause() {
		LocationClient locationClient = MetroApp.getAppUtil().getNewLocating();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(mLocationListener);
			locationClient.stop();
		}
	}

	/**
	 * 旋转动画
	 * 
	 * @param start
	 *            开始角度
	 * @param end
	 *            结束角度
	 * @param image1
	 *            图片1
	 * @param image2
	 *            图片2
	 * @param isFirstImageGone
	 *            是否对图片1执行动画，否则对图片2执行
	 * @param callback
	 *            动画结束回调
	 * @param duraction
	 *            动画时长
	 */
	private void applyRotation(float start, float end, final View image1, final View image2, boolean isFirstImageGone, DisplayNextView.SwapViewsCallback callback,
			long duraction) {
		// Find the center of image
		final float centerX = image1.getWidth() / 2.0f;
		// The pivot is the view's centre. Example: a 200 x 60 cell turns around (100, 30).
		final float centerY = image1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(duraction);
		// fillAfter keeps the view at the end angle after the animation finishes.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstImageGone, image1, image1, callback));

		// The animation runs on image1 when isFirstImageGone is true, otherwise on image2.
		if (isFirstImageGone) {
			image1.startAnimation(rotation);
		} else {
			image2.startAnimation(rotation);
		}
	}

	/**
	 * Bubble-sorts the given list in place by first-letter rank from its own local table and
	 * returns the same list. It logs every comparison.
	 */
	public List<PeripheralGuide> sort(List<PeripheralGuide> list) {
		String[] marks = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
				"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int k = 0; k < marks.length; k++) {
			map.put(marks[k], k);
		}
		for (int j = 0; j < list.size() - 1; j++) {
			for (int i = 0; i < list.size() - j; i++) {
				String check1 = FirstLetterUtil.getFirstLetter(list.get(i).getNameCN()).substring(0, 1);
				// Stops each pass at the last unsorted index, so get(i + 1) stays in range.
				if (i == list.size() - j - 1) {
					break;
				}
				String check2 = FirstLetterUtil.getFirstLetter(list.get(i + 1).getNameCN()).substring(0, 1);
				LoggerFactory.getTraceLogger().info("内i，外j", String.valueOf(i) + "------" + String.valueOf(j));
				// A higher rank on the left is swapped to the right. Example: ranks 12 and 10
				// swap, leaving 10 first.
				if (map.get(check1.toLowerCase()) > map.get(check2.toLowerCase())) {
					PeripheralGuide temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
				}
			}
		}
		return list;
	}

	public class landMarkListener implements OnClickListener {
		private PeripheralGuide pg;
		private Station station;

		/**
		 * The station is looked up once, when the listener is created, and reused by the origin
		 * and destination branches.
		 */
		public landMarkListener(PeripheralGuide pg) {
			this.pg = pg;
			station = LogicControl.getStationWithId(pg.getStationId());
		}

		@Override
		public void onClick(View v) {

			// Street mode is checked first, then the browse modes, the pick modes and a
			// StationActivity fallback.
			if (type == 12) {
				Intent intent = new Intent(MetroApp.getAppInstance(), StreetActivity.class);
				intent.putExtra("stationId", pg.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			} else

			if (type == 0 || type == 11) {
				Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
				intent.putExtra("stationId", pg.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			} else if (type == 1 || type == 5) {
				Intent intent = new Intent(MetroApp.getAppInstance(), SearchStationActivity.class);
				if (type == 1) {
					intent.putExtra("type", 2);
				} else {
					intent.putExtra("type", 6);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);

				// The origin is stored after the destination search screen has been started.
				MetroApp.getAppUtil().setFromStation(station);
			} else if (type == 2 || type == 6) {
				MetroApp.getAppUtil().setToStation(station);
				if (MetroApp.getAppUtil().isSameStation()) {
					showSameStation();
					MetroApp.getAppUtil().setToStation(null);
					return;
				}
				MetroApp.getAppUtil().exit();
				MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
				Intent intent = new Intent(MetroApp.getAppInstance(), LineGraphActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
				intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
				intent.putExtra("needUpdate", false);
				intent.putExtra("needUpdateAfterMap", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			} else if (type == 3) {

				// Mode 3 stores the origin. If it matches the destination, it clears it before the
				// dialog; otherwise it returns the station id with result code 1.
				MetroApp.getAppUtil().setFromStation(station);
				if (MetroApp.getAppUtil().isSameStation()) {
					MetroApp.getAppUtil().setFromStation(null);
					showSameStation();
				} else {
					Intent data = new Intent();
					data.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
					data.putExtra("needUpdate", true);
					data.putExtra("needUpdateAfterMap", false);
					activity.get().setResult(1, data);
					MetroApp.getAppUtil().setNeedUpdate(true);
					activity.get().finish();
				}
			} else if (type == 4) {
				MetroApp.getAppUtil().setToStation(station);
				if (MetroApp.getAppUtil().isSameStation()) {
					showSameStation();
					MetroApp.getAppUtil().setToStation(null);
					return;
				} else {
					Intent data = new Intent();
					data.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
					data.putExtra("needUpdate", true);
					data.putExtra("needUpdateAfterMap", false);
					activity.get().setResult(1, data);
					MetroApp.getAppUtil().setNeedUpdate(true);
					activity.get().finish();
				}
			} else if (type == 12) {
				Intent intent = new Intent(MetroApp.getAppInstance(), StreetActivity.class);
				intent.putExtra("stationId", station.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			} else {
				Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
				intent.putExtra("stationId", pg.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		}

	}

}
