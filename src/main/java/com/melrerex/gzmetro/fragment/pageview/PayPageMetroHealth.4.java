package com.melrerex.gzmetro.fragment.pageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.NotificationUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 生成广州地铁二维码UI控制
 */
public class PayPageMetroHealth extends BasePayPage {

    public boolean isQrShow = false;
    private final LinearLayout llQrcodeSpace;
    private LinearLayout llQrcodeShowArea;
    private LinearLayout llQrcodeErrorShowArea;
    private Button btn_error_confirm;
    private Button btn_error_cancel;
    private ViewGroup ll_error_cancel;
    private TextView tv_error_title;
    private TextView tv_error_msg;

    private AlertDialog aDialog;

    private Dialog payProgressDialog;
    private LinearLayout llMutipleCardType;
    private Dialog mProgressDialog;
    private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList;
    private int selectCardPosition = 0;
    private String action;
    private boolean isCardSync;
    private String codetype;

    private final FrameLayout statusContainer;

    private Handler QCRHandler = null;

    private NPSCodeData data;

    private void showUnactiveLayout(UserCardTypeBean userCardTypeBean) {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_unactivite_metro, null);
        LinearLayout llActiveCard = (LinearLayout) view.findViewById(R.id.ll_active_card);
        TextView tvUnactiveMsg = (TextView) view.findViewById(R.id.tv_unactive_msg);
        ImageView ivUnactiveStatus = (ImageView) view.findViewById(R.id.iv_unactive_status);
        // Without statusContainer the inflated view is never attached and llQrcodeSpace keeps its
        // visibility. The texts below are still set on the detached view.
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        llActiveCard.setVisibility(View.VISIBLE);
        // Status "10" is checked before the card status of the current QR data, so it takes
        // precedence. A passenger flag of 1 swaps the tip and icon, and the activate button is
        // hidden as well as disabled.
        if ("10".equals(userCardTypeBean.getStatus())) {//已禁用
            String tips = "\u60a8\u7684\u7968\u5361\u5df2\u7ecf\u88ab\u7981\u7528\uff0c\u8bf7\u4e0e\u60a8\u7684\u7ba1\u7406\u4eba\u5458\u5904\u7406\u3002";
            Drawable drawable = mActivity.getDrawable(R.drawable.icon_mul_activite_not);
            if (userCardTypeBean.getForPassenger() == 1) {
                tips = "\u60a8\u7684\u9000\u6b3e\u7533\u8bf7\u5df2\u7ecf\u63d0\u4ea4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\u3002";
                drawable = mActivity.getDrawable(R.drawable.icon_mul_refund);
            }
            tvUnactiveMsg.setText(tips);
            ivUnactiveStatus.setImageDrawable(drawable);

            llActiveCard.setVisibility(View.GONE);
            llActiveCard.setEnabled(false);
            llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));

        } else if ("02".equals(MetroQrCodeManager.getQrCodeData().getCardStatus()) || "04".equals(MetroQrCodeManager.getQrCodeData().getCardStatus())) {
            String cardtype = MetroQrCodeManager.getQrCodeData().getCardtype();
            MLog.i("mlog_metrocode", "\u60a8\u5f53\u524d\u6b63\u4f7f\u7528:cardtype:" + cardtype);
            String cardName = MetroQrCodeManager.getMultipleCardName(cardtype);
            MLog.i("mlog_metrocode", "\u60a8\u5f53\u524d\u6b63\u4f7f\u7528:cardName:" + cardName);
            tvUnactiveMsg.setText("\u60a8\u5f53\u524d\u6b63\u4f7f\u7528\u3010" + cardName + "\u3011\u51fa\u884c\uff0c\u5f85\u3010" + cardName + "\u3011\u4f7f\u7528\u5b8c\u6bd5\u540e\u60a8\u624d\u80fd\u6fc0\u6d3b\u4f7f\u7528\u6b64\u7968\u5361");
            ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_activite_not));

            llActiveCard.setEnabled(false);
            llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
        } else {

            String cardName = "";
            boolean hasActiveCard = false;
            // The search stops at the first card that needs activation before use, is activated,
            // and is not a single card. cardName may hold another matching card's name along the
            // way, but it is read only when hasActiveCard is true, and then it belongs to the card
            // that stopped the loop.
            for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {//遍历票卡中若有激活了的票卡
                if (userCardTypeBeanArrayList.get(i).getActiveBeforeUse() == 1 && userCardTypeBeanArrayList.get(i).getIsActivate()) {
                    cardName = userCardTypeBeanArrayList.get(i).getNpsCardName();
                    if (!MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(i).getNpsCardType())) {
                        hasActiveCard = true;
                        break;
                    }
                }
            }
            if (hasActiveCard) {//有已激活票卡，此票卡则不可激活使用
                tvUnactiveMsg.setText("\u60a8\u5f53\u524d\u6b63\u4f7f\u7528\u3010" + cardName + "\u3011\u51fa\u884c\uff0c\u5f85\u3010" + cardName + "\u3011\u4f7f\u7528\u5b8c\u6bd5\u540e\u60a8\u624d\u80fd\u6fc0\u6d3b\u4f7f\u7528\u6b64\u7968\u5361");
                ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_activite_not));
                llActiveCard.setEnabled(false);
                llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
            } else {//无激活票卡
                if (userCardTypeBean.getValidDays() > 0) {
                    userCardTypeBean.getValidDays();
                }

                // The view is inflated fresh on every call, so a click listener from an earlier
                // state never carries over. Only this branch attaches one, and the other branches
                // disable the button.
                llActiveCard.setOnClickListener(v -> {
                    new DialogUtils.Builder(mActivity).setContent("\u6fc0\u6d3b\u540e\u5f00\u59cb\u8ba1\u7b97\u4f7f\u7528\u6709\u6548\u671f\uff0c\u6fc0\u6d3b\u540e\u7535\u5b50\u7968\u5361\u5c06\u65e0\u6cd5\u9000\u6b3e\uff0c\u662f\u5426\u73b0\u5728\u6fc0\u6d3b\uff1f").setShowNoBtn(true).setOkClickListener(dialog -> {
                        requestActiveCard(userCardTypeBean);
                    }).create();
                });
                tvUnactiveMsg.setText("\u6b64\u7968\u5c1a\u672a\u6fc0\u6d3b\uff0c\u6fc0\u6d3b\u540e\u5f00\u59cb\u8ba1\u7b97\u4f7f\u7528\u65f6\u957f\u3002\u60a8\u786e\u8ba4\u73b0\u5728\u6fc0\u6d3b\u3001\u4f7f\u7528\u5417?");
                ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_active));
                llActiveCard.setEnabled(true);
                llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_red));
            }
        }

        // Whatever branch was taken, the QR code is recorded as not shown once this layout
        // replaces it.
        isQrShow = false;
    }


    private void getUserCardList() {
        MLog.i("mlog_metrocode","为啥拉了几次:getUserCardList");
        // With multiple cards disabled, no request is made and the current selection is rendered
        // directly.
        if (!Define.IS_MUTIPLE_CARD) {
            multipleTicketUIControl(MetroQrCodeManager.getMultipleSelectCardType());
            return;
        }
        String url = ApiService.URL_GET_USER_CARD_LIST;
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        // The flag is written as false before the request completes. firstEnterApp is therefore
        // sent on the first call only, even if that request fails.
        if(OnWorkSpUtils.getBoolean("FIRST_GET_USER_CARD_LIST",true)){//第一次获取卡包列表
            map.put("firstEnterApp", 1);
            OnWorkSpUtils.put("FIRST_GET_USER_CARD_LIST",false);
        }
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                ArrayList<UserCardTypeBean> array= JSONUtil.toArrayList(result, UserCardTypeBean.class);
                MLog.i("mlog_metrocode",  "多维票数据1:"+ JSONUtil.toString(array));
                MetroQrCodeManager.putMultipleCardData(JSONUtil.toString(array));
                //这一步是为了预加载、缓存二维码卡面图标
                if(array!=null&&array.size()>0){
                    for(UserCardTypeBean userCardTypeBean:array){
                        if(null!=userCardTypeBean && !TextUtils.isEmpty(userCardTypeBean.getQrcodePicUrl())) {
                            Glide.with(mActivity).load(userCardTypeBean.getQrcodePicUrl()).preload();
                        }
                        if(null!=userCardTypeBean && !TextUtils.isEmpty(userCardTypeBean.getvCoverUrl())) {
                            Glide.with(mActivity).load(userCardTypeBean.getvCoverUrl()).preload();
                        }
                    }
                }

                // The field list is replaced before the comparison, so the UI data is updated even
                // when the early return below is taken.
                setUserCardTypeBeanArrayList(array);
                String cacheData = CacheUtil.getOwn("MULTIPLE_CARD_DATA");
                // The new list is compared as serialized JSON with the string stored under
                // "MULTIPLE_CARD_DATA". When they are equal the method returns before any
                // notification is built, so an unchanged list never notifies.
                if(CommonUtils.equals(cacheData,JSONUtil.toString(array))){//数据未发生变化时，避免没必要的通知
                    return;
                }else{
                    //判断已经失效的票卡，发送通知
                    ArrayList<UserCardTypeBean> cacheArray = JSONUtil.toArrayList(cacheData, UserCardTypeBean.class);
                    if(cacheArray!=null && cacheArray.size()>0){
                        ArrayList<UserCardTypeBean> invalidArray = new ArrayList<>();
                        invalidArray.addAll(cacheArray);
                        if(array!=null && array.size()>0){
                            // A cached card counts as no longer valid when its npsCardType appears
                            // nowhere in the new list. For example, cached A, B, C against new A,
                            // C leaves only B. A null or empty new list skips this loop, so every
                            // cached card stays in invalidArray.
                            for(UserCardTypeBean cache:cacheArray){
                                for(UserCardTypeBean data:array){
                                    if(CommonUtils.equals(data.getNpsCardType(),cache.getNpsCardType())){
                                        invalidArray.remove(cache);
                                    }
                                }
                            }
                        }
                        if(invalidArray.size()>0) {
                            StringBuilder sb = new StringBuilder();
                            for(int i=0;i<invalidArray.size();i++){
                                // Unnamed and single-card entries are left out. If none remain, sb
                                // is empty and no notification is sent.
                                if(!TextUtils.isEmpty(invalidArray.get(i).getNpsCardName()) && !MetroQrCodeManager.isSingleCard(invalidArray.get(i).getNpsCardType())){
                                    sb.append("【").append(invalidArray.get(i).getNpsCardName()).append("】");
                                }
                            }
                            if(!TextUtils.isEmpty(sb.toString())) {
                                StringBuilder sbNo = new StringBuilder("您的").append(sb).append("已失效，可进入卡包的失效票列查看详情");
                                NotificationUtils notificationUtils = new NotificationUtils(MetroApp.getAppInstance());
                                notificationUtils.sendNotification("票卡更新提醒", sbNo.toString(), null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                MLog.i("mlog_metrocode", "获取票卡接口网络失败,使用本地数据");
                setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
            }

            @Override
            public void onError(int what, ResponseData requestError) {
                super.onError(what, requestError);
                MLog.i("mlog_metrocode", "获取票卡接口异常,清空本地缓存");
                // The cache is removed before the list is rebuilt, so after an error the list
                // holds only the single-ticket entry. A network failure instead falls back to the
                // stored card data.
                MetroQrCodeManager.removeMultipleCardData();
                setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
                multipleTicketUIControl(MetroQrCodeManager.getMultipleSelectCardType());
                // For actions starting with "open_qr_code_multiple", the part after
                // "open_qr_code_multiple_" selects the card. For example,
                // "open_qr_code_multiple_X" switches to "X". In this path tab data is reset only
                // before the first successful sync.
                if (action != null && action.startsWith("open_qr_code_multiple")) {
                    if (!isCardSync) {//卡列表第一次同步时
                        setTabLayoutData(-1);
                    }
                    switchMulCard(action.replace("open_qr_code_multiple_", ""));
                } else {
                    MLog.i("mlog_metrocode",  "多维票数据:"+ JSONUtil.toString(userCardTypeBeanArrayList));
                    setTabLayoutData(-1);
                }
                isCardSync = true;
            }

        });
    }

    /**
     * 设置票卡数据
     */
    private void setUserCardTypeBeanArrayList(ArrayList<UserCardTypeBean> userCardTypeBeanArrayList) {
        MLog.i("mlog_metrocode","设置多维票数据:"+ JSONUtil.toString(userCardTypeBeanArrayList));
        // The field is cleared and rebuilt each time. The single-ticket entry is always put at
        // index 0, so the list is never empty and server cards start at index 1. The parameter
        // shadows the field, so "this." marks the field.
        this.userCardTypeBeanArrayList.clear();

       // codetype is read from the "is_open_qcr_mtr" preference only once, defaulting to "0".
       // Later calls reuse the stored value.
       if(codetype == null){
           codetype = SpUtil.getString("is_open_qcr_mtr","0");
       }

        this.userCardTypeBeanArrayList.add(0, new UserCardTypeBean(MetroQrCodeManager.SINGLE_CARD(), MetroQrCodeManager.isOcocType()? "30313033" : "0101", 0, "1".equals(codetype)?1:0, 1));
        if (userCardTypeBeanArrayList != null) {
            this.userCardTypeBeanArrayList.addAll(userCardTypeBeanArrayList);
        }

        if (!netOpenMultiple()) {
            MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
            llMutipleCardType.setVisibility(View.GONE);
        } else {
            MLog.i("mlog_metrocode", "llMutipleCardType显示");
            llMutipleCardType.setVisibility(View.VISIBLE);
        }

        MLog.i("mlog_metrocode","设置多维票数据(完成后):"+ JSONUtil.toString(this.userCardTypeBeanArrayList));
        setTopMargin();

        // The login layout is shown only when codetype is "0" and the server list is null or
        // empty. The single-ticket entry added above is not counted.
        if("0".equals(codetype)&&(userCardTypeBeanArrayList==null||userCardTypeBeanArrayList.size()==0)){
            showLoginLayout();
        }
    }

    /**
     * 激活票卡
     *
     * @param userCardTypeBean 票卡类型
     */
    private void requestActiveCard(UserCardTypeBean userCardTypeBean) {
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        String url = ApiService.URL_ACTIVE_CARD;
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("npsCardType", userCardTypeBean.getNpsCardType());
        map.put("logicNo", userCardTypeBean.getLogicNo());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                ArrayList<UserCardTypeBean> array = JSONUtil.toArrayList(result, UserCardTypeBean.class);
                MetroQrCodeManager.putMultipleCardData(JSONUtil.toString(array));
                setUserCardTypeBeanArrayList(array);
                // The current selection is kept after activation, whereas the card-list refresh
                // resets tabs with -1.
                setTabLayoutData(selectCardPosition);//重置
            }
        });
    }

    /**
     * 切换选中的票卡
     */
    private void requestSwitchCard(String npsCardType, String logicNo) {
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        String url = ApiService.URL_SWITCH_CARD;
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("npsCardType", npsCardType);
        map.put("logicNo", logicNo);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The in-use card type is recorded and its usage cache is cleared before
                // refreshCode, so the new code is built for the switched card.
                MetroQrCodeManager.putMultipleInUseCardType(npsCardType);
                clearCacheCardData();//切换卡后清除卡的使用缓存
                refreshCode(false);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // The progress dialog is dismissed here, after the success branch, so it is
                // dismissed however the switch request ends.
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
            }
        });
    }

    /**
     * 网络连接异常弹出窗口
     */
    private void noNetWordDialog() {
        aDialog = DialogUtils.showTipsDialog(mActivity, "", mActivity.getResources().getString(R.string.home_network_connection_2));
    }

    /**
     * 点击打开二维码流程
     */
    private void showQrcodeLayoutOpen() {
        if(Define.IS_MOCK&&!MetroQrCodeManager.isSingleCard()){//非单程票时

            // The face-auth gate applies only under IS_MOCK, for a non-single card, with card
            // status "01" or "03" and intoStationAuth equal to 1. When it triggers, the QR code is
            // not shown at all.
            if(("01".equals(data.getCardStatus())||"03".equals(data.getCardStatus()))&&MetroQrCodeManager.getMultipleSelectCardType().getConfigParams().getIntoStationAuth()==1){//需要进站鉴权

                //判断是否在有效期内
                long authTime = CacheUtil.getLong("CACHE_TICKET_AUTH_TIME_"+MetroQrCodeManager.getMultipleSelectCardType().getLogicNo());
                int validTime = MetroQrCodeManager.getMultipleSelectCardType().getConfigParams().getAuthEffectiveMinutes();
                // The limit is in minutes and is converted to milliseconds, e.g. 30 minutes gives
                // 30 * 60 * 1000 = 1,800,000 ms. When more time than that has passed since the
                // cached auth time for this card's logicNo, face authentication is demanded again.
                if(System.currentTimeMillis()-authTime>(validTime * 60 * 1000)){//鉴权有效期分钟

                    new DialogUtils.Builder(mActivity).setContent("您必须通过人脸认证后才能继续使用此票卡二维码过闸").setTitle("").setOutsideCancel(false).setOkStr("去认证").setOkClickListener(dialog -> {
                        //跳转到人脸认证
                        AuthManager.newInstance(mActivity).authGonganForMulCard(MetroQrCodeManager.getMultipleSelectCardType().getLogicNo());
                    }).create();
                    return;
                }
            }
        }
        showQrcodeLayout();
        llQrcodeShowArea.setVisibility(View.VISIBLE);
        llQrcodeErrorShowArea.setVisibility(View.GONE);
        changeAppBrightness(255);//点击二维码提高亮度
        sendEmptyMessage(getQCRHandler(), 1001);
    }

    /**
     * 显示二维码错误弹层
     *
     * @param showCancel        //是否显示取消按钮
     */
    private void showQrcodeErrorLayout(String title, String msg, final View.OnClickListener operaBtnListener, View.OnClickListener cancelBtnListener, String from, Boolean showCancel) {
        // The error layer uses the "useSignBean" mode, while the normal QR display uses "normal".
        showQrcodeLayout("useSignBean");
        llQrcodeShowArea.setVisibility(View.GONE);
        llQrcodeErrorShowArea.setVisibility(View.VISIBLE);
        changeAppBrightness(-1);
        tv_error_title.setText(title);
        tv_error_msg.setText(msg);
        ll_error_cancel.setVisibility(showCancel?View.VISIBLE:View.GONE);
        btn_error_confirm.setOnClickListener(operaBtnListener);
        btn_error_cancel.setOnClickListener(cancelBtnListener);
        // Message 1001 is posted when the QR code is shown. Removing it here stops that work while
        // the error layer is visible.
        removeMessages(QCRHandler, 1001);
    }


    private void showQrcodeLayout() {
        showQrcodeLayout("normal");
    }

}
