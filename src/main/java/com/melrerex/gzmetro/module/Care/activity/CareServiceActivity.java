/*
 * Shows two sets of station-facility categories: a three-column grid and a vertical list. Both are
 * built from cached JSON that holds two arrays of category ids. onCreate sets the layout, creates
 * the adapters over two backing lists, then fills those lists and notifies the adapters. A tap
 * opens CareServiceListActivity with the tapped item's category id, or shows a toast when the id
 * is -1.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.module.Care.adapter.CareGridServiceAdapter;
import com.melrerex.gzmetro.module.Care.adapter.CareListServiceAdapter;
import com.melrerex.gzmetro.module.Care.model.CareDevice;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;

public class CareServiceActivity extends VoiceBaseActivity {

  @BindView(R.id.rv_list)
  RecyclerView rvList;
  @BindView(R.id.rv_list2)
  RecyclerView rvList2;

  /**
   * The adapters get these lists by reference, so initData fills them in place and then notifies
   * the adapters rather than replacing them.
   */
  ArrayList<CareDevice> careDeviceList = new ArrayList<>();
  ArrayList<CareDevice> careDeviceList2 = new ArrayList<>();

  CareGridServiceAdapter adapter;
  CareListServiceAdapter adapter2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_care_service);
    // Must come before initData, which calls notifyDataSetChanged on the adapters created here.
    initView();
    initData();
  }

  private void initView() {
    rvList.setLayoutManager(new GridLayoutManager(baseActivity, 3));
    LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rvList2.setLayoutManager(layoutManager);

    adapter = new CareGridServiceAdapter(careDeviceList, baseActivity, position -> {
      // The position indexes careDeviceList. A category id of -1 shows a "no information for this
      // facility" toast instead of opening a screen.
      CareDevice careDevice = careDeviceList.get(position);
      int categoryid = careDevice.getCategoryId();
      if (categoryid != -1) {
        Intent intent = new Intent(baseActivity,CareServiceListActivity.class);
        intent.putExtra("categoryid",categoryid);
        startActivity(intent);
      }else{
        Toast.show(baseActivity,"没有此设备设施信息");
      }
    });
    rvList.setAdapter(adapter);

    adapter2 = new CareListServiceAdapter(careDeviceList2, baseActivity, position -> {
      // Same handling as the grid, but indexed into careDeviceList2.
      CareDevice careDevice = careDeviceList2.get(position);
      int categoryid = careDevice.getCategoryId();
      if (categoryid != -1) {
        Intent intent = new Intent(baseActivity,CareServiceListActivity.class);
        intent.putExtra("categoryid",categoryid);
        startActivity(intent);
      }else{
        Toast.show(baseActivity,"没有此设备设施信息");
      }
    });
    rvList2.setAdapter(adapter2);
  }

  private void initData() {
    // Clearing first keeps a repeated call from adding the items twice.
    careDeviceList.clear();
    careDeviceList2.clear();
    // The cache is expected to hold a two-row JSON array, e.g. [[3,5],[7]] gives two grid items
    // (ids 3 and 5) and one list item (id 7).
    String json = CacheUtil.get("APP.GH.DEVICES");//之前缓存的数据

    Integer[][] array = JSON.parseObject(json, Integer[][].class);
    // A null parse result, such as when nothing is cached, becomes two empty rows so both lists
    // show as empty.
    if (array == null) {
      array = new Integer[][]{new Integer[0], new Integer[0]};
    }

    Integer[] array1 = array[0];
    for (Integer temp : array1) {
      // Each id is looked up and wrapped in a CareDevice; the cached order is kept.
      Category data = LogicControl.getCategoryWithId(temp);
      CareDevice device = new CareDevice(data);
      careDeviceList.add(device);
    }

    Integer[] array2 = array[1];
    for (Integer temp : array2) {
      Category data = LogicControl.getCategoryWithId(temp);
      CareDevice device = new CareDevice(data);
      careDeviceList2.add(device);
    }

    adapter.notifyDataSetChanged();
    adapter2.notifyDataSetChanged();
  }

  @Override
  protected String setTitle() {
    // Screen title: "Station facilities".
    return "站点设施";
  }

  @Override
  protected String setAutoPlayText() {
    // Spoken prompt telling the user they are in station-facility search and should choose a
    // facility type.
    return "您正在使用站点设施查询功能，请选择您关注的设施类型。";
  }

  @Override
  protected int backId() {
    return 0;
  }

  @Override
  protected int getBarViewId() {
    return 0;
  }
}
