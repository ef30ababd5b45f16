/*
 * Loads the list of landmarks near stations on a worker thread, either from three cached JSON
 * strings or by rebuilding it from the database, then shows it in a list with a letter bar for
 * jumping. loadLandMark fills peripheralGuides, positionMap and index off the main thread and
 * posts LOAD_LANDMARK_SUCCESS to handler. handler then calls displayLandMark, which copies
 * peripheralGuides into allPeripheralGuides, the list the main adapter holds. enterSearch,
 * searchLandMarks and cancelSearch switch to a second list whose contents come from filtering
 * allPeripheralGuides, so a search finds entries only after a load has been displayed.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.module.StationInfo.adapter.LandMarkAdapter;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.FirstLetterUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.view.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 周边
 *
 */
public class LandMarkFragment extends BaseFragment {

	@BindView(R.id.rl_landmark)
	RelativeLayout rlLandmark;

	@BindView(R.id.lv_landmark)
	ListView listView;

	@BindView(R.id.ll_search_landmark)
	LinearLayout llSearchLandmark;

	@BindView(R.id.lv_search_landmark)
	ListView lvSearchLandmark;

	@BindView(R.id.pr_inlandMark)
	ProgressBar landMarkPro;

	@BindView(R.id.lv_myLetterListView)
	MyLetterListView myLetterListView;

	@BindView(R.id.tv_landMarkTip)
	TextView tv_landMarkTip;

	private LandMarkAdapter lanMarkadapter;

	private LandMarkAdapter searchLanMarkadapter;

	/**
	 * Set by the loader thread when loading ends; the letter bar ignores touches until it is true.
	 */
	private boolean isLandMarkLoadSuccess = false;

	/**
	 * Maps an uppercase first letter to the list position where that letter first appears, e.g.
	 * {"A":0,"B":2}.
	 */
	private HashMap<String, Integer> positionMap = new HashMap<String, Integer>();

	/**
	 * Backing list of the main adapter; displayLandMark changes it only in place, so the adapter
	 * keeps seeing the same object.
	 */
	private List<PeripheralGuide> allPeripheralGuides = new ArrayList<PeripheralGuide>();
	/**
	 * Result of the latest load, sorted and merged; it is filled off the main thread.
	 */
	private List<PeripheralGuide> peripheralGuides = new ArrayList<PeripheralGuide>();
	/**
	 * Backing list of the search adapter; searchLandMarks clears and refills it in place.
	 */
	private List<PeripheralGuide> guidesearchArrayList = new ArrayList<PeripheralGuide>();


	private static final int LOAD_LANDMARK_SUCCESS = 3;

