/*
 * Shows, for one service category title, the metro lines that serve stations offering that service
 * and, once a location fix arrives, the nearest such station. load() posts LOAD_START to a
 * handler, which moves to LOAD_ING: it builds stationIds, lineArrayList and allStations from
 * device and service-device records, then draws the line rows. Outside search mode it then posts
 * LOAD_SUCCESS, which may queue a hint overlay. The host calls onResume and onPause to attach and
 * detach the location listener. Each accepted fix ranks allStations, so it needs a finished load,
 * and it redraws the near list through timed messages on animHandler. A background thread posts
 * two timeouts, at 5 and 10 seconds, that swap the spinner for a tip when no fix has come. Title,
 * English title, search flag, category id and stationIds are static, so every instance shares
 * them.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ARActivity;
import com.melrerex.gzmetro.activity.CommunalActivity;
import com.melrerex.gzmetro.activity.LineActivity;
import com.melrerex.gzmetro.activity.ServiceLineActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.service.RoadMapService;
import com.melrerex.gzmetro.util.ColorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * 附近的站点
 */

public class ServiceLineView extends LinearLayout
{
	/**
	 * Context given to the constructor; used to inflate rows, start the station screen and finish
	 * the host from the home button.
	 */
	private Context context;
	/**
	 * Held weakly so this view does not keep the activity alive; used only to open the location
	 * settings screen for a result.
	 */
	private WeakReference<ServiceLineActivity> activity;
	/**
	 * Holds the nearest-station row, or the tip placed by a timeout case when no fix arrives.
	 */
	private LinearLayout mnearLayout;
	/**
	 * Holds one row per entry of lineArrayList; initLines clears it before each rebuild.
	 */
	private LinearLayout lineLayout;
	private ProgressDialog dialog;
	
	/**
	 * Built by filterNearbyStations; afterwards it holds exactly one station: the nearest one in
	 * stationIds, or a blank Station when no ranked station qualifies.
	 */
	private List<Station> nearArrayList;
	/**
	 * Office lines left after filtering to the line numbers found for matching stations; null
	 * until loading has run.
	 */
	private List<Line> lineArrayList;
	/**
	 * Every open station; filterNearbyStations ranks this whole list on each accepted fix.
	 */
	private List<Station> allStations;
	/**
	 * Last accepted fix, null until the first one arrives; both timeout cases and the row
	 * distances read it.
	 */
	private Location location;
	private Button btn_home;
	private Button btn_cancle;
	/**
	 * Static, so a search mode chosen by one constructor carries over to later instances built
	 * without the flag.
	 */
	private static boolean isSearch=false;
	private Button btn_back;
	/**
	 * Selects behaviour: 1 to 6 show the AR icon and open LineActivity with few extras, 0 and 11
	 * pass the station filter to it, and 1, 2, 5 and 6 get the hint overlay.
	 */
	private int type;
	/**
	 * Titles are static and shared: a constructor without title arguments reuses those of the last
	 * instance that set them.
	 */
	private static String title = "";
	private static String titleEN = "";
	private static int categoryId;   //code_category表里的主键
	/**
	 * Ids of stations with a matching device or service device, kept without duplicates; rebuilt
	 * on each load and sent to LineActivity.
	 */
	private static ArrayList<Integer> stationIds;
	private ProgressBar progressBar;
	/**
	 * SEARCH_SUCCESS, LOCATION_SUCCESS and GPS_SETTING share the value 1; each is read by its own
	 * handler or used as a request code, so they do not collide.
	 */
	private final int SEARCH_FAIL = 0;
	private final int SEARCH_SUCCESS = 1;
	private final int LOCATION_SUCCESS = 1;
	private final int GPS_SETTING = 1;
	/**
	 * Set by isGPSEnable: true when either the GPS or the network provider is enabled.
	 */
	private boolean gpsEnable;
	/**
	 * Stage codes for handler; LOAD_START only forwards to LOAD_ING, and LOAD_SUCCESS follows only
	 * outside search mode.
	 */
	private static final int LOAD_START=0;
	private static final int LOAD_SUCCESS=1;
	private static final int LOAD_ING=2;
	/**
	 * What code for hintsHandler, posted one second after a load that needs the overlay.
	 */
	private static final int HINTS_STEP=1;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the view, so the
	 * load stages and row drawing run on that thread.
	 */
	private Handler handler=new LoadHandler(this);
	/**
	 * Created in initialize and attached to the shared LocationClient only between onResume and
	 * onPause.
	 */
	BDLocationListener mLocationListener = null;   	
	/**
	 * Holds the view weakly so queued load messages do not keep it alive, and passes each what
	 * code to loadHandle.
	 */
	static class LoadHandler extends Handler
	{
		
