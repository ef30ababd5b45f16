/*
 * Displays at most eight function entries as icon-and-name cells, hiding the delete badge of the
 * shared cell layout, and passes tapped entries to a click listener. Whether a cell responds to
 * taps is decided when its holder is created. For that reason setItemClickListener has to be
 * called before the RecyclerView builds its holders.
 */
package com.melrerex.gzmetro.view.draggridview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;

import java.util.List;

public class MyFunctionRecyclerAdapter4 extends RecyclerView.Adapter<MyFunctionRecyclerAdapter4.MyViewHolder> {

    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> results;
    private Context context;
    //编辑状态默认不编辑
    private boolean isEdite = false;
    //设置item点击事件
    private ItemClickListener itemClickListener = null;

    public MyFunctionRecyclerAdapter4(List<HomeMoreMenuBean.DataBean.FunAppcationBean> recommends) {
        results = recommends;
    }

    @Override
    public MyFunctionRecyclerAdapter4.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.function_edit_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        // With no listener set yet, the holder gets no click handler, and a listener set later
        // reaches only holders created after that point.
        if (itemClickListener != null) {
            view.setOnClickListener(v -> {
                // The row is resolved at tap time, and NO_POSITION is skipped so that results.get
                // is not called with -1.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.OnItemClickListener(results.get(position));
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyFunctionRecyclerAdapter4.MyViewHolder holder, int position) {

        final HomeMoreMenuBean.DataBean.FunAppcationBean bean = results.get(position);

        // Loads through the application context, so the request follows the app's lifecycle.
        Glide.with(MetroApp.getAppInstance()).load(bean.getPicurl()).into(holder.imageView);

        String name = bean.getName();
        // A null or empty name is shown as an empty string.
        if (TextUtils.isEmpty(name)) name = "";
        holder.textView.setText(name);
        // Set to GONE on every bind, so the badge takes no space in this read-only grid.
        holder.ivEdit.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (results != null) {
            // Caps the row count at eight. A list of 12 entries shows positions 0 to 7 only, while
            // a list of 5 shows all five.
            if (results.size() > 8) {
                return 8;
            } else {
                return results.size();
            }
        }
        return 0;
    }

    //设置item点击事件
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void OnItemClickListener(HomeMoreMenuBean.DataBean.FunAppcationBean textItem);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public ImageView ivEdit;

        /**
         * Looks up the child views once per holder, so binding only assigns values.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.name_tv);
            imageView = (ImageView) itemView.findViewById(R.id.icon_img);
            ivEdit = (ImageView) itemView.findViewById(R.id.home_function_delete_img);
        }
    }
}
