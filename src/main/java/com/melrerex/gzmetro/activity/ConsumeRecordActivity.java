/*
 * Shows the signed-in user's paged trip-code consumption records, filtered by a date range and a
 * payment platform chosen from one shared drop-down popup. Each load starts in getRecordData,
 * which encrypts and signs the query and posts it. The response appends rows to the shared persons
 * list that backs the list adapter. The handler ties things together: REFRESH_FINISH_2 starts a
 * fetch for the current filters and page, and REFRESH_FINISH ends the load-more and
 * pull-to-refresh states and redraws the list. Pull-to-refresh and a filter change reset page to 1
 * and clear the list, while load-more only increments page, so rows accumulate across pages.
 */
package com.melrerex.gzmetro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.google.gson.Gson;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.ConsumeRecorListAdapter;
import com.melrerex.gzmetro.adapter.PopListAdapter;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.model.RecordData;
import com.melrerex.gzmetro.model.bean.CheckBean;
import com.melrerex.gzmetro.model.bean.CodeData2Bean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsumeRecordActivity extends BaseActivity {

    private String moduleurl;
    private String titleName;
    private int appType;
    private ProgressBar progressBar;
    /**
     * Set from getIntent() on the first initData call; the null check keeps the extras from being
     * read again.
     */
    private Intent intent;
    private TextView dateTv;
    private TextView platformTv;
    private PopupWindow popMenu;
    private ListView popListView;
    private List<CheckBean> menuData_1;
    private List<CheckBean> menuData_2;
    private PopListAdapter menuAdapter1;
    private PopListAdapter menuAdapter2;
    /**
     * Tells the shared popup's item listener which list it is showing: 0 for the date menu
     * (menuData_1), 1 for the platform menu (menuData_2).
     */
    private int menuIndex;
    private String currentProduct;
    private String currentSort;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Handler message codes; REFRESH_FINISH ends the loading UI and REFRESH_FINISH_2 triggers
     * getRecordData.
     */
    private final int REFRESH_FINISH = 125;
    private final int REFRESH_FINISH_1 = 1245;
    private final int REFRESH_FINISH_2 = 1235;
    private LinearLayout pageBack;
    private TextView invoiceTv;
    private TextView nodataTv;
    private Button fabTips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        // initView must run before initData, because initData sets the adapter on the list view
        // that initView finds.
        initView();
        initData();
        // initPopMenu runs before initListener, so popMenu and popListView exist before the header
        // click handlers use them.
        initPopMenu();
        initListener();
    }

    private ConsumeRecorListAdapter listAdapter;
    private Handler handler;

    private XListView listView;
    private LinearLayout groupByDate;
    private LinearLayout groupByPlatform;
    /**
     * Filter state: each value equals the index of the chosen entry in menuData_2 and menuData_1,
     * which the popup item listener assigns directly from the clicked position.
     */
    private List<RecordData> datas; // 原始数据
    private int apptype = 0; // 类型：0全部 1微信端乘车码 2支付宝端乘车码 3广州地铁app端乘车码
    private int timetype = 0;// 日期：0:所有日期，1:最近三天，2:最近一周，3:最近一个月，4:最近半年
    /**
     * Backing list shared with listAdapter; it is cleared and appended in place, so the adapter
     * must be notified after every change.
     */
    private List<CodeData2Bean.DataBean> persons = new ArrayList<>();
    /**
     * One-based page index; pages are fetched 10 rows at a time.
     */
    private int page = 1; // 页码
    private boolean ISLODINGMORE = false;
    private Dialog mProgressDialog;

    private void initView() {
        listView = (XListView) findViewById(R.id.record_page_list_lv);
        groupByDate = (LinearLayout) findViewById(R.id.record_page_date);
        groupByPlatform = (LinearLayout) findViewById(R.id.record_page_platform);
        dateTv = (TextView) findViewById(R.id.record_page_date_tv);
        platformTv = (TextView) findViewById(R.id.record_page_platform_tv);
        progressBar = (ProgressBar) findViewById(R.id.record_page_progress);
        pageBack = (LinearLayout) findViewById(R.id.record_page_back);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refreshLayout);
        invoiceTv = (TextView) findViewById(R.id.tv_invoice);
        nodataTv = (TextView) findViewById(R.id.tv_nodata);

        fabTips = (Button) findViewById(R.id.fab_tips);
        fabTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.shouTipsDialog(ConsumeRecordActivity.this, TipsUtils.getRecordTitle(),
                        TipsUtils.getRecordContent(), null, null, false);
                MobclickAgent.onEvent(ConsumeRecordActivity.this, "qrcode_record_help_click");
            }
        });

        progressBar.setVisibility(View.GONE);
        // Pull-down refresh is handled by refreshLayout rather than the list view, which only
        // handles loading more at the bottom.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Advances to the next page before the fetch; onFailed steps it back if that page
                // fails.
                page++;
                handler.sendEmptyMessage(REFRESH_FINISH_2);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1 with an empty list, so the adapter is notified
                // before the fetch to show the list as empty.
                page = 1;
                persons.clear();
                listAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(REFRESH_FINISH_2);
            }
        });

    }

    private void initData() {
        // Both initData and the first fetch use these extras; appType defaults to 1 when absent
        // and is only forwarded to the invoice page, unlike the apptype filter.
        if (intent == null) {
            intent = getIntent();
            moduleurl = intent.getStringExtra("moduleurl");
            titleName = intent.getStringExtra("name");
            appType = intent.getIntExtra("appType", 1);
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Posting the fetch through the handler lets the list and refresh listeners return
                // before the request is built.
                switch (msg.what) {
                    case REFRESH_FINISH_2:
                        getRecordData(timetype, apptype, page);
                        break;
                    case REFRESH_FINISH:
                        listView.stopLoadMore();
                        refreshLayout.refreshComplete();
                        // Redraws after the response callback has added any rows to persons.
                        listAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        };
        listAdapter = new ConsumeRecorListAdapter(persons, getApplicationContext());
        listView.setAdapter(listAdapter);
        // Passing true hides the no-data text, so the page starts without it until a response
        // comes back empty.
        isShowNodata(true);
        // Initial load uses all dates, all platforms and page 1.
        getRecordData(0, 0, page);

        // The invoice link appears only when a module URL was passed; without a title it falls
        // back to a default label.
        if (TextUtils.isEmpty(moduleurl)){
            invoiceTv.setVisibility(View.GONE);
        }else{
            invoiceTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(titleName)){
                invoiceTv.setText("开发票");
            }else {
                invoiceTv.setText(titleName);
            }
        }
    }


    private void initListener() {
        groupByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the tapped header and loads that menu's adapter into the shared popup
                // list; menuIndex tells the item listener which filter to update.
                dateTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter1);
                popMenu.showAsDropDown(groupByDate, 0, 2);
                menuIndex = 0;
            }
        });
        groupByPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformTv.setTextColor(Color.parseColor("#39ac69"));
                popListView.setAdapter(menuAdapter2);
                popMenu.showAsDropDown(groupByPlatform, 0, 2);
                menuIndex = 1;
            }
        });
        pageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumeRecordActivity.this.finish();
            }
        });

        invoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsumeRecordActivity.this, BrowserActivity.class);

                intent.putExtra("URL",moduleurl);
                intent.putExtra("title", titleName);
                // The launch-time appType extra is forwarded, not the platform filter chosen on
                // this page.
                intent.putExtra("apptype", appType);
                intent.putExtra("topcolor", "#000000");
                startActivity(intent);
                MobclickAgent.onEvent(MetroApp.getAppInstance(), "qrcode_record_receipt_click");
            }
        });

    }

    private void initPopMenu() {
        initMenuData();
        View contentView = View.inflate(this, R.layout.popwin_supplier_list, null);
        // Full-width popup sized to its content, anchored under whichever header was tapped.
        popMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setOutsideTouchable(true);
        // A background drawable lets the popup be dismissed by touches outside it and by the back
        // key, together with setOutsideTouchable and setFocusable.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setAnimationStyle(R.style.popwin_anim_style);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal greys both headers, whichever menu was open, undoing the highlight set
                // when it opened.
                dateTv.setTextColor(Color.parseColor("#5a5959"));
                platformTv.setTextColor(Color.parseColor("#5a5959"));
            }
        });
        popListView = (ListView) contentView.findViewById(R.id.popwin_supplier_list_lv);
        contentView.findViewById(R.id.popwin_supplier_list_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popMenu.dismiss();
            }
        });
        menuAdapter1 = new PopListAdapter(this, menuData_1);
        menuAdapter2 = new PopListAdapter(this, menuData_2);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new filter restarts paging from an empty list.
                page = 1;
                ISLODINGMORE = false;
                if (persons != null) {
                    persons.clear();
                    listAdapter.notifyDataSetChanged();
                }
                if (menuIndex == 0) {
                    currentProduct = menuData_1.get(position).getMessage();
                    dateTv.setText(currentProduct);
                    // The clicked position is the filter code, e.g. tapping the third date entry
                    // (position 2) sets timetype to 2.
                    timetype = position;
                    // Clears every check mark first, so only the clicked entry stays checked.
                    for (CheckBean isCheck : menuData_1) {
                        isCheck.setCheck(false);
                    }
                    menuData_1.get(position).setCheck(true);
                } else if (menuIndex == 1) {
                    currentSort = menuData_2.get(position).getMessage();
                    platformTv.setText(currentSort);
                    apptype = position;
                    for (CheckBean isCheck : menuData_2) {
                        isCheck.setCheck(false);
                    }
                    menuData_2.get(position).setCheck(true);
                }
                // Fetches with both filters; the filter not just changed keeps its earlier value.
                // For example, with platform 1 already chosen, choosing position 2 in the date
                // menu requests timetype 2, apptype 1, page 1.
                getRecordData(timetype, apptype, page);
                popMenu.dismiss();
            }
        });
    }

    private void initMenuData() {
        menuData_1 = new ArrayList<>();
        menuData_1.add(new CheckBean("所有日期", true));
        menuData_1.add(new CheckBean("最近三天", false));
        menuData_1.add(new CheckBean("最近一周", false));
        menuData_1.add(new CheckBean("最近一个月", false));
        menuData_1.add(new CheckBean("最近半年", false));

        menuData_2 = new ArrayList<>();
        menuData_2.add(new CheckBean("全都", true));
        menuData_2.add(new CheckBean("微信端乘车码", false));
        menuData_2.add(new CheckBean("支付宝端乘车码", false));
        menuData_2.add(new CheckBean("广州地铁app端乘车码", false));
    }


    /**
     * true hides the no-data text and false shows it.
     */
    private void isShowNodata(boolean isshownodata) {

        if (isshownodata) {
            nodataTv.setVisibility(View.GONE);
        } else {
            nodataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 参数说明
     *
     * @param timetype，日期：0:所有日期，1:最近三天，2:最近一周，3:最近一个月，4:最近半年
     * @param apptype，类型：0全部    1微信端乘车码  2支付宝端乘车码  3广州地铁app端乘车码
     * @param page，页码，每页10条
     */
    private void getRecordData(int timetype, int apptype, int page) {
        MetroLogger.click("MetroBussiness", "record");

        String userId = UserLoginInfoUtil.getUserId();
        // With no signed-in user id, no dialog is shown and no request is sent.
        if (!TextUtils.isEmpty(userId)) {
            // The dialog is kept in a field so the response callbacks can cancel it.
            mProgressDialog = DialogUtils.showProgressDialog(ConsumeRecordActivity.this, "", false);

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timetype", timetype + "");
            params.put("apptype", apptype + "");
            params.put("page", page + "");
            params.put("PageSize", "10");
            // The parameters, including a timestamp, are serialised to JSON, then DES-encrypted
            // with a freshly generated secret.
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String appkey = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            String sign = "";
            try {
                // The secret is RSA-encrypted with one key from Security and sent as appkey, and
                // the encrypted payload is signed with another; the server receives the appkey, p
                // and sign fields.
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://appv3.metro.example/api/carqc/getfeelist";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2176, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    CodeData2Bean codeData = null;
                    try {
                        // Malformed JSON leaves codeData null, so no rows are added, but the
                        // loading UI is still ended below.
                        codeData = gson.fromJson(json, CodeData2Bean.class);
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");
                        e.printStackTrace();
                    }
                    if (codeData != null) {
                        // Rows are used only when the response code is 10000 and the data list is
                        // non-null.
                        if (codeData.getCode() == 10000) {
                            if (codeData.getData() != null) {
                                List<CodeData2Bean.DataBean> data = codeData.getData();
                                // A non-empty page is appended to persons. An empty page shows the
                                // no-data text only if nothing has been loaded so far, so an empty
                                // later page keeps the earlier rows on screen.
                                if (data != null && data.size() > 0) {
                                    persons.addAll(data);
                                    isShowNodata(true);
                                } else if (persons.size() == 0) {
                                    isShowNodata(false);
                                }
                            }
                        }
                    }
                    // handler is null after onDestroy, so a response that arrives late does not
                    // touch the destroyed views.
                    if (handler != null) {
                        handler.sendEmptyMessage(REFRESH_FINISH);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    Toast.show(ConsumeRecordActivity.this, "请求失败，请稍后再试");
                    mProgressDialog.cancel();
                    // The page is rolled back only if it was an advanced page and no refresh or
                    // filter change has moved page since. For example, a failed page 3 sets page
                    // back to 2, so the next load-more asks for page 3 again.
                    if (page > 1 && ConsumeRecordActivity.this.page == page) {
                        ConsumeRecordActivity.this.page = page - 1;
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(REFRESH_FINISH);
                    }
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                }
            });


        }

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending messages are removed and the field cleared so queued fetches do not run, and
            // the response callbacks, which check for null, do not post to a finished activity.
            handler.removeMessages(REFRESH_FINISH);
            handler.removeMessages(REFRESH_FINISH_2);
            handler = null;
        }
        super.onDestroy();
    }



}
