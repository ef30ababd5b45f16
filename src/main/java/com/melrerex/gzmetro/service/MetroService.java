/*
 * Keeps the app's offline metro data in step with a server and hands results to bound clients.
 * Clients bind through a Messenger and register a reply Messenger in mClients; sendMsgToClient
 * later broadcasts result codes to every entry. The sync methods fetch from ApiCaller, parse
 * downloaded XML with SAX, pass the parsed lists to SyncLogic, store new version numbers through
 * LogicControl and delete expired rows. Slow work such as picture downloads is wrapped in
 * MOperation objects on a queue that one background worker thread drains in order. Notification
 * text is sent from that worker to NotifyHandler, which updates the single notification on the
 * handler's own thread.
 */
package com.melrerex.gzmetro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.broadcastreceiver.NetworkReceiver;
import com.melrerex.gzmetro.cache.FailDownload;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Ad;
import com.melrerex.gzmetro.model.AdSize;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.ScenerySize;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.SplashImage.SplashSize;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.view.listener.MOperation;
import com.melrerex.gzmetro.web.ApiCallback;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.xmlparse.MsgResponseParser;
import com.melrerex.gzmetro.xmlparse.PoiResponseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 地铁离线数据更新Service
 */
public class MetroService extends Service {

	/**
	 * Bundle key that showMsgNotification writes and notifyHandle reads; both must use the same
	 * key or the notification text comes out null.
	 */
	private static final String KEY_CONTENT = "content";
	/**
	 * Only this code makes notifyHandle cancel the notification. Any other what, including the
	 * default 0 from Message.obtain() in showMsgNotification, updates and shows it.
	 */
	private static final int WHAT_CLEAR = 1;
	
	/**
	 * Codes exchanged with bound clients: 1 to 3 arrive in incomingHandle, and 4 and 5 go back out
	 * through sendMsgToClient. Clients must use the same values.
	 */
	public static final int REGISTER_CLIENT = 1;
	public static final int UNREGISTER_CLIENT = 2;
	public static final int SYNC_MSG = 3;
	public static final int SYNC_MSG_SUCCESS = 4;
	public static final int SYNC_DATA_SUCCESS = 5;
	
	private NetworkReceiver networkReceiver;
	/**
	 * A concurrent queue, because addOperation can add while the worker thread started in
	 * startQueue polls.
	 */
	private Queue<MOperation> queue;
	private Thread thread;
	/**
	 * Volatile so the worker thread sees the false written by stopQueue and leaves its loop.
	 */
	private volatile boolean running;
	private NotificationManager nm;
	private Notification notification;
	private long lastExecuteTime;
	private Timer timer = new Timer();
	
	/**
	 * One fixed id, so each update replaces the same notification and WHAT_CLEAR removes it.
	 */
	private final int NOTIFICATION_ID = 1354244810;
	/**
	 * Assigned by syncData; syncMsg declares a local of the same name, which hides this field
	 * inside that method.
	 */
	private static VersionFlag versionFlag = null;
	private static HashMap<String, Object> data = null;
	
	/**
	 * Reply Messengers of registered clients. Entries are added and removed in incomingHandle, and
	 * dropped in sendMsgToClient when a send throws RemoteException.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the service.
	 */
	private Handler incomingHandler = new IncomingHandler(this);
	
	/**
	 * Its binder is what onBind returns, so every client message lands in incomingHandler and then
	 * incomingHandle.
	 */
	final Messenger mMessenger = new Messenger(incomingHandler);
	
	/**
	 * Holds the service only through a WeakReference, so messages still queued do not keep a
	 * destroyed service alive; once it is collected, messages are dropped.
	 */
	static class IncomingHandler extends Handler {
		private WeakReference<MetroService> service;
		

		public IncomingHandler(MetroService service) {
			super();
			this.service = new WeakReference<MetroService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			MetroService s = service.get();
			if (s != null) {
				s.incomingHandle(msg);
			}
		}
	}
	
	/**
	 * Same weak-reference pattern, so notification work posted from the worker thread runs in
	 * notifyHandle on this handler's thread.
	 */
	static class NotifyHandler extends Handler {
		private WeakReference<MetroService> service;
		

