/*
 * Shows one safety instruction. The title bar gets a fixed string, and load() fills in the item's
 * title, its last-modified date and an HTML body in a WebView. The item is fetched by id in the
 * constructor, before initialize() runs. load() then rewrites the content on a background thread,
 * saves it through LogicControl and posts to a Handler that loads the result into the WebView. The
 * message field carries the HTML between those steps. Back closes the hosting activity; home also
 * closes one activity popped from the app's stack.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.util.DateTools;
import com.melrerex.gzmetro.util.StringUtil;

public class SafetyInstructionInfoView extends LinearLayout {

	private TextView tv_title;
	private TextView tv_safety_title;
	private TextView tv_time;
	private WebView wv_safety_info;
	private String message = "";
	/**
	 * handleMessage runs on the thread that built the view and loads the current message field,
	 * whatever the posted message contains.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wv_safety_info.loadDataWithBaseURL("", message, "text/html", "utf8", null);
		}
	};
	private Context context;
	private SafetyInfo safetyInfo;

	/**
	 * Leaves safetyInfo null, so load() changes nothing beyond what initialize() sets.
	 */
	public SafetyInstructionInfoView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.safety_instruction_info, null) ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();

	}
	public SafetyInstructionInfoView(Context context,int safetyId) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.safety_instruction_info, null) ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Looked up before initialize(), which only wires up the views; load() is what reads this
		// item.
		safetyInfo = LogicControl.getSafetyInfoWithId(safetyId);
		initialize();
	}

	private void initialize(){
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ActivityController) context).finish();
			}
		});
		Button btn_home = (Button) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ActivityController) context).finish();
				Activity act = MetroApp.getAppUtil().pop();
				if (act != null) {
					act.finish();
				}
			}
		});
		 tv_title = (TextView) findViewById(R.id.tv_title);
		 tv_safety_title = (TextView) findViewById(R.id.tv_safety_title);
		 tv_time = (TextView) findViewById(R.id.tv_time);
		 tv_time.setTextColor(Color.rgb(175, 115, 123));
		 wv_safety_info = (WebView) findViewById(R.id.wv_safety_info); 
		 wv_safety_info.setBackgroundColor(0x00000000);
		 wv_safety_info.setBackgroundResource(R.drawable.list_shape);
		 wv_safety_info.getSettings().setDefaultTextEncodingName("utf8");
		 wv_safety_info.getSettings().setJavaScriptEnabled(true);
		 WebViewClient webViewClient = new WebViewClient() {

			 @Override
			 public void onPageFinished(WebView view, String url) {
				 super.onPageFinished(view, url);
			 }
		 };
		 wv_safety_info.setWebViewClient(webViewClient);
		 tv_title.setText(R.string.station_export_safe);
	}

	public void load(){
		if (safetyInfo != null) {
			tv_safety_title.setText(safetyInfo.getTitle());
			// The stored time is scaled by 1000 in long arithmetic (the 1000L) and formatted as a
			// year-month-day date; e.g. 1,000 becomes 1,000,000 before formatting.
			tv_time.setText(DateTools.timestampToStr(safetyInfo.getLastModifyTime() * 1000L, "yyyy-MM-dd"));
			message = safetyInfo.getContent();
			// widthPx less 40 × DENSITY, divided by DENSITY; with 720 and 2.0, (720 − 80) / 2 =
			// 320.
			final int img_width = (int) ((Define.widthPx-40 * Define.DENSITY ) / Define.DENSITY);
			Thread thread = new Thread() {
				@Override
				public void run() {
					message = StringUtil.getTempHTML(message);
					message = StringUtil.getAllLinkWithHtml(message, img_width);
					safetyInfo.setContent(message);
					LogicControl.updateSafetyInfo(safetyInfo);
					handler.sendEmptyMessage(0);
				}
			};
			thread.start();
		}
	}
}
