/*
 * Shows the stations of one metro line as a list of rows and handles a tap on a row according to
 * the view's type code. A constructor inflates R.layout.line and sets up the header and buttons. A
 * caller then calls load(), which posts LOAD_START to the view's Handler; that message posts
 * LOAD_ING, which fetches the line's stations, keeps only those in stationIds when in service
 * mode, and adds one ListViewCell_Near row per station to ll_stations. Picker types 1 to 6 read
 * and write the start and end stations held in MetroApp.getAppUtil(). Each row's view id is its
 * list index, which the click handlers use to find the station and to clear check marks on the
 * other rows.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.CommunalActivity;
import com.melrerex.gzmetro.activity.LineActivity;
import com.melrerex.gzmetro.activity.LineGraphActivity;
import com.melrerex.gzmetro.activity.SearchLineActivity;
import com.melrerex.gzmetro.activity.StationActivity;
import com.melrerex.gzmetro.activity.StreetActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.service.RoadMapService;
import com.melrerex.gzmetro.util.ColorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineView extends LinearLayout {

	/**
	 * Message codes for the two-step load. LOAD_SUCCESS is posted once the rows are built, but
	 * loadHandle takes no action on it.
	 */
	private static final int LOAD_START = 0;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_ING = 2;
	private LinearLayout ll_stations;
	private boolean isservicestation = false;
	/**
	 * Created in a field initializer, so it exists before any constructor calls initialize. With
	 * no Looper argument it binds to the looper of the thread that constructs the view, so
	 * fetching stations and building rows run on that thread.
	 */
	private Handler handler = new LoadHandler(this);
	/**
	 * Stations of lineId in the order RoadMapService returns them. Row i of ll_stations shows
	 * element i, and the click handlers index into this list by view id.
	 */
	private List<Station> lineStatinArrayList;
	private TextView lineName;
	private Context context;
	/**
	 * Line number used both for the header, through LogicControl.getLineWithNumber, and for the
	 * rows, through RoadMapService.getOfficeStations. It stays 0 when the one- or two-argument
	 * constructor is used.
	 */
	private int lineId;
	/**
	 * Selects the mode. Types 0 and 11 open a station's detail screen, 1 and 5 pick a start
	 * station, 2 and 6 pick an end station and open the route graph, 3 and 4 replace the start or
	 * end station and return, and 12 opens the street screen (plain lists only).
	 */
	private int type;
	/**
	 * Station ids to keep when isservicestation is true. initServiceData relies on this list being
	 * non-null in that case.
	 */
	private ArrayList<Integer> stationIds;
	/**
	 * Forwarded to CommunalActivity. When not searching, it is also used as the category name to
	 * look up a device category.
	 */
	private String title;
	/**
	 * Held per LineView. Only the constructor taking Cid sets it.
	 */
	private int categoryId;
	/**
	 * Held per LineView. Set by each constructor that takes isSearch.
	 */
	private boolean isSearch=false;

	/**
	 * Leaves type and lineId at 0.
	 */
	public LineView(Context context) {
		super(context);
		this.context = context;
		this.type = 0;

		// Inflation has to come before initialize, because initButtons finds its views by id in
		// the inflated layout.
		addView(LayoutInflater.from(context).inflate(R.layout.line, null),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();

	}

	public LineView(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;

		addView(LayoutInflater.from(context).inflate(R.layout.line, null),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	public LineView(Context context, int type, int lineId) {
		super(context);
		this.context = context;
		this.type = type;
		this.lineId = lineId;

		addView(LayoutInflater.from(context).inflate(R.layout.line, null),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	/**
	 * isservicestation sends loading through initServiceData and initServiceLineStations instead
	 * of initLineStations.
	 */
	public LineView(Context context, int type, int lineId, boolean isservicestation) {
		super(context);
		this.context = context;
		this.type = type;
		this.lineId = lineId;
		this.isservicestation = isservicestation;

		addView(LayoutInflater.from(context).inflate(R.layout.line, null),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	
	
	/**
	 * Full form for service-station lists. stationIds filters the rows, title and Cid go into the
	 * CommunalActivity intent, and isSearch decides how the category type is resolved.
	 */
	public LineView(Context context, int type, int lineId, boolean isservicestation,
			String title, ArrayList<Integer> stationIds, int Cid,boolean isSearch) {
		super(context);
		this.context = context;
		this.type = type;
		this.lineId = lineId;
		this.isservicestation = isservicestation;
		this.title = title;
		this.stationIds = stationIds;
		this.categoryId = Cid;
		this.isSearch=isSearch;

		addView(LayoutInflater.from(context).inflate(R.layout.line, null),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	/**
	 * Same as the previous form without a category id, so categoryId stays 0.
	 */
	public LineView(Context context, int type, int lineId, boolean isservicestation,
			String title, ArrayList<Integer> stationIds, boolean isSearch) {
		super(context);
		this.context = context;
		this.type = type;
		this.lineId = lineId;
		this.isservicestation = isservicestation;
		this.title = title;
		this.stationIds = stationIds;
		this.isSearch=isSearch;

		addView(LayoutInflater.from(context).inflate(R.layout.line, null),
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}

	/**
	 * Runs on the handler's thread for each posted message. LOAD_START only re-posts LOAD_ING, so
	 * the fetch and row building happen in a later message, not inside load() itself.
	 */
	private void loadHandle(int what) {

		switch (what) {

		case LOAD_START:
			handler.sendEmptyMessage(LOAD_ING);
			break;

		case LOAD_ING:
			// The list is fetched again on every load, so each reload rebuilds from fresh data.
			// Service mode filters it before any rows are built.
			lineStatinArrayList = RoadMapService.getOfficeStations(lineId);
			if (isservicestation) {
				initServiceData();
				initServiceLineStations();
			} else {
				initLineStations();
			}

			handler.sendEmptyMessage(LOAD_SUCCESS);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds one row per remaining station in service mode. Taps for types 0 and 11 open
	 * CommunalActivity instead of StationActivity, and there is no branch for type 12.
	 */
	private void initServiceLineStations() {
		ll_stations.removeAllViews();
		for (int i = 0; i < lineStatinArrayList.size(); i++) {
			ListViewCell_Near line = new ListViewCell_Near();
			final Station station = lineStatinArrayList.get(i);
			// The arrow is shown only for the detail types. For types outside 0, 11 and 1 to 6,
			// the layout's default is left.
			if (type == 0 || type == 11) {
				line.setArrowVisible(true);
			} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
				line.setArrowVisible(false);
			}

			// Start-station pickers pre-check the row whose station matches the stored start
			// station, so the list shows the current choice.
			if (type == 1 || type == 3 || type == 5) {
				if (MetroApp.getAppUtil().getFromStation() != null) {
					if (MetroApp.getAppUtil().getFromStation().getStationId() == station.getStationId()) {
						line.setChecked(true);
					}

				}
			}
			line.listViewcell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This id is the row index set after addView, not the station id that
					// setStation assigned, so it indexes lineStatinArrayList directly.
					int id = v.getId();
					final Station station = lineStatinArrayList.get(id);
					if (type == 0 || type == 11) {
						Intent it;
						it = new Intent(context, CommunalActivity.class);
						it.putExtra("stationId", station.getStationId());
						it.putExtra("title", title);
						it.putExtra("titleEN", title);
						if (isSearch) {
							it.putExtra("isSearch", isSearch);
							it.putExtra("categoryId", categoryId);
							// In search mode the category comes from this view's categoryId. A
							// "device" category sends type 0, anything else sends type 1.
							Category c = LogicControl.getCategoryWithId(categoryId);
							if (c.getCategoryType().equals("device")) {
								it.putExtra("type", 0);
							} else {
								it.putExtra("type", 1);
							}
						} else {
							it.putExtra("isSearch", false);
							// Outside search mode the title is used as a category name. A match
							// among device categories sends type 0; no match sends type 1.
							Category c = LogicControl.getCategoryWithName(title, "device");
							if (c != null) {
								it.putExtra("type", 0);
							} else {
								it.putExtra("type", 1);
							}
						}
						context.startActivity(it);

					} else if (type == 1 || type == 5) {
						// Type 1 opens the search screen with type 2, and type 5 opens it with
						// type 6. The tapped station is stored as the start station in the app
						// util.
						Intent it = new Intent(context, SearchLineActivity.class);
						if (type == 1) {
							it.putExtra("type", 2);
						} else {
							it.putExtra("type", 6);
						}

						context.startActivity(it);
						MetroApp.getAppUtil().setFromStation(station);
					} else if (type == 2 || type == 6) {
						// The end station is stored before isSameStation is called, so the new
						// choice takes part in the check. On a match it is cleared again, and the
						// return skips the check-mark update.
						MetroApp.getAppUtil().setToStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameSation();
							MetroApp.getAppUtil().setToStation(null);
							return;
						}
						// Opens the route graph with both station ids, then calls exit() on the
						// app util.
						MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
						Intent intent = new Intent(context, LineGraphActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("isCopyDataNow", MetroApp.getAppUtil().isCopyLineGraphDataNow());
						intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
						intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
						intent.putExtra("needUpdate", false);
						intent.putExtra("needUpdateAfterMap", true);
						context.startActivity(intent);
						MetroApp.getAppUtil().exit();
					} else if (type == 3) {
						MetroApp.getAppUtil().setFromStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameSation();
							MetroApp.getAppUtil().setFromStation(null);
							return;
						}
						MetroApp.getAppUtil().setNeedUpdate(true);
						// Two activities are popped from the app util. The second one popped gets
						// RESULT_CANCELED with the new from_station and needUpdate set to true,
						// and then both are finished.
						Activity aty = MetroApp.getAppUtil().pop();
						Activity a = MetroApp.getAppUtil().pop();
						Intent intent = new Intent();
						intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
						intent.putExtra("needUpdate", true);
						intent.putExtra("needUpdateAfterMap", false);
						a.setResult(Activity.RESULT_CANCELED, intent);
						if (aty != null) {
							aty.finish();
						}
						if (a != null) {
							a.finish();
						}
					} else if (type == 4) {
						// Same as type 3 but for the end station, returning to_station instead of
						// from_station.
						MetroApp.getAppUtil().setToStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameSation();
							MetroApp.getAppUtil().setToStation(null);
							return;
						}
						MetroApp.getAppUtil().setNeedUpdate(true);
						Activity aty = MetroApp.getAppUtil().pop();
						Activity a = MetroApp.getAppUtil().pop();
						Intent intent = new Intent();
						intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
						intent.putExtra("needUpdate", true);
						intent.putExtra("needUpdateAfterMap", false);
						a.setResult(Activity.RESULT_CANCELED, intent);
						if (aty != null) {
							aty.finish();
						}
						if (a != null) {
							a.finish();
						}
					}

					// Detail types leave check marks unchanged.
					if (type == 0 || type == 11) {

					} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
						// Shows the check mark on the tapped row through its ViewHolder_Near tag
						// and hides it on every other row. Rows are found by ids 0 to size-1,
						// which depends on setId(i) below. For example, tapping row 2 of 5 shows
						// row 2's mark and hides rows 0, 1, 3 and 4.
						ViewHolder_Near vh = (ViewHolder_Near) v.getTag();
						vh.checkImageView.setVisibility(View.VISIBLE);
						for (int k = 0; k < lineStatinArrayList.size(); k++) {
							View vi = ll_stations.findViewById(k);
							if (id != k) {
								if (vi.getTag() != null) {
									if (vi.getTag() instanceof ViewHolder_Near) {
										ViewHolder_Near vh1 = (ViewHolder_Near) vi.getTag();
										vh1.checkImageView.setVisibility(View.GONE);
									}

								}

							}

						}
					}

				}

			});
			// setStation sets the row id to the station id, and setId(i) after addView overwrites
			// it with the index. If these two calls were swapped, the id lookups in the click
			// handler would find the wrong rows.
			line.setStation(station);
			ll_stations.addView(line.listViewcell);
			line.listViewcell.setId(i);

		}
	}

	/**
	 * Removes in place every station whose id is not in stationIds and keeps the rest in order. It
	 * uses the iterator's remove because removing from the list inside a for-each loop would throw
	 * ConcurrentModificationException. For example, stations 5, 7 and 9 with stationIds [9, 5]
	 * leave 5 and 9.
	 */
	private void initServiceData() {
		Iterator<Station> it = lineStatinArrayList.iterator();
		while (it.hasNext()) {
			Station station = it.next();
			if (!stationIds.contains(station.getStationId())) {
				it.remove();
			}

		}

	}

	private void initialize() {
		initButtons();
	}

	/**
	 * Starts filling the list. It has to run after construction, because the rows go into
	 * ll_stations, which initButtons finds. The work happens in later handler messages, so the
	 * list is still empty when this method returns.
	 */
	public void load() {
		handler.sendEmptyMessage(LOAD_START);

	}

	public void leave() {
		// Only asks the runtime for a garbage collection; no view state is released.
		System.gc();
	}

	/**
	 * Shown when the tapped station equals the other end of the route. The single button only
	 * dismisses the dialog.
	 */
	protected void showSameSation() {
		//两点不能相同
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.common_point_not_same));
		builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
		builder.setPositiveButton(
				MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button),
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
	
		builder.create().show();
	}

	
	/**
	 * Sets the header, the back button and the cancel button. The back button casts context to
	 * Activity, so the view must be created with an Activity context. The header text is set only
	 * for the language codes zh and en; any other value leaves the layout's text.
	 */
	private void initButtons() {
		lineName = (TextView) findViewById(R.id.tv_lineName);
		Line l = LogicControl.getLineWithNumber(lineId);
		LineActivity a=new LineActivity();
		String language=a.getLanguage();
		if (!TextUtils.isEmpty(language)) {
			if(language.equals("zh")){
				lineName.setText(l.getLineCN());
			}else if(language.equals("en")){
				lineName.setText(l.getLineEN());
			}
		}
		

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);

		// The cancel label depends on the type: 0 to 2 show home, 3 and 4 show cancel, and 5, 6
		// and 11 show the function table. Other types keep the layout's label.
		if (type == 0 || type == 1 || type == 2) {
			btn_cancle.setText(MetroApp.getAppInstance().getResources().getString(R.string.home_home));
		} else if (type == 3 || type == 4) {
			btn_cancle.setText(MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button));
		} else if (type == 5 || type == 6) {
			btn_cancle.setText(MetroApp.getAppInstance().getResources().getString(R.string.common_function_table));
		} else if (type == 11) {
			btn_cancle.setText(MetroApp.getAppInstance().getResources().getString(R.string.common_function_table));
		}

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving through this button resets the shared needUpdate flag to false, while
				// the type 3 and 4 branches set it to true.
				MetroApp.getAppUtil().exit();
				MetroApp.getAppUtil().setNeedUpdate(false);
			}
		});

		ll_stations = (LinearLayout) findViewById(R.id.ll_stations);

	}

	/**
	 * Plain-list version of initServiceLineStations. Row building and check-mark handling are the
	 * same, but detail types open StationActivity with only the station id, and type 12 opens
	 * StreetActivity.
	 */
	public void initLineStations() {
		ll_stations.removeAllViews();
		for (int i = 0; i < lineStatinArrayList.size(); i++) {
			ListViewCell_Near line = new ListViewCell_Near();
			final Station station = lineStatinArrayList.get(i);
			if (type == 0 || type == 11) {
				line.setArrowVisible(true);
			} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
				line.setArrowVisible(false);
			}

			if (type == 1 || type == 3 || type == 5) {
				if (MetroApp.getAppUtil().getFromStation() != null) {
					if (MetroApp.getAppUtil().getFromStation().getStationId() == station.getStationId()) {
						line.setChecked(true);
					}

				}
			}
			line.listViewcell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					final Station station = lineStatinArrayList.get(id);
					if (type == 0 || type == 11) {
						Intent it = new Intent(context, StationActivity.class);
						it.putExtra("stationId", station.getStationId());
						context.startActivity(it);

					} else if (type == 1 || type == 5) {
						Intent it = new Intent(context, SearchLineActivity.class);
						if (type == 1) {
							it.putExtra("type", 2);
						} else {
							it.putExtra("type", 6);
						}

						context.startActivity(it);
						MetroApp.getAppUtil().setFromStation(station);
					} else if (type == 2 || type == 6) {
						MetroApp.getAppUtil().setToStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameSation();
							MetroApp.getAppUtil().setToStation(null);
							return;
						}
						MetroApp.getAppUtil().setNeedUpdateAfterMap(true);
						Intent intent = new Intent(context, LineGraphActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
						intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
						intent.putExtra("needUpdate", false);
						intent.putExtra("needUpdateAfterMap", true);
						context.startActivity(intent);
						MetroApp.getAppUtil().exit();
					} else if (type == 3) {
						MetroApp.getAppUtil().setFromStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameSation();
							MetroApp.getAppUtil().setFromStation(null);
							return;
						}
						MetroApp.getAppUtil().setNeedUpdate(true);
						Activity aty = MetroApp.getAppUtil().pop();
						Activity a = MetroApp.getAppUtil().pop();
						Intent intent = new Intent();
						intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
						intent.putExtra("needUpdate", true);
						intent.putExtra("needUpdateAfterMap", false);
						a.setResult(Activity.RESULT_CANCELED, intent);
						if (aty != null) {
							aty.finish();
						}
						if (a != null) {
							a.finish();
						}
					} else if (type == 4) {
						MetroApp.getAppUtil().setToStation(station);
						if (MetroApp.getAppUtil().isSameStation()) {
							showSameSation();
							MetroApp.getAppUtil().setToStation(null);
							return;
						}
						MetroApp.getAppUtil().setNeedUpdate(true);
						Activity aty = MetroApp.getAppUtil().pop();
						Activity a = MetroApp.getAppUtil().pop();
						Intent intent = new Intent();
						intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
						intent.putExtra("needUpdate", true);
						intent.putExtra("needUpdateAfterMap", false);
						a.setResult(Activity.RESULT_CANCELED, intent);
						if (aty != null) {
							aty.finish();
						}
						if (a != null) {
							a.finish();
						}
					}else if(type == 12){
						// Started from the application context, which is not an Activity, so
						// FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
						Intent i = new Intent(MetroApp.getAppInstance(),StreetActivity.class);
						i.putExtra("stationId", station.getStationId());
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MetroApp.getAppInstance().startActivity(i);
					}

					if (type == 0 || type == 11) {

					} else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
						ViewHolder_Near vh = (ViewHolder_Near) v.getTag();
						vh.checkImageView.setVisibility(View.VISIBLE);
						for (int k = 0; k < lineStatinArrayList.size(); k++) {
							View vi = ll_stations.findViewById(k);
							if (id != k) {
								if (vi.getTag() != null) {
									if (vi.getTag() instanceof ViewHolder_Near) {
										ViewHolder_Near vh1 = (ViewHolder_Near) vi.getTag();
										vh1.checkImageView.setVisibility(View.GONE);
									}

								}

							}

						}
					
					}

				}

			});
			line.setStation(station);
			ll_stations.addView(line.listViewcell);
			line.listViewcell.setId(i);

		}
	}

	/**
	 * Wraps one inflated station row and its ViewHolder_Near. As an inner class it inflates with
	 * the enclosing view's context.
	 */
	public class ListViewCell_Near {
		public ListViewCell_Near() {
			View view = LayoutInflater.from(context).inflate(R.layout.near_station_item, null);
			viewHolder = new ViewHolder_Near();
			viewHolder.tv_lineNo = (TextView) view.findViewById(R.id.tv_lineNo);
			viewHolder.iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.distanceTextView = (TextView) view.findViewById(R.id.tv_distance);
			viewHolder.arrowImageView = (ImageView) view.findViewById(R.id.iv_list_station_arrow);
			viewHolder.checkImageView = (ImageView) view.findViewById(R.id.iv_list_station_check);
			viewHolder.arImageView = (ImageView) view.findViewById(R.id.iv_list_station_ar);
			viewHolder.ll_line_color = (LinearLayout) view.findViewById(R.id.ll_line_color);
			viewHolder.ll_line_color1 = (LinearLayout) view.findViewById(R.id.ll_line_color1);
			viewHolder.ll_line_color2 = (LinearLayout) view.findViewById(R.id.ll_line_color2);
			viewHolder.ll_line_color11 = (LinearLayout) view.findViewById(R.id.ll_line_color11);
			viewHolder.ll_line_color12 = (LinearLayout) view.findViewById(R.id.ll_line_color12);
			viewHolder.ll_line_color21 = (LinearLayout) view.findViewById(R.id.ll_line_color21);
			viewHolder.ll_line_color22 = (LinearLayout) view.findViewById(R.id.ll_line_color22);
			viewHolder.ll_entry_selector = (LinearLayout) view.findViewById(R.id.ll_entry_selector);
			// Forwards touches on the inner entry area to the row view's own touch handling.
			// Returning false leaves the event unconsumed, so the inner view still handles it too.
			viewHolder.ll_entry_selector.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					listViewcell.onTouchEvent(event);
					return false;
				}
			});
			view.setTag(viewHolder);
			listViewcell = view;
		}

		/**
		 * Wraps an existing row by reusing the holder stored in its tag. The view must already
		 * carry a ViewHolder_Near tag, as rows from the first constructor do.
		 */
		public ListViewCell_Near(View v) {
			viewHolder = (ViewHolder_Near) v.getTag();
			v.setTag(viewHolder);
			listViewcell = v;
		}

		ViewHolder_Near viewHolder;
		View listViewcell;

		/**
		 * Fills the name labels, the line badge and the color strips for one station. A null
		 * station leaves the row untouched.
		 */
		public void setStation(Station station) {
			if (station != null) {
				LineActivity s=new LineActivity();
				String language=s.getLanguage();
				// For zh the Chinese name is the main label and the English name the secondary
				// one; for en the two are swapped. Any other code sets neither label.
				if (!TextUtils.isEmpty(language)) {
					if(language.equals("zh")){
						viewHolder.name.setText(station.getNameCN());
						viewHolder.distanceTextView.setText(station.getNameEN());
					}else if(language.equals("en")){
						viewHolder.distanceTextView.setText(station.getNameCN());
						viewHolder.name.setText(station.getNameEN());
					}
					
				}
				
				listViewcell.setId(station.getStationId());

				// The number of lines through the station decides the badge. One line shows its
				// line number (in smaller text for apm), two or more show the search icon instead,
				// and zero returns before any color strip is set.
				List<LineStation> lss = LogicControl.getRelationWithStationId(station.getStationId());
				if (lss.size() == 1) {
					LineStation ls = lss.get(0);
					Line l = LogicControl.getLineWithNumber(ls.getLineNumber());
					if(l.getLineNo().equalsIgnoreCase("apm")){
						viewHolder.tv_lineNo.setTextSize(13f);
					}
					viewHolder.tv_lineNo.setText(l.getLineNo());
					viewHolder.tv_lineNo.setVisibility(View.VISIBLE);
					viewHolder.iv_search_icon.setVisibility(View.INVISIBLE);
				} else if (lss.size() > 1) {
					viewHolder.tv_lineNo.setVisibility(View.INVISIBLE);
					viewHolder.iv_search_icon.setVisibility(View.VISIBLE);
				} else {
					return;
				}

				// Color strips by line count: one line fills ll_line_color; two fill strips 1 and
				// 2; three fill strip 1 and split strip 2 into 21 and 22; four fill 11, 12, 21 and
				// 22. Five or more lines set no strip. For example, a station on lines A, B and C
				// gets A in 1, B in 21 and C in 22.
				if (lss.size() == 1) {
					LineStation ls = lss.get(0);
					Line l = LogicControl.getLineWithNumber(ls.getLineNumber());
					final int color = getColor(l.getColor());
					viewHolder.ll_line_color.setBackgroundColor(color);
					viewHolder.ll_line_color.setVisibility(View.VISIBLE);

				} else if (lss.size() == 2) {

					viewHolder.ll_line_color.setVisibility(View.VISIBLE);

					LineStation ls = lss.get(0);
					Line l = LogicControl.getLineWithNumber(ls.getLineNumber());
					final int color = getColor(l.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color);
					viewHolder.ll_line_color1.setVisibility(View.VISIBLE);

					LineStation ls1 = lss.get(1);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					final int color1 = getColor(l1.getColor());
					viewHolder.ll_line_color2.setBackgroundColor(color1);
					viewHolder.ll_line_color2.setVisibility(View.VISIBLE);

				} else if (lss.size() == 3) {
					LineStation ls = lss.get(0);
					Line l = LogicControl.getLineWithNumber(ls.getLineNumber());
					final int color = getColor(l.getColor());
					viewHolder.ll_line_color1.setBackgroundColor(color);
					viewHolder.ll_line_color1.setVisibility(View.VISIBLE);
					viewHolder.ll_line_color2.setVisibility(View.VISIBLE);

					LineStation ls1 = lss.get(1);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					final int color1 = getColor(l1.getColor());
					viewHolder.ll_line_color21.setBackgroundColor(color1);
					viewHolder.ll_line_color21.setVisibility(View.VISIBLE);

					LineStation ls2 = lss.get(2);
					Line l2 = LogicControl.getLineWithNumber(ls2.getLineNumber());
					final int color2 = getColor(l2.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color2);
					viewHolder.ll_line_color22.setVisibility(View.VISIBLE);
				} else if (lss.size() == 4) {

					LineStation ls = lss.get(0);
					Line l = LogicControl.getLineWithNumber(ls.getLineNumber());
					final int color = getColor(l.getColor());
					viewHolder.ll_line_color1.setVisibility(View.VISIBLE);
					viewHolder.ll_line_color11.setBackgroundColor(color);
					viewHolder.ll_line_color11.setVisibility(View.VISIBLE);

					LineStation ls1 = lss.get(1);
					Line l1 = LogicControl.getLineWithNumber(ls1.getLineNumber());
					final int color1 = getColor(l1.getColor());
					viewHolder.ll_line_color12.setBackgroundColor(color1);
					viewHolder.ll_line_color12.setVisibility(View.VISIBLE);

					LineStation ls2 = lss.get(2);
					Line l2 = LogicControl.getLineWithNumber(ls2.getLineNumber());
					final int color2 = getColor(l2.getColor());
					viewHolder.ll_line_color2.setVisibility(View.VISIBLE);
					viewHolder.ll_line_color21.setBackgroundColor(color2);
					viewHolder.ll_line_color21.setVisibility(View.VISIBLE);

					LineStation ls3 = lss.get(3);
					Line l3 = LogicControl.getLineWithNumber(ls3.getLineNumber());
					final int color3 = getColor(l3.getColor());
					viewHolder.ll_line_color22.setBackgroundColor(color3);
					viewHolder.ll_line_color22.setVisibility(View.VISIBLE);
				}

			}

		}

		public void setArVisible(boolean flag) {
			// Uses GONE rather than INVISIBLE, so a hidden icon takes up no space in the row; the
			// next two setters do the same.
			viewHolder.arImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}

		public void setArrowVisible(boolean flag) {
			viewHolder.arrowImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}

		public void setChecked(boolean flag) {
			viewHolder.checkImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Holds a row's child views and is stored as the row's tag. Click handlers recognize station
	 * rows by this tag type.
	 */
	public static class ViewHolder_Near {
		TextView tv_lineNo;
		ImageView iv_search_icon;
		TextView name;
		TextView distanceTextView;
		ImageView arrowImageView;
		ImageView checkImageView;
		ImageView arImageView;
		LinearLayout ll_line_color;
		LinearLayout ll_line_color1;
		LinearLayout ll_line_color2;
		LinearLayout ll_line_color11;
		LinearLayout ll_line_color12;
		LinearLayout ll_line_color21;
		LinearLayout ll_line_color22;
		LinearLayout ll_entry_selector;
	}

	/**
	 * Converts a line color string through ColorUtil, and a result of -1 is returned as
	 * Color.WHITE.
	 */
	public int getColor(String color) {
		int resulst = ColorUtil.getColor(color);
		if (resulst == -1) {
			resulst = android.graphics.Color.WHITE;
		}
		return resulst;
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep the LineView
	 * reachable. handleMessage passes msg.what to loadHandle.
	 */
	static class LoadHandler extends Handler {
		WeakReference<LineView> view;

		public LoadHandler(LineView view) {
			super();
			this.view = new WeakReference<LineView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			view.get().loadHandle(msg.what);
		}

	}

}