		public NotifyHandler(MetroService service) {
			super();
			this.service = new WeakReference<MetroService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			MetroService s = service.get();
			if (s != null) {
				s.notifyHandle(msg);
			}
		}
	}
	
	private Handler notifyHandler = new NotifyHandler(this);

	@Override
	public void onCreate() {
		initNetworkReceiver();
		// Must exist before startQueue, because the worker thread calls queue.poll() as soon as it
		// starts and would fail on null.
		queue = new ConcurrentLinkedQueue<MOperation>();
		startQueue();
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(!MetroApp.getAppUtil().isNetworkConnected()) {
				}
			}
		}, 5*1000);
	}

	/**
	 * Sets nm and notification, which notifyHandle uses to cancel and post; both must be set
	 * before notifyHandle runs. The text view starts empty.
	 */
	private void initNotification() {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_icon_new, "通知", System.currentTimeMillis());  
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);  
		notification.contentView.setTextViewText(R.id.tv_content, "");
		Intent mIntent = new Intent(this, MetroService.class);  
		PendingIntent mContentIntent = PendingIntent.getActivity(this, 0, mIntent, 0); 
		notification.contentIntent = mContentIntent;  
	}
	
	/**
	 * Listens for connectivity changes; onDestroy unregisters the same receiver instance.
	 */
	private void initNetworkReceiver() {
		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * Runs on incomingHandler's thread. ArrayList.remove drops only the first matching Messenger,
	 * so a client that registers twice gets each broadcast twice until it unregisters twice.
	 */
	private void incomingHandle(Message msg) {
		switch (msg.what) {
		//注册客户端
		case REGISTER_CLIENT:
			mClients.add(msg.replyTo);
			break;
		//去掉客户端
		case UNREGISTER_CLIENT:
			mClients.remove(msg.replyTo);
			break;
		//同步消息：直接通知客户端同步成功
		case SYNC_MSG:
			// The reply goes to every registered client, not just the sender.
			sendMsgToClient(SYNC_MSG_SUCCESS);
			break;
		}
	}
	
	/**
	 * Cancels before each notify under the same id, so at most one such notification exists and
	 * each new text is posted again.
	 */
	private void notifyHandle(Message msg) {
		if (msg.what == WHAT_CLEAR) {
			// 清除
			nm.cancel(NOTIFICATION_ID);
		// 更新和展示
		} else {
			String content = msg.getData().getString(KEY_CONTENT);
			nm.cancel(NOTIFICATION_ID);
			notification.tickerText = content;
			notification.contentView.setTextViewText(R.id.tv_content, content);
			nm.notify(NOTIFICATION_ID, notification);
		}
	}
	
	/**
	 * 【同步】消息
	 */
	private void syncMsg() {
		// With no stored flag, version 0 is sent.
		VersionFlag versionFlag = LogicControl.getVersionFlag();
		int msgVersion;
		if(versionFlag == null) {
			msgVersion = 0;
		} else {
			msgVersion = versionFlag.getMsgVersion();
		}
		
		// ApiCaller.getMsg returns a local file path or null; parsing goes ahead only when the
		// file exists.
		String path = ApiCaller.getMsg(msgVersion);
			
		if(path != null && new File(path).exists()) {
			HashMap<String, Object> data;
			try {
				FileInputStream in = new FileInputStream(path);
				MsgResponseParser responseParser = new MsgResponseParser();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 禁止解析外部实体
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser parser = factory.newSAXParser();
					InputStreamReader reader = new InputStreamReader(in, "UTF-8");
					parser.parse(new InputSource(reader), responseParser);
					reader.close();
				} finally {
					// Closes the file stream even when parsing throws; the reader is closed only
					// on the success path.
					in.close();
				}
				// The downloaded file is deleted only after a successful parse; the catch below
				// returns before this step, so a failed file stays on disk.
				FileUtil.delFile(path);
				data = responseParser.getData();
			} catch (Exception e) {
				// Any parse or I/O error is logged and the method returns with no data written and
				// the version unchanged.
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				return;
			}
			if(data != null && data.containsKey("status")) {
				if(200 == (Integer)data.get("status")) {
					// Read before the three syncs, but stored only after them. If a sync throws,
					// the old version stays and the next call asks from it again. A missing
					// "max_version" makes this unboxing throw a NullPointerException.
					int maxVersion = (Integer) data.get("max_version");
					if(data.containsKey("service_infos")) {
						SyncLogic.syncServiceInfos((List<ServiceInfo>) data.get("service_infos"), null);
					}
					if(data.containsKey("emergency_infos")) {
						SyncLogic.syncEmergencyInfos((List<EmergencyInfo>) data.get("emergency_infos"), null);
					}
					if(data.containsKey("flow_control_infos")) {
						SyncLogic.syncFlowControlInfos((List<FlowControlInfo>) data.get("flow_control_infos"), null);
					}
					
					// 更新Msg版本号
					if(versionFlag == null) {
						versionFlag = new VersionFlag();
						versionFlag.setDataVersion(0);
						versionFlag.setMsgVersion(maxVersion);
						LogicControl.insertVersionFlag(versionFlag);
					} else {
						versionFlag.setMsgVersion(maxVersion);
						LogicControl.updateVersionFlag(versionFlag);
					}
					
					/*
					 * 删除过期的行政消息、紧急事件、流量管制
					 */
					//行政消息过期时间：1个月
					List<ServiceInfo> serviceInfos = LogicControl.getServiceInfoWithTime(-1L, System.currentTimeMillis()/1000);
					if(serviceInfos != null) {
						for(ServiceInfo info: serviceInfos) {
							if(info.getExpiredTime() <= 0 && info.getTime() + 30*24*60*60 > System.currentTimeMillis()/1000) continue;
							LogicControl.deleteServiceInfo(info);
						}
					}
					//紧急事件过期时间：6小时
					List<EmergencyInfo> emergencyInfos = LogicControl.getEmergencyInfoWithTime(-1L, System.currentTimeMillis()/1000);
					if(emergencyInfos != null) {
						for(EmergencyInfo info: emergencyInfos) {
							if(info.getExpiredTime() <= 0 && info.getPublishTime() + 6*60*60 > System.currentTimeMillis()/1000) continue;
							LogicControl.deleteEmergencyInfo(info);
						}
					}
					//流量管制过期时间：6小时
					List<FlowControlInfo> flowControlInfos = LogicControl.getFlowControlInfoWithTime(-1L, System.currentTimeMillis()/1000);
					if(flowControlInfos != null) {
						for(FlowControlInfo info: flowControlInfos) {
							if(info.getExpiredTime() <= 0 && info.getPublishTime() + 6*60*60 > System.currentTimeMillis()/1000) continue;
							LogicControl.deleteFlowControlInfo(info);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 【同步】基础数据
	 */
	private void syncData() {
		 // Unlike syncMsg, this writes the static field. The downloaded data file is not parsed
		 // here; clients are only told SYNC_DATA_SUCCESS when the file exists.
		 versionFlag = LogicControl.getVersionFlag();
		int dataVersion;
		if(versionFlag == null) {
			dataVersion = 0;
		} else {
			dataVersion = versionFlag.getDataVersion();
		}
		
		String path = ApiCaller.getData(dataVersion);
		if(path != null && new File(path).exists()) {
			sendMsgToClient(SYNC_DATA_SUCCESS);
		}
	}
	
	/**
	 * 【同步】POI
	 */
	private void syncPoi() {
		// Asks from the highest POI version already stored, then parses and deletes the file in
		// the same order as syncMsg.
		int maxVersion = LogicControl.getMaxPoiVersion();
		String path = ApiCaller.getPoi(maxVersion);
		if(path != null && new File(path).exists()) {
			HashMap<String, Object> data;
			try {
				FileInputStream in = new FileInputStream(path);
				PoiResponseParser poiResponseParser = new PoiResponseParser();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 禁止解析外部实体
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser parser = factory.newSAXParser();
					InputStreamReader reader = new InputStreamReader(in, "UTF-8");
					parser.parse(new InputSource(reader), poiResponseParser);
					reader.close();
				} finally {
					in.close();
				}
				FileUtil.delFile(path);
				data = poiResponseParser.getData();
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				return;
			}
			if(data != null && data.containsKey("status")) {
				if(200 == (Integer)data.get("status")) {
					if(data.containsKey("pois")) {
						// Raw lists are passed through; their element types are whatever
						// PoiResponseParser put in the map.
						SyncLogic.syncPois((List) data.get("pois"));
					}
					if(data.containsKey("poi_images")) {
						SyncLogic.syncPoiImage((List) data.get("poi_images"));
					}
				}
			}
		}
	}
	
	/**
	 * 【同步】开机广告
	 */
	private void syncSplash() {
		// The request carries the screen pixel size and the splash version kept in app settings.
		// The result is forwarded only when image, version and expired_time are all present.
		int maxVersion = MetroApp.getAppUtil().appSettings.splashVersion;
		HashMap<String, Object> data = ApiCaller.getSplash(Define.widthPx, Define.heightPx, maxVersion);
		
		if(data != null && data.containsKey("status")) {
			if(200 == (Integer)data.get("status")) {
				if(data.containsKey("image") && data.containsKey("version") && data.containsKey("expired_time")) {
					SyncLogic.syncSplash(data);
				}
			}
		}
	}
	
	/**
	 * 【同步】车站风景
	 */
	private void syncScenery() {
		int width = MetroApp.getAppUtil().appSettings.sceneryWidth;
		int height = MetroApp.getAppUtil().appSettings.sceneryHeight;
		
		// -1 in either setting means no saved size. The fallback uses the full screen width and
		// the height minus 78 dp; at density 2 with 1920 px height, that is 1920 - 156 = 1764.
		if(width == -1 || height == -1) {
			width = Define.widthPx;
			height = (int) (Define.heightPx - 78*Define.DENSITY);
		}
		
		// Rows stored for any preset other than the closest one are deleted before fetching, so
		// only one scenery size is kept.
		String size = getFitScenerySize(width, height);
		List<StationScenery> list = LogicControl.getAllStationScenery();
		if(list != null) {
			for(StationScenery item: list) {
				if(!item.getSize().equals(size)) {
					LogicControl.deleteStationScenery(item);
				}
			}
		}
		
		// Read after the pruning, so the version sent reflects only rows of the current size.
		int maxVersion = LogicControl.getMaxSceneryVersion();
		HashMap<String, Object> data = ApiCaller.getScenery(width, height, maxVersion);
		
		if(data != null && data.containsKey("status")) {
			if(200 == (Integer)data.get("status")) {
				if(data.containsKey("stations")) {
					SyncLogic.syncScenery((List<StationScenery>) data.get("stations"));
				}
			}
		}
	}
	
	/**
	 * 【同步】更多
	 */
	private void syncOption() {
		int maxVersion = LogicControl.getMaxMoreOptionVersion();
		HashMap<String, Object> data = ApiCaller.listMore(maxVersion);
		if(data != null && data.containsKey("status")) {
			if(200 == (Integer)data.get("status")) {
				if(data.containsKey("options")) {
					SyncLogic.syncOptions((List) data.get("options"));
				}
			}
		}
	}
	
	/**
	 * 【同步】广告
	 */
	private void syncAd() {
		// Reloads settings from storage before reading the ad size.
		MetroApp.getAppUtil().persistLoad();
		int width = MetroApp.getAppUtil().appSettings.adWidth;
		int height = MetroApp.getAppUtil().appSettings.adHeight;
		// The fallback is the screen width minus 20 dp at a 300:120 ratio. For example, 1080 px at
		// density 3 gives 1080 - 60 = 1020 wide and 1020*120/300 = 408 high, using integer
		// division.
		if(width == -1 || height == -1) {
			width = (int) (Define.widthPx - 20*Define.DENSITY);
			height = width*120/300;
		}
		String size = getFitAdSize(width, height);
		
		List<Ad> list = LogicControl.getAllAd();
		if(list != null) {
			for(Ad ad: list) {
				if(!ad.getSize().equals(size)) {
					LogicControl.deleteAd(ad);
				}
			}
		}
		
		// No version is sent, so the ad list is fetched in full each time after pruning other
		// sizes.
		HashMap<String, Object> data = ApiCaller.getAd(width, height);
		if(data != null && data.containsKey("status")) {
			if(200 == (Integer) data.get("status")) {
				if(data.containsKey("ads")) {
					SyncLogic.syncAds((List<Ad>) data.get("ads"));
				}
			}
		}
	}
	
	/**
	 * 【同步】统计
	 */
	private void syncStatistics() {
		// Uploads each file in the log directory. A file is deleted only when the server returns
		// 200, so failed uploads are tried again on the next call.
		File dir = new File(MetroApp.getAppUtil().getLogPath());
		if(dir.exists() && dir.isDirectory()) {
			HashMap<String, Object> data = null;
			File[] files = dir.listFiles();
			for(File log: files) {
				if(log.exists() && log.isFile()) {
					data = ApiCaller.statistics(log);
					if(data != null && data.containsKey("status")) {
						if(200 == (Integer) data.get("status")) {
							log.delete();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 【下载】图片资源
	 */
	private void downloadPicture() {
		// Each record type follows the same pattern. If the stored path is an existing file, it is
		// rewritten as an absolute path and saved. Otherwise a download is queued, and on success
		// the field switches from the remote path to the local file.
		List<StationScenery> scenerys = LogicControl.getAllStationScenery();
		if(scenerys != null) {
			for(final StationScenery scenery: scenerys) {
				if(scenery.getPath() == null) {
					continue;
				}
				String url = scenery.getPath();
				File file = new File(url);
				if(!file.exists()) {
					// The record is captured as final. The download runs later on the worker
					// thread, one item at a time.
					MOperation mOperation = new MOperation() {
						
						@Override
						public void main() {
							ApiCaller.getPicture(scenery.getPath(), new ApiCallback() {
								
								@Override
								public void doSuccess(Object obj) {
									if(obj != null && obj instanceof File) {
										scenery.setPath(((File) obj).getAbsolutePath());
										LogicControl.updateStationScenery(scenery);
									}
								}
								
								@Override
								public void doFail() {
									// Only scenery failures are recorded, by scenery id. The other
									// record types ignore failed downloads.
									FailDownload.appendFailDownScenery(scenery.getSceneryId());
								}
							});
						}
					};
					addOperation(mOperation);
				} else {
					scenery.setPath(file.getAbsolutePath());
					LogicControl.updateStationScenery(scenery);
				}
			}
		}
		
		// Unlike the other types, an ad's local copy is looked up in the picture directory under a
		// name taken from its URL, not at the stored path itself.
		List<Ad> ads = LogicControl.getAllAd();
		if(ads != null && ads.size() != 0) {
			for(final Ad ad: ads) {
				if(ad.getPath() == null) {
					continue;
				}
				String url = ad.getPath();
				// The local name is the part of the URL between the last "/" and the last ".", so
				// "ads/banner1.png" maps to picPath + "banner1". Without a "." after the last "/",
				// the name runs to the end of the URL.
				int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
				File file = new File(MetroApp.getAppUtil().getPicPath() + url.substring(url.lastIndexOf("/")+1, end));
				if(!file.exists()) {
					MOperation mOperation = new MOperation() {
						
						@Override
						public void main() {
							ApiCaller.getPicture(ad.getPath(), new ApiCallback() {
								
								@Override
								public void doSuccess(Object obj) {
									if(obj != null && obj instanceof File) {
										ad.setPath(((File) obj).getAbsolutePath());
										LogicControl.updateAd(ad);
									}
								}
								
								@Override
								public void doFail() {
									
								}
							});
						}
					};
					addOperation(mOperation);
				} else {
					ad.setPath(file.getAbsolutePath());
					LogicControl.updateAd(ad);
				}
				
			}
		}
			
			// Categories keep their picture in the image field; otherwise they follow the same
			// pattern.
			List<Category> categorys = LogicControl.getAllCategory();
			if(categorys != null) {
				for(final Category category: categorys) {
					if(category.getImage() == null) {
						continue;
					}
					String url = category.getImage();
					File file = new File(url);
					if(!file.exists()) {
						MOperation mOperation = new MOperation() {
							
							@Override
							public void main() {
								ApiCaller.getPicture(category.getImage(), new ApiCallback() {
									
									@Override
									public void doSuccess(Object obj) {
										if(obj != null && obj instanceof File) {
											category.setImage(((File) obj).getAbsolutePath());
											LogicControl.updateCategory(category);
										}
									}
									
									@Override
									public void doFail() {
										
									}
								});
								
							}
						};
						addOperation(mOperation);
					} else {
						category.setImage(file.getAbsolutePath());
						LogicControl.updateCategory(category);
					}
					
				}
			}
			
			// Tickets keep their picture in the sample field.
			List<Ticket> tickets = LogicControl.getAllTicket();
			if(tickets != null) {
				for(final Ticket ticket: tickets) {
					if(ticket.getSample() == null) {
						continue;
					}
					String url = ticket.getSample();
					File file = new File(url);
					if(!file.exists()) {
						MOperation mOperation = new MOperation() {
							
							@Override
							public void main() {
								ApiCaller.getPicture(ticket.getSample(), new ApiCallback() {
									
									@Override
									public void doSuccess(Object obj) {
										if(obj != null && obj instanceof File) {
											ticket.setSample(((File) obj).getAbsolutePath());
											LogicControl.updateTicket(ticket);
										}
									}
									
									@Override
									public void doFail() {
										
									}
								});
								
							}
						};
						addOperation(mOperation);
					} else {
						ticket.setSample(file.getAbsolutePath());
						LogicControl.updateTicket(ticket);
					}
					
				}
			}
			
			// Ticket images use their image field.
			List<TicketImage> ticketImages = LogicControl.getAllTicketImage();
			if(ticketImages != null) {
				for(final TicketImage ticketImage: ticketImages) {
					if(ticketImage.getImage() == null) {
						continue;
					}
					String url = ticketImage.getImage();
					File file = new File(url);
					if(!file.exists()) {
						MOperation mOperation = new MOperation() {
							
							@Override
							public void main() {
								ApiCaller.getPicture(ticketImage.getImage(), new ApiCallback() {
									
									@Override
									public void doSuccess(Object obj) {
										if(obj != null && obj instanceof File) {
											ticketImage.setImage(((File) obj).getAbsolutePath());
											LogicControl.updateTicketImage(ticketImage);
										}
									}
									
									@Override
									public void doFail() {
										
									}
								});
								
							}
						};
						addOperation(mOperation);
					} else {
						ticketImage.setImage(file.getAbsolutePath());
						LogicControl.updateTicketImage(ticketImage);
					}
					
				}
			}
			
			// The splash path lives in app settings, not the database, so each update is written
			// back with persistSave.
			String url = MetroApp.getAppUtil().appSettings.splashPath;
			if(url != null) {
				File file = new File(url);
				if(!file.exists()) {
					MOperation mOperation = new MOperation() {
						
						@Override
						public void main() {
							// Reads splashPath again when the operation runs rather than using the
							// captured url, so a value changed before then is the one fetched.
							ApiCaller.getPicture(MetroApp.getAppUtil().appSettings.splashPath, new ApiCallback() {
								
								@Override
								public void doSuccess(Object obj) {
									if(obj != null && obj instanceof File) {
										MetroApp.getAppUtil().appSettings.splashPath = ((File) obj).getAbsolutePath();
										MetroApp.getAppUtil().persistSave();
									}
								}
								
								@Override
								public void doFail() {
									
								}
							});
							
						}
					};
					addOperation(mOperation);
				} else {
					MetroApp.getAppUtil().appSettings.splashPath = file.getAbsolutePath();
					MetroApp.getAppUtil().persistSave();
				}
			}
	}
	
	/**
	 * Starts a worker only when none is running. The worker polls every 50 ms and runs one
	 * operation at a time in FIFO order, so it handles at most about 20 per second. An interrupt
	 * is logged and the loop goes on.
	 */
	private void startQueue() {
		if(!running || thread == null) {
			running = true;
			thread = new Thread() {
				
				@Override
				public void run() {
					while(running) {
						MOperation mOperation = queue.poll();
						if(mOperation != null) {
							mOperation.main();
						}
						
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							FITLog.error(ExceptionUtil.getCrashInfo(e));
						}
					}
				}
			};
			thread.start();
		}
	}
	
	/**
	 * Does not interrupt the worker: an operation already running finishes, then the loop ends
	 * after its sleep. Clearing thread lets startQueue create a new one.
	 */
	private void stopQueue() {
		running = false;
		thread = null;
	}

	/**
	 * Null operations are ignored, and so is anything added before onCreate creates the queue.
	 */
	private void addOperation(MOperation operation) {
		if(queue != null && operation != null) {
			queue.add(operation);
		}
	}
	
	/**
	 * Iterates backwards so that remove(i) after a RemoteException does not skip a client. With
	 * three clients and index 2 dead, index 2 is removed and indexes 1 and 0 are still sent to.
	 */
	private void sendMsgToClient(int msgType) {
		for(int i = mClients.size() - 1; i >= 0; i--) {
			try {
				mClients.get(i).send(Message.obtain(null, msgType));
			} catch (RemoteException e) {
				mClients.remove(i);
			}
		}
	}
	
	/**
	 * A new Bundle per client carries the text under the key "msg".
	 */
	private void sendMsgToClient(int msgType, String msg) {
		for(int i = mClients.size() - 1; i >= 0; i--) {
			try {
				Message m = Message.obtain(null, msgType);
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				m.setData(bundle);
				mClients.get(i).send(m);
			} catch (RemoteException e) {
				mClients.remove(i);
			}
		}
	}
	
	/**
	 * The caller's Bundle is attached to every client's message.
	 */
	private void sendMsgToClient(int msgType, Bundle bundle) {
		for(int i = mClients.size() - 1; i >= 0; i--) {
			try {
				Message m = Message.obtain(null, msgType);
				m.setData(bundle);
				mClients.get(i).send(m);
			} catch (RemoteException e) {
				mClients.remove(i);
			}
		}
	}
	
	/**
	 * Runs on the worker, which posts to notifyHandler and then sleeps 2 s. Successive
	 * notifications are therefore at least 2 s apart, and other queued operations wait behind
	 * them.
	 */
	private void showMsgNotification(final String content) {
		MOperation mOperation = new MOperation() {
			
			@Override
			public void main() {
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONTENT, content);
				msg.setData(bundle);
				
				notifyHandler.sendMessage(msg);
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					FITLog.error(ExceptionUtil.getCrashInfo(e));
				}
			}
		};
		addOperation(mOperation);
	}
	
	/**
	 * Picks the preset whose width/height ratio is closest to the request; 1020x408 gives 2.5. A
	 * candidate replaces the current pick only if its ratio gap is no larger than the smallest so
	 * far and its width is no farther from the requested width. Equal cases go to the later
	 * constant.
	 */
	private String getFitAdSize(int width, int height) {
		double minValue = Double.MAX_VALUE;
		com.melrerex.gzmetro.model.AdSize size0 = null;
		for(final com.melrerex.gzmetro.model.AdSize size: AdSize.values()) {
			int[] s = size.getSize();
			double t = Math.abs(1.0*s[0]/s[1] - 1.0*width/height);
			if(t <= minValue) {
				minValue = t;
				if(size0 == null || Math.abs(s[0] - width) <= Math.abs(size0.getSize()[0] - width)) {
					size0 = size;
				}
			}
		}
		
		return size0.toString();
	}
	
	/**
	 * Same selection rule as getFitAdSize, over the scenery presets.
	 */
	private String getFitScenerySize(int width, int height) {
		double minValue = Double.MAX_VALUE;
		ScenerySize size0 = null;
		for(final ScenerySize size: ScenerySize.values()) {
			int[] s = size.getSize();
			double t = Math.abs(1.0*width/height - 1.0*s[0]/s[1]);
			if(t <= minValue) {
				minValue = t;
				if(size0 == null || Math.abs(s[0] - width) <= Math.abs(size0.getSize()[0] - width)) {
					size0 = size;
				}
			}
		}
		
		return size0.toString();
	}
	
	/**
	 * Same selection rule again, over the splash presets.
	 */
	private String getFitSplashSize(int width, int height) {
		double minValue = Double.MAX_VALUE;
		SplashSize splashSize = null;
		for(final SplashSize s: SplashSize.values()) {
			int[] size = s.getSize();
			double t = Math.abs(1.0*width/height - 1.0*size[0]/size[1]);
			if(t <= minValue) {
				minValue = t;
				if(splashSize == null || Math.abs(size[0] - width) <= Math.abs(splashSize.getSize()[0] - width)) {
					splashSize = s;
				}
			}
		}
		
		return splashSize.toString();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		networkReceiver = null;
		
		timer.cancel();
		timer = null;
		stopQueue();
		queue.clear();
		mClients.clear();
	}

}
