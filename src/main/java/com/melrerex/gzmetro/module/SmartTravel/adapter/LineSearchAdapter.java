/*
 * Lists route options from an AMap route search, where each MapPath is either a bus path or a walk
 * path. Bus rows show a summary of time, distance and walking distance, plus a step line built
 * from bus line names and railway trips. Walk rows show time and distance only. One radio icon
 * marks the selected row: the choice is kept in selectPosition and changed through setSelect,
 * which redraws the list. Row taps go to LineSearchClick separately from the radio, and the static
 * formatting helpers can be called without an adapter.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.WalkPath;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPath;
import com.melrerex.gzmetro.module.common.utils.AMapUtil;
import com.melrerex.gzmetro.nps.CommonUtils;

import java.util.List;

public class LineSearchAdapter extends RecyclerView.Adapter<LineSearchAdapter.ViewHolder> {
    private List<MapPath> mList;
    private LineSearchClick click;
    /**
     * -1 means no row is selected; any value that matches no position leaves every radio off.
     */
    private int selectPosition = -1;
    /**
     * Compared with "navigation" while binding, to hide the radio icon.
     */
    private String flag ;

    /**
     * 构造函数
     * @param list（MapPath: 1 bus 2 walk）
     * @param flag 用于区分 公交导航
     */
    public LineSearchAdapter(List<MapPath> list, LineSearchClick click, String flag) {
        mList = list;
        this.click = click;
        this.flag = flag ;
    }

    public void setSelect(int position) {
        this.selectPosition = position;
        // A full refresh is used because both the previously selected row and the newly selected
        // row must redraw their icon.
        notifyDataSetChanged();
    }

    public int getSelect() {
        return selectPosition;
    }

    /**
     * 接口
     */
    public interface LineSearchClick {
        void onItemClickListener(int position);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_line_search_result, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition gives the row's position as drawn in the latest layout pass.
                click.onItemClickListener(holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final MapPath mapPath = mList.get(position);
        // In navigation mode the radio is hidden, so the selection can only change through
        // setSelect called from code.
        if (CommonUtils.equals(flag , "navigation")){
            viewHolder.ivSelect.setVisibility(View.GONE);
        }
        //设置内容
        switch (mapPath.getType()) {
            case MapPath.BUS_TYPE:
                viewHolder.tvSummary.setText(getBusPathSummary(mapPath.getBusPath()));
                viewHolder.tvStep.setText(getBusPathStep(mapPath.getBusPath()));
                break;
            case MapPath.WALK_TYPE:
                viewHolder.tvSummary.setText(getWalkPathSummary(mapPath.getWalkPath()));
                viewHolder.tvStep.setText("");
                break;
        }
        //设置勾选
        viewHolder.ivSelect.setImageDrawable(viewHolder.ivSelect.getContext().getResources().getDrawable(position == selectPosition ? R.drawable.icon_radio_on : R.drawable.icon_radio_off));
        // The radio sets the selection itself and does not call LineSearchClick. It uses the
        // position captured at this bind.
        viewHolder.ivSelect.setOnClickListener(v -> {
                setSelect(position);
        });
        //最后一项设置padding 以便于超出界面
        if (position == mList.size() - 1) {
            viewHolder.llItem.setPadding(0, 0, 0, CommonUtils.dip2px(60.0F));
        } else {
            // Rows are recycled, so the padding is reset here; otherwise a view that once held the
            // last item would carry the 60dp gap into the middle of the list.
            viewHolder.llItem.setPadding(0, 0, 0, 0);
        }

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSummary;
        TextView tvStep;
        LinearLayout llItem;
        ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            tvStep = itemView.findViewById(R.id.tv_step);
            llItem = itemView.findViewById(R.id.item);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * 获取公交路径描述
     */
    public static String getBusPathStep(final BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (busSteps == null) {
            return "";
        }
        // Example: a step with lines X and Y, followed by a step with railway trip T from A to B,
        // gives "X / Y > T(A - B)".
        StringBuilder stringBuilder = new StringBuilder();
        for (BusStep busStep : busSteps) {
            StringBuilder infoBuilder = new StringBuilder();

            if (busStep.getBusLines().size() > 0) {
                for (RouteBusLineItem item : busStep.getBusLines()) {
                    if (item == null) {
                        continue;
                    }
                    infoBuilder.append(AMapUtil.getSimpleBusLineName(item.getBusLineName()));
                    infoBuilder.append(" / ");
                }
                //把最后一个 / 去掉
                if (infoBuilder.length() >= 3) {
                    stringBuilder.append(infoBuilder.substring(0, infoBuilder.length() - 3));
                    stringBuilder.append(" > ");
                }
            }

            // One step can contribute both bus lines and a railway segment, and each is followed
            // by " > ".
            if (busStep.getRailway() != null) {
                RouteRailwayItem railway = busStep.getRailway();
                stringBuilder.append(railway.getTrip() + "("
                        + railway.getDeparturestop().getName() + " - "
                        + railway.getArrivalstop().getName() + ")");
                stringBuilder.append(" > ");
            }

        }
        // Fewer than 3 characters means no step produced text; otherwise the trailing " > " is cut
        // off.
        if (stringBuilder.length() < 3) {
            return "";
        }
        return stringBuilder.substring(0 , stringBuilder.length() - 3);
    }

    /**
     * 获取步行路径描述
     */
    public static String getWalkPathSummary(final WalkPath walkPath) {
        // Duration and distance are truncated to int before formatting, giving text in the form
        // time(length).
        int dur = (int) walkPath.getDuration();
        int dis = (int) walkPath.getDistance();
        return AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
    }

    /**
     * 获取公交路径描述
     */
    public static String getBusPathSummary(final BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        // Values are truncated to int the same way, and the walking distance appears as a third
        // field after the 步行 label.
        int du = (int) busPath.getDuration();
        int dis = (int) busPath.getDistance();
        int walk = (int) busPath.getWalkDistance();
        return AMapUtil.getFriendlyTime(du) + " | " + AMapUtil.getFriendlyLength(dis) + " | 步行" + AMapUtil.getFriendlyLength(walk);
    }


}
