/*
 * Single-choice list adapter: each DefaultPageBean's entrance name fills a row, and only the row
 * at selectPosition has its checkbox ticked. Rows are reused through a ViewHolder kept as the
 * view's tag.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.DefaultPageBean;

import java.util.List;

public class DefaultPageListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DefaultPageBean> mDataBeen;
    /**
     * -1 means that no row is checked.
     */
    private int selectPosition = -1;

    /**
     * This does not refresh the list; visible rows change on their next getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public DefaultPageListAdapter(Context mContext, List<DefaultPageBean> dataBeen) {
        this.mContext = mContext;
        this.mDataBeen = dataBeen;

    }

    @Override
    public int getCount() {
        return mDataBeen == null ? 0 : mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // For an empty list this returns the Integer 0 instead of a bean.
        return mDataBeen.size() == 0 ? 0 : mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_default_page_list, parent, false);
            holder = new ViewHolder();
            holder.tvPage = convertView.findViewById(R.id.tv_page);
            holder.tv_small = convertView.findViewById(R.id.tv_small);
            holder.cb_select = convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvPage.setText(mDataBeen.get(position).getEntranceName());
        // The checkbox is set in both branches because a recycled row may still be checked from
        // its previous position.
        if (selectPosition == position) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvPage;
        TextView tv_small;
        CheckBox cb_select;

    }
}