		private WeakReference<ServiceLineView> view;
		public LoadHandler(ServiceLineView view){
			this.view=new WeakReference<ServiceLineView>(view);
		}
		public void handleMessage(android.os.Message msg) {
			 view.get().loadHandle(msg.what);			 
		}
		
	}
	/**
	 * Device default language, used by the row cells to pick English or Chinese names; the title
	 * views read the resource configuration's locale instead.
	 */
	private String language="zh";
	/**
	 * Each of these handlers wraps this view weakly and passes its message to the matching private
	 * handle method.
	 */
	private Handler locationHandler;
	private Handler animHandler;
	private Handler searchHandler;
	private Handler hintsHandler;
	/**
	 * Type 0 constructor; title, search flag and category id keep whatever static values an
	 * earlier instance set. The context must be a ServiceLineActivity, or the cast throws
	 * ClassCastException.
	 */
	public ServiceLineView(Context context)
	{
		super(context);

		this.context = context;
		locationHandler = new LocationHandler(this);
		animHandler = new AnimHandler(this);
		searchHandler = new SearchHandler(this);
		hintsHandler= new HintsHandler(this);
		language = Locale.getDefault().getLanguage();
		activity = new WeakReference<ServiceLineActivity>((ServiceLineActivity) context);
		type = 0;
		addView(LayoutInflater.from(context).inflate(R.layout.service_line, null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		initialize();
	}
	/**
	 * Same as the one-argument constructor, but with a type chosen by the caller.
	 */
	public ServiceLineView(Context context,int type)
	{
		super(context);

		this.context = context;
		locationHandler = new LocationHandler(this);
		animHandler = new AnimHandler(this);
		searchHandler = new SearchHandler(this);
		hintsHandler= new HintsHandler(this);
		
		language = Locale.getDefault().getLanguage();
		activity = new WeakReference<ServiceLineActivity>((ServiceLineActivity) context);
		this.type = type;
		addView(LayoutInflater.from(context).inflate(R.layout.service_line, null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		initialize();
	}
	/**
	 * Unlike the other handlers it checks the weak reference, so timeout messages that arrive
	 * after the view is collected are dropped.
	 */
	static class delayLoadHandler extends Handler
	{
		
		private WeakReference<ServiceLineView> view;
		public delayLoadHandler(ServiceLineView view){
			this.view=new WeakReference<ServiceLineView>(view);
		}
		public void handleMessage(android.os.Message msg) {
			if (view != null && view.get() != null) {
				view.get().delayloadHandle(msg.what);
			}
		}
		
	}
	 /**
	  * Codes posted by the timeout thread about 5 and 10 seconds after initialize.
	  */
	 private final static int NEAR_LOAD_FAIL=4;
	 private final static int NEAR_LOAD_FAIL_OVERTIME=5;
	 /**
	  * Built during field initialization, before any constructor body runs, so initialize can
	  * start the timeout thread that posts to it.
	  */
	 private delayLoadHandler delayhandle=new delayLoadHandler(this);
	/**
	 * Sets the shared titles; the search flag and category id keep their previous static values.
	 */
	public ServiceLineView(Context context,  int type, String title,String titleEN) {
		super(context);

		this.context = context;
		locationHandler = new LocationHandler(this);
		animHandler = new AnimHandler(this);
		searchHandler = new SearchHandler(this);
		hintsHandler= new HintsHandler(this);
		
		language = Locale.getDefault().getLanguage();
		activity = new WeakReference<ServiceLineActivity>((ServiceLineActivity) context);
		this.type = type;
		ServiceLineView.title = title;
		ServiceLineView.titleEN = titleEN;
		addView(LayoutInflater.from(context).inflate(R.layout.service_line, null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		initialize();
		}
	
	/**
	 * Also sets the shared search flag, which decides between initSearchData and initData when
	 * loading.
	 */
	public ServiceLineView(Context context, int type, String title, String titleEN, boolean isSearch) {
		super(context);

		this.context = context;
		locationHandler = new LocationHandler(this);
		animHandler = new AnimHandler(this);
		searchHandler = new SearchHandler(this);
		hintsHandler= new HintsHandler(this);
		
		language = Locale.getDefault().getLanguage();
		activity = new WeakReference<ServiceLineActivity>((ServiceLineActivity) context);
		this.type = type;
		ServiceLineView.title = title;
		ServiceLineView.titleEN = titleEN;
		ServiceLineView.isSearch=isSearch;
		addView(LayoutInflater.from(context).inflate(R.layout.service_line, null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		initialize();
	}
	/**
	 * Full form: also sets the category id that initSearchData queries with and that row clicks
	 * forward.
	 */
	public ServiceLineView(Context context, int type, String title,String titleEN,boolean isSearch,int categoryId) {
		super(context);

		this.context = context;
		locationHandler = new LocationHandler(this);
		animHandler = new AnimHandler(this);
		searchHandler = new SearchHandler(this);
		hintsHandler= new HintsHandler(this);
		
		language = Locale.getDefault().getLanguage();
		activity = new WeakReference<ServiceLineActivity>((ServiceLineActivity) context);
		this.type = type;
		ServiceLineView.title = title;
		ServiceLineView.titleEN = titleEN;
		ServiceLineView.isSearch=isSearch;
		ServiceLineView.categoryId=categoryId;
		addView(LayoutInflater.from(context).inflate(R.layout.service_line, null), new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		initialize();
	}
	/**
	 * Runs the load stages in order. Outside search mode, load posts 0, which posts 2; stage 2
	 * builds data and lines and posts 1, which calls showHints. In search mode the chain stops
	 * after 2.
	 */
	private void loadHandle(int i) {
		switch (i)
		{
		case LOAD_START:
			handler.sendEmptyMessage(LOAD_ING);
			break;
		case LOAD_SUCCESS:
			showHints();
			break;
		case LOAD_ING:
			if(isSearch){
				initSearchData();
				initLines();
			}else{
				initData();
				initLines();
				handler.sendEmptyMessage(LOAD_SUCCESS);
			}
		    
			break;
		}
		
	}
	/**
	 * Passes location codes to locationHandle, which redraws the nearest station.
	 */
	static class LocationHandler extends Handler
	{
		
		private WeakReference<ServiceLineView> view;
		public LocationHandler(ServiceLineView view){
			this.view=new WeakReference<ServiceLineView>(view);
		}
		public void handleMessage(android.os.Message msg) {
			( view.get()).locationHandle( msg.what);
		}
		
	}
	/**
	 * Handles the delayed LOCATION_SUCCESS sent by the location listener; the title is written
	 * again after the nearest row is rebuilt, in English when the configuration language is
	 * English.
	 */
	private void locationHandle(int i) {
		switch (i)
		{
		case LOCATION_SUCCESS:
			if(location!=null){
				showLocation(location);
				TextView tv_setting = (TextView) findViewById(R.id.tv_setting_inservice_line);
				Configuration config = getResources().getConfiguration();
				if ("en".equalsIgnoreCase(config.locale.getLanguage())) {
					tv_setting.setText(titleEN);
				} else {
					tv_setting.setText(title);
				}
				
			}
			break;
		}
		
	}
	
	/**
	 * Drives the row animations: what 0 adds a nearest-station row, what 1 flips a line row.
	 */
	static class AnimHandler extends Handler
	{
		
		private WeakReference<ServiceLineView> view;
		public AnimHandler(ServiceLineView view){
			this.view=new WeakReference<ServiceLineView>(view);
		}
		public void handleMessage(android.os.Message msg) {
			view.get().animHandle(msg);			
		}
		
	}
	/**
	 * For what 0, arg1 is an index into nearArrayList; for what 1, arg1 names a line row by its
	 * view id, which initLines sets to the line number.
	 */
	private void animHandle(android.os.Message msg) {
		switch (msg.what)
		{
		case 0:
		{
			final int i = msg.arg1;
			 ListViewCell_Near near = new ListViewCell_Near();
			 
			 // The AR icon is hidden for types 0 and 11 and shown for 1 to 6; other types keep the
			 // layout default. The arrow is hidden in both groups.
			 if(type==0||type==11){
				 near.setArrowVisible(false);
				 near.setArVisible(false);
			 }else if(type==1||type==2||type==3||type==4||type==5||type==6){
				 near.setArrowVisible(false);
				 near.setArVisible(true);
			 }
				// A click opens CommunalActivity for the station at the row's index; the id read
				// here is the index set below, not the station id.
				near.listViewcell.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int id = v.getId();
						Station station = nearArrayList.get(id);
							Intent intent = new Intent(context, CommunalActivity.class);
							intent.putExtra("stationId", station.getStationId());
							intent.putExtra("title", title);
							intent.putExtra("titleEN", titleEN);
							// The type extra is 0 for a device category, else 1. In search mode
							// the category is fetched by id; otherwise it is looked up by title
							// and the device kind.
							if(isSearch){
								intent.putExtra("isSearch", isSearch);
								intent.putExtra("categoryId", categoryId);
								Category category=LogicControl.getCategoryWithId(categoryId);
								if(category.getCategoryType().equals("device")){
									intent.putExtra("type",0);
									
								}else{
									intent.putExtra("type",1);
								}
								
								
							}else{
								intent.putExtra("isSearch",false);
								Category category=LogicControl.getCategoryWithName(title, "device");
								if(category!=null){
									intent.putExtra("type",0);
								}else{
								    intent.putExtra("type",1);
								}
							}
							
							context.startActivity(intent);
					}
				});
				
				// The row is filled before its id is set: setStation sets the id to the station
				// id, and setId(i) below must override it so the click handler can index
				// nearArrayList.
				Station station = nearArrayList.get(i);
				near.setStation(station);
				near.setDistance(station);
				mnearLayout.addView(near.listViewcell);
				near.listViewcell.setId(i);
				// The AR icon carries the station id, which the context menu reads when it starts
				// ARActivity.
				near.viewHolder.arImageView.setId(station.getStationId());
				// Slides the row in from one row-height above, over 200 ms.
				Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(200);
				near.listViewcell.startAnimation(animation);
			break;
		}
		case 1:
		{
			final int i = msg.arg1;
			// When the flip ends, hides the row's list background, found through the holder stored
			// in the row's tag.
			DisplayNextView.SwapViewsCallback callback = new DisplayNextView.SwapViewsCallback()
			{

				@Override
				public void onAnimationEnd(Animation animation)
				{
					View view = findViewById(R.id.ll_line);
					View linearView = view.findViewById(i);

					ViewHolder_Line viewHolder_Line = (ViewHolder_Line) linearView.getTag();
					viewHolder_Line.ll_listBg.setVisibility(View.GONE);

				}
			};
			View view = findViewById(R.id.ll_line);
			View linearView = view.findViewById(i);
			// Turns the row from 0 to 90 degrees in 100 ms; the callback then hides its
			// background.
			applyRotation(0.0f, 90.0f, linearView, linearView, true, callback, 100);

			break;
		}
		}
	}
	
	/**
	 * Dismisses the progress dialog for any code; only SEARCH_FAIL also shows a toast.
	 */
	private void searchHandle(int what) {
		dialog.dismiss();
		switch (what)
		{
		case SEARCH_FAIL:
			Toast.makeText(MetroApp.getAppInstance(), 
					MetroApp.getAppInstance().getResources().getString(R.string.searchline_search_crucial), Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	static class SearchHandler extends Handler
	{
		
		private WeakReference<ServiceLineView> view;
		public SearchHandler(ServiceLineView view){
			this.view=new WeakReference<ServiceLineView>(view);
		}
		public void handleMessage(android.os.Message msg) {
			 view.get().searchHandle(msg.what);			 
		}
		
	}
	
	/**
	 * Only HINTS_STEP is handled; it shows the overlay once the delay has passed, by which time
	 * the search bar has been laid out.
	 */
	private void hintsHandlerHandle(int i) {
		switch (i)
		{
		case HINTS_STEP:
			showHintsOnHander();
			break;
		
		}
		
	}
	static class HintsHandler extends Handler
	{
		
		private WeakReference<ServiceLineView> view;
		public HintsHandler(ServiceLineView view){
			this.view=new WeakReference<ServiceLineView>(view);
		}
		public void handleMessage(android.os.Message msg) {
			 view.get().hintsHandlerHandle(msg.what);			 
		}
		
	}
	
	/**
	 * The hint overlay currently shown, if any; leave dismisses it.
	 */
	PopupWindow guide;
	/**
	 * Both cases act only while no fix has arrived. At 5 seconds with no network, the spinner
	 * gives way to a network-failed tip. At 10 seconds with a network, the near list is cleared
	 * and a service tip is shown.
	 */
	private void delayloadHandle(int i) {
		switch (i)
		{
		case NEAR_LOAD_FAIL:
			if (!MetroApp.getAppUtil().isNetworkConnected()&&location==null)
			{   
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				final View linearView = LayoutInflater.from(context).inflate(R.layout.near_station_for_no_net, null);
				mnearLayout.addView(linearView);
				TextView myEditText=(TextView) linearView.findViewById(R.id.no_net_tip);
				myEditText.setText(R.string.common_network_failed);
				}
			break;
		case NEAR_LOAD_FAIL_OVERTIME:
			if (location==null&&MetroApp.getAppUtil().isNetworkConnected())
			{    
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				final View linearView = LayoutInflater.from(context).inflate(R.layout.near_station_for_no_net, null);
				// Clearing first removes any tip the 5 second case may have added, so only this
				// tip remains.
				mnearLayout.removeAllViews();
				mnearLayout.addView(linearView);
				TextView myEditText=(TextView) linearView.findViewById(R.id.no_net_tip);
				myEditText.setText(R.string.service_page_network);
				}
			break;
		
		}
	}
	
	
	
	/**
	 * Queues the overlay for types 1, 2, 5 and 6 when either hint step is still unseen; persisted
	 * settings are reloaded first so the flags are current.
	 */
	private void showHints() {
		if(type==1||type==5||type==2||type==6){
			MetroApp.getAppUtil().persistLoad();
			if(!MetroApp.getAppUtil().appSettings.hints_direction_step_1_show||
					!MetroApp.getAppUtil().appSettings.hints_direction_step_2_show){
				hintsHandler.sendEmptyMessageDelayed(HINTS_STEP, 1000);
			    
			}
		}
	}
	
	/**
	 * Builds a full-screen PopupWindow whose hint image sits at the vertical middle of the search
	 * bar. The image depends on type, and tapping the overlay saves the flag for that step.
	 */
	private void showHintsOnHander() {
		View view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.hints_direction_step, null);
		final ImageView iv_hints=(ImageView) view.findViewById(R.id.iv_hints);
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) iv_hints.getLayoutParams();
		int[] location = new int[2];
		final LinearLayout ll_search_bar=(LinearLayout) this.findViewById(R.id.ll_search_bar);
		// The bar's screen y plus half its height becomes the top margin; e.g. top 240 and height
		// 96 give a margin of 288.
		ll_search_bar.getLocationOnScreen(location);
		int top=location[1];
		int y=top+ll_search_bar.getHeight()/2;
		layoutParams.setMargins(0, y,0,0);
		
		if(type==1||type==5){
			iv_hints.setImageResource(R.drawable.hints_direction_step1);
			
		}else{
			iv_hints.setImageResource(R.drawable.hints_direction_step2);
		}
		
		// Alpha 204 of 255 makes the backdrop about 80% opaque black.
		view.setBackgroundColor(Color.argb(204, 0, 0, 0));
		view.setLayoutParams(new LayoutParams(-1,-1));
		guide=new PopupWindow(view,-1,-1);
		
		// Focusable so the key listener receives back and home presses.
		guide.setFocusable(true);
		guide.setAnimationStyle(R.style.popwindow_anim_alpha_style);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The overlay is dismissed first, then the step's flag is set and saved so later
				// loads skip that step.
				guide.dismiss();
				
				    if(type==1||type==5){
					  MetroApp.getAppUtil().appSettings.hints_direction_step_1_show=true;
					  MetroApp.getAppUtil().persistSave();
					  
				   }else{
					  MetroApp.getAppUtil().appSettings.hints_direction_step_2_show=true;
					  MetroApp.getAppUtil().persistSave();
				   }
			}
		});
		view.setOnKeyListener(new View.OnKeyListener()
    	{
    		@Override
    		public boolean onKey(View v, int keyCode, KeyEvent event)
    		{
    			// Back or home dismisses the overlay; returning false leaves the key unconsumed.
    			if(keyCode == KeyEvent.KEYCODE_BACK){
    			 if(guide!=null){
    				 guide.dismiss();
    				 
    			 }
    			}else if(keyCode ==KeyEvent.KEYCODE_HOME){
    				LoggerFactory.getTraceLogger().verbose("aa","123456");
    				if(guide!=null){ 
   				       guide.dismiss();
   				 
   			     }
    			}
    			return false;

    		}
       });
		// Anchored to this view at the origin; the -1 width and height given to the window make it
		// fill the screen.
		guide.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
	}
	
	/**
	 * Prompts the user to enable location unless they cancelled the prompt before, as recorded in
	 * app settings. OK opens the system location settings; Cancel records the choice.
	 */
	protected void showOpenGPSdialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.service_page_msg);
		builder.setTitle(R.string.service_page_msg_title);
		builder.setPositiveButton(R.string.service_page_btn_ok, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Goes through the host activity with request code GPS_SETTING so that the
				// activity receives the result.
				activity.get().startActivityForResult(myIntent, GPS_SETTING);

				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.collect_dialog_cancel_button, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				MetroApp.getAppUtil().setGpsIsTip(true);
			}
		});

		// The builder is always set up, but the dialog appears only while the cancel flag is
		// unset.
		if (!MetroApp.getAppUtil().getGpsIsTip())
		{
			AlertDialog dialog = builder.create();
			dialog.show();

		}
	}

