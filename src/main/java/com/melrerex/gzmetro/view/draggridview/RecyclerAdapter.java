/*
 * Shows grouped function entries in one RecyclerView as a flat list: each group in results gets a
 * header row followed by its items, and the first group is drawn from an editable copy held in
 * container. getItemCount rebuilds the per-group sizes in cacheTypes, and getItemViewType and
 * realPosition walk those sizes to turn an adapter position into a header or a group and item
 * index, so both rely on getItemCount having run first. In edit mode the item buttons add entries
 * from other groups to container or remove them from it, and drag moves reorder container through
 * onMove.
 */
package com.melrerex.gzmetro.view.draggridview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.util.MLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    /**
     * Groups to show; index 0 only supplies the starting contents of container, while later
     * indexes are read directly when binding.
     */
    private List<HomeMoreMenuBean.DataBean> results;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created.
     */
    private Context context;
    /**
     * Mutable list shown as the first group; it starts as a copy of group 0's items and is changed
     * by the add and delete buttons and by drags.
     */
    private LinkedList<HomeMoreMenuBean.DataBean.FunAppcationBean> container;

    //记录每个className里有多少个数据用于排序
    private LinkedList<Integer> cacheTypes;

    /**
     * While true, item clicks are not forwarded and the add or delete buttons are shown.
     */
    private boolean isEdite = false;
    private ItemClickListener itemClickListener = null;

    public interface ItemClickListener {
        void OnItemClickListener(HomeMoreMenuBean.DataBean.FunAppcationBean appcationBean);
    }

    /**
     * With a null or empty list, container stays empty and getItemCount returns 0.
     */
    public RecyclerAdapter(List<HomeMoreMenuBean.DataBean> results) {
        this.results = results;
        this.container = new LinkedList<>();
        if (this.results == null || this.results.isEmpty()) {
            return;
        }
        List<HomeMoreMenuBean.DataBean.FunAppcationBean> appcationBeans = this.results.get(0).getFunAppcation();
        for (int i = 0; i < appcationBeans.size(); i++) {
            this.container.addLast(appcationBeans.get(i));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = (Context) parent.getContext();
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 marks a header row and gets the group-title layout; every other type gets
        // the item layout with icon, name and button.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.view_item_3, parent, false);
            viewHolder = new ViewHolderTypeTwo(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_item, parent, false);
            viewHolder = new ViewHolderTypeOne(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit at position 0 and at each running total of group size plus one; with
        // cacheTypes [2, 3] the sums are 3 and 7, so positions 0 and 3 are headers and 7 lies past
        // the last row, 6.
        int type = 1;

        int sum = 0;
        for (int i = 0; i < cacheTypes.size(); i++) {
            sum += (cacheTypes.get(i) + 1);
            if (position == 0 || position == sum) {
                type = 0;
                break;
            }
        }

        return type;
    }

    /**
     * Returns {groupIndex, indexInGroup}, with indexInGroup -1 for a header; whole groups of size
     * plus one are subtracted until the position falls inside one, then one is taken off for its
     * header. With cacheTypes [2, 3], position 4 becomes 1 and then 0 in group 1, and position 3
     * becomes -1 in group 1.
     */
    private int[] realPosition(int position) {
        int adapterPosition = position;
        int classNameIndex = 0;
        for (int i = 0; i < cacheTypes.size(); i++) {
            if (adapterPosition < cacheTypes.get(i) + 1) {
                adapterPosition--;
                classNameIndex = i;
                break;
            } else {
                adapterPosition -= (cacheTypes.get(i) + 1);
                classNameIndex = i;
            }
        }
        int[] ints = new int[2];
        ints[0] = classNameIndex;
        ints[1] = adapterPosition;

        return ints;
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change the adapter's first
     * group.
     */
    public LinkedList<HomeMoreMenuBean.DataBean.FunAppcationBean> getContainer() {
        return this.container;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] cacheArr = realPosition(position);
        int itemPosition = cacheArr[1];
        int itemType = cacheArr[0];
        // A negative index means the row is a header; the casts below depend on getItemViewType
        // making the same split.
        if (itemPosition >= 0) {
            ViewHolderTypeOne oldviewHolder = (ViewHolderTypeOne) holder;
            HomeMoreMenuBean.DataBean.FunAppcationBean appcationBean = null;
            // Group 0 is read from container so edits show; other groups are read from results.
            if (itemType == 0) {
                appcationBean = container.get(itemPosition);
            } else {
                appcationBean = results.get(itemType).getFunAppcation().get(itemPosition);
            }
            final HomeMoreMenuBean.DataBean.FunAppcationBean app = appcationBean;
            // The bean is stored as the tag so the click listener reads this row's item.
            oldviewHolder.itemView.setTag(app);
            oldviewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && !isEdite) {
                        HomeMoreMenuBean.DataBean.FunAppcationBean data = (HomeMoreMenuBean.DataBean.FunAppcationBean) v.getTag();
                        itemClickListener.OnItemClickListener(data);
                    }
                }
            });
            Glide.with(MetroApp.getAppInstance()).load(appcationBean.getPicurl()).into(oldviewHolder.imageView);

            String classname = appcationBean.getName();
            classname = TextUtils.isEmpty(classname) ? "" : classname;
            oldviewHolder.textView.setText(classname);

            if (isEdite) {
                oldviewHolder.bntImage.setVisibility(View.VISIBLE);
            } else {
                oldviewHolder.bntImage.setVisibility(View.GONE);
            }

            // In the first group in edit mode the button deletes and stays hidden for fixed items;
            // elsewhere one add icon marks an item already in container and another marks one that
            // is not.
            if (itemType == 0 && isEdite) {
                oldviewHolder.bntImage.setImageResource(R.drawable.delete_icon);
                if (appcationBean.isIsfixed()) {
                    oldviewHolder.bntImage.setVisibility(View.GONE);
                } else {
                    oldviewHolder.bntImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.container.contains(appcationBean)) {
                    oldviewHolder.bntImage.setImageResource(R.drawable.icon_add_2);
                } else {
                    oldviewHolder.bntImage.setImageResource(R.drawable.icon_add_1);
                }
            }

            final HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = appcationBean;

            oldviewHolder.bntImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons outside group 0 add the item only if it is absent; in group 0 they
                    // remove it. A full refresh is needed because row counts and header positions
                    // shift.
                    if (itemType != 0) {
                        if (!container.contains(funAppcationBean)) {
                            container.add(funAppcationBean);
                            RecyclerAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        container.remove(funAppcationBean);
                        RecyclerAdapter.this.notifyDataSetChanged();
                    }
                }
            });

        } else {
            ViewHolderTypeTwo viewHolderTypeTwo = (ViewHolderTypeTwo) holder;
            String classname = results.get(itemType).getClassifyname();
            classname = TextUtils.isEmpty(classname) ? "" : classname;
            viewHolderTypeTwo.textView.setText(classname);

        }
    }

    @Override
    public int getItemCount() {
        // Rebuilt on every call: entry 0 is container's size and later entries are each other
        // group's item count, 0 when its list is null. The count is one header per group plus all
        // items, e.g. three groups with 2, 0 and 4 items give 3 + 6 = 9.
        cacheTypes = new LinkedList<>();
        int count = 0;
        if (results != null && results.size() > 0) {
            count += results.size();
            cacheTypes.add(container.size());
            count += container.size();
            for (int i = 1; i < results.size(); i++) {
                List<HomeMoreMenuBean.DataBean.FunAppcationBean> funAppcationBeans = results.get(i).getFunAppcation();
                if (funAppcationBeans != null) {
                    count += funAppcationBeans.size();
                    cacheTypes.addLast(funAppcationBeans.size());
                } else {
                    cacheTypes.addLast(0);
                }
            }
        }
        return count;
    }

    public class ViewHolderTypeOne extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public ImageView bntImage;

        public ViewHolderTypeOne(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.name_tv);
            imageView = itemView.findViewById(R.id.icon_img);


            // The same view acts as delete or add button depending on the row's group.
            bntImage = itemView.findViewById(R.id.delete_img);
        }
    }

    public class ViewHolderTypeTwo extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolderTypeTwo(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_tv_type);
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        MLog.i("move", "fromPosition = " + fromPosition + "  ||  toPosition = " + toPosition);
        // Only rows of the first group move: they occupy positions 1 to container.size(), so
        // anything beyond is ignored, and position 0, its header, is skipped below.
        if (fromPosition > this.container.size() || toPosition > this.container.size()) {
            return;
        }
        if (fromPosition != 0 && toPosition != 0) {
            // Container index is position minus one for the header; the move is refused when the
            // dragged item or the one at the target is fixed.
            if (this.container.get(fromPosition - 1).isIsfixed() || this.container.get(toPosition - 1).isIsfixed()) {
                return;
            }
            // Adjacent swaps carry the item step by step, e.g. moving from 1 to 3 swaps indexes 0
            // and 1, then 1 and 2, so the item ends at index 2 and the others shift up.
            if (fromPosition < toPosition) {
                for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                    Collections.swap(this.container, i, i + 1);
                }
            } else {
                for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                    Collections.swap(this.container, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    public void setEdite(boolean edite) {
        this.isEdite = edite;
        // Redraws every row so button visibility and icons follow the new mode.
        this.notifyDataSetChanged();
    }

    public boolean isEditeState() {
        return isEdite;
    }

    @Override
    public void onSwiped(int position) {
        // Only tells RecyclerView a row was removed; container and results are left unchanged.
        notifyItemRemoved(position);
    }
}
