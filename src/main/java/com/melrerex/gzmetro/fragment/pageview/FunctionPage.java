/*
 * Home "functions" page: it shows the user's chosen shortcut functions above a categorised list of
 * all functions, and it lets a logged-in user edit and reorder that chosen set. Menu JSON comes
 * from the cache or the network and goes through bindData. That method fills dataBeens with the
 * categories and editContainer with the chosen items. The three adapters all hold that same
 * editContainer list, so each change to it is followed by notifyDataSetChanged. The edit and
 * finish buttons toggle edit mode, which swaps the list header for the editing container and turns
 * off pull-to-refresh. Finishing uploads the new order and then empties the cached menu. The
 * constructor loads the default ids first, then builds the views and binds the data, and only then
 * attaches the listeners.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.RegisterActivity;
import com.melrerex.gzmetro.adapter.HomeFunctionGrideAdapter;
import com.melrerex.gzmetro.adapter.HomeListFunctionAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialCommand;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.draggridview.HomeFunctionRecyclerAdapter;
import com.melrerex.gzmetro.view.draggridview.MyItemTouchCallback;
import com.melrerex.gzmetro.view.draggridview.OnRecyclerItemClickListener;
import com.melrerex.gzmetro.view.widget.MyGridView;
import com.melrerex.gzmetro.view.widget.StickyListView.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionPage extends BasePager implements MyItemTouchCallback.OnDragListener {

    private View detailView;
    private View myFuntion;
    private TextView editButton;
    private TextView editFinish;
    private PinnedHeaderListView pinnedHeaderListView;
    private LinearLayout container;
    private LinearLayout homeSearch;
    private AlertDialog tipsDialog;
    private HomeListFunctionAdapter listFunctionAdapter;
    private HomeFunctionGrideAdapter homeFunctionGrideAdapter;
    private MyGridView headerGridview;
    private RelativeLayout logiTipBar;
    private TextView loginBtn;
    private TextView registerBtn;
    private PtrClassicFrameLayout smartRefreshLayout;
    private ImageView messageRedDot;
    /**
     * Set to false while in edit mode and read by checkCanDoRefresh, so the user can't pull to
     * refresh during an edit.
     */
    private boolean EnableRefresh = true;
    private HomeFunctionRecyclerAdapter homeFunctionRecyclerAdapter;

    private RecyclerView recyclerView;
    /**
     * Categories shown in the pinned-header list; bindData refills it and leaves out the
     * classify-0 group.
     */
    private List<HomeMoreMenuBean.DataBean> dataBeens = new ArrayList<>();
    /**
     * The user's chosen functions, passed as the same list to the grid, recycler and list
     * adapters. Its order is the sort order that postEditResult uploads.
     */
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> editContainer = new ArrayList<>();
    private final int LOAD_NOREADMSG = 22;
    private final int REFRESH_FINISH = 25;
    private ItemTouchHelper itemTouchHelper;
    private final UIMainActivity uiMainActivity;
    /**
     * Application ids from the defaultId resource array; bindData uses them to pick shortcuts when
     * the menu has no classify-0 group.
     */
    private List<Integer> defaultIds;

    public FunctionPage(Activity activity) {
        super(activity);
        // The host must be a UIMainActivity; any other Activity makes this cast throw
        // ClassCastException.
        uiMainActivity = (UIMainActivity) activity;
        defaultIds = new ArrayList<>();
        int[] defaultId = mActivity.getResources().getIntArray(R.array.defaultId);
        int length = defaultId.length;
        for (int i = 0; i < length; i++) {
            defaultIds.add(defaultId[i]);
        }
        // defaultIds must be filled before this call, because initDetailView runs initData and may
        // reach bindData, which reads defaultIds.
        initDetailView();
        // Listeners attach only after the views exist, since initListener dereferences the widgets
        // and adapters that initDetailView creates.
        initListener();
    }


    public void initDetailView() {
        // Clears the root first so a repeated call doesn't stack a second copy of the layout.
        mRootView.removeAllViews();
        detailView = View.inflate(mActivity, R.layout.activity_home_function, null);
        myFuntion = View.inflate(mActivity, R.layout.home_function_edit_header, null);
        LinearLayout linearLayout = (LinearLayout) detailView.findViewById(R.id.ll_top);
        LinearLayout.LayoutParams layoutParamsTop = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Top bar height is the status-bar height plus 60dp, e.g. a 24px status bar at density 2
        // gives 24 + 120 = 144px, so content starts below the status bar.
        layoutParamsTop.height = StatusBarUtil.getStatusBarHeight(uiMainActivity) + CommonUtils.dip2px(60f);
        linearLayout.setLayoutParams(layoutParamsTop);
        editButton = (TextView) myFuntion.findViewById(R.id.home_my_function_edit);
        editFinish = (TextView) detailView.findViewById(R.id.home_my_function_icon);
        homeSearch = (LinearLayout) detailView.findViewById(R.id.ll_home_search);
        smartRefreshLayout = (PtrClassicFrameLayout) detailView.findViewById(R.id.home_function_refreshLayout);
        headerGridview = (MyGridView) myFuntion.findViewById(R.id.home_my_function_gridview);
        recyclerView = (RecyclerView) detailView.findViewById(R.id.home_my_function_recyclerView);
        messageRedDot = (ImageView) detailView.findViewById(R.id.iv_message_red_dot);
        // Five columns in the draggable grid of chosen functions.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        container = (LinearLayout) detailView.findViewById(R.id.home_function_container);
        // The editing container starts hidden and is shown only by the edit button.
        container.setVisibility(View.GONE);
        logiTipBar = (RelativeLayout) detailView.findViewById(R.id.home_login_bar);
        loginBtn = (TextView) detailView.findViewById(R.id.home_login);
        registerBtn = (TextView) detailView.findViewById(R.id.home_register);
        pinnedHeaderListView = (PinnedHeaderListView) detailView.findViewById(R.id.home_function_list);
        homeFunctionGrideAdapter = new HomeFunctionGrideAdapter(mActivity, editContainer);
        homeFunctionRecyclerAdapter = new HomeFunctionRecyclerAdapter(editContainer);
        headerGridview.setAdapter(homeFunctionGrideAdapter);
        recyclerView.setAdapter(homeFunctionRecyclerAdapter);
        // Drags are wired to the recycler adapter, and this page receives the drag-finished
        // callback as the OnDragListener.
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(homeFunctionRecyclerAdapter).setOnDragListener(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        listFunctionAdapter = new HomeListFunctionAdapter(dataBeens, editContainer);
        // The function header is added before setAdapter, and the edit and finish handlers later
        // remove and re-add it.
        pinnedHeaderListView.addHeaderView(myFuntion);
        pinnedHeaderListView.setAdapter(listFunctionAdapter);

        mRootView.addView(detailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailView.findViewById(R.id.rv_icon_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiMainActivity.showPopBottom(v);
            }
        });
        detailView.findViewById(R.id.rv_icon_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so both button handlers can dismiss it after they
                // run.
                tipsDialog = DialogUtils.showTipsDialog(uiMainActivity, uiMainActivity.getResources().getString(R.string.home_contact_title),
                        uiMainActivity.getResources().getString(R.string.home_contact_content), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(uiMainActivity, "HOT_LINE3");
                                // The confirm button logs an analytics event and then dials the
                                // fixed hotline number.
                                DialCommand dialCommand = new DialCommand(uiMainActivity, "020-96891");
                                dialCommand.execute();
                                tipsDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                            }
                        }, true, uiMainActivity.getResources().getString(R.string.home_contact_confirm), uiMainActivity.getResources().getString(R.string.home_contact_cancel));
            }
        });
        // UI初始化完成
        initData();
        // Runs the resume logic once at build time, so the login bar and the unread-message poll
        // are set up before any lifecycle callback.
        onResume();
    }

    private void initListener() {
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // A first long press only switches the adapter into edit state. Dragging starts on
                // a long press made while already in edit state, at a position other than 0 and at
                // most editContainer.size(). With 4 items that is positions 1 to 4.
                int adapterPosition = vh.getLayoutPosition();
                boolean isEdite = homeFunctionRecyclerAdapter.isEditeState();
                if (!isEdite) {
                    homeFunctionRecyclerAdapter.setEdite(true);
                }
                if (adapterPosition != 0 && adapterPosition <= editContainer.size() && isEdite) {
                    itemTouchHelper.startDrag(vh);
                    // Gives a 70 ms vibration as feedback when the drag starts.
                    VirtualNativeUtils.Vibrate(mActivity, 70);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                MLog.empty();
            }
        });
        smartRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is refused while editing; otherwise the library decides from whether the
                // content can be pulled down.
                if (!EnableRefresh) {
                    return EnableRefresh;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete fires after 2s whether or not data arrived. The menu is always
                // fetched from the network here.
                handler.sendEmptyMessageDelayed(REFRESH_FINISH, 2000);
                getHomeFunctionData();
            }
        });
        listFunctionAdapter.setItemEditClickListener(new HomeListFunctionAdapter.ItemEditClickListener() {
            @Override
            public void onClick(HomeMoreMenuBean.DataBean.FunAppcationBean data) {
                // Appends the tapped item to the chosen set. Both adapters share editContainer, so
                // both are notified.
                editContainer.add(data);
                homeFunctionRecyclerAdapter.notifyDataSetChanged();
                listFunctionAdapter.notifyDataSetChanged();
            }
        });
        homeFunctionRecyclerAdapter.setItemRemoveListener(new HomeFunctionRecyclerAdapter.ItemRemoveListener() {
            @Override
            public void OnItemRemoveListener(HomeMoreMenuBean.DataBean.FunAppcationBean data) {
                // List.remove(Object) drops the first element equal to data, then both views are
                // refreshed.
                editContainer.remove(data);
                homeFunctionRecyclerAdapter.notifyDataSetChanged();
                listFunctionAdapter.notifyDataSetChanged();
            }
        });
        homeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both endpoints so the route screen opens with no stations preset.
                MetroApp.getAppUtil().setToStation(null);
                MetroApp.getAppUtil().setFromStation(null);
                Intent newIntent = new Intent(MetroApp.getAppInstance(), NewLineStationActivity.class);
                // The activity is started from the application context rather than an Activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MetroApp.getAppInstance().startActivity(newIntent);
            }
        });
        headerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index editContainer directly, since the grid adapter is built on
                // that list.
                uiMainActivity.handleMenuClick(editContainer.get(position));
            }
        });
        listFunctionAdapter.setClickListener(new HomeListFunctionAdapter.ItemClickListener() {
            @Override
            public void onClick(HomeMoreMenuBean.DataBean.FunAppcationBean data) {
                uiMainActivity.handleMenuClick(data);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with Code.Request.LOGIN so the host activity can react to
                // the login outcome.
                mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing requires a login; otherwise the login screen opens and edit mode isn't
                // entered.
                if (!UserLoginInfoUtil.isLogined()) {
                    mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
                    return;
                }
                // Entering edit mode removes the header, shows the editing container, switches the
                // list adapter into edit mode and blocks pull-to-refresh.
                pinnedHeaderListView.removeHeaderView(myFuntion);
                container.setVisibility(View.VISIBLE);
                listFunctionAdapter.setEdit(true);
                EnableRefresh = false;
            }
        });
        editFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses each edit-mode step, then resets the adapter and scrolls to the top so
                // the list shows again from its start with the header.
                pinnedHeaderListView.addHeaderView(myFuntion);
                container.setVisibility(View.GONE);
                listFunctionAdapter.setEdit(false);
                homeFunctionGrideAdapter.notifyDataSetChanged();
                EnableRefresh = true;
                pinnedHeaderListView.setAdapter(listFunctionAdapter);
                pinnedHeaderListView.setSelection(0);
                // Uploads the order as it stands in editContainer after the edit.
                postEditResult();
            }
        });
    }

    @Override
    public void initData() {
        // The network is queried only when the cache is empty. Pull-to-refresh queries the network
        // directly.
        String cacheData = CacheUtil.get("function_data");
        if (!TextUtils.isEmpty(cacheData)) {   //先取缓存数据
            bindData(cacheData);
        } else {                               //没有缓存时取网络数据
            getHomeFunctionData();
        }
    }

    private void bindData(String result) {
        // Replaces every occurrence of "funAppcation" in the whole text, keys and values alike,
        // with "FunAppcation" before parsing.
        String replace = result.replaceAll("funAppcation", "FunAppcation");
        HomeMoreMenuBean menuBean = null;
        if (!TextUtils.isEmpty(replace))
            menuBean = JSONUtil.toBean(replace, HomeMoreMenuBean.class);
        // Only a parsed bean with code 10000 is bound. Empty text, a parse failure or any other
        // code leaves the current lists untouched.
        if (menuBean == null || menuBean.getCode() != 10000) {
            return;
        }
        List<HomeMoreMenuBean.DataBean> dataBeanList = menuBean.getData();
        if (dataBeanList == null || dataBeanList.size() <= 0) {
            return;
        }
        // Items from categories with classifyid 0 become the chosen set, and those categories are
        // removed from the list that fills dataBeens.
        editContainer.clear();
        for (int i = 0; i < dataBeanList.size(); i++) {
            HomeMoreMenuBean.DataBean dataBean = dataBeanList.get(i);
            if (dataBean.getClassifyid() == 0) {
                editContainer.addAll(dataBean.getFunAppcation());
                dataBeanList.remove(dataBean);
            }
        }
        // With no classify-0 items, the defaults are gathered in category order. For example, with
        // defaultIds [3, 7] each item with id 3 or 7 is added wherever it appears.
        if (editContainer.size() == 0) {
            for (HomeMoreMenuBean.DataBean bean : dataBeanList) {
                List<HomeMoreMenuBean.DataBean.FunAppcationBean> funAppcation =
                        bean.getFunAppcation();
                for (HomeMoreMenuBean.DataBean.FunAppcationBean menuBean1 : funAppcation) {
                    if (defaultIds.contains(menuBean1.getApplicationid()))
                        editContainer.add(menuBean1);
                }
            }
        }
        dataBeens.clear();
        dataBeens.addAll(dataBeanList);
        homeFunctionGrideAdapter.notifyDataSetChanged();
        listFunctionAdapter.notifyDataSetChanged();
        homeFunctionRecyclerAdapter.notifyDataSetChanged();
        // The ticket entry is looked up only while the host activity has none, so a later bind
        // won't replace one that is already set.
        if (uiMainActivity.funAppcationBean == null) findTicketModel(menuBean);
    }

    /**
     * Walks the categories and their items in order, stores the first item whose application id
     * equals 28 on the host activity, then stops. If none matches, the field stays as it was.
     */
    public void findTicketModel(HomeMoreMenuBean menuBean) {
        List<HomeMoreMenuBean.DataBean> data1 = menuBean.getData();
        for (int i = 0; i < data1.size(); i++) {
            HomeMoreMenuBean.DataBean homeMoreMenuBean = data1.get(i);
            List<HomeMoreMenuBean.DataBean.FunAppcationBean> funAppcation = homeMoreMenuBean.getFunAppcation();
            if (funAppcation.size() > 0) {
                for (int j = 0; j < funAppcation.size(); j++) {
                    HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = funAppcation.get(j);
                    if (funAppcationBean.getApplicationid() == 28) {
                        uiMainActivity.funAppcationBean = funAppcationBean;
                        return;
                    }
                }
            }
        }
    }

    public void getHomeFunctionData() {
        String url = ApiService.URL_HOME_MENU;
        String bizType = "MetroHome";
        String seedId = "initHome";
        Map params = new HashMap<>();
        String userid = UserLoginInfoUtil.getUserId();
        // The request carries the user id (which may be absent when logged out), fixed version and
        // type values, and the current language code.
        params.put("userid", userid);
        params.put("version", "6.0.1");
        params.put("type", "2");
        String language = MetroApp.getAppUtil().getLanguageCode();
        params.put("language", language);
        new NoUtils.Builder().setBizType(bizType).setSeedId(seedId).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The response body is wrapped as the data of an envelope with code 10000. For
                // example, [..] becomes {"code":10000,"msg":"","data":[..]}, which lets bindData's
                // code check pass. The wrapped text is then bound and cached.
                result = "{\"code\":10000,\"msg\":\"\",\"data\":" + result + "}";
                bindData(result);
                CacheUtil.put("function_data", result);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // On failure, any cached menu is bound so the page still shows the last known
                // functions.
                String cacheData = CacheUtil.get("function_data");
                if (!TextUtils.isEmpty(cacheData)) {
                    bindData(cacheData);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The login tip bar shows only while logged out.
        if (!UserLoginInfoUtil.isLogined()) {
            logiTipBar.setVisibility(View.VISIBLE);
        } else {
            logiTipBar.setVisibility(View.GONE);
        }
        getNoReadMsgCount();
    }

    public void getNoReadMsgCount() {
        // Posts LOAD_NOREADMSG to the handler after a 1.5 second delay.
        handler.sendEmptyMessageDelayed(LOAD_NOREADMSG, 1500);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_FINISH) {
                // Ends the pull-to-refresh animation when the delayed REFRESH_FINISH message
                // arrives.
                smartRefreshLayout.refreshComplete();
            }
        }
    };

    @Override
    public void onPause() {
        getNoReadMsgCount();
    }

    private void postEditResult() {
        String url = ApiService.APP_FUN_UP;
        JSONObject params = new JSONObject();
        try {
            params.put("userid", UserLoginInfoUtil.getUserId());
            params.put("timestamp", System.currentTimeMillis());
            JSONArray data = new JSONArray();
            // Sort values start at 1 and follow list order. For ids 5 then 9 the payload is
            // [{"applicationid":"5","sort":"1"},{"applicationid":"9","sort":"2"}], with both
            // fields sent as strings.
            int sort = 1;
            for (int i = 0; i < editContainer.size(); i++) {
                HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = editContainer.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("applicationid", "" + funAppcationBean.getApplicationid());
                jsonObject.put("sort", "" + sort);
                data.put(jsonObject);
                sort++;
            }
            params.put("data", data);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request below is still sent with whatever
            // params were built.
            MLog.exception(e);
        }
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // After a successful upload the cache is set to an empty string, so the next
                // initData fetches the menu from the network.
                CacheUtil.put("function_data", "");
            }
        });
    }

    @Override
    public void onFinishDrag() {
        MLog.empty();
    }
}
