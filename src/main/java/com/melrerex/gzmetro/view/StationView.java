/*
 * Builds the screen for one metro station inside a LinearLayout that inflates the station layout.
 * It shows the station name, line-code badges, service times, peak times and a link to nearby
 * places, plus a share menu with start/end, SMS, email and collect actions. The constructors fetch
 * the station and wire the buttons. Filling the content waits until load(), which posts messages
 * to a Handler that runs initData and then the title and section builders. initData fills list
 * fields that the section builders, the share text and the icon cells read, so load has to finish
 * before those paths are used.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.CommunalActivity;
import com.melrerex.gzmetro.activity.LineGraphActivity;
import com.melrerex.gzmetro.activity.PoiActivity;
import com.melrerex.gzmetro.activity.StationActivity;
import com.melrerex.gzmetro.activity.StationExitInfoActivity;
import com.melrerex.gzmetro.activity.StationLocationActivity;
import com.melrerex.gzmetro.activity.StationNearGuideActivity;
import com.melrerex.gzmetro.define.CategoryImage;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.ColorUtil;
import com.melrerex.gzmetro.util.Command;
import com.melrerex.gzmetro.util.MyCollectUtils;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.util.SendSmsCommand;
import com.melrerex.gzmetro.web.ApiCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the inflated station layout as its only child, filling the parent both ways, so every
 * findViewById below searches that child.
 */
public class StationView extends LinearLayout {

	/**
	 * Message codes for LoadHandler. LOAD_START is re-posted as LOAD_ING, LOAD_ING loads the data
	 * and builds the views, and LOAD_SUCCESS changes nothing.
	 */
	private static final int LOAD_START = 0;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_ING = 2;
	
	/**
	 * These are resolved once, when the class loads, from the application resources. The collect
	 * menu item compares the result of addCollectSingleStation with them by value to choose a
	 * toast, so a result that matches none of them shows no toast.
	 */
	private static final String COLLECT_SUCCESS = MetroApp.getAppInstance().getResources().getString(R.string.station_collection_success);
	private static final String COLLECT_ERR = MetroApp.getAppInstance().getResources().getString(R.string.station_collection_fail);
	private static final String COLLECT_EXIT = MetroApp.getAppInstance().getResources().getString(R.string.station_collection_exist);

	// 0:正常进来的(如从map进来)
	private int type;
	
	/**
	 * Cast to Activity by the back button and by the start/end menu items, so those paths need an
	 * Activity context.
	 */
	private Context context;
	
	/**
	 * Created along with the view, so it is bound to the Looper of the thread that builds the
	 * view, and all load work runs on that thread.
	 */
	private Handler handler = new LoadHandler(this);
	
	/**
	 * Set from LogicControl by the id-taking constructors; the listeners, title, share text and
	 * section builders all read it.
	 */
	private Station station;
	
	private TextView tv_station_name;
	
	// 服务时间item
	LinearLayout ll_service_time;
	// 出口item
	LinearLayout ll_exit;
	// 公共设施item
	LinearLayout ll_communal;
	// 商业服务item
	LinearLayout ll_commerce;
	// 车站附近item
	LinearLayout ll_poi;
	// 高峰行箱时间item
	LinearLayout ll_high_time;
	// 出入口地图
	LinearLayout ll_entrance_peripheral;
	// 站内设备
	LinearLayout ll_station_device;
	// 增值服务
	LinearLayout ll_service_device;
	// 附近指南
	LinearLayout ll_near_guide;
	// 数据
	private List<StationServiceTime> stationServiceTimes;
	/**
	 * Entrances as loaded by initData: sorted by letter then number, with closed ones removed.
	 * Read by initEntrance and by the share text.
	 */
	private List<Entrance> entranceArrayList;
	ArrayList<Poi> poiList;
	ArrayList<ArrayList<Device>> groupCommunalDeviceList;
	ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList;
	List<FlowForcast> flowForcasts;
	
	/**
	 * Recreated by each initData. ListViewCell_comm adds every icon ImageView it builds, and
	 * leave() walks and clears the list.
	 */
	private List<ImageView> imageViewList;
	
	private TextView tv_station_line;
	
