/*
 * Lists rows in which each row shows one group of devices, drawn by DevicesView. Which data is
 * shown depends on the constructor: the first takes Device groups and sets type to 0, and the
 * second takes ServiceDevice groups with a caller-given type. getView builds a DevicesView either
 * from the context or around the recycled convertView, fills it with the row's group and applies
 * the color theme.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;

import java.util.ArrayList;

public class CareNearListAdater extends BaseAdapter {

    private Context context;
    private ArrayList<ArrayList<Device>> groupDeviceList;
    private ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList;
    /**
     * type 0 reads groupDeviceList and any other value reads groupCommerceDeviceList. Each
     * constructor sets only one of the two lists, so type must match the constructor used.
     */
    private int type;


    public CareNearListAdater(ArrayList<ArrayList<Device>> groupDeviceList, Context context) {
        super();
        this.groupDeviceList = groupDeviceList;
        this.type = 0;
        this.context = context;
    }

    public CareNearListAdater(ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList, int type, Context context) {
        super();
        this.groupCommerceDeviceList = groupCommerceDeviceList;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {

        if (type == 0) {
            return groupDeviceList.size();
        } else {
            return groupCommerceDeviceList.size();
        }
    }


    @Override
    public Object getItem(int position) {
        // Every position returns null here and 0 from getItemId, so row data can be reached only
        // through the lists held by this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (type == 0) {
            final ArrayList<Device> views = groupDeviceList.get(position);

            // With no recycled view, DevicesView creates a new cell from the context. Its
            // listViewcell becomes the row that is returned.
            if (convertView == null) {
                DevicesView devView = new DevicesView(context);
                convertView = devView.listViewcell;
                devView.setDevice(views, context);
                VoiceBaseActivity.setColorTheme(convertView);
            } else {
                // A recycled row is wrapped in a new DevicesView and refilled, so the old group's
                // contents are replaced on every bind.
                DevicesView devView = new DevicesView(convertView);
                convertView = devView.listViewcell;
                devView.setDevice(views, context);
                VoiceBaseActivity.setColorTheme(convertView);
            }
            return convertView;
        } else {
            // For a non-zero type the same two recycling paths are used, but the cell is filled
            // through setServiceDevice with ServiceDevice groups.
            final ArrayList<ServiceDevice> views = groupCommerceDeviceList.get(position);
            if (convertView == null) {
                DevicesView devView = new DevicesView(context);
                convertView = devView.listViewcell;
                devView.setServiceDevice(views, context);
                VoiceBaseActivity.setColorTheme(convertView);
            } else {
                DevicesView devView = new DevicesView(convertView);
                convertView = devView.listViewcell;
                devView.setServiceDevice(views, context);
                VoiceBaseActivity.setColorTheme(convertView);
            }
            return convertView;
        }
    }


}
