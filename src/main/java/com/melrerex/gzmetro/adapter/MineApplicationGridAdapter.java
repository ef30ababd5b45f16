/*
 * Feeds a RecyclerView grid of application entries, each row showing a Glide-loaded icon, a name
 * and an optional count badge, with at most eight rows. The list given to the constructor is kept
 * by reference and read on every bind and click. Clicks report the bean and its position to the
 * ItemClickListener, but a row gets a click handler only if the listener was set before its view
 * holder was created.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.UcApplicationBean;

import java.util.List;

/**
 * description：展示应用列表，最多显示8项
 */

public class MineApplicationGridAdapter extends RecyclerView.Adapter<MineApplicationGridAdapter.MyViewHolder>{

    private List<UcApplicationBean> results;
    private Context context;
    private ItemClickListener itemClickListener = null;

    public MineApplicationGridAdapter(List<UcApplicationBean> results) {
        this.results = results;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.item_mine_grid, parent, false);

        final MyViewHolder viewHolder = new MyViewHolder(layout);
        if (itemClickListener != null){
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not when the holder is made, because a
                    // holder is rebound to other rows; NO_POSITION means the item is being removed
                    // or not yet laid out, and such clicks are dropped.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.OnItemClickListener(results.get(pos),pos);
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UcApplicationBean bean = results.get(position);
        // Passing the application instance ties the image load to the app's lifetime rather than
        // to this row's context.
        Glide.with(MetroApp.getAppInstance()).load(bean.getPicurl()).into(holder.imageView);
        String name = bean.getName();
        // Hidden first because holders are reused: one that showed a badge earlier would keep it
        // for a bean whose number is 0 or less. For example, number 3 shows "3", and number 0
        // leaves it hidden.
        holder.tvDot.setVisibility(View.GONE);
        if (bean.getNumber() > 0){
            holder.tvDot.setVisibility(View.VISIBLE);
            holder.tvDot.setText(bean.getNumber()+"");
        }
        holder.textView.setText(name);
    }

    @Override
    public int getItemCount() {
        if (results != null){
            // For example, 12 beans give 8 rows and 5 give 5, so onBindViewHolder only reads the
            // first eight entries.
            return results.size() > 8 ? 8 : results.size();
        }else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView tvDot;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.name_tv);
            tvDot = (TextView) view.findViewById(R.id.tv_dot);
            imageView = (ImageView) view.findViewById(R.id.icon_img);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 定义adapter item点击监听
     */
    public interface ItemClickListener {
        public void OnItemClickListener(UcApplicationBean bean, int pos);
    }
}
