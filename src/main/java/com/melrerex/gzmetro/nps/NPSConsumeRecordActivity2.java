/*
 * Shows the signed-in user's trip records as a paged, filterable list, with a metro/bus tab switch
 * and a popup filter menu. Every fetch goes through getRecordData, which sends the current filter
 * fields (timetype, apptype, statusType), the scene and a page number to the trade-record service.
 * onSucceed fills tripList, and onFinish posts REFRESH_FINISH so the handler stops the pull
 * indicators and redraws the list. Pull-to-refresh, load-more, filter picks, tab switches and
 * results from other screens each set or advance the page field before a fetch. The adapter and
 * menu lists are shared state that the fetch callbacks and menu handlers change in place.
 */
package com.melrerex.gzmetro.nps;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.adapter.NPSConsumeRecordListAdapter2;
import com.melrerex.gzmetro.adapter.PopListAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.bean.CheckBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.module.MetroCode.activity.ExternalChannelListActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.yanzhenjie.nohttp.rest.Response;

public class NPSConsumeRecordActivity2 extends BaseActivity{
    public static final String TRADE_NO = "TRADE_NO";
    /**
     * Result codes passed to setResult after each successful load: HAS_SUB_RECORD when the first
     * listed trip has sup_status NEEDSUP, and NO_SUB_RECORD otherwise.
     */
    public static final int NO_SUB_RECORD = 1227;
    public static final int HAS_SUB_RECORD = 1228;
    private Button fabTips;
    /**
     * The current tab, "metro" or "bus". It is sent as the scene parameter of every request and
     * also goes to the list adapter and the trip-detail URL.
     */
    private String scene = "metro";
    private View rlNewTitle;
    private String moduleurl;
    private String year;
    private String month;
    private TextView tvTitle;
    private String titleName;
    /**
     * The filter values currently applied. timetype is the picked date-menu index, apptype is a
     * Platfrom code and statusType is a PayStatus code (empty for all). resetFilters sets them
     * back to 0, 0 and "".
     */
    private int apptype;
    private int timetype;
    private String statusType = "";
    private NPSConsumeRecordListAdapter2 listAdapter;
    /**
     * 列表展示数据
     */
    private List<TripData.DatasBean> tripList = new ArrayList<>();
    private ProgressBar progressBar;
    private SmartRefreshLayout refreshLayout;

    private ListView listView;
    private Dialog mProgressDialog;
    private Intent intent;
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * The handler's message codes: REFRESH_FINISH ends the refresh and load-more indicators after
     * a request; REFRESH_FINISH_2 starts a fetch for the current page.
     */
    private final int REFRESH_FINISH = 125;
    private final int REFRESH_FINISH_1 = 1245;
    private final int REFRESH_FINISH_2 = 1235;
    private boolean ISLODINGMORE = false;
    /**
     * 筛选菜单所在ListView
     */
    private ListView popListView;
    /**
     * 筛选菜单数据
     */
    private List<CheckBean> menuData_1 = new ArrayList<>();
    private List<CheckBean> menuData_2 = new ArrayList<>();
    private List<CheckBean> menuData_3 = new ArrayList<>();
    private TextView dateTv;
    private TextView platformTv;
    private TextView statusTv;
    private ImageView ivDataDown;
    /**
     * 筛选菜单项数据
     */
    private PopListAdapter menuAdapter1, menuAdapter2, menuAdapter3;
    private TextView tvBus;
    private TextView tvMetro;
    /**
     * 地铁/Bus 选择滚动背景
     */
    private View ivSlide;
    /**
     * 日期筛选栏
     */
    private LinearLayout groupByDate;
    /**
     * 交易渠道筛选栏
     */
    private LinearLayout groupByPlatform;
    /**
     * 交易状态筛选栏
     */
    private LinearLayout groupByStatus;
    /**
     * 交易渠道-外部渠道按钮
     */
    private TextView btnExternalChannel;
    /**
     * 返回
     */
    private View pageBack;
    /**
     * 发票
     */
    private TextView invoiceTv;
    /**
     * 筛选菜单弹层
     */
    private PopupWindow popMenu;
    /**
     * 暂无数据
     */
    private TextView nodataTv;
    /**
     * Display text of the last picked date, platform and status entries, copied into the filter
     * labels.
     */
    private String currentProduct;
    private String currentStatus;
    private String currentSort;

