/*
 * Shows a metro station's facilities as a list of category groups, each with an icon, the category
 * name and one text line per item. Each constructor inflates station_communal into this layout and
 * then runs one of two loading paths: initialize keeps every facility of the station, while
 * service_station_initialize keeps only facilities whose category Chinese name matches the given
 * title or the searched category. Both paths fetch Device and ServiceDevice lists from
 * LogicControl, drop items whose category cannot be resolved, group them by category id and move
 * the "其他" group to the end. Call load() after construction to attach NearListAdater; it reads
 * type (0 for device groups, anything else for service-device groups) and fills each row through
 * ListViewCell_comm. leave() clears the icons of the rows that are attached.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.StationLocationActivity;
import com.melrerex.gzmetro.define.CategoryImage;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地铁站公共设施
 */
public class CommunalView extends LinearLayout {
	private ListView communaListView;
	private ArrayList<Device> deviceList;
	private ArrayList<ServiceDevice> commerceDeviceList;
	/**
	 * Device groups: each inner list holds the devices that share one category id, in order of
	 * first appearance, with any "其他" group moved last. Every inner list has at least one element.
	 */
	ArrayList<ArrayList<Device>> groupDeviceList;
	/**
	 * Same grouping as groupDeviceList, built from commerceDeviceList; the adapter shows this list
	 * whenever type is not 0.
	 */
	ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList;
	private Context context;
	private int stationId;
	private String title;// 中文搜索时获取地铁站周边的中文
	private String titleEN;
	private TextView tv_title;
	/**
	 * Chooses which grouped list NearListAdater shows and, in initialize, which title string is
	 * set.
	 */
	int type;
	/**
	 * Static, so the value stays shared by all instances. The six-argument constructor sets
	 * isSearch but not categoryId, so it reads whatever categoryId the last search instance
	 * stored.
	 */
	private static int categoryId;// id
	/**
	 * Static, like categoryId: the most recent constructor that sets it decides how
	 * service_station_initData builds its filter.
	 */
	private static boolean isSearch = false;// 是否为搜索过来
	

	public CommunalView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a root and then added with MATCH_PARENT in both
		// directions, so it fills this LinearLayout. initialize looks up btn_back and lv_communal
		// on this view, so it must run after addView.
		View view = inflater.inflate(R.layout.station_communal, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// stationId and type stay 0 here, so this loads the facilities of station id 0 and sets
		// the station_service_facility title.
		initialize();
	}

	// 功能设施
	public CommunalView(Context context, int stationId, int type) {
		super(context);
		this.context = context;
		this.stationId = stationId;
		// type must be assigned before initialize, because initialize picks the title from it and
		// the adapter picks the list from it later.
		this.type = type;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.station_communal, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initialize();
	}

	//地铁站附近的某项服务，title 默认为站周边服务，其他的则为某项具体的服务如超市，厕所等
	public CommunalView(Context context, int stationId, int type,
			String title,String titleEN, boolean isSearch) {
		super(context);
		this.context = context;
		this.stationId = stationId;
		this.type = type;
		this.title = title;
		this.titleEN = titleEN;
		// This is a static write, so it also changes the filter mode for any instance built
		// afterwards.
		CommunalView.isSearch = isSearch;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.station_communal, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// With isSearch false, the filter in service_station_initData is title, compared exactly
		// against each category's Chinese name.
		service_station_initialize();
	}

	// 从搜索过来
	public CommunalView(Context context, int stationId, int type, String title,String titleEN,
			boolean isSearch, int categoryId) {
		super(context);
		this.context = context;
		this.stationId = stationId;
		this.type = type;
		this.title = title;
		CommunalView.isSearch = isSearch;
		// The search path builds its filter from the category of categoryId, not from title;
		// titleEN stays null in this constructor.
		CommunalView.categoryId = categoryId;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.station_communal, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		service_station_initialize();
	}

