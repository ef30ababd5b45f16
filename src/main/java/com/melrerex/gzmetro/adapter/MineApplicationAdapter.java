/*
 * Shows the user's applications in a list. Each row has the name, an icon loaded by Glide, and a
 * dot that appears only when the application's notification count is above zero.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.UcApplicationBean;

import java.util.List;

public class MineApplicationAdapter extends BaseAdapter {

    private List<UcApplicationBean> list;

    private Context context;

    public MineApplicationAdapter(List<UcApplicationBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives no rows, and getItem returns null in that case.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UcApplicationBean bean = list.get(i);
        ViewHolder holder;
        if (view == null) {
            // The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
            view = View.inflate(context, R.layout.uc_application_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(bean.getName());
        // Set on every bind so a recycled row drops the dot of its earlier item; e.g. a count of 0
        // hides the dot and 3 shows it.
        holder.tvDot.setVisibility(bean.getNotifications() > 0 ? View.VISIBLE : View.GONE);
        Glide.with(context).load(bean.getPicurl()).into(holder.ivIcon);

        return view;
    }

    /**
     * Static, since it needs nothing from the enclosing adapter.
     */
    private static class ViewHolder {
        private TextView tvDot;
        private TextView tvName;
        private ImageView ivIcon;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_uc_application_item_name);
            tvDot = view.findViewById(R.id.tv_dot);
            ivIcon = view.findViewById(R.id.iv_uc_application_item_image);
        }
    }

}
