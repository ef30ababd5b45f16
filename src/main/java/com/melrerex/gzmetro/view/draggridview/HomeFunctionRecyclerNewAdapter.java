/*
 * Binds function entries to editable cells inflated from home_edit_header_item_new, each with an
 * icon, a name and a delete badge. It rearranges the list when drags arrive through
 * MyItemTouchCallback.ItemTouchAdapter. The list given to the constructor is kept by reference, so
 * reordering in onMove changes the caller's list. A tap on the badge passes the bound entry to the
 * remove listener. Fixed entries show no badge and are excluded from moves at either end of a
 * drag.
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
import com.melrerex.gzmetro.util.MLog;

import java.util.Collections;
import java.util.List;

public class HomeFunctionRecyclerNewAdapter extends RecyclerView.Adapter<HomeFunctionRecyclerNewAdapter.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> results;
    private Context context;
    //编辑状态默认不编辑
    private boolean isEdite = false;
    //设置item点击事件
    private ItemClickListener itemClickListener = null;
    //item回调监听事件
    private ItemRemoveListener itemRemoveListener = null;

    public HomeFunctionRecyclerNewAdapter(List<HomeMoreMenuBean.DataBean.FunAppcationBean> recommends) {
        results = recommends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.home_edit_header_item_new, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeFunctionRecyclerNewAdapter.MyViewHolder holder, int position) {
        final HomeMoreMenuBean.DataBean.FunAppcationBean appcationBean = results.get(position);
        // Glide is given the application context, so loading is tied to the app's lifecycle rather
        // than to one screen's.
        Glide.with(MetroApp.getAppInstance()).load(appcationBean.getPicurl()).into(holder.imageView);
        String name = appcationBean.getName();
        // A null or empty name is shown as an empty string.
        if (TextUtils.isEmpty(name)) name = "";
        holder.textView.setText(name);


        //设置不同状态下的删除图标
        if (appcationBean.isIsfixed()) {
            // INVISIBLE rather than GONE keeps the cell layout identical whether or not the entry
            // is fixed.
            holder.bntImage.setVisibility(View.INVISIBLE);
        } else {
            holder.bntImage.setVisibility(View.VISIBLE);
        }

        //删除当前条目
        holder.bntImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemRemoveListener != null) {
                    itemRemoveListener.OnItemRemoveListener(appcationBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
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


    @Override
    public void onMove(int fromPosition, int toPosition) {
        MLog.i("move", "fromPosition = " + fromPosition + "  ||  toPosition = " + toPosition);
        //固定的条目不能移动
        if (fromPosition > results.size() || toPosition > results.size()) {
            return;
        }

        // Dragging from or onto a fixed entry does nothing, so fixed entries stay in place.
        if (results.get(fromPosition).isIsfixed() || results.get(toPosition).isIsfixed()) {
            return;
        }

        // The dragged entry moves one step at a time, and each entry it passes shifts by one. For
        // example, moving index 0 to 2 in [A,B,C] gives [B,A,C] and then [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(results, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(results, i, i - 1);
            }
        }
        // A single notification describes the net move produced by the swaps.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setEdite(boolean edite) {
        isEdite = edite;
        // Rebinds all visible rows. isEdite is read only by isEditeState in this class.
        notifyDataSetChanged();
    }

    public boolean isEditeState() {
        return this.isEdite;
    }

    /**
     * Sends only a removal notification; the list itself is not modified here.
     */
    @Override
    public void onSwiped(int position) {
        //侧滑删除可以使用
        notifyItemRemoved(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public ImageView bntImage;


        /**
         * Resolves the child views once per holder, so binding only fills them in.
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
