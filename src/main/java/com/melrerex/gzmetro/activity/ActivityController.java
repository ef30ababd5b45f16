/*
 * Base activity that the app's screens extend. It binds to MetroService through a Messenger and
 * exchanges numbered messages with it. It runs the data update when the service sends what 5 or
 * when onDataLoad delivers 0. That update parses a cached XML file, may ask the user first, then
 * on a worker thread writes each section to the database through SyncLogic. After that it raises
 * the stored data version, deletes the cache file, rebuilds the route-map and landmark caches if
 * they are affected, and broadcasts the result. For the activity's lifetime it also listens for
 * the close-system-dialogs broadcast, and it opens the browser screen for push events.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.broadcastreceiver.HomePressReceiver;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.UpdateInfo;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.model.bean.JpushBean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.roadmap.RoadMap;
import com.melrerex.gzmetro.service.MetroService;
import com.melrerex.gzmetro.service.SyncLogic;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.LandMarkUtil;
import com.melrerex.gzmetro.util.ThreadLocalManager;
import com.melrerex.gzmetro.util.ToolUtil;
import com.melrerex.gzmetro.view.listener.OnDataLoadListener;
import com.melrerex.gzmetro.view.widget.CustomProgressDialog;
import com.melrerex.gzmetro.xmlparse.DataResponseParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xml.sax.InputSource;

/**
 * 页面管理类，一些提供给页面的共通的东西
 */
