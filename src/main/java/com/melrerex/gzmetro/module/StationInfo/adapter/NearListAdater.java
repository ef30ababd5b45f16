/*
 * Feeds a list view with one row per group of devices, in one of two modes chosen at construction.
 * Mode 0 reads groups of Device from the first constructor, and any other type reads groups of
 * ServiceDevice from the second. getView wraps either a new or a recycled row in a DevicesView,
 * hands it the group at that index, and returns the view it exposes as listViewcell.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.ServiceDevice;

import java.util.ArrayList;

public class NearListAdater extends BaseAdapter {
    ArrayList<ArrayList<Device>> groupDeviceList;
    ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList;
    /**
     * Selects which of the two group lists getCount and getView read; 0 means the Device groups.
     */
    int type;
    Context context;

    public NearListAdater(ArrayList<ArrayList<Device>> groupDeviceList, Context context) {
        this.groupDeviceList = groupDeviceList;
        // Fixed to 0 so that count and rows come from groupDeviceList.
        type = 0;
        this.context = context;
    }

    public NearListAdater(ArrayList<ArrayList<ServiceDevice>> groupCommerceDeviceList, int type, Context context) {
        this.groupCommerceDeviceList = groupCommerceDeviceList;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        if(type==0) {
            return groupDeviceList.size();
        } else {
            return groupCommerceDeviceList.size();
        }
    }

    /**
     * No item objects or stable ids are exposed; rows are built only from the group lists inside
     * getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent) {

        if(type==0) {
            ArrayList<Device> deviceList = groupDeviceList.get(index);

            DevicesView devicesView = null;
            // A fresh row gets a DevicesView built from the context, and a recycled row is wrapped
            // by a new DevicesView around the existing view; both paths then bind the current
            // group, so reused rows never keep old data.
            if(contentView == null) {
                devicesView = new DevicesView(context);
                contentView = devicesView.listViewcell;		
                devicesView.setDevice(deviceList, context);

            } else {
                devicesView = new DevicesView(contentView);
                contentView = devicesView.listViewcell;	
                devicesView.setDevice(deviceList, context);
            }

            return contentView;
        } else {
            // Same two paths as the Device branch, but the group holds ServiceDevice entries and
            // is bound through setServiceDevice.
            ArrayList<ServiceDevice> serviceDeviceList = groupCommerceDeviceList.get(index);

            DevicesView devicesView = null;
            if(contentView == null) {
                devicesView = new DevicesView(context);
                contentView = devicesView.listViewcell;		
                devicesView.setServiceDevice(serviceDeviceList, context);

            } else {
                devicesView = new DevicesView(contentView);
                contentView = devicesView.listViewcell;	
                devicesView.setServiceDevice(serviceDeviceList, context);
            }

            return contentView;
        }

    }

}
