package com.melrerex.gzmetro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.BaseFragment;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.HomeFunctionAdapter;
import com.melrerex.gzmetro.adapter.HomeNewsListAdapter2;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.model.bean.HomeListBean;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.MessageInfo;
import com.melrerex.gzmetro.model.bean.MineModel;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.response.NewsResponse;
import com.melrerex.gzmetro.model.response.NewsResponseBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.NoticeBanner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Home screen with a top menu row, function grid, emergency message bar, life banner, news tabs
 * and news list. Most sections first paint from CacheUtil on first load, then refresh from the
 * network and write the result back to the cache.
 */
public class NewHomeFragment extends BaseFragment {
    private View contentView;
    private LinearLayout llContainerTop;
    private TabLayout tlTab;
    private RecyclerView rvList, rvNewList;
    private HomeNewsListAdapter2 newsAdapter;
    private UIMainActivity mActivity;
    private com.youth.banner.Banner newsBanner;
    private NoticeBanner noticeBanner;
    LayoutInflater mInflater;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout llEmergency;
    private ViewGroup rrBannerLife;
    private TextView tvEmergency;
    private View viewDivider1;
    private LinearLayout llCareEnter;
    NewsBannerManager newsBannerManager;

    AdBannerManager adBannerManager;
    NoticeBannerManager noticeBannerManager;
    private AdBanner adBanner;
    private HomeFunctionAdapter adapter;

    /**
     * CacheUtil keys holding each section's last response.
     */
    private static final String KEY_CARE_HOME_MSG_LIST = "KEY_CARE_HOME_MSG_LIST";
    private static final String KEY_CARE_HOME_MSG_ISREAD = "KEY_CARE_HOME_MSG_ISREAD";
    private static final String KEY_CARE_HOME_CLASSID_200 = "KEY_CARE_HOME_CLASSID_200";
    private static final String KEY_CARE_HOME_CLASSID_210 = "KEY_CARE_HOME_CLASSID_210";
    private static final String KEY_CARE_HOME_CLASSID_220 = "KEY_CARE_HOME_CLASSID_220";
    private static final String KEY_CARE_HOME_TOP_4 = "KEY_CARE_HOME_TOP_4";
    private static final String KEY_CARE_HOME_FUNCTION_8 = "KEY_CARE_HOME_FUNCTION_8";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be UIMainActivity, or this cast fails. The fragment calls handleMenuClick
        // and showPopBottom on it.
        mActivity = (UIMainActivity) getActivity();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public NewHomeFragment() {
    }

