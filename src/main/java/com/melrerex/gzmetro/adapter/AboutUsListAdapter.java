/*
 * RecyclerView adapter that shows each ContactBean as an item_about_us row, with the name in
 * tv_name and the content in tv_content. The holder finds both views once, when the row is
 * created, and onBindViewHolder only sets the text for the row's position.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.ContactBean;

import java.util.List;

public class AboutUsListAdapter extends RecyclerView.Adapter<AboutUsListAdapter.ViewHolder> {

    private final Context mContext;
    private final List<ContactBean> mDataBeen;

    public AboutUsListAdapter(Context mContext, List<ContactBean> dataBeen) {
        this.mContext = mContext;
        this.mDataBeen = dataBeen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_us, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactBean bean = mDataBeen.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvContent.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty, so onBindViewHolder is only called when the list is
        // non-null.
        return mDataBeen == null ? 0 : mDataBeen.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvContent;
        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