public class ActivityController extends BaseFragmentActivity implements
		OnDataLoadListener {
	
	/** 是否绑定 */
	boolean mIsBound;
	/** 服务的Messenger */
	Messenger mService = null;

	/**
	 * Binds with BIND_AUTO_CREATE so the service is created if it is not running. mIsBound is set
	 * at once, before onServiceConnected fires, so doUnbindService unbinds even if the connection
	 * never arrived.
	 */
	public void doBindService() {
		bindService(new Intent(this, MetroService.class), mConnection,Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	public void doUnbindService() {
		if (mIsBound) {
		    // If we have received the service, and hence registered with
		    // it, then now is the time to unregister.
		    if (mService != null) {
		        // Message what 2 carries mMessenger as replyTo so the service can tell which
		        // client sent it. A RemoteException is dropped so that unbindService below still
		        // runs.
		        try {
		            Message msg = Message.obtain(null, 2);
		            msg.replyTo = mMessenger;
		            mService.send(msg);
		        } catch (RemoteException e) {
		        }
		    }
		    // Detach our existing connection.
		    unbindService(mConnection);
		    // Cleared so a second call does not unbind again; unbindService on a connection that
		    // is no longer bound throws IllegalArgumentException.
		    mIsBound = false;
		}
	}

	/**
	 * Starting the service as well as binding keeps it alive after doUnbindService, until it is
	 * stopped.
	 */
	public void startService() {
		Intent intent = new Intent(this, MetroService.class);
		startService(intent);
	}

	/**
	 * Sends what 3 with no replyTo. It does nothing while mService is null, that is before
	 * onServiceConnected or after a disconnect.
	 */
	public void startSyncMsg() {
		Message msg = Message.obtain(null, 3);
		try {
			if(mService!=null){
				mService.send(msg);
			}
		} catch (RemoteException e) {
		}
	}
	
	
	/**
	 * Passed as replyTo in every message that has one, so the service's replies arrive in
	 * IncomingHandler on the looper of the thread that built this activity.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// what 4 is accepted and ignored, what 5 starts an automatic update (manual 0),
				// and any other value goes to the base Handler.
				case 4:
					break;
				case 5:
					startUpdateDownLoadData(0);
					break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		// Wraps the binder and sends what 1 straight away with replyTo set, so the service has a
		// channel back before any other message is sent.
		public void onServiceConnected(ComponentName className, IBinder service) {
		    mService = new Messenger(service);
		    try {
		        Message msg = Message.obtain(null, 1);
		        msg.replyTo = mMessenger;
		        mService.send(msg);
            } catch (RemoteException e) {
            }
		}
		public void onServiceDisconnected(ComponentName className) {
		    // This is called when the connection with the service has been
		    // unexpectedly disconnected -- that is, its process crashed.
		    mService = null;
		}
	};
	
	/** 解析本地缓存的更新数据文件 */
	public HashMap<String, Object> hasDataUpdate(String XMLFileLocal) {
		// Returns null if the path is null, the file is missing or parsing throws. Otherwise it
		// returns the map that DataResponseParser built from the UTF-8 XML file.
		HashMap<String, Object> data = null;
		FileInputStream in=null;
		InputStreamReader reader =null;
		if (XMLFileLocal != null && (new File(XMLFileLocal)).exists()) {
			try {
				in = new FileInputStream(XMLFileLocal);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				DataResponseParser resParser = new DataResponseParser();
				reader = new InputStreamReader(in, "UTF-8");
				parser.parse(new InputSource(reader),resParser);
				reader.close();
				data = resParser.getData();
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				data = null;
			} finally {
				// Runs even after the explicit close in the try; closing an already closed reader
				// has no effect, and in is closed here on every path.
				try {
					if (reader != null) reader.close();
					if (in != null) in.close();
				} catch (Exception e) {
				}
			}
			// Keeps the map only when status is 200 and count is above 0. For example, status 200
			// with count 3 is returned, while count 0 or status 500 gives null.
			if(data!=null && data.containsKey("status") && 200 == (Integer)data.get("status") && (Integer)data.get("count")>0){
			}else{
				data=null;
			}
		}
		return data;
	}
	

	
	
	/**
	 * Called on each path where the database is not changed. It logs and still runs the
	 * database-to-cache copy, just as a finished update does.
	 */
	public void donotUpdateDatabaseLog(){
		FITLog.info("SyncServiceData", "插入部分--完成(不需要更新)");
		ToolUtil.copyDatabaseToCacheIfUpdateDatabaseMode();
	}
	
	/**
	 * 开始数据更新
	 * @param manual 区分手动更新，自动更新
	 */
	public void startUpdateDownLoadData(final int manual){
		MetroLogger.click("MetroData", "update");
		// While the main tab activity is copying line-graph data, the request is only stored on it
		// as an UpdateInfo carrying the manual flag, and nothing runs now.
		if(this instanceof UIMainActivity && MetroApp.getAppUtil().isCopyLineGraphDataNow()){
			((UIMainActivity) this).setUpdateInfo(new UpdateInfo(manual));
		}else{
			final String XMLFileLocal = MetroApp.getAppUtil().getCachePath()+"application_data_cache";
			if (XMLFileLocal != null && (new File(XMLFileLocal)).exists()) {
				// The version flag is read here, on the calling thread, and handed to
				// updateLocalData, which inserts it if it is null or raises it otherwise.
				final VersionFlag vf = LogicControl.getVersionFlag();
				final HashMap<String, Object> data = hasDataUpdate(XMLFileLocal);
				
				// A null or empty result means there is nothing to apply. The cache file is
				// deleted so it is not parsed again, and a cancel broadcast is sent.
				if(data!=null && data.size()>0){
					// Only automatic updates with count at least 100 may ask the user. For
					// example, count 150 shows a dialog, and count 20 updates silently without a
					// progress dialog. Manual updates always run with the progress dialog.
					if(manual==0){//自动更新
						int  count = (Integer) data.get("count");
						if(count>=100){
							// While the prompt flag is set, a further large automatic update is
							// cancelled instead of asking a second time.
							if(MetroApp.getAppUtil().isPromptBefore()){
								Intent intent=new Intent("data_update_cancel_action");
								sendBroadcast(intent);
								donotUpdateDatabaseLog();
							}else{
								// The dialog must be built on the UI thread. isFinishing avoids
								// showing it on an activity that is closing.
								runOnUiThread(new Runnable() {
									public void run() {
										if(!isFinishing()){
											// Set before the dialog appears, so a second trigger
											// while it is open takes the cancel branch above.
											MetroApp.getAppUtil().markPromptBefore(true);
											long last_update_time = MetroApp.getAppUtil().getLastUpdateTime();
											String tipString=null;
											if(last_update_time>0){
												tipString=getString(R.string.home_update_tips);
											}else{
												tipString=getString(R.string.home_update_tips);
											}
											
											AlertDialog.Builder builder = new AlertDialog.Builder(ActivityController.this);
											builder.setMessage(tipString);
											// Cancel broadcasts the cancel action and clears the
											// prompt flag, so the next large automatic update asks
											// again.
											builder.setNegativeButton(R.string.collect_dialog_cancel_button,
																		new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															Intent intent=new Intent("data_update_cancel_action");
															sendBroadcast(intent);
															MetroApp.getAppUtil().markPromptBefore(false);
														}
													});
											builder.setPositiveButton(R.string.update,
																		new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// Database and file work runs off the UI thread.
															// show is true, so a progress dialog is posted
															// through updateHandler.
															Thread thread = new Thread() {
																public void run() {
																	updateLocalData(data,vf,XMLFileLocal,true);
																}
															};
															thread.start();
														}
													});
											builder.show();
										}
									}
								});
							}
						}else{
							// Below the prompt threshold the update starts at once, with show
							// false, so no progress dialog appears.
							Thread thread = new Thread() {
								public void run() {
									updateLocalData(data,vf,XMLFileLocal,false);
								}
							};
							thread.start();
						}
					}else{
						Thread thread = new Thread() {
							public void run() {
								updateLocalData(data,vf,XMLFileLocal,true);
							}
						};
						thread.start();
					}
				}else{
					FileUtil.delFile(XMLFileLocal);
					Intent intent=new Intent("data_update_cancel_action");
					sendBroadcast(intent);
					donotUpdateDatabaseLog();
				}
			}else{
				donotUpdateDatabaseLog();	
			}
		}
	}
	
	/**
	 * 更新数据
	 * @param data 数据
	 * @param vf 当前版本标记
	 * @param XMLFileLocal 更新数据文件路径
	 * @param show 是否显示对话框
	 */
	private void updateLocalData(
			final HashMap<String, Object> data,final VersionFlag vf,final String XMLFileLocal,boolean show) {
		FITLog.info("SyncServiceData", "插入部分--开始插入数据库信息");
		
		// showCustomDialog only posts to updateHandler, so the dialog is created on the main
		// looper even though this method runs on a worker thread.
		if(show)showCustomDialog();
		
		// Set when lines, stations, line_stations, travel_times or transfer_times are present, and
		// cause the route-map files to be rebuilt below. need_update_landmark is set only by
		// guides.
		boolean need_update_graph = false;
		boolean need_update_landmark = false;
		
		// Each section is removed from the map once read. After this chain the map holds the other
		// keys, among them max_version.
		if(data.containsKey("categorys")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("categorys");
			data.remove("categorys");
			SyncLogic.syncCategories(list);
		}
		
		if(data.containsKey("lines")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("lines");
			data.remove("lines");
			SyncLogic.syncLines(list);
			need_update_graph=true;
		}
		
		if(data.containsKey("stations")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("stations");
			data.remove("stations");
			SyncLogic.syncStations(list);
			need_update_graph=true;
		}
		
		if(data.containsKey("line_stations")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("line_stations");
			data.remove("line_stations");
			SyncLogic.syncLineStations(list);
			need_update_graph=true;
		}
		
		if(data.containsKey("devices")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("devices");
			data.remove("devices");
			SyncLogic.syncDevices(list);
		}
		
		if(data.containsKey("entrances")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("entrances");
			data.remove("entrances");
			SyncLogic.syncEntrances(list);
		}
		
		if(data.containsKey("service_times")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("service_times");
			data.remove("service_times");
			SyncLogic.syncServiceTimes(list);
		}
		
		if(data.containsKey("ticket_prices")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("ticket_prices");
			data.remove("ticket_prices");
		}
		
		if(data.containsKey("travel_times")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("travel_times");
			data.remove("travel_times");
			SyncLogic.syncTravelTimes(list);
			need_update_graph=true;
		}
		
		if(data.containsKey("flow_forcasts")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("flow_forcasts");
			data.remove("flow_forcasts");
			SyncLogic.syncFlowForcasts(list);
		}
		
		if(data.containsKey("contact")){
			HashMap<String, Object> map=(HashMap<String, Object>) data.get("contact");
			data.remove("contact");
			SyncLogic.syncContact(map);
		}
		
		if(data.containsKey("tickets")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("tickets");
			data.remove("tickets");
			SyncLogic.syncTickets(list);
		}
		
		if(data.containsKey("ticket_images")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("ticket_images");
			data.remove("ticket_images");
			SyncLogic.syncTicketImages(list);
		}
		
		if(data.containsKey("policys")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("policys");
			data.remove("policys");
			SyncLogic.syncPolicys(list);
		}
		
		if(data.containsKey("safetys")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("safetys");
			data.remove("safetys");
			SyncLogic.syncSafeties(list);
		}
		
		if(data.containsKey("bus_stops")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("bus_stops");
			data.remove("bus_stops");
			SyncLogic.syncBusStops(list);
		}
		
		if(data.containsKey("bus_lines")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("bus_lines");
			data.remove("bus_lines");
			SyncLogic.syncBusLines(list);
		}
		
		if(data.containsKey("bus_relations")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("bus_relations");
			data.remove("bus_relations");
			SyncLogic.syncBusRelations(list);
		}
		
		if(data.containsKey("transfer_times")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("transfer_times");
			data.remove("transfer_times");
			SyncLogic.syncTransferTimes(list);
			need_update_graph=true;
		}
		
		if(data.containsKey("service_devices")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("service_devices");
			data.remove("service_devices");
			SyncLogic.syncServiceDevices(list);
		}
		
		if(data.containsKey("guides")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("guides");
			data.remove("guides");
			SyncLogic.syncGuides(list);
			need_update_landmark=true;
		}
		
		if(data.containsKey("last_transfers")){
			List<HashMap<String, Object>> list=(List<HashMap<String, Object>>) data.get("last_transfers");
			data.remove("last_transfers");
			SyncLogic.syncLastTransfers(list);
		}
		
		// Unboxes max_version from the parsed map. It is the version that the stored flag is
		// raised to.
		int max_version=(Integer) data.get("max_version");
		
		// With no stored flag, a new one is inserted with message version 0. Otherwise it is only
		// ever raised: stored 12 with max 15 becomes 15, and stored 15 with max 12 is left alone.
		if(vf==null){
			VersionFlag versionFlag=new VersionFlag();
			versionFlag.setDataVersion(max_version);
			versionFlag.setMsgVersion(0);
			LogicControl.insertVersionFlag(versionFlag);
		}else{
			if(vf.getDataVersion()<max_version){
				vf.setDataVersion(max_version);
				LogicControl.updateVersionFlag(vf);
			}
		}
		
		// The cache file is deleted only after every section is written. Clearing the prompt flag
		// lets the next large automatic update ask again.
		FileUtil.delFile(XMLFileLocal);
		MetroApp.getAppUtil().setLastUpdateTime(System.currentTimeMillis());
		MetroApp.getAppUtil().markPromptBefore(false);
		
		// Both files are deleted so that rm.create builds them afresh. Exceptions are printed, not
		// thrown, so the landmark step, the dialog dismissal and the success broadcast still run.
		if(need_update_graph){
			//线路图纸需要更新
			try {
				RoadMap rm = new RoadMap();
				rm.setListener(null);
				File file_data=new File(RoadMap.DATA_PATH);
				File file_map=new File(RoadMap.MAP_PATH);
				if(file_data.exists())file_data.delete();
				if(file_map.exists())file_map.delete();
				rm.create(ActivityController.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Deletes all three landmark files before creatLandMarkCaChe, so the cache is built from
		// the guides just written.
		if(need_update_landmark){
			LandMarkUtil lmu=new LandMarkUtil();
			File file_landMark=new File(LandMarkUtil.LAND_MARK_PATH);
			File file_mapData=new File(LandMarkUtil.POSITION_MAP_PATH);
			File file_landIndex=new File(LandMarkUtil.INDEX_FOR_LAND_MARK_PATH);
			if(file_landMark.exists())file_landMark.delete();
			if(file_mapData.exists())file_mapData.delete();
			if(file_landIndex.exists())file_landIndex.delete();
			lmu.creatLandMarkCaChe();
		}
		
		// The success broadcast is sent only after the dialog is dismissed and the
		// database-to-cache copy has run.
		if(show)dismissCustomDialog();
		FITLog.info("SyncServiceData", "插入部分--完成(更新数据库完成)");
		ToolUtil.copyDatabaseToCacheIfUpdateDatabaseMode();
		Intent intent=new Intent("data_update_success_action");
		sendBroadcast(intent);
	}

	/** 页面管理使用的handler */
	public Handler handler = new Handler() {
		// what 0, which onDataLoad passes on, starts an automatic update, and what 1 broadcasts
		// that pictures were updated. Other values are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	
				startUpdateDownLoadData(0);
				break;
			case 1:
				Intent intent=new Intent("picture_update_success_action");
				sendBroadcast(intent);
				break;
			}
		}
	};
	
	/**
	 * Written and read only inside updateHandler, so only the main looper touches it.
	 */
	CustomProgressDialog mProgressDialog = null;

	private Handler updateHandler = new Handler() {
		// what 0 builds and shows a new progress dialog, and what 1 dismisses it if it is showing.
		// Exceptions from dismiss are dropped.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressDialog = CustomProgressDialog.createDialog(ActivityController.this,R.string.update_ing,false);
				mProgressDialog.show();
				break;
			case 1:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}
				break;
			}
		}
    };

	public void showCustomDialog() {
		updateHandler.sendEmptyMessage(0);
	}

	public void dismissCustomDialog() {		
	updateHandler.sendEmptyMessage(1);
	}
	
	private IntentFilter intentFilter;
	private HomePressReceiver homePressReceiver;
	private AlertDialog aDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created activity replaces the app-wide listener, so onDataLoad callbacks reach the
		// one created most recently.
		MetroApp.getAppUtil().listener = this;
		registerHomePressReceiver();
		// Stores this activity in a thread-local on the creating thread.
		ThreadLocalManager.tl.set(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        System.gc();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unRegisterHomePressReceiver();
	}
	
	
	
	//后台数据下载完成后的回调
	public void onDataLoad(int type) {
		// Passes type through as the message what, which moves the work onto the main-thread
		// handler whatever thread the loader calls from.
		if(handler!=null)
			handler.sendEmptyMessage(type);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home calls absolutelyExit, and the event still goes on to the base class.
		if(KeyEvent.KEYCODE_HOME == keyCode){
			MetroApp.getAppUtil().absolutelyExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/** 注册Home键广播接收器 */
	private void registerHomePressReceiver() {
		homePressReceiver = new HomePressReceiver();
		// The receiver is registered for ACTION_CLOSE_SYSTEM_DIALOGS from onCreate until
		// onDestroy.
		intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homePressReceiver, intentFilter);

	}

	/** 取消注册 */
	private void unRegisterHomePressReceiver() {
		unregisterReceiver(homePressReceiver);
	}
	

	/** 收到推送事件后打开浏览页面 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEvent(final JpushBean event) {
		// EventBus delivers the event on the main thread. The push's title and URL are passed as
		// the extras "title" and "URL".
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("title", event.getTitle());
		intent.putExtra("URL", event.getUrl());
		startActivity(intent);
	}
}