	/**
	 * Exceptions from either provider query are swallowed, leaving that provider counted as
	 * disabled.
	 */
	private void isGPSEnable()
	{
		LocationManager lm = null;
		boolean gps_enabled = false;
		boolean network_enabled = false;
		if (lm == null)
			lm = (LocationManager) MetroApp.getAppInstance().getSystemService(Context.LOCATION_SERVICE);
		try
		{
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex)
		{
		}
		try
		{
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex)
		{
		}

		// Location counts as available when at least one of the two providers is on.
		if (!gps_enabled && !network_enabled)
		{
			gpsEnable = false;
		} else
		{
			gpsEnable = true;
		}
	}
	/**
	 * Starts the load chain asynchronously; data and line rows appear only after the handler has
	 * processed the messages.
	 */
	public void load(){
	    handler.sendEmptyMessage(LOAD_START);
		
	}
	
	/**
	 * Dismisses any open hint overlay and asks the runtime for a garbage collection.
	 */
	public void leave(){
		
		if(guide!=null){
		  guide.dismiss();
		}
		System.gc();
	}

	/**
	 * Refreshes gpsEnable and prompts only when both providers are off.
	 */
	private void checkGPS()
	{
		isGPSEnable();
		if (!gpsEnable)
		{
			showOpenGPSdialog();
		}
	}

