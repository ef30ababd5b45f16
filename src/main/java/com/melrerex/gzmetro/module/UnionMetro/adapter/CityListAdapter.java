/*
 * Renders ListView rows from UnionCityShowBean items, each either a heading (getIsCity false,
 * showing only a title) or a partner city row with icon, name, message, check mark and an open
 * button. getView recycles rows through a ViewHolder kept as the view's tag, then sets the
 * visibility of every toggled view from the bean so a recycled row does not keep another row's
 * state. Taps on the open button are passed, with the row's PartnerCity, to the
 * OnCityListClickListener given to the constructor.
 */
package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionCityShowBean;
import com.melrerex.gzmetro.nps.CommonUtils;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UnionCityShowBean> unionCityShowBeanList;
    /**
     * Receives open-button taps; it is set once, in the constructor.
     */
    private OnCityListClickListener listener;

    public CityListAdapter(Context context,
                           List<UnionCityShowBean> newList, OnCityListClickListener onCityListClickListener) {
        this.mContext = context;
        this.unionCityShowBeanList = newList;
        this.listener = onCityListClickListener;
    }

    @Override
    public int getCount() {
        return unionCityShowBeanList == null ? 0 : unionCityShowBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return unionCityShowBeanList == null ? null : unionCityShowBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, parent, false);
            holder = new ViewHolder();
            holder.ivCityCheck = convertView.findViewById(R.id.iv_city_check);
            holder.ivCity = convertView.findViewById(R.id.iv_city);
            holder.tvCity = convertView.findViewById(R.id.tv_city);
            holder.tvMsg = convertView.findViewById(R.id.tv_msg);
            holder.tvCityOpen = convertView.findViewById(R.id.tv_city_open);
            holder.tvCityTop = convertView.findViewById(R.id.tv_city_top);
            holder.llCityItem = convertView.findViewById(R.id.ll_city_item);
            holder.llItem = convertView.findViewById(R.id.ll_item);
            // The holder is stored as the tag so the else branch can recover it from a recycled
            // view without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list is indexed directly here; getCount returns 0 for a null list, so getView is not
        // normally reached in that case.
        UnionCityShowBean showBean = unionCityShowBeanList.get(position);
        // llItem is hidden when getHasSync is false, whatever the other flags say.
        holder.llItem.setVisibility(showBean.getHasSync() ? View.VISIBLE : View.GONE);
        if (showBean.getIsCity()) {
            holder.llCityItem.setVisibility(View.VISIBLE);
            holder.tvCityTop.setVisibility(View.GONE);
        } else {
            holder.llCityItem.setVisibility(View.GONE);
            holder.tvCityTop.setVisibility(View.VISIBLE);
        }
        // The open button shows only for cities that are not open and whose error code is not
        // UQRCODE_BUSINESS_UNOPEN. For example, isOpen false with any other error code shows it,
        // isOpen false with that code hides it, and isOpen true always hides it.
        if (showBean.getIsOpen()) {
            holder.tvCityOpen.setVisibility(View.GONE);
        } else {
            if (CommonUtils.equals("UQRCODE_BUSINESS_UNOPEN", showBean.getErrorCode())) {
                holder.tvCityOpen.setVisibility(View.GONE);
            } else {
                holder.tvCityOpen.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(showBean.getMsg())) {
            holder.tvMsg.setVisibility(View.GONE);
            // The text is cleared as well, so a recycled row never keeps the previous city's
            // message.
            holder.tvMsg.setText("");
        } else {
            holder.tvMsg.setVisibility(View.VISIBLE);
            holder.tvMsg.setText(showBean.getMsg());
        }
        if (showBean.getIsSelect()) {
            holder.ivCityCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCityCheck.setVisibility(View.GONE);
        }
        if (showBean.getIsCity()) {
            PartnerCity city = showBean.getCity();
            holder.tvCity.setText(city.getName());
            Glide.with(mContext).load(city.getIconUrl()).into(holder.ivCity);
            holder.tvCity.setText(city.getName());
            // A new listener is set on every bind, so the lambda captures this row's city and not
            // the city the recycled view first showed.
            holder.tvCityOpen.setOnClickListener(view -> {
                listener.onOpenClick(view, city);
            });
        } else {
            // Heading rows set only the title, and their city views stay hidden because llCityItem
            // is GONE.
            holder.tvCityTop.setText(showBean.getTitle());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        ImageView ivCityCheck;
        ImageView ivCity;
        TextView tvCity;
        TextView tvMsg;
        TextView tvCityOpen;
        TextView tvCityTop;
        LinearLayout llItem;
        LinearLayout llCityItem;
    }

    /**
     * Callback for the per-city open button, given the tapped view and the city of that row.
     */
    public interface OnCityListClickListener {
        void onOpenClick(View view, PartnerCity city);
    }
}
