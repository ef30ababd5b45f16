/*
 * Lays out a grid of entry icons that each open another activity. It picks one of two layouts by
 * comparing the screen height with a threshold computed from the screen size. The constructor
 * inflates the chosen layout, initialize wires the back and setting buttons, and initMore attaches
 * the entry click handlers; the two network-gated web entries are wired only when the shorter
 * layout is used. load runs an AsyncTask that shows or hides a badge button and its count,
 * depending on whether the hosting ActivityController reports a data update for a cache file.
 */
package com.melrerex.gzmetro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.AboutActivity;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.ContactActivity;
import com.melrerex.gzmetro.activity.DataUpdateActivity;
import com.melrerex.gzmetro.activity.FeedBackActivity;
import com.melrerex.gzmetro.activity.PolicyActivity;
import com.melrerex.gzmetro.activity.SafetyInstructionActivity;
import com.melrerex.gzmetro.activity.SettingActivity;
import com.melrerex.gzmetro.activity.TicketPolicyActivity;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.define.Define;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

public class MoreView extends LinearLayout{
	/**
	 * Cast to ActivityController for finish and hasDataUpdate, and used to build dialogs and
	 * intents, so the view must be created by an ActivityController or those casts throw
	 * ClassCastException.
	 */
	private Context context;
	