	/**
	 * Ranks stations against the fix, then schedules the redraw of the near list.
	 */
	private void showLocation(Location location)
	{
		if (location != null)
		{
			filterNearbyStations(location);
			updateLocation();
		}
	}
	
	/**
	 * A non-cancelable, indeterminate dialog; searchHandle dismisses it.
	 */
	private void initProgressDialog() {
		dialog = new ProgressDialog(MetroApp.getAppInstance());
		dialog.setMessage("Please wait while loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		
	}

	/**
	 * Called from each constructor after the layout is inflated: wires the child views, builds the
	 * dialog and location listener, and starts the timeout thread.
	 */
	private void initialize()
	{
		initButtons();
		initProgressDialog();
        // Converts each Baidu fix into an android Location with a fixed accuracy of 65. The first
        // fix is always kept; later ones only when they move the position.
        mLocationListener = new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				 if (location != null)
			     {   
					 if(ServiceLineView.this.location==null){
						 ServiceLineView.this.location=new Location(LocationManager.NETWORK_PROVIDER);
						 ServiceLineView.this.location.setLongitude(location.getLongitude());
						 ServiceLineView.this.location.setLatitude(location.getLatitude());
						 ServiceLineView.this.location.setAltitude(location.getAltitude());
						 ServiceLineView.this.location.setAccuracy(65);
						 // The redraw is posted to locationHandler with a 300 ms delay, so it runs
						 // on the thread that built the view.
						 locationHandler.sendEmptyMessageDelayed(LOCATION_SUCCESS, 300);
					 }else{
						 // only refresh when the position moved more than one metre
						 Location l=new Location(LocationManager.NETWORK_PROVIDER);
						 l.setLongitude(location.getLongitude());
						 l.setLatitude(location.getLatitude());
						 l.setAltitude(location.getAltitude());
						 l.setAccuracy(65);
						 // Example: a new fix 0.6 m away is ignored, while one 3 m away replaces
						 // location and triggers a redraw.
						 if(l.distanceTo(ServiceLineView.this.location)>1){
							 ServiceLineView.this.location=l;
							 locationHandler.sendEmptyMessageDelayed(LOCATION_SUCCESS, 300);
						 }
					 }
			     }
			}

			
			
		};
		
