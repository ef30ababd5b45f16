/*
 * Shows a station's entrances as a vertical stack of CareExitInfoItem rows. newInstance stores the
 * station id in the arguments bundle, and onCreateView reads it back. initEntrances then loads the
 * entrances, sorts them by letter and then number, adds one row per entrance and applies the
 * colour theme to the container. The location button opens StationLocationActivity with that
 * station id and type 0.
 */
package com.melrerex.gzmetro.module.Care.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.StationLocationActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.Care.adapter.CareExitInfoItem;

import java.util.List;

public class CareExitInfoFragment extends BaseFragment {

	private int stationId;
	@BindView(R.id.ll_container)
	LinearLayout llExitContainer;

	/**
	 * Passing the id through arguments rather than a constructor lets Android restore it when it
	 * recreates the fragment.
	 */
	public static CareExitInfoFragment newInstance(int stationId) {
		CareExitInfoFragment fragment = new CareExitInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("stationId",stationId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(R.layout.fragment_care_station_exit,inflater,container);
		// Without arguments stationId stays 0, and the entrances are looked up for id 0.
		if (getArguments() != null) {
			stationId = getArguments().getInt("stationId");
		}
		// llExitContainer must already be bound here, because initEntrances clears it first.
		initEntrances(stationId);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@OnClick({R.id.tv_station_location})
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_station_location:
				Intent intent = new Intent(getActivity(),StationLocationActivity.class);
				intent.putExtra("stationId",stationId);
				intent.putExtra("type",0);
				getActivity().startActivity(intent);
				break;
		}
	}

	public void initEntrances(int stationId) {
		// Clearing first keeps repeated calls from stacking a second set of rows.
		llExitContainer.removeAllViews();
		List<Entrance> entrances = LogicControl.getEntranceWithStationId(stationId);
		sortEntrances(entrances);
		for (int i = 0; i < entrances.size(); i++) {
			CareExitInfoItem item = new CareExitInfoItem(getActivity(), stationId);
			item.setEntrance(entrances.get(i));
			llExitContainer.addView(item.listViewcell);
		}
		VoiceBaseActivity.setColorTheme(llExitContainer);
	}

	/**
	 * Bubble-sorts the list in place and stops after the first pass with no swap. For example
	 * (B,1),(A,2),(A,1): the first pass gives (A,2),(A,1),(B,1), the second gives
	 * (A,1),(A,2),(B,1), and the third compares nothing, so the loop breaks.
	 */
	public void sortEntrances(List<Entrance> mReportList) {

		for (int i = 0; i < mReportList.size(); i++) {
			boolean isFished = true;
			for (int j = 0; j < mReportList.size() - 1 - i; j++) {
				Entrance reportOld = mReportList.get(j);
				Entrance reportNew = mReportList.get(j + 1);

				// Because && binds tighter than ||, this swaps when the letter is greater, or when
				// the letters are equal and the number is greater.
				if (reportOld.getLetter().compareTo(reportNew.getLetter()) > 0
						|| reportOld.getLetter().compareTo(reportNew.getLetter()) == 0
								&& reportOld.getNumber().compareTo(reportNew.getNumber()) > 0) {
					mReportList.set(j, reportNew);
					mReportList.set(j + 1, reportOld);
					isFished = false;
				}
			}
			if (isFished) {
				break;
			}
		}
	}
}
