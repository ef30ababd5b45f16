/*
 * Shows one policy: load() looks the policy up by id, puts its name in the title bar and shows its
 * content as HTML in a WebView. StringUtil rewrites the content on a background thread, and the
 * result is written back to the policy through LogicControl. A Handler message then has the
 * WebView load it on the thread that created the view. The message field carries the HTML between
 * these steps. Back closes the hosting activity; home also closes one more activity popped from
 * the app's stack.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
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
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.util.StringUtil;

public class PolicyDetailView extends LinearLayout {

	private WebView wv_policy_info;
	private String message = "";
	/**
	 * Created on the thread that builds the view, so handleMessage runs there; it ignores the
	 * message it receives and loads whatever the message field holds at that moment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wv_policy_info.loadDataWithBaseURL("", message, "text/html", "utf8", null);
		}
	};
	private Context context;
	private int policyId;
	private Policy policy;

	/**
	 * Leaves policyId at its default of 0, so load() looks up id 0.
	 */
	public PolicyDetailView(Context context) {
		super(context);
		this.context = context;
		addView(LayoutInflater.from(context).inflate(R.layout.policy_detail, null) ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();

	}
	public PolicyDetailView(Context context,int policyId) {
		super(context);
		this.context = context;
		this.policyId = policyId;
		addView(LayoutInflater.from(context).inflate(R.layout.policy_detail, null) ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initialize();
	}

	private void initialize(){
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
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
		wv_policy_info = (WebView) findViewById(R.id.wv_policy_info); 
		wv_policy_info.setBackgroundColor(0x00000000);
		// Replaces the background set on the line above with the list_shape drawable.
		wv_policy_info.setBackgroundResource(R.drawable.list_shape);
		wv_policy_info.getSettings().setDefaultTextEncodingName("utf8");
		wv_policy_info.getSettings().setJavaScriptEnabled(true);
		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		};
		wv_policy_info.setWebViewClient(webViewClient);
	}


	public void load(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		policy = LogicControl.getPolicyWithId(policyId);
		if (policy != null) {
			tv_title.setText(policy.getName());
			message = policy.getContent();
			// widthPx less 40 × DENSITY, divided by DENSITY; e.g. 1080 and 3.0 give (1080 − 120) /
			// 3 = 320, which is handed to getAllLinkWithHtml.
			final int img_width = (int) ((Define.widthPx-40 * Define.DENSITY ) / Define.DENSITY);
			Thread thread = new Thread() {
				@Override
				public void run() {
					message = StringUtil.getTempHTML(message);
					message = StringUtil.getAllLinkWithHtml(message, img_width);
					// Saves the rewritten HTML back through LogicControl before the WebView is
					// told to load it.
					policy.setContent(message);
					LogicControl.updatePolicy(policy);
					handler.sendEmptyMessage(0);
				}
			};
			thread.start();
		}
	}
}
