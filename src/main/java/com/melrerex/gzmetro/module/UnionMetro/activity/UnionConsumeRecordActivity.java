/*
 * Shows a paged list of trip fee records for one partner and app, taken from the partnerid and
 * appid intent extras, for the logged-in user. onCreate checks the login, wires the views, and
 * then initData attaches an adapter over the shared tripList and fetches the current page.
 * Pull-to-refresh resets the page field to 1 and load-more increments it. Both post
 * LOAD_RECORD_PAGE to the handler, which calls getRecordData with that page. Each response
 * replaces or extends tripList and sets an activity result from the first record's sup_status.
 * Each request ends by posting REFRESH_FINISH, so the handler stops the loading widgets and
 * redraws the list.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.adapter.NPSConsumeRecordListAdapter;
import com.melrerex.gzmetro.adapter.PopListAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.bean.CheckBean;
import com.melrerex.gzmetro.module.MetroCode.activity.ExternalChannelListActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.TripData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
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

public class UnionConsumeRecordActivity extends BaseActivity {

    /**
     * Assigned in onStart of each request and cancelled in onFinish; a second request started
     * before the first finishes replaces this reference.
     */
    private Dialog mProgressDialog;
    private XListView listView;
    private LinearLayout llSort;
    private ProgressBar progressBar;
    private LinearLayout groupByDate;
    private LinearLayout groupByStatus;
    private LinearLayout groupByPlatform;
    private TextView dateTv;
    private TextView statusTv;
    private TextView btnExternalChannel;
    private TextView platformTv;
    private TextView nodataTv;
    private View pageBack;
    private TextView invoiceTv;
    private PtrClassicFrameLayout refreshLayout;
    private Button fabTips;

    private PopupWindow popMenu;
    private ListView popListView;
    private PopListAdapter menuAdapter1;
    private PopListAdapter menuAdapter2;
    private PopListAdapter menuAdapter3;
    private List<CheckBean> menuData_1;
    private List<CheckBean> menuData_2;
    private List<CheckBean> menuData_3;
    /**
     * Records which filter menu the header clicks opened: 0 for date and 2 for status.
     */
    private int menuIndex;
    private NPSConsumeRecordListAdapter listAdapter;

    private Intent intent;
    private String moduleurl;//模块绑定地址，如果是空则隐藏入口
    private String titleName;//模块名称，如果为空则用“开发票”

    /**
     * The three private codes are the message kinds the handler switches on; the two public ones
     * are passed to setResult for the calling screen.
     */
    private final int REFRESH_FINISH = 0x7d;
    private final int REFRESH_FINISH_1 = 0x4dd;
    private final int LOAD_RECORD_PAGE = 0x4d3;
    public static final int HAS_SUB_RECORD = 0x4cc;
    public static final int NO_SUB_RECORD = 0x4cb;


    /**
     * Read from the intent in onCreate and sent unchanged with every fee-list request.
     */
    private String partnerid, appid;

    private int appType;

    private int apptype = 0;

    private String statusType = "";

    private int timetype = 0;

    private String currentSort;
    private String currentStatus;
    private String currentProduct;

    /**
     * The adapter is built over this same list in initData. It is only changed in place (clear,
     * addAll), so notifyDataSetChanged is enough to redraw it.
     */
    private List<TripData.DatasBean> tripList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record_union);
        // This local shadows the intent field, which stays null until initData fills it.
        Intent intent = getIntent();
        partnerid = intent.getStringExtra("partnerid");
        appid = intent.getStringExtra("appid");
        // With no user id this opens LoginActivity. getRecordData repeats the check and returns
        // early, so nothing is fetched until onActivityResult recreates the activity after login.
        isLogin();
        initView();
        initData();
        initListener();
    }

    private void isLogin() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            startActivityForResult(new Intent(UnionConsumeRecordActivity.this, LoginActivity.class), Code.Request.LOGIN);
        }
    }

    private void initView() {
        StatusBarUtil.setTranslucentHeight(this, (LinearLayout) findViewById(R.id.ll_bar_top));
        listView = (XListView) findViewById(R.id.record_page_list_lv);
        llSort = (LinearLayout) findViewById(R.id.ll_sort);
        llSort.setVisibility(View.GONE);
        groupByDate = (LinearLayout) findViewById(R.id.record_page_date);
        groupByPlatform = (LinearLayout) findViewById(R.id.record_page_platform);
        groupByStatus = (LinearLayout) findViewById(R.id.record_page_status);
        dateTv = (TextView) findViewById(R.id.record_page_date_tv);
        platformTv = (TextView) findViewById(R.id.record_page_platform_tv);
        btnExternalChannel = (TextView) findViewById(R.id.btn_external_channel);
        platformTv.setVisibility(View.GONE);
        btnExternalChannel.setVisibility(View.VISIBLE);
        statusTv = (TextView) findViewById(R.id.record_page_status_tv);
        progressBar = (ProgressBar) findViewById(R.id.record_page_progress);
        pageBack = findViewById(R.id.tv_back);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refreshLayout);
        invoiceTv = (TextView) findViewById(R.id.tv_invoice);
        nodataTv = (TextView) findViewById(R.id.tv_nodata);
        fabTips = (Button) findViewById(R.id.fab_tips);
        fabTips.setVisibility(View.GONE);
        fabTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showTipsDialog(UnionConsumeRecordActivity.this, TipsUtils.getRecordTitle(),
                        TipsUtils.getRecordContent(), null, null, false);
                MobclickAgent.onEvent(UnionConsumeRecordActivity.this, "qrcode_record_help_click");
            }
        });
        progressBar.setVisibility(View.GONE);
        //列表只做上拉加载更多，下拉刷新交给 refreshLayout
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                MLog.empty();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the fetch; if that request fails, onFailed steps it
                // back so the next load-more asks for the same page again.
                UnionConsumeRecordActivity.this.page++;
                handler.sendEmptyMessage(LOAD_RECORD_PAGE);
            }
        });
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is emptied and redrawn before the fetch, so old rows never sit above
                // the new page 1 results.
                UnionConsumeRecordActivity.this.page = 1;
                tripList.clear();
                listAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(LOAD_RECORD_PAGE);
            }
        });
    }

    private void initData() {
        // The intent field is null on the first call, so the extras are read only once per
        // activity instance.
        if (intent == null) {
            intent = getIntent();
            moduleurl = intent.getStringExtra("moduleurl");
            if (TextUtils.isEmpty(moduleurl)) {
                // With no moduleurl extra, the stored key_ticket_path value is used instead; the
                // invoice entry below depends on whichever value results.
                moduleurl = MetroSpUtils.getString("key_ticket_path", "");
            }
            titleName = intent.getStringExtra("name");
        }
        listAdapter = new NPSConsumeRecordListAdapter(tripList, UnionConsumeRecordActivity.this);
        listView.setAdapter(listAdapter);
        // Passing true hides the empty-state text while the first page loads.
        isShowNodata(true);
        getRecordData(page);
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

    private void initListener() {
        // Highlights the date label and drops the date menu under the header; popMenu's dismiss
        // listener restores the grey colour.
        groupByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter1);
                popMenu.showAsDropDown(groupByDate, 0, 2);
                menuIndex = 0;
            }
        });
        // The platform header opens the external channel list instead of a filter menu.
        groupByPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UnionConsumeRecordActivity.this, ExternalChannelListActivity.class));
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
        // initListener runs after initData in onCreate, so this overrides the visibility chosen
        // there and the invoice entry starts hidden.
        invoiceTv.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen. The method returns false for every key, the back key
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Builds one shared popup whose list view gets whichever menu adapter the clicked header
     * picks. The background drawable together with setOutsideTouchable lets a touch outside close
     * it.
     */
    private void initPopMenu() {
        initMenuData();
        View layout = View.inflate(this, R.layout.popwin_supplier_list, null);
        popMenu = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popMenu.setOutsideTouchable(true);
        popMenu.setBackgroundDrawable(new BitmapDrawable());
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
        popListView = (ListView) layout.findViewById(R.id.popwin_supplier_list_lv);
        popListView.setVisibility(View.GONE);
        // Tapping the area below the list closes the popup, which fires the listener that resets
        // the label colours.
        final View bottomView = layout.findViewById(R.id.popwin_supplier_list_bottom);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
            }
        });

        menuAdapter1 = new PopListAdapter(this, menuData_1);
        menuAdapter2 = new PopListAdapter(this, menuData_2);
        menuAdapter3 = new PopListAdapter(this, menuData_3);
    }

    /**
     * Builds three option lists whose first entry, the all option, starts checked. The platform
     * and status labels come from the enums, so a chosen label can be mapped back to a code
     * through getPosition.
     */
    private void initMenuData() {
        CheckBean bean;

        menuData_1 = new ArrayList<>();
        bean = new CheckBean("所有日期", true);
        menuData_1.add(bean);
        bean = new CheckBean("最近三天", false);
        menuData_1.add(bean);
        bean = new CheckBean("最近一周", false);
        menuData_1.add(bean);
        bean = new CheckBean("最近一个月", false);
        menuData_1.add(bean);
        bean = new CheckBean("最近半年", false);
        menuData_1.add(bean);

        menuData_2 = new ArrayList<>();
        bean = new CheckBean(Platfrom.all.getName(), true);
        menuData_2.add(bean);
        bean = new CheckBean(Platfrom.app.getName(), false);
        menuData_2.add(bean);
        bean = new CheckBean(Platfrom.wx.getName(), false);
        menuData_2.add(bean);
        bean = new CheckBean(Platfrom.zfb.getName(), false);
        menuData_2.add(bean);

        menuData_3 = new ArrayList<>();
        bean = new CheckBean(PayStatus.all.getName(), true);
        menuData_3.add(bean);
        bean = new CheckBean(PayStatus.normal.getName(), false);
        menuData_3.add(bean);
        bean = new CheckBean(PayStatus.timeout.getName(), false);
        menuData_3.add(bean);
        bean = new CheckBean(PayStatus.update.getName(), false);
        menuData_3.add(bean);
    }


    /**
     * The flag is inverted against the view: true hides the empty-state text, and false shows it.
     */
    private void isShowNodata(boolean isShow) {
        if (isShow) {
            nodataTv.setVisibility(View.GONE);
        } else {
            nodataTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The 1-based page that load-more and refresh act on; it is advanced by onLoadMore, reset by
     * refresh and stepped back by onFailed.
     */
    private int page = 1;

    private boolean ISLODINGMORE = false;

    /**
     * The page parameter shadows the field, and the callbacks below compare against this requested
     * value. Without a user id it returns before sending anything, so none of the callbacks run.
     */
    private void getRecordData(int page) {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String url = ApiService.URL_UNION_GET_FEE_LIST;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        // Each request asks for 10 records.
        map.put("pagesize", 10);
        map.put("partnerid", partnerid);
        map.put("appid", appid);
        map.put("userid", userId);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(UnionConsumeRecordActivity.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String strData) {
                super.onSucceed(what, strData);
                // The raw body is wrapped under a datas key so that it parses straight into
                // TripData.
                strData = "{\"datas\":" + strData + "}";
                MLog.i("gzMetro", "datas数据: " + strData);
                TripData tripData = JSONUtil.toBean(strData, TripData.class);
                List<TripData.DatasBean> list = tripData.getDatas();
                // A body with no datas list leaves tripList and the empty-state text as they were.
                if (list == null) {
                    return;
                }
                if (list.size() > 0) {
                    // A page-1 answer replaces the list, which covers both the first load and a
                    // refetch from onActivityResult.
                    if (page == 1) {
                        tripList.clear();
                    }
                    tripList.addAll(list);
                    isShowNodata(true);
                } else {
                    if (tripList.size() == 0) {
                        isShowNodata(false);
                    }
                }
                // The result reflects the first record after merging: HAS_SUB_RECORD if its
                // sup_status is NEEDSUP, and NO_SUB_RECORD otherwise, including when the list is
                // empty.
                if (tripList.size() > 0 && CommonUtils.equals("NEEDSUP", tripList.get(0).getSup_status())) {
                    setResult(HAS_SUB_RECORD);
                } else {
                    setResult(NO_SUB_RECORD);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                // The page is stepped back only if the field still holds the failed page. For
                // example, page 3 fails while the field is 3, so the field becomes 2; after a
                // refresh has reset it to 1, nothing changes.
                if (page > 1 && UnionConsumeRecordActivity.this.page == page) {
                    UnionConsumeRecordActivity.this.page = page - 1;
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // handler is null once onDestroy has run, so a response arriving late does not
                // post to it.
                mProgressDialog.cancel();
                if (handler != null) {
                    handler.sendEmptyMessage(REFRESH_FINISH);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and handler is nulled, so late request callbacks skip their
        // REFRESH_FINISH post.
        if (handler != null) {
            handler.removeMessages(REFRESH_FINISH);
            handler.removeMessages(LOAD_RECORD_PAGE);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * REFRESH_FINISH ends the loading UI and tells the adapter that tripList changed.
     * LOAD_RECORD_PAGE fetches the page held in the field.
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // the main thread, so fetches and view updates run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_FINISH:
                    listView.stopLoadMore();
                    refreshLayout.refreshComplete();
                    listAdapter.notifyDataSetChanged();
                    break;
                case LOAD_RECORD_PAGE:
                    getRecordData(page);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9 refetches the current page, whatever the request code.
        if (resultCode == 9) {
            getRecordData(page);
        }

        // After login, a cancel closes the screen. Any other result recreates the activity, so
        // onCreate runs again and fetches with the new user id.
        if (requestCode == Code.Request.LOGIN) {
            if (resultCode == Code.Result.CANCEL) {
                finish();
            } else {
                recreate();
            }
        }
    }

    /**
     * Zero-pads to two digits: 7 gives "07", 12 gives "12", and 0 or a negative value gives "".
     */
    private String position2str(int position) {
        if (position < 1)
            return "";
        else if (position < 10)
            return "0" + position;
        else
            return position + "";
    }

    /**
     * Pairs each status label with its code. getPosition maps a label back to its code, so
     * normal's label gives "01", while null or an unknown label gives all's "".
     */
    enum PayStatus {
        all("所有支付状态", ""), normal("正常扣费", "01"), timeout("超时车费", "02"), update("更新扣费", "04");

        PayStatus(String name, String position) {
            this.name = name;
            this.position = position;
        }

        String name;
        String position;

        public static String getPosition(String name) {
            if (name == null) return all.getPosition();
            for (PayStatus item : values()) {
                if (name.equals(item.getName())) {
                    return item.getPosition();
                }
            }
            return all.getPosition();
        }

        public String getName() {
            return name;
        }

        /**
         * Setting a value changes the shared enum constant, so every user of that constant sees
         * the change.
         */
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

    /**
     * Pairs each platform label with a numeric code. The menu order all, app, wx, zfb maps to
     * codes 0, 3, 1, 2, so getPosition(wx.getName()) returns 1, and null or an unknown label
     * returns 0.
     */
    enum Platfrom {
        all("所有支付方式", 0), app("广州地铁APP", 3), wx("微信小程序", 1), zfb("支付宝小程序", 2);

        Platfrom(String name, int position) {
            this.name = name;
            this.position = position;
        }

        String name;
        int position;

        public static int getPosition(String name) {
            if (name == null) return all.getPosition();
            for (Platfrom item : values()) {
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

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