	/**
	 * type decides the start/end menu items. With 1 they are not added. With 0 they start
	 * LineGraphActivity. With any other value they set a result on the hosting Activity.
	 */
	public StationView(Context context,int stationId, int type){
		super(context);
		this.context = context;
		station = LogicControl.getStationWithId(stationId);
		this.type = type;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.station, null);
		// The inflated layout is attached as a child rather than merged, so StationView itself is
		// an extra wrapping LinearLayout.
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		initialize();
	}
	
	/**
	 * Same as the three-argument form with type 0, except that MyCollectUtils is initialised
	 * before the buttons are wired.
	 */
	public StationView(Context context,int stationId) {
		super(context);
		this.context = context;
		station = LogicControl.getStationWithId(stationId);
		this.type = 0;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.station, null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		MyCollectUtils.init();
		initialize();
	}
	
	/**
	 * Wires the buttons with type 0 and does not look up a station.
	 */
	public StationView(Context context) {
		super(context);
		this.context = context;
		type = 0;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.station, null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		initialize();
	}
	
	/**
	 * Static, with a WeakReference to the view, so that queued messages do not keep a finished
	 * StationView reachable.
	 */
	static class LoadHandler extends Handler {
		
		private WeakReference<StationView> view;
		
		public LoadHandler(StationView view) {
			this.view = new WeakReference<StationView>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Passes the message code to the view's load state switch.
			view.get().loadHandle(msg.what);
		}
		
	}
	
	/**
	 * Each stage is a separate message. Because sendEmptyMessage queues at the end, the data work
	 * in LOAD_ING runs only after the messages already waiting on the looper.
	 */
	private void loadHandle(int what) {
		switch (what) {
		case LOAD_START:
			handler.sendEmptyMessage(LOAD_ING);
			break;
		case LOAD_SUCCESS:
			break;
		case LOAD_ING:
			// initData has to run first: initServiceTime, initHighTime and initPoi only read the
			// list fields it assigns, and they hide their section when a list is null or empty.
			initData();
			initTitle();
			initServiceTime();
			initHighTime();
			initPoi();
			handler.sendEmptyMessage(LOAD_SUCCESS);
			break;
		}
	}
	
	/**
	 * Returns at once; the sections are filled later, when the handler processes LOAD_START and
	 * then LOAD_ING.
	 */
	public void load() {
		handler.sendEmptyMessage(LOAD_START);
	}
	
	/**
	 * To clears resources, etc.
	 */
	public void leave() {
		// Does nothing unless initData has run, since imageViewList is created there. It removes
		// each bitmap drawable from the icon ImageViews so those views stop holding it.
		if (imageViewList != null) {
			for (ImageView imageView : imageViewList) {
				Drawable drawable = imageView.getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					imageView.setImageDrawable(null);
					Bitmap backBitmap = ((BitmapDrawable) drawable).getBitmap();
					if (backBitmap != null && backBitmap.isRecycled() == false) {
					}
				}
			}
			// Empties the six section containers. The badges, the title and the link rows made in
			// initButtons stay as they are.
			imageViewList.clear();
			ll_service_time.removeAllViews();
			ll_exit.removeAllViews();
			ll_communal.removeAllViews();
			ll_commerce.removeAllViews();
			ll_poi.removeAllViews();
			ll_high_time.removeAllViews();
			// Only asks the VM to collect; it does not guarantee that the dropped bitmaps are
			// freed.
			System.gc();
		}
	}

	/**
	 * Called once from initialize. It wires the header buttons and the link rows and looks up the
	 * section containers into fields, which every init* method and leave() later use.
	 */
	private void initButtons() {
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		
		// Final because the click listener captures it. A click opens its context menu, whose
		// items sendListener builds again each time the menu is created.
		final ImageButton btn_send = (ImageButton)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_send.showContextMenu();
			}
		});
		
		ImageButton btn_location = (ImageButton)findViewById(R.id.btn_location);
		btn_location.setVisibility(View.VISIBLE);
		btn_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the station location screen for this station id, always with type 0.
				Intent intent = new Intent(context, StationLocationActivity.class);
				intent.putExtra("stationId", station.getStationId());
				intent.putExtra("type", 0);
				context.startActivity(intent);
			}
		});

		// >>-------------------------------ShareRoute------------------------------------
		
		OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener() {
			// Runs every time the send menu opens. clear() first drops the items from the previous
			// opening before they are added again.
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// 分享
				menu.clear();
				menu.setHeaderIcon(android.R.drawable.ic_menu_more);
				menu.setHeaderTitle(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_send));
				
				// 起点
				if(type != 1){
					// Start and end items, ids 0 and 1, are added only when type is not 1. All
					// items use order 0, so they appear in the order they are added.
					MenuItem menu_from = menu.add(0, 0, 0,MetroApp.getAppInstance().getResources().getString(R.string.linegraph_set_start));
					MenuItem menu_to = menu.add(0, 1, 0,MetroApp.getAppInstance().getResources().getString(R.string.linegraph_set_end));
					menu_from.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// With type 1, choosing a start whose Chinese name equals the stored
							// destination's only shows a warning. Otherwise this station is stored
							// as the shared start station.
							if (type == 1 && 
									MetroApp.getAppUtil().getToStation() != null && 
									MetroApp.getAppUtil().getToStation().getNameCN().equals(station.getNameCN())) {
								showSameStation();
							} else {
								MetroApp.getAppUtil().setFromStation(station);
								Intent intent = new Intent(context, LineGraphActivity.class);
								intent.putExtra("type", 1);
								// The LineGraphActivity intent carries type 1, the copy-data flag
								// and the start station id. The end-station branch below sends
								// only to_station.
								intent.putExtra("isCopyDataNow", MetroApp.getAppUtil().isCopyLineGraphDataNow());
								intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
								// type 0 launches the line graph directly with needUpdateAfterMap.
								// Other values only set result code 2 with needUpdate on the
								// hosting Activity, for its caller to read.
								if (type == 0) {
									intent.putExtra("needUpdateAfterMap", true);
									context.startActivity(intent);
								} else {
									intent.putExtra("needUpdate", true);
									((Activity)context).setResult(2, intent);
								}
								// Called in both branches, after the intent has been started or
								// set as the result.
								MetroApp.getAppUtil().exit();
							}
							return true;
						}
					});
					menu_to.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Mirrors the start item: with type 1, an end station whose Chinese
							// name matches the stored start is rejected with a dialog.
							if (type == 1 && 
									MetroApp.getAppUtil().getFromStation() != null && 
									MetroApp.getAppUtil().getFromStation().getNameCN().equals(station.getNameCN())) {
								showSameStation();
							} else {
								MetroApp.getAppUtil().setToStation(station);
								Intent intent = new Intent(context, LineGraphActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
									if (type == 0) {
										intent.putExtra("needUpdateAfterMap", true);
										context.startActivity(intent);
									} else {
										intent.putExtra("needUpdate", true);
										((Activity)context).setResult(2, intent);
									}
									MetroApp.getAppUtil().exit();
								}
							return true;
						}
					});
				}
				// SMS, email, collect and cancel (ids 2, 3, 5, 7) are added for every type.
				MenuItem menu_ar = menu.add(0, 2, 0, MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sms_share));
				MenuItem menu_email = menu.add(0, 3, 0, MetroApp.getAppInstance().getResources().getString(R.string.linegraph_email_share));
				MenuItem menu_collect = menu.add(0, 5, 0, MetroApp.getAppInstance().getResources().getString(R.string.station_collection_site));
				MenuItem menu_cancel = menu.add(0, 7, 0, MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button));
				
				
				menu_ar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// getShareMessageString walks entranceArrayList, so sharing depends on
						// load() having run initData.
						String messageString = getShareMessageString();
						Command command = new SendSmsCommand(context, messageString);
						command.execute();
						return true;
					}
				});
				menu_email.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String messageString = getShareMessageString();
						// The language comes from the JVM default locale, not from
						// MetroApp.languageCode, which the section code uses.
						String language = java.util.Locale.getDefault().getLanguage();
						String name;
						if("en".equalsIgnoreCase(language)){
							 name = station.getNameEN();
						}else {
							 name = station.getNameCN();
						}
						// The HTML body is the share text in a paragraph, followed by a Baidu map
						// marker link built from the station's Baidu latitude and longitude. The
						// localised name, with the station suffix, is used as both title and
						// content.
						String mailContent = String.format("<p>%1$s</p><a href='http://api.map.baidu.com/marker?location=%2$s,%3$s&title=%4$s站&content=%5$s站&output=html'>http://api.map.baidu.com/marker?title=%5$s站</a>", messageString, station.getBaiduLatitude(),station.getBaiduLongitude(),name,name);
						// Sent with an empty subject and a single empty recipient, so the user
						// fills both in the mail app.
						Command command = new SendEmailCommand(context, "", mailContent, new String[] { "" });
						command.execute();
						return true;
					}
				});
				menu_collect.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// init is called before every add. The returned string is matched against
						// the three cached resource strings to pick a toast.
						MyCollectUtils.init();
						String result = MyCollectUtils.addCollectSingleStation(station);
						if(COLLECT_ERR.equals(result)){
							Toast.makeText(context, COLLECT_ERR, Toast.LENGTH_SHORT).show();
						}else if(COLLECT_EXIT.equals(result)){
							Toast.makeText(context, COLLECT_EXIT, Toast.LENGTH_SHORT).show();
						}else if(COLLECT_SUCCESS.equals(result)){
							Toast.makeText(context, COLLECT_SUCCESS, Toast.LENGTH_SHORT).show();
						}
						return true;
					}
				});
				
				// Returning true consumes the click, so cancel only closes the menu.
				menu_cancel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
							return true;
					}
				});
			}
		};
		
		btn_send.setOnCreateContextMenuListener(sendListener);
		
		// <<-------------------------------ShareRoute------------------------------------
		
		tv_station_name = (TextView)findViewById(R.id.tv_station_name);
		
		// Section containers filled by the init* methods and emptied by leave().
		ll_service_time = (LinearLayout)findViewById(R.id.ll_service_time);
		ll_exit = (LinearLayout)findViewById(R.id.ll_exit);
		
		ll_communal = (LinearLayout)findViewById(R.id.ll_communal);
		ll_commerce = (LinearLayout)findViewById(R.id.ll_commerce);
		ll_poi = (LinearLayout)findViewById(R.id.ll_poi);
		ll_high_time = (LinearLayout)findViewById(R.id.ll_high_time);
		
		ll_entrance_peripheral = (LinearLayout)findViewById(R.id.ll_entrance_peripheral);
		// The entrance-map row and the exit section container both open StationExitInfoActivity
		// for this station.
		ll_entrance_peripheral.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StationExitInfoActivity.class);
				intent.putExtra("stationId", station.getStationId());
				context.startActivity(intent);
			}
		});
		
		ll_station_device = (LinearLayout)findViewById(R.id.ll_station_device);
		// Both device rows open CommunalActivity with the station id. type 0 is used here for
		// station facilities and type 1 below for value-added services, matching the types of the
		// communal and commerce sections.
		ll_station_device.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommunalActivity.class);
				intent.putExtra("stationId", station.getStationId());
				intent.putExtra("type", 0);
				context.startActivity(intent);
			}
		});
		
		ll_service_device = (LinearLayout)findViewById(R.id.ll_service_device);
		ll_service_device.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommunalActivity.class);
				intent.putExtra("stationId", station.getStationId());
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
		});
		// The value-added services row is hidden whenever the app language code is English.
		if("en".equalsIgnoreCase(MetroApp.languageCode)){
			ll_service_device.setVisibility(GONE);
		}else {
			ll_service_device.setVisibility(VISIBLE);
		}
		
		ll_near_guide = (LinearLayout)findViewById(R.id.ll_near_guide);
		ll_near_guide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StationNearGuideActivity.class);
				intent.putExtra("stationId", station.getStationId());
				context.startActivity(intent);
			}
		});
		
		// The near-guide row is wired to StationNearGuideActivity but then hidden, so the listener
		// cannot fire while it stays GONE.
		ll_near_guide.setVisibility(View.GONE);
	
	}
	
	/**
	 * Modal warning with one OK button that only dismisses it; it blocks choosing one station as
	 * both start and end.
	 */
	protected void showSameStation () {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.common_point_not_same));
		builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
		builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button), new android.content.DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();	
	}
	
	/**
	 * Only wires the buttons; all data work waits for load().
	 */
	private void initialize() {
		
		initButtons();
		
	}
	
	/**
	 * Sets the name from the StationActivity language: Chinese for zh, English for en. Any other
	 * or empty value leaves the name text untouched. The badges follow.
	 */
	private void initTitle(){
		getTitleString();
		// 设置标题
		StationActivity stationActivity = new StationActivity();
		String language = stationActivity.getLanguage();
		if(!TextUtils.isEmpty(language)){
			if(language.equals("zh")){ // 中文
				tv_station_name.setText(station.getNameCN());
			}else if(language.equals("en")){ // 英文
				tv_station_name.setText(station.getNameEN());
			}
		}
		setStationCodeTitle();
	}
	
	// 设置车站编号
	private void setStationCodeTitle() {
		// Each line relation gives one badge. The last two characters of the station code are the
		// station number and the rest is the line code, so "GF05" becomes line "GF" and station
		// "05". A code shorter than 2 characters gives two empty strings.
		List<LineStation> lineStationList = LogicControl.getRelationWithStationId(station.getStationId());
		int index = 0;
		if(lineStationList != null){
			for(LineStation lineStation : lineStationList){
				String Code = lineStation.getStationCode();
				String stationCode = "";
				String lineCode = "";
				if(!TextUtils.isEmpty(Code) && Code.length() >= 2){
					stationCode = lineStation.getStationCode().substring(lineStation.getStationCode().length()-2);
					lineCode = lineStation.getStationCode().substring(0, lineStation.getStationCode().length()-2);
				}
				// The badge colour is the line's colour string converted by ColorUtil.
				Line line = LogicControl.getLineWithNumber(lineStation.getLineNumber());
				int backgroundColor = ColorUtil.getColor(line.getColor());
				setStationCodeView(lineCode,stationCode, backgroundColor, index++);
			}
		}
	}
	
	/**
	 * The badge is a pill in the line colour with 20dp corners; at density 3 that is a 60px
	 * radius. The line-code half is white with rounded left corners and the station half white
	 * with rounded right corners. Corner radii run top-left, top-right, bottom-right, bottom-left,
	 * as x,y pairs.
	 */
	private void setStationCodeView(String lineCode,String stationCode, int backgroundColor, int index) {
		float mDensity = this.getResources().getDisplayMetrics().density;
		float roundRadius = 20 * mDensity;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(roundRadius);
		// 颜色
		drawable.setColor(backgroundColor);
		int colorWhite = Color.parseColor("#ffffff");
		GradientDrawable twoDrawable = new GradientDrawable();
		twoDrawable.setShape(GradientDrawable.RECTANGLE);
		twoDrawable.setCornerRadii(new float[] { roundRadius, roundRadius, 0, 0,
				0, 0, roundRadius, roundRadius });
		twoDrawable.setColor(colorWhite);
		
		GradientDrawable twoDrawable2 = new GradientDrawable();
		twoDrawable2.setShape(GradientDrawable.RECTANGLE);
		twoDrawable2.setCornerRadii(new float[] { 0, 0, roundRadius, roundRadius, roundRadius, roundRadius, 0,0 });
		twoDrawable2.setColor(colorWhite);
		
		// There are only three badge slots, for index 0 to 2. A fourth or later relation gets no
		// badge. A slot becomes visible only when it is filled.
		if(index == 0){
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_station_code1);
			ll.setVisibility(View.VISIBLE);
			ll.setBackgroundDrawable(drawable);
			
			TextView tvLine = (TextView)findViewById(R.id.tv_station_code_line1);
			tvLine.setBackgroundDrawable(twoDrawable);
			tvLine.setText(lineCode);
			
			TextView tvStation = (TextView)findViewById(R.id.tv_station_code_station1);
			tvStation.setBackgroundDrawable(twoDrawable2);
			tvStation.setText(stationCode);
			
		}else if(index == 1){
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_station_code2);
			ll.setBackgroundDrawable(drawable);
			ll.setVisibility(View.VISIBLE);
			
			TextView tvLine = (TextView)findViewById(R.id.tv_station_code_line2);
			tvLine.setBackgroundDrawable(twoDrawable);
			tvLine.setText(lineCode);
			
			TextView tvStation = (TextView)findViewById(R.id.tv_station_code_station2);
			tvStation.setBackgroundDrawable(twoDrawable2);
			tvStation.setText(stationCode);
		}else if(index == 2){
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_station_code3);
			ll.setBackgroundDrawable(drawable);
			ll.setVisibility(View.VISIBLE);
			
			TextView tvLine = (TextView)findViewById(R.id.tv_station_code_line3);
			tvLine.setBackgroundDrawable(twoDrawable);
			tvLine.setText(lineCode);
			
			TextView tvStation = (TextView)findViewById(R.id.tv_station_code_station3);
			tvStation.setBackgroundDrawable(twoDrawable2);
			tvStation.setText(stationCode);
		}
	}
	
	/**
	 * Builds the lines caption for this station. Numbered lines are de-duplicated, sorted and
	 * joined with 、, then the localised line suffix is added, then the GF and APM display names
	 * are appended. With only GF/APM lines, just their names are joined. With no relations it
	 * returns null.
	 */
	public String getTitleString(){
		
		List<LineStation> lsArray = LogicControl.getRelationWithStationId(station.getStationId());
		ArrayList<String> lineNameStrArray = new ArrayList<String>();
		ArrayList<String> lineNameNumArray = new ArrayList<String>();
		for (int i = 0; i < lsArray.size(); i++) {
			LineStation ls = lsArray.get(i);
			Line line = LogicControl.getLineWithNumber(ls.getLineNumber());
			// GF and APM are matched without regard to case and map to their own resource names.
			// They are not de-duplicated.
			if (line.getLineNo().equalsIgnoreCase("GF")) {
				lineNameStrArray.add(MetroApp.getAppInstance().getResources().getString(R.string.station_guangfo_line));
			} else if (line.getLineNo().equalsIgnoreCase("APM")) {
				lineNameStrArray.add(MetroApp.getAppInstance().getResources().getString(R.string.station_APM_line));
			} else {
				// String.format with a single %1$s gives the same text as the line number, so the
				// contains check de-duplicates correctly.
				if (!lineNameNumArray.contains(line.getLineNo()))
					lineNameNumArray.add(String.format("%1$s", line.getLineNo()));
			}
		}
		
		// Natural String order, so it is lexicographic: lines "3" and "13" sort as "13", "3".
		Collections.sort(lineNameNumArray, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});

		String str = null;
		for (int i = 0; i < lineNameNumArray.size(); i++) {
			String name = lineNameNumArray.get(i);
			if (str == null) {
				str = String.format("%1$s", name);
			} else {
				str = String.format("%1$s、%2$s", str, name);
			}
		}
		if (str != null) {
			str = String.format("%1$s%2$s", str, MetroApp.getAppInstance().getResources().getString(R.string.station_line));
			for (int i = 0; i < lineNameStrArray.size(); i++) {
				String name = lineNameStrArray.get(i);
				str = String.format("%1$s、%2$s", str, name);
			}
		} else {
			for (int i = 0; i < lineNameStrArray.size(); i++) {
				String name = lineNameStrArray.get(i);
				if (str == null) {
					str = String.format("%1$s", name);
				} else {
					str = String.format("%1$s、%2$s", str, name);
				}
			}
		}
		return str;
	}
	
	/**
	 * Builds the SMS and email text. The station_bus_time template is filled with the lines
	 * caption and the station name. Each service direction adds its direction text and "start ~
	 * end，". Then come the exit header and the entrances, separated by commas, and finally the
	 * metro name in brackets.
	 */
	private String getShareMessageString() {
		String str = getTitleString();
		String language = java.util.Locale.getDefault().getLanguage();
		String name;
		if("en".equalsIgnoreCase(language)){
			 name = station.getNameEN();
		}else {
			 name = station.getNameCN();
		}
		String messageString = String.format(MetroApp.getAppInstance().getResources().getString(R.string.station_bus_time),str,name);
		
		// The cast requires LogicControl to return an ArrayList for service times. This reads the
		// store again rather than the stationServiceTimes field.
		ArrayList<StationServiceTime> serviceTimesArray = (ArrayList<StationServiceTime>) LogicControl.getServiceTimeWithStationId(station.getStationId());
		for (int i = 0; i < serviceTimesArray.size(); i++) {
			StationServiceTime st = serviceTimesArray.get(i);
			Station endStation = LogicControl.getStationWithId(st.getToStationId());
			// A service time whose destination station cannot be found is left out of the text.
			if (endStation != null) {
				String endName ;
				if("en".equalsIgnoreCase(java.util.Locale.getDefault().getLanguage())){
					endName = endStation.getNameEN();
				}else {
					endName = endStation.getNameCN();
				}
				String toString = String.format(MetroApp.getAppInstance().getResources().getString(R.string.station_to_direction),endName);
				String time = String.format("%1$s ~ %2$s，", st.getStartTime(),st.getEndTime());
				
				messageString = String.format("%1$s%2$s", messageString, toString);
				messageString = String.format("%1$s%2$s", messageString, time);
			}
		}
		messageString = String.format("%1$s%2$s", messageString, MetroApp.getAppInstance().getResources().getString(R.string.station_export_information));
		for (int i = 0; i < entranceArrayList.size(); i++) {
			Entrance entrance = entranceArrayList.get(i);
			messageString = String.format("%1$s%2$s", messageString, entrance.getLetter());
			// Each entrance shows its letter, then its number only when that is non-empty, then
			// its name. Like the exit cells, English falls back to the Chinese name when the
			// English one is empty.
			if (entrance.getNumber().length() > 0) {
				messageString = String.format("%1$s%2$s", messageString, entrance.getNumber());
			}
			String entranceName;
			if("en".equalsIgnoreCase(java.util.Locale.getDefault().getLanguage())){
				entranceName = entrance.getNameEN();
				if(TextUtils.isEmpty(entranceName)){
					entranceName = entrance.getNameCN();
				}
			}else {
				entranceName = entrance.getNameCN();
			}
			// No comma after the last entrance, so "A1 name,B name" ends without a separator.
			if (i < entranceArrayList.size() - 1) {
				messageString = String.format("%1$s%2$s,", messageString, entranceName);
			} else {
				messageString = String.format("%1$s%2$s", messageString, entranceName);
			}
		}

		messageString = String.format("%1$s%2$s", messageString, " [" + MetroApp.getAppInstance().getResources().getString(R.string.common_gz_metro) + "]");
		return messageString;
	}
	
	// 初始化高峰行箱时间
	private void initHighTime(){
		// Rebuilds the peak-time section from scratch: one container with one row per forecast, or
		// the section hidden when there are none. initData turns a null result into an empty list,
		// so the hidden case covers both.
		ll_high_time.removeAllViews();
		if (station != null) {
			if(flowForcasts != null && flowForcasts.size() > 0){
				ll_high_time.setVisibility(View.VISIBLE);

				View itemView = LayoutInflater.from(context).inflate(R.layout.station_high_time_container, null);
				LinearLayout ll_high_time_item_container = (LinearLayout)itemView.findViewById(R.id.ll_high_time_item_container);
				ll_high_time_item_container.removeAllViews();
				for (int i = 0; i <flowForcasts.size(); i++) {
					FlowForcast flowForcast = flowForcasts.get(i);
					
					View view = LayoutInflater.from(context).inflate(R.layout.station_high_time_item, null);
					TextView tv_week = (TextView)view.findViewById(R.id.tv_week);
					TextView tv_high_time = (TextView)view.findViewById(R.id.tv_highTime);
					
					// In English mode only four Chinese weekday descriptions, with or without the
					// "每" prefix, map to English. Any other description gives an empty label.
					String desc = flowForcast.getDesc().trim();
					if("en".equalsIgnoreCase(MetroApp.languageCode)){
						String descEN = "";
						if("周一".equals(desc) || "每周一".equals(desc)){
							descEN = "Monday";
						}else if("周五".equals(desc) || "每周五".equals(desc)){
							descEN = "Friday";
						}else if("周一至周五".equals(desc) || "每周一至周五".equals(desc)){
							descEN = "Monday to Friday";
						}else if("周一至周日".equals(desc) || "每周一至周日".equals(desc)){
							descEN = "Monday to Sunday";
						}
						tv_week.setText(descEN);
					}else{
						tv_week.setText(desc);
					}

					// The time is shown as "start-end" with no spaces.
					tv_high_time.setText(flowForcast.getStartTime()+"-"+flowForcast.getEndTime());
					
					ll_high_time_item_container.addView(view);
				}
				
				ll_high_time.addView(itemView);
			}else {
				ll_high_time.setVisibility(View.GONE);
			}
		}
	}
	
	// 初始化公共设施
	private void initCommunal(){
		// Shows a single clickable container holding one type 0 icon cell that lists the communal
		// device groups. It is hidden when the group list is null or empty.
		ll_communal.removeAllViews();
		if(groupCommunalDeviceList != null && groupCommunalDeviceList.size() > 0){
			ll_communal.setVisibility(View.VISIBLE);
			
			View itemView = LayoutInflater.from(context).inflate(R.layout.station_communal_container, null);
			LinearLayout ll_communal_container = (LinearLayout)itemView.findViewById(R.id.ll_communal_container);
			ll_communal_container.removeAllViews();
			
			ll_communal_container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommunalActivity.class);
					intent.putExtra("stationId", station.getStationId());
					intent.putExtra("type", 0);
					context.startActivity(intent);
				}
			});
			
			ListViewCell_comm cell_comm = new ListViewCell_comm();
			cell_comm.setType(0);
			cell_comm.setStation(station);
			ll_communal_container.addView(cell_comm.listViewcell);
			
			ll_communal.addView(itemView);
		}else {
			ll_communal.setVisibility(View.GONE);
		}
	}
	
	// 初始化商业服务
	private void initCommerce(){
		// Same as initCommerce's communal counterpart, but uses the commerce groups, type 1, and
		// the ll_commmerce_container id.
		ll_commerce.removeAllViews();
		if(groupCommerceDeviceList != null && groupCommerceDeviceList.size() > 0){
			ll_commerce.setVisibility(View.VISIBLE);
			
			View itemView = LayoutInflater.from(context).inflate(R.layout.station_commerce_container, null);
			LinearLayout ll_commerce_container = (LinearLayout)itemView.findViewById(R.id.ll_commmerce_container);
			ll_commerce_container.removeAllViews();
			
			ll_commerce_container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommunalActivity.class);
					intent.putExtra("stationId", station.getStationId());
					intent.putExtra("type", 1);
					context.startActivity(intent);
				}
			});
			
			ListViewCell_comm cell_comm = new ListViewCell_comm();
			cell_comm.setType(1);
			cell_comm.setStation(station);
			ll_commerce_container.addView(cell_comm.listViewcell);
			
			ll_commerce.addView(itemView);
		}else {
			ll_commerce.setVisibility(View.GONE);
		}
	}
	
	// 初始化车站附近item
	public void initPoi(){
		// poiList is only checked for being non-empty. The section is a single link to PoiActivity
		// and lists no places itself.
		ll_poi.removeAllViews();
		if(poiList != null && poiList.size() > 0){
			ll_poi.setVisibility(View.VISIBLE);
			
			View itemView = LayoutInflater.from(context).inflate(R.layout.station_poi_container, null);
			ll_poi.addView(itemView);

			LinearLayout ll_poi_container = (LinearLayout)itemView.findViewById(R.id.ll_poi_container);
			ll_poi_container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PoiActivity.class);
					intent.putExtra("stationId", station.getStationId());
					context.startActivity(intent);
				} 
			});
		}else{
			ll_poi.setVisibility(View.GONE);
		}
	}

	// 初始化数据
	private void initData(){
		// Entrances are sorted before closed ones are dropped. Removal works in place and steps i
		// back so the item that shifts into slot i is checked too. For example, with A open, B
		// closed and C closed, B is removed at i=1, i returns to 1, and C is removed there.
		entranceArrayList = LogicControl.getEntranceWithStationId(station.getStationId());
		if (entranceArrayList != null && entranceArrayList.size() > 0) {
			 sortEntrances(entranceArrayList);
			 for (int i = 0; i < entranceArrayList.size(); i++) {
				 Entrance entrance = entranceArrayList.get(i);
				 if (!entrance.isOpen()) {
					 entranceArrayList.remove(i);
					 i--;
				 }
			}
		}
		
		stationServiceTimes = LogicControl.getServiceTimeWithStationId(station.getStationId());
		// The cast requires the POI query to return an ArrayList. The -1 arguments are passed
		// through unchanged to LogicControl.
		poiList = (ArrayList<Poi>) LogicControl.getPoiWithArgs(station.getStationId(), -1, -1);
		
		flowForcasts = LogicControl.getFlowForcastWithStationId(station.getStationId());
		if(flowForcasts == null){
			flowForcasts = new ArrayList<FlowForcast>();
		}
		// A fresh list on every load, so leave() only sees the icons built since the last
		// initData.
		imageViewList = new ArrayList<ImageView>();
	}
	
	/**
	 * Bubble sort, in place, by letter and then by number, both compared as strings. A pass with
	 * no swaps ends it early. Equal pairs never swap, so the order is stable. Numbers compare as
	 * text, so "10" sorts before "2".
	 */
	public void sortEntrances(List<Entrance> entrances) {
		for (int i = 0; i < entrances.size(); i++) {
			boolean unChange = true;
			for (int j = 0; j < entrances.size() - 1 - i; j++) {
				Entrance current = entrances.get(j);
				Entrance next = entrances.get(j + 1);
				if (current.getLetter().compareTo(next.getLetter()) > 0
						|| (current.getLetter().compareTo(next.getLetter()) == 0 && current.getNumber().compareTo(next.getNumber()) > 0)) {
					unChange = false;
					// 数据交换
					entrances.set(j, next);
					entrances.set(j + 1, current);
				}
			}
			if (unChange) {
				return;
			}
		}
	}
	
	/**
	 * The same early-exit bubble sort, ordering by ascending service device id.
	 */
	public void sortServiceDevices(List<ServiceDevice> serviceDevices) {
		for (int i = 0; i < serviceDevices.size(); i++) {
			boolean unChange = true;
			for (int j = 0; j < serviceDevices.size() - 1 - i; j++) {
				ServiceDevice current = serviceDevices.get(j);
				ServiceDevice next = serviceDevices.get(j + 1);
				if(current.getServiceDeviceId() > next.getServiceDeviceId()){
					unChange = false;
					// 数据交换
					serviceDevices.set(j, next);
					serviceDevices.set(j + 1, current);
				}
			}
			if (unChange) {
				return;
			}
		}
	}
	
	/**
	 * The same early-exit bubble sort, ordering by ascending device id.
	 */
	public void sortDevices(List<Device> devices) {
		for (int i = 0; i < devices.size(); i++) {
			boolean unChange = true;
			for (int j = 0; j < devices.size() - 1 - i; j++) {
				Device current = devices.get(j);
				Device next = devices.get(j + 1);
				if(current.getDeviceId() > next.getDeviceId()){
					unChange = false;
					// 数据交换
					devices.set(j, next);
					devices.set(j + 1, current);
				}
			}
			if (unChange) {
				return;
			}
		}
	}
	
	// 初始化出口
	public void initEntrance(){
		// Rebuilds the exit section with one cell per entrance, in entranceArrayList order, inside
		// a container that opens StationExitInfoActivity.
		LinearLayout ll_exit_left;
		ll_exit.removeAllViews();
		if(entranceArrayList != null && entranceArrayList.size() > 0){
			ll_exit.setVisibility(View.VISIBLE);
			View itemView = LayoutInflater.from(context).inflate(R.layout.station_exit_container, null);
			
			LinearLayout ll_exit_info_container = (LinearLayout)itemView.findViewById(R.id.ll_exit_info_container);
			ll_exit_info_container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StationExitInfoActivity.class);
					intent.putExtra("stationId", station.getStationId());
					context.startActivity(intent);
				}
			});

			ll_exit_left = (LinearLayout)itemView.findViewById(R.id.ll_exit_left);
			ll_exit_left.removeAllViews();
			
			for (int i = 0; i < entranceArrayList.size(); i++) {
				Entrance entrance = entranceArrayList.get(i);
				ListViewCell_exit listViewCell_exit = new ListViewCell_exit();
				listViewCell_exit.setEntrance(entrance);
				ll_exit_left.addView(listViewCell_exit.listViewcell);
			}
			
			ll_exit.addView(itemView);
		}else {
			ll_exit.setVisibility(View.GONE);
		}
	}
	
	// 初始化服务时间item
	public void initServiceTime(){
		// Rebuilds the service-time section with one row per entry from initData, or hides it when
		// the list is null or empty.
		LinearLayout ll_time_container;
		ll_service_time.removeAllViews();
		if(stationServiceTimes != null && stationServiceTimes.size() > 0){
			ll_service_time.setVisibility(View.VISIBLE);
			
			View itemView = LayoutInflater.from(context).inflate(R.layout.station_service_time_container, null);
			ll_time_container = (LinearLayout)itemView.findViewById(R.id.ll_time_container);
			ll_time_container.removeAllViews();
			
			for(int i = 0; i < stationServiceTimes.size(); i++){
				StationServiceTime stationServiceTime = stationServiceTimes.get(i);
				ListViewCell_time item_time = new ListViewCell_time();
				item_time.setStationServiceTime(stationServiceTime);
				ll_time_container.addView(item_time.listViewcell);
			}
			
			ll_service_time.addView(itemView);
		}else {
			ll_service_time.setVisibility(View.GONE);
		}
	}
	
	// 对设施分组
	private ArrayList<ArrayList<Device>> groupsWithDeviceListArray(ArrayList<Device> arr) {
		// Groups devices by category id. Groups keep the order in which their category first
		// appears, and devices keep their input order within a group. For example, categories 5,
		// 2, 5 give [[d1, d3], [d2]]. Null or empty input gives an empty list.
		ArrayList<ArrayList<Device>> groups = new ArrayList<ArrayList<Device>>();
		if (arr != null && arr.size() > 0) {
			groups.clear();
			for (Device device : arr) {
				boolean find = false;
				for (ArrayList<Device> devices : groups) {
					if (devices != null && devices.size() > 0) {
						if (device.getCategoryId() == devices.get(0).getCategoryId()) {
							find = true;
							devices.add(device);
							break;
						}
					}
				}
				if (!find) {
					ArrayList<Device> array = new ArrayList<Device>();
					array.add(device);
					groups.add(array);
				}
			}
		}
		return groups;
	}
	
	/**
	 * Category grouping for service devices, the same as for devices: first-appearance group
	 * order, input order within each group.
	 */
	private ArrayList<ArrayList<ServiceDevice>> groupsWithCommerceDeviceListArray(ArrayList<ServiceDevice> arr) {
		ArrayList<ArrayList<ServiceDevice>> groups = new ArrayList<ArrayList<ServiceDevice>>();
		if (arr != null && arr.size() > 0) {
			groups.clear();
			for (ServiceDevice device : arr) {
				boolean find = false;
				for (ArrayList<ServiceDevice> devices : groups) {
					if (devices != null && devices.size() > 0) {
						if (device.getCategoryId() == devices.get(0).getCategoryId()) {
							find = true;
							devices.add(device);
							break;
						}
					}
				}
				if (!find) {
					ArrayList<ServiceDevice> array = new ArrayList<ServiceDevice>();
					array.add(device);
					groups.add(array);
				}
			}
		}
		return groups;
	}
	
	/**
	 * Reads the current drawable before setting the new bitmap, so the previous bitmap is still
	 * reachable after the swap.
	 */
	public static void changeBitmap(Bitmap bitmap, ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		imageView.setImageBitmap(bitmap);
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap backBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (backBitmap != null && backBitmap.isRecycled() == false) {
			}
		}
	}
	
	/**
	 * 时间cell
	 *
	 */
	public class ListViewCell_time {

		/**
		 * Root view of the row, added by initServiceTime to the time container. viewHolder caches
		 * its two TextViews.
		 */
		View listViewcell;
		ViewHolder_Time viewHolder;

		public ListViewCell_time() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(R.layout.station_time_item, null);
			viewHolder = new ViewHolder_Time();
			viewHolder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
			listViewcell = convertView;
		}

		/**
		 * Reuses a view made by the no-argument constructor; the holder is taken from its tag.
		 */
		public ListViewCell_time(View convertView) {
			viewHolder = (ViewHolder_Time) convertView.getTag();
			convertView.setTag(viewHolder);
			listViewcell = convertView;
		}

		/**
		 * Leaves the row unchanged when the entry or its destination station is missing. The label
		 * is the "to" text, the destination name and a colon, set only for zh or en. The time is
		 * "start-end".
		 */
		public void setStationServiceTime(StationServiceTime stationServiceTime) {
			if (stationServiceTime != null) {
				Station toStation = LogicControl.getStationWithId(stationServiceTime.getToStationId());
				if (toStation != null) {

					StationActivity stationActivity = new StationActivity();
					String language = stationActivity.getLanguage();
					if (!TextUtils.isEmpty(language)) {
						if (language.equals("zh")) { // 中文
							viewHolder.tv_to.setText(MetroApp.getAppInstance().getResources().getString(R.string.station_to)
									+ " " + toStation.getNameCN() + ":");
						} else if (language.equals("en")) { // 英文
							viewHolder.tv_to.setText(MetroApp.getAppInstance().getResources().getString(R.string.station_to)
									+ " " + toStation.getNameEN() + ":");
						}
					}
					
					viewHolder.tv_time.setText(stationServiceTime.getStartTime()+"-"+stationServiceTime.getEndTime());
				}
			}
		}
	}

	/**
	 *
	 * viewHolder
	 *
	 */
	public static class ViewHolder_Time {
		// to
		TextView tv_to;
		
		// time
		TextView tv_time;

	}

	/**
	 * 出口cell
	 */
	public class ListViewCell_exit {

		/**
		 * Root view of one exit row, added to ll_exit_left by initEntrance, with its holder.
		 */
		View listViewcell;
		ViewHolder_exit viewHolder;

		public ListViewCell_exit() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(R.layout.station_exit_item, null);
			viewHolder = new ViewHolder_exit();
			viewHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			viewHolder.tv_road = (TextView) convertView.findViewById(R.id.tv_road);
			viewHolder.tv_letter_number = (TextView) convertView.findViewById(R.id.tv_letter_number);
			convertView.setTag(viewHolder);
			listViewcell = convertView;
		}

		public ListViewCell_exit(View convertView) {
			viewHolder = (ViewHolder_exit) convertView.getTag();
			convertView.setTag(viewHolder);
			listViewcell = convertView;
		}

		public void setEntrance(Entrance entrance) {
			if (entrance != null) {
				viewHolder.tv_letter.setText(entrance.getLetter());
				viewHolder.tv_letter_number.setText(entrance.getNumber());
				if("en".equalsIgnoreCase(java.util.Locale.getDefault().getLanguage())){
					String nameEN = entrance.getNameEN();
					if(TextUtils.isEmpty(nameEN)){
						nameEN = entrance.getNameCN();
					}
					viewHolder.tv_road.setText("" + nameEN);
				}else {
					viewHolder.tv_road.setText("" + entrance.getNameCN());
				}
			
				// The row's view id becomes the entrance id.
				listViewcell.setId(entrance.getEntranceId());
			}
		}
	}

	/**
	 * 
	 * viewHolder
	 * 
	 */
	public static class ViewHolder_exit {
		
		// 出口字母
		TextView tv_letter;
		// 道路
		TextView tv_road;
		// 号码
		TextView tv_letter_number;

	}
	
	/**
	 * 公共设施cell
	 */
	public class ListViewCell_comm {

		/**
		 * Root view of an icon grid. type selects the groups: 0 for groupCommunalDeviceList, 1 for
		 * groupCommerceDeviceList. It has to be set before setStation.
		 */
		View listViewcell;
		ViewHolder_comm viewHolder;
		
		int type ;

		public ListViewCell_comm() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView = inflater.inflate(R.layout.station_communal_item, null);
			viewHolder = new ViewHolder_comm();
			viewHolder.ll_communal_left = (LinearLayout) convertView.findViewById(R.id.ll_communal_left);
			convertView.setTag(viewHolder);
			listViewcell = convertView;
		}

		public ListViewCell_comm(View convertView) {
			viewHolder = (ViewHolder_comm) convertView.getTag();
			convertView.setTag(viewHolder);
			listViewcell = convertView;
		}
		
		public void setType(int type){
			this.type = type;
		}

		/**
		 * The icon comes from the category of the group's first device. The file name is the part
		 * after the last '/'. When that name exists under the picture path, the category's stored
		 * image path is loaded; otherwise the bundled CategoryImage resource is used. The view id
		 * is set to the group index so MyApiCallBack can find it.
		 */
		public void setImageView_comm(int index,ImageView imageView ) {
			Device device = groupCommunalDeviceList.get(index).get(0);
			int cateId = device.getCategoryId();
			Category category = LogicControl.getCategoryWithId(cateId);
			String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);;
			String path = MetroApp.getAppUtil().getPicPath() + fileName;
			Bitmap bitmap;
			if (new File(path).exists()) {
				bitmap = BitmapUtils.loadBitmap(context, category.getImage());
			} else {
				bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource(fileName));
			}
			StationView.changeBitmap(bitmap, imageView);
			imageView.setId(index);
		}
		
		/**
		 * Commerce version of the icon loader, the same but reading groupCommerceDeviceList.
		 */
		public void setImageView_commerce(int index,ImageView imageView ) {
			ServiceDevice device = groupCommerceDeviceList.get(index).get(0);
			int cateId = device.getCategoryId();
			Category category = LogicControl.getCategoryWithId(cateId);
			String fileName = category.getImage().substring(category.getImage().lastIndexOf("/") + 1);;
			String path = MetroApp.getAppUtil().getPicPath() + fileName;
			Bitmap bitmap;
			if (new File(path).exists()) {
				bitmap = BitmapUtils.loadBitmap(context, category.getImage());
			} else {
				bitmap = BitmapUtils.loadBitmap(CategoryImage.getResource(fileName));
			}
			StationView.changeBitmap(bitmap, imageView);
			imageView.setId(index);
		}

		public void setStation(Station station) {
			if (station != null) {
				
				int width = Define.widthPx;
				// Usable width is the screen width minus 39dp. For a 1080px screen at density 3
				// that is 1080 − 117 = 963px. With a 150px icon, num is 6 per row.
				int communal_width = (int) (width - (16+16)* Define.DENSITY - 7*Define.DENSITY);
				
				// 图片
				LayoutInflater inflater_image = LayoutInflater.from(context);
				View communalView = inflater_image.inflate(R.layout.station_communal_icon, null);
				LinearLayout ll_image_background = (LinearLayout)communalView.findViewById(R.id.ll_image_background);
				int image_width = ll_image_background.getLayoutParams().width;
				int num = communal_width/image_width;
				
				int listCount = 0;
				if(type == 0){
					listCount = groupCommunalDeviceList.size();
				}else if(type == 1){
					listCount = groupCommerceDeviceList.size();
				}
				
				// With 14 groups and num 6, line is 2 full rows and left is 2. The last row then
				// holds groups 12 and 13.
				int line = listCount/num;
				int left = listCount%num;
				
				for(int i = 0 ; i < line; i++){
					LinearLayout ll_item = new LinearLayout(context);  
					ll_item.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					ll_item.setOrientation(LinearLayout.HORIZONTAL);
					for(int j = 0 ; j < num; j++){
						
						View imageBackgroundView = LayoutInflater.from(context).inflate(R.layout.station_communal_icon, null);
						ImageView imageView = (ImageView)imageBackgroundView.findViewById(R.id.iv_communal_icon);
						// Each icon view is recorded so leave() can remove its bitmap later.
						imageViewList.add(imageView);
						if(type == 0){
							setImageView_comm(i*num+j, imageView);
						}else if(type == 1){
							setImageView_commerce(i*num+j, imageView);
						}
						ll_item.addView(imageBackgroundView);
					}
					viewHolder.ll_communal_left.addView(ll_item);
				}
				
				if(left != 0){
					// Runs once, with i equal to line, so the indices continue from line*num.
					for(int i = line ; i < line+1; i++){
						LinearLayout ll_item = new LinearLayout(context);  
						ll_item.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						ll_item.setOrientation(LinearLayout.HORIZONTAL);
						for(int j = 0 ; j < left; j++){
							
							View imageBackgroundView = LayoutInflater.from(context).inflate(R.layout.station_communal_icon, null);
							ImageView imageView = (ImageView)imageBackgroundView.findViewById(R.id.iv_communal_icon);
							imageViewList.add(imageView);
							if(type == 0){
								setImageView_comm(i*num+j, imageView);
							}else if(type == 1){
								setImageView_commerce(i*num+j, imageView);
							}
							ll_item.addView(imageBackgroundView);
						}
						viewHolder.ll_communal_left.addView(ll_item);
					}
				}
			}
		}

		/**
		 * Download callback for a category icon, keyed by group index and read with the enclosing
		 * cell's type. On success the downloaded file's path is saved into the category. The
		 * matching ImageView is then found by its index id inside that section container and
		 * reloaded, if the file exists.
		 */
		public class MyApiCallBack implements ApiCallback {
			int index = 0;

			public MyApiCallBack(int index) {
				this.index = index;
			}

			@Override
			public void doSuccess(Object res) {
				File file = (File) res;
				if(type == 0){
					// Out-of-range indices are ignored, so a callback arriving after the groups
					// changed updates nothing.
					if (index >= 0 && index < groupCommunalDeviceList.size()) {
						Device device = groupCommunalDeviceList.get(index).get(0);
						int cateId = device.getCategoryId();
						Category category = LogicControl.getCategoryWithId(cateId);
						// 本地加载和保存
						category.setImage(file.getPath());
						LogicControl.updateCategory(category);
						// 界面修改
						LinearLayout ll_communal = (LinearLayout)findViewById(R.id.ll_communal);
						// The lookup is limited to this section's container because both sections
						// use group indices as view ids.
						ImageView imageView = (ImageView) ll_communal.findViewById(index);
						if (imageView != null) {
							String fileString = category.getImage();
							if (new File(fileString).exists()) {
								StationView.changeBitmap(BitmapUtils.loadBitmap(context, fileString), imageView);
							}
						}
					}
				}else if(type == 1){
					if (index >= 0 && index < groupCommerceDeviceList.size()) {
						ServiceDevice device = groupCommerceDeviceList.get(index).get(0);
						int cateId = device.getCategoryId();
						Category category = LogicControl.getCategoryWithId(cateId);
						// 本地加载和保存
						category.setImage(file.getPath());
						LogicControl.updateCategory(category);
						// 界面修改
						LinearLayout ll_commerce = (LinearLayout)findViewById(R.id.ll_commerce);
						ImageView imageView = (ImageView) ll_commerce.findViewById(index);
						if (imageView != null) {
							String fileString = category.getImage();
							if (new File(fileString).exists()) {
								StationView.changeBitmap(BitmapUtils.loadBitmap(context, fileString), imageView);
							}
						}
					}
				}
				
				LoggerFactory.getTraceLogger().debug("MyApiCallBack", "MyApiCallBack doSuccess " + index);
			}

			@Override
			public void doFail() {
				// Failure is only logged; the icon keeps whatever it already shows.
				LoggerFactory.getTraceLogger().debug("MyApiCallBack", "MyApiCallBack doFail " + index);
			}
		}

	}

	/**
	 * 公共设施viewHolder
	 */
	public class ViewHolder_comm {

		/**
		 * Receives one horizontal row per icon line from setStation.
		 */
		LinearLayout ll_communal_left;
		
	}

}
