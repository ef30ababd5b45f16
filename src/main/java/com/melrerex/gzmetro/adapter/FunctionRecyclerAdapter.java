/*
 * Adapter for a grid of function entries that switches between a plain mode and an edit mode.
 * results is the full set that is shown. myFunctionList holds the user's own entries, and in edit
 * mode each row shows a done mark if its bean is in that list (compared by equals) or an add mark
 * otherwise. setEdit and setMyFunctionList change this state and redraw every row, and a row click
 * reports the current mode and the clicked bean to ItemClickListener. context is taken from the
 * parent in onCreateViewHolder and used later in onBindViewHolder for colours.
 */
package com.melrerex.gzmetro.adapter;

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

public class FunctionRecyclerAdapter extends RecyclerView.Adapter<FunctionRecyclerAdapter.MyViewHolder> {
    private Context context;
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> results;
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> myFunctionList;
    private boolean isEdit = false;

    public interface ItemClickListener {
        void OnItemClickListener(boolean isEdit, HomeMoreMenuBean.DataBean.FunAppcationBean bean);
    }
    private ItemClickListener itemClickListener = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public ViewGroup rlDivider;
        public ImageView ivDone, ivDelete, ivAdd;

        public MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.name_tv);
            rlDivider = view.findViewById(R.id.rl_divider);
            imageView = view.findViewById(R.id.icon_img);
            ivDone = view.findViewById(R.id.home_function_done);
            ivDelete = view.findViewById(R.id.home_function_delete_img);
            ivAdd = view.findViewById(R.id.home_function_add_img);
        }
    }

    public FunctionRecyclerAdapter(List<HomeMoreMenuBean.DataBean.FunAppcationBean> results, List<HomeMoreMenuBean.DataBean.FunAppcationBean> myFunctionList) {
        this.results = results;
        this.myFunctionList = myFunctionList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Kept for onBindViewHolder's colour lookups, so binding relies on at least one holder
        // having been created first, as RecyclerView always does.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.function_edit_item, viewGroup, false);
        final MyViewHolder holder = new MyViewHolder(view);
        // The click listener is attached only if one is already set when the row is created, so
        // setItemClickListener must be called before the RecyclerView creates rows; rows made
        // earlier never report clicks.
        if (itemClickListener != null) {
            view.setOnClickListener(view2 -> {
                // The position is read at click time, so items inserted or removed after binding
                // still map to the right bean; NO_POSITION during a removal is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener.OnItemClickListener(isEdit, results.get(position));
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        HomeMoreMenuBean.DataBean.FunAppcationBean dataBean = results.get(i);
        // The icon load is tied to the application context rather than to the row's activity.
        Glide.with(MetroApp.getAppInstance()).load(dataBean.getPicurl()).into(holder.imageView);
        String name = dataBean.getName();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.textView.setText(name);
        // The delete icon is hidden in both modes.
        holder.ivDelete.setVisibility(View.GONE);
        if (isEdit) {
            holder.rlDivider.setBackgroundColor(context.getResources().getColor(R.color.div_bg));
            // A null myFunctionList counts as owning nothing, so every row shows the add mark.
            if (null != myFunctionList) {
                if (myFunctionList.contains(dataBean)) {
                    holder.ivAdd.setVisibility(View.GONE);
                    holder.ivDone.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAdd.setVisibility(View.VISIBLE);
                    holder.ivDone.setVisibility(View.GONE);
                }
            } else {
                holder.ivAdd.setVisibility(View.VISIBLE);
                holder.ivDone.setVisibility(View.GONE);
            }
        } else {
            holder.rlDivider.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.ivAdd.setVisibility(View.GONE);
            holder.ivDone.setVisibility(View.GONE);
        }
    }

    public void setEdit(boolean edit) {
        // All rows are redrawn only when the mode actually changes.
        if (isEdit != edit) {
            isEdit = edit;
            notifyDataSetChanged();
        }
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public void setMyFunctionList(List<HomeMoreMenuBean.DataBean.FunAppcationBean> myFunctionList) {
        // The entries are copied into the existing list object rather than replacing it, so the
        // list given to the constructor must be non-null and is changed by this call.
        this.myFunctionList.clear();
        this.myFunctionList.addAll(myFunctionList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (results != null) {
            return results.size();
        }
        return 0;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