    public void reflex(TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dip10 = CommonUtils.dip2px(10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");

                        // The field is looked up on the tab view's own class. If that class has no
                        // such field, NoSuchFieldException is caught below, and this tab and all
                        // later tabs keep their default layout.
                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // Fallback when layout has not happened yet. Measuring with 0, 0
                            // (unspecified specs) gives the width the text wants without
                            // constraint.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // There are 10dp between tabs and 17dp at the outer edges. With three tabs
                        // the margins are: first 17/10, middle 10/10, last 10/17. A single tab
                        // gets 17 on both sides.
                        params.leftMargin = dip10;
                        params.rightMargin = dip10;
                        if (i == 0) {
                            params.leftMargin = CommonUtils.dip2px(17);
                        }
                        if (i == mTabStrip.getChildCount() - 1) {
                            params.rightMargin = CommonUtils.dip2px(17);
                        }
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    MLog.empty();
                } catch (IllegalAccessException e) {
                    MLog.empty();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIMainBean eventMessage) {
        final String k = eventMessage.getK();
        // k must not be null, because a switch on a null String throws NullPointerException.
        switch (k) {
            case "emergency":
                showOrHide();
                break;
            case "function":
                getFunctionData(true);
                break;
            default:
                MLog.empty();
                break;
        }
    }

    /**
     * Returns the first cached message, in list order, whose id is not in the read-id list. With
     * no read ids at all, the first message is returned. Returns null when the message cache is
     * empty or every message has been read.
     */
    private MessageInfo.DataBean.InnerDataBean getUnReadMsg() {
        ArrayList<MessageInfo.DataBean.InnerDataBean> messageList = JSONUtil.toArrayList(CacheUtil.get(KEY_CARE_HOME_MSG_LIST), MessageInfo.DataBean.InnerDataBean.class);

        if (messageList == null || messageList.size() <= 0) return null;

        Gson gson = new Gson();
        List<String> readIdList = gson.fromJson(CacheUtil.get(KEY_CARE_HOME_MSG_ISREAD), new TypeToken<List<String>>() {
        }.getType());
        if (readIdList == null || readIdList.size() <= 0) {
            return messageList.get(0);
        }
        Set<String> cacheSet = new HashSet<>(readIdList);

        for (int i = 0; i < messageList.size(); i++) {
            if (!cacheSet.contains(messageList.get(i).getMessage_id())) {
                return messageList.get(i);
            }
        }
        return null;
    }

    /**
     * Appends msgId and writes the whole list back. Ids are never removed or de-duplicated, so the
     * stored list only grows.
     */
    private void addReadMsg(String msgId) {
        Gson gson = new Gson();
        List<String> readIdList = gson.fromJson(CacheUtil.get(KEY_CARE_HOME_MSG_ISREAD), new TypeToken<List<String>>() {
        }.getType());
        if (readIdList == null || readIdList.size() <= 0) {
            readIdList = new ArrayList<>();
            readIdList.add(msgId);
            CacheUtil.put(KEY_CARE_HOME_MSG_ISREAD,JSONUtil.toString(readIdList));
        } else {
            readIdList.add(msgId);
            CacheUtil.put(KEY_CARE_HOME_MSG_ISREAD,JSONUtil.toString(readIdList));
        }
    }

    public void showOrHide() {
        // Network callbacks and EventBus can call this before onCreateView has found the views.
        // Without this guard the visibility setters would throw.
        if (llEmergency == null) return;
        MessageInfo.DataBean.InnerDataBean unReadMsg = getUnReadMsg();
        if (unReadMsg == null) {
            setEmergencyVisibility(false);
        } else {
            setEmergencyVisibility(true);
            tvEmergency.setText(unReadMsg.getTitle());
            llEmergency.setTag(R.id.tag_data, unReadMsg);
        }

        // The listener is reset on every call. A click opens the message, records it as read and
        // runs showOrHide again, so the next unread message, if any, takes its place.
        llEmergency.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The tag holds the message set in the branch above when it was last shown.
                MessageInfo.DataBean.InnerDataBean innerDataBean = (MessageInfo.DataBean.InnerDataBean) v.getTag(R.id.tag_data);
                new BrowserUtil.Builder(mActivity)
                        .setUrl(innerDataBean.getUrl())
                        .setTitle(getResources().getString(R.string.message_detail))
                        .setShowShare(true)
                        .go();
                setEmergencyVisibility(false);
                addReadMsg(innerDataBean.getMessage_id());
                showOrHide();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        contentView = setContentView(R.layout.fragment_home_new, inflater, container);
        BaseActivity.grayTheme(contentView);
        // Registered here and unregistered in onDestroyView, so events arrive only while the views
        // exist.
        EventBus.getDefault().register(this);

        adBanner = contentView.findViewById(R.id.banner_ad);
        adBanner.setDotDrawable(R.drawable.ad_dot_2, R.drawable.ad_dot_2_select);
        adBanner.setDotSize(CommonUtils.dip2px(8), CommonUtils.dip2px(8));
        adBanner.setDotGravity("bottom", CommonUtils.dip2px(10));
        noticeBanner = contentView.findViewById(R.id.banner_notice);
        viewDivider1 = contentView.findViewById(R.id.view_divider1);
        llCareEnter = contentView.findViewById(R.id.ll_care_enter);
        llCareEnter.setOnClickListener(new OnEventClickListener("home_care") {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                ModuleUrl.goModuleUrl(mActivity, "CareModeController", false, "");
            }
        });
        smartRefreshLayout = contentView.findViewById(R.id.home_refreshLayout);
        noticeBanner.setBannerTitleLine(2);
        newsBanner = contentView.findViewById(R.id.banner_news);
        llEmergency = contentView.findViewById(R.id.ll_emergency);
        rrBannerLife = contentView.findViewById(R.id.rr_banner_life);
        View ivLifeMore = contentView.findViewById(R.id.tv_home_tip_more);
        ivLifeMore.setOnClickListener(view -> {
            String cacheStr = CacheUtil.get("MINE_PAGE_MESSAGE");
            MineModel.Dashbord dashbord = JSONUtil.toBean(cacheStr, MineModel.Dashbord.class);

            if (dashbord != null) {
                String firstInstallTime = MetroApp.getAppUtil().getFirstInstallTime();
                String title = dashbord.getMyItemName();

                String info_notice_url = CommonUtils.addUrlParam(dashbord.getNavurl(), "firstLaunchTime", firstInstallTime);
                BrowserUtil.checkNetAndOpen(mActivity, info_notice_url, title);
            }
        });

        tvEmergency = contentView.findViewById(R.id.tv_home_tip);
        llContainerTop = contentView.findViewById(R.id.ll_container);
        contentView.findViewById(R.id.iv_news_more).setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                BrowserUtil.gotoUrl(mActivity, ApiService.H5_METRO_LEADS);
            }
        });
        contentView.findViewById(R.id.iv_tab_more).setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                BrowserUtil.gotoUrl(mActivity, ApiService.H5_TAB_MORE);
            }
        });
        tlTab = contentView.findViewById(R.id.tl_tab);
        tlTab.setTabMode(TabLayout.MODE_SCROLLABLE);

        rvList = contentView.findViewById(R.id.rv_list);
        rvNewList = contentView.findViewById(R.id.rv_new_list);
        rvNewList.setHasFixedSize(true);////提高了性能
        rvNewList.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewList.setLayoutManager(manager);

        newsAdapter = new HomeNewsListAdapter2(mActivity, mDataBeen);
        rvList.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rvNewList.setAdapter(newsAdapter);
        adapter = new HomeFunctionAdapter(functonList, mActivity, new HomeFunctionAdapter.Click() {
            @Override
            public void onItemClickListern(int postion) {
                if (postion < 0) return;

                // Event positions are 1-based.
                OnEventClickListener.onEventPost(rvList, postion + 1);

                // The last cell is the placeholder appended by setFunctionLayout. It opens
                // FunctionActivity instead of a menu entry.
                if (postion == (functonList.size() - 1)) {
                    mActivity.startActivity(new Intent(mActivity, FunctionActivity.class));
                } else {
                    mActivity.handleMenuClick(functonList.get(postion));
                }

            }
        });
        rvList.setAdapter(adapter);

        LinearLayout linearLayout = contentView.findViewById(R.id.ll_top);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // The top bar height is the status bar plus 50dp. For example, a 72px status bar at
        // density 3 gives 72 + 150 = 222px.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(mActivity) + CommonUtils.dip2px(50);
        linearLayout.setLayoutParams(layoutParams);

        // This must run after every view and adapter above is set. On first load it calls
        // setTop4Layout, setFunctionLayout and setTabLayout synchronously with cached data.
        initData(false);
        View view = contentView.findViewById(R.id.iv_drawer_scan);
        view.setOnClickListener(new OnEventClickListener("home_add") {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mActivity.showPopBottom(v);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // true skips the cached first paint and goes straight to the network.
                initData(true);
                // The refresh spinner is closed after a fixed 500 ms through handler message 201,
                // whenever the requests themselves finish.
                handler.sendEmptyMessageDelayed(201, 500);
            }
        });

        return contentView;
    }

    private void initData(boolean isRefresh) {
        getTopData(isRefresh);

        getFunctionData(isRefresh);

        getSysMsgList();

        getHomeLifeList("200");

        // Created once. Later refreshes reuse the same manager, and onResume and onPause forward
        // to it.
        if (adBannerManager == null) {
            adBannerManager = new AdBannerManager(mActivity, adBanner);
        }

        getTabData(isRefresh);
        getHomeList(isRefresh, 1);
    }

    public void getSysMsgList() {
        final String url = ApiService.URL_MESSAGE_SYSTEM;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("timestamp", System.currentTimeMillis());
        params.put("page", 1);
        params.put("pagesize", 10);
        String start;
        // firstLaunchTime is the install time when Define.IS_WORK_SERVICE is set, and a fixed
        // string otherwise.
        if (Define.IS_WORK_SERVICE) {
            start = MetroApp.getAppUtil().getFirstInstallTime();
        } else {
            start = "2020-08-19";
        }
        params.put("firstLaunchTime", start);

        new NoUtils.Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        MessageInfo.DataBean messageInfo = JSONUtil.toBean(response, MessageInfo.DataBean.class);
                        if ( messageInfo != null && messageInfo.getData() != null) {
                            List<MessageInfo.DataBean.InnerDataBean> messageList = messageInfo.getData();
                            // The list is cached even when empty. showOrHide then finds nothing
                            // unread and hides the bar.
                            CacheUtil.put(KEY_CARE_HOME_MSG_LIST, JSONUtil.toString(messageList));
                            if (messageList.size()>0){
                                MLog.empty();
                            }
                            showOrHide();
                        }
                    }
                });
    }

    ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> functonList = new ArrayList<>();

    private List<HomeListBean.DataBean> mDataBeen = new ArrayList<HomeListBean.DataBean>();

    public void getHomeList(boolean isRefresh, int page) {
        final String url = ApiService.URL_HOME_ITEM;

        if (!isRefresh) {
            // The cache is keyed by the request URL. On first load the cached items are shown at
            // once, and the list is cleared even when the cache holds nothing.
            String cacheStr = CacheUtil.get(url);
            HomeListBean homeConfig = JSONUtil.toBean(cacheStr, HomeListBean.class);
            // mDataBeen is the list instance the adapter was built with. It is cleared and
            // refilled, never reassigned, so the adapter sees the change.
            mDataBeen.clear();
            if (homeConfig != null && homeConfig.getData() != null && homeConfig.getData().size() > 0) {
                mDataBeen.addAll(homeConfig.getData());
                newsAdapter.notifyDataSetChanged();
            }
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classifyid", "17");
        params.put("page", page);
        params.put("timestamp", System.currentTimeMillis());
        params.put("pageSize", 5);

        new NoUtils.Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        // The list is cleared before parsing, so a response with no items empties
                        // it.
                        mDataBeen.clear();
                        // The response body is wrapped in a fixed envelope so it parses as
                        // HomeListBean. The cache stores this wrapped form, which is what the
                        // cache branch above reads back on the next first load.
                        String sResult = "{\"code\":10000,\"msg\":\"\",\"data\":" + response + "}";
                        if (!TextUtils.isEmpty(sResult)) {
                            HomeListBean homeListBean = JSONUtil.toBean(sResult, HomeListBean.class);
                            if (homeListBean != null && homeListBean.getData() != null && homeListBean.getData().size() > 0) {
                                mDataBeen.addAll(homeListBean.getData());
                            }
                            CacheUtil.put(url, sResult);
                        }

                        newsAdapter.notifyDataSetChanged();

                    }
                });
    }

    private void setLifeBannerVisibility(boolean visible) {
        rrBannerLife.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The divider is shown while either the emergency bar or the life banner is visible.
        // setEmergencyVisibility applies the same rule, so the two must stay in step.
        if (llEmergency.getVisibility() == View.GONE && rrBannerLife.getVisibility() == View.GONE) {
            viewDivider1.setVisibility(View.GONE);
        } else {
            viewDivider1.setVisibility(View.VISIBLE);
        }
    }

    private void setEmergencyVisibility(boolean visible) {
        llEmergency.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (llEmergency.getVisibility() == View.GONE && rrBannerLife.getVisibility() == View.GONE) {
            viewDivider1.setVisibility(View.GONE);
        } else {
            viewDivider1.setVisibility(View.VISIBLE);
        }
    }

    private void getHomeLifeList(String classid) {
        final String url = ApiService.URL_HOME_ACTIVITY;

        //展示缓存
        NewsResponse lifeNews = JSONUtil.toBean(CacheUtil.get(KEY_CARE_HOME_CLASSID_200), NewsResponse.class);
        if (lifeNews != null) {
            if (lifeNews.getData() != null && lifeNews.getData().size() > 0) {
                setLifeBannerVisibility(true);
            } else {
                setLifeBannerVisibility(false);
            }
            noticeBannerManager = new NoticeBannerManager(mActivity, noticeBanner, lifeNews);
        }

        //请求网络
        Request<org.json.JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);

        Map<String, Object> params = new HashMap<>();
        params.put("classifyid", classid);
        params.put("timestamp", System.currentTimeMillis());
        request.setDefineRequestBodyForJson(JSONUtil.toJson(params));

        CallServer.getInstance().request(2047, request, new SimpleResponseListener<org.json.JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<org.json.JSONObject> response) {
                super.onSucceed(what, response);

                final String logStr = "【POST】" + url + "\n【参数】" + JSONUtil.toJson(params) + "\n【返回】" + response.get().toString();
                MLog.i("mlog_gzNetWork", logStr);

                final NewsResponse lifeNews = JSONUtil.toBean(response.get().toString(), NewsResponse.class);
                if (lifeNews != null && lifeNews.getData() != null && lifeNews.getData().size() > 0) {
                    setLifeBannerVisibility(true);

                    // Network results update the existing manager when there is one.
                    if (noticeBannerManager != null) {
                        noticeBannerManager.update(lifeNews);
                    } else {
                        noticeBannerManager = new NoticeBannerManager(mActivity, noticeBanner, lifeNews);
                    }
                } else {
                    // An empty or unparsable response hides the banner. A failed request leaves
                    // the cached state as it was.
                    setLifeBannerVisibility(false);
                }


                // Written after the display update, so the next first load starts from this
                // response.
                CacheUtil.put(KEY_CARE_HOME_CLASSID_200, JSONUtil.toString(lifeNews));
            }

            @Override
            public void onFailed(int what, Response<org.json.JSONObject> response) {
                super.onFailed(what, response);
            }
        });
    }

    private void getHomeSubNewsList(String classid) {
        final String url = ApiService.URL_HOME_ACTIVITY;

        //请求网络
        Request<org.json.JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);

        Map<String, Object> params = new HashMap<>();
        params.put("classifyid", classid);
        params.put("timestamp", System.currentTimeMillis());
        request.setDefineRequestBodyForJson(JSONUtil.toJson(params));

        CallServer.getInstance().request(2047, request, new SimpleResponseListener<org.json.JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<org.json.JSONObject> response) {
                super.onSucceed(what, response);

                final String logStr = "【POST】" + url + "\n【参数】" + JSONUtil.toJson(params) + "\n【返回】" + response.get().toString();
                MLog.i("mlog_gzNetWork", logStr);

                final NewsResponse newsNews = JSONUtil.toBean(response.get().toString(), NewsResponse.class);
                // Empty results leave the banner as it is, so the previous tab's items stay
                // visible. This request is not cached.
                if (newsNews != null && newsNews.getData() != null && newsNews.getData().size() > 0) {
                    if (newsBannerManager != null) {
                        newsBannerManager.update(newsNews);
                    } else {
                        newsBannerManager = new NewsBannerManager(mActivity, newsBanner, newsNews);
                    }
                }
            }

        });
    }

    private void getHomeNewsList(String classid) {
        NewsResponse lifeNews = JSONUtil.toBean(CacheUtil.get(KEY_CARE_HOME_CLASSID_200), NewsResponse.class);
        if (lifeNews != null) {
            newsBannerManager = new NewsBannerManager(mActivity, newsBanner, lifeNews);
        }

        final String url = ApiService.URL_HOME_GETCFS;
        Request<org.json.JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);

        Map<String, Object> params = new HashMap<>();
        params.put("classifyid", classid);
        params.put("timestamp", System.currentTimeMillis());
        request.setDefineRequestBodyForJson(JSONUtil.toJson(params));

        CallServer.getInstance().request(2047, request, new SimpleResponseListener<org.json.JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<org.json.JSONObject> response) {
                super.onSucceed(what, response);
                final String logStr = "【POST】" + url + "\n【参数】" + JSONUtil.toJson(params) + "\n【返回】" + response.get().toString();
                MLog.i("mlog_gzNetWork", logStr);
                final NewsResponse newsNews = JSONUtil.toBean(response.get().toString(), NewsResponse.class);

                if (newsBannerManager != null) {
                    newsBannerManager.update(newsNews);
                } else {
                    newsBannerManager = new NewsBannerManager(mActivity, newsBanner, newsNews);
                }

                CacheUtil.put(KEY_CARE_HOME_CLASSID_220, JSONUtil.toString(newsNews));
            }

            @Override
            public void onFailed(int what, Response<org.json.JSONObject> response) {
                super.onFailed(what, response);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 201, sent by the refresh listener, is handled.
            switch (msg.what) {
                case 201:
                    smartRefreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
        }
    };


    private void getTabData(boolean isRefresh) {
        //从缓存里取
        if (!isRefresh) {
            NewsResponseBean newsNews210 = JSONUtil.toBean(CacheUtil.get(KEY_CARE_HOME_CLASSID_210), NewsResponseBean.class);
            if (newsNews210 != null) {
                setTabLayout(newsNews210);
            }
        }

        final String url = ApiService.URL_HOME_GETCFS;
        Request<org.json.JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);

        Map<String, Object> params = new HashMap<>();
        params.put("classifyid", "210");
        params.put("timestamp", System.currentTimeMillis());
        request.setDefineRequestBodyForJson(JSONUtil.toJson(params));

        CallServer.getInstance().request(2047, request, new SimpleResponseListener<org.json.JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<org.json.JSONObject> response) {
                super.onSucceed(what, response);
                final String logStr = "【POST】" + url + "\n【参数】" + JSONUtil.toJson(params) + "\n【返回】" + response.get().toString();
                MLog.i("mlog_gzNetWork", logStr);

                final NewsResponseBean newsNews210 = JSONUtil.toBean(response.get().toString(), NewsResponseBean.class);
                // setTabLayout ignores empty data. An empty response therefore keeps the current
                // tabs, even though the cache below is overwritten with it.
                setTabLayout(newsNews210);

                CacheUtil.put(KEY_CARE_HOME_CLASSID_210, JSONUtil.toString(newsNews210));
            }

            @Override
            public void onFailed(int what, Response<org.json.JSONObject> response) {
                super.onFailed(what, response);
            }
        });
    }

    private void setTabLayout(NewsResponseBean newsNews210) {
        // Empty or missing data leaves the existing tabs untouched.
        if (newsNews210 == null || newsNews210.getData() == null || newsNews210.getData().size() == 0) {
            return;
        }

        List<NewsResponseBean.NewsBean> tabList = newsNews210.getData();
        tlTab.removeAllTabs();
        for (NewsResponseBean.NewsBean newsBean : tabList) {
            TabLayout.Tab tab = tlTab.newTab().setText(newsBean.getName());
            tab.setTag(newsBean.getClassifyid());
            tlTab.addTab(tab);
        }

        // This trailing tab has no tag, so onTabSelected returns without loading anything for it.
        TabLayout.Tab tab = tlTab.newTab().setText("\t\t\t\t");
        tlTab.addTab(tab);

        // The first tab becomes selected during addTab, before the listener below is attached, so
        // no selection event fires for it. Its content is requested here instead.
        getHomeSubNewsList("" + tabList.get(0).getClassifyid());//默认显示第一个tab内容

        // Each rebuild replaces the listener set by the previous call, so only one listener is
        // active.
        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OnEventClickListener.onEventPost(tlTab, tab.getPosition() + 1);
                if (tab.getTag() == null) {
                    return;
                }
                if (TextUtils.isEmpty(tab.getTag().toString())) {
                    // A tab whose tag is an empty string falls back to classifyid 220.
                    getHomeSubNewsList("" + 220);
                } else {
                    getHomeSubNewsList("" + tab.getTag().toString());
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                MLog.empty();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                MLog.empty();
            }
        });

        reflex(tlTab);
    }

    private void getTopData(boolean isRefresh) {
        //从缓存里取
        if (!isRefresh) {
            ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> menuList = JSONUtil.toArrayList(CacheUtil.get(KEY_CARE_HOME_TOP_4), HomeMoreMenuBean.DataBean.FunAppcationBean.class);
            setTop4Layout(menuList);
        }

        final String url = ApiService.URL_HOME_MENU_MORE;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("version", "6.0.1");
        // Same endpoint and parameters as getFunctionData; only showrange differs (4 here, 1
        // there).
        params.put("showrange", 4);
        params.put("type", 0);
        params.put("language", MetroApp.getAppUtil().getLanguageCode());
        new NoUtils.Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> menuList = JSONUtil.toArrayList(response, HomeMoreMenuBean.DataBean.FunAppcationBean.class);
                        // Only a non-empty list replaces the cache and the view, so an empty
                        // response keeps what is shown.
                        if (menuList != null && menuList.size() > 0) {
                            CacheUtil.put(KEY_CARE_HOME_TOP_4, JSONUtil.toString(menuList));
                            setTop4Layout(menuList);
                        }
                    }
                });
    }

    private void getFunctionData(boolean isRefresh) {
        //从缓存里取
        if (!isRefresh) {
            ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> menuList = JSONUtil.toArrayList(CacheUtil.get(KEY_CARE_HOME_FUNCTION_8), HomeMoreMenuBean.DataBean.FunAppcationBean.class);
            setFunctionLayout(menuList);
        }


        //从网络取

        final String url = ApiService.URL_HOME_MENU_MORE;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("version", "6.0.1");
        params.put("showrange", 1);
        params.put("type", 0);
        params.put("language", MetroApp.getAppUtil().getLanguageCode());

        new NoUtils.Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> menuList = JSONUtil.toArrayList(response, HomeMoreMenuBean.DataBean.FunAppcationBean.class);
                        if (menuList != null && menuList.size() > 0) {
                            CacheUtil.put(KEY_CARE_HOME_FUNCTION_8, JSONUtil.toString(menuList));
                            setFunctionLayout(menuList);
                        }
                    }
                });
    }

    private void setFunctionLayout(ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> menuList) {
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        functonList.clear();
        // At most 7 entries plus the placeholder, which fills 8 cells, or two rows of the 4-column
        // grid. 10 items give 7 + 1 = 8 cells; 3 items give 3 + 1 = 4.
        if (menuList.size() > 7) {
            functonList.addAll(menuList.subList(0, 7));
        } else {
            functonList.addAll(menuList);
        }

        // An empty bean as the last cell. The grid click handler treats the last position as this
        // entry.
        functonList.add(new HomeMoreMenuBean.DataBean.FunAppcationBean());

        adapter.notifyDataSetChanged();
    }

    private void setTop4Layout(ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> menuList) {
        // Glide.with throws for a destroyed activity, and network callbacks can arrive after it is
        // gone.
        if (mActivity.isDestroyed()) {
            return;
        }
        if (menuList == null || menuList.size() == 0) {
            return;
        }

        llContainerTop.removeAllViews();
        for (int i = 0; i < menuList.size(); i++) {
            if (i >= 4) {
                // Only the first 4 entries get views; this return ends the loop at index 4.
                return;
            }
            final HomeMoreMenuBean.DataBean.FunAppcationBean item = menuList.get(i);
            // Inflated without a parent, so layout params are supplied at addView. Weight 1 splits
            // the row equally among the items.
            View view = mInflater.inflate(R.layout.item_home_top_4, null);
            // The 1-based position is read back in the click handler for the event post.
            view.setTag(R.id.tag_data, (i + 1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnEventClickListener.onEventPost(llContainerTop, ((int) v.getTag(R.id.tag_data)));
                    mActivity.handleMenuClick(item);

                }
            });
            ImageView iconIV = (ImageView) view.findViewById(R.id.iv_icon);
            TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
            Glide.with(mActivity).load(menuList.get(i).getPicurl()).into(iconIV);
            nameTV.setText(menuList.get(i).getName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            llContainerTop.addView(view, layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBannerManager != null) {
            adBannerManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBannerManager != null) {
            adBannerManager.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
    }


}
