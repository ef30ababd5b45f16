/*
 * Shows one notice (a service, emergency or flow-control item) with a category, title and time
 * header and an HTML body in a WebView. When an info object is given, the header is filled at once
 * and a worker thread turns the stored text into HTML, saves it back through LogicControl and
 * signals the handler to load it. When info is null, sync_msg shows a progress dialog and a worker
 * thread downloads and parses the message XML, syncs the three lists, stores the new message
 * version, reloads the item by info_id and msg_type, marks it read and asks for initData again.
 * Worker threads reach the views only through updateHandler codes 0 (dismiss dialog), 1 (load
 * content) and 2 (rerun initData).
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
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
import com.melrerex.gzmetro.util.StringUtil;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.view.widget.CustomProgressDialog;
import com.melrerex.gzmetro.xmlparse.MsgResponseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class OperationNoticeInfoView extends LinearLayout {
	private Context context;
	/**
	 * Expected to be a ServiceInfo, EmergencyInfo or FlowControlInfo, or null to trigger a sync;
	 * any other type leaves the header blank and loads an empty page.
	 */
	private Object info;
	private int info_id;
	
	private TextView tv_category;
	private TextView tv_title;
	private TextView tv_time;
	private WebView wv_operation_notice_info;
	/**
	 * Read only by syncMsg to reload the item: 1 service, 2 emergency, 3 flow control. Other
	 * values leave info unchanged.
	 */
	private int msg_type;
	/**
	 * Written by loadContent on a worker thread and read by handler case 1 on the UI thread, after
	 * the message that follows the write.
	 */
	private String contentString = "";
	/**
	 * Created only by sync_msg; case 0 checks for null, so it is harmless when the view was built
	 * with an info object.
	 */
	private CustomProgressDialog mProgressDialog;

	/**
	 * Does not load anything; content appears only if sync_msg is called later, which uses the
	 * values passed to setParam.
	 */
	public OperationNoticeInfoView(Context context) {
		super(context);
		this.context = context;

		this.addView(LayoutInflater.from(context).inflate(R.layout.operation_notice_info, null), new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	public OperationNoticeInfoView(Context context, int info_id, Object info,int msg_type) {
		super(context);
		this.context = context;

		this.addView(LayoutInflater.from(context).inflate(R.layout.operation_notice_info, null), new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		this.info = info;
		this.info_id = info_id;
		this.msg_type = msg_type;
		initialize();
		
		initData();
	}

	/**
	 * Only stores the values and redraws nothing; syncMsg replaces info when msg_type is 1, 2 or
	 * 3.
	 */
	public void setParam(int info_id, Object info,int msg_type) {
		this.info = info;
		this.info_id = info_id;
		this.msg_type = msg_type;
	}

	private void initialize() {
		// 返回按钮
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityController) context).finish();
			}
		});
		// 主页按钮
		Button btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityController) context).finish();
				// Closes this activity and then one more taken from the app's stack; when pop
				// returns null only this one closes.
				Activity activity = MetroApp.getAppUtil().pop();
				if (activity != null) {
					activity.finish();
				}
			}
		});
		
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setTextColor(Color.rgb(175, 115, 123));
		wv_operation_notice_info = (WebView) findViewById(R.id.wv_operation_notice_info);
		wv_operation_notice_info.setBackgroundColor(0);
		wv_operation_notice_info.setBackgroundResource(R.drawable.list_shape);
		wv_operation_notice_info.getSettings().setDefaultTextEncodingName("utf8");
		// JavaScript is enabled so the generated page can call the Android interface added in
		// handler case 1.
		wv_operation_notice_info.getSettings().setJavaScriptEnabled(true);
		
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override	
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			      // Any certificate error cancels the load, so such pages are not shown.
			      handler.cancel();
			    }
		};
		wv_operation_notice_info.setWebViewClient(client);
	}

	private void initData() {
		if (info != null) {
			if (info instanceof ServiceInfo) {
				// The category id must resolve to a Category, or the next line throws
				// NullPointerException.
				Category category = LogicControl.getCategoryWithId(((ServiceInfo) info).getCategoryId());
				tv_category.setText(category.getNameCN());
				tv_title.setText(((ServiceInfo) info).getTitle());
				// Times are in seconds; the L suffix makes the product long, so 1,500,000,000
				// becomes 1,500,000,000,000 ms without int overflow.
				String dateString = DateTools.timestampToStr(((ServiceInfo) info).getTime() * 1000L,
						"yyyy年M月d日 HH:mm");
				tv_time.setText(dateString);
			} else if (info instanceof EmergencyInfo) {
				tv_category.setText("应急公告");
				tv_title.setText(((EmergencyInfo) info).getTitle());
				String dateString = DateTools.timestampToStr(((EmergencyInfo) info).getPublishTime() * 1000L,
						"yyyy年M月d日 HH:mm");
				tv_time.setText(dateString);
			} else if (info instanceof FlowControlInfo) {
				tv_category.setText("客流控制信息");
				tv_title.setText(((FlowControlInfo) info).getControlTitle());
				String dateString = DateTools.timestampToStr(((FlowControlInfo) info).getPublishTime() * 1000L,
						"yyyy年M月d日 HH:mm");
				tv_time.setText(dateString);
			}

			// The HTML processing and database update run off the UI thread, which is why the
			// result reaches the WebView only through updateHandler.
			Thread thread = new Thread() {
				@Override
				public void run() {
					loadContent();
				}
			};
			thread.start();
		} else {
			sync_msg();
		}
	}

	private void loadContent() {
		// Image width in dp is the screen width minus 40 dp: at 1080 px and density 3, (1080 -
		// 120) / 3 = 320.
		int img_width = (int) ((Define.widthPx - 40 * Define.DENSITY) / Define.DENSITY);
		if (info instanceof ServiceInfo) {
			// Source line breaks become the marker nl2br before templating, newlines added by the
			// helpers are then dropped, and the marker becomes <br />: "a\nb" ends as "a<br />b".
			// Any literal nl2br in the text also becomes <br />.
			contentString = ((ServiceInfo) info).getContent().replaceAll("\n", "nl2br");
			contentString = StringUtil.getTempHTML(contentString);
			contentString = StringUtil.getAllLinkWithHtml(contentString,img_width);
			contentString = contentString.replaceAll("\n", "");
			contentString = contentString.replaceAll("nl2br", "<br />");
			((ServiceInfo) info).setContent(contentString);
			// The processed HTML replaces the stored content, so opening the item again runs these
			// steps on that HTML.
			LogicControl.updateServiceInfo((ServiceInfo) info);
		} else if (info instanceof EmergencyInfo) {
			contentString = ((EmergencyInfo) info).getContent().replaceAll("\n", "nl2br");
			contentString = StringUtil.getTempHTML(contentString);
			contentString = StringUtil.getAllLinkWithHtml(contentString,img_width);
			contentString = contentString.replaceAll("\n", "");
			contentString = contentString.replaceAll("nl2br", "<br />");
			((EmergencyInfo) info).setContent(contentString);
			LogicControl.updateEmergencyInfo((EmergencyInfo) info);
		} else if (info instanceof FlowControlInfo) {
			contentString = ((FlowControlInfo) info).getControlDesc().replaceAll("\n", "nl2br");
			contentString = StringUtil.getTempHTML(contentString);
			contentString = StringUtil.getAllLinkWithHtml(contentString,img_width);
			contentString = contentString.replaceAll("\n", "");
			contentString = contentString.replaceAll("nl2br", "<br />");
			((FlowControlInfo) info).setControlDesc(contentString);
			LogicControl.updateFlowControlInfo((FlowControlInfo) info);
		}
		
		// Sent even when info matches none of the types, which loads the empty contentString.
		updateHandler.sendEmptyMessage(1);
	}
	
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the view, the UI
	 * thread, where handleMessage may touch views.
	 */
	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				break;
			case 1:
				// Page script reaches the JavaScriptInterface as Android; it is added again every
				// time case 1 runs.
				wv_operation_notice_info.addJavascriptInterface(new JavaScriptInterface(), "Android");
				wv_operation_notice_info.loadDataWithBaseURL("", contentString, "text/html", "utf8", null);
				break;
			case 2:
				// By now syncMsg has set info, so initData fills the header and starts loadContent
				// instead of syncing again.
				initData();
				break;
			default:
				break;
			}
		}
	};
	
	public void sync_msg() {					
		// The dialog is shown before the thread starts, and each early return and the normal end
		// of syncMsg send message 0 to close it.
		mProgressDialog = CustomProgressDialog.createDialog(context,R.string.loading, true);
		mProgressDialog.show();
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				syncMsg();
			}
		};
		thread.start();
	}
	
	private void syncMsg() {
		VersionFlag versionFlag = LogicControl.getVersionFlag();
		int msgVersion;
		if (versionFlag == null) {
			// With no stored VersionFlag the request uses version 0.
			msgVersion = 0;
		} else {
			msgVersion = versionFlag.getMsgVersion();
		}
		String path = ApiCaller.getMsg(msgVersion);

		// A null path or a missing file means no response was saved, and the sync stops after
		// closing the dialog.
		if (path == null || !new File(path).exists()) {
			updateHandler.sendEmptyMessage(0);
			return;
		}

		HashMap<String, Object> data = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			MsgResponseParser resParser = new MsgResponseParser();
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			parser.parse(new InputSource(reader), resParser);
			// Closing the reader also closes the stream; the response file is deleted on success
			// and on failure, so it is not left in storage.
			reader.close();
			FileUtil.delFile(path);
			data = resParser.getData();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			FileUtil.delFile(path);
			updateHandler.sendEmptyMessage(0);
			return;
		}

		// status must be present and equal 200 as an Integer, or the sync stops.
		if (data == null || !data.containsKey("status") || 200 != (Integer) data.get("status")) {
			updateHandler.sendEmptyMessage(0);
			return;
		}

		// Once status is 200, max_version must be present; a missing value would throw when
		// unboxed.
		int maxVersion = (Integer) data.get("max_version");

		// Each list key is optional; an absent key skips that kind of sync.
		if (data.containsKey("service_infos")) {
			@SuppressWarnings("unchecked")
			List<ServiceInfo> serviceItems = (List<ServiceInfo>) data.get("service_infos");
			SyncLogic.syncServiceInfos(serviceItems, null);
		}
		if (data.containsKey("emergency_infos")) {
			@SuppressWarnings("unchecked")
			List<EmergencyInfo> emergencyItems = (List<EmergencyInfo>) data.get("emergency_infos");
			SyncLogic.syncEmergencyInfos(emergencyItems, null);
		}
		if (data.containsKey("flow_control_infos")) {
			@SuppressWarnings("unchecked")
			List<FlowControlInfo> flowControlItems = (List<FlowControlInfo>) data.get("flow_control_infos");
			SyncLogic.syncFlowControlInfos(flowControlItems, null);
		}

		// A first sync creates the flag with data version 0; later syncs change only the message
		// version and keep the data version.
		if (versionFlag == null) {
			versionFlag = new VersionFlag();
			versionFlag.setDataVersion(0);
			versionFlag.setMsgVersion(maxVersion);

			LogicControl.insertVersionFlag(versionFlag);
		} else {
			versionFlag.setMsgVersion(maxVersion);
			LogicControl.updateVersionFlag(versionFlag);
		}
		
		// The item is reloaded only after the sync has written the lists, so a newly downloaded
		// notice can be found.
		if(msg_type == 1){
			info = LogicControl.getServiceInfoWithId(info_id);
		}else if(msg_type == 2){
			info = LogicControl.getEmergencyInfoWithId(info_id);
		}else if(msg_type == 3){
			info = LogicControl.getFlowControlInfoWithId(info_id);
		}
		
		// The dialog closes before the read flag is saved; if the item is not found, the header
		// stays empty.
		updateHandler.sendEmptyMessage(0);

		if (info != null) {
			if (info instanceof ServiceInfo) {
				if (!((ServiceInfo) info).isRead()) {
					((ServiceInfo) info).setRead(true);
					LogicControl.updateServiceInfo((ServiceInfo) info);
				}
			} else if (info instanceof EmergencyInfo) {
				if (!((EmergencyInfo) info).isRead()) {
					((EmergencyInfo) info).setRead(true);
					LogicControl.updateEmergencyInfo((EmergencyInfo) info);
				}
			} else if (info instanceof FlowControlInfo) {
				if (!((FlowControlInfo) info).isRead()) {
					((FlowControlInfo) info).setRead(true);
					LogicControl.updateFlowControlInfo((FlowControlInfo) info);
				}
			}
			// Posting 2 makes the UI thread run initData with the reloaded info.
			updateHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Exposed to page script as Android; click opens WebBrowserActivity with the given URL and
	 * title.
	 */
	class JavaScriptInterface{
		public void click(String url,String title){
			Intent intent = new Intent(context, WebBrowserActivity.class);
			intent.putExtra("URL", url);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
	}
}
