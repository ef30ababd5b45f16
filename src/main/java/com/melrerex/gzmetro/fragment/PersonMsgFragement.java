/*
 * Shows the signed-in user's personal messages in a pull-to-refresh list. onCreateView wires the
 * views, then the adapter, click and refresh handlers, then triggers an automatic refresh that
 * calls getPersonMsgData for page 1. Successful responses are parsed with Gson into
 * mMessageInfoDataList, cached under the request URL and announced to mHandler with
 * LOAD_COMPLETED; failures fall back to that cache. The handler redraws the list, ends the refresh
 * and stores the unread count under PERSONNOREAD, which postReadItem also lowers by one after the
 * server accepts a read mark.
 */
package com.melrerex.gzmetro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.PersonMsgAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.MessageInfo;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonMsgFragement extends Fragment {

    /**
     * Built over mMessageInfoDataList, so any code that changes that list must call
     * notifyDataSetChanged on this adapter.
     */
    public PersonMsgAdapter mAdapter;

    /**
     * The what code that mHandler reacts to, sent after every load or cache fallback.
     */
    public final int LOAD_COMPLETED = 101;
    private PtrClassicFrameLayout mSwiperRefreshLayout;
    private ListView mLv;
    /**
     * Only ever set to 1 in the code here, so each refresh reloads the first page.
     */
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both use mLv and
        // mSwiperRefreshLayout.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        initEvent();
        initData();
        return view;
    }


    private void initView(View view) {
        mLv = (ListView) view.findViewById(R.id.lv_msg);
        mSwiperRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
    }


    /**
     * Shared by reference with the adapter. It is cleared and refilled in place, never reassigned,
     * so the adapter always sees the current data.
     */
    public List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList = new ArrayList<>();//全部数据


    private void initEvent() {
        // 准备数据适配器
        mAdapter = new PersonMsgAdapter(mMessageInfoDataList);
        mLv.setAdapter(mAdapter);

        //点击进入详情页
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mMessageInfoDataList directly because the adapter is built over
                // that same list.
                MessageInfo.DataBean.InnerDataBean innerDataBean = mMessageInfoDataList.get(position);
                // The local flag is flipped before the server call, so the row shows as read even
                // if the request fails.
                if (innerDataBean.getIsread() == 0) {//未读改为已读
                    innerDataBean.setIsread(1);
                    //调用接口更新服务器未读数...
                    final String message_id = innerDataBean.getMessage_id();
                    postReadItem(message_id);
                }
                // A static field on SystemMsgFragment, so both message lists record the last
                // opened detail in one place.
                SystemMsgFragment.currentDetailMessageId = innerDataBean.getMessage_id();
                new BrowserUtil.Builder(getActivity(), innerDataBean.getUrl(), "消息详情")
                        .setShowShare(true)
                        .go();
                mAdapter.notifyDataSetChanged();
            }
        });


        //下拉刷新
        mSwiperRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Without a network the refresh is ended at once so the header does not keep
                // spinning.
                if (!MetroApp.getAppUtil().isNetworkConnected()) {  //先判断网络状态
                    DialogUtils.noNetDialog(getActivity());
                    frame.refreshComplete();
                    return;
                }

                page = 1;
                getPersonMsgData(page);//下拉刷新全部数据
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * A Handler created with no looper argument is bound to the looper of the thread that
     * constructs the fragment, so the list and view updates posted here run on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_COMPLETED:
                    mAdapter.notifyDataSetChanged();
                    mSwiperRefreshLayout.refreshComplete();
                    //跟新未读个人消息数目
                    int noReadNum = 0;
                    for (MessageInfo.DataBean.InnerDataBean innerDataBean : mMessageInfoDataList) {
                        if (innerDataBean.getIsread() == 0) {
                            noReadNum++;
                        }
                    }
                    SpUtil.put("PERSONNOREAD", noReadNum);
                    break;
            }
        }
    };

    private void initData() {
        // Starts the pull-to-refresh from code, which leads into onRefreshBegin and the first page
        // request.
        mSwiperRefreshLayout.autoRefresh(true, 3000);
    }


    public void postReadItem(final String message_id) {
        // With no logged-in user nothing is sent, but refreshComplete is still called so an open
        // refresh header closes.
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            mSwiperRefreshLayout.refreshComplete();
            return;
        }
        // Paired with the event in onFinish, which logs the request time in whole seconds; integer
        // division by 1000 turns 2750 ms into "2".
        MetroLogger.click("MetroHome", "enterMy");
        String url = ApiService.URL_MESSAGE_PERSIONAL_READ;
        JSONObject body = new JSONObject();
        try {
            body.put("userid", UserLoginInfoUtil.getUserId());
            body.put("message_id", message_id);
        } catch (JSONException e) {
            MLog.exception(e);
        }

        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        request.setDefineRequestBodyForJson(NoUtils.assembleRequest(body, false).getData());
        final long startReqTime = System.currentTimeMillis();
        CallServer.getInstance().request(2047, request, new SimpleResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                super.onSucceed(what, response);
                try {
                    // Reads the stored count, with -1 when none is stored, and writes back one
                    // less; for example, 3 becomes 2. This runs only on success, apart from the
                    // full recount in mHandler.
                    SpUtil.put("PERSONNOREAD", SpUtil.getInt("PERSONNOREAD", -1) - 1);
                } catch (Exception e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                MetroLogger.event("MetroHome", "enterMy",
                        MetroLogger.getMap("timeCost", ((System.currentTimeMillis() - startReqTime) / 1000) + ""));
            }
        });
    }


    public void getPersonMsgData(final int page) {
        // Same guard as postReadItem: without a user id the refresh ends and no request is made.
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            mSwiperRefreshLayout.refreshComplete();
            return;
        }
        Map map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("timestamp", System.currentTimeMillis());
        map.put("page", page);
        // Five messages per page. Page 1 replaces the list, and any other page number appends to
        // it.
        map.put("pagesize", 5);


        final String MESSAGE_PERSIONAL = ApiService.URL_MESSAGE_PERSIONAL;
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(MESSAGE_PERSIONAL, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject j1 = JSONUtil.toJson(response);
                    // The data field must hold a JSON array of messages; a parse failure jumps to
                    // the catch below.
                    String data = j1.getString("data");
                    Gson gson = new Gson();
                    List<MessageInfo.DataBean.InnerDataBean> temp = gson.fromJson(data, new TypeToken<List<MessageInfo.DataBean.InnerDataBean>>() {
                    }.getType());

                    if (page == 1) {//第一页时清空列表
                        mMessageInfoDataList.clear();//全部数据

                    }
                    mMessageInfoDataList.addAll(temp);//全部数据

                    Message msg = Message.obtain();
                    msg.what = LOAD_COMPLETED;
                    mHandler.sendMessage(msg);  //更新列表

                    //缓存...
                    CacheUtil.put(MESSAGE_PERSIONAL, JSONUtil.toString(mMessageInfoDataList));
                } catch (Exception e) {
                    // On a parse error the exception is logged and LOAD_COMPLETED is still sent.
                    MLog.exception(e);
                    mHandler.sendEmptyMessage(LOAD_COMPLETED);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // On failure the cached list replaces the current one. With no cache, nothing is
                // changed and only the refresh is completed.
                String responseStr = CacheUtil.get(MESSAGE_PERSIONAL);
                if (!TextUtils.isEmpty(responseStr)) {
                    Gson gson = new Gson();
                    // The cache holds the list written by JSONUtil.toString, so it is parsed back
                    // as the same list type and replaces the current contents whatever page was
                    // asked for.
                    List<MessageInfo.DataBean.InnerDataBean> temp = gson.fromJson(responseStr, new TypeToken<List<MessageInfo.DataBean.InnerDataBean>>() {
                    }.getType());

                    mMessageInfoDataList.clear();//全部数据
                    mMessageInfoDataList.addAll(temp);//全部数据

                    Message msg = Message.obtain();
                    msg.what = LOAD_COMPLETED;
                    mHandler.sendMessage(msg);  //更新列表
                } else {
                    mSwiperRefreshLayout.refreshComplete();
                }
            }
        });
    }
}
