/*
 * Shows the signed-in user's metro or bus trip records, but onCreate hands the launch intent's
 * date, module URL and title to NPSConsumeRecordActivity2 and finishes right away. The rest of the
 * class is a paged record list with date, channel and payment-status filters. These filters are
 * picked from one shared PopupWindow and kept in the timetype, apptype and statusType fields.
 * getRecordData sends those filters, the page number, the scene and optional card fields to the
 * trade record API and merges the results into tripList, which the list adapter displays.
 * Load-more and pull-to-refresh go through the Handler, which chooses the force-load flag from the
 * current page.
 */
package com.melrerex.gzmetro.nps;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.adapter.NPSConsumeRecordListAdapter;
import com.melrerex.gzmetro.adapter.PopListAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.bean.CheckBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.module.MetroCode.activity.ExternalChannelListActivity;
import com.melrerex.gzmetro.module.Scheme.ApplicationPortalActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 行程记录页面
 */
public class NPSConsumeRecordActivity extends BaseActivity {


    /**
     * Views are looked up in initView; listeners that use them are attached in initListener and
     * initPopMenu, so those must run after initView.
     */
    private View pageBack;
    private Button fabTips;// 悬浮帮助按钮
    private Dialog mProgressDialog;
    private LinearLayout groupByDate, groupByPlatform, groupByStatus;
    private TextView dateTv, platformTv, statusTv;
    private TextView invoiceTv;
    private ProgressBar progressBar;
    private XListView listView;

    private PopupWindow popMenu;
    private ListView popListView;
    private TextView nodataTv;

    private View rlNewTitle;// 切换标题
    private TextView tvTitle;
    private TextView tvBus;
    private TextView tvMetro;
    private View ivSlide;

    /**
     * Option lists for the date, channel and status menus; each is shown through its own
     * PopListAdapter inside the same popup, and exactly one item per list is marked checked.
     */
    private List<CheckBean> menuData_1;
    private List<CheckBean> menuData_2;
    private List<CheckBean> menuData_3;
    private PopListAdapter menuAdapter1, menuAdapter2, menuAdapter3;
    private NPSConsumeRecordListAdapter listAdapter;
    private TextView btnExternalChannel;
    private String currentProduct;
    /**
     * Which menu the shared popup is showing (0 date, 1 channel, 2 status); the item click handler
     * reads it to decide which filter to update.
     */
    private int menuIndex;
    private int appType;
    private PtrClassicFrameLayout refreshLayout;
    private String currentSort;
    private String currentStatus;
    private String moduleurl;
    private String titleName;

    /**
     * Handler message codes: REFRESH_FINISH ends the loading indicators after a request, and
     * REFRESH_FINISH_2 starts a request for the current page.
     */
    private final int REFRESH_FINISH = 125;
    private final int REFRESH_FINISH_1 = 1245;
    private final int REFRESH_FINISH_2 = 1235;

    // 乘车日期，0表示所有日期 1表示最近三天 2表示最近一周 3表示最近一个月 4表示最近半年的
    private int timetype = 0;
    private int apptype = 0;    //  交易渠道（0表示所有渠道，1表示微信小程序，2表示支付宝小程序,3表示广州地铁APP）
    private String statusType = "";  //  交易状态（空表示所有状态）
    // 乘车记录结果
    private List<TripData.DatasBean> tripList = new ArrayList<>();
    // 当前页码
    private int page = 1;
    /**
     * Result codes passed to setResult after each successful load, telling the caller whether the
     * first record needs a supplementary charge.
     */
    public static final int NO_SUB_RECORD = 1227;
    public static final int HAS_SUB_RECORD = 1228;
    private boolean ISLODINGMORE = false;
    public static final String TRADE_NO = "TRADE_NO";


    private String scene = "metro";  // 消费记录是bus   还是metro

