/*
 * Runs the QR-code payment screen. It is a fragment that holds one page object at a time for the
 * chosen partner city and swaps that page when the city, the ticket tab or the login state
 * changes. changePayPage is the main swap path: it tears down the old page, builds the new one in
 * cityToPage, resumes it, attaches its root view to the frame and records the choice with
 * PartnerCityLocalUtil. The page lives in a static field, so all instances of this fragment share
 * it, and the fragment passes its own lifecycle, visibility and EventBus events on to it. The city
 * picker fetches the user's partner cities and shows them in a bottom dialog, filling in each
 * city's sign status as separate requests return.
 */
package com.melrerex.gzmetro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.fragment.pageview.BasePayPage;
import com.melrerex.gzmetro.fragment.pageview.PayPageCrHealth;
import com.melrerex.gzmetro.fragment.pageview.PayPageMetroHealth;
import com.melrerex.gzmetro.fragment.pageview.QrCodePage;
import com.melrerex.gzmetro.fragment.pageview.QrCodePageBlank;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.event.PushNotic;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionAgreementActivity;
import com.melrerex.gzmetro.module.UnionMetro.adapter.CityListAdapter;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionCityShowBean;
import com.melrerex.gzmetro.module.UnionMetro.manager.beijing.BJQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.tianjing.TJQrCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.IDCardUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码支付页
 */

public class PayFragment extends Fragment {
    /**
     * Result code checked in onActivityResult; the returned Intent then carries a "citycode"
     * extra, and the city with that code becomes the page.
     */
    public static final int RESULT_CODE_XIAN = 1250;
    /**
     * EvebusMessage code that receiveMessage drops, so messages with it never reach the page.
     */
    public static final String CODE_CARD_TYPE = "CODE_CARD_TYPE";
    private static final String NOW_APPID = "_now_appid";
    /**
     * EvebusMessage code that makes receiveMessage fall back to a fresh Guangzhou page.
     */
    public static final String NOW_CITY_NULL = "NOW_CITY_NULL";
    public static String testColor = "1a8651";

    private int healthCount = 2;

    /**
     * City codes that get the interconnection QrCodePage. isUnionCity compares a city's code, not
     * its appid, against these entries.
     */
    private static final String[] UNION_CITY_APPID_LIST = {"shanghai",
            "chongqing", "nanchang", "nanjing", "beijing", "tianjin","shenzhen","nanning"};

    private FragmentActivity mActivity;
    private TabLayout tlMetro;
    private TextView tvTitle;
    /**
     * Static, so one page is shared by all instances of this fragment and stays referenced after
     * an instance is destroyed, until another page replaces it.
     */
    private static BasePayPage payPage;
    private View contentView;
    private FrameLayout frameLayout;
    private TextView tvCity;


    /**
     * Progress dialog for the city-list request. openProgress reuses it while it is still showing.
     */
    Dialog mProgressDialog;
    /**
     * adapter and progressBar are created in showCityList and later used by changeListData as
     * sign-status replies arrive.
     */
    CityListAdapter adapter;
    ProgressBar progressBar;
    AuthManager authManager;


    /**
     * Number of sign-status replies handled since the city list was last opened. It is reset to
     * zero once it reaches partnerCityList's size.
     */
    private int citySize = 0;

