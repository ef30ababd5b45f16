/*
 * Shows the devices of one station as a list grouped by category. newInstance stores the station
 * id in the arguments, onCreateView reads it back, runs initData and gives the groups to a
 * NearListAdater on lvCommunal. initData drops devices whose category lookup reports isNull,
 * groups the rest by category id and moves the "其他" group last; the grouping also keeps only one
 * device per location within a category.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.module.StationInfo.adapter.NearListAdater;
import com.melrerex.gzmetro.nps.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class StationDevicesFragment extends BaseFragment {
    private int stationId;
    @BindView(R.id.lv_communal)
    ListView lvCommunal;
    NearListAdater adater;
    ArrayList<ArrayList<Device>> groupDeviceList;

    public static StationDevicesFragment newInstance(int stationId) {
        StationDevicesFragment mf = new StationDevicesFragment();
        Bundle b = new Bundle();
        b.putInt("stationId", stationId);
        mf.setArguments(b);
        return mf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(R.layout.fragment_station_container, inflater, container);
        // Without arguments stationId stays 0 and the data is still loaded for that id.
        if (getArguments() != null) {
            stationId = getArguments().getInt("stationId");
        }
        initData(stationId);
        // Built with the two-argument constructor, unlike the commerce fragment, which passes 2 as
        // well.
        adater = new NearListAdater(groupDeviceList,getActivity());
        lvCommunal.setAdapter(adater);
        return v;
    }

    private void initData(int stationId) {
        ArrayList<Device> deviceList = (ArrayList<Device>) LogicControl.getDeviceWithStationId(stationId);
        // The device list is filtered in place through the iterator, so removal during the walk is
        // allowed.
        Iterator<Device> iterator = deviceList.iterator();
        while(iterator.hasNext()){
            Device d = iterator.next();
            if (LogicControl.getCategoryWithId(d.getCategoryId()).isNull()) {
                iterator.remove();
            }
        }
        groupDeviceList =  groupsWithDeviceListArray(deviceList);
        ArrayList<Device> nullObjectArray = null;
        boolean haveNull = false;
        int index = 0;
        // Stops at the first group whose category name is "其他" (case ignored); array.get(0) is
        // reached only for groups that hold at least one device.
        for (int i=0;i<groupDeviceList.size();i++){
            ArrayList<Device> array = groupDeviceList.get(i);
            if ("其他".equalsIgnoreCase(LogicControl.getCategoryWithId(array.get(0).getCategoryId()).getNameCN())){
                nullObjectArray = groupDeviceList.get(i);
                index = i;
                haveNull = true;
                break;
            }
        }
        // Example: groups [A, 其他, B] become [A, B, 其他].
        if (haveNull==true){
            groupDeviceList.remove(index);
            groupDeviceList.add(nullObjectArray);
        }
    }

    /**
     * Groups devices by category id in first-seen order, but a device joins its group only if no
     * device already there has an equal location under CommonUtils.equals on getLocationNotNull.
     * For example, two category-4 devices both at location "A" leave only the first. A skipped
     * duplicate still counts as grouped, so it never opens a new group; a null or empty source
     * gives an empty list.
     */
    private ArrayList<ArrayList<Device>> groupsWithDeviceListArray(ArrayList<Device> source) {
        ArrayList<ArrayList<Device>> result = new ArrayList<ArrayList<Device>>();

        if (null != source && source.size() > 0) {
            result.clear();

            for (Device device : source) {
                boolean isGrouped = false;

                for (ArrayList<Device> list : result) {
                    if (null != list && list.size() > 0) {
                        int groupKey = list.get(0).getCategoryId();

                        if (device.getCategoryId() == groupKey) {
                            isGrouped = true;

                            boolean isSameLocation = false;

                            // The scan does not stop at a match; it only records whether any
                            // device shares the location.
                            for (Device listDevice : list) {
                                if (CommonUtils.equals(listDevice.getLocationNotNull(),device.getLocationNotNull())) {
                                    isSameLocation = true;
                                }
                            }

                            if (isSameLocation == false) {
                                list.add(device);
                            }
                            break;
                        }
                    }
                }

                if (isGrouped == false) {
                    ArrayList<Device> array = new ArrayList<Device>();
                    array.add(device);
                    result.add(array);
                }
            }
        }

        return result;
    }


}
