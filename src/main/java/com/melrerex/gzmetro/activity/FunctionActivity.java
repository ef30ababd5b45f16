/*
 * Shows the app's function menu in three drag-and-drop grids: the user's own pinned functions on
 * top, and two category grids below. A background thread fetches the menu and posts it to the
 * main-thread handler, which fills the three lists and adapters. Long-pressing any grid switches
 * all of them into edit mode; removing an item from grid 1 clears its pinned flag in its category
 * list, and removing from grid 2 or 3 appends it to grid 1. Pressing the save button while it
 * reads "完成" uploads the order of grid 1 and returns that list as the activity result. Tapping an
 * item outside edit mode dispatches on its apptype to a web page, a native screen or the bundled
 * payment app.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.AppSettings;
import com.melrerex.gzmetro.define.UserInfo;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.NetUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.view.draggridview.MyAdapter;
import com.melrerex.gzmetro.view.draggridview.MyAdapter_2;
import com.melrerex.gzmetro.view.draggridview.view.DragGridAdapter;
import com.melrerex.gzmetro.view.draggridview.view.DragGridView;
import com.melrerex.gzmetro.view.draggridview.view.RemoveCallback;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class FunctionActivity extends ActivityController {
	/**
	 * Adapter for grid 1 (the pinned list). Its remove callback updates grids 2 and 3, and their
	 * remove callbacks append to its list, so the three adapters share item objects.
	 */
	private DragGridAdapter adapter_1;
	private DragGridAdapter adapter_2;
	private DragGridAdapter adapter_3;

	/**
	 * Backing lists for the three grids, filled only by the handler once the menu arrives. Until
	 * then they are null, so callbacks and the save handler read whatever has been loaded so far.
	 */
	private List<HomeMoreMenuBean.DataBean.FunAppcationBean> funAppcation_1,
			funAppcation_2, funAppcation_3;
	/**
	 * Resource strings that click() compares against an item's moduleurl to pick which native
	 * screen to open.
	 */
	private String metroLine;
	private String stationInfo;
	private String deviceSearch;
	private String arView;
	private String ipayCall;
	private String userId;
	private DragGridView dragGridView_1, dragGridView_2,dragGridView_3;
	private TextView save;
	private ImageView back;
	private LinearLayout contener,my_function,function_1,function_2;

	/**
	 * Message.what code for a loaded menu; the handler ignores any other code.
	 */
	private final int LOAD_DATA = 1;
	/**
	 * Bundle key under which the parsed menu bean travels from the loader thread to the handler.
	 */
	private final String FUNCTION_DATA = "function";
	private List<HomeMoreMenuBean.DataBean> data;

	/**
	 * Last menu bean received. The handler keeps using it if a later message lacks the bundle key.
	 */
	HomeMoreMenuBean homeMoreMenuBean = null;

	/**
	 * initView must run before initListener, because the listeners attach to the views and
	 * adapters it creates. initData runs last, so the handler can fill the adapters as soon as the
	 * menu arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_function);
		contener = (LinearLayout) findViewById(R.id.contener);
		// Stored login id. The long-press handlers read it to allow editing only for a logged-in
		// user.
		userId = SpUtil.getString(MetroApp.getInstance(),
				MetroApp.getInstance().getString(R.string.user_id));

        my_function= (LinearLayout) findViewById(R.id.my_function);
         ipayCall = getString(R.string.ipayCall);
        function_1= (LinearLayout) findViewById(R.id.function_1);
        function_2= (LinearLayout) findViewById(R.id.function_2);
        my_function.setVisibility(View.GONE);
        function_1.setVisibility(View.GONE);
        function_2.setVisibility(View.GONE);
        metroLine = getString(R.string.MetroLine);
		stationInfo = getString(R.string.stationInfo);
		deviceSearch = getString(R.string.DeviceSearch);
		arView = getString(R.string.ArView);
        dragGridView_1 = (DragGridView) findViewById(R.id.gridview_1);
		dragGridView_1.setDragMode(true);
		dragGridView_2 = (DragGridView) findViewById(R.id.gridview_2);
		dragGridView_3 = (DragGridView) findViewById(R.id.gridview_3);
		// A transparent selector, so grid 1 shows no highlight while items are pressed or dragged.
		dragGridView_1.setSelector(new ColorDrawable(0));
		save = (TextView) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.back);
		// Only grid 1 uses the drag adapter. Grids 2 and 3 are created before any data exists and
		// get their lists later through setDatas in the handler.
		adapter_1 = new MyAdapter(this);
		adapter_2=new MyAdapter_2(this,funAppcation_1);
		adapter_3=new MyAdapter_2(this,funAppcation_1);
		dragGridView_1.setAdapter(adapter_1);
		dragGridView_2.setAdapter(adapter_2);
		dragGridView_3.setAdapter(adapter_3);
		String userId = SpUtil.getString(MetroApp.getInstance(),
				MetroApp.getInstance().getString(R.string.user_id));
		// Without a stored user id the save button is hidden, since saving the order needs a
		// logged-in user.
		if (TextUtils.isEmpty(userId)) {
			save.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("Result", "0");
			setResult(RESULT_CANCELED, intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("Result", "0");
				setResult(RESULT_CANCELED, intent);
				FunctionActivity.this.finish();

			}
		});
		// Removing an item from grid 1 unpins it in its category. classifyid 1 maps to grid 2 and
		// 2 maps to grid 3; every entry with the same applicationid gets istop cleared, and that
		// grid is refreshed. Any other classifyid changes nothing.
		adapter_1.setRemoveCallback(new RemoveCallback() {

			@Override
			public void onRemoveObj(Object obj) {
				HomeMoreMenuBean.DataBean.FunAppcationBean removeObj=(HomeMoreMenuBean.DataBean.FunAppcationBean)obj;
				int classifyid = removeObj.getClassifyid();
				if (classifyid==1){
					int applicationid1 = removeObj.getApplicationid();
					for (int i=0;i<funAppcation_2.size();i++){
						HomeMoreMenuBean.DataBean.FunAppcationBean homeFunctionData=funAppcation_2.get(i);
						int applicationid2 = homeFunctionData.getApplicationid();
						if(applicationid1==applicationid2){
							homeFunctionData.setIstop(false);
						}
					}
					adapter_2.setDatas(funAppcation_2);
					adapter_2.notifyDataSetChanged();
				}else if (classifyid==2){
					int applicationid1 = removeObj.getApplicationid();
					for (int i=0;i<funAppcation_3.size();i++){
						HomeMoreMenuBean.DataBean.FunAppcationBean homeFunctionData=funAppcation_3.get(i);
						int applicationid2 = homeFunctionData.getApplicationid();
						if(applicationid1==applicationid2){
							homeFunctionData.setIstop(false);
						}
					}
					adapter_3.setDatas(funAppcation_3);
					adapter_3.notifyDataSetChanged();
				}

			}
		});
		// Removing from a category grid pins the item by appending it to the end of grid 1's list.
		// Grid 3 does the same below.
		adapter_2.setRemoveCallback(new RemoveCallback() {

			@Override
			public void onRemoveObj(Object obj) {
				HomeMoreMenuBean.DataBean.FunAppcationBean removeObj=(HomeMoreMenuBean.DataBean.FunAppcationBean)obj;
				funAppcation_1.add(removeObj);
				adapter_1.setDatas(funAppcation_1);
				adapter_1.notifyDataSetChanged();
			}
		});
		adapter_3.setRemoveCallback(new RemoveCallback() {

			@Override
			public void onRemoveObj(Object obj) {
				HomeMoreMenuBean.DataBean.FunAppcationBean removeObj=(HomeMoreMenuBean.DataBean.FunAppcationBean)obj;
				funAppcation_1.add(removeObj);
				adapter_1.setDatas(funAppcation_1);
				adapter_1.notifyDataSetChanged();
			}
		});

		// The button toggles between "管理" and "完成". The first press opens manage mode on all
		// grids; pressing "完成" closes it, sets the result and uploads the new order.
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				TextView tv = (TextView) view;
				CharSequence text = tv.getText();
				String userId = SpUtil.getString(MetroApp.getInstance(), MetroApp.getInstance().getString(R.string.user_id));
				// The id is read again on each press rather than taken from the field, so a login
				// or logout since the screen opened is seen here.
				if (TextUtils.isEmpty(userId)) {
					Toast.makeText(FunctionActivity.this,"未登录",Toast.LENGTH_SHORT).show();
				} else {
					// Nothing happens until at least one list has been loaded.
					if (funAppcation_1==null&&funAppcation_2==null&&funAppcation_3==null){

					}else {
						if ("完成".equals(text)) {
							dragGridView_1.closeManager();
							dragGridView_2.closeManager();
							dragGridView_3.closeManager();
							setResultData();
							tv.setText("管理");
							NetparamsHelper mParamsHelper = MetroApp.getInstance().mParamsHelper;
							List<Pair<String, String>> data = new ArrayList<>();
							// Each pinned item becomes an applicationid/sort pair, with sort
							// counting from 1 in display order. For example, items [12, 5, 30]
							// send (12,1), (5,2), (30,3).
							int sort=1;
							for (int i = 0; i < funAppcation_1.size(); i++) {
								HomeMoreMenuBean.DataBean.FunAppcationBean homeFunctionData = funAppcation_1.get(i);
								homeFunctionData.isIsfixed();
								int applicationid = homeFunctionData.getApplicationid();
								data.add(Pair.create("applicationid", applicationid + ""));
								data.add(Pair.create("sort", sort + ""));
								sort=sort+1;
							}
							// An empty pinned list still sends one pair with blank values, so the
							// request body always has a data entry.
							if (data.size()==0){
								data.add(Pair.create("applicationid", ""));
								data.add(Pair.create("sort", ""));
							}
							List<Pair<String, String>> pairList = new ArrayList<>();
							pairList.add(Pair.create("userId", userId));
							pairList.add(Pair.create("timestamp", mParamsHelper.getTimestamp()));
							pairList.add(Pair.create("data", ""));
							// The fixed fields go in pairList and the per-item pairs in data;
							// encodeServerReqMore combines them into the form parameters.
							final List<NameValuePair> nameValuePairs = mParamsHelper.encodeServerReqMore(pairList, data);
							// The upload runs on its own new single-thread executor, keeping
							// network I/O off the UI thread. IO errors are only printed, and the
							// button has already switched back to "管理".
							Executors.newSingleThreadExecutor().execute(new Runnable() {
								@Override
								public void run() {
									try {
										NetUtil.postS("https://appv2.transit.example/api/fun/up", nameValuePairs);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});

						} else {
							// Entering manage mode on all three grids together keeps their edit
							// states in step.
							dragGridView_1.openManager();
							dragGridView_2.openManager();
							dragGridView_3.openManager();
							tv.setText("完成");
						}
					}

				}
			}
		});

		dragGridView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps open a function only when the three adapters are not all in edit mode.
				if (adapter_1.isIsEdit()&&adapter_2.isIsEdit()&&adapter_3.isIsEdit()){

				}else {
					click(position,funAppcation_1);
				}
			}
		});

		dragGridView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter_1.isIsEdit()&&adapter_2.isIsEdit()&&adapter_3.isIsEdit()){

				}else {
					click(position,funAppcation_2);
				}
			}
		});
		dragGridView_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter_1.isIsEdit()&&adapter_2.isIsEdit()&&adapter_3.isIsEdit()){

				}else {
					click(position,funAppcation_3);
				}
			}
		});
		dragGridView_1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Long-press has an effect only when a user id was stored at creation. On grid 1
				// it starts a drag at the pressed item and puts grids 2 and 3 in edit state. The
				// button then reads "完成", so the next press saves.
				if (!TextUtils.isEmpty(userId)){
					dragGridView_1.startDrag(position);
					adapter_2.onEditStateChange(true);
					adapter_3.onEditStateChange(true);
					save.setText("完成");
				}
				return false;
			}
		});
		dragGridView_2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Long-pressing a category grid puts all three adapters in edit state but starts
				// no drag.
				if (!TextUtils.isEmpty(userId)){
					adapter_1.onEditStateChange(true);
					adapter_2.onEditStateChange(true);
					adapter_3.onEditStateChange(true);
					save.setText("完成");
				}
				return false;
			}
		});
		dragGridView_3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				if (!TextUtils.isEmpty(userId)){
					adapter_1.onEditStateChange(true);
					adapter_2.onEditStateChange(true);
					adapter_3.onEditStateChange(true);
					save.setText("完成");
				}
				return false;
			}
		});
	}

	/**
	 * position must be a valid index into datas, the list backing the tapped grid. The item's
	 * apptype picks the route: 1 opens a web link, 3 a native screen chosen by moduleurl, and 4 an
	 * H5 page. Any other type does nothing.
	 */
	public void click(int position,List<HomeMoreMenuBean.DataBean.FunAppcationBean> datas){
		HomeMoreMenuBean.DataBean.FunAppcationBean homeMoreMenuData=datas.get(position);
		String moduleurl = homeMoreMenuData.getModuleurl();
		String name = homeMoreMenuData.getName();
//		1 链接网页 3原生 4H5
		int apptype = homeMoreMenuData.getApptype();
		switch (apptype){
			case 1:
				// For links the user id, token and tag are added before the network and login
				// checks. So loginAndGoH5 receives the URL with those parameters already attached.
				moduleurl=addUserInfo(moduleurl);
				if (!MetroApp.getInstance().isConnectNet()){
					AlertDialog.Builder builder = new AlertDialog.Builder(FunctionActivity.this);
					builder.setMessage("网络没有连接");
					builder.setTitle("示例出行");
					builder .setPositiveButton("好的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
					return;
				}
				if (homeMoreMenuData.isNeedlogin()&&!UserLoginInfoUtil.isLogined()){
					loginAndGoH5(moduleurl, name);
					return;
				}else {
					MobclickAgent.onEvent(FunctionActivity.this, "member_exit");
					Intent intent=new Intent(this, WebBrowserActivity.class);;
					// title and URL are passed only when both are non-empty; otherwise the browser
					// opens with neither.
					if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(moduleurl)){
						intent.putExtra("title", name);
						intent.putExtra("URL", moduleurl);
					}
					startActivity(intent);
					onClickEvert(FunctionActivity.this,homeMoreMenuData.getApplicationid());
				}

				break;
			case 3:
				// Native screens are started from the application context, which needs
				// FLAG_ACTIVITY_NEW_TASK. Route and map screens first clear the selected from/to
				// stations.
				if(metroLine.equals(moduleurl)){
				MetroApp.getInstance().setFromStation(null);
				MetroApp.getInstance().setToStation(null);
				Intent lineGraphintent = new Intent(MetroApp.getInstance(), LineGraphActivity.class);
				lineGraphintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				lineGraphintent.putExtra("type", 0);
				lineGraphintent.putExtra("needUpdate", false);
				lineGraphintent.putExtra("needUpdateAfterMap", false);
				MetroApp.getInstance().startActivity(lineGraphintent);
				onClickEvert(FunctionActivity.this,8);
			}else if(stationInfo.equals(moduleurl)){
				MetroApp.getInstance().setFromStation(null);
				MetroApp.getInstance().setToStation(null);
				Intent searchLineintent = new Intent(MetroApp.getInstance(), SearchLineActivity.class);
				searchLineintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				searchLineintent.putExtra("type", 0);
				MetroApp.getInstance().startActivity(searchLineintent);
				onClickEvert(FunctionActivity.this,27);
			}else if (deviceSearch.equals(moduleurl)){
				Intent deviceSearchintent = new Intent(MetroApp.getInstance(), MetroServiceActivity.class);
				deviceSearchintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getInstance().startActivity(deviceSearchintent);
				onClickEvert(FunctionActivity.this,10);
			}else if (arView.equals(moduleurl)){
				Intent arViewintent = new Intent(MetroApp.getInstance(), ARActivity.class);
				Bundle bundle = new Bundle();
				// The nearest station id is read from preferences as a string and parsed, with "0"
				// when none is stored.
				int station_id = Integer.parseInt(SpUtil.getString(FunctionActivity.this, "NEAR_STATION_ID", "0"));
				bundle.putInt("station_id", station_id);
				arViewintent.putExtras(bundle);
				arViewintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MetroApp.getInstance().startActivity(arViewintent);
				onClickEvert(FunctionActivity.this, 38);
			}else if (ipayCall.equals(moduleurl)){
					// A payment function that needs login sends the user to login instead. The
					// break leaves the switch, so the event 29 below is not logged for this path.
					if (homeMoreMenuData.isNeedlogin()&&!UserLoginInfoUtil.isLogined()){
						Intent intentForFlow = new Intent(this, LoginActivity.class);
						startActivity(intentForFlow);
						break;
					}
					try {
						// If the payment package is installed at the accepted version, it is
						// launched on its splash activity with the user id and token. Otherwise
						// the APK bundled in assets is offered for install.
						if (isAvilible(this, "com.synenor.metrolpay")) {
						Intent payAppIntent = new Intent();
						payAppIntent.setComponent(new ComponentName("com.synenor.metrolpay","com.tordano.metrol.activity.SplashActivity"));
						String userid =SpUtil.getString(this, getString(R.string.user_id));
						String token = SpUtil.getString(this, getString(R.string.user_token));
						payAppIntent.putExtra("userid", userid);
						payAppIntent.putExtra("token", token);
						payAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.startActivityForResult(payAppIntent, -1);

								} else {
							// The APK is copied into the app's files directory and made
							// world-readable, so the package installer can read it.
							final File apkFile = new File(getFilesDir(), "GZMetrolSimple.apk");
							boolean b = FileUtil.copyApkFromAssets(FunctionActivity.this, "GZMetrolSimple.apk", apkFile.getAbsolutePath());
							if (b){
							getFilesDir().setExecutable(true, false);
							apkFile.setReadable(true, false);
							new AlertDialog.Builder(FunctionActivity.this)
									.setIcon(R.drawable.app_icon_new)
									.setMessage("是否安装？")
									.setIcon(R.drawable.app_icon_new)
									.setPositiveButton("yes",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										Executors.newSingleThreadExecutor().execute(new Runnable() {
											@Override
											public void run() {
												String userid =SpUtil.getString(FunctionActivity.this, getString(R.string.user_id));
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.putExtra("userid", userid);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
												intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(FunctionActivity.this, "com.melrerex.gzmetro.fileprovider", apkFile) : Uri.fromFile(apkFile),
														"application/vnd.android.package-archive");
												startActivity(intent);
											}
										});

										}
									}).show();}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

			}else{
					Toast.makeText(FunctionActivity.this, "当前版本不支持此功能,请更新到最新版本!", Toast.LENGTH_SHORT).show();
		}
			// This runs after every native branch, including the unsupported-version toast, so
			// each native tap also records event 29 besides any branch-specific event.
			onClickEvert(FunctionActivity.this,29);
				break;
			case 4:
				// For H5 pages, login is checked before the user info is added, so loginAndGoH5
				// receives the bare URL. The connectivity check uses isNetworkConnected and the
				// shared no-network dialog.
				if (homeMoreMenuData.isNeedlogin()&&!UserLoginInfoUtil.isLogined()){
					loginAndGoH5(moduleurl, name);
					return;
				}else {
					moduleurl=addUserInfo(moduleurl);
					//网络连接检测
					if (!MetroApp.getInstance().isNetworkConnected()) {
						DialogUtils.noNetDialog(FunctionActivity.this);
						return;
					}
					Intent intent=new Intent(this, WebBrowserActivity.class);;
					if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(moduleurl)){
						intent.putExtra("title", name);
						intent.putExtra("URL", moduleurl);
					}
					startActivity(intent);
				}

				break;
		}
	}

	/**
	 * Also writes the id and token into the static UserInfo fields, so other code reading them
	 * sees the current values.
	 */
	private String addUserInfo(String moduleurl) {
		String userid =SpUtil.getString(this, getString(R.string.user_id));
		String token = SpUtil.getString(this, getString(R.string.user_token));
		UserInfo.USER_ID = userid;
		UserInfo.TOKEN = token;
		// The separator depends on an existing query. For example, "a/b" becomes
		// "a/b?userid=U&token=T&tag=G" and "a/b?x=1" becomes "a/b?x=1&userid=U&token=T&tag=G".
		// Values are appended without URL encoding.
		moduleurl = moduleurl.contains("?") ? moduleurl + "&userid=" + userid + "&token=" + token +"&tag="+ AppSettings.loadStringPreferenceByKey("tag_flow_control", ""): moduleurl + "?userid=" + userid + "&token=" + token+"&tag="+ AppSettings.loadStringPreferenceByKey("tag_flow_control", "");
		return moduleurl;
	}

	/**
	 * Returns true only when the named package is installed and its versionName equals "2.0.1".
	 */
	private boolean isAvilible(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;

				pName.add(pn);
				// The first match decides the result, so any other installed version returns
				// false.
				if (pn.equals(packageName)) {

					// only version 2.0.1 of the installed package is accepted
					String versionName = pinfo.get(i).versionName;
					return versionName.equals("2.0.1");

				}
			}
		}

		// Reached only when no installed package matched, so this returns false.
		return pName.contains(packageName);
	}

	/**
	 * The menu request does network I/O, so it runs on a plain background thread; results come
	 * back through the handler.
	 */
	private void initData() {
		Thread t1 = new Thread() {
			@Override
			public void run() {
				getHomemenu();
			}
		};
		t1.start();
	}

	/**
	 * Runs on the background thread. The query is userid, version and type, packed by
	 * getPAndSignPair into a p value and a signature. p is URL-encoded into the GET URL.
	 */
	public void getHomemenu() {
		NetparamsHelper paramsHelper = MetroApp.getInstance().mParamsHelper;
		String url ="https://appv2.transit.example/api/fun/get";
		String userId = SpUtil.getString(MetroApp.getInstance(),MetroApp.getInstance().getString(R.string.user_id), "");
		try {
			List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
			pairList.add(new Pair<String, String>("userid", userId));
			pairList.add(new Pair<String, String>("version", "3.4.0"));
			pairList.add(new Pair<String, String>("type", "2"));
			Pair<String, String> pAndSignPair = paramsHelper.getPAndSignPair(pairList);
			String pValue = URLEncoder.encode(pAndSignPair.first);
			String strURL = url + "?" + "p" + "=" + pValue + "&" + "appkey" + "=" + "YOUR_APP_KEY" + "&" + "sign" + "=" + pAndSignPair.second;
			NetUtil.Response response = NetUtil.get(strURL);
			StringBuilder strBuilder = new StringBuilder();
			InputStream in = response.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			// Lines are joined without separators, which leaves the JSON content unchanged.
			while ((line = reader.readLine()) != null) {
				strBuilder.append(line);
			}
			reader.close();
			String json = strBuilder.toString();
			// An empty body or a null parse result sends no message, leaving the grids hidden. Any
			// exception is printed and logged through FITLog.
			if (!TextUtils.isEmpty(json)) {
				HomeMoreMenuBean homeMoreMenuBean = GsonUtil.get().fromJson(json, HomeMoreMenuBean.class);
				if (homeMoreMenuBean != null) {
					Message message = Message.obtain();
					message.what = LOAD_DATA;
					Bundle data = new Bundle();
					data.putParcelable(FUNCTION_DATA, homeMoreMenuBean);
					message.setData(data);
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread and
	 * can touch the adapters and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==LOAD_DATA) {
				Bundle menuData = msg.getData();
				if (menuData.containsKey(FUNCTION_DATA)) {
					homeMoreMenuBean = menuData.getParcelable(FUNCTION_DATA);
				}if (homeMoreMenuBean!=null){
					data = homeMoreMenuBean.getData();
					// Three sections map to grids 1 to 3 in order. With two sections, the pinned
					// list starts empty and the two sections fill grids 2 and 3. Any other count
					// leaves the lists as they were.
					if (data.size()==3){
						funAppcation_1 = data.get(0).getFunAppcation();
						funAppcation_2 = data.get(1).getFunAppcation();
						funAppcation_3 = data.get(2).getFunAppcation();
					}else if (data.size()==2){
						funAppcation_1 = new ArrayList<>();
						funAppcation_2 = data.get(0).getFunAppcation();
						funAppcation_3 = data.get(1).getFunAppcation();
					}

							// A section is made visible only when its list is non-empty, so empty
							// categories stay hidden.
							if (funAppcation_1!=null&&funAppcation_1.size()>0){
								adapter_1.setDatas(funAppcation_1);
								my_function.setVisibility(View.VISIBLE);
								adapter_1.notifyDataSetChanged();
							}
							if (funAppcation_2!=null&&funAppcation_2.size()>0){
								adapter_2.setDatas(funAppcation_2);
								function_1.setVisibility(View.VISIBLE);
								adapter_2.notifyDataSetChanged();
							}
							if (funAppcation_3!=null&&funAppcation_3.size()>0){
								adapter_3.setDatas(funAppcation_3);
								function_2.setVisibility(View.VISIBLE);
								adapter_3.notifyDataSetChanged();
					}
				}
			}
		}
	};


	/**
	 * Hands the pinned list back as a parcelable extra, still under RESULT_CANCELED. A later back
	 * press overwrites it.
	 */
	private void setResultData() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("FunctionDataList", (ArrayList<? extends Parcelable>) funAppcation_1);
		setResult(RESULT_CANCELED, intent);
	}

	/**
	 * Writes the given list with Java serialization to the private file FunctionList.bat. IO
	 * errors are only printed.
	 */
	private void serializedData(ArrayList list) {
		ObjectOutputStream oos = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = openFileOutput("FunctionList.bat", Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fileOutputStream);
			oos.writeObject(list);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
					oos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (oos != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends a MobclickAgent analytics event named with the application id appended, for example
	 * "app_homepage_click8" for the line map.
	 */
	private void onClickEvert(Context mcontext,int applicationid) {
		MobclickAgent.onEvent(mcontext, "app_homepage_click"+applicationid);
	}


	/**
	 * Opens login and passes title and URL only when both are non-empty, so the login screen can
	 * go on to the page afterwards.
	 */
	private void loginAndGoH5(String moduleurl, String name) {
		Intent intentForFlow = new Intent(this, LoginActivity.class);
		if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(moduleurl)){
			intentForFlow.putExtra("title", name);
			intentForFlow.putExtra("URL", moduleurl);
		}
		startActivity(intentForFlow);
	}
}
