/*
 * Settings screen that shows and toggles the app's stored boolean preferences: automatic update, a
 * master notification switch, and six notification categories. The constructor inflates the
 * layout. initialize wires a back button and one click listener per setting row, then initData
 * draws the current values. Each row click flips one field in MetroApp.getAppUtil().appSettings,
 * calls persistSave, then calls initData. initData calls persistLoad before drawing, so the labels
 * show the values loaded back from storage. The master notification flag decides whether the six
 * category rows are visible.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;

public class SettingView extends LinearLayout {

	/**
	 * Kept for the back button, which casts it to ActivityController to finish the hosting
	 * activity.
	 */
	private Context context;

	// autoUpdate
	private LinearLayout container_autoUpdate;
	private TextView tv_autoUpdate;
	private LinearLayout container_handUpdate;

	// receiveNotification
	private LinearLayout container_receive_notification;
	private TextView tv_receive_notification;

	private LinearLayout container_receive_specialinfo;
	private TextView tv_receive_specialinfo;

	private LinearLayout container_receive_flowcontrolinfo;
	private TextView tv_receive_flowcontrolinfo;

	private LinearLayout container_receive_holidayinfo;
	private TextView tv_receive_holidayinfo;

	private LinearLayout container_receive_newlineinfo;
	private TextView tv_receive_newlineinfo;

	private LinearLayout container_receive_emergencyinfo;
	private TextView tv_receive_emergencyinfo;

	private LinearLayout container_receive_otherinfo;
	private TextView tv_receive_otherinfo;

	public SettingView(Context context) {
		super(context);
		this.context = context;
		// The layout is inflated without a parent and given fill-parent params here so it fills
		// this LinearLayout. This must happen before initialize, because findViewById only
		// searches this view's children.
		addView(LayoutInflater.from(context).inflate(R.layout.settiing, null), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	private void initialize() {
		// Clicking back casts the constructor's context to ActivityController, so this view must
		// be created with that activity as its context or the click throws ClassCastException.
		Button btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityController)context).finish();
			}
		});

		// The containers are looked up before their listeners are attached below; a missing id in
		// the layout would make the setOnClickListener calls fail with a NullPointerException.
		container_autoUpdate = (LinearLayout)findViewById(R.id.container_autoUpdate);
		container_handUpdate = (LinearLayout)findViewById(R.id.container_handUpdate);
		tv_autoUpdate = (TextView)findViewById(R.id.tv_autoUpdate);
		container_receive_notification = (LinearLayout)findViewById(R.id.container_receive_notification);
		container_receive_specialinfo = (LinearLayout)findViewById(R.id.container_receive_specialinfo);
		container_receive_flowcontrolinfo = (LinearLayout)findViewById(R.id.container_receive_flowcontrolinfo);
		container_receive_holidayinfo = (LinearLayout)findViewById(R.id.container_receive_holidayinfo);
		container_receive_newlineinfo = (LinearLayout)findViewById(R.id.container_receive_newlineinfo);
		container_receive_emergencyinfo = (LinearLayout)findViewById(R.id.container_receive_emergencyinfo);
		container_receive_otherinfo = (LinearLayout)findViewById(R.id.container_receive_otherinfo);
		container_autoUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: autoUpdate is true, the user taps the row, the field becomes false and
				// is saved, and initData reloads it and sets the label to 关.
				MetroApp.getAppUtil().appSettings.autoUpdate = !MetroApp.getAppUtil().appSettings.autoUpdate;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});

		container_receive_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The master switch; the initData call that follows also shows or hides the six
				// category rows below it.
				MetroApp.getAppUtil().appSettings.receiveNotification = !MetroApp.getAppUtil().appSettings.receiveNotification;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});
		container_receive_specialinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().appSettings.receiveSpecialInfo = !MetroApp.getAppUtil().appSettings.receiveSpecialInfo;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});
		container_receive_flowcontrolinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().appSettings.receiveFlowControlInfo = !MetroApp.getAppUtil().appSettings.receiveFlowControlInfo;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});

		container_receive_holidayinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().appSettings.receiveHolidayInfo = !MetroApp.getAppUtil().appSettings.receiveHolidayInfo;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});

		container_receive_newlineinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().appSettings.receiveNewLineInfo = !MetroApp.getAppUtil().appSettings.receiveNewLineInfo;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});

		container_receive_emergencyinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().appSettings.receiveEmergencyInfo = !MetroApp.getAppUtil().appSettings.receiveEmergencyInfo;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});

		container_receive_otherinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroApp.getAppUtil().appSettings.receiveOtherInfo = !MetroApp.getAppUtil().appSettings.receiveOtherInfo;
				MetroApp.getAppUtil().persistSave();
				initData();
			}
		});


		// The TextViews are assigned here, after the listeners but before the initData call at the
		// end. initData writes to every one of them, so it must not run before these assignments.
		tv_receive_notification = (TextView)findViewById(R.id.tv_receive_notification);
		tv_receive_flowcontrolinfo = (TextView)findViewById(R.id.tv_receive_flowcontrolinfo);
		tv_receive_specialinfo = (TextView)findViewById(R.id.tv_receive_specialinfo);
		tv_receive_holidayinfo = (TextView)findViewById(R.id.tv_receive_holidayinfo);
		tv_receive_newlineinfo = (TextView)findViewById(R.id.tv_receive_newlineinfo);
		tv_receive_emergencyinfo = (TextView)findViewById(R.id.tv_receive_emergencyinfo);
		tv_receive_otherinfo = (TextView)findViewById(R.id.tv_receive_otherinfo);
		initData();
	}

	public void initData(){
		// Reloading first makes the screen reflect the persisted settings, not only whatever is
		// currently held in memory.
		MetroApp.getAppUtil().persistLoad();
		// Auto-update only changes its own label and does not affect the visibility of any other
		// row.
		if (MetroApp.getAppUtil().appSettings.autoUpdate) {
			tv_autoUpdate.setText("开");
		}else{
			tv_autoUpdate.setText("关");
		}
		if (MetroApp.getAppUtil().appSettings.receiveNotification) {
			tv_receive_notification.setText("开");
			// When notifications are on, the category rows follow beneath, so the master row takes
			// the top-cell background. When off it stands alone and uses the single-item
			// background.
			container_receive_notification.setBackgroundResource(R.drawable.setting_cell_top_selector);
			container_receive_flowcontrolinfo.setVisibility(View.VISIBLE);
			container_receive_specialinfo.setVisibility(View.VISIBLE);
			container_receive_holidayinfo.setVisibility(View.VISIBLE);
			container_receive_newlineinfo.setVisibility(View.VISIBLE);
			container_receive_emergencyinfo.setVisibility(View.VISIBLE);
			container_receive_otherinfo.setVisibility(View.VISIBLE);
		}else{
			tv_receive_notification.setText("关");
			container_receive_notification.setBackgroundResource(R.drawable.note_item_selector);
			// Hiding the category rows does not change their stored flags, and their labels are
			// still updated below. Turning the master switch back on shows the earlier choices
			// unchanged.
			container_receive_flowcontrolinfo.setVisibility(View.GONE);
			container_receive_specialinfo.setVisibility(View.GONE);
			container_receive_holidayinfo.setVisibility(View.GONE);
			container_receive_newlineinfo.setVisibility(View.GONE);
			container_receive_emergencyinfo.setVisibility(View.GONE);
			container_receive_otherinfo.setVisibility(View.GONE);
		}
		// Each remaining block maps one category flag to its label, 开 when true and 关 when false.
		if (MetroApp.getAppUtil().appSettings.receiveSpecialInfo) {
			tv_receive_specialinfo.setText("开");
		}else{
			tv_receive_specialinfo.setText("关");
		}
		if (MetroApp.getAppUtil().appSettings.receiveFlowControlInfo) {
			tv_receive_flowcontrolinfo.setText("开");
		}else{
			tv_receive_flowcontrolinfo.setText("关");
		}
		if (MetroApp.getAppUtil().appSettings.receiveHolidayInfo) {
			tv_receive_holidayinfo.setText("开");
		}else{
			tv_receive_holidayinfo.setText("关");
		}

		if (MetroApp.getAppUtil().appSettings.receiveNewLineInfo) {
			tv_receive_newlineinfo.setText("开");
		}else{
			tv_receive_newlineinfo.setText("关");
		}

		if (MetroApp.getAppUtil().appSettings.receiveEmergencyInfo) {
			tv_receive_emergencyinfo.setText("开");
		}else{
			tv_receive_emergencyinfo.setText("关");
		}

		if (MetroApp.getAppUtil().appSettings.receiveOtherInfo) {
			tv_receive_otherinfo.setText("开");
		}else{
			tv_receive_otherinfo.setText("关");
		}
	}
}