	/**
	 * Distinct uppercase first letters in list order, shown in the letter bar.
	 */
	private ArrayList<String> index = new ArrayList<String>();

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * fragment, so displayLandMark runs there rather than on the loader thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOAD_LANDMARK_SUCCESS:
				displayLandMark();
				break;
			default:
				break;
			}
		}
	};

	public static LandMarkFragment newInstance() {
		LandMarkFragment fragment = new LandMarkFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = this.setContentView(R.layout.fragment_station_landmark,
			inflater, container);

		init();
		loadLandMark();
		return rootView;
	}

	private void init() {
		// Each adapter is given the list object itself, so a later clear or addAll followed by
		// notifyDataSetChanged updates what it shows.
		lanMarkadapter = new LandMarkAdapter(allPeripheralGuides, getActivity());
		searchLanMarkadapter = new LandMarkAdapter(guidesearchArrayList, getActivity());
		listView.setAdapter(lanMarkadapter);
		lvSearchLandmark.setAdapter(searchLanMarkadapter);

	}

	public void loadLandMark() {
		landMarkPro.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				String landMarkJson = "";
				String positionJson = "";
				String letterJson = "";
				// Chinese and non-Chinese locales use separate cache keys, so each language keeps
				// its own list and letter index.
				if (MetroApp.getAppUtil().isChinese()) {
					landMarkJson = CacheUtil.get("land_mark");
					positionJson = CacheUtil.get("letter_position");
					letterJson = CacheUtil.get("letter");
				} else {
					landMarkJson = CacheUtil.get("land_mark_en");
					positionJson = CacheUtil.get("letter_position_en");
					letterJson = CacheUtil.get("letter_en");
				}

				// The cache is used only when all three strings are non-empty; otherwise
				// everything is rebuilt from the database and written back under the same keys.
				if (!TextUtils.isEmpty(landMarkJson) && !TextUtils.isEmpty(positionJson)
					&& !TextUtils.isEmpty(letterJson)) {
					Gson gson1 = new Gson();
					java.lang.reflect.Type type1 = new TypeToken<List<PeripheralGuide>>() {
					}.getType();
					peripheralGuides = gson1.fromJson(landMarkJson, type1);

					Gson gson2 = new Gson();
					java.lang.reflect.Type type2 = new TypeToken<HashMap<String, Integer>>() {
					}.getType();
					positionMap = gson2.fromJson(positionJson, type2);
					Gson gson3 = new Gson();
					java.lang.reflect.Type type3 = new TypeToken<List<String>>() {
					}.getType();
					index = gson3.fromJson(letterJson, type3);

				} else {
					List<PeripheralGuide> peripheralGuideList = new ArrayList<PeripheralGuide>();
					peripheralGuideList = LogicControl.getAllPeripheralGuideGroup();
					if (peripheralGuideList != null) {
						Iterator<PeripheralGuide> iterator = peripheralGuideList.iterator();
						while (iterator.hasNext()) {
							PeripheralGuide peripheralGuide = iterator.next();
							// Entries whose Chinese name contains any of the listed keywords are
							// removed before sorting.
							if (peripheralGuide.getNameCN().contains("市政通道") || peripheralGuide.getNameCN().contains("施工")
								|| peripheralGuide.getNameCN().contains("规划中")
								|| peripheralGuide.getNameCN().contains("出租")
								|| peripheralGuide.getNameCN().contains("封闭")
								|| peripheralGuide.getNameCN().contains("暂时")) {
								iterator.remove();
							}
						}
						// Sorting by first letter puts entries with the same first letter next to
						// each other, which the letter index built below relies on.
						arraySort(peripheralGuideList);
						peripheralGuides.clear();
						// Merges consecutive entries for the same station and Chinese name into
						// one entry that collects their entrance ids. For example, (station 5,
						// name X, entrance A) followed by (5, X, B) becomes one entry with
						// entrances [A, B]. Only neighbours in the sorted order are compared.
						for (int i = 0; i < peripheralGuideList.size(); i++) {
							if (i > 0) {
								PeripheralGuide lastPeripheralGuide = peripheralGuides.get(peripheralGuides.size() - 1);
								if (isSameStationAndLandmark(lastPeripheralGuide, peripheralGuideList.get(i))) {
									lastPeripheralGuide.addEntranceIdList(peripheralGuideList.get(i).getEntranceId());
								} else {
									peripheralGuides.add(peripheralGuideList.get(i));
									peripheralGuides.get(peripheralGuides.size() - 1).addEntranceIdList(peripheralGuideList.get(i).getEntranceId());
								}
							} else {
								peripheralGuides.add(peripheralGuideList.get(i));
								peripheralGuides.get(peripheralGuides.size() - 1).addEntranceIdList(peripheralGuideList.get(i).getEntranceId());
							}
						}
						// Records the first position of each new first letter, comparing only the
						// first character and ignoring case. First letters "a..", "a..", "b.."
						// give positionMap {A:0, B:2} and index [A, B].
						for (int j = 0; j < peripheralGuides.size(); j++) {
							if (j == 0) {
								positionMap.put(peripheralGuides.get(j).getFirstLetter()
									.toUpperCase(Locale.ENGLISH).substring(0, 1), j);
								index.add(peripheralGuides.get(j).getFirstLetter().toUpperCase(Locale.ENGLISH).substring(0, 1));
							} else {
								if (!peripheralGuides.get(j - 1).getFirstLetter().substring(0, 1).toLowerCase(Locale.ENGLISH)
									.equals(peripheralGuides.get(j).getFirstLetter().substring(0, 1).toLowerCase(Locale.ENGLISH))) {
									positionMap.put(peripheralGuides.get(j).getFirstLetter()
										.toUpperCase(Locale.ENGLISH).substring(0, 1), j);
									index.add(peripheralGuides.get(j).getFirstLetter().toUpperCase(Locale.ENGLISH).substring(0, 1));
								}
							}
						}
					}
					if (MetroApp.getAppUtil().isChinese()) {

						CacheUtil.put("land_mark", JSONUtil.toString(peripheralGuides));
						CacheUtil.put("letter_position", JSONUtil.toString(positionMap));
						CacheUtil.put("letter", JSONUtil.toString(index));
					} else {

						CacheUtil.put("land_mark_en", JSONUtil.toString(peripheralGuides));
						CacheUtil.put("letter_position_en", JSONUtil.toString(positionMap));
						CacheUtil.put("letter_en", JSONUtil.toString(index));
					}
				}
				// Set on both the cache path and the database path before posting, so the letter
				// bar also works with cached data.
				isLandMarkLoadSuccess = true;
				handler.sendEmptyMessage(LOAD_LANDMARK_SUCCESS);
			}
		}.start();
	}

	/**
	 * Returns false if either entry is null; otherwise returns true only when the station ids
	 * match and CommonUtils.equals finds the Chinese names equal.
	 */
	private boolean isSameStationAndLandmark(
		PeripheralGuide lastPeripheralGuide, PeripheralGuide currPeripheralGuide) {
		if (lastPeripheralGuide == null || currPeripheralGuide == null) {
			return false;
		}
		if (lastPeripheralGuide.getStationId() == currPeripheralGuide.getStationId()
			&& CommonUtils.equals(lastPeripheralGuide.getNameCN(), currPeripheralGuide.getNameCN())) {
			return true;
		}
		return false;
	}

	// 数组排序
	public static void arraySort(List<PeripheralGuide> a) {
		// Bubble sort by first letter, done in place; each swap removes element j+1 and reinserts
		// it at j. Only strictly greater pairs move, so equal keys keep their order. For example,
		// c,a,b becomes a,c,b and then a,b,c in the first pass.
		for (int i = 0; i < a.size() - 1; i++) {
			for (int j = 0; j < a.size() - i - 1; j++) {
				PeripheralGuide front = a.get(j);
				PeripheralGuide next = a.get(j + 1);
				if (front.getFirstLetter().compareTo(next.getFirstLetter()) > 0)
					// 如果第j个对象大于第j+1个对象，则将第j+1个对象移到第j个位置
					a.add(j, a.remove(j + 1));
			}
		}
	}

	private void displayLandMark() {
		try {

			// Shows the list and hides the progress bar, then fills the letter bar from index and
			// connects it to the tip view and to LetterListener.
			listView.setVisibility(View.VISIBLE);
			landMarkPro.setVisibility(View.GONE);
			lanMarkadapter.setType(0);
			lanMarkadapter.notifyDataSetChanged();

			// 数据加载好之后，更新listview与字母listview
			String[] a = new String[index.size()];
			for (int i = 0; i < index.size(); i++) {
				a[i] = index.get(i);
			}
			myLetterListView.setString(a);
			myLetterListView.setVisibility(View.VISIBLE);
			myLetterListView.setTextView(tv_landMarkTip);

			// Copies the loaded list into the adapter's list in place; a NullPointerException
			// anywhere in this method is logged and the remaining steps are skipped.
			allPeripheralGuides.clear();
			allPeripheralGuides.addAll(peripheralGuides);
			lanMarkadapter.notifyDataSetChanged();
			LetterListener myListener = new LetterListener();
			myLetterListView.setOnTouchingLetterChangedListener(myListener);
		} catch (NullPointerException e) {
			MLog.exception(e);
		}
	}

	/**
	 * 显示联想的标志地标
	 */
	public void enterSearch() {
		// Clears earlier results through searchLandMarks(""), then swaps the main layout and
		// letter bar for the search layout.
		rlLandmark.setVisibility(View.GONE);
		searchLandMarks("");
		myLetterListView.setVisibility(View.GONE);
		llSearchLandmark.setVisibility(View.VISIBLE);
	}

	public void cancelSearch() {
		rlLandmark.setVisibility(View.VISIBLE);
		// Empties the search results and runs displayLandMark again, which makes the letter bar
		// visible again after enterSearch hid it.
		guidesearchArrayList.clear();
		displayLandMark();
		llSearchLandmark.setVisibility(View.GONE);
	}

	/**
	 * 搜索
	 *
	 * @param key
	 */
	public void searchLandMarks(String key) {
		guidesearchArrayList.clear();
		// An empty or null key leaves the results empty.
		if (key == null || key.length() == 0) {
		} else {
			for (int i = 0; i < allPeripheralGuides.size(); i++) {
				PeripheralGuide currentPeripheralGuide = allPeripheralGuides.get(i);
				// An entry matches if its Chinese name contains the key, if its English name
				// contains it ignoring case, or if the first-letter string that FirstLetterUtil
				// builds from the Chinese name contains it ignoring case.
				String firstLetter = FirstLetterUtil.getFirstLetter(currentPeripheralGuide.getNameCN());
				if (currentPeripheralGuide.getNameCN().contains(key)
					|| currentPeripheralGuide.getNameEN().toUpperCase(Locale.ENGLISH)
					.contains(key.toUpperCase(Locale.ENGLISH))
					|| firstLetter.toUpperCase(Locale.ENGLISH)
					.contains(key.toUpperCase(Locale.ENGLISH))) {
					guidesearchArrayList.add(currentPeripheralGuide);
				}
			}
		}
		// The search adapter uses type 1, while displayLandMark sets the main adapter to type 0.
		searchLanMarkadapter.setType(1);
		searchLanMarkadapter.notifyDataSetChanged();


	}

	class LetterListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) { // 触摸的字母改变时调用该方法
			// Jumps only for letters present in positionMap and only once loading has finished,
			// then shows the touched letter in the tip view.
			if (positionMap.containsKey(s) && isLandMarkLoadSuccess) { // 该字母首次出现的位置
				int position = positionMap.get(s);
				listView.setSelection(position);
				listView.refreshDrawableState();
				tv_landMarkTip.setText(s);
				tv_landMarkTip.setVisibility(View.VISIBLE);
			}

		}
	}
}
