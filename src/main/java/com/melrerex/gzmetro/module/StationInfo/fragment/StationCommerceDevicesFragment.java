/*
 * Shows the service devices of one station as a list grouped by category. newInstance stores the
 * station id in the arguments; onCreateView reads it back, runs initData, then hands the grouped
 * lists to a NearListAdater, with the extra argument 2, on lvCommunal. initData loads the
 * station's devices, drops those whose category lookup reports isNull, groups the rest by category
 * id in first-seen order, and moves the group whose category Chinese name is "其他" to the end.
 */
package com.melrerex.gzmetro.module.StationInfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.module.StationInfo.adapter.NearListAdater;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 站内公共设施介绍Fragment
 */
public class StationCommerceDevicesFragment extends BaseFragment {

    @BindView(R.id.lv_communal)
    ListView lvCommunal;
    private static Activity activity;
    NearListAdater adater;
    ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList;
    private int stationId;

    public static StationCommerceDevicesFragment newInstance(int stationId) {
        StationCommerceDevicesFragment mf = new StationCommerceDevicesFragment();
        Bundle b = new Bundle();
        b.putInt("stationId",stationId);
        mf.setArguments(b);
        return mf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setContentView(R.layout.fragment_station_container, inflater, container);
        // Without arguments stationId stays 0 and initData still runs with that id.
        if (getArguments() != null) {
            stationId = getArguments().getInt("stationId");
        }
        // initData fills groupCommerceDeviceList, so it must run before the adapter is built from
        // that list.
        initData(stationId);
        adater = new NearListAdater(groupCommerceDeviceList,2,getActivity());
        lvCommunal.setAdapter(adater);
        return v;
    }

    private void initData(int stationId) {
        ArrayList<ServiceDevice> serviceDevices = (ArrayList<ServiceDevice>) LogicControl.getServiceDeviceWithStationId(stationId);
        // Removing through the iterator filters the list in place without a
        // ConcurrentModificationException.
        Iterator<ServiceDevice> iterator = serviceDevices.iterator();
        while(iterator.hasNext()){
            ServiceDevice serviceDevice = iterator.next();
            if (LogicControl.getCategoryWithId(serviceDevice.getCategoryId()).isNull()){
                iterator.remove();
            }
        }
        groupCommerceDeviceList =  groupsWithDeviceListArray2(serviceDevices);
        ArrayList<ServiceDevice> nullObjectArray = null;
        boolean haveNull = false;
        int index = 0;
        // Only the first group named "其他" (case ignored) is found; reading array.get(0) relies on
        // the grouping never producing an empty group.
        for (int i=0;i<groupCommerceDeviceList.size();i++){
            ArrayList<ServiceDevice> array = groupCommerceDeviceList.get(i);
            if ("其他".equalsIgnoreCase(LogicControl.getCategoryWithId(array.get(0).getCategoryId()).getNameCN())){
                nullObjectArray = groupCommerceDeviceList.get(i);
                index = i;
                haveNull = true;
                break;
            }
        }
        // Example: groups [A, 其他, B] become [A, B, 其他]; remove then add keeps the other groups in
        // their order.
        if (haveNull==true){
            groupCommerceDeviceList.remove(index);
            groupCommerceDeviceList.add(nullObjectArray);
        }
    }

    /**
     * Groups devices by category id in order of first appearance, matching against each group's
     * first element; for example, categories 3, 5, 3 give [[d1, d3], [d2]]. A null or empty source
     * gives an empty list, and the work grows with devices times groups.
     */
    private ArrayList<ArrayList<ServiceDevice>> groupsWithDeviceListArray2(ArrayList<ServiceDevice> source) {
        ArrayList<ArrayList<ServiceDevice>> result = new ArrayList<ArrayList<ServiceDevice>>();

        if (null != source && source.size() > 0)
        {
            result.clear();
            for (ServiceDevice service : source)
            {
                boolean isGrouped = false;

                for (ArrayList<ServiceDevice> list : result)
                {
                    if (null != list && list.size() > 0)
                    {
                        int groupKey = list.get(0).getCategoryId();

                        if (service.getCategoryId() == groupKey)
                        {
                            isGrouped = true;
                            list.add(service);
                            break;
                        }
                    }
                }

                // A device with no matching group starts a new one, so every group holds at least
                // one device.
                if (isGrouped == false)
                {
                    ArrayList<ServiceDevice> array = new ArrayList<ServiceDevice>();
                    array.add(service);
                    result.add(array);
                }
            }
        }

        return result;
    }

}
