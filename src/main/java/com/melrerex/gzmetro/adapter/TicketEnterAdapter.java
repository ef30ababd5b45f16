/*
 * Binds ticket entry options to rows showing a title, a description and up to three images loaded
 * with Glide. Images fill the three slots from the right: with n images the last n slots are shown
 * and filled in order, and the slots to their left are hidden. Rows are recycled through a
 * ViewHolder kept in each view's tag.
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
import com.melrerex.gzmetro.model.bean.TicketPayActionsBean;

import java.util.ArrayList;
import java.util.List;

public class TicketEnterAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with its argument, which may be null.
     * getCount and getItem handle null, but getView indexes the list directly.
     */
    List<TicketPayActionsBean> dataList = new ArrayList<>();
    Context context;

    public TicketEnterAdapter(List<TicketPayActionsBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList == null ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        TicketPayActionsBean bean = dataList.get(i);

        if (view == null) {
            view = View.inflate(context, R.layout.item_ticket_enter, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvName.setText(bean.getTitle());
        viewHolder.tvDescn.setText(bean.getDescn());

        // Each branch sets all three visibilities because a recycled row keeps whatever the
        // previous row set. For example, two images hide iv01, load imgs[0] into iv02 and imgs[1]
        // into iv03. A null or empty array hides all three slots.
        String[] imgs = bean.getImglist();
        if (imgs == null || imgs.length == 0) {
            viewHolder.iv01.setVisibility(View.GONE);
            viewHolder.iv02.setVisibility(View.GONE);
            viewHolder.iv03.setVisibility(View.GONE);
        } else if (imgs.length == 1) {
            viewHolder.iv01.setVisibility(View.GONE);
            viewHolder.iv02.setVisibility(View.GONE);
            viewHolder.iv03.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgs[0]).into(viewHolder.iv03);
        } else if (imgs.length == 2) {
            viewHolder.iv01.setVisibility(View.GONE);
            viewHolder.iv02.setVisibility(View.VISIBLE);
            viewHolder.iv03.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgs[0]).into(viewHolder.iv02);
            Glide.with(context).load(imgs[1]).into(viewHolder.iv03);
        } else {
            viewHolder.iv01.setVisibility(View.VISIBLE);
            viewHolder.iv02.setVisibility(View.VISIBLE);
            viewHolder.iv03.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgs[0]).into(viewHolder.iv01);
            Glide.with(context).load(imgs[1]).into(viewHolder.iv02);
            Glide.with(context).load(imgs[2]).into(viewHolder.iv03);
        }

        return view;
    }


    /**
     * Caches the row's title, description and three image slots, named left to right.
     */
    public class ViewHolder {
        private TextView tvName;
        private TextView tvDescn;
        private ImageView iv01;
        private ImageView iv02;
        private ImageView iv03;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_cardtype_name);
            tvDescn = view.findViewById(R.id.tv_cardtype_descn);
            iv01 = view.findViewById(R.id.iv_img_01);
            iv02 = view.findViewById(R.id.iv_img_02);
            iv03 = view.findViewById(R.id.iv_img_03);
        }
    }
}
