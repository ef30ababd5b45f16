/*
 * Backs a popup list of CheckBean rows: each row shows the bean's message, and a check image only
 * when the bean is checked. Rows are recycled through a holder stored in the view's tag. The
 * beans' check flags decide what is drawn on each bind.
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
import com.melrerex.gzmetro.model.bean.CheckBean;

import java.util.HashMap;
import java.util.List;

public class PopListAdapter extends BaseAdapter {
    public HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    private final List<CheckBean> mDataBeen;
    private final Context mContext;

    public PopListAdapter(Context mContext, List<CheckBean> mDataBeen) {
        this.mContext = mContext;
        this.mDataBeen = mDataBeen;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list simply yields zero rows.
        return (mDataBeen.size() == 0 ? 0 : mDataBeen.size());
    }

    @Override
    public Object getItem(int position) {
        // For an empty list this returns the boxed integer 0, not a bean.
        return (mDataBeen.size() == 0 ? 0 : mDataBeen.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attach set to false applies the parent's layout
            // params without adding the row twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_main, parent, false);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_item.setText(mDataBeen.get(position).getMessage());
        // Both branches are needed because a recycled row keeps the visibility set for its
        // previous bean. GONE also frees the image's space.
        if (mDataBeen.get(position).isCheck()) {
            holder.img_check.setVisibility(View.VISIBLE);
        } else {
            holder.img_check.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_item;
        ImageView img_check;
    }
}
