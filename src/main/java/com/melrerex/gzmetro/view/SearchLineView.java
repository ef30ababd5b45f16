/*
 * Builds a metro station picker screen: it lists every line, shows the station nearest to the
 * latest location fix, searches stations or landmarks as the user types, and shows all landmarks
 * under an alphabetical letter bar. Each kind of work runs on a small static Handler subclass that
 * holds the view only through a WeakReference, so queued messages do not keep it alive; background
 * threads compute results and hand them back through these handlers. load() must run before the
 * landmark tab is used, because its initData step creates the containers that the tab button and
 * loadLandMark read. The int type decides what a tap does: open a station or street page, pick an
 * origin or destination and chain to the next step, or return the choice to the calling activity.
 * The landmark list, its letter positions and its index are cached in three serialized files and
 * rebuilt from LogicControl when any file is missing or unreadable.
 */
package com.melrerex.gzmetro.view;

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
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.melrerex.gzmetro.activity.SearchLineActivity;
import com.melrerex.gzmetro.activity.StationActivity;
import com.melrerex.gzmetro.activity.StreetActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Station;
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

/**
 * Only the one-argument and three-argument constructors inflate the layout and wire the listeners;
 * every other member assumes they ran.
 */
public class SearchLineView extends LinearLayout {
	/**
	 * Message codes for searchHandler; LANDMARK_SEARCH_SUCCESS selects rebinding the landmark
	 * result list rather than the station rows.
	 */
	private final int SEARCH_FAIL = 0;
	private final int SEARCH_SUCCESS = 1;
	private final int LANDMARK_SEARCH_SUCCESS = 2;
	/**
	 * Message codes for handler. They overlap numerically with the search and delay codes, which
	 * is harmless because each set is only sent to its own handler.
	 */
	private static final int LOAD_START = 0;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_ING = 2;
	private static final int LOAD_LANDMARK_SUCCESS = 3;
	/**
	 * Sent to hintsHandler to show the first-use guide overlay.
	 */
	private final static int HINTS_STEP = 1;
	/**
	 * Sent by the checkNear thread to delayhandle after 8 s and 16 s; delayloadHandle matches them
	 * by their literal values 4 and 5.
	 */
	private final static int NEAR_LOAD_FAIL = 4;
	private final static int NEAR_LOAD_FAIL_OVERTIME = 5;

	private Button bt_station_click;
	private Button bt_landMark;
	private TextView tv_landMarkTip;
	private LinearLayout ll_search_landmark;
	// 用来保存所有的地标
	List<PeripheralGuide> allPeripheralGuides;
	/**
	 * Set once the landmark data is ready; LetterListener ignores letter touches until then.
	 */
	private boolean isLandMarkLoadSuccess;
	/**
	 * Volatile so the loader thread's reset is seen on the main thread; while true, loadLandMark
	 * returns at once instead of starting a second thread.
	 */
	private volatile boolean isLandMarkLoading = false;

	private List<Station> allStations;
	private List<Line> lineArrayList;
	/**
	 * Latest landmark search results. searchLandMarks replaces it on the main thread, and
	 * clearLandmarkSearch empties it in place.
	 */
	private List<PeripheralGuide> guidesearchArrayList = new ArrayList<PeripheralGuide>();
	/**
	 * Nearest-station list built by filterNearbyStations; with the count of 1 used there it holds
	 * at most one station. Row ids in mnearLayout are indices into it.
	 */
	private List<Station> nearArrayList;
	/**
	 * Station search results; each row in searchLayout gets its index here as its view id, which
	 * the click handler uses to look the station up.
	 */
	private ArrayList<Station> searchArrayList;
	private LinearLayout lineLayout;
	private LinearLayout mnearLayout;
	private LinearLayout searchLayout;
	private ListView listView;
	private ListView lv_landMarkSearch;
	private LetterListener indexListener;

	private ProgressBar progressBar;
	private ProgressBar landMarkPro;
	private FrameLayout fl_landmark;

	private EditText input_search;

	private Location location;
	PopupWindow guide;

	private boolean gpsEnable;
	private boolean searching;
	/**
	 * Static, so every SearchLineView instance shares it. The two tab buttons set it, and it
	 * decides which search runs on text change and whether LOAD_LANDMARK_SUCCESS displays
	 * anything.
	 */
	private static boolean isLandMarkSeach = false;
	/**
	 * marks and map are filled by initSortRes and give peripherCollator its sort weights.
	 */
	private String[] marks;
	HashMap<String, Integer> map;
	/**
	 * Upper-case first letter to the position of the first landmark starting with it in the sorted
	 * list; index holds the same letters in list order for the letter bar.
	 */
	private HashMap<String, Integer> positionMap;
	private ArrayList<String> index;
	private Context context;
	private Button btn_cleansearch, btn_back;
	private Button btn_cancle;
	private ImageButton btn_cancleforhomevie;
	private MyLetterListView myLetterListView;
	private LinearLayout ll_cleansearch, ll_station_landMarkBar;
	private SharedPreferences sp;
	/**
	 * Mode chosen by the caller: 0 and 11 browse stations, 1 and 5 pick an origin, 2 and 6 pick a
	 * destination, 3 and 4 return a pick to the calling activity, 12 opens street pages. Other
	 * values fall through most branches.
	 */
	private int type;
	private RelativeLayout rl_toolbar;
	private ScrollView sc_search, sc_normal;
	/**
	 * Held weakly so the view does not keep its activity alive; the click paths that finish or
	 * return a result dereference it directly.
	 */
	private WeakReference<SearchLineActivity> activity;

