/*
 * Lists a station's entrances and offers a jump to the station's location screen. newInstance
 * stores the station id in the arguments, and onCreateView reads it back under the same key. It
 * then fills the container with one ItemExitInfo row per entrance, sorted by letter and then by
 * number. The location button starts StationLocationActivity with that id and type 0.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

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
import com.melrerex.gzmetro.module.StationInfo.adapter.ItemExitInfo;

import java.util.List;

public class ExitInfoFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_station_exit, inflater, container);

        // Without arguments stationId keeps its default of 0, and that id is what gets queried.
        if (null != getArguments()) {
            stationId = getArguments().getInt("stationId");
        }
        // Runs only after setContentView, because initEntrances writes straight into
        // llExitContainer.
        initEntrances(stationId);
        return view;
    }

    @OnClick(
        { R.id.tv_station_location })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_station_location: {
                Intent intent = new Intent(getActivity(), StationLocationActivity.class);
                intent.putExtra("stationId", stationId);
                intent.putExtra("type", 0);
                getActivity().startActivity(intent);
                break;
            }
        }
    }

    /**
     * The "stationId" key has to match the one onCreateView reads.
     */
    public static ExitInfoFragment newInstance(int stationId) {
        ExitInfoFragment exitInfoFragment = new ExitInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stationId", stationId);
        exitInfoFragment.setArguments(bundle);
        return exitInfoFragment;
    }

    @BindView(R.id.ll_container)
    LinearLayout llExitContainer;

    private int stationId;

    /**
     * Clearing first lets this run again, for example for another station, without stacking old
     * rows under the new ones.
     */
    public void initEntrances(int stationId) {
        llExitContainer.removeAllViews();
        List<Entrance> list = LogicControl.getEntranceWithStationId(stationId);
        sortEntrances(list);
        for (int i = 0; i < list.size(); i++) {
            ItemExitInfo itemExitInfo = new ItemExitInfo(getActivity(), stationId);
            itemExitInfo.setEntrance(list.get(i));
            llExitContainer.addView(itemExitInfo.listViewcell);
        }
    }

    /**
     * In-place bubble sort: each pass moves the largest remaining entrance to the end, comparing
     * letters first and, on equal letters, numbers, both through compareTo. A pass with no swap
     * stops the sort early. Example: A2, A1, B1 becomes A1, A2, B1 after the first pass, and the
     * second pass swaps nothing and stops. Equal entries are never swapped, so they keep their
     * original order.
     */
    public void sortEntrances(List<Entrance> list) {
        boolean flag;
        for (int i = 0; i < list.size(); i++) {
            flag = true;
            for (int j = 0; j < list.size() - 1 - i; j++) {
                Entrance entrance1 = list.get(j);
                Entrance entrance2 = list.get(j + 1);
                if (entrance1.getLetter().compareTo(entrance2.getLetter()) > 0 || (entrance1.getLetter().compareTo(entrance2.getLetter()) == 0
                        && entrance1.getNumber().compareTo(entrance2.getNumber()) > 0)) {
                    list.set(j, entrance2);
                    list.set(j + 1, entrance1);
                    flag = false;
                }
            }
            if (flag) {
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
