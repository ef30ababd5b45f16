/*
 * Shows each trip record from a list of TripData.DatasBean as one row of the item_metro_record
 * layout, and reuses recycled rows through a ViewHolder kept in the row's tag. getView checks each
 * record two ways: whether its sup_status is "NEEDSUP" and whether its paydetail is non-empty.
 * From those checks it picks the colors, the icons, which of the amount, order and merchant views
 * are shown, the status text and the station placeholders. On a record that needs a supplement,
 * the row's button opens NewStationChooseActivity for a result, passing the record's identifiers.
 */
package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.TripData;

import java.util.List;

/**
 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged for
 * the rows to follow.
 */
public class UnionRecordListAdapter extends BaseAdapter {
    private List<TripData.DatasBean> datas;
    /**
     * Used to inflate rows and load resources, and cast to Activity on a button click, so it must
     * be an Activity.
     */
    private Context context;

    public UnionRecordListAdapter(List<TripData.DatasBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getItem or getView on it.
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The bean is read before the row is prepared because the click listener below captures it
        // as a final local.
        final TripData.DatasBean bean = datas.get(position);
        // A fresh row is inflated only when there is nothing to recycle; its ViewHolder is stored
        // as the tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_metro_record, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int statusColor;
        String paydetail = bean.getPaydetail();
        // isNeedSup drives most later branches, while a non-empty paydetail on its own only turns
        // the row red and replaces the status text.
        boolean isNeedSup = CommonUtils.equals("NEEDSUP", bean.getSup_status());
        // Either condition marks the record as failed, for example a completed sup_status with
        // paydetail set still shows red text and the fail icon.
        if (isNeedSup || !TextUtils.isEmpty(paydetail)) {
            statusColor = context.getResources().getColor(R.color.metro_red);
            viewHolder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_fail));
            viewHolder.ivTrain.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_train_red));
        } else {
            statusColor = context.getResources().getColor(R.color.black);
            viewHolder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_success));
            viewHolder.ivTrain.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_train_black));
        }
        // Every text view gets the color on each bind, so a recycled row that was red once does
        // not stay red for a normal record.
        viewHolder.tvTime.setTextColor(statusColor);
        viewHolder.tvClient.setTextColor(statusColor);
        viewHolder.tvStationStart.setTextColor(statusColor);
        viewHolder.tvStationEnd.setTextColor(statusColor);
        viewHolder.tvMoney.setTextColor(statusColor);
        viewHolder.exceptionMessage.setTextColor(statusColor);
        viewHolder.tvOrderNo.setTextColor(statusColor);
        viewHolder.tvMchNo.setTextColor(statusColor);
        viewHolder.tvLab1.setTextColor(statusColor);
        viewHolder.tvLab2.setTextColor(statusColor);
        viewHolder.tvTotal.setTextColor(statusColor);
        String apptype = bean.getApptype();
        String title = bean.getTitle();
        viewHolder.tvClient.setText(title);
        // Each branch sets the visibility of every view it cares about in both directions, because
        // a recycled row may come from a record in the other state.
        if (!isNeedSup) {
            viewHolder.tvMoney.setVisibility(View.VISIBLE);
            viewHolder.ivTrain.setVisibility(View.VISIBLE);
            viewHolder.btnSupplement.setVisibility(View.GONE);
            // The pay-way icon is made visible before the apptype check, so that the unknown-type
            // branch can hide it again and a later known type shows it once more.
            viewHolder.ivPayway.setVisibility(View.VISIBLE);
            viewHolder.tvTotal.setVisibility(View.VISIBLE);
            viewHolder.tvLab1.setVisibility(View.VISIBLE);
            viewHolder.tvLab2.setVisibility(View.VISIBLE);
            viewHolder.tvTotal.setVisibility(View.VISIBLE);
            // The amounts are shown as raw bean values after a yuan sign, with no formatting, so
            // their text depends on how the bean stores them.
            viewHolder.tvMoney.setText("¥" + bean.getDiscount_fee());
            viewHolder.tvTotal.setText("¥" + bean.getTal_fee());

            // The apptype values "1" and "4" share the icon_record_pay_wechat drawable, and "2"
            // and "3" share icon_record_pay_alipay. Any other value, null included, hides the
            // icon.
            if ("1".equals(apptype) || "4".equals(apptype)) {
                viewHolder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_pay_wechat));
            } else if ("2".equals(apptype) || "3".equals(apptype)) {
                viewHolder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_pay_alipay));
            } else {
                viewHolder.ivPayway.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivPayway.setVisibility(View.GONE);
            viewHolder.tvMoney.setVisibility(View.GONE);
            viewHolder.ivTrain.setVisibility(View.GONE);
            viewHolder.tvTotal.setVisibility(View.GONE);
            viewHolder.tvLab1.setVisibility(View.GONE);
            viewHolder.tvLab2.setVisibility(View.GONE);

            viewHolder.btnSupplement.setVisibility(View.VISIBLE);
        }

        // paydetail takes priority, so a NEEDSUP record that has paydetail shows that text and not
        // the fixed pending message.
        if (!TextUtils.isEmpty(paydetail)) {
            viewHolder.exceptionMessage.setText(paydetail);
        } else if (isNeedSup) {
            viewHolder.exceptionMessage.setText("订单未完成");
        } else {
            viewHolder.exceptionMessage.setText("订单已完成");
        }
        viewHolder.tvTime.setText(bean.getPaytime());
        String fromStation;
        String toStation;
        // A record needing supplement hides its order and merchant numbers and starts from the
        // fixed pending placeholder for both stations; other records start from empty strings.
        if (isNeedSup) {
            viewHolder.tvOrderNo.setVisibility(View.GONE);
            viewHolder.tvMchNo.setVisibility(View.GONE);
            fromStation = "待补登";
            toStation = "待补登";
        } else {
            fromStation = "";
            toStation = "";
            viewHolder.tvMchNo.setVisibility(View.VISIBLE);
            viewHolder.tvMchNo.setText("商户号：" + bean.getMch_no());
            viewHolder.tvOrderNo.setVisibility(View.VISIBLE);
            viewHolder.tvOrderNo.setText("订单号：" + bean.getOrder_no());
        }
        // A station the bean already has overrides the placeholder. For example, a NEEDSUP record
        // with begin_station "A" and an empty end_station shows "A" and then the pending
        // placeholder.
        fromStation = TextUtils.isEmpty(bean.getBegin_station()) ? fromStation : bean.getBegin_station();
        toStation = TextUtils.isEmpty(bean.getEnd_station()) ? toStation : bean.getEnd_station();
        viewHolder.tvStationStart.setText(fromStation);
        viewHolder.tvStationEnd.setText(toStation);
        // The listener is replaced on every bind so that a recycled button always acts on this
        // row's bean. It only matters when the button is visible, which happens for NEEDSUP
        // records.
        viewHolder.btnSupplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewStationChooseActivity.class);
                intent.putExtra("forSuprecord", true);
                intent.putExtra("waterNo", bean.getWaterNo());
                intent.putExtra("ticketCode", bean.getTickettype());   // 卡票种类型
                // The record is sent with code "01" when its begin station is empty and "02" when
                // the begin station is known, following the inline note on boarding versus
                // alighting.
                intent.putExtra("codeType", TextUtils.isEmpty(bean.getBegin_station()) ? "01" : "02");  // 01:上车，02下车
                intent.putExtra("ticketTransSeq", bean.getTrade_no());
                ((Activity) context).startActivityForResult(intent, 8);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row; the fields are read directly
     * by the enclosing adapter.
     */
    public class ViewHolder {
        private TextView tvTime;  //消费时间
        private TextView tvClient;  //客户端
        private TextView tvStationStart;  //开始车站（上车）
        private TextView tvStationEnd;  //结束车站（下车）
        private ImageView ivTrain;
        private TextView tvMoney;  //支付金额
        private TextView tvOrderNo;  //订单号
        private TextView tvMchNo;  //商户号
        private TextView exceptionMessage;
        private ImageView ivPayStatus;
        private ImageView ivPayway;
        private Button btnSupplement;
        private TextView tvLab1;
        private TextView tvLab2;
        private TextView tvTotal;


        /**
         * Every lookup assumes that item_metro_record contains these ids with matching view types;
         * a missing id leaves its field null and getView fails when it uses it.
         */
        public ViewHolder(View v) {
            tvTime = (TextView) v.findViewById(R.id.tv_record_time);
            tvClient = (TextView) v.findViewById(R.id.tv_record_client);
            tvStationStart = (TextView) v.findViewById(R.id.tv_start_station);
            tvStationEnd = (TextView) v.findViewById(R.id.tv_end_station);
            tvMoney = (TextView) v.findViewById(R.id.tv_record_money);
            tvOrderNo = (TextView) v.findViewById(R.id.tv_record_order_no);
            tvMchNo = (TextView) v.findViewById(R.id.tv_record_mch_no);
            exceptionMessage = (TextView) v.findViewById(R.id.tv_record_status);
            ivPayStatus = (ImageView) v.findViewById(R.id.iv_record_status);
            ivPayway = (ImageView) v.findViewById(R.id.iv_record_payway);
            ivTrain = (ImageView) v.findViewById(R.id.iv_record_train);
            btnSupplement = (Button) v.findViewById(R.id.btn_record_supplement);
            tvLab1 = (TextView) v.findViewById(R.id.lab_1);
            tvLab2 = (TextView) v.findViewById(R.id.lab_2);
            tvTotal = (TextView) v.findViewById(R.id.tv_total);
        }
    }

}
