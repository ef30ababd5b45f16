/*
 * Shows the detail of a single notice. Its id is read from one of three extras, and the service
 * key wins over the emergency key, which wins over the flow-control key. The matching record is
 * fetched through LogicControl. onCreate builds the view, and onNewIntent reuses that view through
 * setParam.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.BaseModel;
import com.melrerex.gzmetro.view.OperationNoticeInfoView;

/**
 * 开通提醒信息详细界面
 */
public class OperationNoticeInfoActivity extends ActivityController {
	public static final String KEY_SERVICE_INFO_ID = "service_info_id";
	public static final String KEY_EMERGENCY_INFO_ID = "emergency_info_id";
	public static final String KEY_FLOW_CONTROL_INFO_ID = "flow_control_info_id";

	private OperationNoticeInfoView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				BaseModel obj = null;
				// If none of the three keys is present, id 0 and a null record are still passed to
				// the view.
				int msg_id = 0;
				int msg_type = 0;
				if (bundle.containsKey(KEY_SERVICE_INFO_ID)) {
					msg_id = bundle.getInt(KEY_SERVICE_INFO_ID);
					obj =  LogicControl.getServiceInfoWithId(msg_id);
				} else if (bundle.containsKey(KEY_EMERGENCY_INFO_ID)) {
					msg_id = bundle.getInt(KEY_EMERGENCY_INFO_ID);
					obj = LogicControl.getEmergencyInfoWithId(msg_id);
				} else if (bundle.containsKey(KEY_FLOW_CONTROL_INFO_ID)) {
					msg_id = bundle.getInt(KEY_FLOW_CONTROL_INFO_ID);
					obj = LogicControl.getFlowControlInfoWithId(msg_id);
				}
				// push_type is optional and defaults to 0.
				if(bundle.containsKey("push_type")){
					msg_type = bundle.getInt("push_type");
				}
				view = new OperationNoticeInfoView(this, msg_id,obj,msg_type);
			}else{
				// A missing intent or missing extras finishes the screen before setContentView, so
				// view is never used in that case.
				finish();
				return;
			}
		}else{
			finish();
			return;
		}

		setContentView(view);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, a null intent or null extras here keeps the current view unchanged
		// instead of finishing.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				BaseModel obj = null;
				int msg_id = 0;
				int msg_type = 0;
				if (bundle.containsKey(KEY_SERVICE_INFO_ID)) {
					msg_id = bundle.getInt(KEY_SERVICE_INFO_ID);
					obj =  LogicControl.getServiceInfoWithId(msg_id);
				} else if (bundle.containsKey(KEY_EMERGENCY_INFO_ID)) {
					msg_id = bundle.getInt(KEY_EMERGENCY_INFO_ID);
					obj = LogicControl.getEmergencyInfoWithId(msg_id);
				} else if (bundle.containsKey(KEY_FLOW_CONTROL_INFO_ID)) {
					msg_id = bundle.getInt(KEY_FLOW_CONTROL_INFO_ID);
					obj = LogicControl.getFlowControlInfoWithId(msg_id);
				}
				if(bundle.containsKey("push_type")){
					msg_type = bundle.getInt("push_type");
				}
				// view is non-null here because onCreate either created it or finished the
				// activity.
				view.setParam(msg_id, obj,msg_type);
			}
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
