/*
 * Shows the local data version and last update time, and starts data updates through
 * DataUpdateService. Each update button opens a progress dialog and then binds the service.
 * receiveMessage handles DataUpdateEvent posts from EventBus: it closes the dialog, shows an
 * outcome tip and refreshes the labels. On creation the screen posts a request_updating event, and
 * it treats a result_updating event whose message is "true" as an update in progress. When
 * Define.IS_USE_DATA_UPDATE is on, extra controls appear for the zip and test downloads and for
 * zipping and uploading the local SQLite database.
 */
package com.melrerex.gzmetro.module.data.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.response.NewsResponse;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.NewZipUtils;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DataManagerActivity extends BarBaseActivity {

	@BindView(R.id.tv_last_update_time)
	TextView tvLastUpdateTime;
	@BindView(R.id.tv_data_version)
	TextView tvDataVersion;
	@BindView(R.id.tv_work)
	TextView tvWork;
	@BindView(R.id.btn_update_zip)
	Button btnUpdateZip;
	@BindView(R.id.btn_update_test)
	Button btnUpdateTest;

	/**
	 * Progress dialog from the latest button press; receiveMessage dismisses it.
	 */
	private AlertDialog dialog;

	@Override
	protected int getBarViewId() {
		return 0;
	}

	@Override
	protected String setTitle() {
		return getString(R.string.home_data_updating);
	}

	@Override
	protected int backId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_manager);
		// Only with this flag on does tv_work become an upload action and do the zip and test
		// buttons show.
		if (Define.IS_USE_DATA_UPDATE) {
			tvWork.setVisibility(View.VISIBLE);
			tvWork.setText("上传数据包");
			tvWork.setOnClickListener(v -> uploadLocalDatabase());
			tvWork.setTextSize(17);
			btnUpdateZip.setVisibility(View.VISIBLE);
			btnUpdateTest.setVisibility(View.VISIBLE);
		}
		// The labels are filled from stored values first; a later result_updating event with
		// message "true" replaces them with the in-progress text.
		setLastUpdate();
		checkUpdating();
	}

	/**
	 * Zips one fixed SQLite file in the database directory into database_android.zip, computes the
	 * zip's MD5 and posts both with the data version. It returns silently if either the database
	 * or the zip is missing.
	 */
	private void uploadLocalDatabase() {
		String sqliteName = "gzmetro_20211216.sqlite";
		String path = DatabaseOpenHelper.DATABASE_PATH + sqliteName;
		String zipPath = DatabaseOpenHelper.DATABASE_PATH + "database_android.zip";
		String url = ApiService.URL_DATA_UPLOAD;
		JsonObjectRequest request = new JsonObjectRequest(url, RequestMethod.POST);
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		NewZipUtils.toZip(zipPath, path, true);
		// file is reassigned so that the existence check, the hash and the upload all use the zip
		// rather than the database.
		file = new File(zipPath);
		if (!file.exists()) {
			return;
		}
		// MD5 checksum of the zip archive
		String fileEncrypted;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The file is hashed in 1 KB chunks, so the archive is never held whole in memory.
			byte[] buffer = new byte[1024];
			int n = 0;
			while ((n = fis.read(buffer, 0, 1024)) != -1) {
				md.update(buffer, 0, n);
			}
			// Signum 1 makes the digest read as positive. toString(16) drops leading zeros, so a
			// digest starting with byte 0x0a yields 31 hex characters instead of 32.
			fileEncrypted = new BigInteger(1, md.digest()).toString(16);
		} catch (NoSuchAlgorithmException | IOException e) {
			e.printStackTrace();
			// If hashing fails, the upload still proceeds, with an empty fileEncrypted value.
			fileEncrypted = "";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					MLog.exception(e);
				}
			}
		}
		request.add("routeFile", new FileBinary(file));
		Map<String, String> params = new HashMap<>();
		params.put("fileEncrypted", fileEncrypted);
		params.put("version", String.valueOf(LogicControl.getDataVersion()));
		NoUtils.assembleRequest(request, params);
		// Both timeouts are 200000 ms, i.e. 200 seconds.
		request.setConnectTimeout(200000);
		request.setReadTimeout(200000);
		// 2047 is the what code handed back to each listener callback.
		CallServer.getInstance().request(2047, request, new SimpleResponseListener<JSONObject>() {
			@Override
			public void onStart(int what) {
				super.onStart(what);
			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				super.onSucceed(what, response);
				// Success and failure are logged under the mlog_gzNetWork tag.
				MLog.i("mlog_gzNetWork", "【POST】" + url + "\n【参数】" + JSONUtil.toString(request.getParamKeyValues()) + "\n【返回】" + response.get().toString());

				NewsResponse newsResponse;
				newsResponse = JSONUtil.toBean(response.get().toString(), NewsResponse.class);

				if (newsResponse != null && newsResponse.getData() != null) {
					newsResponse.getData().size();
				}

			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				super.onFailed(what, response);
				MLog.i("mlog_gzNetWork", "【POST-Fail】" + url + "\n【返回】" + NoUtils.getErrorMsg(response));
			}
		});
	}

	private void checkUpdating() {
		// Goes to the default EventBus; receiveMessage acts on whatever DataUpdateEvent comes
		// back.
		EventBus.getDefault().post(new DataUpdateService.DataUpdateEvent("request_updating"));
	}

	private void setLastUpdate() {
		MetroApp.getAppUtil().getLastUpdateTime();
		// The time is shown as year-month-day hour:minute, and the version gets a v prefix, so
		// data version 12 shows as v12.
		tvLastUpdateTime.setText(TimeUtils.getTimeInFormat(MetroApp.getAppUtil().getLastUpdateTime(), "yyyy-MM-dd HH:mm"));
		String text = "v" + LogicControl.getVersionFlag().getDataVersion();
		tvDataVersion.setText(text);
	}

	/**
	 * Each button stores a new progress dialog in dialog before starting its job, so an incoming
	 * event can close it.
	 */
	@OnClick({R.id.btn_update, R.id.btn_update_zip, R.id.btn_update_test})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_update:
				dialog = DialogUtils.showProgress(this, getString(R.string.dialog_updating), true);
				updateData();
				break;
			case R.id.btn_update_zip:
				dialog = DialogUtils.showProgress(this, getString(R.string.dialog_updating), true);
				updateZip();
				break;
			case R.id.btn_update_test:
				dialog = DialogUtils.showProgress(this, getString(R.string.dialog_updating), true);
				updateDataTest();
				break;
		}

	}

	/**
	 * Asks the server for the route file URL. Only when the reply has routeFileUrl does it bind
	 * DataUpdateService and call downDataZip; without that key it returns and the dialog stays
	 * open.
	 */
	private void updateZip() {
		new NoUtils.Builder()
				.send(ApiService.URL_DATA_GET_ROUTEFILE, null, new MetroNoResponseListener<JSONObject>() {
					@Override
					public void onSucceed(int what, String response) {
						super.onSucceed(what, response);
						Map<String, String> map = JSONUtil.toStringMap(response);
						if (!map.containsKey("routeFileUrl")) {
							return;
						}
						String url = map.get("routeFileUrl");
						// The connection captures url. BIND_AUTO_CREATE creates the service if
						// needed, and onServiceConnected casts the binder to MyBinder to reach the
						// service instance.
						ServiceConnection serviceConnection = new ServiceConnection() {
							@Override
							public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
								((DataUpdateService.MyBinder) iBinder).getService().downDataZip(url);
							}

							@Override
							public void onServiceDisconnected(ComponentName componentName) {
								MLog.empty();
							}
						};
						Intent intent = new Intent(DataManagerActivity.this, DataUpdateService.class);
						bindService(intent, serviceConnection, BIND_AUTO_CREATE);
					}
				});
	}

	/**
	 * Binds the service and downloads a fixed test archive through downFileTest.
	 */
	private void updateDataTest() {
		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				((DataUpdateService.MyBinder) iBinder).getService().downFileTest("http://metro-data.example:86/h5/gzmetrodata.zip");
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				MLog.empty();
			}
		};
		Intent intent = new Intent(this, DataUpdateService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Main update path: binds DataUpdateService and runs iteratorForUpdate(true) once it is
	 * connected.
	 */
	private void updateData() {
		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				((DataUpdateService.MyBinder) iBinder).getService().iteratorForUpdate(true);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				MLog.empty();
			}
		};
		Intent intent = new Intent(this, DataUpdateService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * ThreadMode.MAIN delivers the event on the UI thread, which the dialog and text view calls
	 * need.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveMessage(DataUpdateService.DataUpdateEvent event) {
		if (event == null) {
			return;
		}
		// contains matches every finish_ code below, so each one closes the dialog before its tip
		// appears.
		if (event.getCode() != null && event.getCode().contains("finish")) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}
		if ("updating".equals(event.getCode())) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		// finish_error shows the event's own message, finish_fail shows a network message, and the
		// others show fixed strings.
		if ("finish_success".equals(event.getCode())) {
			DialogUtils.showTipsDialog(
					this,
					getString(R.string.dialog_tips),
					getString(R.string.dialog_update_success));
		} else if ("finish_none".equals(event.getCode())) {
			DialogUtils.showTipsDialog(
					this,
					getString(R.string.dialog_tips),
					getString(R.string.dialog_update_none));
		} else if ("finish_error".equals(event.getCode())) {
			DialogUtils.showTipsDialog(
					this,
					getString(R.string.dialog_tips),
					event.getMsg());
		} else if ("finish_fail".equals(event.getCode())) {
			DialogUtils.showTipsDialog(
					this,
					getString(R.string.dialog_tips),
					getString(R.string.common_network_ungelivable));
		} else if ("updating".equals(event.getCode())) {
			DialogUtils.showTipsDialog(
					this,
					getString(R.string.dialog_tips),
					getString(R.string.dialog_updating));
		}
		// Any other event restores the stored time and version; a result_updating with "false", or
		// a finish_success, for example, both refresh them.
		if ("result_updating".equals(event.getCode()) && "true".equals(event.getMsg())) {
			tvLastUpdateTime.setText(getString(R.string.data_manager_is_updating));
			tvDataVersion.setText(getString(R.string.data_manager_is_updating));
		} else {
			setLastUpdate();
		}
	}
}
