/*
 * Shows PartnerCity entries as a plain list of names, one item_city_list_payway row each,
 * recycling rows through a single-field ViewHolder kept as the view's tag. Clicks are not handled
 * here.
 */
package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;

import java.util.List;

public class CityListPayWatAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PartnerCity> list;

    public CityListPayWatAdapter(Context mContext, List<PartnerCity> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list was supplied; a non-null list still throws
        // for an out-of-range position.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the layout's own parameters apply,
            // while the ListView does the attaching.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list_payway, parent, false);
            holder = new ViewHolder();
            holder.tvCity = convertView.findViewById(R.id.tv_city);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only positions below getCount reach here, and getCount is 0 for a null list.
        PartnerCity showBean = list.get(position);
        holder.tvCity.setText(showBean.getName());
        return convertView;
    }

    public class ViewHolder {
        TextView tvCity;
    }

}
