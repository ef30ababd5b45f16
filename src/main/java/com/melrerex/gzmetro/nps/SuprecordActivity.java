/*
 * Screen that submits a supplementary record for one trip, using identifiers passed in through
 * intent extras. onCreate reads the extras before initView, because initView uses type and
 * stationCN to set the title and the station label. Tapping the button sends the user id, the trip
 * identifiers, the current time and the label of the checked reason. On success the screen sets
 * result code 9 and closes.
 */
package com.melrerex.gzmetro.nps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补登记录页
 */
public class SuprecordActivity extends BaseActivity {
	/**
	 * Keys for intent extras, read in onCreate alongside the literal keys "waterNo",
	 * "enStationId", "ticketTransSeq" and "stationCN".
	 */
	public static String CODE_TYPE = "codeType";
	public static String STATION_ID = "stationId";
	private String waterNo;
	private String ticketTransSeq;
	private TextView tvMessage;

	private AlertDialog aDialog;
	private RelativeLayout select_station;
	private TextView stationTv;
	private TextView btnTv;
	private String stationCN;
	private String stationId;
	private RadioGroup radioGroup;
	/**
	 * Stays "" when the extra is absent, so initView then changes neither title.
	 */
	private String type = "";
	/**
	 * Replaced by the label of the checked radio button each time suprecord runs.
	 */
	private String reason = "误操作";
	private final static int CODE_STATION = 1000;
	private String enStationId;
	private LinearLayout imageBack;
	private TextView temp_qrc_page_title;
	private Dialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suprecord_activity);
		StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
		Bundle bundle = getIntent().getExtras();

		// Without extras, all the identifier fields stay null and are sent that way.
		if(bundle!=null){
			if(bundle.containsKey(CODE_TYPE)){
				type = bundle.getString(CODE_TYPE);
			}
			stationId = bundle.getString(STATION_ID);
			waterNo = bundle.getString("waterNo");
			enStationId = bundle.getString("enStationId");

			ticketTransSeq = bundle.getString("ticketTransSeq");
			stationCN = bundle.getString("stationCN");


		}

		initView();
		initListener();

	}

	private void initListener() {
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the analytics event before the request, so it is counted even if suprecord
				// returns early.
				MobclickAgent.onEvent(SuprecordActivity.this, "rideCode_fare_Adjustment");
				suprecord();
			}
		});
	}

	private void initView() {
		stationTv = (TextView) findViewById(R.id.temp_tv_station);
		select_station = (RelativeLayout) findViewById(R.id.temp_qrcode_select_station);
		imageBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);
		btnTv = (TextView) findViewById(R.id.temp_btn);
		radioGroup = (RadioGroup) findViewById(R.id.temp_qrc_reason);
		temp_qrc_page_title = (TextView) findViewById(R.id.temp_qrc_page_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		if ("01".equals(type)) {
			temp_qrc_page_title.setText("选择进站站点");
		} else if ("02".equals(type)) {
			temp_qrc_page_title.setText("选择出站站点");
		}
		stationTv.setText(stationCN);
	}


	/**
	 * Does nothing if no user id is stored. The isNeedSyncStatus flag is set before the request is
	 * sent, so it stays true even if the request fails.
	 */
	private void suprecord() {
		String userId = UserLoginInfoUtil.getUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		SpUtil.put("isNeedSyncStatus",true);
		int radioButtonId = radioGroup.getCheckedRadioButtonId();
		RadioButton rd = (RadioButton) findViewById(radioButtonId);
		reason = rd.getText().toString();
		Map<String, String> map = new HashMap<>();
		map.put("appid", "YOUR_APP_ID");
		map.put("trade_no", ticketTransSeq);
		map.put("userid", userId);
		// The station sent is enStationId, not the stationId extra.
		map.put("stationCode", enStationId);
		map.put("waterNo", waterNo);
		map.put("dealTime", TimeUtils.getNowTimeInFormat());
		map.put("reason", reason);

		new NoUtils.Builder().setUmengFlag("nqrcode_supplement")
				.send(ApiService.URL_SUPRECORD, map,
						new MetroNoResponseListener<JSONObject>() {


							@Override
							public void onStart(int what) {
								super.onStart(what);
								// Kept in a field so that onFinish can close it.
								mProgressDialog = DialogUtils.showProgressDialog(SuprecordActivity.this, "请稍候...", false);

							}

							@Override
							public void onSucceed(int what, String response) {
								super.onSucceed(what, response);
								// Result code 9 tells the caller that the record was accepted.
								setResult(9);
								finish();


							}




							@Override
							public void onFinish(int what) {
								super.onFinish(what);
								mProgressDialog.cancel();
							}

						});
	}
}
