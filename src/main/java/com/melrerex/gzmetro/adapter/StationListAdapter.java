/*
 * Lists stations by getNameCN in the shared item_listview_main row, with the row's check icon
 * hidden. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.Station;

import java.util.List;

/**
 * 车站选择列表，每行显示站名
 */
public class StationListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Station> mDataBeen;

    public StationListAdapter(Context mContext, List<Station> mDataBeen) {
        this.mContext = mContext;
        this.mDataBeen = mDataBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem and getView are
        // never reached.
        return mDataBeen == null ? 0 : mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false keeps the XML layout params while
            // leaving the attaching to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_main, parent, false);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            // Hidden once when the row is inflated; nothing shows it again, so recycled rows keep
            // it hidden.
            holder.img_check.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_item.setText(mDataBeen.get(position).getNameCN());
        return convertView;
    }

    public class ViewHolder {
        TextView tv_item;
        ImageView img_check;
    }
}