	/**
	 * Loads filtered data first, then wires the views. The title is always
	 * station_service_facility here, whatever type is.
	 */
	private void service_station_initialize() {
		service_station_initData();
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		// The cast assumes the context is an Activity; any other Context throws ClassCastException
		// when the button is tapped.
		btn_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();

			}
		});
		communaListView = (ListView) findViewById(R.id.lv_communal);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(MetroApp.getAppInstance().getResources()
				.getString(R.string.station_service_facility));
	}

	private void initialize() {
		initData();
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();

			}
		});
		communaListView = (ListView) findViewById(R.id.lv_communal);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// type 0 and 1 each set their own title string; any other value keeps the text from the
		// layout.
		if (type == 0) {
			tv_title.setText(MetroApp.getAppInstance().getResources()
					.getString(R.string.station_service_facility));
		} else if (type == 1) {
			tv_title.setText(MetroApp.getAppInstance().getResources()
					.getString(R.string.communal_station_services));
		}
	}

	/**
	 * Bubble sort in place, ascending by service device id. It stops early after a pass with no
	 * swap. Example: ids [3,1,2] become [1,3,2] and then [1,2,3] in pass 0; pass 1 makes no swap
	 * and the loop breaks.
	 */
	public void sortServiceDevices(List<ServiceDevice> list) {
		// 排序
		boolean unChange;
		for (int i = 0; i < list.size(); i++) {
			unChange = true;
			for (int j = 0; j < list.size() - 1 - i; j++) {
				ServiceDevice current = list.get(j);
				ServiceDevice next = list.get(j + 1);
				if (current.getServiceDeviceId() > next.getServiceDeviceId()) {
					unChange = false;
					list.set(j, next);
					list.set(j + 1, current);
				}
			}
			if (unChange) {
				break;
			}
		}
	}

	/**
	 * Same in-place bubble sort as sortServiceDevices, keyed on getDeviceId. An empty or
	 * single-element list returns after one pass with no swaps.
	 */
	public void sortDevices(List<Device> list) {
		// 排序
		boolean unChange;
		for (int i = 0; i < list.size(); i++) {
			unChange = true;
			for (int j = 0; j < list.size() - 1 - i; j++) {
				Device current = list.get(j);
				Device next = list.get(j + 1);
				if (current.getDeviceId() > next.getDeviceId()) {
					unChange = false;
					list.set(j, next);
					list.set(j + 1, current);
				}
			}
			if (unChange) {
				break;
			}
		}
	}

	private void initData() {
		// The cast needs LogicControl to return an ArrayList, and that list must be mutable,
		// because the iterator below removes from it.
		deviceList = (ArrayList<Device>) LogicControl
				.getDeviceWithStationId(stationId);

		// 把分类为null和空的设施去掉
		Iterator<Device> iter = deviceList.iterator();
		while (iter.hasNext()) {
			Device device = iter.next();
			Category cat = LogicControl.getCategoryWithId(device
					.getCategoryId());
			if (cat == null) {
				iter.remove();
			}
		}
		groupDeviceList = groupsWithDeviceListArray(deviceList);
		ArrayList<Device> devices;
		// 取出其他，并排在最后面
		int i = 0;
		boolean find = false;
		// Looks for the first group whose first device's category has the Chinese name "其他".
		// get(0) is safe because grouping never creates an empty group.
		for (i = 0; i < groupDeviceList.size(); i++) {
			devices = groupDeviceList.get(i);
			Device device = devices.get(0);
			int cateId = device.getCategoryId();
			Category category = LogicControl.getCategoryWithId(cateId);
			if (category != null && category.getNameCN().equalsIgnoreCase("其他")) {
				find = true;
				break;
			}
		}
		// Removing the group and appending it again moves it to the end and keeps the order of the
		// rest. Example: [A, 其他, B] becomes [A, B, 其他].
		if (find) {
			devices = groupDeviceList.get(i);
			groupDeviceList.remove(i);
			groupDeviceList.add(devices);
		}

		// The service-device list goes through the same steps: remove items with unresolved
		// categories, group them, then move "其他" last.
		commerceDeviceList = (ArrayList<ServiceDevice>) LogicControl
				.getServiceDeviceWithStationId(stationId);

		// 把分类为null和空的设施去掉
		Iterator<ServiceDevice> serviceDeviceIterator = commerceDeviceList
				.iterator();
		while (serviceDeviceIterator.hasNext()) {
			ServiceDevice serviceDevice = serviceDeviceIterator.next();
			Category cat = LogicControl.getCategoryWithId(serviceDevice
					.getCategoryId());
			if (cat == null) {
				serviceDeviceIterator.remove();
			}
		}
		groupCommerceDeviceList = groupsWithDeviceListArray2(commerceDeviceList);
		// 取出其他，并排在最后面
		ArrayList<ServiceDevice> serviceDevices = null;
		i = 0;
		find = false;
		for (i = 0; i < groupCommerceDeviceList.size(); i++) {
			serviceDevices = groupCommerceDeviceList.get(i);
			ServiceDevice device = serviceDevices.get(0);
			int cateId = device.getCategoryId();
			Category category = LogicControl.getCategoryWithId(cateId);
			if (category != null && category.getNameCN().equalsIgnoreCase("其他")) {
				find = true;
				break;
			}
		}
		if (find) {
			serviceDevices = groupCommerceDeviceList.get(i);
			groupCommerceDeviceList.remove(i);
			groupCommerceDeviceList.add(serviceDevices);
		}
	}

	/**
	 * 按类型分组显示
	 * 
	 * @param arr
	 */
	private ArrayList<ArrayList<Device>> groupsWithDeviceListArray(
			ArrayList<Device> arr) {
		// Groups items by category id with a linear scan over the existing groups, comparing
		// against each group's first element, so the cost is about items × groups. Example:
		// category ids [5,2,5,7] give [[5,5],[2],[7]]. A null or empty input returns an empty
		// list.
		ArrayList<ArrayList<Device>> groups = new ArrayList<ArrayList<Device>>();
		if (arr != null && arr.size() > 0) {
			boolean find;
			groups.clear();
			for (Device device : arr) {
				find = false;
				for (ArrayList<Device> devices : groups) {
					if (devices != null && devices.size() > 0) {
						if (device.getCategoryId() == devices.get(0)
								.getCategoryId()) {
							find = true;
							devices.add(device);
							break;
						}
					}
				}
				// No group matched, so this item starts a new group. Its category id becomes the
				// key that later items are compared against.
				if (!find) {
					ArrayList<Device> array = new ArrayList<Device>();
					array.add(device);
					groups.add(array);
				}
			}
		}
		return groups;
	}

	/**
	 * 按类型分组显示
	 * 
	 * @param arr
	 */
	// 分组服务设施
	private ArrayList<ArrayList<ServiceDevice>> groupsWithDeviceListArray2(
			ArrayList<ServiceDevice> arr) {
		// Same grouping as groupsWithDeviceListArray, but for ServiceDevice. The order of first
		// appearance is kept, and each inner list keeps its input order.
		ArrayList<ArrayList<ServiceDevice>> groups = new ArrayList<ArrayList<ServiceDevice>>();
		if (arr != null && arr.size() > 0) {
			boolean find;
			groups.clear();
			for (ServiceDevice device : arr) {
				find = false;
				for (ArrayList<ServiceDevice> devices : groups) {
					if (devices != null && devices.size() > 0) {
						if (device.getCategoryId() == devices.get(0)
								.getCategoryId()) {
							find = true;
							devices.add(device);
							break;
						}
					}
				}
				if (!find) {
					ArrayList<ServiceDevice> array = new ArrayList<ServiceDevice>();
					array.add(device);
					groups.add(array);
				}
			}
		}
		return groups;
	}

	// 加载数据
	public void load() {
		// A new adapter is created on each call; it reads the grouped lists only when rows are
		// drawn. communaListView is assigned by the initializers, so this must follow
		// construction.
		NearListAdater adater = new NearListAdater();
		communaListView.setAdapter(adater);
	}

	// 地铁站公共设施之类别的点击进入类别下具体信息详情
	private void service_station_initData() {
		deviceList = (ArrayList<Device>) LogicControl
				.getDeviceWithStationId(stationId);
		String queryName = new String();
		// In search mode the filter is the category's Chinese name for categoryId. That category
		// must exist, because getNameCN is called on the result.
		if (isSearch) {
			Category category = LogicControl.getCategoryWithId(categoryId);
			queryName = category.getNameCN();
		} else {
			queryName = title;
		}
		// 把分类为null和空的设施去掉
		Iterator<Device> iter = deviceList.iterator();
		// Keeps only devices whose category Chinese name equals queryName exactly, which is
		// case-sensitive, unlike the equalsIgnoreCase check for "其他". Devices with unresolved
		// categories are also removed. The result is usually a single group, unless several
		// category ids share that name.
		while (iter.hasNext()) {
			Device device = iter.next();
			Category cat = LogicControl.getCategoryWithId(device
					.getCategoryId());
			if (cat != null) {
				if (!cat.getNameCN().equals(queryName)) {
					iter.remove();
				}
			} else {
				iter.remove();
			}
		}
		groupDeviceList = groupsWithDeviceListArray(deviceList);
		ArrayList<Device> devices;
		// 取出其他，并排在最后面
		int i = 0;
		boolean find = false;
		// The move to the end changes anything only when queryName is itself "其他" and more than
		// one group remains.
		for (i = 0; i < groupDeviceList.size(); i++) {
			devices = groupDeviceList.get(i);
			Device device = devices.get(0);
			int cateId = device.getCategoryId();
			Category category = LogicControl.getCategoryWithId(cateId);
			if (category != null && category.getNameCN().equalsIgnoreCase("其他")) {
				find = true;
				break;
			}
		}
		if (find) {
			devices = groupDeviceList.get(i);
			groupDeviceList.remove(i);
			groupDeviceList.add(devices);
		}

		commerceDeviceList = (ArrayList<ServiceDevice>) LogicControl
				.getServiceDeviceWithStationId(stationId);

		// 把分类为null和空的设施去掉
		Iterator<ServiceDevice> serviceDeviceIterator = commerceDeviceList
				.iterator();
		while (serviceDeviceIterator.hasNext()) {
			ServiceDevice serviceDevice = serviceDeviceIterator.next();
			Category cat = LogicControl.getCategoryWithId(serviceDevice
					.getCategoryId());
			if (cat != null) {
				// Applies the same exact-name filter to service devices, so both lists show only
				// the requested category.
				if (!cat.getNameCN().equals(queryName)) {
					serviceDeviceIterator.remove();
				}
			} else {
				serviceDeviceIterator.remove();
			}
		}
		groupCommerceDeviceList = groupsWithDeviceListArray2(commerceDeviceList);
		// 取出其他，并排在最后面
		ArrayList<ServiceDevice> serviceDevices = null;
		i = 0;
		find = false;
		for (i = 0; i < groupCommerceDeviceList.size(); i++) {
			serviceDevices = groupCommerceDeviceList.get(i);
			ServiceDevice device = serviceDevices.get(0);
			int cateId = device.getCategoryId();
			Category category = LogicControl.getCategoryWithId(cateId);
			if (category != null && category.getNameCN().equalsIgnoreCase("其他")) {
				find = true;
				break;
			}
		}
		if (find) {
			serviceDevices = groupCommerceDeviceList.get(i);
			groupCommerceDeviceList.remove(i);
			groupCommerceDeviceList.add(serviceDevices);
		}
	}

	/**
	 * Wraps one row view and its ViewHolder_comm. The no-argument constructor inflates a new row
	 * and stores the holder as its tag; the View constructor takes the holder back from a recycled
	 * row's tag.
	 */
	public class ListViewCell_comm {
		ViewHolder_comm viewHolder;
		View listViewcell;

		public ListViewCell_comm() {
			// Inflates the row and looks up its child views once; the holder is kept as the row's
			// tag so recycled rows skip the lookups.
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.station_commual_item_list,
					null);
			viewHolder = new ViewHolder_comm();
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_text = (TextView) view.findViewById(R.id.tv_text);
			viewHolder.communal_icon = (ImageView) view
					.findViewById(R.id.iv_communal_icon);
			viewHolder.ll_textContainer = (LinearLayout) view
					.findViewById(R.id.ll_textContainer);
			viewHolder.iv_location = (ImageView) view
					.findViewById(R.id.iv_location);
			view.setTag(viewHolder);
			listViewcell = view;
		}

		public ListViewCell_comm(View view) {
			viewHolder = (ViewHolder_comm) view.getTag();
			view.setTag(viewHolder);
			listViewcell = view;
		}

		/**
		 * Binds a group of devices that share one category: it sets the icon and name from the
		 * category and adds one text line per device. The category is looked up from the first
		 * device and must exist, which the loaders ensure by removing items with unresolved
		 * categories.
		 */
		public void setDevice(final ArrayList<Device> devices) {
			if (devices != null  && devices.size() > 0) {
				// Recycled rows still hold the item lines from their previous group, so those
				// lines are removed before new ones are added.
				viewHolder.ll_textContainer.removeAllViews();
				Device device1 = devices.get(0);
				
				Drawable drawable = viewHolder.communal_icon.getDrawable();
				// Clears the previous icon right away, so a recycled row does not show the old
				// category's image while the new one loads.
				viewHolder.communal_icon.setImageBitmap(null);
				if (drawable != null && drawable instanceof BitmapDrawable) {
					Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
					if (bm != null && !bm.isRecycled()) {
					}
				}
				int cateId = device1.getCategoryId();
				Category category = LogicControl.getCategoryWithId(cateId);
				// Takes the part after the last "/" as the file name. Example: "x/y/wc.png" gives
				// "wc.png"; a path with no "/" is used whole, because lastIndexOf returns -1.
				String fileName = category.getImage().substring(
						category.getImage().lastIndexOf("/") + 1);
				String path = MetroApp.getAppUtil().getPicPath()
						+ fileName;
				Bitmap bitmap;
				File file = new File(path);
				// If a file with that name exists under the app's picture path, the bitmap is
				// loaded with the category image path. Otherwise the bundled resource that
				// CategoryImage maps to the file name is used.
				if (file.exists()) {
					bitmap = BitmapUtils.loadBitmap(context,
							category.getImage());
				} else {
					bitmap = BitmapUtils.loadBitmap(CategoryImage
							.getResource(fileName));
				}

				viewHolder.communal_icon.setImageBitmap(bitmap);
				// In English mode the English category name is shown, falling back to the Chinese
				// name when it is empty.
				if("en".equalsIgnoreCase(MetroApp.languageCode)){
					String nameEN = category.getNameEN();
					if(TextUtils.isEmpty(nameEN)){
						nameEN = category.getNameCN();
					}
					viewHolder.name.setText(nameEN + "");
				}else{
					viewHolder.name.setText("" + category.getNameCN());
				}
				
				int count = devices.size();
				LinearLayout viewLayout;
				TextView tv_distanceTextView;
				ArrayList<Device> hasToiletDevices = new ArrayList<Device>();
				for (int i = 0; i < count; i++) {
					Device device = devices.get(i);
					// Only devices with both Baidu coordinates greater than zero are collected for
					// the map screen.
					if (device.getBaiduLatitude() > 0
							&& device.getBaiduLongitude() > 0) {
						hasToiletDevices.add(device);
					}
					viewLayout = (LinearLayout) LayoutInflater.from(
							CommunalView.this.context).inflate(
							R.layout.station_communal_text_container_item,
							null);
					tv_distanceTextView = (TextView) viewLayout
							.findViewById(R.id.tv_text);
					// With more than one device, ll_container_left is shown and the text gets a
					// leading space. A single device hides that container.
					if (count > 1) {
						LinearLayout ll_container_left = (LinearLayout) viewLayout
								.findViewById(R.id.ll_container_left);
						ll_container_left.setVisibility(View.VISIBLE);
						// Categories other than "羊城通充值点" show only the location. That category
						// shows the device name, the commune_location label and the location.
						if (!category.getNameCN().equals("羊城通充值点")) {
							if("en".equalsIgnoreCase(MetroApp.languageCode)){
								String locationEN = device.getLocationEN();
								if(TextUtils.isEmpty(locationEN)){
									locationEN = device.getLocationCN();
								}
								tv_distanceTextView.setText(" " + locationEN );
							}else{
								tv_distanceTextView.setText(" " + device.getLocationCN());
							}
							
						} else {
							if("en".equalsIgnoreCase(MetroApp.languageCode)){
								String nameEN = device.getNameEN();
								String locationEN = device.getLocationEN();
								if(TextUtils.isEmpty(nameEN)){
									nameEN = device.getNameCN();
								}
								if(TextUtils.isEmpty(locationEN)){
									locationEN = device.getLocationCN();
								}
								tv_distanceTextView.setText(" "+nameEN + " "
										+ MetroApp.getAppInstance().getResources()
										.getString(R.string.commune_location) + ": "
										+ locationEN
										);
							}else{
								tv_distanceTextView.setText(" "+device.getNameCN() + " "
										+ MetroApp.getAppInstance().getResources()
										.getString(R.string.commune_location) + ": "
										+ device.getLocationCN()
										);
							}
							
						}
					} else {
						LinearLayout ll_container_left = (LinearLayout) viewLayout
								.findViewById(R.id.ll_container_left);
						ll_container_left.setVisibility(View.GONE);
						if (!category.getNameCN().equals("羊城通充值点")) {
							if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
								String locationEN = device.getLocationEN();
								if (TextUtils.isEmpty(locationEN)) {
									locationEN = device.getLocationCN();
								}
								tv_distanceTextView.setText(locationEN + "");
							} else {
								tv_distanceTextView.setText(""
										+ device.getLocationCN());
							}

						} else {

							if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
								String nameEN = device.getNameEN();
								String locationEN = device.getLocationEN();
								if (TextUtils.isEmpty(nameEN)) {
									nameEN = device.getNameCN();
								}
								if (TextUtils.isEmpty(locationEN)) {
									locationEN = device.getLocationCN();
								}
								tv_distanceTextView.setText("" + nameEN
										+ "  "
										+ MetroApp.getAppInstance()
												.getResources()
												.getString(
														R.string.commune_location)
										+ ": " + locationEN);
							} else {
								tv_distanceTextView.setText(device.getNameCN()
										+ "  "
										+ MetroApp.getAppInstance()
												.getResources()
												.getString(
														R.string.commune_location)
										+ ": " + device.getLocationCN());
							}

						}
					}

					viewHolder.ll_textContainer.addView(viewLayout);
				}
				//判断地铁站周边服务是否是公厕圈内
				if (category.getNameCN().equals("公厕")
						&& hasToiletDevices != null
						&& hasToiletDevices.size() > 0) {
					viewHolder.iv_location.setVisibility(View.VISIBLE);
					viewHolder.iv_location
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											CommunalView.this.context,
											StationLocationActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("devices",
											hasToiletDevices);
									intent.putExtra("type", 2);
									intent.putExtras(bundle);
									CommunalView.this.context
											.startActivity(intent);
								}
							});
				} else {
					// The icon is hidden again here because a recycled row may have shown it for
					// another group.
					viewHolder.iv_location.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Binds a group of service devices. Every line shows name, the commune_location label and
		 * location, with English fallbacks. get(0) relies on groups never being empty.
		 */
		public void setServiceDevice(final ArrayList<ServiceDevice> devices) {
			if (devices != null) {
				viewHolder.ll_textContainer.removeAllViews();
				
				Drawable drawable = viewHolder.communal_icon.getDrawable();
				viewHolder.communal_icon.setImageBitmap(null);
				if (drawable != null	&& drawable instanceof BitmapDrawable) {
					Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
					if (bm != null && !bm.isRecycled()) {
					}
				}
				int cateId = devices.get(0).getCategoryId();
				Category category = LogicControl.getCategoryWithId(cateId);
				String fileName = category.getImage().substring(
						category.getImage().lastIndexOf("/") + 1);
				String path = MetroApp.getAppUtil().getPicPath()
						+ fileName;
				Bitmap bitmap;
				File file = new File(path);
				if (file.exists()) {
					bitmap = BitmapUtils.loadBitmap(context,
							category.getImage());
				} else {
					bitmap = BitmapUtils.loadBitmap(CategoryImage
							.getResource(fileName));
				}

				viewHolder.communal_icon.setImageBitmap(bitmap);
				if("en".equalsIgnoreCase(MetroApp.languageCode)){
					String nameEN = category.getNameEN();
					if(TextUtils.isEmpty(nameEN)){
						nameEN = category.getNameCN();
					}
					viewHolder.name.setText(nameEN + "");
				}else{
					viewHolder.name.setText("" + category.getNameCN());
				}
				int count = devices.size();
				LinearLayout viewLayout;
				TextView tv_distanceTextView;
				for (int i = 0; i < count; i++) {
					ServiceDevice device = devices.get(i);
					viewLayout = (LinearLayout) LayoutInflater.from(
							CommunalView.this.context).inflate(
							R.layout.station_communal_text_container_item,
							null);

					tv_distanceTextView = (TextView) viewLayout
							.findViewById(R.id.tv_text);
					// As in setDevice, the left container is shown only when the group has more
					// than one entry, and the spacing of the text changes to match.
					if (count > 1) {
						LinearLayout ll_container_left = (LinearLayout) viewLayout
								.findViewById(R.id.ll_container_left);
						ll_container_left.setVisibility(View.VISIBLE);
						if("en".equalsIgnoreCase(MetroApp.languageCode)){
							String nameEN = device.getNameEN();
							String locationEN = device.getLocationEN();
							if(TextUtils.isEmpty(nameEN)){
								nameEN = device.getNameCN();
							}
							if(TextUtils.isEmpty(locationEN)){
								locationEN = device.getLocationCN();
							}
							tv_distanceTextView.setText("  "+nameEN + "  "
									+ MetroApp.getAppInstance().getResources()
									.getString(R.string.commune_location) + ": "
									+ locationEN
									);
						}else{
							tv_distanceTextView.setText("  "+device.getNameCN() + "  "
									+ MetroApp.getAppInstance().getResources()
									.getString(R.string.commune_location) + ": "
									+ device.getLocationCN()
									);
						}
					} else {
						LinearLayout ll_container_left = (LinearLayout) viewLayout
								.findViewById(R.id.ll_container_left);
						ll_container_left.setVisibility(View.GONE);
						if("en".equalsIgnoreCase(MetroApp.languageCode)){
							String nameEN = device.getNameEN();
							String locationEN = device.getLocationEN();
							if(TextUtils.isEmpty(nameEN)){
								nameEN = device.getNameCN();
							}
							if(TextUtils.isEmpty(locationEN)){
								locationEN = device.getLocationCN();
							}
							tv_distanceTextView.setText(""+nameEN + "  "
									+ MetroApp.getAppInstance().getResources()
									.getString(R.string.commune_location) + ": "
									+ locationEN
									);
						}else{
							tv_distanceTextView.setText(device.getNameCN() + "  "
									+ MetroApp.getAppInstance().getResources()
									.getString(R.string.commune_location) + ": "
									+ device.getLocationCN());
						}
						
					}
					viewHolder.ll_textContainer.addView(viewLayout);
				}
			}
		}

	}

	/**
	 * Holds the child views of one row; ListViewCell_comm creates it once per inflated row and
	 * stores it as the row's tag.
	 */
	public static class ViewHolder_comm {
		TextView name;
		ImageView communal_icon;
		LinearLayout ll_textContainer;
		ImageView iv_location;
		TextView tv_text;
	}

	public class NearListAdater extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows type: the number of device groups for 0, and the number of
			// service-device groups otherwise.
			if (type == 0) {
				return groupDeviceList.size();
			}
			return groupCommerceDeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound directly from the grouped lists in getView, so the adapter returns no
			// item objects.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			// Each row is one category group. A recycled convertView keeps its holder and is
			// rebound, and a null one is inflated fresh.
			if (type == 0) {
				ArrayList<Device> device = groupDeviceList.get(position);
				if (rowView == null) {
					ListViewCell_comm listViewCell = new ListViewCell_comm();
					rowView = listViewCell.listViewcell;
					listViewCell.setDevice(device);
				} else {
					ListViewCell_comm listViewCell = new ListViewCell_comm(
							rowView);
					rowView = listViewCell.listViewcell;
					listViewCell.setDevice(device);
				}
			} else {
				ArrayList<ServiceDevice> device = groupCommerceDeviceList
						.get(position);
				if (rowView == null) {
					ListViewCell_comm listViewCell = new ListViewCell_comm();
					rowView = listViewCell.listViewcell;
					listViewCell.setServiceDevice(device);
				} else {
					ListViewCell_comm listViewCell = new ListViewCell_comm(
							rowView);
					rowView = listViewCell.listViewcell;
					listViewCell.setServiceDevice(device);
				}
			}
			return rowView;
		}
	}

	// 退出地铁站信息，及时清掉不用的图片等
	public void leave() {
		// Only the children currently attached to the ListView are visited, so rows that were
		// never drawn or have been recycled away are not touched.
		ImageView imageView;
		for (int i = 0; i < communaListView.getChildCount(); i++) {
			imageView = (ImageView) communaListView.getChildAt(i).findViewById(
					R.id.iv_communal_icon);
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageDrawable(null);
				if (drawable != null) {
					if (drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
						}
					}
				}
			}
		}
		// System.gc only asks the runtime to collect garbage; it does not force a collection.
		System.gc();
	}
}
