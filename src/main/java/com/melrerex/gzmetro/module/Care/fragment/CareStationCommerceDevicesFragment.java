/*
 * Lists a station's service devices grouped by category and speaks a group's details when its row
 * is tapped. onCreateView reads the station id, then initData loads the station's ServiceDevice
 * records and drops those with no category. It groups the rest by category id in first-seen order
 * and moves the group whose category name matches the literal to the end. The groups feed a
 * CareNearListAdater, and a tap builds one sentence from the station name and each device's name
 * and location and passes it to the host activity's tts method.
 */
package com.melrerex.gzmetro.module.Care.fragment;

import android.os.Bundle;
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
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.Care.activity.CareStationDetailActivity;
import com.melrerex.gzmetro.module.Care.adapter.CareNearListAdater;

import java.util.ArrayList;
import java.util.Iterator;

public class CareStationCommerceDevicesFragment extends BaseFragment {
  private int stationId;
  /**
   * Holds the hosting activity of this instance.
   */
  private CareStationDetailActivity activity;
  private Station statinon;
  @BindView(R.id.lv_communal)
  ListView lvCommunal;
  ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList;

  public static CareStationCommerceDevicesFragment newInstance(int stationId) {
    CareStationCommerceDevicesFragment fragment = new CareStationCommerceDevicesFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("stationId", stationId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = setContentView(R.layout.fragment_station_container, inflater, container);
    // The host must be a CareStationDetailActivity or this cast throws ClassCastException.
    activity = (CareStationDetailActivity) getActivity();
    if (getArguments() != null) {
      stationId = getArguments().getInt("stationId");
    }
    // Must run before the adapter is built: initData assigns a new list, and the adapter receives
    // whatever reference the field holds at that moment.
    initData(stationId);
    statinon = LogicControl.getStationWithId(stationId);
    adater = new CareNearListAdater(groupCommerceDeviceList, 2, getActivity());
    lvCommunal.setAdapter(adater);
    lvCommunal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groupCommerceDeviceList directly, so the adapter's rows have to follow
        // the list's order.
        StringBuilder sb = new StringBuilder();
        // The first device starts the text and each later one follows a full-width comma, each as
        // name, a fixed connective, then location. For devices A at X and B at Y, this yields
        // A…X，B…Y, with the station name put in front and a fixed closing sentence after.
        for (int i = 0; i < groupCommerceDeviceList.get(position).size(); i++) {
          if (i == 0) {
            sb = new StringBuilder(groupCommerceDeviceList.get(position).get(i).getNameCN() + "位于"
                + groupCommerceDeviceList.get(position).get(i).getLocationCN());
          } else {
            sb.append("，");
            sb.append(groupCommerceDeviceList.get(position).get(i).getNameCN() +
                "位于" + groupCommerceDeviceList.get(position).get(i).getLocationCN());
          }
        }
        String tts = statinon.getNameCNWithZhan() + sb + "，如需帮助请联系车站工作人员。";
        activity.tts(tts);
      }
    });
    return view;
  }

  CareNearListAdater adater;

  private void initData(int stationId) {
    // 取本站的服务设备，去掉没有分类的设备，"其他"分类放到最后
    ArrayList<ServiceDevice> deviceListArray = (ArrayList<ServiceDevice>) LogicControl.getServiceDeviceWithStationId(stationId);
    // Removing through the iterator avoids the ConcurrentModificationException a list remove
    // inside the loop would cause.
    Iterator<ServiceDevice> it = deviceListArray.iterator();
    while (it.hasNext()) {
      Category category = LogicControl.getCategoryWithId(it.next().getCategoryId());
      if (category.isNull()) {
        it.remove();
      }
    }
    groupCommerceDeviceList = groupsWithDeviceListArray2(deviceListArray);
    boolean hasOtherDevices = false;
    ArrayList<ServiceDevice> otherDeviceList = null;
    int index = 0;
    for (int i = 0; i < groupCommerceDeviceList.size(); i++) {
      otherDeviceList = groupCommerceDeviceList.get(i);
      // Every group holds at least one device, since groupsWithDeviceListArray2 creates each group
      // with its first member, so get(0) is safe.
      Category category = LogicControl.getCategoryWithId(otherDeviceList.get(0).getCategoryId());
      if (((category.isNotNull()) && ("其他".equalsIgnoreCase(category.getNameCN())))) {
        hasOtherDevices = true;
        index = i;
        break;
      }
    }
    // Only the first matching group is moved. Removing it and adding it back puts it last while
    // the other groups keep their order.
    if (hasOtherDevices == true) {
      groupCommerceDeviceList.remove(index);
      groupCommerceDeviceList.add(otherDeviceList);
    }
  }

  /**
   * 按分类ID把设备分组
   *
   * @param devicelist
   * @return
   */
  private ArrayList<ArrayList<ServiceDevice>> groupsWithDeviceListArray2(ArrayList<ServiceDevice> devicelist) {
    // Each device is compared with the first member of every existing group and joins the first
    // group with the same category id, otherwise it starts a new group. For category ids 3,5,3
    // this yields [[first,third],[second]]. A null or empty input returns an empty list.
    ArrayList<ArrayList<ServiceDevice>> GroupArray = new ArrayList<ArrayList<ServiceDevice>>();
    if (devicelist != null) {
      if (devicelist.size() > 0) {
        GroupArray.clear();
        for (ServiceDevice d : devicelist) {
          boolean addtoNewGroup = false;
          for (ArrayList<ServiceDevice> above : GroupArray) {
            if (above != null && above.size() > 0 && d.getCategoryId() == above.get(0).getCategoryId()) {
              above.add(d);
              addtoNewGroup = true;
              break;
            }
          }
          if (addtoNewGroup == false) {
            ArrayList<ServiceDevice> devices = new ArrayList<ServiceDevice>();
            devices.add(d);
            GroupArray.add(devices);
          }
        }
      }
    }
    return GroupArray;
  }
}
