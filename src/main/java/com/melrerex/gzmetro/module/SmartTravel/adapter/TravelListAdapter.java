/*
 * Lists saved trips as TravelBean rows showing time, origin and destination text, steps, walking
 * distance, duration, remark and a reminder switch. Each row reports actions by position through
 * TravelListClick: row tap, edit, delete, navigation, and a reminder toggle that carries the
 * switch's status. The adapter only displays the beans; it never changes the list or the beans.
 * Static helpers turn AMap bus and walk paths into summary and step strings.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.WalkPath;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelBean;
import com.melrerex.gzmetro.module.common.utils.AMapUtil;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.view.widget.SwitchButton;

import java.util.List;

 public class TravelListAdapter extends RecyclerView.Adapter<TravelListAdapter.ViewHolder> {
    private List<TravelBean> mList ;
    /**
     * Must be non-null, since every handler here calls it directly.
     */
    private TravelListClick click ;

    public TravelListAdapter(List<TravelBean> list  , TravelListClick click) {
        mList = list ;
        this.click = click ;
    }

    /**
     * 接口
     */
    public interface TravelListClick{
        void  onItemClickListener(int position);
        void onEdit(int position) ;
        void onDelete(int position) ;
        void onChangeRemind(int position , int status);
        void onNavigation(int position) ;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_travel , viewGroup ,false) ;
        final ViewHolder holder = new ViewHolder(view) ;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the layout position at click time, unlike the per-view handlers below,
                // which use the position captured at bind.
                click.onItemClickListener(holder.getLayoutPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final TravelBean bean = mList.get(position) ;
        //设置内容
        viewHolder.tvTime.setText(bean.getTime());
        // When the start is the literal "我的位置", only the destination is shown, for example "去往B".
        // Otherwise both ends appear, so start A and end B give "从A去B".
        if(CommonUtils.equals(bean.getStartLocation() , "我的位置")) {
            viewHolder.tvLocation.setText("去往" + bean.getEndLocation());
        }else{
            viewHolder.tvLocation.setText("从" + bean.getStartLocation() + "去" + bean.getEndLocation());
        }
        viewHolder.tvStep.setText(bean.getStep());
        // The distance already comes as text from the bean; only the 步行 label is added in front.
        viewHolder.tvDistance.setText("步行 " + bean.getDistance());
        viewHolder.tvDuration.setText(bean.getDuration());
        viewHolder.tvRemark.setText("出行备注：\n" + bean.getRemark());
        //提醒状态
        viewHolder.sbtnRemind.setCurrentStatus(bean.getIsRemind());
        //编辑
        viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit, delete and navigation all pass the position captured at bind, so they
                // depend on the rows being rebound after the list changes.
                click.onEdit(position);
            }
        });
        //删除
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.onDelete(position);
            }
        });
        //导航
        viewHolder.btnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.onNavigation(position);
            }
        });

        //是否提醒
        viewHolder.sbtnRemind.setOnSwitchListener(()->{
            // Reads the switch status when the callback fires and passes it with the bound
            // position. This adapter does not write the status back to the bean.
            click.onChangeRemind(position, viewHolder.sbtnRemind.getCurrentStatus());
        });
    }

    @Override
    public int getItemCount() {
        return  mList == null ? 0 : mList.size() ;
    }

    /**
     * Holds the ten views found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTime ;
        TextView tvLocation ;
        TextView tvStep ;
        TextView tvDistance ;
        TextView tvDuration ;
        TextView tvRemark ;
        Button btnNavigation ;
        ImageView ivEdit ;
        ImageView ivDelete ;
        SwitchButton sbtnRemind ;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time) ;
            tvLocation = itemView.findViewById(R.id.tv_location) ;
            tvStep = itemView.findViewById(R.id.tv_step) ;
            tvDistance = itemView.findViewById(R.id.tv_distance) ;
            tvDuration = itemView.findViewById(R.id.tv_duration) ;
            tvRemark = itemView.findViewById(R.id.tv_remark) ;
            btnNavigation = itemView.findViewById(R.id.btn_navigation) ;
            ivEdit = itemView.findViewById(R.id.iv_edit) ;
            ivDelete = itemView.findViewById(R.id.iv_delete) ;
            sbtnRemind = itemView.findViewById(R.id.sbtn_remind);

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
        // Each step's non-null line names are joined with " / ", a railway step adds its trip and
        // stop names, and each part ends with " > ".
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

            if (busStep.getRailway() != null) {
                RouteRailwayItem railway = busStep.getRailway();
                stringBuilder.append(railway.getTrip() + "("
                        + railway.getDeparturestop().getName() + " - "
                        + railway.getArrivalstop().getName() + ")");
                stringBuilder.append(" > ");
            }

        }
        // Removes the final " > ". When no step produced any text, the result is an empty string.
        return stringBuilder.length() < 3 ? "" : stringBuilder.substring(0 , stringBuilder.length() - 3);
    }

    /**
     * 获取步行路径描述
     */
    public static String getWalkPathSummary(final WalkPath walkPath) {
        // Requires a non-null WalkPath. Duration and distance are truncated to int and formatted
        // as time(length).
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
        // Values are truncated to int, then formatted as three fields: time | distance | 步行
        // walking distance.
        int du = (int) busPath.getDuration();
        int dis = (int) busPath.getDistance();
        int walk = (int) busPath.getWalkDistance();
        return AMapUtil.getFriendlyTime(du) + " | " + AMapUtil.getFriendlyLength(dis) + " | 步行" + AMapUtil.getFriendlyLength(walk);
    }


}
