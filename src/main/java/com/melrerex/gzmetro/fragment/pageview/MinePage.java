/*
 * Builds and drives the "mine" tab page: a profile header, counters, a list of user activities,
 * links to web pages and settings, and a task list with two tabs, switched between logged-in and
 * logged-out layouts. Profile data comes either from the static bean held by HomePageView or from
 * a background ApiCaller.getMineData call, and is drawn by loadDataSafe and subLadData, which also
 * write the profile fields to preferences. Activity, sign and task requests go through CallServer
 * listeners; task and sign results reach the views through mHandler. TaskAdapter keeps no data of
 * its own and reads whichever of the two task lists iscurrentTaskProcessing selects, so that flag
 * and the list fields must be updated before notifyDataSetChanged. The constructor order matters:
 * views are found and listeners attached before getMineBean and the final controllView call.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.CollectActivity;
import com.melrerex.gzmetro.activity.ContactActivity;
import com.melrerex.gzmetro.activity.DataUpdateActivity;
import com.melrerex.gzmetro.activity.FeedBackActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.MessageActivity;
import com.melrerex.gzmetro.activity.PersonSettingActivity;
import com.melrerex.gzmetro.adapter.UserActivityListAdapter;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.interf.UserInfoObserver;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.UserActivityData;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.model.bean.MineBean;
import com.melrerex.gzmetro.model.bean.MineTaskBean;
import com.melrerex.gzmetro.model.bean.SignBean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.MessageService;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.view.HomePageView;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.ImageLoaderUtils;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.web.ApiCaller;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.melrerex.gzmetro.widget.CircleImageView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * 我的页面
 */
public class MinePage extends BasePager implements OnItemClickListener, UserInfoObserver {

    /**
     * Handler codes that loadTask sends when a non-empty task list arrives; each makes the handler
     * call loadDataSuccessHandle, which switches TaskAdapter to the matching list and clears
     * loadingTask.
     */
    private final int TASK_PROCESSING_UPDATE = 11;
    private final int TASK_FINISHED_UPDATE = 22;

    /**
     * DATA_EMPTY goes out when a task reply holds an empty list, NET_ERROR when the request fails
     * or the reply can't be used. If loadTask gets a URL that matches neither task endpoint,
     * msg.what keeps the default 0 from Message.obtain and is read as DATA_EMPTY.
     */
    private static final int DATA_EMPTY = 0;
    public static final int NET_ERROR = -1;

    /**
     * Codes for the sign-status reply. GET_SIGN_DATA_ERROR has no case in mHandler, so it falls to
     * default and the jifen dot keeps its previous visibility.
     */
    private final int GET_SIGN_DATA_ERROR = 30;
    private final int GET_SIGN_DATA_STATUS = 31;

    /**
     * subLadData sets count to the profile's message count plus noReadcount; this class only reads
     * noReadcount, so with a message count of 3 count becomes 3.
     */
    private int count;
    private int noReadcount;
    private CircleImageView mUserAvater;
    private TextView mTvUsername;
    private TextView mTvScore, mTvTicket, mTvQuan, mTvTask, mTvMessage;
    private LinearLayout llQuan, llTicket, llTask, llMessage;
    private RelativeLayout mineCollection, rlProblem;
    private ListView mLvTask;
    /**
     * Guards the two task tabs so that no second task request starts while one is in flight.
     * loadTask sets it; for the two known endpoints each reply path clears it, either directly in
     * the callback or through loadDataSuccessHandle(…, false, …).
     */
    private boolean loadingTask = false;
    //true查看 任务受理中的任务  false查看 任务受理完成的任务
    private boolean iscurrentTaskProcessing = true;
    private TaskAdapter mTaskAdapter;
    private TextView mTvTaskMore;
    private TextView mTvTaskProcessing;
    private TextView mTvTaskFinished;
    /**
     * Replaced wholesale by each loadTask reply. Both start as null, and TaskAdapter and
     * showViewBut treat null the same as an empty list.
     */
    private List<MineTaskBean.DataBean> mTaskProcessingList;
    private List<MineTaskBean.DataBean> mTaskFinishedList;
    private ProgressBar mPb;
    private TextView mTvEmpty;
    /**
     * Set from HomePageView's static field at construction, then replaced on a worker thread by
     * reLoadMineData before that thread posts the redraw to the UI thread.
     */
    private MineBean mMineBean;
    /**
     * True only while the UI runnable in reLoadMineData runs loadDataSafe. This tells subLadData
     * that the profile just came from the network, so a placeholder profile does not start yet
     * another fetch.
     */
    private boolean mineFromNetwork = false;
    /**
     * Last profile values seen by subLadData; each is also stored in preferences under the
     * matching key constant below.
     */
    private String sexStr = "";
    private String nicknameStr = "";
    private String birthdayStr = "";
    private String realnameStr = "";
    private String emailStr = "";
    private ImageView imageViewDot;
    private RelativeLayout rejifen;

    private ImageView mIvSetting, mIvSettingDot;

