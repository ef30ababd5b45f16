/*
 * Lists languages where a check box marks the row whose index equals selectPosition. Each bind
 * also sets entry 0 as selected when the app reports Chinese and entry 1 otherwise. Because of
 * this, the list needs at least two entries.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.LanguageListBean;

import java.util.List;

public class LanguageListAdapter extends BaseAdapter {

    private final List<LanguageListBean> mDataBeen;
    private final Context mContext;
    /**
     * -1 means no row is checked. setSelectPosition does not redraw, so the caller has to notify
     * the adapter for the change to show.
     */
    private int selectPosition = -1;

    public  void  setSelectPosition(int p){
        selectPosition = p;
    }

    public LanguageListAdapter(Context context, List<LanguageListBean> data){
        this.mContext = context;
        this.mDataBeen = data;
    }

    @Override
    public int getCount() {
        return mDataBeen.size() == 0 ? 0 : mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.size() == 0 ? 0 : mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is stored in the view's tag on first inflate so recycled rows skip the
        // findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_language_list,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.rl_language = (RelativeLayout)convertView.findViewById(R.id.rl_language);
            viewHolder.tv_language = (TextView) convertView.findViewById(R.id.tv_language);
            viewHolder.tv_small = (TextView) convertView.findViewById(R.id.tv_small);
            viewHolder. cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        }else{
            viewHolder  = (ViewHolder)convertView.getTag();
        }
        // The branches differ only in which entry gets the select flag; both fill the two text
        // views from the same bean.
        if (MetroApp.getAppUtil().isChinese()) {
            viewHolder.tv_language.setText(mDataBeen.get(position).getLanguage());
            viewHolder.tv_small.setText(mDataBeen.get(position).getAuxiliary_language());
            mDataBeen.get(0).setSelect(true);
            mDataBeen.get(1).setSelect(false);
        } else {
            viewHolder.tv_small.setText(mDataBeen.get(position).getAuxiliary_language());
            viewHolder.tv_language.setText(mDataBeen.get(position).getLanguage());
            mDataBeen.get(1).setSelect(true);
            mDataBeen.get(0).setSelect(false);
        }

        // Both branches set the check state because a recycled row keeps the state of the row it
        // showed before.
        if (selectPosition==position){
            viewHolder.cb_select.setChecked(true);
        }else{
            viewHolder.cb_select.setChecked(false);

        }


        return convertView;
    }

    public  class  ViewHolder {
        RelativeLayout rl_language;
        TextView tv_language;
        TextView tv_small;
        CheckBox cb_select;
    }
}