    /**
     * 选中筛选菜单
     */
    private int menuIndex;

    /**
     * 处理刷新结束与加载数据的消息
     */
    private Handler handler = new Handler() {
        // For REFRESH_FINISH_2, the forceloadsup flag is "Y" only for page 1. A pull-to-refresh
        // therefore asks for it, while load-more pages and every direct getRecordData call in this
        // class send "N".
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_FINISH:
                    refreshLayout.finishLoadMore();//end load more
                    refreshLayout.finishRefresh();
                    // onSucceed only changes tripList, so rows it adds become visible when this
                    // redraw runs.
                    listAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_FINISH_2:
                    String needCount = page == 1 ? "Y" : "N";
                    getRecordData(timetype, apptype, statusType, page, needCount);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set when the user opens a trip whose payState is "02", so that onResume reloads from page 1
     * on return.
     */
    private boolean needRefresh = false;


    /**
     * Order matters: initView finds the views the other steps use, and initData creates
     * listAdapter and starts the first load. initPopMenu creates the menu adapters before its own
     * initMenuData call notifies them. initListener comes last because its handlers use
     * popListView and popMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record_nps2);
        // isLogin only starts the login screen and setup carries on. getRecordData makes no
        // request while the user id is empty, so the first real load follows the recreate() in
        // onActivityResult.
        isLogin();
        initView();
        initData();
        initPopMenu();
        initListener();
    }


    /**
     * Requests login with Code.Request.LOGIN when no user id is stored; the outcome is handled in
     * onActivityResult.
     */
    private void isLogin() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            startActivityForResult(new Intent(this,LoginActivity.class), Code.Request.LOGIN);
        }
    }

    private void initView() {
        StatusBarUtil.setTranslucentHeight(this, findViewById(R.id.ll_bar_top));
        listView = findViewById(R.id.record_page_list_lv);
        groupByDate = findViewById(R.id.record_page_date);
        tvTitle = findViewById(R.id.tv_title);
        tvBus = findViewById(R.id.tv_bus);
        // Tab clicks go through switchScene, which reloads only when the slide tag shows that the
        // other tab was active.
        tvBus.setOnClickListener(v -> switchScene("bus"));
        tvMetro = findViewById(R.id.tv_metro);
        tvMetro.setOnClickListener(v -> switchScene("metro"));
        ivSlide = findViewById(R.id.iv_slide_bkg);
        rlNewTitle = findViewById(R.id.tl_new_title);
        groupByPlatform = findViewById(R.id.record_page_platform);
        groupByStatus = findViewById(R.id.record_page_status);
        dateTv = findViewById(R.id.record_page_date_tv);
        platformTv = findViewById(R.id.record_page_platform_tv);
        ivDataDown = findViewById(R.id.iv_data_down);
        btnExternalChannel = findViewById(R.id.btn_external_channel);
        // The channel label and external-channel button start hidden, and the platform bar opens a
        // separate screen instead of the popup.
        platformTv.setVisibility(View.GONE);
        btnExternalChannel.setVisibility(View.GONE);
        statusTv = findViewById(R.id.record_page_status_tv);
        progressBar = findViewById(R.id.record_page_progress);
        pageBack = findViewById(R.id.tv_back);
        refreshLayout = findViewById(R.id.srl_refreshLayout);
        invoiceTv = findViewById(R.id.tv_invoice);
        nodataTv = findViewById(R.id.tv_nodata);
        fabTips = findViewById(R.id.fab_tips);
        fabTips.setOnClickListener(v -> {
            DialogUtils.showTipsDialog(this, TipsUtils.getRecordTitle(), TipsUtils.getRecordContent(),null,null,false);
            MobclickAgent.onEvent(this, "qrcode_record_help_click");
        });

        // Loading feedback comes from the progress dialog shown in getRecordData, not from this
        // bar.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more advances page before the fetch. If that request fails, onFailed steps
                // page back so the same page is asked for next time.
                page++;
                handler.sendEmptyMessage(REFRESH_FINISH_2);//handler去获取数据
            }
        });
    }

    /**
     * Restarts paging: page goes to 1 and the list is emptied at once. The fetch is then posted
     * through the handler, where page 1 makes it send forceloadsup "Y".
     */
    private void refresh() {
        page = 1;
        tripList.clear();
        listAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(REFRESH_FINISH_2);//handler去获取数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i("gznet","【onresume】" + needRefresh);
        // needRefresh is cleared after refresh(), so the reload happens once per return from the
        // detail page.
        if (needRefresh) {
            //需要刷新支付状态
            refresh();
            needRefresh = false;
        }
    }

    /**
     * Any flag other than "bus" is treated as metro. Both branches always rebuild the filter menus
     * and set the adapter scene and tab colours. The slide animation, filter reset and page-1
     * reload run only when the slide tag shows the other tab, so tapping the active tab does not
     * refetch.
     */
    private void switchScene(String flag) {
        switch (flag) {
            case "bus":
                scene = "bus";
                //条目数据更新
                initMenuData(scene);
                listAdapter.setScene(scene);

                tvMetro.setTextColor(getResources().getColor(R.color.line_text));
                tvBus.setTextColor(getResources().getColor(R.color.white));


                /*
                开启动画
                 */
                if ("metro".equals(getSlideTag())) {
                    // Moves the highlight 75 dp right, under the bus tab. Fill-after keeps it
                    // drawn there, and the tag set below records its position for getSlideTag.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, CommonUtils.dip2px(75), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);  // 动画执行完后是否停留在执行完的状态
                    ivSlide.setTag("bus");

                    //文字渐变动画
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int intValue = (int) animation.getAnimatedValue();
                            // value: 255 -> 128, value2: 128 -> 255
                            String value = numToHex8(255 - intValue * 127 / 100);
                            String value2 = numToHex8(128 + intValue * 127 / 100);
                            tvMetro.setTextColor(MetroColorUtil.getColor(value + value + value));
                            tvBus.setTextColor(MetroColorUtil.getColor(value2 + value2 + value2));

                        }
                    });

                    ivSlide.startAnimation(animation);
                    valueAnimator.start();
                    // Filters return to defaults because initMenuData has just rechecked the first
                    // entry of every menu. The fetch sets page 1 directly instead of calling
                    // refresh(), so tripList is replaced in onSucceed when the response arrives.
                    resetFilters();
                    page = 1;
                    getRecordData(timetype, apptype, statusType, page, "N");
                }

                break;
            default:
                scene = "metro";
                initMenuData(scene);
                listAdapter.setScene(scene);
                tvMetro.setTextColor(getResources().getColor(R.color.white));
                tvBus.setTextColor(getResources().getColor(R.color.line_text));
                if ("bus".equals(getSlideTag())) {
                    // The reverse move, from 75 dp back to 0, with the slide tagged as metro.
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.ABSOLUTE, CommonUtils.dip2px(75), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);  // 动画执行完后是否停留在执行完的状态
                    ivSlide.setTag("metro");
                    //文字渐变动画
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int intValue = (int) animation.getAnimatedValue();
                            // value: 255 -> 128, value2: 128 -> 255
                            String value = numToHex8(255 - intValue * 127 / 100);
                            String value2 = numToHex8(128 + intValue * 127 / 100);
                            tvBus.setTextColor(MetroColorUtil.getColor(value + value + value));
                            tvMetro.setTextColor(MetroColorUtil.getColor(value2 + value2 + value2));

                        }
                    });


                    ivSlide.startAnimation(animation);
                    valueAnimator.start();
                    resetFilters();
                    page = 1;
                    getRecordData(timetype, apptype, statusType, page, "N");
                }
                break;
        }
    }

    /**
     * Formats an int as at least two lowercase hex digits: 192 gives "c0" and 128 gives "80". The
     * callers keep the value within 128..255, so the result is always two digits.
     */
    public static String numToHex8(int b) {
        return String.format("%02x", b);
    }

    /**
     * Sets the filter values and labels back to those the screen starts with.
     */
    private void resetFilters() {
        // The date label is left alone when the date bar is disabled, because it then shows the
        // fixed year and month from the intent. Those values still go out as yearMonth in every
        // request.
        timetype = 0;
        apptype = 0;
        statusType = "";
        if (groupByDate.isEnabled()) {
            dateTv.setText("日期");
        }
        platformTv.setText(R.string.pay_channel);
        statusTv.setText(R.string.status);
    }

    /**
     * 获取滚动动画所在的tag
     * @return
     */
    private String getSlideTag() {
        // A view with no tag counts as metro, which matches the initial value of scene.
        String flag = "metro";
        if (ivSlide.getTag() != null && CommonUtils.equals("bus", ivSlide.getTag().toString())) {
            flag = "bus";
        }
        return flag;
    }


    /**
     * intent数据处理
     */
    private void initData() {

        // When OCOC mode and its card selection both hold, the alternate title bar is shown.
        // Otherwise the plain title shows the selected card's original name in brackets, when that
        // name is non-empty.
        if (MetroQrCodeManager.isOcocType() && MetroQrCodeManager.isOcocCardSelect()) {
            rlNewTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            rlNewTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            //获取多维票卡所有类型
            UserCardTypeBean multipleSelectCardType = MetroQrCodeManager.getMultipleSelectCardType();
            String npsCardNameOriginal = multipleSelectCardType.getNpsCardNameOriginal();
            MLog.i("mlog_metrocode","乘车记录:UserCardTypeBean:" + JSONUtil.toString(multipleSelectCardType) + ",getNpsCardNameOriginal:" + multipleSelectCardType.getNpsCardNameOriginal());
            tvTitle.setText("乘车记录" + (TextUtils.isEmpty(npsCardNameOriginal) ? "" : "(" +npsCardNameOriginal + ")"));
        }

        intent = getIntent();
        moduleurl = intent.getStringExtra("moduleurl");
        year = intent.getStringExtra("year");
        month = intent.getStringExtra("month");
        MLog.i("linswtest","year2:" + year);
        MLog.i("linswtest", "month2:" +month);
        // When the caller passes both year and month, the screen is locked to that month. The
        // dropdown arrow is hidden, the label shows the month and the disabled date bar stops
        // taking clicks. getRecordData adds yearMonth as the two strings joined with no separator.
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
            ivDataDown.setVisibility(View.INVISIBLE);
            dateTv.setText(year + "年" + month + "月");
            groupByDate.setEnabled(false);
        } else {
            ivDataDown.setVisibility(View.VISIBLE);
            dateTv.setText("日期");
            groupByDate.setEnabled(true);
        }

        // The invoice page URL falls back to the path stored under key_ticket_path when the intent
        // carries none.
        if (TextUtils.isEmpty(moduleurl)) {
            moduleurl = MetroSpUtils.getString("key_ticket_path", "");
        }
        titleName = intent.getStringExtra("name");
        // The adapter reads tripList directly, so every later change to that list must be followed
        // by notifyDataSetChanged.
        listAdapter = new NPSConsumeRecordListAdapter2(tripList, NPSConsumeRecordActivity2.this);
        listAdapter.setScene(scene);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A trip marked NEEDSUP opens station selection with request code 8 to complete the
            // record. codeType is "01" when the trip has no begin station and "02" otherwise.
            if (CommonUtils.equals("NEEDSUP", tripList.get(position).getSup_status())) {
                //需要补录
                Intent mIntent = new Intent(baseActivity, NewStationChooseActivity.class);
                mIntent.putExtra("forSuprecord", true);
                mIntent.putExtra("waterNo", tripList.get(position).getWaterNo());
                mIntent.putExtra("ticketCode", tripList.get(position).getTickettype());
                mIntent.putExtra("codeType", TextUtils.isEmpty(tripList.get(position).getBegin_station()) ? "01" : "02");
                mIntent.putExtra("ticketTransSeq", tripList.get(position).getTrade_no());
                startActivityForResult(mIntent,8);
            } else {
                MLog.i("gznet",JSONUtil.toString(tripList.get(position)));
                // A trip with payState "02" may change on the detail page, so needRefresh makes
                // onResume reload from page 1.
                if ("02".equals(tripList.get(position).getPayState())) {
                    needRefresh = true;
                }
                String tradeno = tripList.get(position).getTrade_no();

                // The detail URL always carries tradeno and scene. cardtype and logicno are
                // appended only when non-empty, and values are added as they are.
                String url = ApiService.URL_QRCODE_TRIP_DETAIL + "?tradeno=" + tradeno + "&scene=" + scene;
                if (!TextUtils.isEmpty(tripList.get(position).getCardtype())) {
                    url = url + "&cardtype=" + tripList.get(position).getCardtype();
                }
                if (!TextUtils.isEmpty(tripList.get(position).getLogicno())) {
                    url = url + "&logicno=" + tripList.get(position).getLogicno();
                }
                new BrowserUtil.Builder(baseActivity)
                        .setUrl(url)
                        .setTitle("行程详情")
                        .go();
            }
        });
        //条目展示数据
        isShowNodata(true);
        // First load with the default filters; page is still 1 at this point.
        getRecordData(0, 0, "", page, "N");
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Each popup bar highlights its label, loads its menu into the shared popup list and
        // records menuIndex, which tells the item-click handler which filter to change. The
        // dismiss listener restores the label colours.
        groupByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter1);
                popMenu.showAsDropDown(groupByDate, 0, 2);
                menuIndex = 0;
            }
        });
        // The platform bar opens the external channel list screen rather than the popup.
        groupByPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NPSConsumeRecordActivity2.this, ExternalChannelListActivity.class));
            }
        });
        groupByStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter3);
                popMenu.showAsDropDown(groupByStatus, 0, 2);
                menuIndex = 2;
            }
        });
        pageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens moduleurl in the in-app browser and passes along the current apptype filter.
        invoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BrowserUtil.Builder(baseActivity)
                        .setUrl(moduleurl)
                        .setTitle("查行程/开发票")
                        .setAppType(apptype)
                        .setTopColor("#000000")
                        .go();
                MobclickAgent.onEvent(MetroApp.getAppInstance(), "qrcode_record_receipt_click");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly, so the result code set by the last successful load is what the
        // caller receives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 初始化并创建弹窗菜单实例
     */
    private void initPopMenu() {
        // 加载弹窗菜单布局
        View popupView = View.inflate(this, R.layout.popwin_supplier_list, null);
        // 创建弹出窗体对象
        popMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 让其可以处理触摸等事件
        popMenu.setOutsideTouchable(true);
        // 设置背景色(透明)
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        // 让菜单可以获取焦点
        popMenu.setFocusable(true);
        // 设置弹窗出现/隐藏 的动画
        popMenu.setAnimationStyle(R.style.popwin_anim_style);
        // 设置弹窗关闭时的监听,每次关闭后,字体颜色设置成默认
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dateTv.setTextColor(Color.parseColor("#5a5959"));
                platformTv.setTextColor(Color.parseColor("#5a5959"));
                statusTv.setTextColor(Color.parseColor("#5a5959"));
            }
        });

        // One ListView serves all the menus; initListener swaps in the right adapter before each
        // show.
        popListView = (ListView) popupView.findViewById(R.id.popwin_supplier_list_lv);
        // 关闭按钮
        popupView.findViewById(R.id.popwin_supplier_list_bottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popMenu.dismiss();
            }
        });

        // 单项点击时的适配器
        menuAdapter1 = new PopListAdapter(NPSConsumeRecordActivity2.this, menuData_1);
        // The adapters wrap the menuData lists themselves, so initMenuData refills those same list
        // objects with clear and add instead of replacing them.
        menuAdapter2 = new PopListAdapter(NPSConsumeRecordActivity2.this, menuData_2);
        //支付状态
        menuAdapter3 = new PopListAdapter(NPSConsumeRecordActivity2.this, menuData_3);

        // 设置筛选条目数据
        initMenuData(scene);

        // 单项点击时的监听
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Any pick restarts paging: page goes to 1 and the visible list is cleared before the
            // new filter is applied and fetched.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 重置分页与列表数据
                page = 1;
                ISLODINGMORE = false;
                if (tripList != null) {
                    tripList.clear();
                    listAdapter.notifyDataSetChanged();
                }


                // 根据不同的点击位置，进行不同的业务处理
                if (menuIndex == 0) { // 选中日期
                    // The date filter value is the item's index: 0 is the first entry (all dates),
                    // and each later entry takes the next code, up to 4.
                    currentProduct = menuData_1.get(position).getMessage();

                    dateTv.setText(currentProduct);
                    timetype = position;

                    // 设置选中的item标志位
                    for (CheckBean item : menuData_1) {
                        item.setCheck(false);
                    }

                    menuData_1.get(position).setCheck(true);
                } else if (menuIndex == 1) { // 选中交易渠道
                    currentSort = menuData_2.get(position).getMessage();
                    platformTv.setText(currentSort);
                    // apptype comes from looking up the entry's display name in Platfrom, so the
                    // code follows the enum and not the menu position; for example, the wx entry
                    // at index 2 yields 1.
                    apptype = Platfrom.getPosition(menuData_2.get(position).getMessage());

                    // 设置选中的item标志位
                    for (CheckBean item : menuData_2) {
                        item.setCheck(false);
                    }

                    menuData_2.get(position).setCheck(true);
                } else if (menuIndex == 2) { // 选中支付状态
                    currentStatus = menuData_3.get(position).getMessage();
                    statusTv.setText(currentStatus);

                    // Status codes also come from the name lookup. In the metro menu, the timeout
                    // entry at index 2 gives "02" and the update entry at index 3 gives "04".
                    statusType = PayStatus.getPosition(menuData_3.get(position).getMessage());

                    // 设置选中的item标志位
                    for (CheckBean item : menuData_3) {
                        item.setCheck(false);
                    }

                    menuData_3.get(position).setCheck(true);
                }

                // The request uses the updated filter fields and page 1. Fetched rows appear once
                // the handler runs its REFRESH_FINISH redraw.
                getRecordData(timetype, apptype, statusType, page, "N");
                // 关闭菜单
                popMenu.dismiss();
            }
        });
    }

    /**
     * 设置筛选条目数据
     */
    private void initMenuData(String scene) {
        // Rebuilds all three menus with their first entry checked, which is why a scene switch
        // must also reset the filter fields. Bus gets only the all and normal status entries;
        // metro adds timeout and update.
        menuData_1.clear();
        menuData_1.add(new CheckBean("所有日期", true));
        menuData_1.add(new CheckBean("最近三天", false));
        menuData_1.add(new CheckBean("最近一周", false));
        menuData_1.add(new CheckBean("最近一个月", false));
        menuData_1.add(new CheckBean("最近半年", false));


        menuData_2.clear();
        menuData_2.add(new CheckBean(Platfrom.all.getName(), true));
        menuData_2.add(new CheckBean(Platfrom.app.getName(), false));
        menuData_2.add(new CheckBean(Platfrom.wx.getName(), false));
        menuData_2.add(new CheckBean(Platfrom.zfb.getName(), false));

        menuData_3.clear();
        if ("bus".equals(scene)) {
            menuData_3.add(new CheckBean(PayStatus.all.getName(), true));
            menuData_3.add(new CheckBean(PayStatus.normal.getName(), false));
        } else {
            menuData_3.add(new CheckBean(PayStatus.all.getName(), true));
            menuData_3.add(new CheckBean(PayStatus.normal.getName(), false));
            menuData_3.add(new CheckBean(PayStatus.timeout.getName(), false));
            menuData_3.add(new CheckBean(PayStatus.update.getName(), false));
        }

        // 数据更新
        menuAdapter1.notifyDataSetChanged();
        menuAdapter2.notifyDataSetChanged();
        menuAdapter3.notifyDataSetChanged();
    }

    /**
     * Shows either the list or the no-data text. onSucceed hides the list only when a response is
     * empty and tripList ends up with no rows.
     */
    private void isShowNodata(boolean isdata) {
        if (isdata) {
            listView.setVisibility(View.VISIBLE);
            nodataTv.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            nodataTv.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 添加多维票卡标识 乘车记录用
     * @param map
     */
    private void addMultipleCardTpye(Map<String,Object> map){
        // Card parameters are added only when Define.IS_MUTIPLE_CARD is set. An empty card type on
        // the selected card falls back to a fixed default that depends on whether OCOC mode is on.
        // logicno is added as the bean returns it.
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        //获取多维票卡所有类型
        UserCardTypeBean multipleSelectCardType = MetroQrCodeManager.getMultipleSelectCardType();
        //卡类型
        String npsCardType = multipleSelectCardType.getNpsCardType();
        if (TextUtils.isEmpty(npsCardType)) {
            //如果为空 则使用默认卡类型
            if (MetroQrCodeManager.isOcocType()) {
                npsCardType = "30313033";
            } else {
                npsCardType = "0101";
            }
        }
        map.put("cardtype", npsCardType);
        //逻辑卡号
        map.put("logicno", multipleSelectCardType.getLogicNo());
        MLog.i("lsw_test","使用多维票卡生码" + npsCardType);
    }


    /**
     * 历史乘车记录
     */
    private void getRecordData(int timetype, int apptype, String amttype, int page, String needCountOrder) {
        // Without a user id no request is made, so no listener callback runs and REFRESH_FINISH is
        // not posted.
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("timetype", timetype);
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
            map.put("yearMonth", year + month);
        }
        map.put("amttype", amttype);
        map.put("scene", scene);
        map.put("apptype", apptype);
        map.put("page", page);
        // Fixed page size of 10 rows per request.
        map.put("pagesize", 10);
        map.put("userid", userId);
        // forceloadsup carries the needCountOrder argument: "Y" only when the handler fetches page
        // 1, and "N" from every other caller.
        map.put("forceloadsup", needCountOrder);
        addMultipleCardTpye(map);

        String url = ApiService.URL_GET_TRADE_RECORD_NPS;
        new NoUtils.Builder()
                .setUmengFlag("nqrcode_record")
                .send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(NPSConsumeRecordActivity2.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The response body is wrapped as the value of a "datas" key so that it parses
                // into TripData; a body of [a,b] becomes {"datas":[a,b]}.
                String datas = "{\"datas\":" + result + "}";
                MLog.i("gzMetro", "datas数据: " + datas);
                final TripData tripData = JSONUtil.toBean(datas, TripData.class);
                List<TripData.DatasBean> list = tripData.getDatas();
                // A null datas list leaves tripList, the no-data view and the result code
                // unchanged.
                if (list == null) {
                    return;
                }
                if (list.size() > 0) {
                    // page here is the request's own argument, not the field, so changes to the
                    // field after sending do not affect which response clears the list.
                    if (page == 1) {
                        tripList.clear();
                    }
                    tripList.addAll(list);
                    isShowNodata(true);
                } else {
                    if (page == 1) {
                        tripList.clear();
                    }
                    if (tripList.size() == 0) {
                        isShowNodata(false);
                    }
                }

                // Only the first row is checked. The result code reaches the caller when this
                // screen finishes.
                if (tripList.size() > 0 && CommonUtils.equals("NEEDSUP", tripList.get(0).getSup_status())) {
                    setResult(HAS_SUB_RECORD);
                } else {
                    setResult(NO_SUB_RECORD);
                }


            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // Rolls the field back only for a failed load-more page that is still current. If
                // page 3 fails while the field is 3, the field becomes 2 and the next load-more
                // asks for 3 again. A page-1 failure, or a field that has already moved on, is
                // left alone.
                if (page > 1 && NPSConsumeRecordActivity2.this.page == page) {
                    NPSConsumeRecordActivity2.this.page = page - 1;
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // mProgressDialog holds the dialog from the latest onStart. The null check on
                // handler matters because onDestroy clears it, so a request finishing after
                // destruction skips the redraw.
                mProgressDialog.cancel();
                if (handler != null) {
                    handler.sendEmptyMessage(REFRESH_FINISH);
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        MLog.i("lsw_test","record_onPause:" + TimeUtils.getTimeInFormat(System.currentTimeMillis()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.i("lsw_test","record_onStop:" + TimeUtils.getTimeInFormat(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy() {
        // Drops pending fetch and redraw messages and nulls the handler, which the request
        // callbacks check before posting.
        if (handler != null) {
            handler.removeMessages(REFRESH_FINISH);
            handler.removeMessages(REFRESH_FINISH_2);
            handler = null;
        }
        super.onDestroy();
        MLog.i("lsw_test","record_onDestroy:" + TimeUtils.getTimeInFormat(System.currentTimeMillis()));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 9 from any request reloads from page 1 with the current filters.
        if (resultCode == 9) {
            page = 1;
            getRecordData(timetype, apptype, statusType, page, "N");
        }
        // A cancelled login closes the screen. Any other result recreates the activity, so
        // onCreate runs again with the new user id and loads data.
        if (requestCode == Code.Request.LOGIN) {
            if (resultCode == Code.Result.CANCEL) {
                finish();
            } else {
                recreate();
            }
        }
    }

    /**
     * 日期的天
     * @param day
     * @return
     */
    private String position2str(int day) {
        // Turns a day number into two digits: 7 gives "07" and 12 gives "12". Anything below 1
        // gives an empty string.
        if (day < 1) {
            return "";
        }
        if (day < 10) {
            return "0" + day;
        }
        return day + "";

    }

    //交易渠道
    enum Platfrom {
        /**
         * Maps each channel's display name to the apptype code sent with requests. Codes do not
         * follow declaration order: app is 3, wx is 1 and zfb is 2.
         */
        all("所有支付方式", 0),
        app("广州地铁APP", 3),
        wx("微信小程序", 1),
        zfb("支付宝小程序", 2);
        String name;
        int position;

        Platfrom(String name, int position) {
            this.name = name;
            this.position = position;
        }

        /**
         * Matches by display name; a null or unknown name gives the all code, 0. The setters
         * change the shared enum constant, so a changed name would also change what the menu shows
         * and what this lookup matches.
         */
        public static int getPosition(String name) {
            if (name == null) {
                return all.getPosition();
            }
            for (Platfrom platfrom : Platfrom.values()) {
                if (name.equals(platfrom.getName())) {
                    return platfrom.getPosition();
                }
            }
            return all.getPosition();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Maps each status display name to the amttype code, with an empty string for the all entry.
     * getPosition falls back to that entry for a null or unknown name.
     */
    enum PayStatus {
        all("所有支付状态", ""),
        normal("正常扣费", "01"),
        timeout("超时车费", "02"),
        update("更新扣费", "04");
        String name;
        String position;

        PayStatus(String name, String position) {
            this.name = name;
            this.position = position;
        }

        public static String getPosition(String name) {
            if (name == null) {
                return all.getPosition();
            }
            for (PayStatus item : PayStatus.values()) {
                if (name.equals(item.getName())) {
                    return item.getPosition();
                }
            }
            return all.getPosition();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }


}
