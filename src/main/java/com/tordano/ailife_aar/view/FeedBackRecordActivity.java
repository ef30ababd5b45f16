/*
 * Shows a paged list of the customer's feedback records grouped under sticky headers, and opens a
 * detail web screen when a row is tapped. onCreate builds the views and requests page 1. getRecord
 * posts the request, and its callbacks fill the shared mBillList, which the inner adapter reads
 * for every row and header. The list's load-more and pull-to-refresh listeners call getRecord with
 * the next page or with page 1, guarded by the isLoading and isPullRefresh flags. The loading
 * spinner, toasts and the empty view are driven through the handler by message code.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.feedback.FeedBackRecordReq;
import com.tordano.ailife_aar.tools.net.model.feedback.FeedbackRecordResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackRecordActivity extends BaseView {
    /**
     * Message codes for the handler below; each what value selects one UI action in handleMessage.
     */
    private final int STATR_LOADING = 0;
    private final int STOP_LOADING = 1;
    private final int SHOW_TOAST = 2;
    private final int FAIL_GET_RECORD = 3;
    private StickyListHeadersListView stickyList;
    private View loadView;
    private AnimationDrawable loadingAnimation;
    private View progressBarView;
    private TextView normalView;
    private ListViewAdapter adapter;
    /**
     * One Message field shared by getRecord and its callbacks; a new Message is created before
     * each send because a Message already handed to sendMessage belongs to the queue.
     */
    private Message msg;

    /**
     * Shown when the first page comes back empty or a request fails, and hidden once records are
     * added.
     */
    private LinearLayout no_record_view;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * UI actions run on that thread whichever thread sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATR_LOADING:
                    // With text in obj the loading view shows that text, otherwise the default
                    // loading view is used.
                    if(msg.obj!=null){
                        showLoading(msg.obj.toString());
                    }else{
                        showLoading();
                    }
                    break;
                case STOP_LOADING:
                    stopLoading();
                    break;
                case SHOW_TOAST:
                    if(msg.obj!=null){
                        showToast(msg.obj.toString());
                    }
                    break;
                case FAIL_GET_RECORD:
                    no_record_view.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Set true when a successful response leaves mBillList empty; while it is true, load-more and
     * pull-refresh are both ignored and the refresh header is not added again.
     */
    private boolean isPullRefresh = false;
    /**
     * Shared data source: getRecord clears it for page 1 and appends each page, the adapter reads
     * it by position, and the row click handler reads the tapped record from it.
     */
    public List<FeedbackRecordResp.ResponseDetailBean.ResultListBean> mBillList = new ArrayList<>();
    /**
     * True while a request started by load-more or pull-refresh is in flight; loadingFinished
     * clears it when either callback runs.
     */
    private boolean isLoading = false;
    /**
     * Current 1-based page; load-more increments it before requesting, pull-refresh resets it to
     * 1, and a failed request for a later page rolls it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_record);
        initView();
        // Only this first request passes isFirst true, so only it is wrapped by the full loading
        // indicator; later requests use just the list's progress animation.
        getRecord(true,page);
    }

    private void initView() {
        stickyList = (StickyListHeadersListView) findViewById(R.id.lv_bill);
        tv_bar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
        no_record_view = (LinearLayout) findViewById(R.id.no_record_ll);
        tv_bar_title.setText("反馈记录");
        // loadView holds the refresh progress animation; it is added as a list header only during
        // pull-refresh and removed in loadingFinished.
        loadView = getLayoutInflater().inflate(R.layout.bill_activity_fooder, null);
        normalView = (TextView) loadView.findViewById(R.id.normal);
        progressBarView = (View) loadView.findViewById(R.id.loading);
        // The progress view's background must be an AnimationDrawable in the layout, or this cast
        // throws.
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();
        adapter = new ListViewAdapter(this);
        stickyList.setAdapter(adapter);
        loadView.setEnabled(false);
        setLoadingMoreListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set in onResume, so they are set again each time the screen returns; each
        // call replaces the previous listener.
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes mBillList directly; the tapped record's fields are copied into
                // a bundle flagged isFeedbackRecordDetail and handed to SecondLevelWeb.
                FeedbackRecordResp.ResponseDetailBean.ResultListBean bean = mBillList.get(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFeedbackRecordDetail", true);
                bundle.putString("orderid", bean.getOrderid());
                bundle.putString("description", bean.getDescription());
                bundle.putString("picFtpUrl", bean.getPicFtpUrl());
                bundle.putString("dealStatus", bean.getDealStatus());
                bundle.putString("reply", bean.getReply());
                bundle.putString("questionType", bean.getQuestionType());
                bundle.putString("questionTime", bean.getQuestionTime());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                startTargetActivity(SecondLevelWeb.class,bundle,false);
            }
        });
    }


    /**
     * Requests one page of 20 records for the current customer. On success it clears the list for
     * page 1 and appends the parsed records; on failure it restores the page counter and shows the
     * empty view or a no-more-data toast. The page parameter shadows the field, so the callbacks
     * use the page that was requested, not whatever the field holds when the response arrives.
     */
    private void getRecord(final boolean isFirst, final int page) {

        if(isFirst){
            msg = new Message();
            msg.what = STATR_LOADING;
            handler.sendMessage(msg);
        }

        FeedBackRecordReq recordReq = new FeedBackRecordReq();
        recordReq.customerId = PCIEntrances.getInstance().getCustomerId();
        // pageIndex and pageSize are sent as strings; useType is a fixed code for this request.
        recordReq.pageIndex = "" + page;
        recordReq.pageSize = "20";
        recordReq.useType = "28";
        JSONObject jsonObject = recordReq.getJsonParams();
        NetRequestUtils.callNetRequestPost(jsonObject, this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {

                try {
                    if(isFirst) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                    }
                    // Any success stops the refresh animation, clears isLoading and removes the
                    // refresh header before the body is parsed.
                    loadingFinished(false);
                    // Page 1 replaces the whole list: for example, a pull-refresh after three
                    // loaded pages empties all 60 rows here before the fresh 20 are appended.
                    if (page == 1){
                        mBillList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The body is parsed twice: first with org.json only to count result_list,
                    // then with Gson into typed beans that hold the records themselves.
                    final JSONObject jsonObject = new JSONObject(result);
                    String response_detail = jsonObject.getString("response_detail");
                    JSONObject jo = new JSONObject(response_detail);
                    String result_list = jo.getString("result_list");
                    // An empty result_list after page 1 only shows the "no more data" toast and
                    // nothing is appended.
                    final JSONArray ja = new JSONArray(result_list);
                    if(ja.length() == 0 && page != 1){
                        msg = new Message();
                        msg.obj = "没有更多的数据了";
                        msg.what = SHOW_TOAST;
                        handler.sendMessage(msg);
                    }else{
                        Gson gson = new Gson();
                        FeedbackRecordResp resp = gson.fromJson(result, FeedbackRecordResp.class);
                        FeedbackRecordResp.ResponseDetailBean bean = resp.getResponse_detail();
                        List<FeedbackRecordResp.ResponseDetailBean.ResultListBean> bills = bean.getResult_list();
                        // An empty first page shows the no-record view and appends nothing, so
                        // isPullRefresh keeps its previous value.
                        if(bills.size() == 0 && page == 1){
                            no_record_view.setVisibility(View.VISIBLE);
                        }else {
                            stickyList.setBackgroundColor(Color.parseColor("#eeeeee"));
                            mBillList.addAll(bills);
                            // If the list is still empty after appending, isPullRefresh is set,
                            // which stops further load-more and pull-refresh.
                            if (mBillList.size() != 0) {
                                adapter.notifyDataSetChanged();
                                no_record_view.setVisibility(View.GONE);
                                isPullRefresh = false;
                            } else {
                                isPullRefresh = true;
                            }
                            isLoading = false;
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing response_detail or result_list key,
                    // is only logged; the list keeps what it held and the empty view is not shown.
                    e.printStackTrace();
                }
            }
            @Override
            public void error(String resp_code, String error) {
                loadingFinished(false);
                // This exact server message marks a page beyond the last one and only produces a
                // no-more-data toast; the page counter is not rolled back in this branch.
                if("查询页码超过取值页码范围，请检查".equals(error)){
                    if(isFirst) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                    }
                    msg = new Message();
                    msg.what = SHOW_TOAST;
                    msg.obj ="没有更多数据了";
                    handler.sendMessage(msg);
                }else {
                    // Any other failure rolls the counter back so the next load-more retries the
                    // same page: a failed request for page 3 leaves page at 2, and the next
                    // load-more asks for 3 again.
                    if (page > 1) {
                        FeedBackRecordActivity.this.page = page - 1;
                    }
                    if(isFirst) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        msg = new Message();
                    }
                    // The failure shows the no-record view even when earlier pages are already
                    // listed.
                    msg = new Message();
                    msg.what = FAIL_GET_RECORD;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Ignored while a request is in flight. Otherwise it adds the refresh header unless
     * isPullRefresh is set, starts the animation, and reloads from page 1 without the full loading
     * indicator.
     */
    protected void pullRefreshData() {
        if (!isLoading) {
            try {
                if (!isPullRefresh) {
                    // An exception from adding the header is only logged, and the refresh
                    // continues without it.
                    stickyList.addHeaderView(loadView);
                }
            } catch (Exception e) {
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
     * Stops the animation, hides the progress view and clears isLoading; a false flag also removes
     * the refresh header, and every call in this class passes false.
     */
    public void loadingFinished(boolean flag) {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        progressBarView.setVisibility(View.GONE);
        isLoading = false;
        if (!flag) {
            stickyList.removeHeaderView(loadView);
        }
    }

    private void setLoadingMoreListener() {
        stickyList.setLoadingMoreListener(new StickyListHeadersListView.OnLoadingMoreLinstener() {
            @Override
            public void OnLoadingMore() {
                // Load-more is skipped while a request runs or after an empty result has set
                // isPullRefresh; otherwise it advances page before requesting, for example from 1
                // to 2.
                if (!isLoading && !isPullRefresh) {
                    progressBarView.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                    isLoading = true;
                    page = page + 1;
                    getRecord(false,page);
                }
            }
        });
        stickyList.setPullRefreshMoreLinstener(new StickyListHeadersListView.OnPullRefreshMoreLinstener() {
            @Override
            public void OnPullRefresh() {
                // Refresh runs only when the list has not been marked empty; pullRefreshData
                // checks isLoading itself.
                if (!isPullRefresh) {
                    pullRefreshData();
                }
            }
        });
    }

    /**
     * Binds mBillList to rows that show the question time, and to sticky headers keyed by the
     * first six characters of that time. The SectionIndexer methods place every position in
     * section 0 and return no section array.
     */
    public class ListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

        private LayoutInflater inflater;

        public ListViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mBillList != null ? mBillList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mBillList != null ? mBillList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View holder pattern: a recycled row reuses the TextView found on its first inflation
            // instead of searching the view tree again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_feedback_record, parent, false);
                holder.record_Time = (TextView) convertView.findViewById(R.id.feedback_record_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //set the content
            FeedbackRecordResp.ResponseDetailBean.ResultListBean detail = mBillList.get(position);
            String record_Time = detail.getQuestionTime();
            holder.record_Time.setText(record_Time);


            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_record_header, parent, false);
                holder.tv_headerTitle = (TextView) convertView.findViewById(R.id.tv_headTitle);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            //set header text as the first six chars of the question time
            FeedbackRecordResp.ResponseDetailBean.ResultListBean detail = mBillList.get(position);
            // Requires a question time of at least six characters; shorter text makes substring
            // throw.
            String title = detail.getQuestionTime().substring(0,6);
            holder.tv_headerTitle.setText(title);
            return convertView;
        }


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
            // Rows whose question times share the same first six characters get the same id and so
            // sit under one header; those characters must be digits for parseLong, so a time
            // beginning "123456" yields id 123456.
            FeedbackRecordResp.ResponseDetailBean.ResultListBean billDetail = mBillList.get(position);
            String id = billDetail.getQuestionTime();
            id = id.substring(0,6);
            return Long.parseLong(id);
        }

        class ViewHolder {
            TextView record_Time;
        }

        class HeaderViewHolder {
            TextView tv_headerTitle;
        }
    }
}
