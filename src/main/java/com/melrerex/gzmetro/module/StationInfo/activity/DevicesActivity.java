/*
 * Shows a station's service devices and facility devices for one category in two list views, each
 * grouped by category id. onCreate reads the station and category ids from the launching intent,
 * attaches an adapter over each grouping field, then loads both lists. Each loader queries
 * LogicControl and drops items whose category lookup reports isNull. It groups the rest by
 * category id in order of first appearance and moves the group whose Chinese category name is "其他"
 * to the end. It then either hides its list when nothing is left, or refills the field and
 * notifies the adapter.
 */
package com.melrerex.gzmetro.module.StationInfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.module.StationInfo.adapter.NearListAdater;

import java.util.ArrayList;
import java.util.Iterator;

public class DevicesActivity extends BarBaseActivity {
    @BindView(R.id.lv_communal)
    ListView lvCommunal;
    @BindView(R.id.lv_communal2)
    ListView lvCommunal2;

    /**
     * Backing data for the first list's adapter, one inner list per category; initServiceDevice
     * refills it in place rather than replacing it.
     */
    ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList = new ArrayList<ArrayList<ServiceDevice>>();// 服务
    ArrayList<ArrayList<Device>> groupDeviceList = new ArrayList<ArrayList<Device>>();// 设施

    NearListAdater commerceDevicesAdapter;
    NearListAdater devicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        // Missing extras fall back to 0, which is passed straight to both queries.
        int linestationid = getIntent().getIntExtra("stationid", 0);
        int categoryid = getIntent().getIntExtra("categoryid", 0);
        devicesAdapter = new NearListAdater(groupDeviceList, this);
        commerceDevicesAdapter = new NearListAdater(groupCommerceDeviceList, 2, this);
        // Adapters are attached before the loaders run, so the notifyDataSetChanged calls inside
        // the loaders act on adapters the list views already use.
        lvCommunal.setAdapter(commerceDevicesAdapter);
        lvCommunal2.setAdapter(devicesAdapter);
        initServiceDevice(linestationid, categoryid);
        initDevice(linestationid, categoryid);
    }


    private void initServiceDevice(int linestationid, int categoryid) {
        // The cast requires the query to return an ArrayList. Removing through the iterator edits
        // that list in place, which a for-each loop could not do without a
        // ConcurrentModificationException.
        ArrayList<ServiceDevice> servicedevices = (ArrayList<ServiceDevice>) LogicControl.getServiceDeviceWithStationIdAndCategoryId(linestationid, categoryid);
        Iterator<ServiceDevice> serDevIt = servicedevices.iterator();
        while(serDevIt.hasNext()){
            ServiceDevice serv = serDevIt.next();
            if (LogicControl.getCategoryWithId(serv.getCategoryId()).isNull()){
                serDevIt.remove();
            }

        }
        ArrayList<ArrayList<ServiceDevice>> groups = groupsWithDeviceListArray2(servicedevices);
        ArrayList<ServiceDevice> it = null;
        boolean flag = false;
        int t = 0;
        // Finds the first group whose category Chinese name matches "其他", ignoring case; it.get(0)
        // cannot fail because every group holds at least one device. With no match, the loop ends
        // with t equal to groups.size() and flag false, so nothing is moved.
        for (t = 0; t < groups.size(); t++) {
            it = groups.get(t);
            if ("其他".equalsIgnoreCase(LogicControl.getCategoryWithId(it.get(0).getCategoryId()).getNameCN())) {
                flag = true;
                break;
            }

        }

        if (flag) {
            // 其他要放在最后面，所以先把它删除掉，再添加到最后面
            groups.remove(t);
            groups.add(it);
        }
        // An empty result hides the list and leaves the field list untouched, which is still empty
        // on first load.
        if (groups.size() == 0) {
            lvCommunal.setVisibility(View.GONE);
        } else {
            groupCommerceDeviceList.clear();
            groupCommerceDeviceList.addAll(groups);
            commerceDevicesAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Buckets devices by category id, keeping categories in order of first appearance and devices
     * in input order within each bucket: ids 3, 5, 3 give [[first, third], [second]]. Each device
     * scans the groups built so far, so cost grows with devices times categories; null or empty
     * input returns an empty list.
     */
    private ArrayList<ArrayList<ServiceDevice>> groupsWithDeviceListArray2(ArrayList<ServiceDevice> deviceList) {

        ArrayList<ArrayList<ServiceDevice>> groups = new ArrayList<ArrayList<ServiceDevice>>();


        if ((deviceList != null) && (deviceList.size() > 0)) {
            groups.clear();

            for (ServiceDevice device : deviceList) {
                boolean flag = false;
                for (ArrayList<ServiceDevice> group : groups) {
                    if ((group != null) && (group.size() > 0) &&
                            (device.getCategoryId() == group.get(0).getCategoryId())) {
                        flag = true;
                        group.add(device);
                        break;
                    }

                }

                if (!flag) {
                    ArrayList<ServiceDevice> newGroup = new ArrayList<ServiceDevice>();
                    newGroup.add(device);
                    groups.add(newGroup);
                }
            }
        }
        return groups;
    }


    /**
     * Same filter, group and reorder steps as initServiceDevice, applied to Device rows and shown
     * in the second list view.
     */
    private void initDevice(int linestationid, int categoryid) {
        ArrayList<Device> devices = (ArrayList<Device>) LogicControl.getDeviceWithStationIdAndCa(linestationid, categoryid);
        Iterator<Device> devIt = devices.iterator();
        while(devIt.hasNext()){
            Device next = devIt.next();
            if (LogicControl.getCategoryWithId(next.getCategoryId()).isNull()){
                devIt.remove();
            }
        }
        ArrayList<ArrayList<Device>> groups = groupsWithDeviceListArray(devices);
        ArrayList<Device> it = null;
        boolean flag = false;
        int t = 0;
        for (t = 0; t < groups.size(); t++) {
            it = groups.get(t);
            if ("其他".equalsIgnoreCase(LogicControl.getCategoryWithId(it.get(0).getCategoryId()).getNameCN())) {
                flag = true;
                break;
            }

        }

        if (flag) {
            // 其他要放在最后面，所以先把它删除掉，再添加到最后面
            groups.remove(t);
            groups.add(it);
        }
        if (groups.size() == 0) {
            lvCommunal2.setVisibility(View.GONE);
        } else {
            groupDeviceList.clear();
            groupDeviceList.addAll(groups);
            devicesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Device counterpart of groupsWithDeviceListArray2, with identical grouping rules.
     */
    private ArrayList<ArrayList<Device>> groupsWithDeviceListArray(ArrayList<Device> deviceList) {

        ArrayList<ArrayList<Device>> groups = new ArrayList<ArrayList<Device>>();


        if ((deviceList != null) && (deviceList.size() > 0)) {
            groups.clear();

            for (Device device : deviceList) {
                boolean flag = false;
                for (ArrayList<Device> group : groups) {
                    if ((group != null) && (group.size() > 0) &&
                            (device.getCategoryId() == group.get(0).getCategoryId())) {
                        flag = true;
                        group.add(device);
                        break;
                    }

                }

                if (!flag) {
                    ArrayList<Device> newGroup = new ArrayList<Device>();
                    newGroup.add(device);
                    groups.add(newGroup);
                }
            }
        }
        return groups;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "服务设施";
    }


}
