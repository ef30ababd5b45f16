/*
 * Shows the user's pinned function shortcuts above a set of grouped function grids, and lets a
 * logged-in user choose and reorder the pinned set. Menu JSON comes from the cache or the network.
 * bindData moves the group with classifyid 0 (or, if that group has no functions, the functions
 * whose ids are in R.array.defaultId) into editContainer, and setFunctionLayout builds one grid
 * per remaining group. editContainer is one list shared by the two pinned-list adapters and every
 * group adapter, so each add or remove is followed by notifying them. editButton and editFinish
 * switch edit mode on and off, and leaving edit mode posts the new order to the server.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.adapter.FunctionRecyclerAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.fragment.FunctionActivity;
import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.draggridview.HomeFunctionEditAdapter4;
import com.melrerex.gzmetro.view.draggridview.MyFunctionRecyclerAdapter4;
import com.melrerex.gzmetro.view.draggridview.MyItemTouchCallback;
import com.melrerex.gzmetro.view.draggridview.OnRecyclerItemClickListener;
import com.yanzhenjie.nohttp.rest.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionPage4 extends BasePager  implements MyItemTouchCallback.OnDragListener {

    private final FunctionActivity functionActivity;

    private View detailView;
    private RecyclerView rvMyFunction;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout smartRefreshLayout;
    private ScrollView scrollview;
    private TextView editButton;
    private View myFuntion;
    private RelativeLayout rlMyfunction;
    private TextView tvEditFunctionTitle;
    private TextView tvFunctionHeaderName;
    private TextView editFinish;
    private LinearLayout container;
    private LinearLayout llContainer1;
    private LinearLayout llContainer2;
    /**
     * Set to false while editing; checkCanDoRefresh then returns false, so pull-to-refresh is
     * blocked until editing ends.
     */
    private boolean EnableRefresh = true;
    /**
     * One adapter per group, rebuilt by setFunctionLayout. It is used to switch every group's edit
     * mode and to refresh every group after editContainer changes.
     */
    private ArrayList<FunctionRecyclerAdapter> funAdapterList = new ArrayList<>();

    private HomeFunctionEditAdapter4 homeFunctionEditAdapter;
    private MyFunctionRecyclerAdapter4 myFunctionListAdapter;

    private ItemTouchHelper itemTouchHelper;
    private boolean isEdit=false;

    private String myFuntionStr="我的常用功能";
    private List<HomeMoreMenuBean.DataBean> dataBeens=new ArrayList<>();
    /**
     * Pinned functions, in display order; this order becomes the sort values in postEditResult.
     * The same list instance is handed to HomeFunctionEditAdapter4, MyFunctionRecyclerAdapter4 and
     * each FunctionRecyclerAdapter, so it is changed in place with clear, add and remove, never
     * replaced.
     */
    private List<HomeMoreMenuBean.DataBean.FunAppcationBean> editContainer=new ArrayList<>();

    private final int LOAD_NOREADMSG=22;
    /**
     * Handled by handler, which closes the refresh header when this message arrives.
     */
    private final int REFRESH_FINISH=25;

    /**
     * Application ids read from R.array.defaultId; used to seed the pinned list when the server
     * returns no pinned functions.
     */
    private List<Integer> defaultIds;

    /**
     * The activity must be a FunctionActivity, or the cast throws. defaultIds is filled before
     * initDetailView because that call reaches bindData through initData, and bindData reads
     * defaultIds. initListener runs last because it attaches to views that initDetailView creates.
     */
    public FunctionPage4(Activity activity) {
        super(activity);
        functionActivity= (FunctionActivity) activity;

        defaultIds=new ArrayList<>();
        int[] defaultId = mActivity.getResources().getIntArray(R.array.defaultId);
        for (int i : defaultId) {
            defaultIds.add(i);
        }
        initDetailView();
        initListener();
    }

    /**
     * The header view myFuntion goes into llContainer1. Both pinned grids have four columns. Drag
     * support is attached only to recyclerView, the grid shown in edit mode. At the end, data is
     * bound and the logged-in visibility is applied.
     */
    public void initDetailView() {
        mRootView.removeAllViews();
        detailView = View.inflate(mActivity, R.layout.activity_home_function4, null);
        myFuntion=View.inflate(mActivity,R.layout.home_function_edit_header_new,null);
        editButton= myFuntion.findViewById(R.id.home_my_function_edit);
        rlMyfunction=myFuntion.findViewById(R.id.rl_myfunction);
        tvEditFunctionTitle=myFuntion.findViewById(R.id.home_function_header_name);
        rvMyFunction=myFuntion.findViewById(R.id.rv_my_function);
        llContainer1=detailView.findViewById(R.id.ll_container_1);
        tvFunctionHeaderName=detailView.findViewById(R.id.tv_function_header_name);
        tvFunctionHeaderName.setText(myFuntionStr);
        tvEditFunctionTitle.setText(myFuntionStr);
        llContainer1.addView(myFuntion);
        editFinish= detailView.findViewById(R.id.home_my_function_icon);
        scrollview=detailView.findViewById(R.id.scrollview);
        llContainer2=detailView.findViewById(R.id.ll_container_2);
        smartRefreshLayout = (PtrClassicFrameLayout) detailView.findViewById(R.id.home_function_refreshLayout);
        recyclerView=detailView.findViewById(R.id.home_my_function_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity,4));
        rvMyFunction.setLayoutManager(new GridLayoutManager(mActivity,4));
        container=detailView.findViewById(R.id.home_function_container);
        container.setVisibility(View.GONE);
        // Both adapters wrap editContainer, so the edit grid and the normal pinned grid always
        // show the same items.
        homeFunctionEditAdapter=new HomeFunctionEditAdapter4(editContainer);
        myFunctionListAdapter=new MyFunctionRecyclerAdapter4(editContainer);
        recyclerView.setAdapter(homeFunctionEditAdapter);
        rvMyFunction.setAdapter(myFunctionListAdapter);
        // The drag callback acts on the edit adapter; this page only receives its onFinishDrag
        // notice.
        MyItemTouchCallback myItemTouchCallback=new MyItemTouchCallback(homeFunctionEditAdapter);
        myItemTouchCallback.setOnDragListener(this);
        itemTouchHelper = new ItemTouchHelper(myItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // -1 for both width and height is MATCH_PARENT.
        mRootView.addView(detailView, new LinearLayout.LayoutParams(-1, -1));
        initData();
        onResume();
    }

    private void initListener() {
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                int layoutPosition = vh.getLayoutPosition();
                // The edit state is read before it is set. The first long press only turns edit
                // state on, and a drag can start only on a later long press.
                boolean editeState = homeFunctionEditAdapter.isEditeState();
                if (!editeState)
                    homeFunctionEditAdapter.setEdite(true);
                // A drag starts only for positions 1 through editContainer.size(). For example,
                // with 3 pinned items, positions 1 to 3 can be dragged, but position 0 or 4
                // cannot.
                if (layoutPosition!=0 && layoutPosition<=editContainer.size() && editeState) {
                    itemTouchHelper.startDrag(vh);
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
                // While editing, returns false so no pull can start; otherwise the default check
                // decides from the content's scroll position.
                if (!EnableRefresh)
                    return EnableRefresh;
                return  PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed after a fixed 2000 ms through handler, whether or not the
                // request has finished.
                handler.sendEmptyMessageDelayed(REFRESH_FINISH,2000);
                // A pull always requests fresh data from the network.
                getHomeFunctionData();
            }
        });

        //删除item
        homeFunctionEditAdapter.setItemRemoveListener(bean -> {
            // The bean is removed from the shared list, then the group grids and the edit grid are
            // redrawn. The normal pinned grid is refreshed only when editing finishes.
            editContainer.remove(bean);
            setAdaptersNotifyDataSetChanged();
            homeFunctionEditAdapter.notifyDataSetChanged();
        });
        //首页列表item点击事件
        myFunctionListAdapter.setItemClickListener(new MyFunctionRecyclerAdapter4.ItemClickListener() {
            @Override
            public void OnItemClickListener(HomeMoreMenuBean.DataBean.FunAppcationBean bean) {
                functionActivity.handleMenuClick(bean);
            }
        });
        editButton.setOnClickListener(v->{
            // A logged-out user is sent to LoginActivity instead of entering edit mode.
            if (!UserLoginInfoUtil.isLogined()) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivityForResult(intent, Code.Request.LOGIN);
            } else {
                // Entering edit mode: the normal header is hidden, the edit container is shown,
                // refresh is turned off, every group adapter is switched to edit mode, and the
                // page scrolls to the top.
                myFuntion.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                EnableRefresh=false;
                isEdit=true;
                for (FunctionRecyclerAdapter homeFunctionListAdapter : funAdapterList) {
                    homeFunctionListAdapter.setEdit(isEdit);
                }
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        //编辑完成按钮点击事件
        editFinish.setOnClickListener(v->{
            // Reverses each step of entering edit mode, redraws the normal pinned grid with the
            // edited list, then uploads the new order.
            myFuntion.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            EnableRefresh=true;
            isEdit=false;
            for (FunctionRecyclerAdapter homeFunctionListAdapter : funAdapterList) {
                homeFunctionListAdapter.setEdit(isEdit);
            }
            myFunctionListAdapter.notifyDataSetChanged();
            postEditResult();
            scrollview.fullScroll(ScrollView.FOCUS_UP);
        });
    }

    /**
     * 刷新第二部分列表布局
     */
    private void setAdaptersNotifyDataSetChanged() {
        for (FunctionRecyclerAdapter homeFunctionListAdapter : funAdapterList) {
            homeFunctionListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // A non-empty cached string is bound with no network call. Because postEditResult stores
        // an empty string under the same key, the next load after a saved edit goes to the
        // network.
        String cacheData =   CacheUtil.get("function_data");
        if (!TextUtils.isEmpty(cacheData)) {
            bindData(cacheData);
        }else{
            getHomeFunctionData();
        }
    }

    private void bindData(String dataStr) {
        // Every occurrence of funAppcation in the JSON text, keys or values alike, becomes
        // FunAppcation before parsing.
        dataStr=dataStr.replaceAll("funAppcation","FunAppcation");
        HomeMoreMenuBean homeMoreMenuBean=null;
        if (!TextUtils.isEmpty(dataStr))
            homeMoreMenuBean = JSONUtil.toBean(dataStr, HomeMoreMenuBean.class);
        // Only a parsed bean with code 10000 is bound; network data gets that code from the
        // envelope built in getHomeFunctionData.
        if (homeMoreMenuBean != null&& homeMoreMenuBean.getCode()==10000) {
            List<HomeMoreMenuBean.DataBean> data = homeMoreMenuBean.getData();
            if (data != null&&data.size()>0) {
                // Cleared first so that binding again, for example cache then network, does not
                // duplicate pinned items.
                editContainer.clear();
                //先移除一级列表中 我的功能，单独做处理
                for (int i = 0; i < data.size(); i++) {
                    HomeMoreMenuBean.DataBean dataBean=data.get(i);
                    // The group with classifyid 0 is the pinned group. Its name becomes both
                    // header titles, its functions fill editContainer, and it is removed from data
                    // so it does not also appear as a normal group.
                    if (dataBean.getClassifyid()==0){
                        rlMyfunction.setVisibility(UserLoginInfoUtil.isLogined() ? View.VISIBLE : View.GONE);
                        myFuntionStr=dataBean.getClassifyname();
                        tvFunctionHeaderName.setText(myFuntionStr);
                        tvEditFunctionTitle.setText(myFuntionStr);
                        editContainer.addAll(dataBean.getFunAppcation());
                        data.remove(dataBean);
                    }
                }
                // With no pinned functions, every group is scanned in order and each function
                // whose id is in defaultIds is pinned. The order follows the data, not the array:
                // if defaultIds is {3, 8} and the groups list id 8 before id 3, editContainer gets
                // 8 then 3.
                if (editContainer.size()==0) {
                    for (HomeMoreMenuBean.DataBean dataBean:data) {
                        List<HomeMoreMenuBean.DataBean.FunAppcationBean> funAppcation = dataBean.getFunAppcation();
                        for (HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean:funAppcation) {
                            int applicationid=funAppcationBean.getApplicationid();
                            if (defaultIds.contains(applicationid)) {
                                editContainer.add(funAppcationBean);
                            }
                        }
                    }
                }
                // dataBeens is refilled in place with the remaining groups, which
                // setFunctionLayout then renders.
                dataBeens.clear();
                dataBeens.addAll(data);
                //刷新列表
                myFunctionListAdapter.notifyDataSetChanged();
                homeFunctionEditAdapter.notifyDataSetChanged();
                setFunctionLayout();
            }
        }
    }

    /**
     * Old group views and adapters are removed first, so each rebind replaces the grids instead of
     * appending to them.
     */
    private void setFunctionLayout() {
        llContainer2.removeAllViews();
        funAdapterList.clear();
        for (HomeMoreMenuBean.DataBean bean : dataBeens) {
            View view= LayoutInflater.from(mActivity).inflate(R.layout.item_function_list,null);
            TextView tvGroupName=view.findViewById(R.id.tv_function_group);
            View viewDivider=view.findViewById(R.id.view_divide);
            // When logged out, the divider is hidden for any group whose name equals the first
            // group's name. The match is by name, so a later group with that same name also loses
            // its divider. When logged in, every divider is shown.
            if (!UserLoginInfoUtil.isLogined()){
                if (CommonUtils.equals(bean.getClassifyname(),dataBeens.get(0).getClassifyname())){
                    viewDivider.setVisibility(View.GONE);
                }else{
                    viewDivider.setVisibility(View.VISIBLE);
                }
            }else {
                viewDivider.setVisibility(View.VISIBLE);
            }
            tvGroupName.setText(bean.getClassifyname());
            RecyclerView rlFunctionList=view.findViewById(R.id.rl_function_group);
            rlFunctionList.setLayoutManager(new GridLayoutManager(mActivity,4));
            // Each group adapter gets its own function list plus the shared pinned list.
            FunctionRecyclerAdapter homeFunctionListAdapter = new FunctionRecyclerAdapter(bean.getFunAppcation(), editContainer);
            homeFunctionListAdapter.setItemClickListener(new FunctionRecyclerAdapter.ItemClickListener() {
                @Override
                public void OnItemClickListener(boolean isEdi, HomeMoreMenuBean.DataBean.FunAppcationBean fun) {
                    if (isEdi){
                        // In edit mode, a tap adds the function only while fewer than 7 are pinned
                        // and it is not already pinned (by contains). With 6 pinned, a tap adds
                        // the seventh; the next tap only shows the toast.
                        if (editContainer.size()>=7){
                            Toast.show(mActivity,"最多只能添加7个");
                        }else {
                            if (!editContainer.contains(fun)){
                                editContainer.add(fun);
                                setAdaptersNotifyDataSetChanged();
                                homeFunctionEditAdapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        // Outside edit mode, a tap opens the function through the activity.
                        functionActivity.handleMenuClick(fun);
                    }
                }
            });
            funAdapterList.add(homeFunctionListAdapter);
            rlFunctionList.setAdapter(homeFunctionListAdapter);
            llContainer2.addView(view);
        }
    }
    /**
     * 获取首页功能数据
     */
    public void getHomeFunctionData() {
        // The request carries the user id, a fixed version string, type "2" and the app's current
        // language code.
        String url = ApiService.URL_HOME_MENU;
        Map<String, String> param = new HashMap<String, String>();
        param.put("userid",UserLoginInfoUtil.getUserId());
        param.put("version", "6.0.1");
        param.put("type", "2");
        String languageCode = MetroApp.getAppUtil().getLanguageCode();
        param.put("language", languageCode);
        new NoUtils.Builder()
                .setBizType("MetroHome")
                .setSeedId("initHome")
                .send(url, param, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String string) {
                        super.onSucceed(what, string);
                        // The raw response becomes the data field of an envelope with code 10000.
                        // For example, a body of [...] becomes
                        // {"code":10000,"msg":"","data":[...]}, which passes the code check in
                        // bindData. The wrapped string is what gets cached.
                        String dataStr="{\"code\":10000,\"msg\":\"\",\"data\":"+string+"}";
                        bindData(dataStr);
                        CacheUtil.put("function_data",dataStr);
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        // On failure, the last cached data is bound again if there is any;
                        // otherwise the page is left as it is.
                        String cacheData = CacheUtil.get("function_data");
                        if (!TextUtils.isEmpty(cacheData)) {
                            bindData(cacheData);
                        }
                    }
                });
    }
    @Override
    public void onResume() {
        // The pinned area, both grid and header, is shown only to a logged-in user.
        if (!UserLoginInfoUtil.isLogined()) {
            rvMyFunction.setVisibility(View.GONE);
            rlMyfunction.setVisibility(View.GONE);
        } else {
            rvMyFunction.setVisibility(View.VISIBLE);
            rlMyfunction.setVisibility(View.VISIBLE);
        }
        getNoReadMsgCount();
    }
    /**
     * 延迟发送未读消息加载消息
     */
    public void getNoReadMsgCount() {
        // Posts LOAD_NOREADMSG to handler after 1500 ms.
        handler.sendEmptyMessageDelayed(LOAD_NOREADMSG,1500);
    }
    @Override
    public void onPause() {
        getNoReadMsgCount();
    }

    /**
     * Field initializers run before the constructor body, so handler already exists when the
     * constructor's onResume call posts to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_FINISH) {
                smartRefreshLayout.refreshComplete();
            }
        }
    };

    private void postEditResult() {
        String url = ApiService.APP_FUN_UP;
        JSONObject body = new JSONObject();
        try {
            body.put("userid", UserLoginInfoUtil.getUserId());
            body.put("timestamp", System.currentTimeMillis());

            // Sort values start at 1 and follow editContainer order. For example, pinned ids 5
            // then 9 give [{"applicationid":"5","sort":"1"},{"applicationid":"9","sort":"2"}],
            // with both values as strings.
            int sort= 1;
            JSONArray array = new JSONArray();
            for (int i = 0; i < editContainer.size(); i++) {
                HomeMoreMenuBean.DataBean.FunAppcationBean funBean = editContainer.get(i);
                JSONObject json = new JSONObject();
                json.put("applicationid", "" + funBean.getApplicationid());
                json.put("sort", "" + sort);
                array.put(json);
                sort++;
            }
            body.put("data", array);

        }catch (Exception e){
            MLog.exception(e);
        }

        new NoUtils.Builder().send(url, body, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String jsonObject) {
                super.onSucceed(what, jsonObject);
                // On success, the cache is emptied so the next initData fetches fresh data, and a
                // UIMainBean event tagged "function" is posted on the default EventBus for its
                // subscribers.
                myFunctionListAdapter.notifyDataSetChanged();
                CacheUtil.put("function_data","");
                EventBus.getDefault().post(new UIMainBean("function", ""));
            }
        });
    }

    @Override
    public void onFinishDrag() {
        MLog.empty();
    }
}