    /**
     * Registers for EventBus here and unregisters in onDestroy, so the subscriber methods below
     * run for the fragment's whole life, including while it is hidden or its view is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the layout, wires the city label to the city picker and adds the two ticket tabs,
     * then builds the first page. tlMetro, tvTitle, tvCity and frameLayout must all be looked up
     * before addPayPage, because cityToPage and addPayPage write to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        contentView = inflater.inflate(R.layout.fragment_pay_oc, container, false);
        tvCity = contentView.findViewById(R.id.tv_city);
        tvCity.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Starts the partner-city request. Without a login, getPartnerCity opens
                // LoginActivity instead.
                getPartnerCity();
            }
        });


        tlMetro = contentView.findViewById(R.id.tl_metro);
        tvTitle = contentView.findViewById(R.id.metro_news_page_title);
        // Tab 0 is metro (ticket type "01") and tab 1 is intercity ("02"). receiveUiMainBean
        // selects tabs by these indexes, so the order of these two calls matters.
        tlMetro.addTab(tlMetro.newTab().setText("地铁"));
        tlMetro.addTab(tlMetro.newTab().setText("城际"));
        tlMetro.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is matched on its label text, so changing a label means
                // changing these cases too. A label that matches neither case falls back to type
                // "01".
                switch (tab.getText().toString()) {
                    case "地铁":
                        OnEventClickListener.onEventPost("qrcode_metro");
                        TicketTypeManager.setCurrentTicketType("01");
                        break;
                    case "城际":
                        OnEventClickListener.onEventPost("qrcode_cityrail");
                        TicketTypeManager.setCurrentTicketType("02");
                        break;
                    default:
                        TicketTypeManager.setCurrentTicketType("01");
                }
                // changePayPage never skips a Guangzhou city, even when its appid matches the
                // current one. So picking the intercity tab sets "02" and cityToPage then builds
                // PayPageCrHealth in place of the metro page.
                changePayPage(PartnerCityLocalUtil.newGuangzhou());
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

        // The static AuthManager.onResume is called from this fragment's onResume.
        authManager = AuthManager.newInstance(mActivity);

        LinearLayout linearLayout = contentView.findViewById(R.id.ll_top);
        StatusBarUtil.setTranslucentHeight(mActivity, linearLayout);
        frameLayout = contentView.findViewById(R.id.fragment_pay);
        initEvent(contentView);
        addPayPage();


        return contentView;
    }


    private void initEvent(View contentView) {
        contentView.findViewById(R.id.ll_pay_help).setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // The chosen city is read at tap time, so the help page follows later city
                // switches without rewiring the listener. For Guangzhou the help URL gets the
                // current ticket type, and on the metro type also the selected card types, as
                // query parameters. Every other city supplies its own help URL.
                PartnerCity partnerCity = PartnerCityLocalUtil.getPartnerCityChoose();
                String url;
                if ("guangzhou".equals(partnerCity.getCode())) {
                    url = NoUtils.urlAddParam("https://appmsg.gzmtr.cn/DNSFile/Modules/help/nqrcode.html", "ticketType", TicketTypeManager.getCurrentTicketType());
                    if ("01".equals(TicketTypeManager.getCurrentTicketType())) {
                        //如果地铁 判断卡类型
                        url = NoUtils.urlAddParam(url, "cardtype", MetroQrCodeManager.getMultipleSelectCardTypeString());
                    }
                } else {
                    url = partnerCity.getHelpUrl();
                }
                openQRCodeFAQ(url);
                MetroLogger.click("MetroBussiness", "help");
                UMengUtils.onEvent("nqrcode_help");
            }
        });
    }


    /**
     * Static identity-check dialog that can be shown from any Context. Closing only dismisses it,
     * and giving up also opens PaywayManagerActivity. Verifying checks the name, then a non-empty
     * ID number, then IDCardUtils.isIDCard, stopping with a toast at the first failure before any
     * request is sent.
     */
    public static AlertDialog showIdentifyCheckDialog(Context context) {
        View inflate = View.inflate(context, R.layout.dialog_identify_check, null);
        EditText etId = inflate.findViewById(R.id.et_idcard);
        EditText etName = inflate.findViewById(R.id.et_name);
        TextView tvVerify = inflate.findViewById(R.id.tv_verify);
        TextView tvGiveUp = inflate.findViewById(R.id.tv_terminate);
        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        AlertDialog alertDialog = DialogUtils.baseDialog(context, inflate, false);
        ivClose.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        tvGiveUp.setOnClickListener(v -> {
            alertDialog.dismiss();
            context.startActivity(new Intent(context, PaywayManagerActivity.class));
        });
        tvVerify.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                Toast.show(context, "请您输入本人姓名");
                return;
            }
            if (TextUtils.isEmpty(etId.getText().toString().trim())) {
                Toast.show(context, "请您输入身份证号");
                return;
            }
            if (!IDCardUtils.isIDCard(etId.getText().toString().trim())) {
                Toast.show(context, "请您输入有效的身份证号");
                return;
            }
            String url = ApiService.URL_QRCODE_VERTIFYUSER;
            Map<String, String> params = new HashMap<>();
            params.put("name", etName.getText().toString().trim());
            params.put("idnum", etId.getText().toString().trim());
            params.put("userid", UserLoginInfoUtil.getUserId());

