/*
 * Builds and drives the "mine" page inside the host activity. It inflates a layout into the
 * pager's root view and wires click handlers for the avatar, real-name entry, badge, settings,
 * points row and two application lists. It then fills them from cache and from up to three network
 * requests. The login flag decides which views show, and every change of it goes through
 * controllView, which reruns initData. The dashboard counts (numberMsg, numberCuopon,
 * numberActive) are shared state that subLadData and setApplicationList both copy into grid items,
 * so badges agree whichever response lands last. The host activity must be a UIMainActivity, since
 * badge updates cast to it.
 */
package com.melrerex.gzmetro.fragment.pageview;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.PersonSettingActivity;
import com.melrerex.gzmetro.adapter.MineApplicationAdapter;
import com.melrerex.gzmetro.adapter.MineApplicationGridAdapter;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.model.bean.MemberModel;
import com.melrerex.gzmetro.model.bean.MineModel;
import com.melrerex.gzmetro.model.bean.UcApplicationBean;
import com.melrerex.gzmetro.module.Identefy.activity.WiiIdentifySettingActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.AppShortCutUtil;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc:   我的
 */
public class MinePageNew extends BasePager {

    /**
     * Cache key under which subLadData stores the serialized "msg" dashboard entry.
     */
    public static final String MINE_PAGE_MESSAGE = "MINE_PAGE_MESSAGE";
    /**
     * Latest counts from the "msg", "task" and "quan" dashboard entries. They start at 0 and are
     * copied into grid items with application ids 800, 802 and 801.
     */
    private int numberMsg = 0;
    private int numberActive = 0;
    private int numberCuopon = 0;
    //底部list 列表数据
    private ArrayList<UcApplicationBean> applicationLists = new ArrayList<>();
    //grid 列表数据
    private ArrayList<UcApplicationBean> applicationGrid = new ArrayList<>();
    /**
     * Last parsed profile, from cache or network; it is null when parsing fails.
     */
    private MineModel mMineBean;
    /**
     * True only while subLadData runs on a fresh network response, so its stale-profile branch
     * does not request again and loop.
     */
    private boolean mineFromNetwork = false;
    private ImageView mUserAvater;
    private TextView tvName;
    private TextView tvAppVersion;
    private View llToLogin;
    private View rlUser;
    private View rlPoint;
    private ListView listView;
    private View rlGrid;
    private MineApplicationAdapter mineApplicationAdapter;
    private MineApplicationGridAdapter mineApplicationGridAdapter;

    /**
     * Order matters here: the views must exist before controllView touches them. The cached
     * application list is drawn at once, so the page is not empty until the request in initData
     * answers.
     */
    public MinePageNew(Activity activity) {
        super(activity);
        // 初始化布局
        initDetailView();
        controllView(isLogin);
        // 从缓存读取数据
        String listCache = CacheUtil.get(ApiService.URL_MINE_GET_UC_APP_LIST);
        setApplicationList(listCache);
    }

    /**
     * Field initializers run after super() and before the constructor body, so this is set when
     * the constructor calls controllView. onResume and setUserLogin compare against this cached
     * state and act only on a change.
     */
    private boolean isLogin = UserLoginInfoUtil.isLogined();
    private RecyclerView recyclerView;
    private ProgressBar pbPoint;
    private TextView tvPoint;

    /**
     * Switches between logged-in and logged-out views and refreshes the settings dot from the
     * new-data-version flag. It then reloads all data through initData, so each call costs up to
     * three requests.
     */
    public void controllView(boolean isLogin) {
        if (isLogin) {
            llToLogin.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            rlPoint.setVisibility(View.VISIBLE);
            rlBadge.setVisibility(View.VISIBLE);
            llUserLevel.setVisibility(View.VISIBLE);
        } else {
            llToLogin.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            rlPoint.setVisibility(View.GONE);
            rlBadge.setVisibility(View.GONE);
            llUserLevel.setVisibility(View.GONE);
            // Only the logged-out path forces the placeholder avatar; in the logged-in path the
            // avatar is left to subLadData.
            Glide.with(mActivity).load(R.drawable.icon_user_no_login).into(mUserAvater);
        }
        if (MetroApp.getAppUtil().getHasNewDataVersion()) {
            ivSettingDot.setVisibility(View.VISIBLE);
        } else {
            ivSettingDot.setVisibility(View.INVISIBLE);
        }
        initData();
    }

