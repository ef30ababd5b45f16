/*
 * Fills one row of a station's facility list with a category icon, the category name and one text
 * line per device. A DevicesView either inflates a fresh row and stores a ViewHolder_comm as its
 * tag, or takes an already built row and reads the holder back from that tag, so the second
 * constructor only works on a view made by the first. setDevice and setServiceDevice take the
 * Category of the first item in the list. They load its icon with Glide, using a bundled drawable
 * as placeholder when one matches, and then rebuild the row's text container. setDevice also drops
 * lines with repeated text and may show a map button; setServiceDevice does neither.
 */
package com.melrerex.gzmetro.module.Care.adapter;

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

    Context context;
    ViewHolder_comm viewHolder;
    /**
     * The finished row; callers attach this view to their list or container after calling one of
     * the setters.
     */
    View listViewcell;

    /**
     * Inflates with a null parent, so layout parameters declared on the layout's root element are
     * not applied to the row.
     */
    public DevicesView(Context contect) {
        this.context = contect;
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_care_station_commual_list, null);
        viewHolder = new ViewHolder_comm();
        viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        viewHolder.communal_icon = (ImageView) convertView.findViewById(R.id.iv_communal_icon);
        viewHolder.ll_textContainer = (LinearLayout) convertView.findViewById(R.id.ll_textContainer);
        viewHolder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
        convertView.setTag(viewHolder);
        listViewcell = convertView;
    }

    /**
     * The view's tag must already hold a ViewHolder_comm, as set by the other constructor, or the
     * cast fails or leaves viewHolder null.
     */
    public DevicesView(View convertView) {
        viewHolder = (ViewHolder_comm) convertView.getTag();
        convertView.setTag(viewHolder);
        listViewcell = convertView;
    }

    /**
     * Every device is treated as belonging to the first device's category. A null or empty list
     * leaves the row as it was. An unknown category returns only after the text container was
     * cleared, so the old icon and name stay on screen.
     */
    public void setDevice(final ArrayList<Device> devices, Context ct) {
        if (devices != null && devices.size() > 0) {
            viewHolder.ll_textContainer.removeAllViews();
            Category category = LogicControl.getCategoryWithId(devices.get(0).getCategoryId());
            if (category.isNull()) {
                return;
            }

            String image = category.getImage();

            // The text after the position MetroPower.lastIndexOf returns is used twice: as the
            // file name appended to the picture URL, and through ImageContract as a bundled
            // drawable name.
            int startPosition = MetroPower.lastIndexOf(image, "/");
            String imgUrl = image.substring(startPosition + 1);

            RequestOptions options = new RequestOptions();
            int r_id = ct.getResources().getIdentifier(ImageContract.getDrawableFromName(imgUrl), "drawable",
                    ct.getPackageName());


            // getIdentifier returns 0 when no drawable has that name; in that case Glide gets no
            // placeholder.
            if (r_id != 0) {
                options = options.placeholder(r_id);
            }

            Glide.with(ct).
                    load(ApiService.URL_PICTURE_ON_NET + imgUrl)
                    .apply(options)
                    .into(viewHolder.communal_icon);
            viewHolder.name.setText(category.getNameNotNull());

            int size = devices.size();
            // tmpDevices keeps only devices whose Baidu latitude and longitude are both above
            // zero. A device at 0,0 or with a negative coordinate is never passed to the map
            // screen.
            final ArrayList<Device> tmpDevices = new ArrayList<Device>();
            ArrayList<String> tmpList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                Device device = devices.get(i);
                // The device is collected here, before the duplicate-text check, so the map list
                // can contain devices whose line was not shown.
                if (device.getBaiduLatitude() > 0 && device.getBaiduLongitude() > 0) {
                    tmpDevices.add(device);
                }
                LinearLayout ll = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.item_care_station_communal_container_text,
                        null);
                TextView tv = (TextView) ll.findViewById(R.id.tv_text);
                // The left part of each line is visible only when the list has several devices.
                // For the category matching the literal, the text also gains a leading space in
                // that case and uses two spaces instead of one after the name otherwise.
                if (size > 1) {
                    LinearLayout ll_container_left = (LinearLayout) ll.findViewById(R.id.ll_container_left);
                    ll_container_left.setVisibility(View.VISIBLE);
                    if (!"羊城通充值点".equals(category.getNameCN()))
                        tv.setText(device.getLocationNotNull());
                    else
                        tv.setText(" " + device.getNameNotNull() + " " + MetroApp.getAppInstance().getResources().getString(R.string.commune_location) + ": " + device.getLocationNotNull());
                } else {
                    LinearLayout ll_container_left = (LinearLayout) ll.findViewById(R.id.ll_container_left);
                    ll_container_left.setVisibility(View.GONE);
                    if (!"羊城通充值点".equals(category.getNameCN()))
                        tv.setText(device.getLocationNotNull());
                    else
                        tv.setText(device.getNameNotNull() + "  " + MetroApp.getAppInstance().getResources().getString(R.string.commune_location) + ": " + device.getLocationNotNull());

                }

                // 相同文字只显示一次
                if (!tmpList.contains(tv.getText().toString())) {
                    viewHolder.ll_textContainer.addView(ll);
                    tmpList.add(tv.getText().toString());
                }
            }
            // Any other outcome hides the button explicitly, which matters when a recycled row
            // last showed it.
            if ("洗手间".equals(category.getNameCN()) && tmpDevices.size() > 0) {
                // 地图显示
                viewHolder.iv_location.setVisibility(View.VISIBLE);
                viewHolder.iv_location.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The list travels as a Serializable extra under "devices" with type 2, so
                        // each Device must itself be serializable for the extras to be written.
                        Intent intent = new Intent(ct, StationLocationActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("devices", tmpDevices);
                        intent.putExtra("type", 2);
                        intent.putExtras(extras);
                        ct.startActivity(intent);
                    }
                });
            } else {
                viewHolder.iv_location.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares setDevice's category, icon and empty-list handling. Here every device gets its own
     * line, duplicates included, and iv_location's visibility and listener are left as the row
     * last had them.
     */
    public void setServiceDevice(ArrayList<ServiceDevice> devices, Context ct) {
        if (devices != null && devices.size() > 0) {
            viewHolder.ll_textContainer.removeAllViews();
            Category category = LogicControl.getCategoryWithId(devices.get(0).getCategoryId());
            if (category.isNull()) {
                return;
            }

            String image = category.getImage();
            int startPosition = MetroPower.lastIndexOf(image, "/");
            String imgUrl = image.substring(startPosition + 1);

            RequestOptions options = new RequestOptions();
            int r_id = ct.getResources().getIdentifier(ImageContract.getDrawableFromName(imgUrl), "drawable",
                    ct.getPackageName());

            if (r_id != 0) {
                options = options.placeholder(r_id);
            }

            Glide.with(ct)
                    .load(ApiService.URL_PICTURE_ON_NET + imgUrl)
                    .apply(options)
                    .into(viewHolder.communal_icon);
            viewHolder.name.setText(category.getNameNotNull());

            int size = devices.size();
            for (int i = 0; i < size; i++) {
                ServiceDevice device = devices.get(i);

                LinearLayout ll = (LinearLayout) LayoutInflater.from(ct).inflate(
                        R.layout.item_care_station_communal_container_text, null);
                TextView tv = (TextView) ll.findViewById(R.id.tv_text);
                // Both branches set the same text and differ only in whether the left part of the
                // line is shown.
                if (size > 1) {
                    LinearLayout ll_container_left = (LinearLayout) ll.findViewById(R.id.ll_container_left);
                    ll_container_left.setVisibility(View.VISIBLE);
                    tv.setText("  " + device.getNameNotNull() + "  "
                            + MetroApp.getAppInstance().getResources().getString(R.string.commune_location) + ": "
                            + device.getLccation());
                } else {
                    LinearLayout ll_container_left = (LinearLayout) ll.findViewById(R.id.ll_container_left);
                    ll_container_left.setVisibility(View.GONE);
                    tv.setText("  " + device.getNameNotNull() + "  "
                            + MetroApp.getAppInstance().getResources().getString(R.string.commune_location) + ": "
                            + device.getLccation());

                }
                viewHolder.ll_textContainer.addView(ll);
            }

        }
    }
}
