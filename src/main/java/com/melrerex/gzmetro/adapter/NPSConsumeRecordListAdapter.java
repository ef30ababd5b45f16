/*
 * Binds a list of trip records to item_metro_record rows in a ListView-style BaseAdapter. Each row
 * gets two flags from its bean: unfinished, when sup_status is "NEEDSUP", and failed, when
 * paydetail is non-empty. Those flags pick the text colour, the icons, which fee and order views
 * are shown, and whether the supplement button appears. That button opens NewStationChooseActivity
 * for a result, so the constructor's context must be an Activity. Views are reused through a
 * ViewHolder stored in each row's tag.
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
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.TripData;

import java.util.List;

public class NPSConsumeRecordListAdapter extends BaseAdapter {

    private List<TripData.DatasBean> datas;
    /**
     * This is used for inflating, resources and starting the station chooser; the cast in the
     * button handler needs it to be an Activity.
     */
    private Context context;

    public NPSConsumeRecordListAdapter(List<TripData.DatasBean> datas, Context context) {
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TripData.DatasBean bean = datas.get(position);

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_metro_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String exceptionMessage = bean.getPaydetail();
        // CommonUtils.equals is given the constant first and the bean value second.
        boolean isUnfinish = CommonUtils.equals("NEEDSUP", bean.getSup_status());

        int textColor;

        // Either an unfinished record or any non-empty paydetail text makes the row red with the
        // fail and red-train icons.
        if(isUnfinish || !TextUtils.isEmpty(exceptionMessage)){
            textColor = context.getResources().getColor(R.color.metro_red);
            holder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_fail));
            holder.ivTrain.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_train_red));
        }else{
            textColor = context.getResources().getColor(R.color.black);
            holder.ivPayStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_success));
            holder.ivTrain.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_train_black));
        }

        // Every text view is recoloured on each bind, so a recycled row never keeps the previous
        // record's red or black.
        holder.tvTime.setTextColor(textColor);
        holder.tvClient.setTextColor(textColor);
        holder.tvStationStart.setTextColor(textColor);
        holder.tvStationEnd.setTextColor(textColor);
        holder.tvMoney.setTextColor(textColor);
        holder.exceptionMessage.setTextColor(textColor);
        holder.tvOrderNo.setTextColor(textColor);
        holder.tvMchNo.setTextColor(textColor);
        holder.tvLab1.setTextColor(textColor);
        holder.tvLab2.setTextColor(textColor);
        holder.tvTotal.setTextColor(textColor);

        final String apptype = bean.getApptype();
        // Only apptype "1" and "2" get their own client label; every other value, including "3"
        // and "4", gets the default label. The pay-channel icon below still tells "3" and "4"
        // apart.
        String clientName = "1".equals(apptype) ? "微信小程序" : ("2".equals(apptype) ? "支付宝小程序" : "广州地铁APP");

        String tickettype = bean.getTickettype();
        // Ticket type "02" appends a suffix to the client label; any other value adds nothing.
        boolean isCityPass = "02".equals(tickettype);
        String cityPass = isCityPass ? "（城际）" : "";

        holder.tvClient.setText(clientName + cityPass);

        // Each branch sets the visibility of every view it shows or hides, which clears what a
        // recycled row left behind.
        if(!isUnfinish){
            holder.tvMoney.setVisibility(View.VISIBLE);
            holder.ivTrain.setVisibility(View.VISIBLE);
            holder.btnSupplement.setVisibility(View.GONE);
            holder.ivPayway.setVisibility(View.VISIBLE);

            holder.tvTotal.setVisibility(View.VISIBLE);
            holder.tvLab1.setVisibility(View.VISIBLE);
            holder.tvLab2.setVisibility(View.VISIBLE);
            holder.tvTotal.setVisibility(View.VISIBLE);


            holder.tvMoney.setText("¥" + bean.getDiscount_fee());
            holder.tvTotal.setText("¥" + bean.getTal_fee());

            // apptype "1" or "4" picks one payment icon, and "2" or "3" picks the other. Any other
            // value hides the icon, which stays visible only because the step above showed it
            // first.
            if ("1".equals(apptype) || "4".equals(apptype)) {
                holder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_pay_wechat));
            }else if("2".equals(apptype) || "3".equals(apptype)){
                holder.ivPayway.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_pay_alipay));
            }else{
                holder.ivPayway.setVisibility(View.GONE);
            }
        }else{
            holder.ivPayway.setVisibility(View.GONE);
            holder.tvMoney.setVisibility(View.GONE);
            holder.ivTrain.setVisibility(View.GONE);

            holder.tvTotal.setVisibility(View.GONE);
            holder.tvLab1.setVisibility(View.GONE);
            holder.tvLab2.setVisibility(View.GONE);

            holder.btnSupplement.setVisibility(View.VISIBLE);
        }

        // The paydetail text takes priority over the unfinished or completed status text. A
        // finished record with a paydetail message shows that message, coloured red.
        if(!TextUtils.isEmpty(exceptionMessage)){
            holder.exceptionMessage.setText(exceptionMessage);
        }else if(isUnfinish){
            holder.exceptionMessage.setText("订单未完成");
        } else{
            holder.exceptionMessage.setText("订单已完成");
        }

        holder.tvTime.setText(bean.getPaytime());

        // This stays empty for finished records, so an empty station name there shows as blank.
        // For unfinished records it fills in for a missing station.
        String state = "";

        if(isUnfinish){
            holder.tvOrderNo.setVisibility(View.GONE);
            holder.tvMchNo.setVisibility(View.GONE);
            state = "待补登";
        }else{
            holder.tvMchNo.setVisibility(View.VISIBLE);
            holder.tvMchNo.setText("商户号：" + bean.getMch_no());
            holder.tvOrderNo.setVisibility(View.VISIBLE);
            holder.tvOrderNo.setText("订单号：" + bean.getOrder_no());
        }

        String stationStart = TextUtils.isEmpty(bean.getBegin_station()) ? state : bean.getBegin_station();
        String stationEnd = TextUtils.isEmpty(bean.getEnd_station()) ? state : bean.getEnd_station();

        holder.tvStationStart.setText(stationStart);
        holder.tvStationEnd.setText(stationEnd);

        // A new listener replaces the old one on every bind, so a recycled button always acts on
        // the bean of its current row.
        holder.btnSupplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewStationChooseActivity.class);
                intent.putExtra("forSuprecord", true);
                intent.putExtra("waterNo", bean.getWaterNo());
                intent.putExtra("ticketCode", bean.getTickettype());
                // "01" is sent when the record has no begin station and "02" when it has one. For
                // example, an entry-only gap gives "01".
                intent.putExtra("codeType", TextUtils.isEmpty(bean.getBegin_station()) ? "01" : "02");
                intent.putExtra("ticketTransSeq",bean.getTrade_no());
                ((Activity) context).startActivityForResult(intent, 8);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and reused on every later bind of that row.
     */
    public class ViewHolder {
        private TextView tvTime;
        private TextView tvClient;
        private TextView tvStationStart;
        private TextView tvStationEnd;
        private TextView tvMoney;
        private TextView tvOrderNo;
        private TextView tvMchNo;
        private TextView exceptionMessage;
        private ImageView ivPayStatus;
        private ImageView ivPayway;
        private ImageView ivTrain;
        private Button btnSupplement;

        private TextView tvLab1;
        private TextView tvLab2;
        private TextView tvTotal;

        public ViewHolder(View convertView) {
            tvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            tvClient = (TextView) convertView.findViewById(R.id.tv_record_client);
            tvStationStart = (TextView) convertView.findViewById(R.id.tv_start_station);
            tvStationEnd = (TextView) convertView.findViewById(R.id.tv_end_station);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_record_money);
            tvOrderNo = (TextView) convertView.findViewById(R.id.tv_record_order_no);
            tvMchNo = (TextView) convertView.findViewById(R.id.tv_record_mch_no);
            exceptionMessage = (TextView) convertView.findViewById(R.id.tv_record_status);
            ivPayStatus = (ImageView) convertView.findViewById(R.id.iv_record_status);
            ivPayway = (ImageView) convertView.findViewById(R.id.iv_record_payway);
            ivTrain = (ImageView) convertView.findViewById(R.id.iv_record_train);
            btnSupplement = (Button) convertView.findViewById(R.id.btn_record_supplement);

            tvLab1 = (TextView) convertView.findViewById(R.id.lab_1);
            tvLab2 = (TextView) convertView.findViewById(R.id.lab_2);
            tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
        }
    }

}
