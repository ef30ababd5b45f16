/*
 * Renders each CityPermission as a row showing its name, its content and a status text. It reads
 * from the list object it is given, so the owning activity changes the rows by editing that list
 * and calling notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.melrerex.gzmetro.module.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.UnionMetro.bean.CityPermission;

import java.util.List;

public class PermissionListAdapter extends BaseAdapter {


    private final Context mContext;
    private final List<CityPermission> mDataBeen;

    public PermissionListAdapter(Context context, List<CityPermission> list) {
        this.mContext = context;
        this.mDataBeen = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for that case.
        return mDataBeen == null ? 0 : mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen == null ? null : mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CityPermission cityPermission = mDataBeen.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_permission, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(cityPermission.getName());
        holder.tvContent.setText(cityPermission.getContent());
        // The status text depends on the app language and the item's open flag; for example, an
        // open item in Chinese shows 已开启.
        if (MetroApp.getAppUtil().isChinese()){
            holder.tvStatus.setText(cityPermission.isOpen()?"已开启":"去设置");
        }else {
            holder.tvStatus.setText(cityPermission.isOpen()?"On":"Trun On");
        }
        return view;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvContent;
        TextView tvStatus;


        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }


}