	public MoreView(Context context) {
		super(context);
		this.context = context;	
	
		// highScreen is evaluated again in initMore; it reads the same Define values, so the
		// handlers wired there match the layout inflated here.
		if (highScreen()) {
			this.addView(LayoutInflater.from(context).inflate(R.layout.more_h, null), new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}else {
			this.addView(LayoutInflater.from(context).inflate(R.layout.more, null), new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		

		// Must run after addView, because findViewById only searches children already attached;
		// called earlier every lookup would return null.
		initialize();
	}
	
	private void initialize(){
		//返回按钮
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityController)context).finish();
			}
		});
		//设置按钮
		ImageButton btn_setting = (ImageButton) findViewById(R.id.btn_setting);
		// INVISIBLE keeps the button's space in the layout, so the title bar does not shift, while
		// it is not shown.
		btn_setting.setVisibility(View.INVISIBLE);
		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingActivity.class);  				
		        // NEW_TASK is needed because the activity is started through the application
		        // object rather than an Activity.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
		initMore();
	}
	
	/**
	 * Each call starts a fresh badge check; nothing here runs it automatically.
	 */
	public void load(){
		setBageNum();
	}
	
	/**
	 * The first seven ids are looked up whatever the layout, so both layouts must contain them or
	 * setOnClickListener throws NullPointerException.
	 */
	public void initMore(){
		ImageView iv_more_entries_btn_law = (ImageView)findViewById(R.id.iv_more_entries_btn_law);
		ImageView iv_more_entries_btn_ticket = (ImageView)findViewById(R.id.iv_more_entries_btn_ticket);
		ImageView iv_more_entries_btn_feedback = (ImageView)findViewById(R.id.iv_more_entries_btn_feedback);
		ImageView iv_more_entries_btn_update = (ImageView)findViewById(R.id.iv_more_entries_btn_update);
		ImageView iv_more_entries_btn_about = (ImageView)findViewById(R.id.iv_more_entries_btn_about);
		ImageView iv_more_entries_btn_contact = (ImageView)findViewById(R.id.iv_more_entries_btn_contact);
		

		iv_more_entries_btn_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), ContactActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
		
		
		iv_more_entries_btn_law.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), PolicyActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
		iv_more_entries_btn_ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), TicketPolicyActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});

		iv_more_entries_btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), FeedBackActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
		iv_more_entries_btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), DataUpdateActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
		iv_more_entries_btn_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), AboutActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});
		
		ImageView iv_more_entries_btn_safety = (ImageView)findViewById(R.id.iv_more_entries_btn_safety);
		iv_more_entries_btn_safety.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MetroApp.getAppInstance(), SafetyInstructionActivity.class);				
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getAppInstance().startActivity(intent);
			}
		});

		//点击地铁荟进入到会员界面
		if (!highScreen()) {
			// These two ids are looked up only for the more layout, so more_h does not need to
			// contain them.
			ImageView iv_features_entries_btn_metro_way = (ImageView) findViewById(R.id.iv_features_entries_btn_metro_way);
			iv_features_entries_btn_metro_way.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When offline, a one-button alert is shown on the activity context and
					// nothing is launched; the button only dismisses it.
					if (!MetroApp.getAppUtil().isNetworkConnected()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("网络没有连接");
						builder.setTitle("广州地铁");
						builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						// Both events are logged right after startActivity returns, and that call
						// does not wait for the page, so enter and exit are recorded together at
						// launch, not when the user leaves.
						MobclickAgent.onEvent(context, "member_enter");
						String url = "http://m.metro.example?clientType=app";
						// Unlike the other entries this starts through the activity context
						// without NEW_TASK, passing the page under the keys URL and title.
						Intent intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("URL", url);
						intent.putExtra("title", "地铁荟");
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "member_exit");
					}


				}
			});



			ImageView iv_more_entries_guoxue = (ImageView) findViewById(R.id.iv_more_entries_guoxue);
			iv_more_entries_guoxue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MetroApp.getAppUtil().isNetworkConnected()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("网络没有连接");
						builder.setTitle("广州地铁");
						builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						// Uses the same event names as the other web entry, so the two launches
						// are counted together.
						MobclickAgent.onEvent(context, "member_enter");
						String url = "http://dzs.metro.example/guoxue";
						Intent intent = new Intent(context, WebBrowserActivity.class);
						intent.putExtra("URL", url);
						intent.putExtra("title", "搭地铁赏国学");
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "member_exit");
					}
				}
			});
		}
	}
	
	/**
	 * A new task is created each time because an AsyncTask instance can be executed only once.
	 */
	public void setBageNum(){
		new SetBageNumTask().execute();
	}
	
	/**
	 * onPreExecute runs on the UI thread and may hide the badge early, doInBackground asks the
	 * controller off the UI thread, and onPostExecute sets the final visibility from the returned
	 * map.
	 */
	private class SetBageNumTask extends AsyncTask<Void,Void,Map<String,Object>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				ImageButton btn_more_bage = (ImageButton) findViewById(R.id.btn_more_bage);
				TextView tv_bage_num = (TextView) findViewById(R.id.tv_bage_num);
				
				String path = MetroApp.getAppUtil().getCachePath()+ "application_data_cache";
				// A missing cache file hides the badge before the background check runs;
				// onPostExecute still decides the final state.
				if (path == null || !new File(path).exists()) {
					btn_more_bage.setVisibility(View.GONE);
					tv_bage_num.setVisibility(View.GONE);
				}
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Stays null when hasDataUpdate throws, and onPostExecute treats null like an empty
			// map, hiding the badge.
			Map<String,Object> map = null;
			try {
				String path = MetroApp.getAppUtil().getCachePath()+ "application_data_cache";
				map = ((ActivityController)context).hasDataUpdate(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> data) {
			super.onPostExecute(data);
			try {
				ImageButton btn_more_bage = (ImageButton) findViewById(R.id.btn_more_bage);
				TextView tv_bage_num = (TextView) findViewById(R.id.tv_bage_num);
				
				// The count shown is always "1" whatever the map holds: a map with three entries
				// still shows 1.
				if(data!=null&&data.size()>0){
					btn_more_bage.setVisibility(View.VISIBLE);
					tv_bage_num.setVisibility(View.VISIBLE);
					tv_bage_num.setText("1");
				}
				else {
					btn_more_bage.setVisibility(View.GONE);
					tv_bage_num.setVisibility(View.GONE);
				}
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when the screen is taller than 414 dp plus a 300:120 banner spanning the width
	 * minus 20 dp. Example at width 1080 px, density 3: adwidth 1020, adheight 1020*120/300 = 408,
	 * allheight 1242+408 = 1650; a 1920 px height gives true. An equal height gives false.
	 */
	private boolean highScreen() {
		
		int adwidth = (int)(Define.widthPx  - 20 * Define.DENSITY);
		int adheight = adwidth * 120 / 300;
		int allheight = (int) (414 * Define.DENSITY);
		

		allheight += adheight;
		
		if (Define.heightPx > allheight) {
			return true;
		}
		return false;
	}
}
