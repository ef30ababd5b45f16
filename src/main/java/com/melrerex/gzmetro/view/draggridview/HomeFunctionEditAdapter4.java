/*
 * Binds a list of function entries to editable grid cells that each show an icon, a name and a
 * delete badge. It reorders that list when drag callbacks arrive through
 * MyItemTouchCallback.ItemTouchAdapter. The constructor keeps the caller's list reference, so
 * onMove rearranges the caller's own list in place. Tapping either a cell or its badge hands the
 * bound entry to the remove listener, which decides what happens next. Entries marked fixed hide
 * their badge and cannot be moved, nor can another entry be dragged onto their slot.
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

public class HomeFunctionEditAdapter4 extends RecyclerView.Adapter<HomeFunctionEditAdapter4.MyViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> results;
    private Context context;
    //编辑状态默认不编辑
    private boolean isEdite = false;
    //设置item点击事件
    private ItemClickListener itemClickListener = null;
    //item回调监听事件
    private ItemRemoveListener itemRemoveListener = null;

    public HomeFunctionEditAdapter4(List<HomeMoreMenuBean.DataBean.FunAppcationBean> recommends) {
        results = recommends;
    }

    @Override
    public HomeFunctionEditAdapter4.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here because onBindViewHolder reads a color from it. RecyclerView creates a
        // holder before binding it, so this is set by the first bind.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.function_edit_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(HomeFunctionEditAdapter4.MyViewHolder holder, int position) {

        final HomeMoreMenuBean.DataBean.FunAppcationBean bean = results.get(position);

        // Loads through the application context, so the image request follows the app's lifecycle
        // rather than that of a single screen.
        Glide.with(MetroApp.getAppInstance()).load(bean.getPicurl()).into(holder.imageView);

        String name = bean.getName();
        // A null or empty name is shown as an empty string.
        if (TextUtils.isEmpty(name)) name = "";
        holder.rlDivider.setBackgroundColor(context.getResources().getColor(R.color.div_bg));
        holder.textView.setText(name);

        // INVISIBLE rather than GONE keeps the badge's space, so fixed and removable cells stay
        // the same size.
        if (bean.isIsfixed()) {
            holder.bntImage.setVisibility(View.INVISIBLE);
        } else {
            holder.bntImage.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on every bind and capture the bean bound now. A recycled holder
        // therefore reports the entry it currently shows, not the one it showed before.
        holder.rlDivider.setOnClickListener(v -> {
            if (itemRemoveListener != null) {
                itemRemoveListener.OnItemRemoveListener(bean);
            }
        });

        //删除当前条目
        holder.bntImage.setOnClickListener(v -> {
            if(itemRemoveListener!=null){
                itemRemoveListener.OnItemRemoveListener(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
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

        // A move that starts or ends on a fixed entry is ignored, so fixed entries keep their
        // slots.
        if (results.get(fromPosition).isIsfixed() || results.get(toPosition).isIsfixed()) {
            return;
        }

        // Adjacent swaps shift every entry in between by one. For example, moving index 1 to 3 in
        // [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B], which matches the single move that
        // notifyItemMoved animates.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(results, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(results, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setEdite(boolean edite) {
        isEdite = edite;
        // Rebinds every visible row. In this class isEdite is read only by isEditeState.
        notifyDataSetChanged();
    }

    public boolean isEditeState() {
        return this.isEdite;
    }

    /**
     * Only sends a removal notification for the position; the backing list is not changed by this
     * method.
     */
    @Override
    public void onSwiped(int position) {
        //侧滑删除可以使用
        notifyItemRemoved(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ViewGroup rlDivider;
        public ImageView imageView;
        public ImageView bntImage;

        /**
         * Looks up the child views once per holder, so each bind only assigns values.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.name_tv);
            rlDivider = (ViewGroup) itemView.findViewById(R.id.rl_divider);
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
