/*
 * Shows a list of function entries as icon-and-name cells and reports taps to the click listener
 * given at construction. Click handling is attached once per holder when it is created, and the
 * row is resolved at the moment of the tap, so binding only sets the image and text. Entries are
 * read straight from the list reference passed in, and this class does not reorder or remove them.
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

public class HomeFunctionGroupAdapter extends RecyclerView.Adapter<HomeFunctionGroupAdapter.MyViewHolder> {
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> results;
    private Context context;
    //编辑状态默认不编辑
    private boolean isEdite = false;
    //设置item点击事件
    private ItemClickListener itemClickListener = null;
    //item回调监听事件
    private ItemRemoveListener itemRemoveListener = null;

    public HomeFunctionGroupAdapter(List<HomeMoreMenuBean.DataBean.FunAppcationBean> recommends, ItemClickListener itemClickListener) {
        results = recommends;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public HomeFunctionGroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.home_edit_header_item_new, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        // Uses one listener per holder rather than one per bind. getAdapterPosition gives the row
        // at tap time, and NO_POSITION is ignored so that results.get is never called with -1.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // The field is read when the tap happens, so a listener set later through
            // setItemClickListener also applies to holders that already exist.
            if (itemClickListener != null) {
                itemClickListener.OnItemClickListener(results.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeFunctionGroupAdapter.MyViewHolder holder, int position) {
        final HomeMoreMenuBean.DataBean.FunAppcationBean bean = results.get(position);
        // Loads through the application context, so the request is tied to the app's lifecycle
        // rather than to one screen.
        Glide.with(MetroApp.getAppInstance()).load(bean.getPicurl()).into(holder.imageView);
        String name = bean.getName();
        // A null or empty name is shown as an empty string.
        if (TextUtils.isEmpty(name)) name = "";
        holder.textView.setText(name);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (results != null) {
            return results.size();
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

    public void setEdite(boolean edite) {
        isEdite = edite;
        // Rebinds every visible row. In this class isEdite is read only by isEditeState.
        notifyDataSetChanged();
    }

    public boolean isEditeState() {
        return this.isEdite;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public ImageView bntImage;


        /**
         * Looks up the child views once per holder, so binding only fills them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.name_tv);
            imageView = (ImageView) itemView.findViewById(R.id.icon_img);
            this.bntImage = (ImageView) itemView.findViewById(R.id.home_function_delete_img);
        }
    }

    public void setItemRemoveListener(ItemRemoveListener itemRemoveListener) {
        this.itemRemoveListener = itemRemoveListener;
    }

    public interface ItemRemoveListener {
        void OnItemRemoveListener(HomeMoreMenuBean.DataBean.FunAppcationBean bean);
    }
}
