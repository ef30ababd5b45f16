/*
 * Shows a pull-to-refresh list of stations fetched from the network. onCreate sets up the views
 * and sends the first query, and each pull-to-refresh sends the same query again. A successful
 * response is parsed with Gson, and when its response code matches, a new adapter is set on the
 * ListView; otherwise the returned message is shown as a toast. Both callbacks end the refresh
 * animation. The adapter maps each row's line number and status to fixed texts and colours.
 */
package com.tordano.ailife_aar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.entity.StationResponse;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.StationReq;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 正在使用支持的车站
 */
public class SupportStationActivity extends BaseView implements OnRefreshListener {

    private ListView mListView;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader; //经典刷新头

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        initView();
        queryRequest();
    }


    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.station_refresh);
        // 1000*60*60*24*7 is one week in milliseconds (604,800,000), which still fits in an int.
        // The header therefore shows a last-update time somewhere between now and a week earlier.
        int i = new Random().nextInt(1000 * 60 * 60 * 24 * 7);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        // The pattern prints month, day, hour and minute after a fixed prefix, formatted with the
        // Chinese locale.
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mListView = (ListView) findViewById(R.id.station_lv);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 查询网络
     */
    private void queryRequest() {
        StationReq req = new StationReq();
        int type = PCIEntrances.getInstance().getOpenedType();
        // Only opened types 0 and 1 are sent, as a string. For any other type the field is left
        // unset on the request.
        if (type == 0 || type == 1) {
            req.eiusetype = type + "";
        }
        JSONObject rsa = req.getJsonParams();
        NetRequestUtils.callNetRequestPost(rsa, this, false, new NetRequestLisener() {
            @Override
            public void success(String strReturn) {
                StationResponse response = new Gson().fromJson(strReturn, StationResponse.class);
                // The list is shown only when the response code equals this exact string. Any
                // other code shows the server's message and leaves the current list in place.
                if ("000000".equals(response.getResp_code())) {
                    List<StationResponse.ResponseDetailBean.RespListBean> list = response.getResponse_detail().getResp_List();
                    // A new adapter is built on every successful query, so a refresh replaces the
                    // whole list instead of appending to it.
                    MyListAdapter mApdater = new MyListAdapter(SupportStationActivity.this, list);
                    mListView.setAdapter(mApdater);
                } else {
                    showToast(response.getResp_msg());
                }
                // finishRefresh is called on both the success and the error path. Without it, the
                // refresh header would keep spinning after a pull.
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void error(String errorCode, String errorDetail) {
                showToast(errorDetail);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh simply repeats the same request built from the current opened type.
        queryRequest();
    }


    private class MyListAdapter extends BaseAdapter {

        private Context mContext;
        private List<StationResponse.ResponseDetailBean.RespListBean> mStationEntities;

        private MyListAdapter(Context context, List<StationResponse.ResponseDetailBean.RespListBean> stationEntityList) {
            mContext = context;
            this.mStationEntities = stationEntityList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView never calls getView and getView's
            // unchecked get cannot be reached with null.
            return mStationEntities != null ? mStationEntities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // With a null list this returns a boxed 0, not a station.
            return mStationEntities != null ? mStationEntities.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Row views are inflated only when no recycled view is offered. Their TextViews are
            // cached in a holder on the view's tag, so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_station, null);
                holder = new MyViewHolder();
                holder.mStationName = (TextView) convertView.findViewById(R.id.tv_stattionname);
                holder.mLineName = (TextView) convertView.findViewById(R.id.tv_linename);
                holder.mExitName = (TextView) convertView.findViewById(R.id.tv_exitname);
                holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            StationResponse.ResponseDetailBean.RespListBean respListBean = mStationEntities.get(position);

            // Line numbers "1" to "4" each map the station, exit and line texts to fixed text. Any
            // other value clears them.
            String lineno = respListBean.getEI_LINENO();
            if ("1".equals(lineno)) {
                holder.mStationName.setText("广州APM站");
                holder.mExitName.setText("广州APM入口");
                holder.mLineName.setText("广州APM线");
            } else if ("2".equals(lineno)) {
                holder.mStationName.setText("嘉禾望岗地铁站");
                holder.mExitName.setText("嘉禾望岗B入口");
                holder.mLineName.setText("2号线/3号线");
            } else if ("3".equals(lineno)) {
                holder.mStationName.setText("珠江新城地铁站");
                holder.mExitName.setText("珠江新城B2入口");
                holder.mLineName.setText("3号线/5号线");
            } else if ("4".equals(lineno)) {
                holder.mStationName.setText("万胜围地铁站");
                holder.mExitName.setText("万胜围A入口");
                holder.mLineName.setText("4号线/8号线");
            } else {
                // Clearing matters because recycled rows would otherwise keep the texts of the
                // station they showed before.
                holder.mStationName.setText("");
                holder.mExitName.setText("");
                holder.mLineName.setText("");
            }

            // Status 1 shows the in-use text in one colour. Every other status value shows the
            // maintenance text in a second colour.
            holder.mStatus.setText(respListBean.getEI_CURRENCY_STATUS() == 1 ? "正在使用" : "设备维护中");
            holder.mStatus.setTextColor(respListBean.getEI_CURRENCY_STATUS() == 1 ? Color.parseColor("#4290fb") : Color.parseColor("#fc9503"));

            return convertView;
        }

        /**
         * Holds the four row TextViews so each recycled row view is looked up only once.
         */
        private class MyViewHolder {
            TextView mStationName;
            TextView mLineName;
            TextView mExitName;
            TextView mStatus;
        }

    }

}
