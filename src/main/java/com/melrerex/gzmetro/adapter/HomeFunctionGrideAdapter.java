/*
 * Feeds a grid of function entries from a list of menu beans, showing at most the first ten. Each
 * cell shows an icon loaded by URL through Glide and the entry's name. Cells are recycled through
 * a tag-stored holder.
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
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;

import java.util.List;

public class HomeFunctionGrideAdapter extends BaseAdapter {

    private Context context;
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> list;
    /**  正常状态 */
    private boolean isEdit = false;

    public HomeFunctionGrideAdapter(Context context, List<HomeMoreMenuBean.DataBean.FunAppcationBean> mHomeMoreMenuBean) {
        this.context = context;
        this.list = mHomeMoreMenuBean;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than an exception; a list of 14 entries yields
        // 10, and a list of 6 yields 6.
        if (list!=null)
        {
            int count = list.size();
            return count>10 ? 10 : count;
        } else{
            return 0;
        }
    }


    @Override
    public Object getItem(int position) {
        // Positions come from getCount, so only the first ten indices are ever asked for, even
        // when the list is longer.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // First use inflates the cell and caches its two child views in a holder on the tag;
        // recycled cells skip inflation and the findViewById lookups.
        if ((convertView == null))
        {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_item, null);
            holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else{
            holder = (Holder) convertView.getTag();
        }

        HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = list.get(position);
        // Glide is bound to the application instance rather than the adapter's context, so the
        // load is tied to the application lifecycle, not to a screen's.
        Glide.with(MetroApp.getAppInstance()).load(funAppcationBean.getPicurl()).into(holder.icon_img);
        holder.name_tv.setText(funAppcationBean.getName());
        return convertView;
    }

    /**
     * Plain view cache kept in each cell's tag so getView can rebind without searching the layout
     * again.
     */
    class Holder
    {
        public ImageView icon_img;
        public TextView name_tv;
    }
}
