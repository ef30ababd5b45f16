/*
 * Fills the home menu grid with one cell per menu entry, showing its name and a Glide-loaded icon
 * from picurl. One final cell shows the built-in "more" icon and label. Cells are recycled through
 * a Holder kept in each view's tag.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeShowMenuBean;

import java.util.List;

/**
 * 首页菜单宫格：每个菜单一格，最后一格为“更多”
 */
public class HomeMenuAdapter extends BaseAdapter {

    private Context context;
    private List<HomeShowMenuBean.DataBean> list;

    public HomeMenuAdapter(Context context, List<HomeShowMenuBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The added 1 is the "more" cell, so a null list still gives one cell; for example, 7
        // menus give 8 cells.
        return (list == null ? 0 : list.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the "more" cell, so click handling must check for it before casting to
        // DataBean.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_item, null);
            holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (list != null && position < list.size()) {
            HomeShowMenuBean.DataBean dataBean = list.get(position);
            Glide.with(MetroApp.getAppInstance()).load(dataBean.getPicurl()).into(holder.icon_img);
            holder.name_tv.setText(dataBean.getName());
        } else {
            // A recycled cell may still have a Glide load pending for a menu icon; clearing it
            // stops that load from later replacing the "more" icon.
            Glide.with(MetroApp.getAppInstance()).clear(holder.icon_img);
            holder.icon_img.setImageResource(R.drawable.icon_home_funciont_more);
            holder.name_tv.setText("更多");
        }
        return convertView;
    }

    class Holder {
        public ImageView icon_img;
        public TextView name_tv;
    }
}