    @Override
    public void initData() {
        // The three loads run independently and their callbacks may arrive in any order. For that
        // reason the counts are copied into grid items in both subLadData and setApplicationList.
        getMemberInfo();
        loadDataSafe();
        getMineApplication();
    }

    //初始化ui
    private void initDetailView() {
        // Clears whatever the base pager placed in the root view before this layout is added.
        mRootView.removeAllViews();
        View view = View.inflate(mActivity, R.layout.activity_my_setting_new, null);
        ViewGroup topLayout = view.findViewById(R.id.ll_top);
        ViewGroup.LayoutParams topLayoutLayoutParams = topLayout.getLayoutParams();
        // The header height covers the status bar plus 180dp, so its content sits below the status
        // bar.
        topLayoutLayoutParams.height = StatusBarUtil.getStatusBarHeight(mActivity) + CommonUtils.dip2px(180);
        topLayout.setLayoutParams(topLayoutLayoutParams);
        mRootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mUserAvater = view.findViewById(R.id.iv_avater);

        // Login state is read live here, unlike the user-area handler below, which uses the cached
        // isLogin field.
        mUserAvater.setOnClickListener(v -> {
            OnEventClickListener.onEventPost("mine_header");
            if(UserLoginInfoUtil.isLogined()){
                showUploadHead();
            }else{
                mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
            }
        });

        tvAppVersion = view.findViewById(R.id.left_menu_version);
        tvName = view.findViewById(R.id.tv_user_name);

        ivBadge = view.findViewById(R.id.iv_badge);
        llUserLevel = view.findViewById(R.id.ll_user_level);//等级标识
        tvUserLevel = view.findViewById(R.id.tv_user_level);//等级标识
        ivUserLevel = view.findViewById(R.id.iv_user_level);//等级标识

        tvBadege = view.findViewById(R.id.tv_badege);//badege 标识
        rlBadge = view.findViewById(R.id.rl_badge);//badege 标识

        rlAuth = view.findViewById(R.id.rl_auth);
        tvAuth = view.findViewById(R.id.tv_auth);

        rlAuth.setOnClickListener(v -> {
            // 跳转实名
            mActivity.startActivity(new Intent(mActivity, WiiIdentifySettingActivity.class));
        });

        // Opens the badge page through the browser builder, with login required.
        rlBadge.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                UMengUtils.onEvent("mine_click_badge");
                new BrowserUtil.Builder(mActivity)
                        .setUrl(ApiService.URL_MINE_BADGE)
                        .setAppType(6)
                        .setNeedLogin(true)
                        .go();
            }
        });

        llToLogin = view.findViewById(R.id.ll_to_login);

        rlUser = view.findViewById(R.id.rl_user);
        // Tapping the user area opens login only when the cached state says logged out; a
        // logged-in tap does nothing.
        rlUser.setOnClickListener(v -> {
            if (!isLogin) {
                mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
            }
        });

        listView = view.findViewById(R.id.list_uc_application);// 运营列表
        rlGrid = view.findViewById(R.id.rl_grid);// grid布局

        rlSetting = view.findViewById(R.id.rv_icon_setting);
        ivSettingDot = view.findViewById(R.id.iv_setting_red_dot);
        rlSetting.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Settings is started for a result with request code 100 on the host activity.
                mActivity.startActivityForResult(new Intent(MetroApp.getAppInstance(), PersonSettingActivity.class), 100);
            }
        });

        // GridLayoutManager 布局
        recyclerView = view.findViewById(R.id.rv_list);
        // The grid shows four items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mineApplicationGridAdapter = new MineApplicationGridAdapter(applicationGrid);
        mineApplicationGridAdapter.setItemClickListener(new MineApplicationGridAdapter.ItemClickListener() {
            @Override
            public void OnItemClickListener(UcApplicationBean data, int position) {
                // Positions are reported 1-based to the event tracker.
                OnEventClickListener.onEventPost(recyclerView, position + 1);
                ModuleUrl.goModuleUrl(mActivity, data.getModuleurl(), data.isNeedlogin(),
                        data.getApptype(), data.getName(), data.getApplicationid(), data.getPicurl());
            }
        });
        recyclerView.setAdapter(mineApplicationGridAdapter);

        // **********************************************************************
        rlPoint = view.findViewById(R.id.rl_point);
        // The target is the "score" dashboard entry that subLadData attaches as a tag. Until a
        // profile loads the tag is null, and the tap is ignored.
        rlPoint.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                UMengUtils.onEvent("mine_click_point");
                MineModel.Dashbord tag = (MineModel.Dashbord) v.getTag(R.id.tag_data);
                if (tag == null) {
                    return;
                }
                String myItemName = tag.getMyItemName();
                BrowserUtil.checkNetAndOpen(mActivity, tag.getNavurl(), myItemName);
            }
        });

        pbPoint = view.findViewById(R.id.pb_mine_point);
        tvPoint = view.findViewById(R.id.tv_user_point);
        // 初始化列表数据
        mineApplicationAdapter = new MineApplicationAdapter(applicationLists, mActivity);
        // The adapter is built on applicationLists, which setApplicationList refills in place, so
        // the click position indexes that same list.
        listView.setAdapter(mineApplicationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnEventClickListener.onEventPost(listView, position + 1);
                UcApplicationBean ucApplicationBean = applicationLists.get(position);
                ModuleUrl.goModuleUrl(mActivity, ucApplicationBean.getModuleurl(), ucApplicationBean.isNeedlogin(),
                        ucApplicationBean.getApptype(), ucApplicationBean.getName(), ucApplicationBean.getApplicationid(), ucApplicationBean.getPicurl());
            }
        });
    }

    /**
     * 弹出上传头像选项设置
     *
     * @return
     */
    private AlertDialog showUploadHead() {
        // The dialog offers an album pick or cancel. An album pick needs network and both storage
        // permissions. Without the permissions, a confirm dialog explains why, and its OK button
        // requests both with request code 0; this tap then starts no pick. The shown dialog is
        // returned.
        View v = View.inflate(mActivity, R.layout.dialog_upload_head, null);
        //"从相册选择"
        final TextView tvSelectAlbum = v.findViewById(R.id.tv_select_album);
        //"取消"
        final TextView tvCancel = v.findViewById(R.id.tv_cancel);
        final AlertDialog alertDialog = DialogUtils.baseDialog(mActivity, v, true, Gravity.BOTTOM);
        tvCancel.setOnClickListener(v1 -> alertDialog.dismiss());
        tvSelectAlbum.setOnClickListener(v1 -> {
            // Dismissed first so the dialog closes on every branch, including the no-network one.
            alertDialog.dismiss();
            // 判断网络是否连接
            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                DialogUtils.noNetDialog(mActivity);
                return;
            }
            if (PermissionUtil.hasPermission(mActivity, READ_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(mActivity, WRITE_EXTERNAL_STORAGE)) {
                startImagePick();
            } else {
                String msg = PermissionUtil.getMsg(mActivity, new String[]{READ_EXTERNAL_STORAGE});
                DialogUtils.Builder alertDailog = new DialogUtils.Builder(mActivity);
                alertDailog.setContent(msg)
                        .setTitle(MetroApp.getAppInstance().getString(R.string.dialog_tips))
                        .setOkStr(mActivity.getString(R.string.common_permission_confirm))
                        .setNoStr(mActivity.getString(R.string.common_cancel))
                        .setShowNoBtn(true)
                        .setOutsideCancel(false)
                        .setOkClickListener(v2 -> {
                            PermissionUtil.requestPermissions(mActivity, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 0);
                        })
                        .setStyle(1).create();
            }

        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 打开系统相册选择图片
     */
    private void startImagePick() {
        // Request code 2 identifies the pick result delivered to the host activity. If no app
        // handles ACTION_PICK for images, resolveActivity returns null and nothing happens.
        Intent photoPickerIntent = CommonUtils.newIntent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        if (photoPickerIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(photoPickerIntent, 2);
        }
    }

    @Override
    public void onResume() {
        // The real-name entry shows only for logged-in users with Chinese as the language, and its
        // state is refreshed on each resume.
        boolean isNewLogin = UserLoginInfoUtil.isLogined();
        if (UserLoginInfoUtil.isLogined()) {
            if (MetroApp.getAppUtil().isChinese()) {//广州语言为中文 才显示实名制入口 其他直接隐藏
                rlAuth.setVisibility(View.VISIBLE);
            } else {
                rlAuth.setVisibility(View.GONE);
            }
            reloadAuth();
        } else {
            rlAuth.setVisibility(View.GONE);
        }
        // A login change since the last check reloads everything via controllView. Otherwise only
        // member info and the profile are refreshed, not the application list.
        if (isNewLogin != isLogin) {
            isLogin = isNewLogin;
            controllView(isNewLogin);
        } else {
            getMemberInfo();
            getMineData();
        }
        // Logged-out users always get a zero badge on the host activity.
        if (!UserLoginInfoUtil.isLogined()) {
            ((UIMainActivity) mActivity).setTvBadge(0);
        }
        // Repeated here because the else branch above does not pass through controllView, which
        // also sets this dot.
        if (MetroApp.getAppUtil().getHasNewDataVersion()) {
            ivSettingDot.setVisibility(View.VISIBLE);
        } else {
            ivSettingDot.setVisibility(View.INVISIBLE);
        }
        // The version label is rebuilt on every resume, since the stored data version may have
        // changed.
        setVersion();
    }

    private ImageView ivBadge, ivUserLevel;
    private TextView tvBadege, tvUserLevel;
    private View llUserLevel, rlBadge, rlAuth;
    private RelativeLayout rlSetting;
    private ImageView ivSettingDot;
    private TextView tvAuth;

    // 刷新实名制状态
    public void reloadAuth() {
        // Any non-empty real name counts as verified. Colors are passed as hex strings without a
        // leading sign to MetroColorUtil.
        MLog.i("gznet", "其实我有刷新实名状态");
        if (!TextUtils.isEmpty(UserLoginInfoUtil.getRealName())) {
            tvAuth.setText("已实名");
            tvAuth.setTextColor(MetroColorUtil.getColor("13C900"));
            rlAuth.setBackgroundColor(MetroColorUtil.getColor("E2FFE7"));
        } else {
            tvAuth.setText("未实名");
            tvAuth.setTextColor(mActivity.getResources().getColor(R.color.line_text));
            rlAuth.setBackgroundColor(MetroColorUtil.getColor("dfdfdf"));
        }
    }

    /**
     * 获取会员信息
     * member_id	会员ID	Number
     */
    private void getMemberInfo() {
        // Without a user id this clears the host badge and sends nothing.
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            ((UIMainActivity) mActivity).setTvBadge(0);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("member_id", UserLoginInfoUtil.getUserId());

        NoUtils.Builder builder = new NoUtils.Builder();
        // Errors are not toasted; the callbacks only hide rows or keep them.
        builder.setToastError(false).send(ApiService.URL_GET_MEMBER_INFO, param, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The response is cached per user, keyed by the user id followed by the URL.
                String cacheKey = UserLoginInfoUtil.getUserId() + ApiService.URL_GET_MEMBER_INFO;
                CacheUtil.put(cacheKey, result);

                MemberModel memberModel = JSONUtil.toBean(result, MemberModel.class);
                // An unparsable body hides the points and badge rows.
                if (memberModel == null) {
                    rlPoint.setVisibility(View.GONE);
                    rlBadge.setVisibility(View.GONE);
                    return;
                }
                // Marks that at least one member response has parsed, so later errors and failures
                // keep the rows showing the old values.
                rlBadge.setTag("hasData");
                rlPoint.setVisibility(View.VISIBLE);
                rlBadge.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(memberModel.getLevelName())) {
                    tvUserLevel.setText(memberModel.getLevelName());
                }
                // With a level icon the image replaces the text label; without one, the text label
                // shows instead.
                if (!TextUtils.isEmpty(memberModel.getLevelIcon())) {
                    ivUserLevel.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).asBitmap().load(memberModel.getLevelIcon())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // 获取图片的原始尺寸
                                    int originalWidth = resource.getWidth();
                                    int originalHeight = resource.getHeight();

                                    // 计算缩放比例
                                    int targetHeight = CommonUtils.dip2px(15);
                                    // Width keeps the aspect ratio at a fixed 15dp height. For
                                    // example, if dip2px(15) gives 45 px, a 120x40 icon gets width
                                    // 45*120/40 = 135.
                                    int targetWidth = (targetHeight * originalWidth / originalHeight);

                                    // 更新ImageView的LayoutParams
                                    ViewGroup.LayoutParams layoutParams = ivUserLevel.getLayoutParams();
                                    layoutParams.height = targetHeight;
                                    layoutParams.width = targetWidth;
                                    ivUserLevel.setLayoutParams(layoutParams);

                                    // 将Bitmap设置到ImageView
                                    ivUserLevel.setImageBitmap(resource);
                                }
                            });
                    tvUserLevel.setVisibility(View.GONE);
                } else {
                    ivUserLevel.setVisibility(View.GONE);
                    tvUserLevel.setVisibility(View.VISIBLE);
                }

                tvBadege.setText("x " + memberModel.getBadgeNumber());

                // The points text reads score/nextLevelScore, for example "150/300".
                tvPoint.setText(memberModel.getScore() + "/" + memberModel.getNextLevelScore());
                int scoreInLevel = memberModel.getScore() - memberModel.getMinScore();
                int levelRange = memberModel.getNextLevelScore() - memberModel.getMinScore();
                // 任一为0时进度为0，避免除零
                int progress = (scoreInLevel != 0 && levelRange != 0) ? scoreInLevel * 100 / levelRange : 0;
                progress = (progress < 0) ? 0 : progress;
                progress = (progress > 100) ? 100 : progress;
                // Any positive score shows at least 10. For example, score 105 with the same range
                // gives 5*100/200 = 2, which is raised to 10.
                if (memberModel.getScore() > 0 && progress < 10) {
                    progress = 10;
                }
                setProgress(progress);
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                // Keeps the rows if an earlier success tagged rlBadge; otherwise hides points and
                // badge.
                if (rlBadge.getTag() != null && CommonUtils.equals(rlBadge.getTag().toString(), "hasData")) {

                } else {
                    rlPoint.setVisibility(View.GONE);
                    rlBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // Transport failures follow the same rule as onError.
                if (rlBadge.getTag() != null && CommonUtils.equals(rlBadge.getTag().toString(), "hasData")) {

                } else {
                    rlPoint.setVisibility(View.GONE);
                    rlBadge.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setProgress(int progress) {
        // Animates only when the value changes and exceeds 10, running the bar from about 10 up to
        // the target over 500 ms. Otherwise the value is set directly.
        if (progress != pbPoint.getProgress() && progress > 10) {
            ValueAnimator animator = ValueAnimator.ofInt(1, 100);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    // 更新进度
                    currentValue = (progress - 10) * currentValue / 100 + 10;
                    pbPoint.setProgress(currentValue);
                }
            });
            animator.start();
        } else {
            pbPoint.setProgress(progress);
        }
    }

    /**
     * Shows this user's cached profile without a request. Only when no cache or no user id exists
     * does it fetch, showing the default avatar meanwhile.
     */
    private void loadDataSafe() {
        //从缓存读取数据
        String userId = UserLoginInfoUtil.getUserId();
        String cacheKey = userId + ApiService.URL_MINE_GETNEWUC;
        String cacheMine = CacheUtil.get(cacheKey);
        if (!TextUtils.isEmpty(cacheMine) && !TextUtils.isEmpty(userId)) {
            //显示页面缓存数据
            mMineBean = JSONUtil.toBean(cacheMine, MineModel.class);
            subLadData(mMineBean);
        } else {
            // 刷新
            getMineData();
            Glide.with(mActivity).load(R.drawable.imguser).into(mUserAvater);
        }
    }

    private void getMineData() {
        String userId = UserLoginInfoUtil.getUserId();
        // Same no-user guard as getMemberInfo: clear the host badge and send nothing.
        if (TextUtils.isEmpty(userId)) {
            ((UIMainActivity) mActivity).setTvBadge(0);
            return;
        }
        Map paramMap = new HashMap<>();
        paramMap.put("userid", userId);
        // The first install time is sent along with the user id, and the builder encrypts the
        // request.
        paramMap.put("firstLaunchTime", MetroApp.getAppUtil().getFirstInstallTime());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.setEncrypt(true).send(ApiService.URL_MINE_GETNEWUC, paramMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                String cacheKey = UserLoginInfoUtil.getUserId() + ApiService.URL_MINE_GETNEWUC;
                CacheUtil.put(cacheKey, result);
                mMineBean = JSONUtil.toBean(result, MineModel.class);
                // The flag is raised only around the synchronous subLadData call.
                mineFromNetwork = true;
                subLadData(mMineBean);
                mineFromNetwork = false;

                // A negative badge count is clamped to 0. That number then goes to the launcher
                // shortcut, the stored NOTIFICATION_NUM value and the host badge.
                if (mMineBean != null) {
                    int num = mMineBean.getBadgecount();
                    num = (num < 0) ? 0 : num;
                    AppShortCutUtil.setCount(num, MetroApp.getAppInstance());
                    MetroSpUtils.put("NOTIFICATION_NUM", num);
                    ((UIMainActivity) mActivity).setTvBadge(num);
                }

            }
        });
    }


    /**
     * 显示用户信息并更新角标数据
     *
     * @param mineBean
     */
    private void subLadData(MineModel mineBean) {
        // A null bean, as from a failed parse, leaves the page as it is.
        if (mineBean == null) {
            return;
        }
        String imgUrl = mineBean.getHeadUrl();
        // An IllegalArgumentException from Glide, such as for a destroyed activity, is logged
        // instead of propagating.
        try {
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(mActivity).load(imgUrl).apply(new RequestOptions().error(R.drawable.imguser).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mUserAvater);
            } else {
                Glide.with(mActivity).load(R.drawable.imguser).into(mUserAvater);
            }
        } catch (IllegalArgumentException e) {
            MLog.exception(e);
        }
        // A profile whose login name equals the not-logged-in marker is treated as stale. A cached
        // one triggers a fresh fetch, and either skips the name and preference updates below.
        if (MetroApp.getAppInstance().getResources().getString(R.string.mine_unlogin_mark).equals(mineBean.getLoginName())) {
            if (!mineFromNetwork) {
                getMineData();
            }
            return;
        }

        String nickName = mineBean.getNickName();
        // An empty nickname falls back to the login name on screen and clears the stored nickname.
        if (TextUtils.isEmpty(nickName)) {
            tvName.setText(mineBean.getLoginName());
            SpUtil.put("nickname", "");
        } else {
            tvName.setText(nickName);
            SpUtil.put("nickname", nickName);
        }
        // The login name is stored under the phone key, beside the other profile preferences.
        SpUtil.put("phone", "" + mineBean.getLoginName());
        SpUtil.put("birthday", mineBean.getBirthday());
        SpUtil.put("sex", mineBean.getSex());
        SpUtil.put("realname", mineBean.getName());
        SpUtil.put("email", mineBean.getEmail());
        //"quan" 未使用代金券 "task"	 活动列表"msg" 消息列表 "score" 会员中心

        ArrayList<MineModel.Dashbord> dashbords = mineBean.getDashbord();
        // Unmatched dashboard types are ignored; if a type repeats, the last entry's values win.
        for (int i = 0; i < dashbords.size(); i++) {

            MineModel.Dashbord dashbord = dashbords.get(i);
            String myItemName = dashbord.getType();
            switch (myItemName) {
                case "msg": {
                    numberMsg = dashbord.getCount();
                    //消息 缓存为 转好的数据
                    CacheUtil.put(MINE_PAGE_MESSAGE, JSONUtil.toString(dashbord));
                    break;
                }
                case "quan": {
                    numberCuopon = dashbord.getCount();
                    break;
                }
                case "task": {
                    numberActive = dashbord.getCount();
                    break;
                }
                case "score": {
                    // The score entry becomes the tag read by the points row click handler.
                    rlPoint.setTag(R.id.tag_data, dashbord);
                    break;
                }
            }
        }

        // 更改grid 数据角标
        for (UcApplicationBean data : applicationGrid) {
            if (data.getApplicationid() == 800) {
                data.setNumber(numberMsg);
            } else if (data.getApplicationid() == 801) {
                data.setNumber(numberCuopon);
            } else if (data.getApplicationid() == 802) {
                data.setNumber(numberActive);
            }
        }
        mineApplicationGridAdapter.notifyDataSetChanged();
    }

    // **************************** 列表数据来源 ***********************************
    private void getMineApplication() {
        // Sends the user id, the language, a fixed version string and type "2". On success the raw
        // body is cached under the URL alone, not per user, and rendered.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userid", UserLoginInfoUtil.getUserId());// 用户id
        paramMap.put("language", MetroApp.getAppUtil().getLanguageCode());// 语言
        paramMap.put("version", "6.0.1");// 版本
        paramMap.put("type", "2");

        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(ApiService.URL_MINE_GET_UC_APP_LIST, paramMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                //缓存存储
                CacheUtil.put(ApiService.URL_MINE_GET_UC_APP_LIST, result);
                setApplicationList(result);
            }
        });
    }

    private void setApplicationList(String data) {
        // Empty input returns early, keeping the current lists.
        if (CommonUtils.isEmpty(data)) {
            return;
        }
        ArrayList<UcApplicationBean> ucApplicationLists = JSONUtil.toArrayList(data, UcApplicationBean.class);
        // Only a non-empty parsed list replaces the contents. An empty or unparsable result hides
        // the list view but leaves the old items in both lists.
        if (ucApplicationLists != null && ucApplicationLists.size() > 0) {
            applicationLists.clear();
            applicationGrid.clear();
            // Logged-out users get only items that need no login, all in the bottom list, so the
            // grid stays empty and is hidden.
            if (!UserLoginInfoUtil.isLogined()) {// 没有登录：运营需求
                for (int i = 0; i < ucApplicationLists.size(); i++) {
                    UcApplicationBean ucApplicationBean = ucApplicationLists.get(i);
                    if (!ucApplicationBean.isNeedlogin()) {
                        applicationLists.add(ucApplicationBean);
                    }
                }
            } else {
                for (int i = 0; i < ucApplicationLists.size(); i++) {
                    UcApplicationBean ucApplicationBean = ucApplicationLists.get(i);
                    // When logged in, items with classify id 800 go to the grid with the current
                    // counts; everything else goes to the list.
                    if (ucApplicationBean.getClassifyid() == 800) {// grid布局
                        if (ucApplicationBean.getApplicationid() == 800) {
                            ucApplicationBean.setNumber(numberMsg);
                        } else if (ucApplicationBean.getApplicationid() == 801) {
                            ucApplicationBean.setNumber(numberCuopon);
                        } else if (ucApplicationBean.getApplicationid() == 802) {
                            ucApplicationBean.setNumber(numberActive);
                        }
                        applicationGrid.add(ucApplicationBean);
                    } else {
                        applicationLists.add(ucApplicationBean);
                    }
                }
            }
            if (applicationGrid.size() > 0) {
                rlGrid.setVisibility(View.VISIBLE);
                mineApplicationGridAdapter.notifyDataSetChanged();
            } else {
                rlGrid.setVisibility(View.GONE);
            }
            mineApplicationAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
        // Logs the parsed list, which may be null when parsing failed.
        MLog.i("测试返回数据", JSONUtil.toString(ucApplicationLists));
    }

    /**
     * Builds "<formatted name>(code)", with "-dataVersion" added inside the parentheses when the
     * stored data version is positive. Code 120 with data version 7 gives "...(120-7)"; data
     * version 0 gives "...(120)".
     */
    private void setVersion() {
        String version = "";
        version += String.format(mActivity.getResources().getString(R.string.home_left_menu_version), VirtualNativeUtils.getVersionName());
        version = version + "(" + VirtualNativeUtils.getVersionCode();
        int version_id = LogicControl.getDataVersion();
        if (version_id > 0) {
            version = version + "-" + version_id;
        }
        version = version + ")";

        tvAppVersion.setText(version);
    }

    public void setHeaderImg(Bitmap bmp) {
        // Null bitmaps are ignored, keeping the current avatar.
        if (bmp != null) {
            mUserAvater.setImageBitmap(bmp);
        }
    }

    public void reloadHeadImg(String absolutePath) {
        // Loads an image from a path. On failure it shows the not-logged-in icon, unlike
        // subLadData, which falls back to the default user image.
        Glide.with(mActivity).load(absolutePath).apply(new RequestOptions().error(R.drawable.icon_user_no_login).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mUserAvater);
    }

    /**
     * 数据更新结束
     *
     * @param event
     */
    public void receiveDataMessage(DataUpdateService.DataUpdateEvent event) {
        // Only the "finish_success" and "recover_success" codes refresh the version label; other
        // codes and null events are ignored.
        if (event != null) {
            if ("finish_success".equals(event.getCode())) {
                setVersion();
            }
            if ("recover_success".equals(event.getCode())) {
                MLog.i("gznet", "更新了");
                setVersion();
            }
        }
    }

    public void setUserLogin(boolean isLogin) {
        // Acts only on a real change, so repeated calls with the same state do not trigger a full
        // reload.
        if (this.isLogin != isLogin) {
            this.isLogin = isLogin;
            controllView(isLogin);
        }
    }
}