    /**
     * Takes moduleurl from the intent, or from the stored "key_ticket_path" value when the extra
     * is empty, and takes the title from the "name" extra. It then reads the "date" query
     * parameter of the intent's data URI. When the value contains a hyphen, the text before the
     * first hyphen is passed on as "year" and the next part as "month". A value without a hyphen
     * adds neither extra. NPSConsumeRecordActivity2 is then started and this activity is finished,
     * so it does not stay on the back stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleurl = getIntent().getStringExtra("moduleurl");

        if (TextUtils.isEmpty(moduleurl)) {
            moduleurl = MetroSpUtils.getString("key_ticket_path", "");
        }
        titleName = getIntent().getStringExtra("name");
        Uri data = getIntent().getData();
        if (data != null) {
            MLog.i("linswtest", data.toString());
            String query = data.getQuery();
            if (query != null) {
                String date = CommonUtils.getUrlRequest(query).get("date");
                if (!TextUtils.isEmpty(date)) {
                    String[] s = date.split("-");

                    if (s.length > 1) {
                        String year = s[0];
                        String month = s[1];
                    }
                }
            }
        }


        // 直接转到 NPSConsumeRecordActivity2，并带上日期参数
        Intent intent = new Intent(this, NPSConsumeRecordActivity2.class);
        if (data != null) {
            MLog.i("linswtest", data.toString());
            String query = data.getQuery();
            if (query != null) {


                // The query is parsed with ApplicationPortalActivity.toMap, and only the "date"
                // key is read from the result.
                Map<String, String> spec = ApplicationPortalActivity.toMap(query);
                MLog.i("linswtest", JSONUtil.toString(spec));
                String date = spec.get("date");
                if (!TextUtils.isEmpty(date)) {
                    String[] s = date.split("-");

                    if (s.length > 1) {
                        String year = s[0];
                        String month = s[1];
                        MLog.i("linswtest", "year:" + year);
                        MLog.i("linswtest", "month:" + month);
                        intent.putExtra("year", year);
                        intent.putExtra("month", month);
                    }
                }
            }
        }

        intent.putExtra("moduleurl", moduleurl);
        intent.putExtra("name", titleName);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the login screen for a result only when no user id is stored; onActivityResult then
     * either closes this page or recreates it.
     */
    private void isLogin() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            Intent goIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(goIntent, Code.Request.LOGIN);
        }
    }


    /**
     * Binds the views, hides the channel label and external-channel button, and wires the
     * bus/metro tabs, help button, load-more and pull-to-refresh.
     */
    private void initView() {
        StatusBarUtil.setTranslucentHeight(this, (LinearLayout) findViewById(R.id.ll_bar_top));
        listView = (XListView) findViewById(R.id.record_page_list_lv);
        groupByDate = (LinearLayout) findViewById(R.id.record_page_date);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBus = (TextView) findViewById(R.id.tv_bus);
        tvBus.setOnClickListener((View v) -> {
            switchScene("bus");
        });
        tvMetro = (TextView) findViewById(R.id.tv_metro);
        tvMetro.setOnClickListener((View v) -> {
            switchScene("metro");
        });


        ivSlide = findViewById(R.id.iv_slide_bkg);
        rlNewTitle = findViewById(R.id.tl_new_title);
        groupByPlatform = (LinearLayout) findViewById(R.id.record_page_platform);
        groupByStatus = (LinearLayout) findViewById(R.id.record_page_status);
        dateTv = (TextView) findViewById(R.id.record_page_date_tv);
        platformTv = (TextView) findViewById(R.id.record_page_platform_tv);
        btnExternalChannel = (TextView) findViewById(R.id.btn_external_channel);
        platformTv.setVisibility(View.GONE);
        btnExternalChannel.setVisibility(View.GONE);
        statusTv = (TextView) findViewById(R.id.record_page_status_tv);
        progressBar = (ProgressBar) findViewById(R.id.record_page_progress);
        pageBack = findViewById(R.id.tv_back);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refreshLayout);
        invoiceTv = (TextView) findViewById(R.id.tv_invoice);
        nodataTv = (TextView) findViewById(R.id.tv_nodata);
        fabTips = (Button) findViewById(R.id.fab_tips);
        fabTips.setOnClickListener(v -> {
            DialogUtils.showTipsDialog(this, TipsUtils.getRecordTitle(), TipsUtils.getRecordContent(), null, null, false);
            MobclickAgent.onEvent(this, "qrcode_record_help_click");
        });

        progressBar.setVisibility(View.GONE);

        // The XListView's own pull-to-refresh is turned off because the surrounding
        // PtrClassicFrameLayout handles refresh; the list only loads more pages.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                MLog.empty();
            }

            // Moves to the next page before posting the request, so the handler reads the new
            // page; if the request fails, onFailed moves the page back.
            @Override
            public void onLoadMore() {
                page++;
                handler.sendEmptyMessage(REFRESH_FINISH_2);
            }
        });

        // Pull-to-refresh starts again from page 1 with an empty list; because page is 1, the
        // handler sends forceloadsup "Y".
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                page = 1;
                tripList.clear();
                listAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(REFRESH_FINISH_2);
            }
        });

    }

    /**
     * Sets the scene and tab colours on every tap, but only when the slide tag shows the other tab
     * was active does it run the 200 ms slide and fade and reload page 1. Tapping the active tab
     * does not send a request.
     */
    private void switchScene(String tvTag) {

        switch (tvTag) {
            case "bus":
                scene = "bus";// 消费记录是bus   还是metro
                Animation animation;
                tvMetro.setTextColor(getResources().getColor(R.color.line_text));
                tvBus.setTextColor(getResources().getColor(R.color.white));
                // getSlideTag reports "metro" when no tag is set yet, so the first bus tap always
                // animates. The tag is changed before the animation starts, so a second tap during
                // the animation does not run it again.
                if ("metro".equals(getSlideTag())) {
                    animation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, CommonUtils.dip2px(75f),
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);

                    ivSlide.setTag("bus");


                    // Fades both tab texts over 200 ms. Because 255 / 2 is evaluated first as 127,
                    // x runs from 1 to 127. At the end, a = numToHex8(128) = "80" and z =
                    // numToHex8(255) = "ff", so the strings passed are "808080" and "ffffff". At
                    // the first step, x = 1 gives "fefefe" and "818181".
                    ValueAnimator colorValueAnimator = ValueAnimator.ofInt(1, 100);
                    colorValueAnimator.setDuration(200);
                    colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            int animatedValue = (int) animation.getAnimatedValue();
                            int x = 255 / 2 * animatedValue / 100;

                            String a = numToHex8(255 - x);
                            String z = numToHex8(128 + x);
                            tvMetro.setTextColor(MetroColorUtil.getColor(a + a + a));
                            tvBus.setTextColor(MetroColorUtil.getColor(z + z + z));
                        }
                    });

                    ivSlide.startAnimation(animation);
                    colorValueAnimator.start();

                    // Switching scene restarts at page 1 with the current filters so the list
                    // holds records for one scene only.
                    page = 1;
                    getRecordData(timetype, apptype, statusType, 1, "N");
                }

                break;
            default:
                scene = "metro";// 消费记录是bus   还是metro
                tvMetro.setTextColor(getResources().getColor(R.color.white));
                tvBus.setTextColor(getResources().getColor(R.color.line_text));
                // This is the mirror case: the slide moves from the 75 dp offset back to 0, and
                // the colour fade runs in the opposite direction.
                if ("bus".equals(getSlideTag())) {
                    animation = new TranslateAnimation(
                            Animation.ABSOLUTE, CommonUtils.dip2px(75f),
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    ivSlide.setTag("metro");

                    ValueAnimator colorValueAnimator = ValueAnimator.ofInt(1, 100);
                    colorValueAnimator.setDuration(200);
                    colorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            int x = 255 / 2 * animatedValue / 100;

                            String a = numToHex8(255 - x);
                            String z = numToHex8(128 + x);
                            tvBus.setTextColor(MetroColorUtil.getColor(a + a + a));
                            tvMetro.setTextColor(MetroColorUtil.getColor(z + z + z));
                        }
                    });

                    ivSlide.startAnimation(animation);
                    colorValueAnimator.start();


                    page = 1;
                    getRecordData(timetype, apptype, statusType, 1, "N");
                }

                break;
        }
    }


    /**
     * Formats an int as at least two lowercase hex digits: 255 gives "ff", 10 gives "0a", and 128
     * gives "80". Values above 255 give more digits.
     */
    public static String numToHex8(int b) {
        return String.format("%02x", b);
    }

    /**
     * Any tag other than "bus", including no tag, counts as "metro", matching the initial value of
     * the scene field.
     */
    private String getSlideTag() {
        if (ivSlide.getTag() != null && CommonUtils.equals("bus", ivSlide.getTag().toString())) {

            return "bus";
        } else {
            return "metro";
        }
    }

    /**
     * Titles the page with the selected card's NPS name when there is one. It then binds the
     * adapter to tripList and requests page 1 with all filters cleared. The invoice link is shown
     * only when a module URL is set, labelled with the passed title or a default text.
     */
    private void initData() {
        UserCardTypeBean multipleSelectCardType = MetroQrCodeManager.getMultipleSelectCardType();
        String npsCardName = multipleSelectCardType.getNpsCardName();
        if (TextUtils.isEmpty(npsCardName)) {
            tvTitle.setText("乘车记录");
        } else {
            tvTitle.setText("乘车记录(" + npsCardName + ")");
        }


        // The adapter holds tripList itself, so the code below clears or appends to that list and
        // calls notifyDataSetChanged instead of replacing the adapter.
        listAdapter = new NPSConsumeRecordListAdapter(tripList, this);
        listView.setAdapter(listAdapter);
        isShowNodata(true);
        getRecordData(0, 0, "", page, "N");
        if (TextUtils.isEmpty(moduleurl)) {
            invoiceTv.setVisibility(View.GONE);
        } else {
            invoiceTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(titleName)) {
                invoiceTv.setText("开发票");
            } else {
                invoiceTv.setText(titleName);
            }
        }
    }


    /**
     * The date and status headers open the shared popup with their own adapter and set menuIndex
     * for the click handler. The channel header opens ExternalChannelListActivity instead of a
     * menu.
     */
    private void initListener() {
        groupByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is highlighted while its menu is open; the popup's dismiss listener
                // resets all three headers to the normal colour.
                dateTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter1);
                popMenu.showAsDropDown(groupByDate, 0, 2);
                menuIndex = 0;
            }
        });
        groupByPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 来源渠道
                startActivity(new Intent(NPSConsumeRecordActivity.this, ExternalChannelListActivity.class));
            }
        });
        groupByStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter3);
                popMenu.showAsDropDown(groupByStatus, 0, 2);
                menuIndex = 2;
            }
        });
        pageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the module URL in the in-app browser and passes the current channel filter as the
        // app type.
        invoiceTv.setOnClickListener(view -> {
            new BrowserUtil.Builder(baseActivity)
                    .setUrl(moduleurl)
                    .setTitle("查行程/开发票")
                    .setAppType(apptype)
                    .setTopColor("#000000")
                    .go();
            MobclickAgent.onEvent(MetroApp.getAppInstance(), "qrcode_record_receipt_click");

        });


    }


    /**
     * The back key finishes the page directly. The method returns false for every key code, so the
     * key event is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

        }

        return false;

    }


    /**
     * Builds the single popup shared by all filter menus. It is focusable and touchable outside
     * with a background set, so a tap outside or on the bottom area dismisses it. Dismissing it
     * resets the header colours.
     */
    private void initPopMenu() {
        initMenuData();
        // 菜单(pop)的view
        View popView = View.inflate(this, R.layout.popwin_supplier_list, null);
        popMenu = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setOutsideTouchable(true);// 设置PopupWindow弹出窗体外部触摸是可点击的
        popMenu.setBackgroundDrawable(new BitmapDrawable());// 使点击pop外部可关闭pop，还有window事件响应
        popMenu.setFocusable(true);
        popMenu.setAnimationStyle(R.style.popwin_anim_style);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateTv.setTextColor(Color.parseColor("#5a5959"));
                platformTv.setTextColor(Color.parseColor("#5a5959"));
                statusTv.setTextColor(Color.parseColor("#5a5959"));

            }
        });

        popListView = (ListView) popView.findViewById(R.id.popwin_supplier_list_lv);
        popView.findViewById(R.id.popwin_supplier_list_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
            }
        });
        // One adapter per option list; the header click chooses which one the popup list shows.
        menuAdapter1 = new PopListAdapter(this, menuData_1);
        menuAdapter2 = new PopListAdapter(this, menuData_2);
        menuAdapter3 = new PopListAdapter(this, menuData_3);
        // Any pick resets paging and empties the list before reloading with forceloadsup "N". The
        // chosen item becomes the only checked one in its list, and the popup is then closed.
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                page = 1;
                ISLODINGMORE = false;
                if (tripList != null) {
                    tripList.clear();
                    listAdapter.notifyDataSetChanged();
                }
                if (menuIndex == 0) {
                    // For the date menu, timetype is set to the list position, so menuData_1 must
                    // keep the order that matches the codes 0 to 4.
                    currentProduct = menuData_1.get(position).getMessage();
                    dateTv.setText(currentProduct);
                    // 乘车日期，0表示所有日期 1表示最近三天 2表示最近一周 3表示最近一个月 4表示最近半年的
                    timetype = position;
                    for (CheckBean check : menuData_1) {
                        check.setCheck(false);
                    }
                    menuData_1.get(position).setCheck(true);
                } else if (menuIndex == 1) {
                    currentSort = menuData_2.get(position).getMessage();
                    platformTv.setText(currentSort);
                    // The channel code is looked up by label, not by position, because the menu
                    // order (all, app, WeChat, Alipay) differs from the codes 0, 3, 1, 2. Picking
                    // the second item gives apptype 3.
                    apptype = Platfrom.getPosition(menuData_2.get(position).getMessage());
                    for (CheckBean check : menuData_2) {
                        check.setCheck(false);
                    }
                    menuData_2.get(position).setCheck(true);
                } else if (menuIndex == 2) {
                    // The status code is also looked up by label. For example, "超时车费" maps to
                    // "02", and the "all" entry maps to an empty string.
                    currentStatus = menuData_3.get(position).getMessage();
                    statusTv.setText(currentStatus);
                    // 交易状态（空表示所有状态）
                    statusType = PayStatus.getPosition(menuData_3.get(position).getMessage());
                    for (CheckBean check : menuData_3) {
                        check.setCheck(false);
                    }
                    menuData_3.get(position).setCheck(true);
                }
                getRecordData(timetype, apptype, statusType, page, "N");
                popMenu.dismiss();
            }
        });
    }


    /**
     * The first item of each list starts checked, matching the all-dates, all-channels and
     * all-statuses defaults of the filter fields.
     */
    private void initMenuData() {
        menuData_1 = new ArrayList<CheckBean>();
        menuData_1.add(new CheckBean("所有日期", true));
        menuData_1.add(new CheckBean("最近三天", false));
        menuData_1.add(new CheckBean("最近一周", false));
        menuData_1.add(new CheckBean("最近一个月", false));
        menuData_1.add(new CheckBean("最近半年", false));

        // Channel and status labels come from the enums so that getPosition can map a picked label
        // back to its code.
        menuData_2 = new ArrayList<CheckBean>();
        menuData_2.add(new CheckBean(Platfrom.all.getName(), true));
        menuData_2.add(new CheckBean(Platfrom.app.getName(), false));
        menuData_2.add(new CheckBean(Platfrom.wx.getName(), false));
        menuData_2.add(new CheckBean(Platfrom.zfb.getName(), false));

        menuData_3 = new ArrayList<CheckBean>();
        menuData_3.add(new CheckBean(PayStatus.all.getName(), true));
        menuData_3.add(new CheckBean(PayStatus.normal.getName(), false));
        menuData_3.add(new CheckBean(PayStatus.timeout.getName(), false));
        menuData_3.add(new CheckBean(PayStatus.update.getName(), false));
    }


    /**
     * When true, it shows the list and hides the no-data text; when false, it does the reverse.
     */
    private void isShowNodata(boolean have) {
        if (have) {
            listView.setVisibility(View.VISIBLE);
            nodataTv.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            nodataTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * @param timetype  乘车日期，0表示所有日期 1表示最近三天 2表示最近一周 3表示最近一个月 4表示最近半年的
     * @param apptype   交易渠道（0表示所有渠道，1表示微信小程序，2表示支付宝小程序,3表示广州地铁APP）
     * @param amttype   交易状态（空表示所有状态）
     * @param forceload forceloadsup 参数，"Y" 或 "N"
     */
    private void getRecordData(int timetype, int apptype, String amttype, final int page, String forceload) {
        // Returns without a request when no user id is stored, so nothing changes on screen. Each
        // page holds 10 records.
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("timetype", timetype);
        data.put("amttype", amttype);
        data.put("scene", scene);
        data.put("apptype", apptype);
        data.put("page", page);
        data.put("pagesize", 10);
        data.put("userid", userId);
        data.put("forceloadsup", forceload);
        // Adds the card type and logical number only when multiple cards are enabled.
        addMultipleCardTpye(data);

        String url = ApiService.URL_GET_TRADE_RECORD_NPS;

        // The progress dialog opened in onStart is closed in onFinish, which runs after either
        // success or failure.
        new NoUtils.Builder().setUmengFlag("nqrcode_record").send(url, data, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(NPSConsumeRecordActivity.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);

                // The response body is wrapped as the value of "datas" so JSONUtil can map it onto
                // TripData's list field.
                String s = "{\"datas\":" + response + "}";
                MLog.i("gzMetro", "datas数据: " + s);
                TripData tripData = JSONUtil.toBean(s, TripData.class);
                List<TripData.DatasBean> datas = tripData.getDatas();
                // A null list leaves tripList and the result code as they are; onFinish still
                // stops the indicators.
                if (datas == null) return;


                // Page 1 replaces the list, and later pages append to it. An empty later page
                // keeps the records already shown, and the no-data text appears only when the list
                // ends up empty.
                if (datas.size() > 0) {
                    if (page == 1) {
                        tripList.clear();
                    }
                    tripList.addAll(datas);
                    isShowNodata(true);
                } else {
                    if (page == 1) {
                        tripList.clear();
                    }
                    if (tripList.size() == 0) {
                        isShowNodata(false);
                    }

                }

                // Only the first record's sup_status is checked; "NEEDSUP" reports HAS_SUB_RECORD
                // to the caller, and anything else, including an empty list, reports
                // NO_SUB_RECORD.
                if (tripList.size() > 0 && CommonUtils.equals("NEEDSUP", tripList.get(0).getSup_status())) {
                    setResult(HAS_SUB_RECORD);
                } else {
                    setResult(NO_SUB_RECORD);
                }


            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // Rolls back a failed load-more so the same page is requested next time. This
                // happens only when this request is still the latest page: for example, a failed
                // page 3 sets page back to 2. Page 1 is never rolled back.
                if (page > 1 && NPSConsumeRecordActivity.this.page == page) {
                    NPSConsumeRecordActivity.this.page = page - 1;
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // The handler check prevents posting after onDestroy has set the handler to null.
                mProgressDialog.cancel();
                if (handler != null) {
                    handler.sendEmptyMessage(REFRESH_FINISH);
                }
            }
        });
    }

    /**
     * When the selected card has no NPS card type, a default is chosen by whether
     * MetroQrCodeManager reports the OCOC type.
     */
    private void addMultipleCardTpye(Map<String, Object> data) {
        if (!Define.IS_MUTIPLE_CARD) return;
        UserCardTypeBean multipleSelectCardType = MetroQrCodeManager.getMultipleSelectCardType();

        String npsCardType = multipleSelectCardType.getNpsCardType();
        if (TextUtils.isEmpty(npsCardType)) {
            if (MetroQrCodeManager.isOcocType()) {
                npsCardType = "30313033";      /*ASCII对应的数字	“0103”*/
            } else {
                npsCardType = "0101";
            }
        }
        data.put("cardtype", npsCardType);
        data.put("logicno", multipleSelectCardType.getLogicNo());
        MLog.i("lsw_test", "使用多维票卡生码" + npsCardType);
    }

    /**
     * REFRESH_FINISH stops load-more and pull-to-refresh and redraws the list. REFRESH_FINISH_2
     * requests the current page, sending forceloadsup "Y" only for page 1 and "N" otherwise.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_FINISH:
                    listView.stopLoadMore();
                    refreshLayout.refreshComplete();
                    listAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_FINISH_2:
                    boolean forceload;
                    if (page == 1) {
                        forceload = true;
                    } else {
                        forceload = false;
                    }
                    getRecordData(timetype, apptype, statusType, page, forceload ? "Y" : "N");


                    break;
            }
        }
    };

    /**
     * Pending messages are removed and the handler is set to null so that late network callbacks
     * neither post to it nor reload the list.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeMessages(REFRESH_FINISH);
            handler.removeMessages(REFRESH_FINISH_2);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 9 reloads the current page with all filters cleared, whatever request
        // it answers.
        if (resultCode == 9) {
            getRecordData(0, 0, "", page, "N");
        }
        // A cancelled login closes the page, since records need a user id; any other login result
        // recreates the activity so setup runs again with the new user.
        if (requestCode == Code.Request.LOGIN) {
            if (resultCode == Code.Result.CANCEL) {
                finish();
            } else {
                this.recreate();
            }
        }
    }

    /**
     * Turns a number into a string of at least two digits: below 1 gives an empty string, 5 gives
     * "05", and 12 gives "12".
     */
    private String position2str(int position) {
        if (position < 1) return "";
        if (position < 10) {
            return "0" + position;
        }
        return position + "";
    }

    /**
     * Maps each status label shown in the menu to the code sent as amttype; the "all" entry sends
     * an empty string.
     */
    enum PayStatus {
        all("所有支付状态", ""),
        normal("正常扣费", "01"),
        timeout("超时车费", "02"),
        update("更新扣费", "04");


        PayStatus(String name, String position) {
            this.name = name;
            this.position = position;
        }

        String name;

        /**
         * Returns the code of the first entry whose label equals the given text. A null or unknown
         * label falls back to the code of "all".
         */
        public static String getPosition(String name) {
            if (name == null) return all.getPosition();
            for (PayStatus platfrom : PayStatus.values()) {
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

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        String position;
    }

    /**
     * Maps each channel label to the apptype number sent to the API; the enum order is not the
     * order of the codes.
     */
    enum Platfrom {
        all("所有支付方式", 0),
        app("广州地铁APP", 3),
        wx("微信小程序", 1),
        zfb("支付宝小程序", 2);

        Platfrom(String name, int position) {
            this.name = name;
            this.position = position;
        }

        String name;

        /**
         * A null or unmatched label gives 0, the code for all channels.
         */
        public static int getPosition(String name) {
            if (name == null) return all.getPosition();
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

        int position;
    }
}