	    // Timeout thread: after 5 seconds it posts NEAR_LOAD_FAIL, and after 5 more it posts
	    // NEAR_LOAD_FAIL_OVERTIME; the handler decides whether either applies.
	    Thread	 checkNear=new Thread(){

			@Override
			public void run() {
				try {
					sleep(5000);
					delayhandle.sendEmptyMessage(NEAR_LOAD_FAIL);
					sleep(5000);
					delayhandle.sendEmptyMessage(NEAR_LOAD_FAIL_OVERTIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}	
	    	
	    };
	    checkNear.start();
		
	}
	
	/**
	 * Non-search load: finds every category named title and gathers its devices and service
	 * devices. From these it derives stationIds and the set of line numbers serving those
	 * stations.
	 */
	private void initData() {
		ArrayList<Integer> lineid=new ArrayList<Integer>();
       	List<ServiceDevice> ServiceDevices=new ArrayList<ServiceDevice>();
       	List<Device> devices=new ArrayList<Device>();
       	stationIds=new ArrayList<Integer>();
       	List<Category> categories;
		// With an empty or null title no category is queried, so stationIds stays empty and every
		// line is filtered out below.
		if(title != null && title.length() > 0){
			categories=LogicControl.getCategoryListWithName(title);
			ArrayList<Integer> categoryIds=new ArrayList<Integer>();
			for(int i=0;i<categories.size();i++){ 
				categoryIds.add(categories.get(i).getCategoryId());
			}
			for(int j=0;j<categoryIds.size();j++){  
				ArrayList<Integer> deviceKeys=new ArrayList<Integer>();
				List<Device> device=LogicControl.getDeviceWithCategoryId(categoryIds.get(j));
		       	if(device!=null){
		       	devices.addAll(device);
		       	}
		       	ArrayList<Integer> sids=new ArrayList<Integer>();
		       	List<ServiceDevice>	service=LogicControl.getServiceDeviceWithCategoryId(categoryIds.get(j));
		       	if(service!=null){
		       	  ServiceDevices.addAll(service);
		       	}
			}
			
		}
		ArrayList<Integer> zhanids=new ArrayList<Integer>();	
		// Devices take priority: service devices are used only when no device matched any
		// category.
		if(devices.size() > 0){
			for(int i=0;i<devices.size();i++){
				zhanids.add(devices.get(i).getStationId());
			}
       // The contains checks keep stationIds and lineid free of duplicates; e.g. devices at
       // stations 12, 12 and 40 give stationIds [12, 40].
       for(int i=0;i<devices.size();i++){
    	   if (stationIds.contains(devices.get(i).getStationId()))
		       {

		       } else
		       {
		    	   stationIds.add(devices.get(i).getStationId());
		       }
		List<LineStation> lineStation = LogicControl.getLineStationWithStationid(devices.get(i).getStationId());
		for (int j = 0; j < lineStation.size(); j++)
		{
			if (lineid.contains(lineStation.get(j).getLineNumber()))
			{
				
			} else {
				lineid.add(lineStation.get(j).getLineNumber());
			}
			
		}

		}
			}else{
				// Same derivation from service devices; a null or empty relation list for a
				// station is skipped.
				for(int i=0;i<ServiceDevices.size();i++){
					zhanids.add(ServiceDevices.get(i).getStationId());
				}
	       for(int i=0;i<ServiceDevices.size();i++){
	    	   if (stationIds.contains(ServiceDevices.get(i).getStationId()))
			       {
			       } else
			       {
			    	   stationIds.add(ServiceDevices.get(i).getStationId());
			       }
			List<LineStation> lineStation = LogicControl.getLineStationWithStationid(ServiceDevices.get(i).getStationId());
			
			if(lineStation!=null&&lineStation.size()>0){
			for (int j = 0; j < lineStation.size(); j++)
			{
				if (lineid.contains(lineStation.get(j).getLineNumber()))
				{	
				} else {
					lineid.add(lineStation.get(j).getLineNumber());
				}
				
				}
			}
			}
			} 
		// Filters the office lines in place through the iterator, keeping a line only when its
		// number is in lineid.
		lineArrayList=RoadMapService.getOfficeLines();
		// keep only the lines that serve one of the matching stations
		Iterator<Line> shaixuanline = lineArrayList.iterator();
		while(shaixuanline.hasNext()){
			Line line= shaixuanline.next();
			int xianid=Integer.valueOf(line.getNumber());
			if(!lineid.contains(xianid)){
				shaixuanline.remove();
			}
		}
		// Candidates for nearest-station ranking, loaded here so that a fix handled after loading
		// can use them.
		allStations=RoadMapService.getAllOpenStation();
	}
	/**
	 * Search load: queries devices and service devices by title and the static categoryId. Unlike
	 * initData, both lists add to stationIds and lineid.
	 */
	public void initSearchData(){
		ArrayList<Integer> lineid=new ArrayList<Integer>();
		List<Device> devices=new ArrayList<Device>();
		ArrayList<Integer> deviceKeys=new ArrayList<Integer>();
		List<ServiceDevice> ll=new ArrayList<ServiceDevice>();
       	ArrayList<Integer> sids=new ArrayList<Integer>();
       	stationIds=new ArrayList<Integer>();
		devices=LogicControl.getDeviceWithNameCategoryId(title,categoryId);
		ll=LogicControl.getServiceDeviceWithNameCategoryId(title,categoryId);
        ArrayList<Integer> zhanids=new ArrayList<Integer>();
		
		
		// Null or empty results are skipped, so with no matches stationIds stays empty and every
		// line is filtered out.
		if(devices!=null&&devices.size() > 0){
			for(int i=0;i<devices.size();i++){
				zhanids.add(devices.get(i).getStationId());
			}
       for(int i=0;i<devices.size();i++){
    	   if (stationIds.contains(devices.get(i).getStationId()))
		       {

		       } else
		       {
		    	   stationIds.add(devices.get(i).getStationId());
		       }
           
		List<LineStation> lineStation = LogicControl.getLineStationWithStationid(devices.get(i).getStationId());
		for (int j = 0; j < lineStation.size(); j++)
		{
			if (lineid.contains(lineStation.get(j).getLineNumber()))
			{
				
			} else {
				lineid.add(lineStation.get(j).getLineNumber());
			}
			
		}

		}
		}
		if (ll != null&& ll.size() > 0) {
			for (int i = 0; i < ll.size(); i++) {
				zhanids.add(ll.get(i).getStationId());
			}
			for (int i = 0; i < ll.size(); i++) {
					if (stationIds.contains(ll.get(i).getStationId())) {

					} else {
						stationIds.add(ll.get(i).getStationId());
						}
					
					List<LineStation> lineStation = LogicControl.getLineStationWithStationid(ll.get(i)
							.getStationId());
					for (int j = 0; j < lineStation.size(); j++) {	
						if (lineid.contains(lineStation.get(j).getLineNumber())) {
					} else {
						lineid.add(lineStation.get(j).getLineNumber());
							}
					}

				
			}
		}
		// Same in-place line filter and station load as in initData.
		lineArrayList=RoadMapService.getOfficeLines();
		Iterator<Line> shaixuanline = lineArrayList.iterator();
		while(shaixuanline.hasNext()){
			Line line= shaixuanline.next();
			int xianid=Integer.valueOf(line.getNumber());
			if(!lineid.contains(xianid)){
				shaixuanline.remove();
			}
		}
		allStations=RoadMapService.getAllOpenStation();
	}
	
	/**
	 * Ranks every open station by distance to the fix and trims a far tail. It then reduces
	 * nearArrayList to the nearest station whose id is in stationIds.
	 */
	public void filterNearbyStations(Location location)
	{
		List<Station> stations = getNearStations(location);
		
		if (stations != null)
		{
			int count = stations.size();// 计算附近站点数量

			// The sort leaves the farthest station first and the nearest last.
			sortStations(stations, location, count);

			
			
			nearArrayList = new ArrayList<Station>();

			if (stations.size() >= count)
			{
				// Reading from the end puts the nearest first; e.g. sorted distances 900, 400, 150
				// yield 150, 400, 900.
				for (int i = 0; i < count; i++)
				{
					Station s= stations.get(stations.size() - i - 1);
					nearArrayList.add(s);
				}

				Station s0=nearArrayList.get(0);
				Location l0=new Location(LocationManager.GPS_PROVIDER);
				l0.setLatitude(s0.getBaiduLatitude());
				l0.setLongitude(s0.getBaiduLongitude());
				float l0_distance=l0.distanceTo(location);

				Station s1=nearArrayList.get(nearArrayList.size()-1);
				Location l1=new Location(LocationManager.GPS_PROVIDER);
				l1.setLatitude(s1.getBaiduLatitude());
				l1.setLongitude(s1.getBaiduLongitude());
				float l1_distance=l1.distanceTo(location);

				// Only the last entry is dropped, and only when it lies over 500 m beyond the
				// nearest; with 150 and 900 the gap of 750 removes it.
				if(l1_distance-l0_distance>500)
				  nearArrayList.remove(nearArrayList.size()-1);
			}
			else
			{
				for (int i = 0; i < stations.size(); i++)
				{
					Station s = stations.get(stations.size() - i - 1);
					nearArrayList.add(s);
				}
			}
			// keep only the nearest station that offers the service
			Station returnstaion = new Station();
			// The first hit in nearest-first order wins; with no hit, the blank Station created
			// above is kept.
			for(int i=0;i<nearArrayList.size();i++){
				if(stationIds.contains(nearArrayList.get(i).getStationId())){
					returnstaion=nearArrayList.get(i);
					break;
				}
			}
			// removeAll given the list itself empties it, leaving only the single chosen station
			// after the add.
			nearArrayList.removeAll(nearArrayList);
			nearArrayList.add(returnstaion);
		}
	}
	/**
	 * Bubble sort by descending distance to location. It runs at most count passes and stops early
	 * after a pass with no swap.
	 */
	public void sortStations(List<Station> stations, Location location, int count)
	{
		if (stations != null)
		{
			// Passes are capped at the smaller of count and the list size.
			int c = (stations.size() >= count) ? count : stations.size();
			for (int i = 0; i < c; i++)
			{
				boolean sort = true;
				for (int j = 0; j < stations.size() - 1 - i; j++)
				{
					Station s = stations.get(j);
					Location l = new Location(LocationManager.GPS_PROVIDER);
					l.setLatitude(s.getBaiduLatitude());
					l.setLongitude(s.getBaiduLongitude());
					float distance1 = l.distanceTo(location);

					Station s1 = stations.get(j+1);
					Location l1 = new Location(LocationManager.GPS_PROVIDER);
					l1.setLatitude(s1.getBaiduLatitude());
					l1.setLongitude(s1.getBaiduLongitude());
					float distance2 = l1.distanceTo(location);

					// Swapping when the left station is nearer moves farther stations forward;
					// e.g. 100, 300, 200 becomes 300, 200, 100 after one pass, and the second pass
					// finds nothing to swap.
					if (distance1 < distance2)
					{
						sort = false;
						stations.set(j, s1);
						stations.set(j + 1, s);
					}
				}
				if (sort)
					break;
			}
		}
	}
	
	/**
	 * Returns the full open-station list whatever the location; null when loading has not run.
	 */
	public List<Station> getNearStations(Location loc)
	{
		
		return allStations;
	}

	/**
	 * After 200 ms, hides the spinner and clears the near list. It then queues one row message per
	 * station at 50 + 250 × index ms (50, 300, 550 ms and so on), so rows slide in one after
	 * another.
	 */
	private void updateLocation()
	{
		searchHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				mnearLayout.removeAllViews();
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(500);

				Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(200);

				animationSet.addAnimation(animation);
				for (int i = 0; i < nearArrayList.size(); i++)
				{
					long delayT = 50 + (250 * i);
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = i;
					animHandler.sendMessageDelayed(msg, delayT);
				}
			}
		}, 200);
	}
	/**
	 * Rebuilds the line rows from lineArrayList; when the list is null it only clears them.
	 */
	public void initLines(){
		lineLayout.removeAllViews();
		if (lineArrayList != null) {
			for (int i = 0; i < lineArrayList.size(); i++) {
				ListViewCell_Line lineCell = new ListViewCell_Line();
				lineCell.listViewcell.setOnClickListener(new OnClickListener() {  
					@Override
					public void onClick(View v) {
						int id = v.getId();
						// Types 0 and 11 pass the station filter, search flag and title so
						// LineActivity can show the matching stations. Types 1 to 6 pass only the
						// type and line id; other types do nothing.
						if (type == 0 || type==11) {
									Intent intent = new Intent(MetroApp.getAppInstance(),
											com.melrerex.gzmetro.activity.LineActivity.class);
									
									intent.putExtra("type",type);
									intent.putExtra("lineId", id);
								    intent.putExtra("stationIds", stationIds);//沿线站点
								    intent.putExtra("isservicestation", true);//是否沿线搜索
								    if(isSearch){//是否搜索数据进入
								    	intent.putExtra("isSearch", isSearch);
								    	intent.putExtra("categoryId", categoryId);//code_category主键
								    }else{
								    	intent.putExtra("isSearch",false);
								    }
								    intent.putExtra("title",title);
									// The activity is started from the application context, which
									// requires FLAG_ACTIVITY_NEW_TASK.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									MetroApp.getAppInstance().startActivity(intent);
									LoggerFactory.getTraceLogger().info("ss","s");
								
						}else if(type==1||type==2||type==3||type==4||type==5||type==6){
							
							Intent intent = new Intent(MetroApp.getAppInstance(), LineActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							intent.putExtra("type",type);
							intent.putExtra("lineId", id);
							MetroApp.getAppInstance().startActivity(intent);
						}
						
					
					}
				});

				Line line = lineArrayList.get(i);
				lineCell.setStation(line);
				lineLayout.addView(lineCell.listViewcell);
				// The row id is the line number; the click handler reads it back as lineId, and
				// the flip animation finds the row by it.
				lineCell.listViewcell.setId(line.getNumber());
			}
		}
		
	}
	
	/**
	 * Looks up the child views and writes the title and tip. It must run after the layout is
	 * added. The English title is used only when the configured locale's language is English.
	 */
	private void initButtons()
	{
		progressBar = (ProgressBar) this.findViewById(R.id.pr_near_inservice_line);
		
		mnearLayout = (LinearLayout) this.findViewById(R.id.ll_near_inservice_line);
		lineLayout =  (LinearLayout) this.findViewById(R.id.ll_line_inservice_line);

		TextView tv_setting =(TextView) this.findViewById(R.id.tv_setting_inservice_line);
		TextView stationTip =(TextView) this.findViewById(R.id.stationTip);
		
		Configuration config = getResources().getConfiguration();
		if ("en".equalsIgnoreCase(config.locale.getLanguage())) {
			tv_setting.setText(titleEN);
			String format=String.format(MetroApp.getAppInstance().getResources().getString(R.string.service_page_tip),
					titleEN);
			stationTip.setText(format);
		}else{
			tv_setting.setText(title);
			String format=String.format(MetroApp.getAppInstance().getResources().getString(R.string.service_page_tip),
					title);
			stationTip.setText(format);
		}
		
		btn_home = (Button) this.findViewById(R.id.btn_home_inservice_line);
		btn_home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Activity) context).finish();
			}
		});

	}

	/**
	 * Wraps one inflated line row with its holder, which is stored as the row's tag.
	 */
	public class ListViewCell_Line
	{

		ViewHolder_Line viewHolder;
		View listViewcell;

		public ListViewCell_Line()
		{
			this.listViewcell = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.search_line_item, null);
			this.viewHolder = new ViewHolder_Line();

			this.viewHolder.name = (TextView) listViewcell.findViewById(R.id.tv_name);
			this.viewHolder.ll_listBg = (LinearLayout) listViewcell.findViewById(R.id.ll_listBg);
			this.viewHolder.ll_line_color = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color);
			this.viewHolder.ll_entry_selector = (LinearLayout) this.listViewcell
					.findViewById(R.id.ll_entry_selector);
			viewHolder.ll_entry_selector.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Passes touches on the selector to the row so it reacts as if touched itself;
					// returning false lets the selector handle the event too.
					listViewcell.onTouchEvent(event);
					return false;
				}
			});
			this.listViewcell.setTag(this.viewHolder);
		}

		/**
		 * Rebinds to a row that is already inflated, through its tag; the row must have been built
		 * by the other constructor.
		 */
		public ListViewCell_Line(View listViewcell)
		{
			this.viewHolder = (ViewHolder_Line) listViewcell.getTag();
			listViewcell.setTag(this.viewHolder);
			this.listViewcell = listViewcell;
		}

		/**
		 * APM lines show the literal text APM; other lines use the English or Chinese name by
		 * language. Every line gets its colour strip.
		 */
		public void setStation(Line station)
		{
			if (station != null)
			{
				if(station.getLineNo().equalsIgnoreCase("APM")){ 
					viewHolder.name.setText("APM");
				}else{
				if ("en".equalsIgnoreCase(language))
					viewHolder.name.setText(station.getLineEN());
				else
					viewHolder.name.setText(station.getLineCN());
				}
				
				String color = station.getColor();
				int color2 = ColorUtil.getColor(color);
				viewHolder.ll_line_color.setBackgroundColor(color2);
			}
		}

	}
	
	/**
	 * Child views of a line row.
	 */
	public static class ViewHolder_Line
	{
		TextView name;
		LinearLayout ll_line_color;
		LinearLayout ll_entry_selector;
		LinearLayout ll_listBg;
	}
	/**
	 * One nearest-station row: name, line badge or multi-line icon, up to four colour strips,
	 * distance, and an AR icon with a navigation menu.
	 */
	public class ListViewCell_Near
	{
		ViewHolder_Near viewHolder;
		View listViewcell;
		int type;
		public ListViewCell_Near()
		{
			this.listViewcell = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.near_station_item, null);
			this.viewHolder = new ViewHolder_Near();

			this.viewHolder.tv_lineNo = (TextView) listViewcell.findViewById(R.id.tv_lineNo);
			this.viewHolder.iv_search_icon = (ImageView) listViewcell.findViewById(R.id.iv_search_icon);
			this.viewHolder.name = (TextView) listViewcell.findViewById(R.id.tv_name);
			this.viewHolder.distanceTextView = (TextView) listViewcell.findViewById(R.id.tv_distance);
			this.viewHolder.arrowImageView = (ImageView) listViewcell.findViewById(R.id.iv_list_station_arrow);

			this.viewHolder.checkImageView = (ImageView) listViewcell.findViewById(R.id.iv_list_station_check);
			this.viewHolder.arImageView = (ImageView) listViewcell.findViewById(R.id.iv_list_station_ar);
			this.viewHolder.ll_line_color = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color);
			this.viewHolder.ll_line_color1 = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color1);
			this.viewHolder.ll_line_color2 = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color2);
			this.viewHolder.ll_line_color11 = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color11);
			this.viewHolder.ll_line_color12 = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color12);
			this.viewHolder.ll_line_color21 = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color21);
			this.viewHolder.ll_line_color22 = (LinearLayout) listViewcell.findViewById(R.id.ll_line_color22);
			this.viewHolder.ll_entry_selector = (LinearLayout) this.listViewcell
					.findViewById(R.id.ll_entry_selector);
			viewHolder.ll_entry_selector.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					listViewcell.onTouchEvent(event);
					return false;
				}

			});
		
			// Menu on the AR icon. The first item opens ARActivity for the icon's id when OpenGL
			// ES 2 and AR are both enabled, and otherwise shows a toast; the second only closes
			// the menu.
			OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener()
			{
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
				{
					menu.clear();
					menu.setHeaderIcon(android.R.drawable.ic_menu_more);
					menu.setHeaderTitle(R.string.send);
					MenuItem menu_ar = menu.add(0, 0, 0, R.string.service_page_start_navigation);
					MenuItem menu_cancel = menu.add(0, 1, 0, R.string.feedback_cancel);

					menu_ar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							if (MetroApp.getAppUtil().isSupportOpenglES2()&&MetroApp.getAppUtil().getAppSettings().arEnable)
							{

								Intent intent = new Intent(MetroApp.getAppInstance(), ARActivity.class);

								Bundle data = new Bundle();
								data.putInt("station_id", v.getId());
								intent.putExtras(data);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MetroApp.getAppInstance().startActivity(intent);
							} else
							{
								Toast.makeText(MetroApp.getAppInstance(), R.string.not_support_ar, Toast.LENGTH_SHORT).show();

							}

							return true;
						}
					});

					menu_cancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							return true;
						}
					});
				}
			};

			this.viewHolder.arImageView.setOnCreateContextMenuListener(sendListener);
			// A plain click opens the same context menu that a long press would.
			this.viewHolder.arImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					viewHolder.arImageView.showContextMenu();
				}
			});
			this.listViewcell.setTag(this.viewHolder);
		}

		/**
		 * Rebinds to an inflated near row through its tag, as the line-row version does.
		 */
		public ListViewCell_Near(View listViewcell)
		{
			this.viewHolder = (ViewHolder_Near) listViewcell.getTag();
			listViewcell.setTag(this.viewHolder);
			this.listViewcell = listViewcell;
		}

		/**
		 * Writes the straight-line metres from the current fix into the formatted distance string;
		 * location must already be non-null.
		 */
		public void setDistance(Station station)
		{
			if (station != null)
			{
				Location l = new Location(LocationManager.GPS_PROVIDER);
				l.setLatitude(station.getBaiduLatitude());
				l.setLongitude(station.getBaiduLongitude());

				
				// The cast truncates, so e.g. 812.7 m shows as 812.
				int distance = (int) l.distanceTo(location);
				String str=String.format(MetroApp.getAppInstance().getResources().getString(R.string.service_page_distance),distance);
				viewHolder.distanceTextView.setText(str);
			
			}
		}
		/**
		 * Puts the Chinese name in the name view and the English name in the distance view, and
		 * sets the row id to the station id.
		 */
		public void setNameEn(Station station)
		{
			if (station != null)
			{  
				viewHolder.name.setText(station.getNameCN());
				viewHolder.distanceTextView.setText(station.getNameEN());
				listViewcell.setId(station.getStationId());
			}
		}
		/**
		 * Names the station by language, styles the row from its line relations, and sets the row
		 * id to the station id.
		 */
		public void setStation(Station station)
		{
			if (station != null)
			{
				if ("en".equalsIgnoreCase(language))
					viewHolder.name.setText(station.getNameEN());
				else
					viewHolder.name.setText(station.getNameCN());

				List<LineStation> lss = LogicControl.getRelationWithStationId(station.getStationId());
				listViewcell.setId(station.getStationId());
				
				// A single line shows its number as a badge, in smaller text for APM; several
				// lines show the search icon instead.
				if(lss.size()==1){
					LineStation ls1=lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
    				if(l1.getLineNo().equalsIgnoreCase("apm")){
    					viewHolder.tv_lineNo.setTextSize(13);
    				}
					viewHolder.tv_lineNo.setText(l1.getLineNo());
					viewHolder.tv_lineNo.setVisibility(LinearLayout.VISIBLE);
					viewHolder.iv_search_icon.setVisibility(LinearLayout.INVISIBLE);
				}else if(lss.size()>1){
					viewHolder.tv_lineNo.setVisibility(LinearLayout.INVISIBLE);
					viewHolder.iv_search_icon.setVisibility(LinearLayout.VISIBLE);	
				}else{
					// With no relations, visibility is left untouched and all colour strips are
					// skipped.
					return;
				}
				// Strip layout: one line fills the single strip; two use strips 1 and 2; three
				// keep strip 1 whole and split strip 2 into 21 and 22; four split both. More than
				// four lines show no strips.
				if(lss.size()==1){
					LineStation ls1=lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1=ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color.setBackgroundColor(color1);
					viewHolder.ll_line_color.setVisibility(LinearLayout.VISIBLE);
					
				}else if(lss.size()==2){
					LineStation ls1=lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1=ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color1);
					viewHolder.ll_line_color1.setVisibility(LinearLayout.VISIBLE);
					
				    LineStation ls2=lss.get(1);
					Line l2 = LogicControl.getLineWithNumber(ls2.getLineNumber());
					int color2=ColorUtil.getColor(l2.getColor());
					viewHolder.ll_line_color2.setBackgroundColor(color2);
					viewHolder.ll_line_color2.setVisibility(LinearLayout.VISIBLE);
					
				}else if(lss.size()==3){
					LineStation ls1=lss.get(0);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					int color1=ColorUtil.getColor(l1.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color1);
					viewHolder.ll_line_color1.setVisibility(LinearLayout.VISIBLE);
					
					viewHolder.ll_line_color2.setVisibility(LinearLayout.VISIBLE);
					
					LineStation ls21=lss.get(1);
					Line l21 = LogicControl.getLineWithNumber(ls21.getLineNumber());
					int color21=ColorUtil.getColor(l21.getColor());
					viewHolder.ll_line_color21.setBackgroundColor(color21);
					viewHolder.ll_line_color21.setVisibility(LinearLayout.VISIBLE);
					
					LineStation ls22=lss.get(2);
					Line l22 = LogicControl.getLineWithNumber(ls22.getLineNumber());
					int color22=ColorUtil.getColor(l22.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color22);
					viewHolder.ll_line_color22.setVisibility(LinearLayout.VISIBLE);
				}else if(lss.size()==4){
					LineStation ls11=lss.get(0);
					Line l11 = LogicControl.getLineWithNumber(ls11.getLineNumber());
					int color11=ColorUtil.getColor(l11.getColor());
					viewHolder.ll_line_color1.setVisibility(LinearLayout.VISIBLE);
					viewHolder.ll_line_color11.setBackgroundColor(color11);
					viewHolder.ll_line_color11.setVisibility(LinearLayout.VISIBLE);
					
					LineStation ls12=lss.get(1);
					Line l12 = LogicControl.getLineWithNumber(ls12.getLineNumber());
					int color12=ColorUtil.getColor(l12.getColor());
					viewHolder.ll_line_color12.setBackgroundColor(color12);
					viewHolder.ll_line_color12.setVisibility(LinearLayout.VISIBLE);
					
					LineStation ls21=lss.get(2);
					Line l21 = LogicControl.getLineWithNumber(ls21.getLineNumber());
					int color21=ColorUtil.getColor(l21.getColor());
					viewHolder.ll_line_color2.setVisibility(LinearLayout.VISIBLE);
					viewHolder.ll_line_color21.setBackgroundColor(color21);
					viewHolder.ll_line_color21.setVisibility(LinearLayout.VISIBLE);
					
					LineStation ls22=lss.get(3);
					Line l22 = LogicControl.getLineWithNumber(ls22.getLineNumber());
					int color22=ColorUtil.getColor(l22.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color22);
					viewHolder.ll_line_color22.setVisibility(LinearLayout.VISIBLE);
				}

			}
		}
		
		/**
		 * GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
		 */
		public void setArVisible(boolean visible)
		{
			viewHolder.arImageView.setVisibility(visible ? ImageView.VISIBLE : ImageView.GONE);
		}

		public void setArrowVisible(boolean visible)
		{
			viewHolder.arrowImageView.setVisibility(visible ? ImageView.VISIBLE : ImageView.GONE);
		}

		public void setChecked(boolean checked)
		{
			viewHolder.checkImageView.setVisibility(checked ? ImageView.VISIBLE : ImageView.GONE);
		}

	}

	/**
	 * Child views of a near-station row; strips 11, 12, 21 and 22 are the halves used when a
	 * station has three or four lines.
	 */
	public static class ViewHolder_Near
	{
		TextView tv_lineNo;
		ImageView iv_search_icon;
		TextView name;
		TextView distanceTextView;
		ImageView arrowImageView;
		ImageView checkImageView;
		ImageView arImageView;
		LinearLayout ll_line_color;
		LinearLayout ll_line_color1;
		LinearLayout ll_line_color2;
		
		LinearLayout ll_line_color11;
		LinearLayout ll_line_color12;
		LinearLayout ll_line_color21;
		LinearLayout ll_line_color22;
		
		LinearLayout ll_entry_selector;
	}
	
	/**
	 * Rotates a view about its centre with Flip3dAnimation. displayFirst picks whether imageView1
	 * or imageView2 is animated, and the listener runs callback when the animation ends.
	 */
	@SuppressWarnings("deprecation")
	private void applyRotation(float startDegree, float endDegree, View imageView1, View imageView2,
			boolean displayFirst, DisplayNextView.SwapViewsCallback callback, long duration)
	{

		float centerX = imageView1.getWidth() / 2.0f;
		float centerY = imageView1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		Flip3dAnimation rotation = new Flip3dAnimation(startDegree, endDegree, centerX, centerY);
		rotation.setDuration(duration);
		// Fill-after keeps the view at the end angle, e.g. edge-on at 90 degrees, until the
		// callback hides its background.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(displayFirst, imageView1, imageView1, callback));

		if (displayFirst)
		{
			imageView1.startAnimation(rotation);
		} else
		{
			imageView2.startAnimation(rotation);
		}
	}
	
	/**
	 * Registers the listener and starts the shared LocationClient; when the app has no client,
	 * nothing happens.
	 */
	public void onResume()
	{
		LocationClient newLocating=MetroApp.getAppUtil().getNewLocating();
		if(newLocating!=null){
		newLocating.registerLocationListener(mLocationListener);
		newLocating.start();
		
		}
	}
	/**
	 * Counterpart of onResume; the host calls both so the listener does not stay attached while
	 * paused.
	 */
	public void onPause()
	{
		LocationClient newLocating=MetroApp.getAppUtil().getNewLocating();
		if(newLocating!=null){
		newLocating.unRegisterLocationListener(mLocationListener);
		newLocating.stop();
		}
	}
}
