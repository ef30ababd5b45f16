/*
 * Binds a list of trip records to ListView rows, each showing the client that made the trip, the
 * start and end stations and times, the amounts, and a success or failure mark. For each row,
 * getView reads one record and derives two facts from it: whether a supplementary entry is needed
 * (sup status "NEEDSUP") and whether a pay detail message is present. Those two facts choose the
 * colour, the icon, which views are shown and the status text. Rows are recycled through a
 * ViewHolder kept in the view's tag. The supplement button starts the station choice screen for a
 * result with request code 8, so the context must be an Activity that handles that result.
 */
package com.melrerex.gzmetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.TripData;

import java.text.DecimalFormat;
import java.util.List;

public class NPSConsumeRecordListAdapterNew extends BaseAdapter {

    /**
     * Kept by reference from the caller. getCount treats null as empty, but getItem and getView
     * index it directly, so they rely on being called only for positions below the count.
     */
    private List<TripData.DatasBean> datas;
    /**
     * Used for inflating rows, reading resources and starting the next screen; the click handler
     * casts it to Activity.
     */
    private Context context;

    public NPSConsumeRecordListAdapterNew(List<TripData.DatasBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Declared final so the click listener created below can capture this row's record.
        final TripData.DatasBean bean = datas.get(i);

        // A null view means there is no recycled row, so one is inflated and its looked-up
        // children are cached in the tag, letting later reuses skip findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.item_metro_record_new, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        int textColor;
        String paydetail = bean.getPaydetail();
        // A row counts as successful only when no supplement is needed and paydetail is empty. For
        // example, sup_status "NEEDSUP" with an empty paydetail still gets the red colour and the
        // failure icon.
        boolean needSup = CommonUtils.equals("NEEDSUP", bean.getSup_status());
        if (!needSup && TextUtils.isEmpty(paydetail)) {
            //交易成功
            textColor = context.getResources().getColor(R.color.black);
            holder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_success));
        } else {
            //交易失败
            textColor = context.getResources().getColor(R.color.metro_red);
            holder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_fail));
        }

        // Every text field is recoloured on each bind because a recycled row may still carry the
        // other state's colour.
        holder.tvClient.setTextColor(textColor);
        holder.tvStationStart.setTextColor(textColor);
        holder.tvStationEnd.setTextColor(textColor);
        holder.tvMoney.setTextColor(textColor);
        holder.exceptionMessage.setTextColor(textColor);
        holder.tvLab2.setTextColor(textColor);

        String client;
        String apptype = bean.getApptype();
        // The literal is the receiver of equals, so a null apptype falls through to the app label
        // like any value other than "1" or "2".
        if ("1".equals(apptype)) {
            //微信小程序
            client = "微信小程序";
        } else if ("2".equals(apptype)) {
            //支付宝小程序
            client = "支付宝小程序";
        } else {
            //APP
            client = "广州地铁APP";
        }


        // Ticket type "02" adds an intercity marker to the client label.
        String suffix = CommonUtils.equals(bean.getTickettype(),"02") ? "（城际）" : "";
        holder.tvClient.setText(client + suffix);

        // Rows that need no supplement show the amounts and hide the supplement button, and rows
        // that need one do the reverse. Visibility is set in both branches because a recycled view
        // keeps whatever the previous row set.
        if (!needSup) {
            holder.tvMoney.setVisibility(View.VISIBLE);
            holder.ivTrain.setVisibility(View.VISIBLE);
            holder.btnSupplement.setVisibility(View.GONE);
            holder.tvTotal.setVisibility(View.VISIBLE);
            holder.tvLab1.setVisibility(View.VISIBLE);
            holder.tvLab2.setVisibility(View.VISIBLE);
            holder.tvTotal.setVisibility(View.VISIBLE);
            // discount_fee is shown as it stands, so an empty value shows only the currency sign.
            holder.tvMoney.setText("¥" + bean.getDiscount_fee());

            String tal_fee = bean.getTal_fee();
            holder.tvTotal.setText("¥" + tal_fee);
            String paidFee = bean.getDiscount_fee();
            // The discount is the total minus the paid amount, with null or empty strings counted
            // as zero. For example, tal_fee "4.00" and discount_fee "3.50" give 0.5, which the
            // format below turns into "0.50". A non-numeric fee makes Float.valueOf throw
            // NumberFormatException.
            float discount = (TextUtils.isEmpty(tal_fee) ? 0f : Float.valueOf(tal_fee))
                    - (TextUtils.isEmpty(paidFee) ? 0f : Float.valueOf(paidFee));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String p = decimalFormat.format(discount);
            // The "0.00" pattern keeps the integer zero; a bare ".00" result is still rewritten
            // to "0.00".
            if (".00".equals(p)) {
                p = "0.00";
            }
            holder.tvTotal3.setText("¥" + p);
        } else {
            holder.tvMoney.setVisibility(View.GONE);
            holder.ivTrain.setVisibility(View.GONE);
            holder.tvTotal.setVisibility(View.GONE);
            holder.tvLab1.setVisibility(View.GONE);
            holder.tvLab2.setVisibility(View.GONE);
            holder.btnSupplement.setVisibility(View.VISIBLE);
        }


        // A non-empty paydetail becomes the status text; otherwise needSup decides between the
        // "not completed" and "completed" texts.
        if (!TextUtils.isEmpty(paydetail)) {
            holder.exceptionMessage.setText(paydetail);
        } else {
            if (needSup) {
                holder.exceptionMessage.setText("订单未完成");
            } else {
                holder.exceptionMessage.setText("订单已完成");
            }
        }

        holder.tvEndTime.setText(bean.getEnd_time());
        holder.tvStartTime.setText(bean.getBegin_time());

        // When a supplement is needed, the time line is hidden and a missing station shows the
        // "pending supplement" placeholder; otherwise a missing station shows as empty text.
        String noSupphone = "";
        if (needSup) {
            holder.llTime.setVisibility(View.GONE);
            noSupphone = "待补登";
        } else {
            holder.llTime.setVisibility(View.VISIBLE);
        }
        String start = TextUtils.isEmpty(bean.getBegin_station()) ? noSupphone : bean.getBegin_station();
        String end = TextUtils.isEmpty(bean.getEnd_station()) ? noSupphone : bean.getEnd_station();
        holder.tvStationStart.setText(start);
        holder.tvStationEnd.setText(end);

        // The listener is replaced on every bind so that it captures the current row's record
        // rather than the one bound when the view was created.
        holder.btnSupplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the record's identifiers to the next screen, and its result
                // returns to the hosting Activity's onActivityResult with request code 8.
                Intent intent = new Intent(context, NewStationChooseActivity.class);
                intent.putExtra("forSuprecord", true);
                intent.putExtra("waterNo", bean.getWaterNo());
                intent.putExtra("ticketCode", bean.getTickettype());
                // "01" when the record has no begin station, otherwise "02".
                intent.putExtra("codeType", TextUtils.isEmpty(bean.getBegin_station()) ? "01" : "02");
                intent.putExtra("ticketTransSeq", bean.getTrade_no());
                ((Activity) context).startActivityForResult(intent, 8);
            }
        });
        return view;
    }

    /**
     * Caches one row's child views. It is an inner class, so each holder also keeps a reference to
     * the adapter.
     */
    public class ViewHolder {
        private TextView tvClient;
        private TextView tvStationStart;
        private TextView tvStationEnd;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private LinearLayout llTime;
        private ImageView ivTrain;
        private TextView tvMoney;
        private TextView exceptionMessage;
        private ImageView ivPayStatus;
        private Button btnSupplement;
        private TextView tvTotal;
        private TextView tvTotal3;
        private TextView tvLab1;
        private TextView tvLab2;
        private TextView tvLab3;

        public ViewHolder(View view) {
            tvClient = (TextView) view.findViewById(R.id.tv_record_client);
            tvStationStart = (TextView) view.findViewById(R.id.tv_start_station);
            tvStationEnd = (TextView) view.findViewById(R.id.tv_end_station);
            tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
            tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
            llTime = (LinearLayout) view.findViewById(R.id.ll_time);
            tvMoney = (TextView) view.findViewById(R.id.tv_record_money);
            exceptionMessage = (TextView) view.findViewById(R.id.tv_record_status);
            ivPayStatus = (ImageView) view.findViewById(R.id.iv_record_status);
            ivTrain = (ImageView) view.findViewById(R.id.iv_record_train);
            btnSupplement = (Button) view.findViewById(R.id.btn_record_supplement);
            tvLab1 = (TextView) view.findViewById(R.id.lab_1);
            tvLab2 = (TextView) view.findViewById(R.id.lab_2);
            tvLab3 = (TextView) view.findViewById(R.id.lab_3);
            tvTotal = (TextView) view.findViewById(R.id.tv_total);
            tvTotal3 = (TextView) view.findViewById(R.id.tv_total_3);
        }
    }
}
