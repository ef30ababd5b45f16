/*
 * Builds a list of metro lines from the database, each line holding its stations, and shows the
 * lines beside the stations of the selected line. onCreateView calls getData, which assembles
 * LineBean and StationBean objects and, when at least one line results, calls initList to attach
 * the adapters and click handlers; init then attaches the search adapter. Tapping a station passes
 * its Station to the hosting activity. searchStations merges the database keyword results with
 * name matches among open stations, without repeating a station id.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.StationInfo.adapter.LineAdapter;
import com.melrerex.gzmetro.module.StationInfo.adapter.LineStationAdapter;
import com.melrerex.gzmetro.module.StationInfo.adapter.SearchStationAdapter;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.FirstLetterUtil;
import com.melrerex.gzmetro.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineStationFragment extends BaseFragment {

	private LineAdapter lineAdapter;

	private LineStationAdapter stationAdapter;

	@BindView(R.id.lv_line)
	ListView lvLine;

	@BindView(R.id.lv_station)
	ListView lvStation;

	@BindView(R.id.ll_search_station)
	LinearLayout llSearchStation;

	@BindView(R.id.lv_search_station)
	ListView lvSearchStation;

	private SearchStationAdapter searchStationAdapter;
	/**
	 * Shared with lineAdapter; getData replaces its contents.
	 */
	private ArrayList<LineBean> lineList = new ArrayList<>();
	/**
	 * Backing list of stationAdapter; it holds the stations of the selected line and is replaced
	 * in place.
	 */
	private ArrayList<StationBean> stationList = new ArrayList<StationBean>();
	private ArrayList<Station> searchStationList = new ArrayList<Station>();
	/**
	 * Open stations, loaded by the first search that finds this list empty and then reused.
	 */
	private List<Station> allStations = new ArrayList<Station>();

	public static LineStationFragment newInstance(int type) {
		LineStationFragment fragment = new LineStationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = this.setContentView(R.layout.fragment_line_station, inflater, container);
		getData();
		init();

		return rootView;
	}

	private void init() {

		searchStationAdapter = new SearchStationAdapter(searchStationList, getActivity());
		lvSearchStation.setAdapter(searchStationAdapter);

	}

	private void initList() {
		lineAdapter = new LineAdapter(lineList, getActivity());
		lvLine.setAdapter(lineAdapter);
		lineAdapter.notifyDataSetChanged();

		// Starts with the first line's stations; getData calls this method only when lineList is
		// non-empty, so get(0) always has an element.
		stationList.addAll(lineList.get(0).getStations());
		stationAdapter = new LineStationAdapter(stationList, lineList.get(0), getActivity());
		lvStation.setAdapter(stationAdapter);
		stationAdapter.notifyDataSetChanged();

		lvLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Swaps the contents of the same list the adapter holds, tells the adapter which
				// line is now shown, then scrolls back to the top.
				lineAdapter.changeSelected(position);
				stationList.clear();
				stationList.addAll(lineList.get(position).getStations());
				stationAdapter.notifyDataSetChanged(lineList.get(position));
				lvStation.smoothScrollToPosition(0);
			}
		});

		lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The cast requires the host activity to be a NewLineStationActivity.
				StationBean stationBean = stationList.get(position);
				if (stationBean != null && stationBean.getStation() != null) {
					((NewLineStationActivity) getActivity()).selectStation(stationBean.getStation());
				}
			}
		});
	}

	private void getData() {

		ArrayList<LineBean> lineBeans = new ArrayList<LineBean>();
		List<Line> allLines = LogicControl.getAllLine();
		if (allLines == null || allLines.size() == 0) {
			return;
		}

		for (int z = 0; z < allLines.size(); z++) {
			Line line = allLines.get(z);
			// Lines for which RoadMapUtils returns no stations are left out.
			List<Station> stations = RoadMapUtils.getLineStations(line.getNumber());
			if (stations != null && stations.size() != 0) {
				LineBean lineBean = new LineBean();
				lineBean.setLine(line);

				ArrayList<StationBean> stationBeans = new ArrayList<StationBean>();

				StringBuilder endStation = new StringBuilder();
				for (int i = 0; i < stations.size(); i++) {
					Station s = stations.get(i);
					List<LineStation> linestations = LogicControl.getLineStationWithStationid(s.getStationId());
					// A station with no line-station records is skipped entirely and gets no
					// StationBean.
					if (linestations == null || linestations.size() == 0)
						continue;
					ArrayList<StationBean.LineCross> linesytleList = new ArrayList<StationBean.LineCross>();

					// Builds the transfer badges for the station: one LineCross per distinct line
					// number (getLineNo), with that line's color, ignoring lines whose lookup
					// isNull.
					for (int j = 0; j < linestations.size(); j++) {
						Line line2 = LogicControl.getLineWithNumber(linestations.get(j).getLineNumber());
						if (!line2.isNull()) {
							boolean exist = false;
							for (StationBean.LineCross alineCross : linesytleList) {
								if (CommonUtils.equals(alineCross.getIconname(), line2.getLineNo())) {
									exist = true;
									break;
								}
							}
							if (!exist) {
								linesytleList.add(new StationBean.LineCross(line2.getLineNo(), line2.getColor()));
							}
						}


					}
					StationBean stationBean = new StationBean();
					// The first station is marked "start" and the last "end"; their names form the
					// description, so stations A, B, C give "A-C".
					if (i == 0) {
						stationBean.setMark("start");
						endStation.append(s.getName());
						endStation.append("-");
					} else if (i == stations.size() - 1) {
						stationBean.setMark("end");
						endStation.append(s.getName());
					}
					stationBean.setStation(s);
					stationBean.setLinestyle(linesytleList);
					stationBeans.add(stationBean);
				}
				lineBean.setDescn(endStation.toString());
				lineBean.setStations(stationBeans);
				// A line that shares a line number with an entry already collected is merged into
				// that entry: the descriptions are joined with a comma, e.g. "A-C,D-F", and the
				// new stations are appended after the existing ones.
				boolean alreadyHaveThisLine = false;
				for (int h = 0; h < lineBeans.size(); h++) {
					LineBean lineBean1 = lineBeans.get(h);
					if (CommonUtils.equals(lineBean1.getLine().getLineNo(), lineBean.getLine().getLineNo())) {
						alreadyHaveThisLine = true;
						lineBean1.setDescn(lineBean1.getDescn() + "," + lineBean.getDescn());
						ArrayList<StationBean> mStationBean = lineBean1.getStations();
						mStationBean.addAll(lineBean.getStations());
						lineBean1.setStations(mStationBean);
					}

				}
				if (!alreadyHaveThisLine) {
					lineBeans.add(lineBean);
				}
			}
		}
		// lineList is refilled in place because lineAdapter was built on this same list.
		lineList.clear();
		lineList.addAll(lineBeans);
		if (lineList.isEmpty()) {
			return;
		}
		initList();
	}

	public void cancelSearch() {
		llSearchStation.setVisibility(View.GONE);
		// Hides the search panel and empties its results; enterSearch only shows the panel, so
		// results stay visible until the next search or a cancel.
		searchStationList.clear();
		searchStationAdapter.notifyDataSetChanged();
	}

	public void enterSearch() {
		llSearchStation.setVisibility(View.VISIBLE);
	}

	/**
	 * 搜索站点及站点名称拼音
	 *
	 * @param key
	 */
	public void searchStations(String key) {

		searchStationList.clear();
		// Database keyword matches come first in the results.
		ArrayList<Station> stationLikeName = (ArrayList<Station>) LogicControl.findStationByKey(key);
		if (stationLikeName != null && stationLikeName.size() != 0) {
			searchStationList.addAll(stationLikeName);
		}
		if (allStations == null || allStations.size() == 0) {

			// Loaded here once and kept for later searches.
			allStations = RoadMapUtils.getAllOpenStation();
		}
		if (allStations != null && allStations.size() != 0) {
			for (int i = 0; i < allStations.size(); i++) {
				Station station = allStations.get(i);
				String firstLetter = FirstLetterUtil.getFirstLetter(station.getNameCN());
				// Uses the same matching as the landmark search: the Chinese name contains the
				// key, or the English name or the first-letter string contains it ignoring case.
				if (station.getNameCN().contains(key)
					|| station.getNameEN().toUpperCase(Locale.ENGLISH)
					.contains(key.toUpperCase(Locale.ENGLISH))
					|| firstLetter.toUpperCase(Locale.ENGLISH)
					.contains(key.toUpperCase(Locale.ENGLISH))) {
					boolean isShouldAdd = true;
					// Skips stations whose id is already in the database results; if
					// findStationByKey returned null, the loop's NullPointerException is caught
					// and the station is added.
					try {
						for (int j = 0; j < stationLikeName.size(); j++) {
							if (stationLikeName.get(j).getStationId() == station.getStationId()) {
								isShouldAdd = false;
								break;
							}
						}
					} catch (NullPointerException e) {
						MLog.exception(e);
						isShouldAdd = true;
					}
					// Only open stations are added in this pass.
					if (isShouldAdd && station.isOpen()) {
						searchStationList.add(station);
					}
				}
			}
		}
		searchStationAdapter.notifyDataSetChanged();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
}