            // Sends the trimmed name, ID number and user id with encryption on. Only on success
            // does it post an EvebusMessage with code "qrcode" and close the dialog, so a failed
            // request leaves the dialog open for another try. That message reaches receiveMessage
            // here and is forwarded to the current page, since it is neither CODE_CARD_TYPE nor
            // NOW_CITY_NULL.
            new NoUtils.Builder().setEncrypt(true).send(url, params, new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onSucceed(int what, String s) {
                    super.onSucceed(what, s);
                    Toast.show(context, "验证成功");
                    EventBus.getDefault().post(new EvebusMessage("qrcode", null));
                    alertDialog.dismiss();
                }
            });
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Opens the URL in the app browser with sharing and a network check enabled, passing
     * FLAG_ACTIVITY_CLEAR_TOP as the intent flag.
     */
    private void openQRCodeFAQ(String url) {
        new BrowserUtil.Builder(mActivity, url)
                .setShowShare(true)
                .setIntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setCheckNet(true)
                .go();
    }

    /**
     * Builds and attaches the page for the stored city. It does not tear down a previous page or
     * call onResume or setVisible. At first creation those calls come from the fragment's
     * onResume, which follows onCreateView; on logout, receiveUiMainBean destroys the old page
     * before calling this. Setting nowAppid here lets a later changePayPage to the same
     * non-Guangzhou city be skipped.
     */
    private void addPayPage() {
        PartnerCity partnerCity = PartnerCityLocalUtil.getPartnerCityChoose();
        nowAppid = partnerCity.getAppid();
        cityToPage(partnerCity);
        frameLayout.removeAllViews();
        frameLayout.addView(payPage.mRootView);
    }

    /**
     * @param newPartnerCity 城市对象
     * @return 是否成功切换
     */
    private boolean changePayPage(PartnerCity newPartnerCity) {
        // A null argument falls back to a fresh Guangzhou city, so the rest of the method always
        // has a city.
        if (newPartnerCity == null) {
            newPartnerCity = PartnerCityLocalUtil.newGuangzhou();
        }
        // Returns false without rebuilding when the appid is unchanged, except for Guangzhou,
        // which is always rebuilt so a tab change can swap the metro and intercity pages.
        // onActivityResult relies on this false result to hand the Intent to the page already
        // shown.
        if (CommonUtils.equals(nowAppid, newPartnerCity.getAppid()) && !CommonUtils.equals("guangzhou", newPartnerCity.getCode())) {
            return false;
        }
        // Old page is hidden, paused and destroyed before the replacement is built. Cached user info
        // is cleared next, so the new page starts without the previous city's data.
        nowAppid = newPartnerCity.getAppid();
        if (payPage != null) {
            payPage.setVisible(false);
            payPage.onPause();
            payPage.onDestroy();
        }

        // Called after the old page is destroyed and before cityToPage, so the new page never sees
        // the previous city's user info.
        QrCodePage.cleanUserInfo();

        cityToPage(newPartnerCity);//创建新对象
        MLog.i("mlog_lswdouble3", "changePayPage");
        payPage.onResume();
        // A page built while the tab shows is told it shows, as the one it replaces was.
        if (!isHidden()) {
            payPage.setVisible(true);
        }

        // Removes the old root view before adding the new one, so the frame holds exactly one page
        // view.
        frameLayout.removeAllViews();
        frameLayout.addView(payPage.mRootView);
        PartnerCityLocalUtil.choosePartnerCity(newPartnerCity.getAppid());
        return true;
    }

    /**
     * Picks the page class from the city code. Codes in UNION_CITY_APPID_LIST get QrCodePage;
     * "xian", "chengdu" and "zhengzhou" get QrCodePageBlank. Any other code, Guangzhou included,
     * gets a health page by ticket type: "02" builds PayPageCrHealth and anything else
     * PayPageMetroHealth. The ticket tabs show only in that last branch, while the first two show
     * the plain title. This method only assigns payPage; the caller attaches and drives it.
     */
    private void cityToPage(PartnerCity partnerCity) {
        if (partnerCity == null) {
            return;
        }
        if (isUnionCity(partnerCity.getCode())) {
            tlMetro.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            payPage = new QrCodePage(mActivity, partnerCity);
        } else if ("xian".equals(partnerCity.getCode())
                || "chengdu".equals(partnerCity.getCode())
                || "zhengzhou".equals(partnerCity.getCode())) {
            tlMetro.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            payPage = new QrCodePageBlank(mActivity, partnerCity);
            //blank page
        } else {
            tvTitle.setVisibility(View.GONE);
            tlMetro.setVisibility(View.VISIBLE);
            if ("02".equals(TicketTypeManager.getCurrentTicketType())) {
                payPage = new PayPageCrHealth(mActivity);
            } else {
                payPage = new PayPageMetroHealth(mActivity);
            }
        }
        if (tvCity != null) {
            tvCity.setText(partnerCity.getCity());
        }
    }


    /**
     * Health mode needs both the cached "APP.HEALTHCODE_ENABLED" value to equal "1" and
     * Define.IS_HEALTH_MODE to be true. Any other cached value, including none, gives false.
     */
    public static boolean isHealthMode() {
        if ("1".equals(CacheUtil.get("APP.HEALTHCODE_ENABLED"))) {
            return Define.IS_HEALTH_MODE;
        } else {
            return false;
        }
    }

    /**
     * Linear scan with CommonUtils.equals; a null code matches no entry only if CommonUtils.equals
     * treats null as unequal to these strings.
     */
    private boolean isUnionCity(String code) {
        for (String no : UNION_CITY_APPID_LIST) {
            if (CommonUtils.equals(code, no)) return true;
        }
        return false;
    }

    /**
     * Unregisters from EventBus before destroying the page, so no relayed event reaches the page
     * after its onDestroy.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != payPage) {
            payPage.onDestroy();
        }
        Toast.cancleToast();
        super.onDestroy();
    }

    /**
     * Result 10021 carries an "appid" extra. The page switches to that city, but if changePayPage
     * declines because that city is already shown, the Intent is passed to the current page
     * instead. An empty or missing appid does nothing. RESULT_CODE_XIAN switches by the "citycode"
     * extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10021) {
            if (data != null) {
                final String appid = data.getStringExtra("appid");
                if (!TextUtils.isEmpty(appid)) {
                    if (!changePayPage(PartnerCityLocalUtil.getByAppid(appid))) {
                        //切换失败 则交给当前页处理
                        if (null != payPage) {
                            payPage.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_CODE_XIAN) {
            changePayPage(PartnerCityLocalUtil.getByCode(data.getStringExtra("citycode")));
        }
    }


    /**
     * Mirrors the last onHiddenChanged value and is read by receiveNotification. onResume and
     * changePayPage call Fragment.isHidden() instead of this field.
     */
    private boolean isHidden = false;
    /**
     * Becomes true once the page has been told it is visible the first time, either by onResume or
     * by any onHiddenChanged call.
     */
    private boolean shownOnce = false;

    /**
     * Cancels pending toasts and resumes the page on every resume. Only the first resume while the
     * fragment is not hidden calls setVisible(true); after that, visibility arrives through
     * onHiddenChanged.
     */
    @Override
    public void onResume() {
        if (null != payPage) {
            Toast.cancleToast();
            MLog.i("lswdouble3", "onResume");
            payPage.onResume();
            // The tab's first show tells the page it shows, as onHiddenChanged does when it comes back.
            if (!shownOnce && !isHidden()) {
                shownOnce = true;
                payPage.setVisible(true);
            }
        }
        AuthManager.onResume();
        super.onResume();
    }

    /**
     * Passes each hide or show to the page. When shown again without a login, the chosen city's
     * page is rebuilt, but changePayPage skips a non-Guangzhou city that is already shown. In
     * effect only Guangzhou, or a city changed elsewhere, gets rebuilt.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        shownOnce = true; // from here on the page is told here, not by onResume
        if (payPage != null) {
            payPage.setVisible(!hidden);
        }
        if (!hidden) {
            if (!UserLoginInfoUtil.isLogined()) changePayPage(PartnerCityLocalUtil.getPartnerCityChoose());
        }
    }

    /**
     * Lets a host pass visibility straight to the page without touching isHidden or shownOnce.
     */
    public void fragmentStateChange(boolean isShow) {
        if (payPage != null) {
            payPage.setVisible(isShow);
        }
    }

    /**
     * Pauses the page before the fragment's own onPause runs.
     */
    @Override
    public void onPause() {
        if (payPage != null) {
            payPage.onPause();
        }
        super.onPause();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the page may touch views. Null events and a
     * missing page are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(BrowserEvent event) {
        if (event == null) return;
        MLog.i("gznet", "receiveEvent:" + event.getName());
        if (payPage == null) return;
        payPage.receiveEvent(event);
    }

    /**
     * Only code 1010 acts: it rebuilds the page for the chosen city, which changePayPage skips for
     * a non-Guangzhou city already shown. Every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(BaseActivity.Event event) {
        MLog.i("gznet", "receiveEvent:ACTION_GRAY_THEME" + event.getCode());
        switch (event.getCode()) {
            case 1010:
                MLog.i("gznet", "do:ACTION_GRAY_THEME");
                changePayPage(PartnerCityLocalUtil.getPartnerCityChoose());
                break;
            default:
                MLog.empty();
        }
    }

    /**
     * Routes by message code. CODE_CARD_TYPE is dropped, NOW_CITY_NULL switches to a fresh
     * Guangzhou page, and anything else goes to the current page if one exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EvebusMessage message) {
        if (message == null) return;
        if (CODE_CARD_TYPE.equals(message.getCode())) {
            return;
        } else if (NOW_CITY_NULL.equals(message.getCode())) {
            changePayPage(PartnerCityLocalUtil.newGuangzhou());
        } else {
            if (payPage == null) return;
            payPage.pushMsg(message);
        }
    }

    /**
     * Union push events reach the page only when both the page and the event are non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(PushApiActivity.Event event) {
        if (payPage != null && event != null) {
            payPage.receiveUnionPush(event);
        }

    }

    /**
     * With key "event", the value is parsed as JSON and its "event" string picks a ticket tab and
     * rebuilds Guangzhou. A missing "event" field throws JSONException, which is caught, and the
     * bean is still delivered at the end. Every key, including "logout", ends with the bean going
     * to the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUiMainBean(UIMainBean uiMainBean) {
        if (payPage == null || uiMainBean == null) return;
        if (CommonUtils.equals(uiMainBean.getK(), "event")) {

            try {
                JSONObject jsonObject = new JSONObject(uiMainBean.getValue().toString());

                // Selecting tab 1 when it was not selected fires the tab listener, which itself
                // calls changePayPage, so the Guangzhou page is then built by both calls. When tab
                // 1 was already selected, only the direct call builds it.
                if (CommonUtils.equals(jsonObject.getString("event"), "open_qr_code_cityrail")) {
                    TicketTypeManager.setCurrentTicketType("02");
                    if (null != tlMetro.getTabAt(1)) {
                        tlMetro.getTabAt(1).select();
                    }
                    changePayPage(PartnerCityLocalUtil.newGuangzhou());
                } else if (CommonUtils.equals(jsonObject.getString("event"), "open_qr_code_gzmetro")) {
                    TicketTypeManager.setCurrentTicketType("01");
                    if (null != tlMetro.getTabAt(0)) {
                        tlMetro.getTabAt(0).select();
                    }
                    changePayPage(PartnerCityLocalUtil.newGuangzhou());
                } else if (jsonObject.getString("event").startsWith("open_qr_code_multiple_")) {
                    // For the multiple-card event the rebuild is left to the tab listener. The
                    // page is only switched directly when the tab does not exist or is already
                    // selected.
                    TicketTypeManager.setCurrentTicketType("01");
                    if (null != tlMetro.getTabAt(0) && !tlMetro.getTabAt(0).isSelected()) {
                        tlMetro.getTabAt(0).select();
                    } else {
                        MLog.i("mlog_metrocode", "open_qr_code_multiple_changePayPage");
                        changePayPage(PartnerCityLocalUtil.newGuangzhou());
                    }
                }
            } catch (JSONException e) {
                MLog.empty();
            }
        } else {
            // On logout the old page is hidden, paused and destroyed, and a fresh page is built
            // for the stored city. The call below then delivers the logout bean to that new page.
            if ("logout".equals(uiMainBean.getK())) {
                payPage.setVisible(false);
                payPage.onPause();
                payPage.onDestroy();
                payPage = null;
                addPayPage();
            }

        }
        // Runs for every key, so after a logout the freshly built page, not the destroyed one,
        // receives the logout bean.
        payPage.receiveUiMainBean(uiMainBean);
    }

    /**
     * Payment messages go straight to the page when both the page and the message exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePyMessage(EvebusPyMessage evebusPyMessage) {
        if (payPage == null || evebusPyMessage == null) return;
        payPage.pushPayMsg(evebusPyMessage);
    }

    /**
     * Acts only while the isHidden field is false and the code is "notification" with a non-empty
     * message. The message must parse as JSON with a "title" (getString throws otherwise, which is
     * caught). The appid is read from the URL's query text, after the index MetroPower.indexOf
     * gives for "?". The method returns early when that appid belongs to the "shenzhen" partner
     * city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNotification(PushNotic pushnotic) {
        if (pushnotic == null) return;
        if (isHidden) return;
        MLog.i("gznet", "推送内容" + JSONUtil.toString(pushnotic));
        if ("notification".equals(pushnotic.getCode())) {
            if (!TextUtils.isEmpty(pushnotic.getMsg())) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(pushnotic.getMsg());
                    jsonObject.getString("title");
                    String url = jsonObject.optString("url");
                    if (url != null && url.contains("?")) {
                        String space = url.substring(MetroPower.indexOf(url, "?") + 1);
                        String id = PushApiActivity.toMap(space).get("appid");
                        if (id != null) {
                            if (PartnerCityLocalUtil.isTheCity("shenzhen", id)) {
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    MLog.empty();
                }
            }

        }
    }

    /**
     * Relays view destruction to the page after the fragment's own onDestroyView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != payPage) {
            payPage.onDestroyView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Refilled on each successful city-list request. partnerCityList holds the cities from the
     * response, and unionCityShowBeanArrayList holds their display rows plus two header rows. The
     * second list is passed to the dialog's adapter, and changeListData edits and re-sorts it in
     * place.
     */
    ArrayList<UnionCityShowBean> unionCityShowBeanArrayList = new ArrayList<>();
    ArrayList<PartnerCity> partnerCityList = new ArrayList<>();

    /**
     * Needs a user id; without one it opens LoginActivity and sends nothing. Otherwise it requests
     * the user's partner cities, stores them, opens the picker and starts one sign-status check
     * per city.
     */
    private void getPartnerCity() {
        String userid = UserLoginInfoUtil.getUserId();

        if (TextUtils.isEmpty(userid)) {
            Intent intentLogin = new Intent(mActivity, LoginActivity.class);
            startActivity(intentLogin);
            return;
        }

        String uRL_UNION_QUERY_UNION_CITY = ApiService.URL_UNION_QUERY_UNION_CITY;
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        new NoUtils.Builder().send(uRL_UNION_QUERY_UNION_CITY, params, new MetroNoResponseListener<JSONObject>() {

            // The progress dialog opens when the request starts and closes in onFinish.
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String s) {
                super.onSucceed(what, s);
                {
                    // Both lists are cleared before parsing. A response that does not parse, or
                    // has no cities, leaves them empty and no dialog opens.
                    partnerCityList.clear();
                    unionCityShowBeanArrayList.clear();
                    JSONObject jsonObject = JSONUtil.toJson(s);
                    if (jsonObject == null) {
                        return;
                    }

                    ArrayList<PartnerCity> list = JSONUtil.toArrayList(jsonObject.optString("cityList"), PartnerCity.class);

                    // authStatus is stored even when the city list turns out empty.
                    PartnerCityLocalUtil.setAuthStatus(jsonObject.optString("authStatus"));

                    if (list != null && list.size() > 0) {

                        PartnerCityLocalUtil.put(jsonObject.optString("cityList"));

                        partnerCityList.addAll(list);

                        for (PartnerCity partnerCity : partnerCityList) {

                            unionCityShowBeanArrayList.add(new UnionCityShowBean(partnerCity));

                            // lastOrder is static and only grows: a vieworder above it becomes
                            // that order plus one. Example, starting from 0 with vieworders 3 then
                            // 5: 3 gives 4, and 5 gives 6, so the "未开通互通" header gets order 6.
                            // With 5 then 3, 5 gives 6 and 3 leaves it at 6.
                            if (partnerCity.getVieworder() > UnionCityShowBean.lastOrder) {
                                UnionCityShowBean.lastOrder = partnerCity.getVieworder() + 1;
                            }
                        }

                        // The "已开通互通" header gets order -1 and the other header lastOrder. Their
                        // final places follow UnionCityShowBean's ordering in Collections.sort.
                        unionCityShowBeanArrayList.add(new UnionCityShowBean("已开通互通", -1));
                        unionCityShowBeanArrayList.add(new UnionCityShowBean("未开通互通", UnionCityShowBean.lastOrder));

                        // The dialog opens before any status is known, and rows are updated as
                        // replies come in.
                        showCityList(unionCityShowBeanArrayList);

                        // Every callback branch in getSignStatus and its Beijing and Tianjin
                        // helpers ends in one changeListData call. That is what lets citySize
                        // reach the list size.
                        for (PartnerCity partnerCity : partnerCityList) {

                            getSignStatus(partnerCity);
                        }
                    }
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }

        });

    }

    /**
     * Creates a dialog only when none is showing, so overlapping requests share one.
     */
    private void openProgress(String message, boolean canCancel) {

        if (null == mProgressDialog || !mProgressDialog.isShowing()) {

            mProgressDialog = DialogUtils.showProgress(mActivity, message, canCancel);
        }
    }

    /**
     * Dismisses only a dialog that is showing; the reference is kept for openProgress's check.
     */
    private void closeProgress() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Guangzhou is marked open at once, with no request. Other cities are queried with error
     * toasts off, and the outcome is written to the city's row through changeListData.
     */
    private void getSignStatus(final PartnerCity partnerCity) {

        if (PartnerCityLocalUtil.isGuangZhou(partnerCity.getCode())) {
            changeListData(partnerCity, true);
            return;
        }
        String userid = UserLoginInfoUtil.getUserId();
        String urlGetSignStaus = ApiService.URL_UNION_GET_SIGN_STATUS;

        Map<String, String> params = new HashMap<>();
        params.put("partnerid", partnerCity.getPartnerid());
        params.put("appid", partnerCity.getAppid());
        params.put("userid", userid);

        new NoUtils.Builder().setToastError(false).send(urlGetSignStaus, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String s) {
                super.onSucceed(what, s);
                // For Beijing and Tianjin this response body is not read; their status comes from
                // a second check through their own QR-code manager.
                if ("beijing".equals(partnerCity.getCode())) { //北京
                    getBjSignStatus(partnerCity);
                } else if ("tianjin".equals(partnerCity.getCode())) { //天津
                    getTjSignStatus(partnerCity);
                } else {
                    if (TextUtils.isEmpty(s)) {
                        changeListData(partnerCity, false);
                    } else {
                        JSONObject jsonObject = JSONUtil.toJson(s);
                        if (jsonObject == null) {
                            changeListData(partnerCity, false);
                            return;
                        }
                        // A "status" of 1 means open. Any other value, or none, since optInt then
                        // returns 0, counts as not open.
                        boolean isOpen = jsonObject.optInt("status") == 1;
                        changeListData(partnerCity, isOpen);
                    }
                }
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                // Server errors keep their code and message on the row. A network failure gets
                // "NETWORK_ERROR", which the list's click handler uses to retry getSignStatus.
                changeListData(partnerCity, false, responseData.getCode(), responseData.getMsg());
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                changeListData(partnerCity, false, "NETWORK_ERROR", "网络异常");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);

            }
        });
    }

    /**
     * Without a partner user id, Beijing is marked not open with no request. Otherwise the manager
     * is initialised first, and the status is queried only after init succeeds. Failure at either
     * step marks the row not open, with the server's code or "NETWORK_ERROR".
     */
    private void getBjSignStatus(PartnerCity partnerCity) {

        if (TextUtils.isEmpty(partnerCity.getPartnerUserid())) {
            changeListData(partnerCity, false);
        } else {
            BJQrCodeManager bjPayManager = BJQrCodeManager.getInstance(mActivity, partnerCity);
            bjPayManager.init(new MetroNoResponseListener<JSONObject>() {

                @Override
                public void onStart(int what) {
                    super.onStart(what);

                }

                @Override
                public void onSucceed(int what, String s) {
                    super.onSucceed(what, s);
                    bjPayManager.getQrCodeStatus(new MetroNoResponseListener<JSONObject>() {

                        @Override
                        public void onSucceed(int what, String s) {
                            super.onSucceed(what, s);
                            JSONObject jsonObject = JSONUtil.toJson(s);
                            if (jsonObject == null) {
                                changeListData(partnerCity, false);
                                return;
                            }

                            boolean isOpen = jsonObject.optInt("status") == 1;
                            changeListData(partnerCity, isOpen);

                        }

                        @Override
                        public void onError(int what, ResponseData responseData) {
                            super.onError(what, responseData);
                            changeListData(partnerCity, false, responseData.getCode(), responseData.getMsg());
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            super.onFailed(what, response);
                            changeListData(partnerCity, false, "NETWORK_ERROR", "网络异常");
                        }
                    });
                }

                @Override
                public void onError(int what, ResponseData responseData) {
                    super.onError(what, responseData);
                    changeListData(partnerCity, false, responseData.getCode(), responseData.getMsg());
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    super.onFailed(what, response);
                    changeListData(partnerCity, false, "NETWORK_ERROR", "网络异常");
                }
            });


        }


    }

    /**
     * Same two-step flow as getBjSignStatus, using TJQrCodeManager; an error from the status query
     * is also logged.
     */
    private void getTjSignStatus(PartnerCity partnerCity) {
        if (TextUtils.isEmpty(partnerCity.getPartnerUserid())) {
            changeListData(partnerCity, false);
        } else {
            TJQrCodeManager tjPayManager = TJQrCodeManager.getInstance(mActivity, partnerCity);

            tjPayManager.init(new MetroNoResponseListener<JSONObject>() {

                @Override
                public void onStart(int what) {
                    super.onStart(what);
                }

                @Override
                public void onSucceed(int what, String s) {
                    super.onSucceed(what, s);
                    tjPayManager.getQrCodeStatus(new MetroNoResponseListener<JSONObject>() {

                        @Override
                        public void onSucceed(int what, String s) {
                            super.onSucceed(what, s);
                            JSONObject jsonObject = JSONUtil.toJson(s);
                            if (jsonObject == null) {
                                changeListData(partnerCity, false);
                                return;
                            }

                            boolean isOpen = jsonObject.optInt("status") == 1;
                            changeListData(partnerCity, isOpen);
                        }

                        @Override
                        public void onError(int what, ResponseData responseData) {
                            super.onError(what, responseData);
                            MLog.i("gznet",JSONUtil.toString(responseData));
                            changeListData(partnerCity, false, responseData.getCode(), responseData.getMsg());
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            super.onFailed(what, response);
                            changeListData(partnerCity, false, "NETWORK_ERROR", "网络异常");
                        }
                    });
                }

                @Override
                public void onError(int what, ResponseData responseData) {
                    super.onError(what, responseData);
                    changeListData(partnerCity, false, responseData.getCode(), responseData.getMsg());
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    super.onFailed(what, response);
                    changeListData(partnerCity, false, "NETWORK_ERROR", "网络异常");
                }
            });

        }
    }

    /**
     * Overload for non-error results, using empty error code and message.
     */
    private void changeListData(PartnerCity partnerCity, boolean isOpen) {
        changeListData(partnerCity, isOpen, "", "");
    }

    /**
     * One pass over all rows. The row whose appid matches gets the result, hasSync true and the
     * error code and message. Every city row's selected flag is set to whether its appid equals
     * nowAppid. The headers are matched by the same titles added in getPartnerCity: the open
     * header is marked synced on its first open result, the other on its first not-open result.
     */
    private void changeListData(PartnerCity partnerCity, boolean isOpen, String errorCode, String msg) {


        for (int i = 0; i < unionCityShowBeanArrayList.size(); i++) {
            UnionCityShowBean unionCityShowBean = unionCityShowBeanArrayList.get(i);

            if (unionCityShowBean.getIsCity()) {
                if (CommonUtils.equals(unionCityShowBean.getCity().getAppid(), partnerCity.getAppid())) {
                    unionCityShowBeanArrayList.get(i).setIsOpen(isOpen);
                    unionCityShowBeanArrayList.get(i).setHasSync(true);
                    unionCityShowBeanArrayList.get(i).setErrorCode(errorCode);
                    unionCityShowBeanArrayList.get(i).setMsg(msg);
                }

                if (CommonUtils.equals(unionCityShowBean.getCity().getAppid(), nowAppid)) {
                    unionCityShowBeanArrayList.get(i).setIsSelect(true);
                } else {
                    unionCityShowBeanArrayList.get(i).setIsSelect(false);
                }

            } else {
                if ("已开通互通".equals(unionCityShowBean.getTitle())) {
                    if (!unionCityShowBean.getHasSync()) {
                        if (isOpen) {
                            unionCityShowBeanArrayList.get(i).setHasSync(true);
                        }
                    }

                }

                if ("未开通互通".equals(unionCityShowBean.getTitle())) {
                    if (!unionCityShowBean.getHasSync()) {
                        if (!isOpen) {
                            unionCityShowBeanArrayList.get(i).setHasSync(true);
                        }
                    }
                }
            }
        }

        // Counts this reply, then re-sorts and refreshes. Example with three cities: the third
        // call makes citySize 3, equal to partnerCityList.size(), so the progress bar hides and
        // the count resets for the next list.
        citySize++;
        Collections.sort(unionCityShowBeanArrayList);
        adapter.notifyDataSetChanged();
        if (citySize == partnerCityList.size()) {
            progressBar.setVisibility(View.GONE);
            citySize = 0;
        }
    }

    /**
     * Appid of the page now shown, set by addPayPage and changePayPage. It is compared in
     * changePayPage to skip rebuilds and in changeListData to mark the selected row. It starts
     * empty.
     */
    private String nowAppid = "";

    /**
     * Shows the picker as a bottom dialog over the given rows, with a progress bar that
     * changeListData hides once all replies are in. Taps on rows either switch the page or open
     * the agreement screen.
     */
    private AlertDialog showCityList(ArrayList<UnionCityShowBean> list) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.common_dialog).create();
        dialog.show();
        View view = View.inflate(mActivity, R.layout.dialog_fragment_city_lisy, null);
        dialog.setCancelable(true);
        ListView cityList = view.findViewById(R.id.lv_city);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // The adapter's callback opens UnionAgreementActivity for that city through the host
        // activity, with request code 10000, and closes the dialog.
        adapter = new CityListAdapter(mActivity, list, (v, partnerCity) -> { //显示协议
            Intent intent = new Intent(mActivity, UnionAgreementActivity.class);
            intent.putExtra("partnerid", partnerCity.getPartnerid());
            intent.putExtra("appid", partnerCity.getAppid());
            mActivity.startActivityForResult(intent, 10000);
            dialog.dismiss();
        });
        cityList.setAdapter(adapter);
        // Header rows ignore taps. A Guangzhou row switches at once, before any error-code check.
        cityList.setOnItemClickListener((adapterView, view12, i, l) -> {
            UnionCityShowBean unionCityShowBean = list.get(i);

            if (!unionCityShowBean.getIsCity()) {
                return;
            }
            if (PartnerCityLocalUtil.isGuangZhou(unionCityShowBean.getCity().getCode())) {
                list.get(i).setIsSelect(true);
                changePayPage(unionCityShowBean.getCity());
                dialog.dismiss();
                return;
            }

            // Rows whose error code is "UQRCODE_BUSINESS_UNOPEN" do nothing on tap.
            if ("UQRCODE_BUSINESS_UNOPEN".equals(unionCityShowBean.getErrorCode())) {
                return;
            }

            PartnerCity partnerCity = list.get(i).getCity();

            // Starts a fresh status check but does not wait for it. The tap goes on with the row's
            // current isOpen, which is false for a network error.
            if ("NETWORK_ERROR".equals(unionCityShowBean.getErrorCode())) {
                getSignStatus(partnerCity);
            }

            if (unionCityShowBean.getIsOpen()) {
                list.get(i).setIsSelect(true);
                changePayPage(unionCityShowBean.getCity());
                dialog.dismiss();
                return;
            } else { //显示协议

                // A city not marked open still switches when the cached flag under user id + appid
                // + "_agree_recorder" is true and the city has a partner user id. Otherwise the
                // agreement screen opens with request code 10000.
                if (CacheUtil.getBoolean(UserLoginInfoUtil.getUserId() + partnerCity.getAppid() + "_agree_recorder") && !TextUtils.isEmpty(list.get(i).getCity().getPartnerUserid())) {

                    list.get(i).setIsSelect(true);
                    changePayPage(unionCityShowBean.getCity());
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(mActivity, UnionAgreementActivity.class);
                    intent.putExtra("partnerid", partnerCity.getPartnerid());
                    intent.putExtra("appid", partnerCity.getAppid());
                    mActivity.startActivityForResult(intent, 10000);
                    dialog.dismiss();
                }
            }
        });
        // The view goes onto the window after show(), because an AlertDialog installs its own
        // layout when first shown and would replace a view set earlier.
        setBottomLayout(dialog);
        dialog.getWindow().setContentView(view);

        return dialog;

    }

    /**
     * Makes the dialog full width, as tall as its content and anchored to the bottom. Removing the
     * decor padding lets it reach the screen edges. It does nothing when the dialog has no window.
     */
    public static void setBottomLayout(Dialog dialog) {
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            mWindow.setGravity(Gravity.BOTTOM);

        }
    }
}
