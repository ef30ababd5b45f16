/*
 * Shows a pull-to-refresh list that merges three kinds of notice records (ServiceInfo,
 * EmergencyInfo, FlowControlInfo), newest first, and lets the user filter them by a view mode. The
 * constructor inflates the layout, wires the buttons and posts handler message 1 after 500 ms,
 * which starts a refresh. A refresh runs syncMsg on a new thread: it downloads by stored message
 * version, parses the XML, stores and prunes records, then always sends message 0. Message 0 runs
 * loadData on the handler's thread to rebuild infoList. curViewMode and infoList are shared by
 * loadData, the adapter, the context menu and ViewModePopup, and each of them reads or rewrites
 * them.
 */
package com.melrerex.gzmetro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.OperationNoticeInfoActivity;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.service.SyncLogic;
import com.melrerex.gzmetro.util.DateTools;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.widget.PullToRefreshListView;
import com.melrerex.gzmetro.xmlparse.MsgResponseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class OperationNoticeView extends LinearLayout{
	
	/**
	 * Used to inflate views and start the detail activity; the back button casts it to
	 * ActivityController, so the view must be built with such a context.
	 */
	private Context context;
	private PullToRefreshListView communaListView;
	
	/***
	 * 对象集合
	 */
	private List<Object> infoList;
	/***
	 * 消息类型
	 */
	private List<Category> categorys;
	
	/***
	 * 当前模式
	 */
	private int curViewMode;
	/***
	 * 消息适配器
	 */
	private NoticesListAdapter adapter;
	/***
	 * 标题
	 */
	private TextView tv_title;
	
	/**
	 * True from the moment a pull starts a sync until handler message 0 arrives, so pulls made
	 * during a running sync start no second thread.
	 */
	private boolean loading=false;
	public OperationNoticeView(Context context){
		super(context);
		this.context=context;
		// The layout must be added before initialize, because initButtons looks up its children
		// with findViewById.
		addView(LayoutInflater.from(context).inflate(R.layout.operation_notice, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	
	public void load(){
		loadData();
	}
	/**
	 * Rebuilds categorys and infoList for curViewMode, sorts the result, and installs a fresh
	 * adapter and read-menu listener. Called from load and after each sync.
	 */
	private void loadData() {
		
		/***
		 * 初始化分类的集合
		 */
		if(categorys==null){
			categorys=new ArrayList<Category>();
		}
		// This clears the old list only; the next line replaces the field with the list
		// LogicControl returns.
		categorys.clear();
		categorys=LogicControl.getCategoryWithType("service_info");
		/***
		 * 初始化展示的集合
		 */
		if(infoList==null){
			infoList=new ArrayList<Object>();
		}
		// Mode layout with n categories: 0 is all notices, 1..n-1 are categories 0..n-2, n is
		// emergency, n+1 is flow control, and n+2 is the last category. For example, with n=4 the
		// modes are 0 all, 1-3 categories 0-2, 4 emergency, 5 flow control and 6 category 3.
		// ViewModePopup builds its rows in the same order.
		infoList.clear();
		//所有公告
		if(curViewMode==0){
			infoList.clear();
			infoList.addAll(LogicControl.getAllServiceInfo());
			infoList.addAll(LogicControl.getAllEmergencyInfo());
			infoList.addAll(LogicControl.getAllFlowControl());
		//应急公告
		}else if(curViewMode==categorys.size()){
			infoList.clear();
			infoList.addAll(LogicControl.getAllEmergencyInfo());
		}//客流控制信息 
		else if(curViewMode==categorys.size()+1){
			infoList.clear();
			infoList.addAll(LogicControl.getAllFlowControl());
		}//最后一个分类
		else if(curViewMode==categorys.size()+2){
			Category category = categorys.get(categorys.size()-1);
			infoList.clear();
			infoList.addAll(LogicControl.getServiceInfoWithCategoryId(category.getCategoryId()));
		}//正常显示
		else{
			Category category = categorys.get(curViewMode-1);
			infoList.clear();
			infoList.addAll(LogicControl.getServiceInfoWithCategoryId(category.getCategoryId()));
		}
		//排序
		Collections.sort(infoList, new SortNotice());
		//已读选项
		final ImageButton btn_read = (ImageButton) findViewById(R.id.btn_read);
		// The read button has no action of its own; a tap opens the context menu registered on it
		// below.
		btn_read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_read.showContextMenu();
			}
		});
		 
		//上下文菜单监听
		OnCreateContextMenuListener sendListener=new OnCreateContextMenuListener() {			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.clear();
				menu.setHeaderIcon(android.R.drawable.ic_menu_more);
				menu.setHeaderTitle("标记为已读");
				MenuItem menuItem;
				if(curViewMode==0){
					// The item id is the current mode, and the click handler works on whatever
					// infoList holds at click time.
					menuItem=menu.add(0, curViewMode, 0, "将所有公告标记为已读");
				}else{
					menuItem=menu.add(0, curViewMode, 0, "将此分类所有公告标记为已读");
				}
				menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Only unread records are changed and written back, so already-read
						// records cause no database update.
						for(Object info:infoList){
							if(info instanceof ServiceInfo){
								if(!((ServiceInfo) info).isRead()){
									((ServiceInfo) info).setRead(true);
									LogicControl.updateServiceInfo((ServiceInfo)info);
								}
							}else if(info instanceof EmergencyInfo){
								if(!((EmergencyInfo) info).isRead()){
									((EmergencyInfo) info).setRead(true);
									LogicControl.updateEmergencyInfo((EmergencyInfo)info);
								}
							}else if(info instanceof FlowControlInfo){
								if(!((FlowControlInfo) info).isRead()){
									((FlowControlInfo) info).setRead(true);
									LogicControl.updateFlowControlInfo((FlowControlInfo)info);
								}
							}
						}
						
						
						// The rows re-read isRead in getView, so this redraw turns the titles
						// grey.
						adapter.notifyDataSetChanged();
						return true;
					}
				});
			}
		};
		btn_read.setOnCreateContextMenuListener(sendListener);
		// The adapter keeps the same infoList object, so the popup can later change the shown rows
		// by editing infoList and calling notifyDataSetChanged.
		adapter=new NoticesListAdapter(infoList);
		communaListView.setAdapter(adapter, MetroApp.getAppUtil().getLastUpdateMsgTime());
	}

	private void initialize() {
		curViewMode=0;
		initButtons();

		// Message 1 asks the list to show its loading state and refresh shortly after
		// construction; the delay lets the layout settle first.
		handler.sendEmptyMessageDelayed(1, 500);
 
	}
	
	private void initButtons() {
		Button btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityController) context).finish();
			}
		});

		communaListView = (PullToRefreshListView) findViewById(R.id.lv_notice);
		// Passes a color resource id, not a resolved color value.
		communaListView.setHeaderTextColor(R.color.black);

		communaListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The guard and the flag are checked and set on the UI thread; handler message 0
				// clears the flag again.
				if(!loading){
					loading=true;
					sync_msg();
				}
			}
		});

		communaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(context,OperationNoticeInfoActivity.class);
				// getView sets each row's id to its adapter position, so the row id, not the
				// position argument, is used as the index into infoList.
				int index=view.getId();
				// Opening a notice marks it read and saves that before the detail screen starts;
				// each kind of record passes its id under its own extra key.
				Object info=infoList.get(index);
				if(info instanceof ServiceInfo){
					if(!((ServiceInfo) info).isRead()){
						((ServiceInfo) info).setRead(true);
						LogicControl.updateServiceInfo((ServiceInfo)info);
					}
					intent.putExtra("service_info_id", ((ServiceInfo) info).getMessageId());
				}else if(info instanceof EmergencyInfo){
					if(!((EmergencyInfo) info).isRead()){
						((EmergencyInfo) info).setRead(true);
						LogicControl.updateEmergencyInfo((EmergencyInfo)info);
					}
					intent.putExtra("emergency_info_id", ((EmergencyInfo) info).getEmergencyId());
				}else if(info instanceof FlowControlInfo){
					if(!((FlowControlInfo) info).isRead()){
						((FlowControlInfo) info).setRead(true);
						LogicControl.updateFlowControlInfo((FlowControlInfo)info);
					}
					intent.putExtra("flow_control_info_id", ((FlowControlInfo) info).getMessageId());
				}
				context.startActivity(intent);
			}
		});
		
		ImageButton btn_show_menu=(ImageButton)findViewById(R.id.btn_view_mode_menu);
		btn_show_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, so its rows always match the current categorys
				// and curViewMode.
				ViewModePopup popup=new ViewModePopup();
				popup.show();
			}
		});
		
		tv_title=(TextView)findViewById(R.id.tv_title);
	}
	/**
	 * Runs the sync on a new plain thread each call; callers rely on the loading flag so that only
	 * one runs at a time.
	 */
	public void sync_msg() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				syncMsg();
			}
		};
		thread.start();
	}
	/**
	 * Asks the server for messages newer than the stored message version (0 if no VersionFlag
	 * exists), stores them, advances the version and prunes old records. Every path ends by
	 * sending handler message 0, which clears loading and reloads the list.
	 */
	private void syncMsg() {
		int msgVersion;
		VersionFlag versionFlag = LogicControl.getVersionFlag();
		if (versionFlag == null) {
			msgVersion = 0;
		} else {
			msgVersion = versionFlag.getMsgVersion();
		}
		String path = ApiCaller.getMsg(msgVersion);
		HashMap<String, Object> data=null;
		if (path != null && new File(path).exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path);
				SAXParserFactory factory  = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				MsgResponseParser resParser =new MsgResponseParser();
				// The stream is decoded as UTF-8 whatever the XML prolog declares; closing the
				// reader also closes fis.
				InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
				parser.parse(new InputSource(reader), resParser);
				reader.close();
				// The downloaded file is deleted on both success and parse failure, so no
				// temporary file is left behind.
				FileUtil.delFile(path);
				data=resParser.getData();
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ignored) {
					}
				}
				FileUtil.delFile(path);
				// A parse failure still sends message 0, so the pull-to-refresh spinner stops and
				// the stored data is shown.
				handler.sendEmptyMessage(0);
				return;
			}
			// Data is applied only when the parsed status equals 200; any other reply leaves the
			// database and version untouched.
			if (data != null && data.containsKey("status") && 200 == (Integer)data.get("status")) {
				int maxVersion = (Integer)data.get("max_version");
				if (data.containsKey("service_infos")) {
					SyncLogic.syncServiceInfos((List)data.get("service_infos"), null);
				}
				if (data.containsKey("emergency_infos")) {
					SyncLogic.syncEmergencyInfos((List)data.get("emergency_infos"), null);
				}
				if (data.containsKey("flow_control_infos")) {
					SyncLogic.syncFlowControlInfos((List)data.get("flow_control_infos"), null);
				}

				// On first sync a VersionFlag is created with data version 0; later syncs only
				// advance the message version to max_version, so the next request asks for newer
				// messages only.
				if (versionFlag == null) {
					versionFlag = new VersionFlag();
					versionFlag.setDataVersion(0);
					versionFlag.setMsgVersion(maxVersion);

					LogicControl.insertVersionFlag(versionFlag);
				} else {
					versionFlag.setMsgVersion(maxVersion);

					LogicControl.updateVersionFlag(versionFlag);
				}
				// 保存30天数据
				List<ServiceInfo> serviceInfos = LogicControl.getServiceInfoWithTime(-1, System.currentTimeMillis() / 1000);
				if (serviceInfos != null) {
					for (ServiceInfo serviceInfo : serviceInfos) {
						if (serviceInfo.getExpiredTime() <= 0 && serviceInfo.getTime() + 60 * 60 * 24 * 30 > System.currentTimeMillis() / 1000) {
							continue;
						}
						LogicControl.deleteServiceInfo(serviceInfo);
					}
				}
				// 保存6小时数据
				List<EmergencyInfo> emergencyInfos = LogicControl.getEmergencyInfoWithTime(-1, System.currentTimeMillis() / 1000);
				if (emergencyInfos != null) {
					for (EmergencyInfo emergency : emergencyInfos) {
						if (emergency.getExpiredTime() <= 0 && emergency.getPublishTime() + 60 * 60 * 6 > System.currentTimeMillis() / 1000) {
							continue;
						}
						LogicControl.deleteEmergencyInfo(emergency);
					}
				}
				// Flow-control records use the same 6-hour window as emergency notices.
				List<FlowControlInfo> flowControls = LogicControl.getFlowControlInfoWithTime(-1, System.currentTimeMillis() / 1000);
				if (flowControls != null) {
					for (FlowControlInfo flowControl : flowControls) {
						if (flowControl.getExpiredTime() <= 0 && flowControl.getPublishTime() + 60 * 60 * 6 > System.currentTimeMillis() / 1000) {
							continue;
						}
						LogicControl.deleteFlowControlInfo(flowControl);
					}
				}
				handler.sendEmptyMessage(0);
			}else{
				handler.sendEmptyMessage(0);
			}
		}else{
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Bound to the thread that builds the view, so messages sent from the sync thread run their
	 * list updates back on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
				{
					// Stops the spinner, records the refresh time in milliseconds and reloads;
					// loadData passes this time to the list when it installs the new adapter.
					loading=false;
					communaListView.onRefreshComplete();
					MetroApp.getAppUtil().setLastUpdateMsgTime(new Date().getTime());
					loadData();
				}
					break;
				case 1:
					communaListView.initLoading();
					communaListView.onRefresh();
					break;
				default:
					break;
			}
		};
	};

	
	/**
	 * Adapter over the shared notice list; it keeps a reference to the list rather than a copy, so
	 * changes made elsewhere show after notifyDataSetChanged.
	 */
	public static class NoticesListAdapter extends BaseAdapter {
		private List<Object> list;
		public NoticesListAdapter(List<Object> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, with their TextViews cached in a
			// NoticeViewHolder tag so findViewById runs only when a row is first inflated.
			View view = convertView;
			Object info=list.get(position);
			if (view == null) {
				view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.operation_notice_item, null);
				NoticeViewHolder viewHolder = new NoticeViewHolder();
				viewHolder.title=(TextView) view.findViewById(R.id.tv_title);
				viewHolder.time=(TextView) view.findViewById(R.id.tv_time);
				view.setTag(viewHolder);
			}
			// Set on every call, recycled rows included, so the row id always matches the item
			// currently bound to it; the item click handler depends on this.
			view.setId(position);
			NoticeViewHolder viewHolder = (NoticeViewHolder) view.getTag();
			if (info != null) {
				//折起来
				viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.title.setLines(2);
				
				if(info instanceof ServiceInfo){
					viewHolder.title.setText(((ServiceInfo) info).getTitle());
					// Stored times are in seconds and are multiplied by 1000 for the millisecond
					// formatter.
					String dateString=DateTools.timestampToStr(((ServiceInfo) info).getTime()*1000, "yyyy年M月d日 HH:mm");
					viewHolder.time.setText(dateString);
					// Read items get a grey title and a lighter time color, unread ones a black
					// title; every branch sets both colors because a recycled row may keep the
					// other state's colors.
					if(((ServiceInfo) info).isRead()){
						viewHolder.title.setTextColor(Color.rgb(102, 102, 102));
						viewHolder.time.setTextColor(Color.rgb(175, 115, 123));
					}else{
						viewHolder.title.setTextColor(Color.rgb(0, 0, 0));
						viewHolder.time.setTextColor(Color.rgb(174, 81, 94));
					}
				}else if(info instanceof EmergencyInfo){
					viewHolder.title.setText(((EmergencyInfo) info).getTitle());
					String dateString=DateTools.timestampToStr(((EmergencyInfo) info).getPublishTime()*1000, "yyyy年M月d日 HH:mm");
					viewHolder.time.setText(dateString);
					if(((EmergencyInfo) info).isRead()){
						viewHolder.title.setTextColor(Color.rgb(102, 102, 102));
						viewHolder.time.setTextColor(Color.rgb(175, 115, 123));
					}else{
						viewHolder.title.setTextColor(Color.rgb(0, 0, 0));
						viewHolder.time.setTextColor(Color.rgb(174, 81, 94));
					}
				}else if(info instanceof FlowControlInfo){
					viewHolder.title.setText(((FlowControlInfo) info).getControlTitle());
					String dateString=DateTools.timestampToStr(((FlowControlInfo) info).getPublishTime()*1000, "yyyy年M月d日 HH:mm");
					viewHolder.time.setText(dateString);
					if(((FlowControlInfo) info).isRead()){
						viewHolder.title.setTextColor(Color.rgb(102, 102, 102));
						viewHolder.time.setTextColor(Color.rgb(175, 115, 123));
					}else{
						viewHolder.title.setTextColor(Color.rgb(0, 0, 0));
						viewHolder.time.setTextColor(Color.rgb(174, 81, 94));
					}
				}
			}
			return view;
		}
	}
	public static class NoticeViewHolder {
		TextView title;
		TextView time;
	}
	
	/***
	 * 排序
	 *
	 */
	class SortNotice implements Comparator<Object>{
		@Override
		public int compare(Object object1, Object object2) {
			long time1=0;
			long time2=0;
			if(object1 instanceof ServiceInfo){
				time1=((ServiceInfo) object1).getTime();
			}else if(object1 instanceof FlowControlInfo){
				time1=((FlowControlInfo) object1).getPublishTime();
			}else if(object1 instanceof EmergencyInfo){
				time1=((EmergencyInfo) object1).getPublishTime();
			}
			if(object2 instanceof ServiceInfo){
				time2=((ServiceInfo) object2).getTime();
			}else if(object2 instanceof FlowControlInfo){
				time2=((FlowControlInfo) object2).getPublishTime();
			}else if(object2 instanceof EmergencyInfo){
				time2=((EmergencyInfo) object2).getPublishTime();
			}
			return (int)(time2-time1);
		}
	}
	/**
	 * 消息模式选择框
	 *
	 */
	public class ViewModePopup{
		
		/**
		 * Created in show and null until then, which is why the dismiss paths check for null.
		 */
		PopupWindow popupWindow;
		/**
		 * Field initializers run before the constructor body, so the view and its container exist
		 * when listeners are attached and initViewMode runs.
		 */
		View view=((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.operation_notice_view_mode, null);
		LinearLayout ll_view_mode_container=(LinearLayout)view.findViewById(R.id.ll_view_mode_container);
		public ViewModePopup(){
			// Any touch that reaches the popup's root view closes it and consumes the event.
			view.setOnTouchListener(new OnTouchListener() {	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
					return true;
				}
			});
			// Returns false so the back key still goes on to its normal handling after the popup
			// closes.
			view.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						if(popupWindow!=null){
							popupWindow.dismiss();
						}
					}
					return false;
				}
			});
			initViewMode();
		}
		/******
		 * 改变显示模式
		 */
		private void viewModeChange(){
			for(int i=0;i<categorys.size()+3;i++){
				View v=ll_view_mode_container.findViewById(i);
				ImageView iv_check=(ImageView)v.findViewById(R.id.iv_checked);
				iv_check.setVisibility(View.GONE);
			}
		}
		private void initViewMode(){
			ll_view_mode_container.removeAllViews();
			// Builds n+3 rows in the same mode order loadData uses, setting each row's id to its
			// mode so click handlers can read the mode from v.getId().
			for(int i=0;i<categorys.size()+3;i++){
				View view=((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.operation_view_mode_item, null);
				// Each row is 42 dp high; show sizes the popup from this same value.
				LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(42*Define.DENSITY));
				view.setLayoutParams(lParams);
				view.setId(i);
				TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
				View iv_divider=(View)view.findViewById(R.id.iv_item_divider);
				ll_view_mode_container.addView(view);
				ImageView iv_check=(ImageView)view.findViewById(R.id.iv_checked);
				if(i==curViewMode){
					iv_check.setVisibility(View.VISIBLE);
				}
				// The last row hides its divider but keeps its space, so all rows stay the same
				// height.
				if(i==categorys.size()+2){
					iv_divider.setVisibility(View.INVISIBLE);
				}
				if(i==0){
					tv_title.setText("所有公告");
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							curViewMode=0;
							viewModeChange();
							ImageView iv_check=(ImageView)v.findViewById(R.id.iv_checked);
							iv_check.setVisibility(View.VISIBLE);
							//展示内容变化
							infoList.clear();
							infoList.addAll(LogicControl.getAllServiceInfo());
							infoList.addAll(LogicControl.getAllEmergencyInfo());
							infoList.addAll(LogicControl.getAllFlowControl());
							Collections.sort(infoList, new SortNotice());
							adapter.notifyDataSetChanged();
							//标题改变
							OperationNoticeView.this.tv_title.setText("所有公告");
							dissMiss();
						}
					});
				}else if(i==categorys.size()){
					tv_title.setText("应急公告");
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							curViewMode=v.getId();
							viewModeChange();
							ImageView iv_check=(ImageView)v.findViewById(R.id.iv_checked);
							iv_check.setVisibility(View.VISIBLE);
							//展示内容变化
							infoList.clear();
							infoList.addAll(LogicControl.getAllEmergencyInfo());
							adapter.notifyDataSetChanged();
							//标题改变
							OperationNoticeView.this.tv_title.setText("应急公告");
							dissMiss();
						}
					});
				}else if(i==categorys.size()+1){
					tv_title.setText("客流控制信息");
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							curViewMode=v.getId();
							viewModeChange();
							ImageView iv_check=(ImageView)v.findViewById(R.id.iv_checked);
							iv_check.setVisibility(View.VISIBLE);
							//展示内容变化
							infoList.clear();
							infoList.addAll(LogicControl.getAllFlowControl());
							adapter.notifyDataSetChanged();
							//标题改变
							OperationNoticeView.this.tv_title.setText("客流控制信息");
							dissMiss();
						}
					});
				}else if(i==categorys.size()+2){
					// For row n+2, i-3 is n-1, which is the last category, the same one loadData
					// picks for this mode.
					Category category=categorys.get(i-3);
					tv_title.setText(category.getNameCN());
					//分类
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int id=v.getId();
							curViewMode=id;
							viewModeChange();
							ImageView iv_check=(ImageView)v.findViewById(R.id.iv_checked);
							iv_check.setVisibility(View.VISIBLE);
							Category category=categorys.get(id-3);
							//展示内容变化
							infoList.clear();
							infoList.addAll(LogicControl.getServiceInfoWithCategoryId(category.getCategoryId()));
							adapter.notifyDataSetChanged();
							//标题改变
							OperationNoticeView.this.tv_title.setText(category.getNameCN());
							dissMiss();
						}
					});
				}else{
					// Rows 1..n-1 map to category i-1.
					Category category=categorys.get(i-1);
					tv_title.setText(category.getNameCN());
					//分类
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int id=v.getId();
							curViewMode=id;
							viewModeChange();
							ImageView iv_check=(ImageView)v.findViewById(R.id.iv_checked);
							iv_check.setVisibility(View.VISIBLE);
							Category category=categorys.get(id-1);
							//展示内容变化
							infoList.clear();
							infoList.addAll(LogicControl.getServiceInfoWithCategoryId(category.getCategoryId()));
							adapter.notifyDataSetChanged();
							//标题改变
							OperationNoticeView.this.tv_title.setText(category.getNameCN());
							dissMiss();
						}
					});
				}
			}
		}
		/**
		 * Dismisses only if the window was created and is still showing.
		 */
		public void dissMiss(){
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
		public void show(){
			int width=Define.widthPx;
			// The height fits all rows plus 23 dp of extra space; for example, with 4 categories
			// and density 2 it is (7*42+23)*2 = 634 px.
			popupWindow=new PopupWindow(view, (int)(220*Define.DENSITY),(int)((categorys.size()+3)*42*Define.DENSITY+23*Define.DENSITY));
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popwindow_anim_alpha_style);
			int[] location=new int[2];
			TextView tv_title=(TextView)OperationNoticeView.this.findViewById(R.id.tv_title);
			tv_title.getLocationOnScreen(location);
			int height=tv_title.getHeight()-tv_title.getPaddingBottom();
			// Centers the 220 dp popup horizontally and places it 4 dp above the bottom edge of
			// the title, not counting the title's bottom padding; with widthPx 720 and density 2
			// the popup is 440 px wide and x is 140.
			popupWindow.showAtLocation(OperationNoticeView.this, Gravity.NO_GRAVITY, (int)((width-(int)(220*Define.DENSITY))/2.0), (int)(location[1]+height-4*Define.DENSITY));
		}
	}
}
