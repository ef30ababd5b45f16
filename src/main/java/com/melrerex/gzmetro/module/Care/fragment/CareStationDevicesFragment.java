/*
 * Lists a station's facilities for the accessibility mode and reads out where a tapped kind of
 * facility is. onCreateView reads the station id from the arguments that newInstance stored, loads
 * the station, and calls initData before building the adapter. initData drops devices with no
 * category, groups the rest by category and moves the "其他" group to the end. The item click
 * handler joins the distinct locations of the tapped group into one sentence and passes it to the
 * host activity's tts.
 */
package com.melrerex.gzmetro.module.Care.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.Care.activity.CareStationDetailActivity;
import com.melrerex.gzmetro.module.Care.adapter.CareNearListAdater;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 无障碍模式
 * 展示车站的设施信息，比如卫生间的位置
 */
public class CareStationDevicesFragment extends BaseFragment {

    /**
     * The host captured by this instance's onCreateView; the click handler speaks through it.
     */
    private CareStationDetailActivity activity;
    CareNearListAdater adater;
    /**
     * One inner list per category id, in order of first appearance, each holding at least one
     * device; after initData any "其他" group sits last. The adapter and the click handler share
     * this list, so a click position indexes a group.
     */
    ArrayList<ArrayList<Device>> groupDeviceList;
    @BindView(R.id.lv_communal)
    ListView lvCommunal;

    private int stationId;
    private Station statinon;

    /**
     * Puts the station id in the arguments bundle under "stationId", where onCreateView reads it
     * back.
     */
    public static CareStationDevicesFragment newInstance(int stationId) {

        CareStationDevicesFragment fragment = new CareStationDevicesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stationId", stationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_station_container, inflater, container);
        if (getArguments() != null) {
            // Without arguments stationId stays 0, and that value is still used for the lookups
            // below.
            stationId = getArguments().getInt("stationId");
        }
        statinon = LogicControl.getStationWithId(stationId);
        // The cast means the fragment can only be hosted by CareStationDetailActivity; any other
        // host throws ClassCastException here.
        activity= (CareStationDetailActivity) getActivity();
        // Must run before the adapter is built, since the adapter is given groupDeviceList.
        initData(stationId);
        adater = new CareNearListAdater(groupDeviceList, getActivity());
        lvCommunal.setAdapter(adater);
        lvCommunal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Joins each group's distinct locations with "，"; for locations A, B, A the result
                // is "A，B".
                StringBuilder sb = new StringBuilder();
                ArrayList list = new ArrayList();
                for(int i=0;i<groupDeviceList.get(position).size();i++){
                    if(!list.contains(groupDeviceList.get(position).get(i).getLocationCN())){
                        // The first location replaces the empty builder, so no separator comes
                        // before it.
                        if(TextUtils.isEmpty(sb.toString()))
                        sb = new StringBuilder(groupDeviceList.get(position).get(i).getLocationCN());
                        else{
                            sb.append("，");
                            sb.append(groupDeviceList.get(position).get(i).getLocationCN());
                        }
                        list.add(groupDeviceList.get(position).get(i).getLocationCN());
                    }
                }
                // Every group was created holding one device, so get(0) exists and names the
                // group's category.
                Category category = LogicControl.getCategoryWithId(groupDeviceList.get(position).get(0).getCategoryId());
                String content=statinon.getNameCNWithZhan()+ category.getNameCN()+"位于"+sb+"，如需帮助请联系车站工作人员。";
                activity.tts(content);

            }
        });
        return view;
    }

    /**
     * Devices whose category isNull are removed from the fetched list in place through the
     * iterator before grouping.
     */
    private void initData(int stationId) {
        // The cast requires the returned list to be an ArrayList; iterator.remove then changes
        // that list itself.
        ArrayList<Device> devciceList = (ArrayList<Device>) LogicControl.getDeviceWithStationId(stationId);
        Iterator<Device> iterator = devciceList.iterator();
        while (iterator.hasNext()) {
            Device d = iterator.next();
            Category category = LogicControl.getCategoryWithId(d.getCategoryId());
            if (category.isNull()) {
                iterator.remove();
            }
        }
        groupDeviceList = groupsWithDeviceListArray(devciceList);
        Boolean hasOther = false;
        int removeOrder = 0;
        ArrayList<Device> other = null;
        for (int i = 0; i < groupDeviceList.size(); i++) {
            ArrayList<Device> oneGroup = groupDeviceList.get(i);
            Category c = LogicControl.getCategoryWithId(oneGroup.get(0).getCategoryId());
            // Only the first group whose category name equals "其他" is found, because the loop
            // breaks there.
            if (c.isNotNull() && "其他".equalsIgnoreCase(c.getNameCN())) {
                removeOrder = i;
                hasOther = true;
                other = oneGroup;
                break;
            }
        }
        // Removing the group and adding it again moves it to the end and keeps the order of the
        // other groups.
        if (hasOther)
        {
            groupDeviceList.remove(removeOrder);
            groupDeviceList.add(other);
        }
    }

    /**
     * Each device goes into the first group whose first device has the same category id, or else
     * starts a new group; devices 5, 7, 5 give groups [5, 5] and [7]. A null or empty input
     * returns an empty list.
     */
    private ArrayList<ArrayList<Device>> groupsWithDeviceListArray(ArrayList<Device> devciceList) {
        ArrayList<ArrayList<Device>> groupDeviceList = new ArrayList<>();
        if (devciceList != null && devciceList.size() > 0) {

            groupDeviceList.clear();
            for (Device device : devciceList) {
                boolean insert = false;
                for (ArrayList<Device> groupDeviceList2 : groupDeviceList) {
                    if (groupDeviceList2 != null && groupDeviceList2.size() > 0
                            && device.getCategoryId() == groupDeviceList2.get(0).getCategoryId()) {
                        insert = true;
                        groupDeviceList2.add(device);
                        break;
                    }
                }
                if (!insert) {
                    ArrayList<Device> group = new ArrayList();
                    group.add(device);
                    groupDeviceList.add(group);
                }
            }
        }
        return groupDeviceList;
    }
}