    private TextView tv_integral;
    private TextView tv_name_score;
    private LinearLayout activities_info;
    private RecyclerView noScroList;
    /**
     * Preference keys for profile fields. NICKNAME and AVATAR are read back by loadDataSafe and
     * subLadData when drawing the header.
     */
    public static final String PHONE = "phone";
    public static final String AVATAR = "avatar";
    public static final String NICKNAME = "nickname";
    public static final String BIRTHDAY = "birthday";
    public static final String SEX = "sex";
    public static final String REALNAME = "realname";
    public static final String EMAIL = "email";
    public static final String MINE_DATA = "MINE_DATA";
    /**
     * Backing list handed to UserActivityListAdapter. The request callbacks change this list and
     * then call notifyDataSetChanged on the adapter.
     */
    private List<UserActivityData.DataBean> userActivityDatas = new ArrayList<>();
    private UserActivityListAdapter listAdapter;
    /**
     * Cached login state. onResume and setUserLogin compare it with the real state and rerun
     * controllView only when it changed.
     */
    private boolean isLogin;
    private TextView login_or_register;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the page. Network
     * callbacks and the unread-count poll post here, so every view change below runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DATA_EMPTY:
                    showViewBut(mTvEmpty);
                    break;
                case NET_ERROR:
                    // Reverts the tab highlight. A tab click selects its tab before loading, but
                    // iscurrentTaskProcessing only changes on success. If the click on "finished"
                    // fails, the flag is still true, so "processing" is selected again and the
                    // list keeps showing its old contents.
                    setTaskStatusSelected(iscurrentTaskProcessing ? mTvTaskProcessing : mTvTaskFinished);
                    showViewBut(mLvTask);
                    break;
                case TASK_PROCESSING_UPDATE:
                    // Passing false as the second argument clears loadingTask, so the tabs accept
                    // clicks again.
                    loadDataSuccessHandle(true, false, mLvTask);
                    break;
                case TASK_FINISHED_UPDATE:
                    loadDataSuccessHandle(false, false, mLvTask);
                    break;
                case GET_SIGN_DATA_STATUS:
                    Bundle data = msg.getData();
                    // A missing STATUS counts as "false". Only the exact text "false" shows the
                    // dot; the sender lowercases and trims, so a reply of "False " still shows it,
                    // and any other value hides it.
                    String status = data.getString("STATUS", "false");
                    if ("false".equals(status)) {
                        imageViewDot.setVisibility(View.VISIBLE);
                    } else {
                        imageViewDot.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Shows the unread count that getNoReadMsgCount found to be non-zero.
                case 52:
                    mTvMessage.setText(String.valueOf(MessageService.getUnReadSize()));
                    break;
                // Sent five seconds after a zero unread count. It shows 0 and checks again, so
                // polling goes on every five seconds until the count is non-zero.
                case 53:
                    mTvMessage.setText("0");
                    getNoReadMsgCount();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The page is built in a fixed order: login state, then views and listeners, then the profile
     * bean, then the layout for that state.
     */
    public MinePage(Activity activity) {
        super(activity);
        // Must come before initDetailView, because that method ends with controllView(isLogin).
        isLogin = UserLoginInfoUtil.isLogined();
        initDetailView();
        // Attaches listeners to views and to listAdapter, which initDetailView creates, so it must
        // run after it.
        initEvent();
        // Reads the profile held in a static field of HomePageView. This must come before
        // controllView so that loadDataSafe can use it. The controllView call inside
        // initDetailView ran with mMineBean still null, so it showed only the nickname and avatar
        // from preferences.
        getMineBean();//静态变量
        // This second pass reruns initData with the bean now set, so a profile already loaded by
        // HomePageView appears at once. It also replaces the TaskAdapter made by the first pass.
        controllView(isLogin);
    }

    /**
     * Replaces the root's children with the inflated layout, finds every view field, fills the
     * version labels, applies the login layout and wires the drawer rows. Any view used later by
     * controllView or initEvent must be found here first.
     */
    private void initDetailView() {
        mRootView.removeAllViews();
        View detailView = View.inflate(mActivity, R.layout.activity_my_setting, null);
        LinearLayout llBarTop = (LinearLayout) detailView.findViewById(R.id.ll_top);
        ViewGroup.LayoutParams linearParams = llBarTop.getLayoutParams();
        // The header height is the status bar height plus dip2px(125), so the part below the
        // status bar keeps the same size whatever the status bar height. For example, a status bar
        // of 60 px and a converted value of 375 px give 435 px.
        linearParams.height = StatusBarUtil.getStatusBarHeight(mActivity) + CommonUtils.dip2px(125);
        llBarTop.setLayoutParams(linearParams);

        mIvSetting = (ImageView) detailView.findViewById(R.id.iv_setting);
        mIvSettingDot = (ImageView) detailView.findViewById(R.id.iv_setting_red_dot);
        // Read once when the page is built; a later change to "hasNewData" is not reflected until
        // the page is rebuilt.
        boolean hasNewData = MetroSpUtils.getBoolean("hasNewData", false);
        if (hasNewData) {
            mIvSettingDot.setVisibility(View.VISIBLE);
        } else {
            mIvSettingDot.setVisibility(View.INVISIBLE);
        }

        mTvUsername = (TextView) detailView.findViewById(R.id.tv_user_name);
        llTicket = (LinearLayout) detailView.findViewById(R.id.ll_ticket);
        noScroList = (RecyclerView) detailView.findViewById(R.id.mine_fragment_page_list);
        noScroList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is built around userActivityDatas here, and initEvent later gives it its
        // click listener.
        listAdapter = new UserActivityListAdapter(userActivityDatas, mActivity);
        noScroList.setAdapter(listAdapter);
        llQuan = (LinearLayout) detailView.findViewById(R.id.ll_quan);
        llTask = (LinearLayout) detailView.findViewById(R.id.ll_task);
        llMessage = (LinearLayout) detailView.findViewById(R.id.ll_message);
        mineCollection = (RelativeLayout) detailView.findViewById(R.id.rl_mine_collection);
        rlProblem = (RelativeLayout) detailView.findViewById(R.id.rl_problem);
        mTvTaskMore = (TextView) detailView.findViewById(R.id.tv_task_more);
        mTvTaskProcessing = (TextView) detailView.findViewById(R.id.tv_task_processing);
        mTvTaskFinished = (TextView) detailView.findViewById(R.id.tv_task_finished);
        mLvTask = (ListView) detailView.findViewById(R.id.lv_task);
        mPb = (ProgressBar) detailView.findViewById(R.id.pb);
        mTvEmpty = (TextView) detailView.findViewById(R.id.tv_empty);
        imageViewDot = (ImageView) detailView.findViewById(R.id.im_dot_jifen);
        rejifen = (RelativeLayout) detailView.findViewById(R.id.re_jifen);

        mTvTicket = (TextView) detailView.findViewById(R.id.tv_ticket);
        mTvQuan = (TextView) detailView.findViewById(R.id.tv_quan);
        mTvTask = (TextView) detailView.findViewById(R.id.tv_task);
        mTvMessage = (TextView) detailView.findViewById(R.id.tv_message);

        tv_integral = (TextView) detailView.findViewById(R.id.tv_integral);
        login_or_register = (TextView) detailView.findViewById(R.id.tv_login_or_register);
        activities_info = (LinearLayout) detailView.findViewById(R.id.user_activities_info);
        tv_name_score = (TextView) detailView.findViewById(R.id.tv_name_score);
        mUserAvater = (CircleImageView) detailView.findViewById(R.id.iv_avater);
        appVersion = (TextView) detailView.findViewById(R.id.left_menu_version);
        dataVersion = (TextView) detailView.findViewById(R.id.left_data_version);
        // The data version shows in brackets only when it is positive. For example, 12 becomes
        // "(12)", while a missing VersionFlag or 0 gives an empty label.
        int version = 0;
        VersionFlag versionFlag = LogicControl.getVersionFlag();
        if (versionFlag != null) {
            version = versionFlag.getDataVersion();
        }
        if (version > 0) {
            dataVersion.setText("(" + version + ")");
        } else {
            dataVersion.setText("");
        }
        // The app version name is inserted into the localized format string.
        String format = String.format(MetroApp.getAppInstance().getResources().getString(
                R.string.home_left_menu_version), NativeUtils.getVersionName());
        appVersion.setText(format);
        mRootView.addView(detailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs initData as well, which needs mTvTaskProcessing, mLvTask and the score views found
        // above.
        controllView(isLogin);


        // 数据更新
        detailView.findViewById(R.id.ll_new_drawer_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept it.
                Intent dataUpdateIntent = new Intent(MetroApp.getAppInstance(), DataUpdateActivity.class);
                dataUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MetroApp.getAppInstance().startActivity(dataUpdateIntent);
            }
        });
        // 客服
        detailView.findViewById(R.id.ll_contact_drawer_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent contactIntent = new Intent(MetroApp.getAppInstance(), ContactActivity.class);
                contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MetroApp.getAppInstance().startActivity(contactIntent);
                MobclickAgent.onEvent(mActivity, "me_contact_us_click");
            }
        });
        // 用户协议
        detailView.findViewById(R.id.ll_user_agreement_drawer_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The agreement URL is read from preferences at click time, so a value saved after
                // the page was built is still used.
                String agreement_url = SpUtil.getString(mActivity, "AGREEMENT_URL_OLD");

                Intent agreementIntent = new Intent(MetroApp.getAppInstance(), BrowserActivity.class);
                agreementIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                agreementIntent.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.home_user_agreement));
                agreementIntent.putExtra("URL", agreement_url);
                MetroApp.getAppInstance().startActivity(agreementIntent);
                MobclickAgent.onEvent(mActivity, "me_user_agreement_click");
            }
        });
        // 分享
        detailView.findViewById(R.id.ll_share_drawer_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MetroLogger.click("MetroHome", "share");

                // Of the drawer rows, only share checks the network first, and shows the
                // no-network dialog instead of opening the browser.
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(mActivity);
                    return;
                }

                Intent shareIntent = new Intent(mActivity, BrowserActivity.class);
                shareIntent.putExtra("title", MetroApp.getAppInstance().getResources().getString(R.string.home_share));
                shareIntent.putExtra("URL", "http://msg.example/DNSFile/newshtml/5c4904e3-44e8-4e29-8a35-81fbac4ccf07.html");
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing BrowserActivity in this task to the
                // front, closing the activities above it, instead of stacking a new one.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(shareIntent);
                MobclickAgent.onEvent(mActivity, "me_share_app_click");
            }
        });

        // 意见建议
        detailView.findViewById(R.id.ll_suggest_drawer_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent suggestIntent = new Intent(mActivity, BrowserActivity.class);
                suggestIntent.putExtra("title", mActivity.getResources().getString(R.string.home_suggest));
                suggestIntent.putExtra("URL", "http://survey.example:9027/suggest/app/suggest.php");
                mActivity.startActivity(suggestIntent);
                MobclickAgent.onEvent(mActivity, "me_passager_service_board_click");
            }
        });
        // 服务质量调查
        detailView.findViewById(R.id.ll_questionnaire_drawer_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent questionnaireIntent = new Intent(mActivity, BrowserActivity.class);
                questionnaireIntent.putExtra("title", mActivity.getResources().getString(R.string.home_questionnaire));
                questionnaireIntent.putExtra("URL", "http://survey.example:9029/app.php");
                mActivity.startActivity(questionnaireIntent);
                MobclickAgent.onEvent(mActivity, "me_service_quality_investigate_click");
            }
        });

        // With the English language code, the share, suggestion and questionnaire rows are hidden.
        // This is checked only when the page is built.
        if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
            detailView.findViewById(R.id.ll_share_drawer_item).setVisibility(View.GONE);
            detailView.findViewById(R.id.ll_suggest_drawer_item).setVisibility(View.GONE);
            detailView.findViewById(R.id.ll_questionnaire_drawer_item).setVisibility(View.GONE);
        } else {
            detailView.findViewById(R.id.ll_share_drawer_item).setVisibility(View.VISIBLE);
            detailView.findViewById(R.id.ll_suggest_drawer_item).setVisibility(View.VISIBLE);
            detailView.findViewById(R.id.ll_questionnaire_drawer_item).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the header between the logged-in and logged-out layouts; logging out also resets
     * the avatar to the default image. Both branches end in initData, so each switch reloads the
     * profile display and the task adapter.
     */
    public void controllView(boolean isLogin) {
        if (isLogin) {
            //如果登录显示内容
            login_or_register.setVisibility(View.GONE);
            mTvUsername.setVisibility(View.VISIBLE);
            tv_name_score.setVisibility(View.VISIBLE);
            tv_integral.setVisibility(View.VISIBLE);
            activities_info.setVisibility(View.VISIBLE);
            mPb.setVisibility(View.VISIBLE);
        } else {
            login_or_register.setVisibility(View.VISIBLE);
            mTvUsername.setVisibility(View.GONE);
            tv_name_score.setVisibility(View.GONE);
            tv_integral.setVisibility(View.GONE);
            activities_info.setVisibility(View.GONE);
            mPb.setVisibility(View.GONE);
            mUserAvater.setImageResource(R.drawable.imguser);
        }
        initData();
    }

    /**
     * Does nothing when the state hasn't changed, so callers can report the login state repeatedly
     * without redrawing.
     */
    public void setUserLogin(boolean userLogin) {
        if (isLogin != userLogin) {
            isLogin = userLogin;
            controllView(userLogin);
        }
    }

    /**
     * Draws the profile from whatever bean is held and installs a fresh TaskAdapter. Because the
     * adapter reads the outer task lists, replacing it loses no data.
     */
    @Override
    public void initData() {
        // Sets the processing tab as the starting selection; the finished tab's state is left
        // unchanged here.
        mTvTaskProcessing.setSelected(true);
        loadDataSafe();

        mTaskAdapter = new TaskAdapter();
        mLvTask.setAdapter(mTaskAdapter);

        //0x00000008 Paint画笔的下划线标志位
        tv_integral.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_name_score.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 安全加载数据
     */
    private void loadDataSafe() {
        if (null != mMineBean) {
            MineBean.DataBean data = mMineBean.getData();
            if (data != null) {
                subLadData(data);
            }
        } else {
            String nickStr = SpUtil.getString(MetroApp.getAppInstance(), "nickname");
            mTvUsername.setText(nickStr);
            SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
            if (null != cacheClient) {
                try {
                    // The disk cache key is the user id followed by "photo"; for id "1001" the key
                    // is "1001photo". A non-empty entry is a local file path, loaded with the file
                    // scheme. An empty entry falls back to the avatar URL in preferences. A
                    // missing entry falls back to that URL or to the default image. Any exception
                    // shows the default image, and a null cache client leaves the avatar
                    // unchanged.
                    SimpleDiskCache.StringEntry bitmapStr = cacheClient.getString(UserLoginInfoUtil.getUserId() + "photo");
                    if (null != bitmapStr) {
                        if (!TextUtils.isEmpty(bitmapStr.getString())) {
                            ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(
                                    ImageDownloader.Scheme.FILE.wrap(bitmapStr.getString()),
                                    mUserAvater);
                        } else {
                            String avatarUrl = SpUtil.getString(mActivity, AVATAR);
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                Glide.with(mActivity).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserAvater);
                            }
                        }
                    } else {
                        String avatarUrl = SpUtil.getString(mActivity, AVATAR);
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            Glide.with(mActivity).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserAvater);
                        } else {
                            mUserAvater.setImageResource(R.drawable.imguser);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mUserAvater.setImageResource(R.drawable.imguser);
                }
            }
        }
    }

    /**
     * A non-zero count is shown at once through message 52. Zero schedules message 53, which calls
     * this method again, so this method is where the polling loop starts and continues.
     */
    public void getNoReadMsgCount() {
        int size = MessageService.getUnReadSize();
        if (size == 0) {
            // 未读数为0时 5秒后重新获取
            mHandler.sendEmptyMessageDelayed(53, 5000);
        } else {
            mHandler.sendEmptyMessage(52);
        }
    }

    /**
     * 设置 任务 受理状态
     */
    public void setTaskStatusSelected(TextView tvTask) {
        switch (tvTask.getId()) {
            case R.id.tv_task_finished:
                tvTask.setSelected(true);
                mTvTaskProcessing.setSelected(false);
                break;
            case R.id.tv_task_processing:
                tvTask.setSelected(true);
                mTvTaskFinished.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the avatar, counters, score and name from a profile, and copies the profile fields
     * into preferences so that later drawing without a bean can use them. The avatar is drawn
     * first, so even a placeholder profile updates the image before the early return below.
     */
    private void subLadData(MineBean.DataBean data) {
        //获取图片
        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
        if (null != cacheClient) {
            try {
                SimpleDiskCache.StringEntry bitmapStr = cacheClient.getString(UserLoginInfoUtil.getUserId() + "photo");
                if (null != bitmapStr) {
                    if (!TextUtils.isEmpty(bitmapStr.getString())) {
                        ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(
                                ImageDownloader.Scheme.FILE.wrap(bitmapStr.getString()),
                                mUserAvater);
                    } else {
                        String avatarUrl = SpUtil.getString(mActivity, AVATAR);
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            Glide.with(mActivity).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserAvater);
                        }
                    }
                } else {
                    String avatarUrl = SpUtil.getString(mActivity, AVATAR);
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        Glide.with(mActivity).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(mUserAvater);
                    } else {
                        mUserAvater.setImageResource(R.drawable.imguser);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mUserAvater.setImageResource(R.drawable.imguser);
            }
        }
        // Guards against a null resource string so the comparison below can't throw.
        String unloginStr = MetroApp.getAppInstance().getResources().getString(R.string.mine_unlogin_mark);
        if (unloginStr == null) {
            unloginStr = "";
        }
        // A login name equal to the localized unlogged marker means the profile is a placeholder.
        // The page refetches and returns before any counts or preferences are written, so the
        // stored profile keeps its previous values. A fetched profile that still has the marker
        // starts no further fetch.
        if (unloginStr.equals(data.getLoginname())) {
            //重新加载 MineData
            if (!mineFromNetwork) {
                reLoadMineData();
            }
            return;
        }
        //票   权益  任务
        mTvTicket.setText("" + data.getTicket());
        mTvQuan.setText("" + data.getQuan());
        mTvTask.setText("" + data.getTask());
        count = data.getMessage() + noReadcount;
        //积分
        String getStr = mActivity.getResources().getString(R.string.mine_integral);
        // The score is appended to the localized label, for example the label followed by 250.
        tv_name_score.setText(getStr + data.getScore());
        //存储个人资料信息

        nicknameStr = data.getNickname();
        // An empty or null nickname falls back to the login name. Either way, the name shown is
        // stored under NICKNAME, which loadDataSafe shows on the next draw without a bean.
        if (nicknameStr == null || nicknameStr.equals("")) {
            mTvUsername.setText("" + data.getLoginname());
            SpUtil.putString(MetroApp.getAppInstance(), NICKNAME, "" + data.getLoginname());
        } else {
            mTvUsername.setText(nicknameStr);
            SpUtil.putString(MetroApp.getAppInstance(), NICKNAME, nicknameStr);
        }
        // The login name is stored under the PHONE key.
        SpUtil.putString(MetroApp.getAppInstance(), PHONE, "" + data.getLoginname());
        birthdayStr = data.getBirthday();
        SpUtil.putString(MetroApp.getAppInstance(), BIRTHDAY, birthdayStr);
        sexStr = data.getSex();

        SpUtil.putString(MetroApp.getAppInstance(), SEX, sexStr);
        realnameStr = data.getName();

        SpUtil.putString(MetroApp.getAppInstance(), REALNAME, realnameStr);
        emailStr = data.getEmail();

        SpUtil.putString(MetroApp.getAppInstance(), EMAIL, emailStr);
    }

    /**
     * 设置头像
     */
    public void setHeaderImg(Bitmap mBitmap) {
        if (null != mBitmap) {
            mUserAvater.setImageBitmap(mBitmap);
        }
    }

    /**
     * Runs each time the page shows: it syncs the login layout, fetches the first ten activities
     * only while none are loaded, restarts the unread-count check and always refetches the
     * profile.
     */
    @Override
    public void onResume() {
        boolean logined = UserLoginInfoUtil.isLogined();
        if (logined != isLogin) {
            isLogin = logined;
            controllView(logined);
        }

        if (userActivityDatas.size() == 0) {
            // Page 1, size 10, with isRefresh false: the reply is appended, which here starts from
            // an empty list.
            getActivityData(1, 10, false);
        }
        getNoReadMsgCount();
        reLoadMineData();
    }

    /**
     * Fetches the profile on a new single-thread executor. shutdown lets the submitted task finish
     * and then ends the thread. A null result leaves the bean and the header unchanged.
     */
    public void reLoadMineData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MineBean mineData = ApiCaller.getMineData();
                if (null != mineData) {
                    // Assigned on the worker thread before posting, so the UI runnable's
                    // loadDataSafe sees the new bean.
                    mMineBean = mineData;

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set only around this call, so a network profile that still has the
                            // unlogged marker doesn't trigger a further fetch in subLadData.
                            mineFromNetwork = true;
                            loadDataSafe();
                            mineFromNetwork = false;
                        }
                    });
                }

            }
        });
        executor.shutdown();
    }

    /**
     * Attaches every click handler. Most open web pages through checkNetAndGoH5 with a localized
     * title; others start activities, some for a result that returns to the hosting activity.
     */
    private void initEvent() {
        listAdapter.setItemClickListener(new UserActivityListAdapter.itemClickListener() {
            @Override
            public void onItemClick(UserActivityData.DataBean dataBean) {
                // Concatenating with "" turns a null title or jump URL into text, so
                // checkNetAndGoH5 never receives null from here.
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity,
                        "" + dataBean.getTitle(),
                        "" + dataBean.getJumpurl());
            }
        });

        mUserAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cancel = MetroApp.getAppInstance().getResources().getString(R.string.mine_cancel);
                String photo = MetroApp.getAppInstance().getResources().getString(R.string.mine_select_photo_from_album);
                // An action sheet with one option, with this page as its listener; onItemClick
                // below handles position 0, the album option.
                AlertView alertView = new AlertView(null, null, cancel, null, new String[]{photo}, mActivity, AlertView.Style.ActionSheet, MinePage.this);
                alertView.show();
            }
        });

        tv_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_credits_rule);
                String substring = "http://api.example:7777/Modules/activityguize.html";
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, substring);
            }
        });

        tv_name_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_all_credits);
                String substring = "http://api.example:7777/Modules/integral.html";
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, substring);
            }
        });

        rlProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(MetroApp.getAppInstance(), FeedBackActivity.class));
            }
        });

        //从其他地方去往 筛选站点时  需要清空以前填的站点
        mineCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the route stations kept on the app object before opening the collection
                // screen.
                MetroApp.getAppUtil().setFromStation(null);
                MetroApp.getAppUtil().setToStation(null);
                Intent intent = new Intent(MetroApp.getAppInstance(), CollectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MetroApp.getAppInstance().startActivity(intent);
            }
        });

        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MessageActivity.class));
            }
        });

        llTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_member_activities);
                String substring = "http://api.example:7777/Modules/taskcenter.html";
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, substring);
            }
        });

        llQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_all_coupons);
                String substring = "http://api.example:7777/Modules/coupon.html";
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, substring);
            }
        });

        llTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_all_tickets);
                String substring = "http://api.example:7777/Modules/ticket.html";
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, substring);
            }
        });

        mTvTaskFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get a toast. Logged-in users load the finished tasks only when
                // that tab isn't already selected and no task request is running, so repeated taps
                // send one request.
                if (isLogin) {
                    if (!mTvTaskFinished.isSelected() && !loadingTask) {
                        setTaskStatusSelected(mTvTaskFinished);
                        String substring = "https://api.example/api/bss/getcomplete";
                        loadTask(substring);
                    }
                } else {
                    Toast.show(MetroApp.getAppInstance(), R.string.mine_tips_unlogin);
                }
            }
        });

        mTvTaskProcessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as the finished tab, but for the processing endpoint.
                if (isLogin) {
                    if (!mTvTaskProcessing.isSelected() && !loadingTask) {
                        setTaskStatusSelected(mTvTaskProcessing);
                        String substring = "https://api.example/api/bss/getuncomplete";
                        loadTask(substring);
                    }
                } else {
                    Toast.show(MetroApp.getAppInstance(), R.string.mine_tips_unlogin);
                }

            }
        });

        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result for request code 100 is delivered to the hosting activity's
                // onActivityResult, not to this page.
                mActivity.startActivityForResult(new Intent(MetroApp.getAppInstance(), PersonSettingActivity.class), 100);
            }
        });

        mTvTaskMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h5MineBusinessMore = "http://api.example:7777/Modules/businesslist.html";
                // The type follows the list currently shown (1 for processing, 2 for finished),
                // not the highlighted tab. While a load for the other tab is running, the two can
                // differ.
                if (iscurrentTaskProcessing) {
                    h5MineBusinessMore += "?business_type=1";
                } else {
                    h5MineBusinessMore += "?business_type=2";
                }
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_business);
                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, h5MineBusinessMore);
            }
        });
        rejifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) { //已经登录,那么跳转到签到页面
                    String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_sign);
                    String substring = "http://api.example:7777/Modules/register.html";
                    MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, substring);
                } else {
                    // Logged-out users go to login; the result comes back to the hosting activity
                    // under Code.Request.LOGIN.
                    mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
                }
            }
        });

        mLvTask.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whichever task list iscurrentTaskProcessing selects, which
                // is the list the rows were drawn from.
                MineTaskBean.DataBean dataBean = mTaskAdapter.getItem(position);
                String pageTitle = MetroApp.getAppInstance().getResources().getString(R.string.mine_business_details);

                MetroApp.getAppUtil().checkNetAndGoH5(mActivity, pageTitle, dataBean.getUrl());
            }

        });
        login_or_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
            }
        });
    }

    /**
     * Copies the static reference held by HomePageView. The cast requires the hosting activity to
     * be a UIMainActivity.
     */
    public void getMineBean() {
        UIMainActivity mActivity = (UIMainActivity) this.mActivity;
        mMineBean = HomePageView.mMineBean;
    }

    /**
     * Sets the list flag before notifying, so TaskAdapter counts and draws from the list that just
     * arrived.
     */
    private void loadDataSuccessHandle(boolean iscurrentTaskProcessing, boolean loadingTask, ListView lvTask) {
        this.iscurrentTaskProcessing = iscurrentTaskProcessing;
        this.loadingTask = loadingTask;
        showViewBut(lvTask);
        mTaskAdapter.notifyDataSetChanged();
    }

    /**
     * Shows exactly one of progress, empty text or task list. The "more" link is hidden for the
     * empty text, shown for the list only when at least one task list has items, and left as it is
     * while progress shows.
     */
    private void showViewBut(View view) {
        switch (view.getId()) {
            case R.id.tv_empty:
                mPb.setVisibility(View.GONE);
                mLvTask.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.VISIBLE);
                mTvTaskMore.setVisibility(View.GONE);
                break;
            case R.id.pb:
                mPb.setVisibility(View.VISIBLE);
                mLvTask.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.GONE);
                break;
            case R.id.lv_task:
                mPb.setVisibility(View.GONE);
                mLvTask.setVisibility(View.VISIBLE);
                mTvEmpty.setVisibility(View.GONE);
                if ((mTaskProcessingList == null || mTaskProcessingList.isEmpty())
                        && (mTaskFinishedList == null || mTaskFinishedList.isEmpty())) {
                    mTvTaskMore.setVisibility(View.GONE);
                } else {
                    mTvTaskMore.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 is the album option of the avatar sheet; without a network the no-network dialog
     * is shown instead of the picker.
     */
    @Override
    public void onItemClick(Object item, int position) {
        if (position == 0) {
            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                DialogUtils.noNetDialog(mActivity);
                return;
            }

            startImagePick();
        }
    }


    /**
     * Below API 19 a generic GET_CONTENT picker is used, otherwise ACTION_PICK on external media
     * images. Both go through a chooser with request code 2, whose result is handled by the
     * hosting activity.
     */
    private void startImagePick() {
        String selectStr = MetroApp.getAppInstance().getResources().getString(R.string.mine_select_image);
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            mActivity.startActivityForResult(Intent.createChooser(intent, selectStr), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mActivity.startActivityForResult(Intent.createChooser(intent, selectStr), 2);
        }
    }

    @Override
    public void onUserInfoChange(BaseResp resp) {
    }

    private TextView appVersion, dataVersion;

    /**
     * Posts the page and page size, encoded by NetparamsHelper, to the activity endpoint. A good
     * reply updates the list and caches the raw JSON under the endpoint plus the page number, for
     * example page 1 ends in "get1". A failed request falls back to that cache only when nothing
     * is shown yet.
     */
    private void getActivityData(int page, int PageSize, final boolean isRefresh) {
        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();

        pairList.add(Pair.create("page", "" + page));
        pairList.add(Pair.create("PageSize", "" + PageSize));
        // The encoded pairs are then copied one by one into the POST request's parameters.
        List<org.apache.http.NameValuePair> nameValuePairs = paramsHelper.encodeServerReq(pairList);

        String substring = "https://api.example/api/activity/get";
        Request<String> stringRequest = NoUtils.createStringRequest(substring, RequestMethod.POST);
        for (NameValuePair valuePair : nameValuePairs) {
            stringRequest.add(valuePair.getName(), valuePair.getValue());
        }

        // The first argument is the request id passed back as "what" to each callback; these
        // callbacks don't use it.
        CallServer.getInstance().request(2149, stringRequest, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();

                UserActivityData userActivityData = null;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // A parse error is logged, and userActivityData stays null, so the list
                        // and its visibility are left as they were.
                        userActivityData = GsonUtil.get().fromJson(json, UserActivityData.class);
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");

                        e.printStackTrace();
                    }
                }

                if (userActivityData != null) {
                    List<UserActivityData.DataBean> data = userActivityData.getData();
                    if (data != null && data.size() > 0) {
                        // A refresh replaces the shown activities; otherwise the new page is
                        // appended after the existing ones.
                        if (isRefresh) {
                            userActivityDatas.clear();
                            userActivityDatas.addAll(data);
                        } else {
                            userActivityDatas.addAll(data);
                        }

                        noScroList.setVisibility(View.VISIBLE);
                        listAdapter.notifyDataSetChanged();

                        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                        if (cacheClient != null) {
                            try {
                                // The cache write is best effort: a failure is printed and the
                                // shown list is unaffected.
                                cacheClient.put("https://api.example/api/activity/get" + page, json);
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                        }

                    } else {
                        // A reply with no activities hides the list until a later reply brings
                        // some.
                        noScroList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(int what, final Response<String> response) {
                // Only used when no activities are shown, so a failed refresh never overwrites
                // data already on screen. This path adds the cached items but does not change
                // noScroList's visibility.
                if (userActivityDatas.size() <= 0) {
                    //请求失败时 读取缓存中的数据显示到界面上
                    try {
                        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
                        if (cacheClient != null) {
                            SimpleDiskCache.StringEntry stringEntry = cacheClient.getString("https://api.example/api/activity/get" + page);
                            if (stringEntry != null) {
                                String json = stringEntry.getString();

                                if (!TextUtils.isEmpty(json)) {
                                    UserActivityData userActivityData = GsonUtil.get().fromJson(json, UserActivityData.class);
                                    if (userActivityData != null && null != userActivityData.getData()) {

                                        userActivityDatas.addAll(userActivityData.getData());

                                        listAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Runs only when logged in. It posts the user id to the sign endpoint and reports the result
     * to mHandler: code 10000 sends the lowercased, trimmed data as STATUS, and any other code or
     * a failed request sends GET_SIGN_DATA_ERROR.
     */
    private void getSignData() {
        if (UserLoginInfoUtil.isLogined()) {
            String userId = UserLoginInfoUtil.getUserId();
            String substring = "https://api.example/api/sign/issg";
            NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
            List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();

            pairList.add(Pair.create("userid", userId));
            List<org.apache.http.NameValuePair> nameValuePairs = paramsHelper.encodeServerReq(pairList);
            Request<String> stringRequest = NoUtils.createStringRequest(substring, RequestMethod.POST);
            for (NameValuePair valuePair : nameValuePairs) {
                stringRequest.add(valuePair.getName(), valuePair.getValue());
            }

            // A reply with empty text or one that parses to null sends no message at all.
            CallServer.getInstance().request(2148, stringRequest, new OnResponseListener<String>() {

                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    String json = response.get();
                    SignBean signBean = null;
                    if (!TextUtils.isEmpty(json)) {
                        signBean = GsonUtil.get().fromJson(json, SignBean.class);
                    }
                    if (null != signBean) {
                        if (signBean.getCode() == 10000) {//成功
                            String status = signBean.getData().toLowerCase().trim();
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("STATUS", status);
                            message.setData(bundle);
                            message.what = GET_SIGN_DATA_STATUS;
                            mHandler.sendMessage(message);
                        } else {
                            //获取数据失败
                            Message message = Message.obtain();
                            message.what = GET_SIGN_DATA_ERROR;
                            mHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    //获取数据失败
                    Message message = Message.obtain();
                    message.what = GET_SIGN_DATA_ERROR;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }

    /**
     * Loads one task list for the logged-in user; when not logged in it does nothing, and
     * loadingTask and the views stay as they are. It shows progress, posts user id and timestamp,
     * and sends the result through mHandler, choosing the target list by comparing url with the
     * two endpoints.
     */
    public void loadTask(final String url) {
        if (UserLoginInfoUtil.isLogined()) {
            showViewBut(mPb);
            loadingTask = true;
            String userId = UserLoginInfoUtil.getUserId();
            NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
            List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();

            pairList.add(Pair.create("userid", userId));
            // The timestamp comes from the same helper that encodes the request.
            pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp()));
            List<NameValuePair> nameValuePairs = paramsHelper.encodeServerReq(pairList);
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            for (NameValuePair valuePair : nameValuePairs) {
                stringRequest.add(valuePair.getName(), valuePair.getValue());
            }
            CallServer.getInstance().request(2149, stringRequest, new OnResponseListener<String>() {

                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    String resultJson = response.get();
                    MineTaskBean mineTaskBean = null;
                    if (!TextUtils.isEmpty(resultJson)) {
                        try {
                            mineTaskBean = GsonUtil.get().fromJson(resultJson, MineTaskBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != mineTaskBean) {
                        if (null != mineTaskBean.getData()) {
                            Message msg = Message.obtain();

                            if (url.equals("https://api.example/api/bss/getuncomplete")) {
                                mTaskProcessingList = mineTaskBean.getData();
                                // For an empty list, the flags are set here in the callback before
                                // DATA_EMPTY is sent, so TaskAdapter already points at the empty
                                // list when the empty text replaces the list.
                                if (mTaskProcessingList == null || mTaskProcessingList.isEmpty()) {
                                    msg.what = DATA_EMPTY;
                                    iscurrentTaskProcessing = true;
                                    loadingTask = false;
                                } else {
                                    // For a non-empty list, the flag changes only when the handler
                                    // runs loadDataSuccessHandle.
                                    msg.what = TASK_PROCESSING_UPDATE;
                                }
                            } else if (url.equals("https://api.example/api/bss/getcomplete")) {
                                mTaskFinishedList = mineTaskBean.getData();
                                if (mTaskFinishedList == null || mTaskFinishedList.isEmpty()) {
                                    msg.what = DATA_EMPTY;
                                    iscurrentTaskProcessing = false;
                                    loadingTask = false;
                                } else {
                                    msg.what = TASK_FINISHED_UPDATE;
                                }
                            }
                            mHandler.sendMessage(msg);
                        } else {
                            // A reply without a data list is handled like a failed request: the
                            // flag is cleared and the previous tab is restored through NET_ERROR.
                            loadingTask = false;
                            Message msg = Message.obtain();
                            msg.what = NET_ERROR;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        loadingTask = false;
                        Message msg = Message.obtain();
                        msg.what = NET_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    loadingTask = false;
                    Message msg = Message.obtain();
                    msg.what = NET_ERROR;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFinish(int what) {

                }
            });
        }
    }


    /**
     * Row source for the task ListView. Every method reads the outer processing or finished list
     * chosen by iscurrentTaskProcessing, so changing that flag switches the shown rows without a
     * new adapter.
     */
    public class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView draws nothing before the first
            // reply.
            int count = 0;
            if (iscurrentTaskProcessing) {
                if (mTaskProcessingList != null) {
                    count = mTaskProcessingList.size();
                }
            } else {
                if (mTaskFinishedList != null) {
                    count = mTaskFinishedList.size();
                }
            }
            return count;
        }

        @Override
        public MineTaskBean.DataBean getItem(int position) {
            MineTaskBean.DataBean dataBean = null;
            if (iscurrentTaskProcessing) {
                if (mTaskProcessingList != null) {
                    dataBean = mTaskProcessingList.get(position);
                }
            } else {
                if (mTaskFinishedList != null) {
                    dataBean = mTaskFinishedList.get(position);
                }
            }
            return dataBean;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler uses the position, not the id.
            return 0;
        }

        /**
         * Returns the same item as getItem for the same position.
         */
        public MineTaskBean.DataBean getCurrentDataItem(int position) {
            MineTaskBean.DataBean dataBean = null;
            if (iscurrentTaskProcessing) {
                if (mTaskProcessingList != null) {
                    dataBean = mTaskProcessingList.get(position);
                }
            } else {
                if (mTaskFinishedList != null) {
                    dataBean = mTaskFinishedList.get(position);
                }
            }
            return dataBean;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View rootview = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_task, parent, false);
            TextView tvTime = (TextView) rootview.findViewById(R.id.tv_time);
            TextView tvType = (TextView) rootview.findViewById(R.id.tv_type);
            TextView tvContent = (TextView) rootview.findViewById(R.id.tv_content);
            TextView tvReply = (TextView) rootview.findViewById(R.id.tv_reply);
            try {
                MineTaskBean.DataBean dataBean;
                if (iscurrentTaskProcessing) {
                    dataBean = mTaskProcessingList.get(position);
                    tvTime.setText("" + dataBean.getCreate_time());
                    tvType.setText("[" + dataBean.getBussi_shortname() + "]");
                    // Color.parseColor throws on a color string it can't parse. The catch below
                    // then returns the row with only the time and type text filled.
                    tvType.setTextColor(Color.parseColor(dataBean.getColor()));
                    tvContent.setText("" + dataBean.getTitle());
                    // A business flag of 0 hides the reply label; any other value shows the
                    // localized reply text.
                    if (dataBean.getIsbusiness() == 0) {
                        tvReply.setVisibility(View.GONE);
                    } else {
                        tvReply.setVisibility(View.VISIBLE);
                        String replyStr = mActivity.getResources().getString(R.string.mine_reply);
                        tvReply.setText(replyStr);
                    }
                } else {
                    dataBean = mTaskFinishedList.get(position);
                    tvTime.setText("" + dataBean.getCreate_time());
                    tvType.setText("[" + dataBean.getBussi_shortname() + "]");
                    tvType.setTextColor(Color.parseColor(dataBean.getColor()));
                    tvContent.setText("" + dataBean.getTitle());
                    if (dataBean.getIsbusiness() == 0) {
                        tvReply.setVisibility(View.GONE);
                    } else {
                        tvReply.setVisibility(View.VISIBLE);
                        String replyStr = mActivity.getResources().getString(R.string.mine_reply);
                        tvReply.setText(replyStr);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootview;
        }
    }

}
