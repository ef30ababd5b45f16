/*
 * Builds one station list cell showing a facility category's icon, name and one text row per item,
 * for either a Device or a ServiceDevice list. The context constructor inflates the cell and keeps
 * its ViewHolder_comm as the view tag. The View constructor reuses a cell's tag, so it needs a
 * view made by the first constructor. setDevice and setServiceDevice take the category from the
 * first item, load its picture by file name with Glide, then rebuild the row container. setDevice
 * also gathers items with positive coordinates and, for one category, shows a location button that
 * opens StationLocationActivity with them.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.StationLocationActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.util.ImageContract;

import java.util.ArrayList;

import net.quaviro.secluded.MetroPower;

class DevicesView {
    /**
     * Holds the views of listViewcell; both constructors set it, and setDevice and
     * setServiceDevice write to the cell only through it.
     */
    ViewHolder_comm viewHolder;
    View listViewcell;
    Context context;
    public DevicesView(Context context) {
        this.context = context;
        // Inflated with a null parent, so the caller adds listViewcell to a container itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_station_commual_list, null);
        this.viewHolder = new ViewHolder_comm();
        viewHolder.name = (TextView) v.findViewById(R.id.tv_name);
        viewHolder.tv_text = (TextView) v.findViewById(R.id.tv_text);
        viewHolder.communal_icon = (ImageView) v.findViewById(R.id.iv_communal_icon);
        viewHolder.ll_textContainer = (LinearLayout) v.findViewById(R.id.ll_textContainer);
        viewHolder.iv_location = (ImageView)v.findViewById(R.id.iv_location);
        v.setTag(viewHolder);
        this.listViewcell = v;
    }

    public DevicesView(View convertView) {
        // Assumes convertView's tag is a ViewHolder_comm; a view not made by the other constructor
        // fails the cast or yields a null holder.
        viewHolder = (ViewHolder_comm) convertView.getTag();
        convertView.setTag(viewHolder);
        this.listViewcell = convertView;
    }

    public void setDevice(ArrayList<Device> devices, Context context) {
        // A null or empty list leaves the cell as it was, including rows left from an earlier
        // call.
        if (devices == null || devices.size() <= 0) {
            return;
        }
        // Old rows are removed first, since the loop below appends a fresh row per device.
        viewHolder.ll_textContainer.removeAllViews();

        // All devices are taken to share the first device's category; only that category's icon
        // and name are shown.
        Category category = LogicControl.getCategoryWithId(devices.get(0).getCategoryId());

        // Keeps the text after the last slash of the image path, e.g. a/b/c.png gives c.png. That
        // name is used both for the placeholder lookup and the network URL.
        String s = category.getImage().substring(MetroPower.lastIndexOf(category.getImage(), "/") + 1);

        RequestOptions requestOptions = new RequestOptions();
        // getIdentifier returns 0 when no drawable has the mapped name, and then the request gets
        // no placeholder.
        int drawableId = context.getResources().getIdentifier(ImageContract.getDrawableFromName(s),
            "drawable", context.getPackageName());
        if (drawableId != 0){
            requestOptions = requestOptions.placeholder(drawableId);
        }

        Glide.with(context)
            .load(ApiService.URL_PICTURE_ON_NET + s)
            .apply(requestOptions)
            .into(viewHolder.communal_icon);
        viewHolder.name.setText(category.getNameNotNull());

        int size = devices.size();
        // 收集有坐标的设备
         final ArrayList<Device> tmpDevices = new ArrayList<Device>();

        // Each device gets its own row; devices with both Baidu coordinates above zero are also
        // collected into tmpDevices for the location button.
        for (int i = 0; i < size; i++) {

            Device device = devices.get(i);
            if(device.getBaiduLatitude()>0&&device.getBaiduLongitude()>0){
                tmpDevices.add(device);
            }
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_station_communal_container_text, null);
            TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
            // With more than one device the left part of each row is shown, and with a single
            // device it is hidden; in both cases the row text depends on the category.
            if (size > 1) {
                LinearLayout ll_container_left = ll.findViewById(R.id.ll_container_left);
                ll_container_left.setVisibility(View.VISIBLE);
                // For the category named 羊城通充值点 the row shows the device name, the localized
                // location label and the location; for every other category it shows only the
                // location.
                if(!"羊城通充值点".equals(category.getNameCN())){

                    tv_text.setText(device.getLocationNotNull());
                }else{
                    tv_text.setText(" "+device.getNameNotNull() + " " + MetroApp.getAppInstance()
                            .getResources().getString(R.string.commune_location) + ": " + device.getLocationNotNull());
                }
            } else {
                LinearLayout ll_container_left = ll.findViewById(R.id.ll_container_left);
                ll_container_left.setVisibility(View.GONE);
                if(!"羊城通充值点".equals(category.getNameCN())) {
                    tv_text.setText(device.getLocationNotNull());
                }else {
                    tv_text.setText(device.getNameNotNull() +"  "+ MetroApp.getAppInstance()
                            .getResources().getString(R.string.commune_location) + ": " + device.getLocationNotNull());

                }
            }
            viewHolder.ll_textContainer.addView(ll);
        }
        //判断是否为洗手间
        if("洗手间".equals(category.getNameCN())&&tmpDevices.size()>0){
            // Shown only when the category's Chinese name is 洗手间 and at least one device has
            // coordinates; the else branch hides it, which also resets a reused cell that had
            // shown it.
            viewHolder.iv_location.setVisibility(View.VISIBLE);
            viewHolder.iv_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, StationLocationActivity.class);
                    Bundle bundle = new Bundle();
                    // tmpDevices is final so this listener can capture it; it is put under the key
                    // "devices", alongside the int extra type set to 2.
                    bundle.putSerializable("devices", tmpDevices);
                    intent.putExtra("type", 2);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
        }else {
            viewHolder.iv_location.setVisibility(View.GONE);
        }
    }

    public void setServiceDevice(ArrayList<ServiceDevice> devices, Context context) {
        // Only null returns early; an empty list goes on to devices.get(0), which throws
        // IndexOutOfBoundsException for an ArrayList.
        if (devices == null)
            return;
        viewHolder.ll_textContainer.removeAllViews();
        Category category = LogicControl.getCategoryWithId(devices.get(0).getCategoryId());
        String s = category.getImage().substring(MetroPower.lastIndexOf(category.getImage(), "/") + 1);
        RequestOptions requestOptions = new RequestOptions();
        int drawableId = context.getResources().getIdentifier(ImageContract.getDrawableFromName(s),
            "drawable", context.getPackageName());
        if (drawableId != 0){
            requestOptions = requestOptions.placeholder(drawableId);
        }

        Glide.with(context)
            .load(ApiService.URL_PICTURE_ON_NET + s)
            .apply(requestOptions)
            .into(viewHolder.communal_icon);
        viewHolder.name.setText(category.getNameNotNull());

        int size = devices.size();
        for (int i = 0; i < size; i++) {

            ServiceDevice serviceDevice = devices.get(i);
            LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_station_communal_container_text, null);
            TextView tv_text = (TextView) ll.findViewById(R.id.tv_text);
            // Both branches set the same text; the item count only decides whether the left part
            // of the row is visible.
            if (size > 1) {
                LinearLayout ll_container_left = ll.findViewById(R.id.ll_container_left);
                ll_container_left.setVisibility(View.VISIBLE);

                tv_text.setText("  " + serviceDevice.getNameNotNull() + "  " + MetroApp.getAppInstance()
                        .getResources().getString(R.string.commune_location) + ": " + serviceDevice.getLccation());
            } else {
                LinearLayout ll_container_left = ll.findViewById(R.id.ll_container_left);
                ll_container_left.setVisibility(View.GONE);

                tv_text.setText("  " + serviceDevice.getNameNotNull() + "  " + MetroApp.getAppInstance()
                        .getResources().getString(R.string.commune_location) + ": " + serviceDevice.getLccation());
            }
            viewHolder.ll_textContainer.addView(ll);
        }
    }
}
