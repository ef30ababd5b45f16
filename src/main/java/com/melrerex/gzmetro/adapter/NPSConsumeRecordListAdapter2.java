/*
 * Binds trip records to item_metro_record2 rows, in the same way as the first record adapter, but
 * with a scene switch that changes which station and time views appear. As before, "NEEDSUP" marks
 * a record unfinished and non-empty paydetail marks a failure. These decide the colour of the
 * status line, whether the supplement block (llSup) or the money block (llMoney) shows, and the
 * station placeholders. scene starts as "metro" and is read on each getView, so rows already on
 * screen keep the old layout until they are bound again. The supplement button starts
 * NewStationChooseActivity for a result, so the context must be an Activity.
 */
package com.melrerex.gzmetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.TripData;
import com.melrerex.gzmetro.util.MetroColorUtil;

import java.util.List;

public class NPSConsumeRecordListAdapter2 extends BaseAdapter {

    private List<TripData.DatasBean> datas;
    private Context context;
    /**
     * Only the exact value "metro" selects the station layout; any other string, or null, selects
     * the layout without stations.
     */
    private String scene = "metro";
    public NPSConsumeRecordListAdapter2(List<TripData.DatasBean> datas, Context context) {
        this.datas = datas;
        this.context = context;

    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TripData.DatasBean bean = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_metro_record2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String exceptionMessage = bean.getPaydetail();
        boolean isUnfinish = CommonUtils.equals("NEEDSUP", bean.getSup_status());
        int textColor;
        // Only the status text is coloured here, red for unfinished or failed records and a fixed
        // green hex parsed by MetroColorUtil otherwise. The other text keeps the layout's colours.
        if (isUnfinish || !TextUtils.isEmpty(exceptionMessage)) {
            holder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_fail));
            textColor = context.getResources().getColor(R.color.metro_red);
        } else {
            holder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_success2));
            textColor = MetroColorUtil.getColor("#319A10");
        }

        holder.exceptionMessage.setTextColor(textColor);

        // The client label comes directly from the bean's title, not from apptype.
        holder.tvClient.setText(bean.getTitle());

        if (!isUnfinish) {
            // An empty fee shows "--" instead of a bare currency sign; for example, "3.00" shows
            // as "¥3.00" and "" as "--".
            holder.tvMoney.setText(TextUtils.isEmpty(bean.getDiscount_fee()) ? "--" : "¥" + bean.getDiscount_fee());
            holder.tvTotal.setText(TextUtils.isEmpty(bean.getTal_fee()) ? "--" : "¥" + bean.getTal_fee());
            // This compares strings, so only the exact text "0.00" counts as no discount. For
            // example, "1.50" shows the row as "-¥1.50".
            if (TextUtils.isEmpty(bean.getDiscount()) || "0.00".equals(bean.getDiscount())) {
                holder.llDiscount.setVisibility(View.GONE);
                holder.tvDiscount.setText("--");
            } else {
                holder.llDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText("-¥" + bean.getDiscount());
            }
            // Unfinished records show only the supplement block and finished ones only the money
            // block, and each branch sets both so recycled rows are reset.
            holder.llSup.setVisibility(View.GONE);
            holder.llMoney.setVisibility(View.VISIBLE);
        } else {
            holder.llSup.setVisibility(View.VISIBLE);
            holder.llMoney.setVisibility(View.GONE);
        }

        // 场景显示
        if ("metro".equals(scene)) {
            holder.ivTrain.setVisibility(View.VISIBLE);
            holder.tvStationEnd.setVisibility(View.VISIBLE);
            holder.tvStationStart.setVisibility(View.VISIBLE);
            if (isUnfinish) {
                holder.tvStartTime.setVisibility(View.GONE);
                holder.tvEndTime.setVisibility(View.GONE);
            } else {
                holder.tvStartTime.setVisibility(View.VISIBLE);
                holder.tvEndTime.setVisibility(View.VISIBLE);

            }
        } else {
            // INVISIBLE rather than GONE keeps the train icon's space, so the row layout does not
            // shift.
            holder.ivTrain.setVisibility(View.INVISIBLE);
            holder.tvStationEnd.setVisibility(View.GONE);
            holder.tvStationStart.setVisibility(View.GONE);
            holder.tvStartTime.setVisibility(View.VISIBLE);
            holder.tvEndTime.setVisibility(View.GONE);
        }

        final String apptype = bean.getApptype();
        // Made visible first because the final else hides it, and a recycled row may arrive
        // hidden. For example, apptype "10" picks its own icon, and an unknown value such as "7"
        // hides it.
        holder.ivPayway.setVisibility(View.VISIBLE);
        if ("1".equals(apptype) || "4".equals(apptype)) {
            holder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_pay_wechat));
        } else if ("2".equals(apptype) || "3".equals(apptype)) {
            holder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_pay_alipay));
        }else if ("10".equals(apptype)){
            holder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ecny_logo));
        } else {
            holder.ivPayway.setVisibility(View.GONE);
        }

        // The paydetail text takes priority over the status text, as in the first record adapter.
        if (!TextUtils.isEmpty(exceptionMessage)) {
            holder.exceptionMessage.setText(exceptionMessage);
        } else if (isUnfinish) {
            holder.exceptionMessage.setText("订单未完成");
        } else {
            holder.exceptionMessage.setText("订单已完成");
        }
        holder.tvSupTime.setText(bean.getPaytime());
        holder.tvStartTime.setText(bean.getBegin_time());
        holder.tvEndTime.setText(bean.getEnd_time());
        String state = "";

        if (isUnfinish) {
            state = "待补登";
        }

        // A missing station shows the pending label for unfinished records. Otherwise it shows the
        // "no entry station" or "no exit station" text, so a finished row is never blank here.
        String stationStart = TextUtils.isEmpty(bean.getBegin_station()) ? (TextUtils.isEmpty(state) ? "无进站站点" : state) : bean.getBegin_station();
        String stationEnd = TextUtils.isEmpty(bean.getEnd_station()) ? (TextUtils.isEmpty(state) ? "无出站站点" : state) : bean.getEnd_station();

        holder.tvStationStart.setText(stationStart);
        holder.tvStationEnd.setText(stationEnd);

        holder.btnSupplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewStationChooseActivity.class);
                intent.putExtra("forSuprecord", true);
                intent.putExtra("waterNo", bean.getWaterNo());
                intent.putExtra("ticketCode", bean.getTickettype());
                // "01" when there is no begin station and "02" otherwise. This is the same rule as
                // in the first record adapter, and the request code is fixed.
                intent.putExtra("codeType", TextUtils.isEmpty(bean.getBegin_station()) ? "01" : "02");
                intent.putExtra("ticketTransSeq", bean.getTrade_no());
                ((Activity) context).startActivityForResult(intent, 8);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvSupTime;
        private TextView tvClient;
        private TextView tvDiscount;
        private TextView tvStationStart;
        private TextView tvStationEnd;
        private TextView tvMoney;
        private TextView exceptionMessage;
        private ImageView ivPayStatus;
        private ImageView ivTrain;
        private ImageView ivPayway;
        private TextView btnSupplement;

        private TextView tvTotal;

        /**
         * These are container views toggled as whole blocks, so their children need no separate
         * visibility changes.
         */
        private View llSup;
        private View llMoney;
        private View llDiscount;

        public ViewHolder(View convertView) {
            tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            tvSupTime = (TextView) convertView.findViewById(R.id.tv_sup_time);
            tvClient = (TextView) convertView.findViewById(R.id.tv_record_client);
            tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
            tvStationStart = (TextView) convertView.findViewById(R.id.tv_start_station);
            tvStationEnd = (TextView) convertView.findViewById(R.id.tv_end_station);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_record_money);
            exceptionMessage = (TextView) convertView.findViewById(R.id.tv_record_status);
            ivPayStatus = (ImageView) convertView.findViewById(R.id.iv_record_status);
            ivTrain = (ImageView) convertView.findViewById(R.id.iv_record_train);
            ivPayway = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
            btnSupplement = (TextView) convertView.findViewById(R.id.btn_record_supplement);

            tvTotal = (TextView) convertView.findViewById(R.id.tv_total);

            llSup = convertView.findViewById(R.id.ll_sup);
            llMoney = convertView.findViewById(R.id.ll_money);
            llDiscount = convertView.findViewById(R.id.ll_discount);
        }
    }

}
