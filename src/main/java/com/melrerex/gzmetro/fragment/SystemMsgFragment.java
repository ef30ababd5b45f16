/*
 * Shows system messages in a pull-to-refresh list and tracks which ones were read with a local
 * list of message ids rather than a per-item flag. initData shows a progress dialog and starts a
 * refresh, which requests page 1 through getData. On success the list is replaced, the unread
 * state is recomputed by MessageService and an EventBus event is posted. onFinish then sends
 * LOAD_COMPLETED after success and failure alike, so the handler redraws the list, ends the
 * refresh and dismisses the dialog. Read ids are loaded in initEvent and saved again in onPause.
 */
package com.melrerex.gzmetro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melrerex.gzmetro.adapter.SystemMsgAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.bean.MessageInfo;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.service.MessageService;
import com.melrerex.gzmetro.util.ActivityUtil;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgFragment extends Fragment {

    public SystemMsgAdapter mAdapter;
    public static final int LOAD_COMPLETED = 101;
    public List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList = new ArrayList<>();//全部数据
    /**
     * Loaded from MessageService in initEvent and handed to the adapter, which shares the same
     * list object. Clicks append to it and onPause persists it.
     */
    public List<String> readMessagesId;


    private Dialog mProgressDialog;
    private PtrClassicFrameLayout mSwiperRefreshLayout;
    private ListView mLv;
    private int page = 1;
    /**
     * Static, so it holds one value for all instances. PersonMsgFragement also writes it when a
     * personal message is opened.
     */
    public static String currentDetailMessageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initView(View view) {
        mLv = (ListView) view.findViewById(R.id.lv_msg);
        mSwiperRefreshLayout =
                (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
    }

    private void initEvent() {
        // 准备数据适配器
        readMessagesId = MessageService.getLocalReadIds();
        mAdapter = new SystemMsgAdapter(readMessagesId, mMessageInfoDataList);
        mLv.setAdapter(mAdapter);

        //点击进入详情页
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MessageInfo.DataBean.InnerDataBean innerDataBean = mMessageInfoDataList.get(position);
                currentDetailMessageId = innerDataBean.getMessage_id();

                // The contains check keeps each id in the list at most once, so reopening a
                // message neither adds it again nor recounts unread messages.
                if (!readMessagesId.contains(currentDetailMessageId)) {//未读改为已读
                    readMessagesId.add(currentDetailMessageId);
                    mAdapter.notifyDataSetChanged();
                    // The overload that takes the read-id list recomputes the unread count and
                    // last message from the updated ids.
                    MessageService.setSysUnReadSizeAndLastMsg(mMessageInfoDataList, readMessagesId);
                }

                new BrowserUtil.Builder(getActivity(), innerDataBean.getUrl(), getResources().getString(R.string.message_detail))
                        .setShowShare(true)
                        .go();
            }
        });

        //下拉刷新
        mSwiperRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                if (!MetroApp.getAppUtil().isNetworkConnected()) {  //先判断网络状态
                    DialogUtils.noNetDialog(getActivity());
                    // Also dismisses the loading dialog from initData, since no request will send
                    // LOAD_COMPLETED.
                    cancel(getActivity(), mProgressDialog);
                    frame.refreshComplete();
                    return;
                }

                page = 1;
                getData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }



    /**
     * With no looper argument, this Handler is bound to the looper of the thread that constructs
     * the fragment.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_COMPLETED:
                    mAdapter.notifyDataSetChanged();
                    mSwiperRefreshLayout.refreshComplete();
                    cancel(getActivity(), mProgressDialog);
                    break;
            }
        }
    };

    /**
     * page is 1 in both calls shown, and a successful response replaces the whole list whatever
     * page was sent.
     */
    private void getData(final int page) {
        String url = ApiService.URL_MESSAGE_SYSTEM;

        Map params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("timestamp", System.currentTimeMillis());
        params.put("page", page);
        params.put("pagesize", 10);
        // The first install time is sent along with the user id and the paging fields.
        params.put("firstLaunchTime", MetroApp.getAppUtil().getFirstInstallTime());

        NoUtils.Builder builder = new NoUtils.Builder()
                .setBizType("MetroHome")
                .setSeedId("enterMessage");
        builder.send(url, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject j1 = JSONUtil.toJson(response);
                    String data = j1.getString("data");
                    Gson gson = new Gson();
                    List<MessageInfo.DataBean.InnerDataBean> temp = gson.fromJson(data, new TypeToken<List<MessageInfo.DataBean.InnerDataBean>>() {
                    }.getType());

                    mMessageInfoDataList.clear();//全部数据
                    mMessageInfoDataList.addAll(temp);//全部数据

                    // Called without readMessagesId, unlike the click path.
                    MessageService.setSysUnReadSizeAndLastMsg(mMessageInfoDataList);

                    // Posts a UIMainBean tagged "emergency" with an empty second value to any
                    // EventBus subscribers.
                    EventBus.getDefault().post(new UIMainBean("emergency",""));

                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Runs after success or failure, so the refresh header and the progress dialog are
                // closed either way.
                mHandler.sendEmptyMessage(LOAD_COMPLETED);
            }
        });
    }


    private void initData() {
        // The dialog is created before the refresh starts. The handler, the no-network path and
        // onDestroyView all dismiss it through cancel.
        mProgressDialog = DialogUtils.showProgressDialog(getActivity(), getResources().getString(R.string.accountseting_later), false);
        mSwiperRefreshLayout.autoRefresh(true, 3000);
    }

    @Override
    public void onPause() {
        // Saved on every pause so read marks outlive leaving the screen.
        MessageService.saveReadIdCache(readMessagesId);
        super.onPause();
    }

    /**
     * Does nothing if the activity is no longer alive or the dialog is null or already hidden;
     * otherwise it cancels the dialog.
     */
    public static void cancel(final Activity activity, Dialog dialog) {
        // 首先判断页面是否挂了
        if (!ActivityUtil.isLiving(activity)) {
            return;
        }
        // 再判断对话框是否消失
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.cancel();
    }


    @Override
    public void onDestroyView() {
        // Closes the dialog before the view is torn down, in case a request is still pending.
        cancel(getActivity(), mProgressDialog);
        super.onDestroyView();
    }
}
