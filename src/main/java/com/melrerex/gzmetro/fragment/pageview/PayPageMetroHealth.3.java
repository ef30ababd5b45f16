package com.melrerex.gzmetro.fragment.pageview;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.adapter.TicketEnterAdapter;
import com.melrerex.gzmetro.define.Action;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.TicketPayActionsBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.model.enumSet.TicketType;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import java.util.ArrayList;

public class PayPageMetroHealth extends BasePayPage {
    /**
     * This is the key used to read the cached card JSON.
     */
    private static String ticketCode = "01";

    /**
     * When true, opening the code shows the records dialog instead.
     */
    private boolean hasSuprecord;

    private NPSCodeData data;
    private LinearLayout         llNoCard;
    private String action;
    private boolean pageIsShow;
    AlertDialog tipsDialog;

    private String codetype;
    public boolean isQrShow;


    private TextView stateText;

    private final FrameLayout statusContainer;
    private final LinearLayout llQrcodeSpace;
    private LinearLayout llMutipleCardType;
    private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList;

    private Handler QCRHandler;
    private View payFunctionList;
    private LinearLayout llWebview;

    /**
     * Pending 1001 messages are dropped and the current ticket type is cleared before the layout
     * is rebuilt.
     */
    public void viewController() {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(1001);
        }
        TicketTypeManager.cleanCurrentTicketType();
        changeAppBrightness(-1);
        if (UserLoginInfoUtil.isLogined()) {
            payFunctionList.setVisibility(View.VISIBLE);
            // The status defaults to "0" when it is not stored. Every value shows the login
            // layout, and only "1" also sets up web progress.
            codetype = SpUtil.getString("is_open_qcr_mtr", "0");
            //展示登陆状态
            if ("1".equals(codetype)) {
                showLoginLayout();
                initWebProgress(llWebview);
            } else if ("0".equals(codetype)) {
                showLoginLayout();
            } else if ("2".equals(codetype)) {
                showLoginLayout();
            } else if ("3".equals(codetype)) {
                showLoginLayout();
            } else {
                showLoginLayout();
            }
        } else {
            // Logged out, both the function list and the card-type strip are hidden, and the top
            // margin is recalculated.
            payFunctionList.setVisibility(View.GONE);
            MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
            llMutipleCardType.setVisibility(View.GONE);
            setTopMargin();
            showLoginLayout();
        }
    }

    public void haveCacheData(String message) {
        String str ="";
        String json = getCacheCardjson(ticketCode);
        // "timeout" shows the timeout text and "offline" shows an empty text. Anything else,
        // including the "" passed by the offline click paths, shows the network message.
        if (CommonUtils.equals("timeout",message)){
            str = TipsUtils.getCodeTimeout();
        }else if (CommonUtils.equals("offline",message)){
            str = "";
        }else {
            str = mActivity.getResources().getString(R.string.pay_network_question);
        }

        if (TextUtils.isEmpty(json)) {
            Toast.show(MetroApp.getAppInstance(), str);
            return;
        }
        // data is replaced even when the early return below follows.
        data = new Gson().fromJson(json, NPSCodeData.class);
        if (data == null || TextUtils.isEmpty(data.getCardData())) {
            Toast.show(MetroApp.getAppInstance(), str);
            return;
        }
        setPayway(data.getCurrchannel());
        // This does not reopen the QR layout when it is already showing.
        if (!isQrShow){
            showQrcodeLayoutOpen();
        }
    }

    private void setTicketType(String code) {
        TicketTypeManager.setCurrentTicketType(code);
    }

    private void showOpenMutipleCard(final UserCardTypeBean bean) {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_open_mutiple_card, null);
        final ImageView ivCard = (ImageView) view.findViewById(R.id.iv_card_pic);
        LinearLayout llWeb = (LinearLayout) view.findViewById(R.id.ll_webview);
        // In H5 mode with mock data the card image is hidden and the web container stays visible.
        // Otherwise the image replaces the web container.
        if ("H5".equals(bean.getConfigParams().getParMode()) && Define.IS_MOCK) {
            ivCard.setVisibility(View.GONE);
        } else {
            ivCard.setVisibility(View.VISIBLE);
            llWeb.setVisibility(View.GONE);
            Glide.with(MetroApp.getAppInstance())
                    .load(bean.getvCoverUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int resourcehight = resource.getIntrinsicHeight();
                            int resourcewidth = resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = ivCard.getLayoutParams();
                            // scale the cover to a fixed width, keeping its aspect ratio
                            int width = CommonUtils.dip2px(260.0f);
                            // Integer arithmetic keeps the cover's aspect ratio. For example, a
                            // 600x300 cover with a width of 780 px gives a height of 300 * 780 /
                            // 600 = 390.
                            int height = (resourcehight * width) / resourcewidth;
                            layoutParams.width = width;
                            layoutParams.height = height;
                            ivCard.setLayoutParams(layoutParams);
                            ivCard.setImageDrawable(resource);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .preload();
        }

        View tvTemp = view.findViewById(R.id.tv_mul_get_code);
        tvTemp.setOnClickListener(v -> openClick());
        MLog.i("mlog_metrocode", "3:action:" + action + ",firstAutoShowQrcode:" + OnWorkSpUtils.getBoolean("FIRST_AUTO_SHOW_QRCODE", true) + ",bean.getAutoFetchQrcode():" + bean.getAutoFetchQrcode());

        // The flag defaults to true and is only consumed while the page is shown. It is cleared
        // whether or not this card auto-fetches, so the auto-show is tried at most once.
        if (OnWorkSpUtils.getBoolean("FIRST_AUTO_SHOW_QRCODE", true) && pageIsShow) {
            if (CommonUtils.equals("1", bean.getAutoFetchQrcode())) {
                MLog.i("mlog_metrocode", "自动展码2");
                tvTemp.callOnClick();
            }
            OnWorkSpUtils.put("FIRST_AUTO_SHOW_QRCODE", false);
        }

        // The action is cleared before clicking, so rebuilding this layout does not trigger the
        // click again.
        if (CommonUtils.equals(action, "open_qr_code_gzmetro")){
            action = "";
            tvTemp.callOnClick();
        }
        MLog.i("mlog_metrocode", "action:"+action+",bean:"+JSONUtil.toString(bean));
        // This only fires for the card in use. For any other card the action stays pending.
        if (CommonUtils.equals(action, "open_qr_code_multiple")) {
            if (bean.getInUse()==1) {
                MLog.i("mlog_metrocode", "action,enter");
                action = "";
                tvTemp.callOnClick();
            }
        }


        MLog.i("mlog_metrocode", "是否到这里2");
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 开启二维码方法
     */
    private void openClick() {
        // Outstanding trip records block the code. The dialog sends the user to the records screen
        // with request code 1220, and the extras are added only if the host has ticket data.
        if (hasSuprecord){
            // This cast requires the host activity to be a UIMainActivity.
            PayFunctionBean.DatasBean ticketDatasBean = ((UIMainActivity) mActivity).ticketDatasBean;
            tipsDialog = DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();

                    Intent intent = new Intent(mActivity, NPSConsumeRecordActivity2.class);
                    if (ticketDatasBean != null) {
                        intent.putExtra("moduleurl", ticketDatasBean.getModuleurl());
                        intent.putExtra("name", ticketDatasBean.getName());
                        intent.putExtra("appType", ticketDatasBean.getApptype());
                    }
                    mActivity.startActivityForResult(intent, 1220);
                }
            }, null, true, "前往补登", "关闭");
            // This runs right after the dialog is shown, not when it is closed.
            suprecordcount(false);
        }else {
            if (MetroApp.getAppUtil().isNetworkConnected()) {
                refreshCode(false);
            } else {
                String npsCardType = MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType();
                if (CommonUtils.equals(MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType(), npsCardType)) {
                    haveCacheData("");
                }
                // The no-network dialog follows even when a cached code was just shown.
                noNetWordDialog();
            }
        }
    }


    /**
     * Returns false for a null or empty list, and true as soon as any card is not a single card.
     */
    private boolean hasMutipleCard() {
        if (userCardTypeBeanArrayList == null || userCardTypeBeanArrayList.isEmpty()) {
            return false;
        }
        for (UserCardTypeBean bean : userCardTypeBeanArrayList) {
            if (!MetroQrCodeManager.isSingleCard(bean.getNpsCardType())) {
                return true;
            }
        }
        return false;
    }

    private void showLoginLayout() {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_login_metro, null);
        LinearLayout llTemp = (LinearLayout) view.findViewById(R.id.fragment_pay_login);
        stateText = (TextView) view.findViewById(R.id.tv_pay_state);
        if (statusContainer != null) {
            // The previous status view is removed, so only one layout is shown at a time.
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);

            statusContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // This runs after the view is attached.
        openState(codetype);

        llNoCard = (LinearLayout) view.findViewById(R.id.ll_no_card);
        // The ticket-entry list and the card-type strip are only handled when the multiple-card
        // build flag and netOpenMultiple() both hold.
        if (Define.IS_MUTIPLE_CARD && netOpenMultiple()) {
            if ("0".equals(codetype) && !hasMutipleCard()) {
                String ticketPayActionsStr = CacheUtil.get("APP.TICKET_PAY_ACTIONS");
                // The strip is hidden below even when there are no cached pay actions.
                if (!TextUtils.isEmpty(ticketPayActionsStr)) {
                    ArrayList ticketPayActionsBeans = JSONUtil.toArrayList(ticketPayActionsStr, TicketPayActionsBean.class);
                    if (ticketPayActionsBeans != null) {
                        llNoCard.setVisibility(View.VISIBLE);
                        ListView lvTicketEnter = (ListView) view.findViewById(R.id.lv_ticket_enter);
                        TicketEnterAdapter adapter = new TicketEnterAdapter(ticketPayActionsBeans, mActivity);
                        lvTicketEnter.setAdapter(adapter);
                        lvTicketEnter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                // The action is set before navigating, so it is in place when the
                                // page opens.
                                Action.set("ACTION_TO_MULTIPLE");
                                TicketPayActionsBean ticketPayActionsBean = (TicketPayActionsBean) ticketPayActionsBeans.get(position);
                                BrowserUtil.gotoUrl(mActivity, ticketPayActionsBean.getNavurl());
                            }
                        });
                    }
                }
                MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
                llMutipleCardType.setVisibility(View.GONE);
                setTopMargin();
            } else {
                llNoCard.setVisibility(View.GONE);
                if (netOpenMultiple() && UserLoginInfoUtil.isLogined()) {
                    MLog.i("mlog_metrocode", "llMutipleCardType显示");
                    llMutipleCardType.setVisibility(View.VISIBLE);
                    setTopMargin();
                }
            }
        }
        llTemp.setOnClickListener(v -> {
            // Login is checked again at click time because the layout can outlive the login state.
            if (UserLoginInfoUtil.isLogined()) {
                if ("0".equals(codetype)) {
                    UMengUtils.onEvent("rideCode_open_click");
                    Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                    mActivity.startActivity(intent);
                } else if ("2".equals(codetype)) {
                    syncSignStatus("Y");
                } else if ("1".equals(codetype)) {
                    // The ticket type is set before the code is requested.
                    setTicketType(TicketType.广州地铁.getCode());
                    MetroLogger.click("MetroBussiness", "enterAndExit");
                    UMengUtils.onEvent("rideCode_get_data_click");
                    PayFunctionBean.DatasBean ticketDatasBean = ((UIMainActivity) mActivity).ticketDatasBean;
                    if (hasSuprecord){
                        tipsDialog = DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。", new View.OnClickListener() {
                            @Override
                            public void onClick(View dialogView) {
                                tipsDialog.dismiss();

                                Intent intent = new Intent(mActivity, NPSConsumeRecordActivity2.class);
                                if (ticketDatasBean != null) {
                                    intent.putExtra("moduleurl", ticketDatasBean.getModuleurl());
                                    intent.putExtra("name", ticketDatasBean.getName());
                                    intent.putExtra("appType", ticketDatasBean.getApptype());
                                }
                                mActivity.startActivityForResult(intent, 1220);
                            }
                        }, null, true, "前往补登", "关闭");
                        suprecordcount(false);
                    }else {
                        if (MetroApp.getAppUtil().isNetworkConnected()) {
                            refreshCode(false);
                        }else {
                            // In a multiple-card build, the cached code is shown offline only when
                            // the card in use is a single card.
                            if (Define.IS_MUTIPLE_CARD){
                                if (MetroQrCodeManager.isSingleCard(MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType())){
                                    haveCacheData("");
                                }
                                noNetWordDialog();
                            }else {
                                haveCacheData("");
                                noNetWordDialog();
                            }
                        }
                    }

                } else if ("3".equals(codetype)) {
                    syncSignStatus("Y");
                    tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                } else if ("4".equals(codetype)) {
                    syncSignStatus("Y");
                    DialogUtils.showTipsDialog(mActivity, "操作提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
                } else {
                    DialogUtils.showTipsDialog(mActivity, "操作提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
                }
            } else {
                // Without login, the login screen opens with request code 1001.
                if (mActivity != null)
                    mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), 1001);
            }
        });

        MLog.i("mlog_metrocode", "3:action:" + action);
        // This is a one-shot action: it is cleared before the click so the layout can be rebuilt
        // without repeating it.
        if (CommonUtils.equals(action, "open_qr_code_gzmetro")){
            action = "";
            llTemp.callOnClick();
        }

        // Unlike the card layout, this path is not gated by pageIsShow. It clears the flag only
        // when the cached auto-fetch setting is "1", so a later layout may still auto-show.
        if (OnWorkSpUtils.getBoolean("FIRST_AUTO_SHOW_QRCODE", true)) {
            if (CommonUtils.equals("1", CacheUtil.get("APP.QRCODE.AUTO_FETCH"))) {
                MLog.i("mlog_metrocode", "自动展码1");
                llTemp.callOnClick();
                OnWorkSpUtils.put("FIRST_AUTO_SHOW_QRCODE", false);
            }
        }
        // This runs after any auto-triggered click above, so it is the last brightness call this
        // method makes.
        changeAppBrightness(-1);
    }
}