	/**
	 * This constructor and the two-argument one only build an empty LinearLayout: no layout is
	 * inflated, so none of the view fields are set.
	 */
	public SearchLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SearchLineView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The context is cast to SearchLineActivity, so passing any other context throws
	 * ClassCastException. addView must come before initialize, because initialize looks up child
	 * views by id in the inflated layout.
	 */
	public SearchLineView(Context context) {
		this(context, null);
		this.context = context;
		this.activity = new WeakReference<SearchLineActivity>((SearchLineActivity) context);
		type = 0;
		addView(
				LayoutInflater.from(context).inflate(R.layout.search_line, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * Same as the one-argument constructor, but with an explicit mode. initButtons reads type
	 * while choosing titles and buttons, so it is set before initialize.
	 */
	public SearchLineView(Context context, int type, boolean onlySearch) {
		this(context, null);
		this.context = context;
		this.activity = new WeakReference<SearchLineActivity>((SearchLineActivity) context);
		this.type = type;
		addView(
				LayoutInflater.from(context).inflate(R.layout.search_line, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	/**
	 * Starts the load chain LOAD_START, then LOAD_ING, then LOAD_SUCCESS; each step is a separate
	 * message, so each runs on a later pass of the main loop.
	 */
	public void load() {
		handler.sendEmptyMessage(LOAD_START);
	}

	private Handler handler = new LoadHandler(this);

	/**
	 * Static with a weak reference so queued load messages do not pin the view.
	 */
	static class LoadHandler extends Handler {
		private WeakReference<SearchLineView> view;

		public LoadHandler(SearchLineView view) {
			this.view = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().loadHandle(msg.what);
		}
	};

	/**
	 * LOAD_ING does the synchronous data work; initData must precede initLines because it sets
	 * lineArrayList, which initLines reads. LOAD_LANDMARK_SUCCESS comes from the loader thread or
	 * the landmark tab and only builds the list if the landmark tab is still selected.
	 */
	private void loadHandle(int what) {
		switch (what) {
			case LOAD_START:
				handler.sendEmptyMessage(LOAD_ING);
				break;
			case LOAD_ING:
				initData();
				initLines();
				handler.sendEmptyMessage(LOAD_SUCCESS);
				break;
			case LOAD_SUCCESS:
				showHints();
				break;
			// 加载完地标
			case LOAD_LANDMARK_SUCCESS:
				if (isLandMarkSeach) {
					displayLandMark();
				}
				break;
		}
	}

	/**
	 * Receives the two timeout messages from the checkNear thread started in initialize.
	 */
	private delayLoadHandler delayhandle = new delayLoadHandler(this);


	static class delayLoadHandler extends Handler {
		private WeakReference<SearchLineView> view;

		public delayLoadHandler(SearchLineView view) {
			this.view = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			// The view may be gone by the time the 8 s or 16 s timeout fires, so the message is
			// dropped in that case.
			if(view.get() != null){
				view.get().delayloadHandle(msg.what);
			}

		}
	};

	/**
	 * Case 4 (8 s): offline and still no fix, so a no-network notice is added under the
	 * near-station heading. Case 5 (16 s): online but still no fix, so the section is cleared and
	 * a connection-problem notice is shown. Example: offline at both checks gives only the first
	 * notice, because case 5 requires a connection.
	 */
	private  void delayloadHandle(int what){
		switch (what) {
			case 4:
				if (!MetroApp.getAppUtil().isNetworkConnected() && location == null) {
					progressBar.setVisibility(View.INVISIBLE);
					View noConnectView = LayoutInflater.from(context).inflate(
							R.layout.near_station_for_no_net, null);
					mnearLayout.addView(noConnectView);
					TextView tip = (TextView) noConnectView.findViewById(R.id.no_net_tip);
					tip.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_network_connection));
				}
				break;
			case 5:
				if (location == null && MetroApp.getAppUtil().isNetworkConnected()) {
					progressBar.setVisibility(View.INVISIBLE);
					View noConnectView = LayoutInflater.from(context).inflate(
							R.layout.near_station_for_no_net, null);
					mnearLayout.removeAllViews();
					mnearLayout.addView(noConnectView);
					TextView tip = (TextView) noConnectView.findViewById(R.id.no_net_tip);
					tip.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_connection_problem));
				}
				break;
		}
	}


	/** 展示地标的 */
	private void displayLandMark() {
		// Binds the full sorted landmark list to lv_landmark and feeds the letter bar from index,
		// so a letter touch reaches LetterListener, which scrolls to the matching positionMap
		// entry.
		landMarkPro.setVisibility(View.GONE);
		landMarkadapter lanMarkadapter = new landMarkadapter(allPeripheralGuides);
		listView.setAdapter(lanMarkadapter);
		listView.setVisibility(View.VISIBLE);
		// Copies index into an array because the letter bar takes a String[].
		String[] suoyin = new String[index.size()];
		for (int l = 0; l < index.size(); l++) {
			suoyin[l] = index.get(l);
		}

		myLetterListView.setString(suoyin);
		myLetterListView.setTextView(tv_landMarkTip);
		myLetterListView.setOnTouchingLetterChangedListener(indexListener);
	}

	/**
	 * Only the origin and destination modes get the guide. It is scheduled 1000 ms later, and it
	 * appears while either step flag is still false; so in mode 1 it keeps showing until the
	 * destination step's guide has also been dismissed.
	 */
	private void showHints() {
		if (type == 1
				|| type == 5
				|| type == 2 || type == 6) {
			// Loads the saved settings first so the two hint flags reflect earlier dismissals.
			MetroApp.getAppUtil().persistLoad();
			if (MetroApp.getAppUtil().appSettings.hints_direction_step_1_show == false
					|| MetroApp.getAppUtil().appSettings.hints_direction_step_2_show == false) {
				hintsHandler.sendEmptyMessageDelayed(HINTS_STEP, 1000);
			}
		}
	}


	/**
	 * Registers the shared listener on the app's LocationClient and starts it; onPause undoes
	 * both, so the two calls should be made as a pair.
	 */
	public void onResume() {
		LocationClient locationClient = MetroApp.getAppUtil().getNewLocating();
		if (locationClient != null) {
			locationClient.registerLocationListener(mLocationListener);
			locationClient.start();
		}
	}


	public void onPause() {
		LocationClient locationClient = MetroApp.getAppUtil().getNewLocating();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(mLocationListener);
			locationClient.stop();
		}
	}

	private Handler hintsHandler = new HintsHandler(this);

	static class HintsHandler extends Handler {
		private WeakReference<SearchLineView> view;

		public HintsHandler(SearchLineView view) {
			this.view = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().hintsHandlerHandle(msg.what);
		}
	};

	private void hintsHandlerHandle(int what){
		switch (what) {
			case HINTS_STEP:
				showHintsOnHander();
				break;
		}
	}

	/**
	 * Builds a full-screen popup whose hint image sits on the middle of the search bar. Example: a
	 * bar at screen y 300 with height 100 gives a top margin of 300 + 100 / 2 = 350.
	 */
	private void showHintsOnHander() {
		View view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.hints_direction_step, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_hints);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		int[] location = new int[2];
		LinearLayout ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);
		ll_search_bar.getLocationOnScreen(location);
		int marginTop = location[1] + ll_search_bar.getHeight() / 2;
		layoutParams.setMargins(0, marginTop, 0, 0);
		if (type == 1
				|| type == 5) {
			// 输入起点
			imageView.setImageResource(R.drawable.hints_direction_step1);
		} else {
			// 输入终点
			imageView.setImageResource(R.drawable.hints_direction_step2);
		}
		// Alpha 204 of 255 darkens everything behind the hint to about 80 percent.
		view.setBackgroundColor(Color.argb(204, 0, 0, 0));
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		guide = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Focusable so the popup receives key events, including the back key handled below.
		guide.setFocusable(true);
		guide.setAnimationStyle(R.style.popwindow_anim_alpha_style); // 设置动画
		// A tap dismisses the guide and records and persists the flag for this step, so showHints
		// skips it next time.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guide.dismiss();
				if (type == 1
						|| type == 5) {
					// 输入起点
					MetroApp.getAppUtil().appSettings.hints_direction_step_1_show = true;
					MetroApp.getAppUtil().persistSave();
				} else {
					// 输入终点
					MetroApp.getAppUtil().appSettings.hints_direction_step_2_show = true;
					MetroApp.getAppUtil().persistSave();
				}
			}
		});
		view.setOnKeyListener(new OnKeyListener() {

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
				// Returns false so the key event still reaches the default handling after the
				// popup closes.
				return false;
			}
		});
		// A failure to show the popup is printed and swallowed, so the screen keeps working
		// without the guide.
		try {
			guide.showAtLocation(SearchLineView.this, Gravity.NO_GRAVITY, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private WindowManager windowManager;

	private TextView landMarkToast;

	/**
	 * Asks the user to enable location. OK opens system location settings with request code 1 on
	 * the owning activity; Cancel records via setGpsIsTip(true) that the prompt was seen, and the
	 * dialog is only shown while that flag is false.
	 */
	protected void showOpenGPSdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.searchline_GPS_close));
		builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
		builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.get().startActivityForResult(myIntent, 1);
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
		if (MetroApp.getAppUtil().getGpsIsTip() == false) {
			builder.create().show();
		}
	}


	/**
	 * Tells the user that origin and destination may not be the same station; callers clear the
	 * rejected pick themselves.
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

	/**
	 * gpsEnable becomes true when either the GPS or the network provider is enabled; an exception
	 * from either check counts as that provider being disabled.
	 */
	private void isGPSEnable() {
		LocationManager lm = null;
		boolean gps_enabled = false,network_enabled = false;
		if(lm==null)
			lm = (LocationManager)MetroApp.getAppInstance().getSystemService(Context.LOCATION_SERVICE);
		try{
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception ex){}
		try{
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){}

		if (gps_enabled ||  network_enabled) {
			gpsEnable = true;
		}else{
			gpsEnable = false;
		}
	}

	/**
	 * Refreshes gpsEnable and prompts only when both providers are off.
	 */
	private void checkGPS() {
		isGPSEnable();
		if (!gpsEnable) {
			showOpenGPSdialog();
		}
	}

	/**
	 * LOCATION_SUCCESS follows a new fix from the listener; GET_LOCATION is a one-off sent 1500 ms
	 * after initialize to draw any fix that has arrived by then.
	 */
	private final int LOCATION_SUCCESS = 1;
	private final int GET_LOCATION = 100;
	private final int GPS_SETTING = 1;

	private Handler locationHandler = new LocationHandler(this);

	/**
	 * Static with a weak reference, like the other handlers, so pending location messages do not
	 * hold the view.
	 */
	static class LocationHandler extends Handler {
		private WeakReference<SearchLineView> view;

		public LocationHandler(SearchLineView view) {
			this.view = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().locationHandle(msg.what);
		}
	};


	/**
	 * Both cases redraw the near-station section only when a fix is already held; otherwise the
	 * message is dropped and the next fix triggers it again.
	 */
	private void locationHandle(int what){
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
		}
	}


	/**
	 * Created in initialize and shared by onResume and onPause, which register and unregister this
	 * exact instance.
	 */
	BDLocationListener mLocationListener = null;


	/**
	 * Recomputes nearArrayList from the fix, then schedules the animated redraw of the
	 * near-station rows.
	 */
	private void showLocation(Location location) {
		if (location != null) {
			filterNearbyStations(location);
			updateLocation();
		}
	}

	/**
	 * searchHandle dismisses this dialog on every search message it handles.
	 */
	private ProgressDialog dialog;

	private void initProgressDialog() {
		dialog = new ProgressDialog(MetroApp.getAppInstance());
		dialog.setMessage("Please wait while loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}

	/**
	 * Order matters: initSortRes fills the comparator weights, initButtons finds the views, and
	 * initSearch attaches listeners to input_search, which initButtons located. Swapping the last
	 * two would dereference a null field.
	 */
	private void initialize() {
		initSortRes();
		initButtons();
		initSearch();
		initProgressDialog();
		// Draws a fix that arrived during the first 1.5 s, independent of the listener's own
		// messages.
		locationHandler.sendEmptyMessageDelayed(GET_LOCATION, 1500);
		// Converts each Baidu fix into an android Location with a fixed accuracy of 65 so
		// distanceTo can be used. The first fix is always taken; later ones only when they moved
		// more than 1 m.
		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (bdLocation != null) {
					if (location == null) {
						location = new Location(LocationManager.NETWORK_PROVIDER);
						location.setLongitude(bdLocation.getLongitude());
						location.setLatitude(bdLocation.getLatitude());
						location.setAltitude(bdLocation.getAltitude());
						location.setAccuracy(65);
						// The 300 ms delay lets the view finish its current work before the near
						// list is rebuilt.
						locationHandler.sendEmptyMessageDelayed(LOCATION_SUCCESS, 300);
					} else {
						Location newLoction = new Location(LocationManager.NETWORK_PROVIDER);
						newLoction.setLongitude(bdLocation.getLongitude());
						newLoction.setLatitude(bdLocation.getLatitude());
						newLoction.setAltitude(bdLocation.getAltitude());
						newLoction.setAccuracy(65);
						// Example: a new fix 0.5 m from the stored one is ignored; one 3 m away
						// replaces it and triggers a redraw.
						if (newLoction.distanceTo(location) > 1.0f) {
							location = newLoction;
							locationHandler.sendEmptyMessageDelayed(LOCATION_SUCCESS, 300);
						}
					}
				}
			}
		};
		if (MetroApp.getAppUtil().getNewLocating() != null) {
			MetroApp.getAppUtil().getNewLocating().registerLocationListener(mLocationListener);
			MetroApp.getAppUtil().getNewLocating().start();
		}
		// 定时检查附近站点是否加载成功
		Thread checkNear = new Thread() {
			@Override
			public void run() {
				try {

					sleep(8000);

					delayhandle.sendEmptyMessage(NEAR_LOAD_FAIL);

					sleep(8000);
					delayhandle.sendEmptyMessage(NEAR_LOAD_FAIL_OVERTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		};
		checkNear.start();
	}

	private void initSortRes() {
		// Sort weights by position: "0" to "9" weigh 0 to 9 and "a" to "z" weigh 10 to 35.
		marks = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b",
				"c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q",
				"r", "s", "t", "u", "v", "w", "x", "y", "z"};

		map = new HashMap<String, Integer>();
		for (int k = 0; k < marks.length; k++) {
			map.put(marks[k], k);
		}
	}


	/**
	 * 初始化地标列表数据
	 */
	private void initData() {

		// Creates the landmark containers only when null, so a completed earlier load is kept; the
		// landmark tab and loadLandMark call size() and clear() on them and need them non-null.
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
		((Activity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Lines and open stations are loaded synchronously on the main thread; allStations is also
		// the candidate set for nearest-station and station search.
		lineArrayList = RoadMapService.getOfficeLines();

		allStations = RoadMapService.getAllOpenStation();
	}

	/**
	 * Adds a text overlay directly to the window manager. FLAG_NOT_FOCUSABLE and
	 * FLAG_NOT_TOUCHABLE let input pass through to the screen beneath.
	 */
	private void initlandMarkToast() {
		landMarkToast = (TextView) LayoutInflater.from(context).inflate(R.layout.landmarktoast, null);
		landMarkToast.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(landMarkToast, lp);
	}

	/**
	 * Orders allStations by distance and keeps the closest count entries, nearest first. With
	 * count 1 the first and last kept entries are the same station, so the 500 m check compares a
	 * station with itself (difference 0) and never removes it.
	 */
	public void filterNearbyStations(Location location) {
		List<Station> nearStations = getNearStations(location);
		int count = 1;
		if (nearStations != null) {
			// sortStations reorders the list in place, and getNearStations returns allStations
			// itself, so the order station search later walks also changes.
			sortStations(nearStations, location, count);
			nearArrayList = new ArrayList<Station>();
			if (nearStations.size() >= count) {
				for (int i = 0; i < count; i++) {
					// After sorting, the nearest stations sit at the end of the list, so they are
					// read back to front.
					Station station = nearStations.get(nearStations.size() - i - 1);
					nearArrayList.add(station);
				}
				Station station1 = nearArrayList.get(0);
				Location location1 = new Location("gps");
				location1.setLatitude(station1.getLatitude());
				location1.setLongitude(station1.getLongitude());
				float distance1 = location1.distanceTo(location);
				Station station2 = nearArrayList.get(nearArrayList.size() - 1);
				Location location2 = new Location("gps");
				location2.setLatitude(station2.getLatitude());
				location2.setLongitude(station2.getLongitude());
				float distance2 = location2.distanceTo(location);

				// With a larger count, the farthest kept station is dropped when it is more than
				// 500 m farther than the nearest one.
				if (distance2 - distance1 > 500) {
					nearArrayList.remove(nearArrayList.size() - 1);
				}
			} else {
				// Fewer stations than count: all of them are kept, nearest first; an empty list
				// leaves nearArrayList empty.
				for (int i = 0; i < nearStations.size(); i++) {
					Station station = nearStations.get(nearStations.size() - i - 1);
					nearArrayList.add(station);
				}
			}
		}
	}

	/**
	 * Partial bubble sort into descending distance: each outer pass carries the closest remaining
	 * station to the end, so count passes put the count nearest last. Example: distances 300, 100,
	 * 200 become 300, 200, 100 in one pass, nearest last.
	 */
	public void sortStations(List<Station> nearStations, Location location, int count) {
		FITLog.info("gzmetro_station_location", "当前坐标-" + location.getLongitude() + "," + location.getLatitude());
		if (nearStations != null) {
			int end;
			if (nearStations.size() >= count) {
				end = count;
			} else {
				end = nearStations.size();
			}
			// end caps the passes at the list size when count is larger.
			for (int i = 0; i < end; i++) {
				boolean unChange = true;
				for (int j = 0; j < nearStations.size() - 1 - i; j++) {
					Station station1 = nearStations.get(j);
					Location location1 = new Location("gps");
					location1.setLatitude(station1.getLatitude());
					location1.setLongitude(station1.getLongitude());
					FITLog.info("gzmetro_station_location", station1.getNameCN() + "-" + station1.getLongitude() + "," + station1.getLatitude());
					float distance1 = location1.distanceTo(location);
					Station station2 = nearStations.get(j + 1);
					Location location2 = new Location("gps");
					location2.setLatitude(station2.getLatitude());
					location2.setLongitude(station2.getLongitude());
					FITLog.info("gzmetro_station_location", station2.getNameCN() + "-" + station2.getLongitude() + "," + station2.getLatitude());
					float distance2 = location2.distanceTo(location);
					// Swapping when the left one is closer pushes closer stations rightward.
					if (distance1 < distance2) {
						unChange = false;
						nearStations.set(j, station2);
						nearStations.set(j + 1, station1);
					}
				}
				// A pass without a swap means the list is fully ordered, so the remaining passes
				// are skipped.
				if (unChange) return;
			}
		}
	}

	/**
	 * Returns every open station regardless of location, so the whole list is sorted and searched
	 * for the nearest one.
	 */
	public List<Station> getNearStations(Location location) {
		return allStations;
	}

	/**
	 * After 200 ms it hides the spinner, clears the section and queues one row message per near
	 * station. Row i appears after i * 250 + 50 ms: 50, 300, 550 ms for the first three rows.
	 */
	private void updateLocation() {

		searchHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				mnearLayout.removeAllViews();
				AnimationSet set = new AnimationSet(true);
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(500);
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(200);
				set.addAnimation(animation);
				if (nearArrayList != null) {
					for (int i = 0; i < nearArrayList.size(); i++) {
						long delay = i * 250 + 50;
						Message msg = Message.obtain();
						msg.what = 0;
						msg.arg1 = i;
						animHandler.sendMessageDelayed(msg, delay);
					}
				}
			}
		}, 200);
	}

	private Handler animHandler = new AnimHandler(this);

	/**
	 * Static with a weak reference; it builds near-station rows and runs the line-row flip.
	 */
	static class AnimHandler extends Handler {
		private WeakReference<SearchLineView> view;

		public AnimHandler(SearchLineView view) {
			this.view = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().animHandle(msg);
		}
	};


	/**
	 * Case 0 builds the row for nearArrayList[arg1]. Case 1 flips the line row whose view id is
	 * arg1 by 90 degrees over 100 ms and hides its background when the flip ends.
	 */
	private void animHandle(Message msg){
		switch (msg.what) {
			case 0:
				int position = msg.arg1;
				ListViewCell_Near near = new ListViewCell_Near();
				near.setArNewVisible(true);
				if (type == 0 || type == 11) {
					near.setArrowVisible(false);
					near.setArVisible(true);
				} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
					near.setArrowVisible(false);
					near.setArVisible(true);
				}
				// Dispatch by mode: 0/11 open the station page; 1/5 store the origin and open the
				// destination step as type 2 or 6; 2/6 set the destination and open the route
				// graph; 3/4 return the pick with result code 1; 12 opens the street page.
				near.listViewcell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = v.getId();
						// The row id equals its index in nearArrayList, set below after the row is
						// added.
						Station station = nearArrayList.get(id);
						if (type == 0 || type == 11) {
							Intent intent = new Intent(MetroApp.getAppInstance(),
									StationActivity.class);
							intent.putExtra("stationId", station.getStationId());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MetroApp.getAppInstance().startActivity(intent);
						} else if (type == 1 || type == 5) {
							Intent intent = new Intent(MetroApp.getAppInstance(),
									SearchLineActivity.class);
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
							// A destination equal to the origin is rejected and cleared, so the
							// stored pair never holds the same station twice.
							if (MetroApp.getAppUtil().isSameStation()) {
								showSameStation();
								MetroApp.getAppUtil().setToStation(null);
							} else {
								// exit runs before the route activity is started; the origin and
								// destination stay in the app state, and the intent carries their
								// ids.
								MetroApp.getAppUtil().exit();
								MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
								Intent intent = new Intent(MetroApp.getAppInstance(),
										LineGraphActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("isCopyDataNow", MetroApp.getAppUtil().isCopyLineGraphDataNow());
								intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
								intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
								intent.putExtra("needUpdate", false);
								intent.putExtra("needUpdateAfterMap", true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MetroApp.getAppInstance().startActivity(intent);
							}
						} else if (type == 3) {
							// Mode 3 compares against the stored destination by Chinese name
							// instead of calling isSameStation.
							if (MetroApp.getAppUtil().getToStation() != null
									&& MetroApp.getAppUtil().getToStation().getNameCN().equals(station.getNameCN())) {
								showSameStation();
							} else {
								MetroApp.getAppUtil().setFromStation(station);
								Intent intent = new Intent();
								intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
								intent.putExtra("needUpdate", true);
								intent.putExtra("needUpdateAfterMap", false);
								activity.get().setResult(1, intent);
								MetroApp.getAppUtil().setNeedUpdate(true);
								activity.get().finish();
							}
						} else if (type == 4) {
							if (MetroApp.getAppUtil().getFromStation() != null
									&& MetroApp.getAppUtil().getFromStation().getNameCN().equals(station.getNameCN())) {
								showSameStation();
							} else {
								MetroApp.getAppUtil().setToStation(station);
								Intent intent = new Intent();
								intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
								intent.putExtra("needUpdate", true);
								intent.putExtra("needUpdateAfterMap", false);
								activity.get().setResult(1, intent);
								MetroApp.getAppUtil().setNeedUpdate(true);
								activity.get().finish();
							}
						} else if (type == 12) {
							Intent intent = new Intent(MetroApp.getAppInstance(), StreetActivity.class);
							intent.putExtra("stationId", station.getStationId());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MetroApp.getAppInstance().startActivity(intent);
						}
					}
				});
				Station station = nearArrayList.get(position);
				near.setStation(station);
				near.setDistance(station);
				mnearLayout.addView(near.listViewcell);
				// Row id is the list index for the click handler; the AR icons get the station id
				// so the context menu handler can read it from v.getId().
				near.listViewcell.setId(position);
				near.viewHolder.arImageView.setId(station.getStationId());
				near.viewHolder.iv_list_station_ar_new.setId(station.getStationId());
				// Slides the row down from one row height above its final position.
				Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(200);
				near.listViewcell.startAnimation(animation);
				break;
			case 1:
				final int viewId = msg.arg1;
				DisplayNextView.SwapViewsCallback callback = new DisplayNextView.SwapViewsCallback() {
					@Override
					public void onAnimationEnd(Animation animation) {
						View llLine = findViewById(R.id.ll_line);
						View lineView = llLine.findViewById(viewId);
						ViewHolder_Line viewHolder_Line = (ViewHolder_Line) lineView.getTag();
						viewHolder_Line.ll_listBg.setVisibility(View.GONE);
					}
				};
				View llLine = findViewById(R.id.ll_line);
				View lineView = llLine.findViewById(viewId);
				// Rotates from 0 to 90 degrees, so the row ends edge-on and is then hidden by the
				// callback.
				applyRotation(0, 90, lineView, lineView, true, callback, 100);
				break;
		}
	}

	/**
	 * Wraps one inflated near_station_item row and its holder. Both near-station rows and station
	 * search results use it.
	 */
	public class ListViewCell_Near {
		int type;
		ViewHolder_Near viewHolder;
		View listViewcell;

		public ListViewCell_Near() {
			View itemView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(
					R.layout.near_station_item, null);
			viewHolder = new ViewHolder_Near();

			viewHolder.tv_lineNo = (TextView) itemView.findViewById(R.id.tv_lineNo);
			viewHolder.iv_search_icon = (ImageView) itemView.findViewById(R.id.iv_search_icon);
			viewHolder.name = (TextView) itemView.findViewById(R.id.tv_name);
			viewHolder.distanceTextView = (TextView) itemView.findViewById(R.id.tv_distance);
			viewHolder.arrowImageView = (ImageView) itemView.findViewById(R.id.iv_list_station_arrow);
			viewHolder.checkImageView = (ImageView) itemView.findViewById(R.id.iv_list_station_check);
			viewHolder.arImageView = (ImageView) itemView.findViewById(R.id.iv_list_station_ar);
			viewHolder.iv_list_station_ar_new = (ImageView) itemView.findViewById(R.id.iv_list_station_ar_new);
			viewHolder.iv_list_station_ar_new_container = (FrameLayout) itemView.findViewById(R.id.iv_list_station_ar_container);

			viewHolder.ll_line_color = (LinearLayout) itemView.findViewById(R.id.ll_line_color);
			viewHolder.ll_line_color1 = (LinearLayout) itemView.findViewById(R.id.ll_line_color1);
			viewHolder.ll_line_color2 = (LinearLayout) itemView.findViewById(R.id.ll_line_color2);
			viewHolder.ll_line_color11 = (LinearLayout) itemView.findViewById(R.id.ll_line_color11);
			viewHolder.ll_line_color12 = (LinearLayout) itemView.findViewById(R.id.ll_line_color12);
			viewHolder.ll_line_color21 = (LinearLayout) itemView.findViewById(R.id.ll_line_color21);
			viewHolder.ll_line_color22 = (LinearLayout) itemView.findViewById(R.id.ll_line_color22);

			viewHolder.ll_entry_selector = (LinearLayout) itemView.findViewById(R.id.ll_entry_selector);
			// Forwards touches from the inner entry area to the whole row so its pressed state
			// follows; returning false lets the inner view handle the event too.
			viewHolder.ll_entry_selector.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listViewcell.onTouchEvent(event);
					return false;
				}
			});
			// Menu item 0 starts AR navigation and item 1 only closes the menu. AR opens with
			// v.getId(), which animHandle sets to the station id, and only when OpenGL ES 2 is
			// supported and AR is enabled in settings; otherwise a toast explains it.
			View.OnCreateContextMenuListener sendListener = new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
					menu.clear();
					menu.setHeaderIcon(android.R.drawable.ic_menu_more);
					menu.setHeaderTitle(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_send));
					MenuItem menu_ar = menu.add(0, 0, 0, MetroApp.getAppInstance().getResources().getString(R.string.searchline_ar_navi));
					MenuItem menu_cancel = menu.add(0, 1, 0, MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button));
					menu_ar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (MetroApp.getAppUtil().isSupportOpenglES2() && MetroApp.getAppUtil().getAppSettings().arEnable) {
								Intent intent = new Intent(MetroApp.getAppInstance(), ARActivity.class);
								Bundle data = new Bundle();
								data.putInt("station_id", v.getId());
								intent.putExtras(data);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MetroApp.getAppInstance().startActivity(intent);
							} else {
								Toast.makeText(MetroApp.getAppInstance(), MetroApp.getAppInstance().getResources().getString(R.string.not_support_ar), Toast.LENGTH_SHORT).show();
							}
							return true;
						}
					});
					menu_cancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							return true;
						}
					});
				}
			};
			viewHolder.arImageView.setOnCreateContextMenuListener(sendListener);

			viewHolder.arImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both AR icons open the context menu registered on arImageView, so the
					// station id is always read from that view.
					viewHolder.arImageView.showContextMenu();
				}
			});
			viewHolder.iv_list_station_ar_new.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.arImageView.showContextMenu();
				}
			});
			itemView.setTag(viewHolder);
			listViewcell = itemView;
		}

		/**
		 * Reuses an existing row and its holder from the view tag instead of inflating a new one.
		 */
		public ListViewCell_Near(View itemView) {
			viewHolder = (ViewHolder_Near) itemView.getTag();
			itemView.setTag(viewHolder);
			listViewcell = itemView;
		}

		/**
		 * Distance runs from the view's current fix to the station, truncated to whole metres:
		 * 123.9 m shows as 123.
		 */
		public void setDistance(Station station) {
			if (station != null) {
				Location location1 = new Location("gps");
				location1.setLatitude(station.getLatitude());
				location1.setLongitude(station.getLongitude());
				int distance1 = (int) location1.distanceTo(location);
				viewHolder.distanceTextView.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_current_position) + distance1 + MetroApp.getAppInstance().getResources().getString(R.string.searchline_meter));
			}
		}

		/**
		 * Overwrites the distance line with the English name; initResultList calls it after
		 * setStation, so search rows show both names.
		 */
		public void setNameEn(Station station) {
			if (station != null) {
				viewHolder.name.setText(station.getNameCN());
				viewHolder.distanceTextView.setText(station.getNameEN());
				listViewcell.setId(station.getStationId());
			}
		}

		/**
		 * Name follows the language code: "zh" shows the Chinese name, "en" the English name with
		 * the Chinese one as fallback; an empty or other code leaves the text as inflated.
		 */
		public void setStation(Station station) {
			if (station != null) {
				SearchLineActivity searchLine = new SearchLineActivity();
				String language = searchLine.getLanguage();
				if (!TextUtils.isEmpty(language)) {
					if (language.equals("zh")) {
						viewHolder.name.setText(station.getNameCN() + "");
					} else if (language.equals("en")) {
						String nameEN = station.getNameEN();
						if (TextUtils.isEmpty(nameEN)) {
							nameEN = station.getNameCN();
						}
						viewHolder.name.setText(nameEN + "");
					}
				}

				List<LineStation> lss = LogicControl.getRelationWithStationId(station.getStationId());
				listViewcell.setId(station.getStationId());
				// One line shows its line number badge, several show a generic icon, and a station
				// with no line gets neither badge nor colour strips.
				if (lss.size() == 1) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					// Three-letter line codes get smaller text so they fit the badge.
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
				// Colour strips split by line count: 1 fills one strip, 2 use two halves, 3 split
				// the second half into 21 and 22, and 4 split both halves. More than four lines
				// get no strips.
				if (lss.size() == 1) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1 = ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color.setBackgroundColor(color1);
					viewHolder.ll_line_color.setVisibility(VISIBLE);
				} else if (lss.size() == 2) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1 = ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color1);
					viewHolder.ll_line_color1.setVisibility(VISIBLE);

					LineStation ls2 = lss.get(1);
					Line l2 = LogicControl.getLineWithNumber(ls2.getLineNumber());
					int color2 = ColorUtil.getColor(l2.getColor());
					viewHolder.ll_line_color2.setBackgroundColor(color2);
					viewHolder.ll_line_color2.setVisibility(VISIBLE);
				} else if (lss.size() == 3) {
					LineStation ls1 = lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1 = ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color1);
					viewHolder.ll_line_color1.setVisibility(VISIBLE);

					viewHolder.ll_line_color2.setVisibility(VISIBLE);
					LineStation ls21 = lss.get(1);
					Line l21 = LogicControl.getLineWithNumber(ls21.getLineNumber());
					int color21 = ColorUtil.getColor(l21.getColor());
					viewHolder.ll_line_color21.setBackgroundColor(color21);
					viewHolder.ll_line_color21.setVisibility(VISIBLE);

					LineStation ls22 = lss.get(2);
					Line l22 = LogicControl.getLineWithNumber(ls22.getLineNumber());
					int color22 = ColorUtil.getColor(l22.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color22);
					viewHolder.ll_line_color22.setVisibility(VISIBLE);
				} else if (lss.size() == 4) {
					LineStation ls11 = lss.get(0);
					Line l11 = LogicControl.getLineWithNumber(ls11.getLineNumber());
					int color11 = ColorUtil.getColor(l11.getColor());
					viewHolder.ll_line_color1.setVisibility(VISIBLE);
					viewHolder.ll_line_color11.setBackgroundColor(color11);
					viewHolder.ll_line_color11.setVisibility(VISIBLE);

					LineStation ls12 = lss.get(1);
					Line l12 = LogicControl.getLineWithNumber(ls12.getLineNumber());
					int color12 = ColorUtil.getColor(l12.getColor());
					viewHolder.ll_line_color12.setBackgroundColor(color12);
					viewHolder.ll_line_color12.setVisibility(VISIBLE);

					LineStation ls21 = lss.get(2);
					Line l21 = LogicControl.getLineWithNumber(ls21.getLineNumber());
					int color21 = ColorUtil.getColor(l21.getColor());
					viewHolder.ll_line_color2.setVisibility(VISIBLE);
					viewHolder.ll_line_color21.setBackgroundColor(color21);
					viewHolder.ll_line_color21.setVisibility(VISIBLE);

					LineStation ls22 = lss.get(3);
					Line l22 = LogicControl.getLineWithNumber(ls22.getLineNumber());
					int color22 = ColorUtil.getColor(l22.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color22);
					viewHolder.ll_line_color22.setVisibility(VISIBLE);
				}
			}
		}

		public void setArVisible(boolean visible) {
			viewHolder.arImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		public void setArrowVisible(boolean visible) {
			viewHolder.arrowImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		public void setArNewVisible(boolean visible) {
			viewHolder.iv_list_station_ar_new_container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		public void setChecked(boolean checked) {
			viewHolder.checkImageView.setVisibility(checked ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Holds the views of one near_station_item row; the rows keep it as their tag so the result
	 * list can toggle its check mark.
	 */
	public static class ViewHolder_Near {
		TextView name;
		TextView distanceTextView;
		ImageView arrowImageView;
		ImageView checkImageView;
		ImageView arImageView;
		ImageView iv_list_station_ar_new;
		FrameLayout iv_list_station_ar_new_container;

		LinearLayout ll_line_color;
		LinearLayout ll_line_color1;
		LinearLayout ll_line_color2;
		LinearLayout ll_line_color11;
		LinearLayout ll_line_color12;
		LinearLayout ll_line_color21;
		LinearLayout ll_line_color22;
		LinearLayout ll_entry_selector;
		TextView tv_lineNo;
		ImageView iv_search_icon;
	}

	/**
	 * One row in the line list, showing the line name and a colour strip.
	 */
	public class ListViewCell_Line {
		ViewHolder_Line viewHolder;
		View listViewcell;

		public ListViewCell_Line() {
			View itemView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(
					R.layout.search_line_item, null);
			viewHolder = new ViewHolder_Line();
			viewHolder.name = (TextView) itemView.findViewById(R.id.tv_name);
			viewHolder.ll_listBg = (LinearLayout) itemView.findViewById(R.id.ll_listBg);
			viewHolder.ll_line_color = (LinearLayout) itemView.findViewById(R.id.ll_line_color);
			viewHolder.ll_entry_selector = (LinearLayout) itemView.findViewById(R.id.ll_entry_selector);

			// Same touch forwarding as the near-station rows, so the whole row shows its pressed
			// state.
			viewHolder.ll_entry_selector.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listViewcell.onTouchEvent(event);
					return false;
				}
			});
			itemView.setTag(viewHolder);
			listViewcell = itemView;
		}

		public ListViewCell_Line(View itemView) {
			viewHolder = (ViewHolder_Line) itemView.getTag();
			itemView.setTag(viewHolder);
			listViewcell = itemView;
		}

		/**
		 * APM lines show the literal code in every language; other lines use the Chinese or
		 * English name per the language code, and any other code leaves the name unset.
		 */
		public void setStation(Line station) {
			if (station != null) {
				if (station.getLineNo().equalsIgnoreCase("APM")) {
					viewHolder.name.setText("APM");
				} else {
					SearchLineActivity searchLine = new SearchLineActivity();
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

	/**
	 * Holds the views of one search_line_item row; case 1 of animHandle reads it from the row tag
	 * to hide ll_listBg.
	 */
	public static class ViewHolder_Line {
		TextView name;
		LinearLayout ll_listBg;
		LinearLayout ll_line_color;
		LinearLayout ll_entry_selector;
	}

	/**
	 * @param x 开始角度
	 * @param y 结束角度
	 * @param reverse 为 true 时翻转 view，否则翻转 view2
	 * @param speed 翻转的时长
	 */
	private void applyRotation(float x, float y, View view, View view2,
							   boolean reverse, DisplayNextView.SwapViewsCallback displayNextView,
							   long speed) {
		// 计算中心点
		final float centerX = view.getWidth() / 2.0f;
		// The pivot is the view's centre, so the flip turns about its middle.
		final float centerY = view.getHeight() / 2.0f;

		Flip3dAnimation rotation = new Flip3dAnimation(x, y, centerX, centerY);
		rotation.setDuration(speed);
		// fillAfter keeps the view at the end angle instead of snapping back when the animation
		// finishes.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(reverse, view, view,
				displayNextView));
		if (reverse) {

			view.startAnimation(rotation);
		} else {
			view2.startAnimation(rotation);
		}
	}

	/**
	 * Dismisses a showing guide popup so it does not outlive the screen; System.gc only requests a
	 * collection.
	 */
	public void leave() {
		if (guide != null) {
			guide.dismiss();
		}
		System.gc();
	}


	/**
	 * Rebuilds one row per line. Each row's id is its line number, which the click handler passes
	 * on as lineId.
	 */
	public void initLines() {
		lineLayout.removeAllViews();
		if (lineArrayList != null) {
			for (int i = 0; i < lineArrayList.size(); i++) {
				ListViewCell_Line lineCell = new ListViewCell_Line();
				lineCell.listViewcell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int id = v.getId();
						// Both branches open LineActivity with the current mode; a mode outside
						// these lists, such as 7, makes the tap do nothing.
						if (type == 0 || type == 11 || type == 12) {
							// 点线路图
							Intent intent = new Intent(MetroApp.getAppInstance(), LineActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("lineId", id);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MetroApp.getAppInstance().startActivity(intent);
						} else if (type == 1 || type == 2 || type == 3
								|| type == 4 || type == 5 || type == 6) {
							Intent intent = new Intent(MetroApp.getAppInstance(), LineActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", type);
							intent.putExtra("lineId", id);
							MetroApp.getAppInstance().startActivity(intent);
						}
					}
				});

				Line station = lineArrayList.get(i);
				lineCell.setStation(station);
				lineLayout.addView(lineCell.listViewcell);
				// The id is set after addView; ids are only read at click time, so the order does
				// not matter here.
				lineCell.listViewcell.setId(station.getNumber());
			}
		}
	}

	private void initSearch() {
		// Runs a search on every edit. In landmark mode empty text clears the results and text
		// made only of ASCII letters is skipped: "tianhe" runs no search, while Chinese text or
		// "a1" does. Station mode searches on every change.
		input_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// 搜索站点或地标
			@Override
			public void afterTextChanged(Editable s) {
				if (isLandMarkSeach) {
					if (input_search.getText().toString().length() == 0) {
						clearLandmarkSearch();
					} else {
						Pattern p = Pattern.compile("[a-zA-Z]*");// 纯字母输入时不搜索地标
						Matcher m = p.matcher(s);
						m.matches();
						if (!m.matches()) {
							doLandMarkSearch();
						}
					}
				} else {
					doSearch();
				}
			}
		});

		// Gaining focus swaps the normal layout for the matching result panel; nothing happens on
		// losing focus, because cancleSearch restores the layout.
		input_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searching = true;
					rl_toolbar.setVisibility(View.GONE);
					ll_station_landMarkBar.setVisibility(View.GONE);
					btn_cleansearch.setVisibility(View.VISIBLE);
					ll_cleansearch.setVisibility(View.VISIBLE);
					sc_normal.setVisibility(View.GONE);
					if (isLandMarkSeach) {
						ll_search_landmark.setVisibility(View.VISIBLE);
						sc_search.setVisibility(View.GONE);
					} else {
						sc_search.setVisibility(View.VISIBLE);
						ll_search_landmark.setVisibility(View.GONE);
					}
				}
			}
		});

		// 点键盘上的搜索
		input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						if (isLandMarkSeach) {
							doLandMarkSearch();
						} else {
							doSearch();
						}
						break;
				}
				return true;
			}
		});

		// 点返回键事件监听
		input_search.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
					cancleSearch();
					handled = true;
				}
				return handled;
			}
		});
	}


	/**
	 * The match runs on a worker thread. searchLandMarks posts the result assignment to
	 * searchHandler before the success message is sent, and both go to the same queue in order, so
	 * the list is set before initLandMarkResultList reads it.
	 */
	private void doLandMarkSearch() {
		final String keyword = input_search.getText().toString();
		if (keyword.length() > 0) {
			new Thread() {
				@Override
				public void run() {
					searchLandMarks(keyword);
					searchHandler.sendEmptyMessage(LANDMARK_SEARCH_SUCCESS);
				}
			}.start();
		} else {
			guidesearchArrayList.clear();
			searchLandaMarkAdapter searchAdapter = new searchLandaMarkAdapter(guidesearchArrayList);
			lv_landMarkSearch.setAdapter(searchAdapter);
		}
	}

	/**
	 * A landmark matches when its Chinese name contains the keyword as typed, or its English name
	 * or FirstLetterUtil initials contain it ignoring case. Example: keyword "ab" matches a
	 * landmark whose initials are "XABY".
	 */
	protected void searchLandMarks(String keyword) {
		final List<PeripheralGuide> results = new ArrayList<PeripheralGuide>();
		for (int i = 0; i < allPeripheralGuides.size(); i++) {
			PeripheralGuide guide = allPeripheralGuides.get(i);
			/* 获得地标中文名的拼音首字母 */
			String nameCN = guide.getNameCN();
			String nameLetter = FirstLetterUtil.getFirstLetter(nameCN);
			/* 存放已经匹配完成关键词的地标 */
			if (guide.getNameCN().contains(keyword) || guide.getNameEN().toUpperCase().contains(keyword.toUpperCase()) || nameLetter.toUpperCase().contains(keyword.toUpperCase())) {
				results.add(guide);
			}
		}
		LoggerFactory.getTraceLogger().info("ste", "set");
		// The shared field is only replaced on the main thread, where the adapters read it.
		searchHandler.post(new Runnable() {
			@Override
			public void run() {
				guidesearchArrayList = results;
			}
		});
		if (guidesearchArrayList == null) {
			guidesearchArrayList = new ArrayList<PeripheralGuide>();
		}
	}

	/**
	 * Empties the current result list in place and rebinds an adapter so the list view redraws
	 * empty.
	 */
	public void clearLandmarkSearch() {
		if (guidesearchArrayList != null) {
			guidesearchArrayList.clear();
		}
		searchLandaMarkAdapter searchAdapter = new searchLandaMarkAdapter(guidesearchArrayList);
		lv_landMarkSearch.setAdapter(searchAdapter);
	}

	/**
	 * Rebuilds the station result rows from searchArrayList. Any exception while building is
	 * printed and the list stays partly built.
	 */
	public void initResultList() {
		searchLayout.removeAllViews();
		try {
			if (searchArrayList != null) {
				for (int i = 0; i < searchArrayList.size(); i++) {
					ListViewCell_Near line = new ListViewCell_Near();
					Station station = searchArrayList.get(i);
					if (type == 0 || type == 11) {
						line.setArrowVisible(true);
					} else if (type == 1 || type == 2 || type == 3
							|| type == 4 || type == 5 || type == 6) {
						line.setArrowVisible(false);
					}

					// From
					if (type == 1 || type == 3 || type == 5) {
						Station fromStation = MetroApp.getAppUtil().getFromStation();
						if (fromStation != null && fromStation.getStationId() == station.getStationId()) {
							line.setChecked(true);
						}
					}

					line.listViewcell.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int id = v.getId();
							// Row ids are indices into searchArrayList, set after each row is
							// added.
							Station station = searchArrayList.get(id);
							if (type == 0 || type == 11) {
								Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("stationId", station.getStationId());
								MetroApp.getAppInstance().startActivity(intent);
							} else if (type == 1 || type == 5) {
								Intent intent = new Intent(MetroApp.getAppInstance(), SearchLineActivity.class);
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
							} else if (type == 3) {
								// Mode 3 checks the new origin against the stored destination; a
								// clash clears the origin again and stops.
								MetroApp.getAppUtil().setFromStation(station);
								if (MetroApp.getAppUtil().isSameStation()) {
									showSameStation();
									MetroApp.getAppUtil().setFromStation(null);
									return;
								}
								MetroApp.getAppUtil().setNeedUpdate(true);
								Intent intent = new Intent();
								intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
								intent.putExtra("needUpdate", true);
								intent.putExtra("needUpdateAfterMap", false);
								activity.get().setResult(1, intent);
								activity.get().finish();
							} else if (type == 4) {
								MetroApp.getAppUtil().setToStation(station);
								if (MetroApp.getAppUtil().isSameStation()) {
									showSameStation();
									MetroApp.getAppUtil().setToStation(null);
									return;
								}
								Intent intent = new Intent();
								intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
								intent.putExtra("needUpdate", true);
								intent.putExtra("needUpdateAfterMap", false);
								activity.get().setResult(1, intent);
								MetroApp.getAppUtil().setNeedUpdate(true);
								activity.get().finish();
							}
							// Moves the check mark to the tapped row. Rows are found by their
							// index ids 0 to n-1, and the tag test skips any view that is not a
							// result row. An early return above leaves the marks unchanged.
							if (type == 1 || type == 2 || type == 3
									|| type == 4 || type == 5 || type == 6) {
								ViewHolder_Near viewHolder = (ViewHolder_Near) v.getTag();
								viewHolder.checkImageView.setVisibility(View.VISIBLE);

								for (int i = 0; i < searchArrayList.size(); i++) {
									View view = searchLayout.findViewById(i);
									if (id != i && view.getTag() != null && view.getTag() instanceof ViewHolder_Near) {
										ViewHolder_Near viewHolderTemp = (ViewHolder_Near) view.getTag();
										viewHolderTemp.checkImageView.setVisibility(View.GONE);
									}
								}
							}
						}
					});

					// setNameEn runs after setStation, so the second text line shows the English
					// name instead of a distance.
					line.setStation(station);
					line.setNameEn(station);
					searchLayout.addView(line.listViewcell);
					line.listViewcell.setId(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the current landmark results; a null list leaves the previous adapter in place.
	 */
	private void initLandMarkResultList() {
		if (guidesearchArrayList != null) {
			searchLandaMarkAdapter searchAdapter = new searchLandaMarkAdapter(guidesearchArrayList);
			lv_landMarkSearch.setAdapter(searchAdapter);
		}
	}


	/**
	 * Finds the views and wires the tab, cancel and back buttons, then fits the title and buttons
	 * to the mode.
	 */
	private void initButtons() {
		bt_landMark = (Button) this.findViewById(R.id.bt_landMark);
		bt_station_click = (Button) this.findViewById(R.id.bt_station_click);
		bt_station_click.setSelected(true);


		// 地标被按下后事件
		bt_landMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isLandMarkSeach = true;
				bt_landMark.setSelected(true);
				bt_station_click.setSelected(false);
				sc_normal.setVisibility(View.GONE);
				if (allPeripheralGuides.size() > 0 && (positionMap.size() > 0) && (index.size() > 0)) {
					// 地标不需要重新加载了
					if ((listView.getAdapter()) != null) {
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

		// Station tab: turns off landmark mode, restores the station panel and hides the landmark
		// list while keeping its layout space.
		bt_station_click.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isLandMarkSeach = false;
				bt_landMark.setSelected(false);
				bt_station_click.setSelected(true);
				sc_normal.setVisibility(View.VISIBLE);
				ListView listView = (ListView) findViewById(R.id.lv_landmark);
				listView.setVisibility(View.INVISIBLE);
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
		// Title per mode; 7 shares the browse title, and modes outside these branches keep the
		// layout's text.
		if (type == 0 || type == 11) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_search_site));
		} else if (type == 1 || type == 3 || type == 5) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_set_origin));
		} else if (type == 2 || type == 4 || type == 6) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_set_terminal));
		} else if (type == 12) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_export_street));
		} else if (type == 7) {
			tv_setting.setText(MetroApp.getAppInstance().getResources().getString(R.string.searchline_search_site));
		}

		btn_cleansearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleSearch();
			}
		});

		// Both cancel buttons clear the pending update flag before exit, so leaving does not
		// trigger an update.
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().setNeedUpdate(false);
				MetroApp.getAppUtil().exit();
			}
		});
		btn_cancleforhomevie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				MetroApp.getAppUtil().setNeedUpdate(false);
				MetroApp.getAppUtil().exit();

			}
		});
		// The browse mode shows the image cancel button in place of the text one.
		if (type == 0) {

			btn_cancle.setVisibility(GONE);
			btn_cancle.refreshDrawableState();
			btn_cancleforhomevie.setVisibility(VISIBLE);


		}


		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.get().finish();
			}
		});
		if (type == 3 || type == 4) {
			btn_cancle.setVisibility(GONE);
			btn_cancle.refreshDrawableState();
			btn_back.setVisibility(VISIBLE);
		}
		// In destination modes the back button shows the chosen origin's name, in English when the
		// app language is "en", with the Chinese name as fallback.
		if (type == 2 || type == 6) {
			btn_back.setVisibility(VISIBLE);
			Station fromStation = MetroApp.getAppUtil().getFromStation();
			if (fromStation != null) {
				String nameCN;
				if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
					nameCN = fromStation.getNameEN();
					if (TextUtils.isEmpty(nameCN)) {
						nameCN = fromStation.getNameCN();
					}
				} else {
					nameCN = fromStation.getNameCN();
				}
				btn_back.setText("" + nameCN);
			}
		}
	}



	/**
	 * 加载地标的
	 */
	public void loadLandMark() {
		// Returns while a load thread is running; the running thread sends LOAD_LANDMARK_SUCCESS
		// when done.
		if (isLandMarkLoading) {
			return;
		}
		isLandMarkLoading = true;
		new Thread() {
			@Override
			public void run() {
				File readf = new File(LandMarkUtil.LAND_MARK_PATH);
				File readf2 = new File(LandMarkUtil.POSITION_MAP_PATH);
				File readf3 = new File(LandMarkUtil.INDEX_FOR_LAND_MARK_PATH);

				// The cache is used only when all three files exist; any missing file forces a
				// rebuild.
				boolean rebuild = !(readf.exists() && readf2.exists() && readf3.exists());
				if (!rebuild) {
					try {
						// 从文件中读出地标数据
						FileInputStream objFile = new FileInputStream(readf);
						try {
							ObjectInputStream objinput = new ObjectInputStream(objFile);
							allPeripheralGuides = (List<PeripheralGuide>) objinput.readObject();
						} finally {
							objFile.close();
						}

						// 文件中读出地标首字母数据
						FileInputStream objFile2 = new FileInputStream(readf2);
						try {
							ObjectInputStream objinput2 = new ObjectInputStream(objFile2);

							positionMap = (HashMap<String, Integer>) objinput2.readObject();
						} finally {
							objFile2.close();
						}

						// 文件中读出索引数据
						FileInputStream objFile3 = new FileInputStream(readf3);
						try {
							ObjectInputStream objinput3 = new ObjectInputStream(objFile3);
							index = (ArrayList<String>) objinput3.readObject();
						} finally {
							objFile3.close();
						}

					} catch (StreamCorruptedException e) {
						e.printStackTrace();
						rebuild = true;
					} catch (IOException e) {
						e.printStackTrace();
						rebuild = true;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						rebuild = true;
					}
				}
				if (rebuild) {
					positionMap.clear();
					index.clear();
					// Rebuilds from LogicControl and removes guides whose Chinese name contains
					// any of the six listed substrings.
					allPeripheralGuides = LogicControl.getAllPeripheralGuideGroup();
					if (allPeripheralGuides != null) {
						Iterator<PeripheralGuide> iterator = allPeripheralGuides.iterator();
						while (iterator.hasNext()) {
							PeripheralGuide peripheralGuide = iterator.next();
							if (peripheralGuide.getNameCN().contains("市政通道") || peripheralGuide.getNameCN().contains("施工") || peripheralGuide.getNameCN().contains("规划中") || peripheralGuide.getNameCN().contains("出租") || peripheralGuide.getNameCN().contains("封闭") || peripheralGuide.getNameCN().contains("暂时")) {
								iterator.remove();
							}
						}
						// Sorting by first-letter weight must come before the loop below, which
						// records a letter only where it differs from the previous guide's.
						Collections.sort(allPeripheralGuides, new peripherCollator());
						// Records the first position of each first letter. Example: first letters
						// a, a, b, d give positionMap {A:0, B:2, D:3} and index [A, B, D].
						for (int i = 0; i < allPeripheralGuides.size(); i++) {
							if (i == 0) {
								positionMap.put(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1), i);
								index.add(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1));
							} else if (!FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i - 1).getNameCN()).substring(0, 1).toLowerCase().equals(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).substring(0, 1).toLowerCase())) {
								positionMap.put(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1), i);
								index.add(FirstLetterUtil.getFirstLetter(allPeripheralGuides.get(i).getNameCN()).toUpperCase().substring(0, 1));
							}
						}
					}
					File writef = new File(LandMarkUtil.LAND_MARK_PATH);
					File writef2 = new File(LandMarkUtil.POSITION_MAP_PATH);
					File writef3 = new File(LandMarkUtil.INDEX_FOR_LAND_MARK_PATH);

					try {
						// createNewFile returns false for an existing file; the streams below
						// overwrite it either way.
						writef.createNewFile();
						writef2.createNewFile();
						writef3.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// 地标数据写入本地
					try {
						FileOutputStream OutlandMark = new FileOutputStream(writef);
						try {
							ObjectOutputStream cache = new ObjectOutputStream(OutlandMark);
							cache.writeObject(allPeripheralGuides);
							cache.flush();
							cache.close();
						} finally {
							OutlandMark.close();
						}

						// 地标首字母数据写入本地
						FileOutputStream outPositionMap = new FileOutputStream(writef2);
						try {
							ObjectOutputStream cache2 = new ObjectOutputStream(outPositionMap);
							cache2.writeObject(positionMap);
							cache2.flush();
							cache2.close();
						} finally {
							outPositionMap.close();
						}

						// 索引数据写入本地
						FileOutputStream outIndex = new FileOutputStream(writef3);
						try {
							ObjectOutputStream cache3 = new ObjectOutputStream(outIndex);
							cache3.writeObject(index);
							cache3.flush();
							cache3.close();
						} finally {
							outIndex.close();
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The flags are reset even after a failed rebuild, and the message is delivered on
				// the main thread, where handler was created.
				isLandMarkLoading = false;
				isLandMarkLoadSuccess = true;
				handler.sendEmptyMessage(LOAD_LANDMARK_SUCCESS);
			}
		}.start();

	}

	/**
	 * Also used as a plain Handler for posted Runnables, such as the near-list redraw and result
	 * assignments.
	 */
	private Handler searchHandler = new SearchHandler(this);

	static class SearchHandler extends Handler {
		private WeakReference<SearchLineView> view;

		public SearchHandler(SearchLineView view) {
			this.view = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().searchHandle(msg.what);
		}
	};

	/**
	 * Dismisses the progress dialog first on every message, then updates the matching result list.
	 */
	private void searchHandle(int what){
		dialog.dismiss();
		switch (what) {
			case SEARCH_FAIL:
				Toast.makeText(MetroApp.getAppInstance(), MetroApp.getAppInstance().getResources().getString(R.string.searchline_search_crucial), Toast.LENGTH_SHORT).show();
				break;
			case SEARCH_SUCCESS:
				initResultList();
				break;
			case LANDMARK_SEARCH_SUCCESS:
				initLandMarkResultList();
				break;
		}
	}

	public void doSearch() {
		// Searches only non-empty text; empty input just clears the result rows.
		if (input_search.length() > 0) {
			new Thread() {

				@Override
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
	 * Starts from LogicControl.findStationByKey and adds any other open station matching the same
	 * name, English or initials rules, skipping ids already present. Example: the key lookup
	 * returns id 5 and the scan matches ids 5 and 9, giving [5, 9].
	 */
	private void searchStations(String keyword) {

		final ArrayList<Station> results = (ArrayList<Station>) LogicControl.findStationByKey(keyword);
		for (int i = 0; i < allStations.size(); i++) {
			Station station = allStations.get(i);
			/* 获得地铁站名中文的拼音首字母 */
			String nameLetter = FirstLetterUtil.getFirstLetter(station.getNameCN());
			/* 匹配关键词且尚未在结果中的站点加入搜索结果 */
			if (station.getNameCN().contains(keyword) || station.getNameEN().toUpperCase().contains(keyword.toUpperCase()) || nameLetter.toUpperCase().contains(keyword.toUpperCase())) {
				boolean isExist = false;
				try {
					for (int j = 0; j < results.size(); j++) {
						if (results.get(j).getStationId() == station.getStationId()) {
							isExist = true;
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The duplicate check compares station ids, so a station found by both lookups
				// appears once.
				if (!isExist && results != null) {
					results.add(station);
				}
			}
		}
		// Posted before SEARCH_SUCCESS on the same queue, so searchArrayList is set before
		// initResultList runs.
		searchHandler.post(new Runnable() {
			@Override
			public void run() {
				searchArrayList = results;
			}
		});
	}

	/**
	 * Leaves search: restores the normal layout, clears the text, hides the keyboard and moves
	 * focus to the search bar so the field can gain focus again later.
	 */
	public void cancleSearch() {
		btn_cleansearch.setVisibility(View.GONE);
		ll_cleansearch.setVisibility(View.GONE);
		sc_normal.setVisibility(View.VISIBLE);
		sc_search.setVisibility(View.GONE);
		ll_search_landmark.setVisibility(View.GONE);
		rl_toolbar.setVisibility(View.VISIBLE);
		ll_station_landMarkBar.setVisibility(View.VISIBLE);
		// Cleared before setText so the back-key listener stops treating the field as searching.
		searching = false;

		// setText fires the text watcher with empty text, which clears landmark results in
		// landmark mode or the station rows otherwise.
		input_search.setText("");
		InputMethodManager imm = (InputMethodManager) MetroApp.getAppInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input_search.getWindowToken(), 0);
		LinearLayout ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);
		ll_search_bar.requestFocus();

		// In landmark mode the station panel stays hidden so the landmark list remains visible.
		if (isLandMarkSeach) {
			sc_normal.setVisibility(View.GONE);
		} else {
			searchLayout.removeAllViews();
		}
	}

	/**
	 * Scrolls the landmark list to the first entry for the touched letter. Keys are upper-case
	 * letters built by loadLandMark; an unknown letter, or a touch before loading ends, is
	 * ignored.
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
	 * Adapter for landmark search results; rows show the name, station, exit and line badge but no
	 * letter headers.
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
			// Every row reports id 0; the list never uses ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			viewHold holder = new viewHold();
			// A recycled row reuses its holder from the tag; only a new row inflates the layout.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(MetroApp.getAppInstance());
				holder = new viewHold();
				convertView = inflater.inflate(R.layout.indexlandmark_item, null);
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
			if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
				String nameEN = list.get(position).getNameEN();
				if (TextUtils.isEmpty(nameEN)) {
					nameEN = list.get(position).getNameCN();
				}
				holder.content.setText(nameEN + "");
			} else {
				String nameCN = list.get(position).getNameCN();
				holder.content.setText(nameCN + "");
			}


			int stationId = list.get(position).getStationId();
			int entranceId = list.get(position).getEntranceId();
			Station station = LogicControl.getStationWithId(stationId);
			Entrance entrance = LogicControl.getEntranceWithId(entranceId);

			String stationName;
			if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
				stationName = station.getNameEN();
				if (TextUtils.isEmpty(stationName)) {
					stationName = station.getNameCN();
				}
			} else {
				stationName = station.getNameCN();
			}
			holder.stationName.setText(stationName + "");
			// A landmark without an entrance shows an empty exit line.
			holder.entranceName.setText((entrance == null ? "" : String.format(MetroApp.getAppInstance().getResources().getString(R.string.searchline_exits), entrance.getLetter(),entrance.getNumber())));


			List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(list.get(position).getStationId());

			// Takes the first line of the station for the badge colour, so the station needs at
			// least one line relation.
			String colorString3 = LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor();
			int color2 = ColorUtil.getColor(colorString3);

			float[] outerR;
			// With two or more lines the second colour fills line_background_2, whose corner radii
			// {10,10,0,0,0,0,10,10} round only the top-left and bottom-left corners, and the line
			// number is hidden. Further lines are not drawn.
			if (lsLines2.size() > 1) {
				String colorString4 = LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor();
				int color4 = ColorUtil.getColor(colorString4);
				holder.lineName.setVisibility(View.INVISIBLE);

				RoundRectShape rectShape1 = new RoundRectShape(new float[]{10, 10, 0, 0,
						0, 0, 10, 10}, null, null);
				ShapeDrawable sd1 = new ShapeDrawable(rectShape1);
				sd1.getPaint().setColor(color4);
				holder.line_background_2.setBackgroundDrawable(sd1);
				holder.line_background_2.setVisibility(View.VISIBLE);
				holder.line_background_3.setVisibility(View.VISIBLE);
				outerR = new float[]{10, 10, 10, 10,
						10, 10, 10, 10};
			} else {
				// One line: a fully rounded badge showing the line number, with the second
				// background removed.
				outerR = new float[]{10, 10, 10, 10,
						10, 10, 10, 10};
				holder.lineName.setVisibility(View.VISIBLE);
				holder.line_background_2.setVisibility(View.GONE);
				holder.line_background_3.setVisibility(View.INVISIBLE);
			}
			RoundRectShape rectShape = new RoundRectShape(outerR, null, null);
			ShapeDrawable sd = new ShapeDrawable(rectShape);
			sd.getPaint().setColor(color2);
			holder.line_background_1.setBackgroundDrawable(sd);
			holder.line_background_1.setVisibility(View.VISIBLE);
			holder.lineName.setText(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getLineNo());
			LinearLayout item = (LinearLayout) convertView.findViewById(R.id.ll_entry_selector_inlandmark);
			// A new listener is made each time a row is bound, so a recycled row always opens its
			// current landmark.
			item.setOnClickListener(new landMarkListener((PeripheralGuide) list.get(position)));
			return convertView;
		}

		/**
		 * Holds the views of one indexlandmark_item row; kept as the row tag so recycled rows skip
		 * the lookups.
		 */
		class viewHold {
			TextView index;
			TextView content;
			TextView stationName;
			TextView entranceName;
			TextView lineName;

			ImageView line_background_1;
			ImageView line_background_2;
			ImageView line_background_3;
		}
	}

	/**
	 * Handles a tap on a landmark row. The station is resolved once, when the listener is created,
	 * and the mode decides the action as for station rows.
	 */
	public class landMarkListener implements OnClickListener {

		private PeripheralGuide guide;
		private Station station;

		public landMarkListener(PeripheralGuide guide) {
			this.guide = guide;
			station = LogicControl.getStationWithId(guide.getStationId());
		}

		@Override
		public void onClick(View v) {
			// Street mode is tested first, so a later test for mode 12 in this chain is never
			// reached.
			if (type == 12) {
				Intent intent = new Intent(MetroApp.getAppInstance(), StreetActivity.class);
				intent.putExtra("stationId", guide.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			} else if (type == 0 || type == 11) {
				Intent intent = new Intent(MetroApp.getAppInstance(), StationActivity.class);
				intent.putExtra("stationId", guide.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			} else if (type == 1 || type == 5) {
				Intent intent = new Intent(MetroApp.getAppInstance(), SearchLineActivity.class);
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
				} else {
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
				}
			} else if (type == 3) {
				// Sets the origin before comparing, and clears it again when it equals the
				// destination.
				MetroApp.getAppUtil().setFromStation(station);
				if (MetroApp.getAppUtil().isSameStation()) {
					MetroApp.getAppUtil().setFromStation(null);
					showSameStation();
				} else {
					Intent intent = new Intent();
					intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
					intent.putExtra("needUpdate", true);
					intent.putExtra("needUpdateAfterMap", false);
					activity.get().setResult(1, intent);
					MetroApp.getAppUtil().setNeedUpdate(true);
					activity.get().finish();
				}
			} else if (type == 4) {
				MetroApp.getAppUtil().setToStation(station);
				if (MetroApp.getAppUtil().isSameStation()) {
					showSameStation();
					MetroApp.getAppUtil().setToStation(null);
				} else {
					Intent intent = new Intent();
					intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
					intent.putExtra("needUpdate", true);
					intent.putExtra("needUpdateAfterMap", false);
					activity.get().setResult(1, intent);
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
				intent.putExtra("stationId", guide.getStationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		}
	}

	/**
	 * Adapter for the full sorted landmark list, with a letter header above the first entry of
	 * each first letter.
	 */
	public class landMarkadapter extends BaseAdapter {
		private List<PeripheralGuide> list = new ArrayList<PeripheralGuide>();

		public landMarkadapter(List<PeripheralGuide> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null or empty list reports zero rows, so the ListView never calls getView.
			if (list == null || list.size() == 0) {
				return 0;
			} else {
				return list.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the Integer 0 when the list is empty.
			if (list.size() == 0) {
				return 0;
			} else {
				return list.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHold holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(MetroApp.getAppInstance());
				holder = new viewHold();
				convertView = inflater.inflate(R.layout.indexlandmark_item, null);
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

			/* 注意 别忘了这是get不是set方法*/
			int stationId = list.get(position).getStationId();
			int entranceId = list.get(position).getEntranceId();
			Station station = LogicControl.getStationWithId(stationId);
			Entrance entrance = LogicControl.getEntranceWithId(entranceId);

			SearchLineActivity searchLine = new SearchLineActivity();
			String language = searchLine.getLanguage();

			String stationName = "";
			// The station name follows getLanguage ("zh" or "en"), while the landmark name below
			// follows MetroApp.languageCode.
			if (!TextUtils.isEmpty(language)) {
				if (language.equals("zh")) {
					stationName = station.getNameCN();
				} else if (language.equals("en")) {
					stationName = station.getNameEN();
				}
			}
			String standStr = MetroApp.getAppInstance().getResources().getString(R.string.searchline_stand);
			// The stand label is appended when the station's Chinese name lacks the suffix checked
			// here.
			if (!station.getNameCN().endsWith("站")) {
				stationName = stationName + " " + standStr + " ";
			}
			// A header is shown on row 0 and wherever the first letter differs from the row above,
			// comparing lower case. Example: initials a, a, b give headers on rows 0 and 2.
			if (position == 0) {
				holder.index.setText(FirstLetterUtil.getFirstLetter(list.get(0).getNameCN()).substring(0, 1).toUpperCase());
				holder.index.setVisibility(View.VISIBLE);
				holder.index.refreshDrawableState();
			} else if (FirstLetterUtil.getFirstLetter(list.get(position - 1).getNameCN()).substring(0, 1).toLowerCase().equals(FirstLetterUtil.getFirstLetter(list.get(position).getNameCN()).substring(0, 1).toLowerCase())) {
				holder.index.setVisibility(View.GONE);
				holder.index.refreshDrawableState();
			} else {
				holder.index.setText(FirstLetterUtil.getFirstLetter(list.get(position).getNameCN()).substring(0, 1).toUpperCase());
				holder.index.setVisibility(View.VISIBLE);
			}
			String nameStr;
			if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
				nameStr = list.get(position).getNameEN();
				if (TextUtils.isEmpty(nameStr)) {
					nameStr = list.get(position).getNameCN();
				}
			} else {
				nameStr = list.get(position).getNameCN();
			}
			holder.content.setText(nameStr + "");
			holder.stationName.setText(stationName);

			// Letter and number are trimmed before formatting, unlike in the search adapter.
			holder.entranceName.setText((entrance == null ? "" : String.format(MetroApp.getAppInstance().getResources().getString(R.string.searchline_exits), entrance.getLetter().trim(),entrance.getNumber().trim())));
			List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(list.get(position).getStationId());
			String colorString3 = LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor();
			int color2 = ColorUtil.getColor(colorString3);
			float[] outerR;
			if (lsLines2.size() > 1) {
				String colorString4 = LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor();
				int color4 = ColorUtil.getColor(colorString4);
				holder.lineName.setVisibility(View.INVISIBLE);
				// Same two-colour badge as the search adapter, with radius 5 instead of 10.
				RoundRectShape rectShape1 = new RoundRectShape(new float[]{5, 5, 0, 0, 0, 0, 5, 5}, null, null);
				ShapeDrawable sd1 = new ShapeDrawable(rectShape1);
				sd1.getPaint().setColor(color4);
				holder.line_background_2.setBackgroundDrawable(sd1);
				holder.line_background_2.setVisibility(View.VISIBLE);
				holder.line_background_3.setVisibility(View.VISIBLE);
				outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
			} else {
				outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
				holder.lineName.setVisibility(View.VISIBLE);
				holder.line_background_2.setVisibility(View.GONE);
				holder.line_background_3.setVisibility(View.INVISIBLE);
			}
			RoundRectShape rectShape = new RoundRectShape(outerR, null, null);
			ShapeDrawable sd = new ShapeDrawable(rectShape);
			sd.getPaint().setColor(color2);
			holder.line_background_1.setBackgroundDrawable(sd);
			holder.line_background_1.setVisibility(View.VISIBLE);
			holder.lineName.setText(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getLineNo());
			LinearLayout item = (LinearLayout) convertView.findViewById(R.id.ll_entry_selector_inlandmark);
			// A new listener is made on each bind so recycled rows open the landmark now shown.
			item.setOnClickListener(new landMarkListener(list.get(position)));
			return convertView;
		}

		class viewHold {
			TextView index;
			TextView content;
			TextView stationName;
			TextView entranceName;
			TextView lineName;
			ImageView line_background_1;
			ImageView line_background_2;
			ImageView line_background_3;
		}
	}

	/**
	 * This orders guides by the weight in map of each name's first pinyin letter, lowercased.
	 * Digits 0-9 weigh 0-9 and a-z weigh 10-35. Example: "b" (11) sorts after "a" (10). Only the
	 * first letter counts, and names that share it keep their order because Collections.sort is
	 * stable. A first letter that is not a key of map sorts after all letters.
	 */
	public class peripherCollator implements Comparator<PeripheralGuide> {

		@Override
		public int compare(PeripheralGuide lhs, PeripheralGuide rhs) {

			String lhsFirstLetter = FirstLetterUtil.getFirstLetter(lhs.getNameCN());
			String compare1 = lhsFirstLetter.substring(0, 1);
			String rhsFirstLetter = FirstLetterUtil.getFirstLetter(rhs.getNameCN());
			String compare2 = rhsFirstLetter.substring(0, 1);
			Integer lhsweight = map.get(compare1.toLowerCase());
			Integer rhsweight = map.get(compare2.toLowerCase());
			// Both weights are at most marks.length (36), so the difference cannot overflow.
			// Example: "c" (12) against "a" (10) gives 2, so the "c" guide sorts after.
			return (lhsweight == null ? marks.length : lhsweight) - (rhsweight == null ? marks.length : rhsweight);
		}

	}

	/**
	 * Sorts the given list in place with adjacent swaps by first-letter weight and returns the
	 * same list. This local table weighs "1" to "9" as 0 to 8, "10" as 9 and "a" to "z" as 10 to
	 * 35.
	 */
	public List<PeripheralGuide> sort(List<PeripheralGuide> list) {
		String[] marks = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
				"a", "b", "c", "d", "e", "f", "g", "h", "i",
				"j", "k", "l", "m", "n", "o", "p", "q", "r",
				"s", "t", "u", "v", "w", "x", "y", "z"};

		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int k = 0; k < marks.length; k++) {

			map.put(marks[k], k);

		}

		// Each outer pass j carries the largest remaining weight to position size - j - 1; equal
		// weights are never swapped, so their order is kept.
		for (int j = 0; j < list.size() - 1; j++) {
			for (int i = 0; i < list.size() - j; i++) {
				String check1 = FirstLetterUtil.getFirstLetter(list.get(i).getNameCN())
						.substring(0, 1);
				// The last pair of this pass has been compared, so the inner loop stops.
				if (i == list.size() - j - 1) {
					break;
				}
				String check2 = FirstLetterUtil.getFirstLetter(list.get(i + 1).getNameCN())
						.substring(0, 1);
				String shenme1 = (String.valueOf(FirstLetterUtil.getFirstLetter(list.get(495).getNameCN())
						.substring(0, 1)));
				shenme1.toLowerCase();
				LoggerFactory.getTraceLogger().info("内i，外j", String.valueOf(i) + "------" + String.valueOf(j));
				if (map.get(check1.toLowerCase()) > map.get(check2.toLowerCase())) {
					PeripheralGuide temp = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, temp);
				}
			}
		}
		return list;
	}
}
