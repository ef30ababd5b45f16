/*
 * Shows the signed-in customer's pass or ride history as a paged list grouped under month headers.
 * onCreate builds the views, reads the isOpened extra to choose the request flag and title, then
 * fetches page 1. Scrolling to the end fetches the next page, and pulling fetches page 1 again;
 * both go through getRecord, which posts 20-row requests and adds the decoded rows to mBillList.
 * The inner adapter reads mBillList directly, so each change to the list is followed by
 * notifyDataSetChanged. The page, isLoading and isPullRefresh fields are shared by these callbacks
 * to gate new requests and to step page back after a failure.
 */
package com.tordano.ailife_aar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.entity.PassRecordResponse;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.RecordReq;
import com.tordano.ailife_aar.tools.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通行记录界面，
 * 包括地点，状态，通过的时间....
 */

public class RecordActivity extends BaseView {
    /**
     * Frame animation on the footer's progress view, taken from its background in initView and run
     * while a refresh or next page loads.
     */
    private AnimationDrawable loadingAnimation;
    private ListViewAdapter adapter;
    private StickyListHeadersListView stickyList;
    private View progressBarView;
    private TextView normalView;
    private LinearLayout no_record_view;
    /**
     * Rows in display order; the adapter indexes this list directly, page 1 replaces its contents
     * and later pages append to it.
     */
    public List<PassRecordResponse.ResponseDetailBean.DataListBean> mBillList = new ArrayList<>();
    /**
     * Holds the last message built; every send creates a fresh Message because one already queued
     * cannot be queued again.
     */
    private Message msg;
    /**
     * Codes for the what field of messages sent to the handler below.
     */
    private final int STATR_LOADING = 0;
    private final int STOP_LOADING = 1;
    private final int SHOW_TOAST = 2;
    private final int FAIL_GET_RECORD = 3;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATR_LOADING:
                    // obj is optional text passed on to showLoading; without it the default
                    // loading call is used.
                    if (msg.obj != null) {
                        showLoading(msg.obj.toString());
                    } else {
                        showLoading();
                    }
                    break;
                case STOP_LOADING:
                    stopLoading();
                    break;
                case SHOW_TOAST:
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                // A failed fetch only reveals the empty-record view; rows already in mBillList
                // stay as they were.
                case FAIL_GET_RECORD:
                    no_record_view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Read from the isOpened extra: 0 selects flag "2", 1 selects flag "1" and makes rows open
     * order details. Other values leave mFlag null.
     */
    private int mIsOpen;
    private String mFlag;
    /**
     * Set true when a later page comes back empty while mBillList is still empty; while true, both
     * load-more and pull-refresh are ignored.
     */
    private boolean isPullRefresh = false;
    private View loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_record);

        initView();
        initData();
        // page is still 1 here, so the first request asks for the first page with the full-screen
        // loading indicator.
        getRecord(true,page);
    }

    private void initData() {

        Intent intent=getIntent();
        // Defaults to 0 when the extra is absent, so a missing extra takes the first branch.
        mIsOpen= intent.getIntExtra("isOpened",0);

        if (mIsOpen == 0) {
            Log.e("TAG", "------------ 智慧安检");
            mFlag = "2";
            tv_bar_title.setText("通行记录");
        } else if (mIsOpen == 1) {
            Log.e("TAG", "------------ APM");
            mFlag = "1";
            tv_bar_title.setText("乘车记录");
        }
    }

    private void initView() {
        stickyList = (StickyListHeadersListView) findViewById(R.id.lv_bill);
        tv_bar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
        no_record_view = (LinearLayout) findViewById(R.id.no_record_ll);
        // Inflated without a parent so it can be added as a list header during a refresh and
        // removed again by loadingFinished(false).
        loadView = getLayoutInflater().inflate(R.layout.bill_activity_fooder, null);
        normalView = (TextView) loadView.findViewById(R.id.normal);
        progressBarView = loadView.findViewById(R.id.loading);
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
        adapter=new ListViewAdapter(this);
        stickyList.setAdapter(adapter);
        // The header view is disabled, so it does not act as a clickable row while attached to the
        // list.
        loadView.setEnabled(false);
        setLoadingMoreListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the back action on each resume; the new listener replaces the previous one.
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * isFirst is true only for the initial load, which drives the full-screen loading messages;
     * later loads rely on the footer animation instead.
     */
    private void getRecord(final boolean isFirst, final int page) {
        if (isFirst) {
            msg = new Message();
            msg.what = STATR_LOADING;
            handler.sendMessage(msg);
        }

        RecordReq recordReq = new RecordReq();
        recordReq.customerId = PCIEntrances.getInstance().getCustomerId();
        recordReq.page = "" + page;
        // Rows requested per page; the server's reply decides how many actually arrive.
        recordReq.count = "20";
        recordReq.flag = mFlag;
        NetRequestUtils.callNetRequestPost(recordReq.getJsonParams(), RecordActivity.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("通行记录-请求成功："+result);

                if (isFirst) {
                    msg = new Message();
                    msg.what = STOP_LOADING;
                    handler.sendMessage(msg);
                }

                // Stops the footer animation, clears isLoading and detaches the header before the
                // reply is parsed.
                loadingFinished(false);
                // Page 1 is a fresh load or a refresh, so earlier rows are dropped before the new
                // ones are added.
                if(page == 1){
                    mBillList.clear();
                }

                Gson gson = new Gson();
                PassRecordResponse resp = gson.fromJson(result, PassRecordResponse.class);
                List<PassRecordResponse.ResponseDetailBean.DataListBean> bills = resp.getResponse_detail().getDataList();
                // An empty first page still notifies the adapter, so a refresh that emptied
                // mBillList redraws as an empty list under the no-record view.
                if (bills.size() == 0 && page == 1) {
                    adapter.notifyDataSetChanged();
                    no_record_view.setVisibility(View.VISIBLE);
                } else {
                    stickyList.setBackgroundColor(Color.parseColor("#eeeeee"));
                    mBillList.addAll(bills);
                    // mBillList can only stay empty here when a later page is empty, and that case
                    // sets isPullRefresh to block further loads.
                    if(mBillList.size() != 0){
                        adapter.notifyDataSetChanged();
                        no_record_view.setVisibility(View.GONE);
                        isPullRefresh = false;
                    }else{
                        isPullRefresh = true;
                    }
                    isLoading = false;
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("通行记录-请求失败："+error);
                loadingFinished(false);
                // This server message means the page asked for is past the last one; the user sees
                // a toast and page is left at the value that was asked for.
                if("查询页码超过取值页码范围，请检查".equals(error)){
                    if (isFirst) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                    }
                    msg = new Message();
                    msg.what = SHOW_TOAST;
                    msg.obj = "没有更多数据了";
                    handler.sendMessage(msg);
                }else{
                    if (isFirst) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        msg = new Message();
                    }
                    // Steps page back after a failure, so a failed page 3 sets page to 2 and the
                    // next scroll asks for page 3 again; page 1 is never stepped below 1.
                    if (page > 1) {
                        RecordActivity.this.page = page - 1;
                    }
                    msg = new Message();
                    msg.what = FAIL_GET_RECORD;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Runs only when no load is in progress; it shows the header and footer animation, resets page
     * to 1 and requests the first page without the full-screen indicator.
     */
    protected  void pullRefreshData(){
        if(!isLoading){
            try{
                if(!isPullRefresh){
                    stickyList.addHeaderView(loadView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            stickyList.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            isLoading = true;
            page = 1;
            getRecord(false,1);
        }
    }

    /**
     * Resets the loading state used by both gestures; isMore false also detaches the refresh
     * header from the list.
     */
    public void loadingFinished(boolean isMore){
        if(loadingAnimation!=null && loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.GONE);
        isLoading = false;

        if(!isMore){
            stickyList.removeHeaderView(loadView);
        }
    }

    private int page = 1;
    private boolean isLoading = false;
    /**
     * Registers the two list callbacks, both gated by isLoading and isPullRefresh so a new request
     * starts only after the previous one finished.
     */
    private void setLoadingMoreListener() {
        stickyList.setLoadingMoreListener(new StickyListHeadersListView.OnLoadingMoreLinstener() {
            @Override
            public void OnLoadingMore() {
                if (!isLoading && !isPullRefresh) {
                    progressBarView.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                    isLoading = true;
                    // Advances before the request, so from page 1 the call asks for page 2;
                    // getRecord's error path steps it back if that fails.
                    page = page + 1;
                    getRecord(false,page);
                }
            }
        });

        stickyList.setPullRefreshMoreLinstener(new StickyListHeadersListView.OnPullRefreshMoreLinstener(){
            @Override
            public void OnPullRefresh() {
                if(!isPullRefresh){
                    pullRefreshData();
                }
            }
        });
    }

    /**
     * Reads mBillList of the enclosing activity rather than a copy, so notifyDataSetChanged must
     * follow every change to that list.
     */
    public  class ListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer{

        private LayoutInflater inflater;

        public  ListViewAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mBillList  != null ? mBillList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mBillList  != null ? mBillList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds the holder once per inflated row and reuses it for recycled views to avoid
            // repeated view lookups.
            if(convertView == null){
                holder = new ViewHolder();
                convertView=inflater.inflate(R.layout.item_record,parent,false);
                holder.record_item_bg = (ImageView)convertView.findViewById(R.id.record_iv_status);
                holder.record_result = (TextView) convertView.findViewById(R.id.record_status);
                holder.record_name = (TextView) convertView.findViewById(R.id.record_userName);
                holder.record_area = (TextView) convertView.findViewById(R.id.record_area);
                holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
                holder.record_order = (TextView)convertView.findViewById(R.id.record_door_order);
                holder.record_real_name_pic = (TextView) convertView.findViewById(R.id.record_check_name_pic_path);
                holder.record_door_pic = (TextView)convertView.findViewById(R.id.record_check_door_pic_path);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listeners below capture it; they are reassigned on every
            // bind, so a recycled view opens the row now shown in it.
            final PassRecordResponse.ResponseDetailBean.DataListBean detail = mBillList.get(position);
            String returnState = detail.getReturnState();
            String userName =detail.getName();
            String area = detail.getLocation();
            String time = detail.getEntryTime();
            String order = detail.getFlowNo();
            // When the record has no name, the phone number from PCIEntrances is shown instead.
            if(TextUtils.isEmpty(userName)){
                userName = PCIEntrances.getInstance().getEmpPhoneNo();
            }

            // returnState "0" to "4" each set a label and icon; any other value sets neither here.
            if("0".equals(returnState)){
                holder.record_result.setText("通行");
                holder.record_item_bg.setImageResource(R.drawable.sucess);
            }else if("1".equals(returnState)){
                holder.record_result.setText("误识申请");
                holder.record_item_bg.setImageResource(R.drawable.more);
            }else if("2".equals(returnState)){
                holder.record_result.setText("待支付");
                holder.record_item_bg.setImageResource(R.drawable.daizhifu);
            }else if("3".equals(returnState)){
                holder.record_result.setText("误识失败");
                holder.record_item_bg.setImageResource(R.drawable.fail);
            }else if("4".equals(returnState)){
                holder.record_result.setText("误识成功");
                holder.record_item_bg.setImageResource(R.drawable.sucess);
            }
            holder.record_name.setText(userName);
            holder.record_area.setText(area);

                holder.record_time.setText(time);

            holder.record_order.setText(order);
            holder.record_real_name_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String face =  detail.getIdCardFacePath();
                    Bundle bundle = new Bundle();
                    bundle.putString("faceStr",face);
                    startTargetActivity(PicShowingActivity.class, bundle, false);
                }
            });
            holder.record_door_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String face = detail.getLiveFace();
                    Bundle bundle = new Bundle();
                    bundle.putString("faceStr",face);
                    startTargetActivity(PicShowingActivity.class, bundle, false);
                }
            });

            // Only the mIsOpen 1 list opens order details on row tap, passing the record's fields
            // plus fromType "2" and mIsOpen in the bundle.
            if(mIsOpen == 1){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("waterNo", detail.getWaterNo());
                        bundle.putString("flowNo", detail.getFlowNo());
                        bundle.putString("name", detail.getName());
                        bundle.putString("passTime", detail.getEntryTime());
                        bundle.putString("fee", detail.getPayAmt());
                        bundle.putString("faceImg", detail.getIdCardFacePath());
                        bundle.putString("liveImg", detail.getLiveFace());
                        bundle.putString("cardId", detail.getCardId());
                        bundle.putString("returnState", detail.getReturnState());
                        bundle.putString("orderId", detail.getOrderId());
                        bundle.putString("fromType", "2");
                        bundle.putInt("isOpened",mIsOpen);
                        startTargetActivity(OrderDetailActivity.class,bundle,false);
                    }
                });
            }
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if(convertView == null){
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_record_header,parent,false);
                holder.tv_headerTitle = (TextView)convertView.findViewById(R.id.tv_headTitle);
                convertView.setTag(holder);
            }else{
                holder = (HeaderViewHolder)convertView.getTag();
            }
            PassRecordResponse.ResponseDetailBean.DataListBean detail = mBillList.get(position);
            // Expects entryTime to begin with a seven-character yyyy-MM prefix; a shorter string
            // throws here and in getHeaderId.
            String title = detail.getEntryTime().substring(0,7);
            // The first row's header reads 本月 when it falls in the current month. Every other
            // header shows the raw "yyyy-MM" prefix, so this text and getHeaderId must be cut from
            // the same seven characters.
            if(position == 0 && title.equals(new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()))){
                holder.tv_headerTitle.setText("本月");
            }else{
                holder.tv_headerTitle.setText(title);
            }
            return convertView;
        }

        /**
         * All positions map to section 0 and no section list is offered, so these entries give no
         * section navigation.
         */
        @Override
        public int getPositionForSection(int section) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            PassRecordResponse.ResponseDetailBean.DataListBean billDetail = mBillList.get(position);
            String time = billDetail.getEntryTime();
            time.substring(0, 3);
            time.substring(4,6);

            // Drops the dash from the yyyy-MM prefix, so an entryTime starting yyyy-MM yields the
            // number yyyyMM; rows in the same month share one header id and one header.
            String id = time.substring(0, 7).replace("-", "");
            return Long.parseLong(id);
        }

        class ViewHolder{
            ImageView record_item_bg;                 //状态图标
            TextView record_result;             //状态文字
            TextView record_name;
            TextView record_area;
            TextView record_time;
            TextView record_order;              //通行流水
            TextView record_real_name_pic;
            TextView record_door_pic;
        }
        class HeaderViewHolder{
            TextView tv_headerTitle;
        }

    }
}
