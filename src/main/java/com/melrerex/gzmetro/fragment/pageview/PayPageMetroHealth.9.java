package com.melrerex.gzmetro.fragment.pageview;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.broadcastreceiver.ScreenShotListenManager;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.bean.CustomJPBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou.OcocQrCode;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineStationUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPageMetroHealth extends BasePayPage {
    private LinearLayout llForIn;
    private TextView tvLastStation;
    private TextView tempCode_tv;
    private TextView qrcodeStatus;
    private ImageView qrcodeImage;
    private TabLayout tbCardType;
    private Dialog mProgressDialog;
    private boolean refreshable = true;
    private boolean pageIsShow;// 二维码界面是否显示
    private String action;
    private int userStatus; // 0 未登录用户, 2 乘车码登录用户

    private NPSCodeData data;
    Bitmap logoBitmap;
    private Bitmap bitmap;
    private String qrCodeColor;
    public boolean isQrShow;
    private String payway ="";
    private int selectCardPosition = 0;
    private boolean isCardSync = false;
    private Handler QCRHandler;
    private final ScreenShotListenManager screenShotListenManager;

    // 二维码是否显示
    @Override
    public boolean isQrShow() {
        return isQrShow;
    }


    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String cardStr = "";
        public GeneratorQRCodeAsyncTask(String cardStr) {
            this.cardStr = cardStr;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // If the QR page was hidden before this task ran, no bitmap is built and onPostExecute
            // leaves the current image unchanged.
            if (!isQrShow){
                return null;
            }
            String qrCodeStr = "";
            boolean isOcoc = false;
            try {
                // Cards whose data starts with "47" always go through the legacy generator, even
                // when the one-city-one-code type is on. The same rule decides how the station
                // code is read in case 1001, so the QR content and the station text always come
                // from the same format.
                if (MetroQrCodeManager.isOcocType() && !cardStr.startsWith("47")) {
                    MLog.i("lsw_test", "新码");
                    isOcoc = true;
                    qrCodeStr = getQrCodeStr(cardStr);
                    MLog.i("mlog_metrocode", "一城一码内容:" + qrCodeStr);
                } else {
                    qrCodeStr = MetroQrCodeManager.getQrCodeStr(cardStr, userStatus, payway, data.getBuffer());
                }
            } catch (MetroQrCodeManager.QrCodeException e) {
                // A content failure is sent to the handler as 1006, which rebuilds the ticket UI
                // on the handler's thread. After onDestroy the handler is null and this message is
                // dropped.
                sendEmptyMessage(QCRHandler, 1006);
                return null;
            }
            try {
                if (isOcoc) {
                    // The two paths draw at different sizes (560 vs 604) with different logos. The
                    // legacy path falls back to black when no QR colour is set.
                    bitmap = CodeUtils.createQRCodeBitmapOcoc(qrCodeStr, 560, BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), R.drawable.icon_qrcode), 0.16f);
                } else {
                    bitmap = CodeUtils.createQRCodeBitmap(qrCodeStr, 604, TextUtils.isEmpty(qrCodeColor)?Color.BLACK: MetroColorUtil.getColor(qrCodeColor), logoBitmap, 0.16f);
                }
                // The field is written on the background thread. Only onPostExecute touches the
                // view.
                return bitmap;
            } catch (Exception e) {
                MLog.exception(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            if (resultBitmap != null && qrcodeImage!=null) {
                qrcodeImage.setImageBitmap(resultBitmap);
            }
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1001 is the self-repeating render loop. Every early break or return below skips
                // the reschedule at the end, so the loop stops until something posts 1001 again.
                case 1001: {
                    if (!isQrShow){
                        return;
                    }
                    // Without card data there is nothing to draw. A toast is shown and the loop
                    // ends here.
                    if (data == null || TextUtils.isEmpty(data.getCardData())) {
                        Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                        break;
                    }

                    String cardStr = data.getCardData();
                    // Statuses "01" and "03" both show the entry-code layout. Only "01" also shows
                    // the cannot-enter hint.
                    boolean isEnterCode = "01".equals(data.getCardStatus()) || "03".equals(data.getCardStatus()); // 状态判断
                    tempCode_tv.setVisibility(View.GONE);
                    if ("01".equals(data.getCardStatus())) {
                        tempCode_tv.setVisibility(View.VISIBLE);
                        tempCode_tv.setText(mActivity.getResources().getString(R.string.pay_cannot_enter));
                    }

                    // The user counts as logged in (2) only when the offline data carries a user
                    // id. This decides where the entry station is read from below.
                    if (TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid())) {
                        userStatus = 0;
                    } else {
                        userStatus = 2;
                    }
                    // Card data shorter than 12 characters switches to the login layout. This
                    // check also keeps substring(12) below in range.
                    if (data != null && cardStr.length()<12) {
                        showLoginLayout();
                        break;
                    }

                    String s;
                    if (MetroQrCodeManager.isOcocType() && cardStr!=null && !cardStr.startsWith("47")) {
                        OcocQrCode ococQrCode = new OcocQrCode(cardStr);
                        s = ococQrCode.getStationCode();
                    } else {
                        // Industry data is everything after the first 12 characters. For example,
                        // a 20-character cardStr yields its last 8 characters.
                        String industryData = cardStr.substring(12);
                        QrCode qrCode = new QrCode();
                        qrCode.setIndustryData(industryData);
                        s = qrCode.getStationCode();
                    }

                    // For a logged-in user, the entry station comes from the offline data with a
                    // "b" prefix. Otherwise it is parsed from the code itself with an "s" prefix.
                    if (userStatus == 2) {
                        llForIn.setVisibility(View.VISIBLE);
                        tvLastStation.setVisibility(View.VISIBLE);
                        qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                        tempCode_tv.setVisibility(View.GONE);
                        String nextStation = QcOfflineUtils.getOffData()
                                .getStationCode();
                        nextStation = "b" + nextStation;
                        String enterStationString = LineStationUtils.getStationName(nextStation);
                        if (!TextUtils.isEmpty(enterStationString)){
                            SpannableString spannableString = new SpannableString("您已在"+enterStationString+"进站,");
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
                            // Index 3 skips the three-character prefix "您已在", so only the station
                            // name is coloured, enlarged and bolded. For example, a 4-character
                            // name gets spans [3, 7).
                            spannableString.setSpan(foregroundColorSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
                            spannableString.setSpan(relativeSizeSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvLastStation.setText(spannableString);
                        } else {
                            tvLastStation.setText("");
                        }
                    } else {
                        // A status other than "01" or "03" means the user has already entered, so
                        // the exit-code layout is shown.
                        if (!isEnterCode) {
                            llForIn.setVisibility(View.VISIBLE);
                            tvLastStation.setVisibility(View.VISIBLE);
                            String enterStationString = LineStationUtils.getStationName("s"+s);
                            if (!TextUtils.isEmpty(enterStationString)){
                                SpannableString spannableString = new SpannableString("您已在"+enterStationString+"进站,");
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
                                spannableString.setSpan(foregroundColorSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
                                spannableString.setSpan(relativeSizeSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                spannableString.setSpan(styleSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvLastStation.setText(spannableString);
                            } else {
                                tvLastStation.setText("");
                            }
                            qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                        } else {// 进站码
                            String exit = mActivity.getResources().getString(R.string.pay_enter_code_nps);
                            llForIn.setVisibility(View.GONE);
                            tvLastStation.setVisibility(View.GONE);
                            SpannableString spannableString = new SpannableString(exit);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
                            spannableString.setSpan(foregroundColorSpan, 0, exit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
                            spannableString.setSpan(relativeSizeSpan, 0, exit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, 0, exit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            qrcodeStatus.setText(spannableString);
                        }
                    }


                    // 生成二维码,
                    new GeneratorQRCodeAsyncTask(cardStr).execute();

                    // The interval is in seconds. For example, an interval of 30 reposts 1001
                    // after 30000 ms. It is queued while the bitmap task may still be running.
                    QCRHandler.sendEmptyMessageDelayed(1001,data.getInterval() * 1000);
                    break;
                }
                // 1002 is a data refresh. Pending renders are cancelled first so the reload does
                // not overlap with a running loop. Offline records that have not been uploaded are
                // sent first, and the cached data is used; otherwise fresh data is requested.
                case 1002: {
                    QCRHandler.removeMessages(1001);
                    if (!QcOfflineUtils.isUpload()) {
                        // 离线数据
                        uploadOfflineData();
                        haveCacheData("offline");
                    } else {
                        // 请求在线数据
                        getcodeData();
                    }
                    break;
                }
                // This lifts the throttle that refreshCode checks before posting 1002.
                case 1004: {
                    refreshable = true;
                    break;
                }
                // 1005 closes the progress dialog opened by openProgress, if it is still showing.
                case 1005:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case 1006:
                    // 二维码生成异常
                    ticketUIControl();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Pending loop, refresh and throttle messages are dropped, and the handler is cleared. After
     * this, posts made through the null-checked helpers are ignored.
     */
    @Override
    public void onDestroy() {
        if (QCRHandler !=null) {
            QCRHandler.removeMessages(1001);
            QCRHandler.removeMessages(1002);
            QCRHandler.removeMessages(1004);
            QCRHandler = null;
        }
    }

    /**
     * The handler is created lazily. The no-argument Handler constructor binds to the looper of
     * the thread that first calls this.
     */
    private Handler getQCRHandler() {
        if (QCRHandler == null) {
            QCRHandler = new MyHandler();
        }
        return QCRHandler;
    }

    private void removeMessages(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private void sendEmptyMessage(Handler qcihandler, int i) {
        if (qcihandler != null) {
            qcihandler.sendEmptyMessage(i);
        }
    }


    // 刷新二维码，isDown 为手动刷新
    private void refreshCode(boolean isDown) {
        MLog.i("mlog_metrocode", "refreshCode");
        if (isDown) {
            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                noNetWordDialog();
                return;
            }

            if (refreshable) {
                sendEmptyMessage(QCRHandler, 1002);
                UMengUtils.onEvent("nqrcode_fresh");
            } else {
                Toast.show(MetroApp.getAppInstance(),
                        mActivity.getResources().getString(R.string.pay_refresh_frequently_message));
            }
        } else {
            if (refreshable) {
                sendEmptyMessage(QCRHandler, 1002);
            }
        }
    }
    @Override
    public void setVisible(boolean isVisble) {
        MLog.i("mlog_metrocode", isVisble?"二维码界面显示了":"二维码界面隐藏了");
        pageIsShow = isVisble;
        codetype = SpUtil.getString("is_open_qcr_mtr", "0");

        // Pending 1001 and 1002 are cleared on every visibility change, so showing the page twice
        // never runs two render loops.
        removeMessages(QCRHandler, 1001);
        removeMessages(QCRHandler, 1002);

        if (isVisble) {
            SpUtil.put("sp_on_metropage", true);
            ticketUIControl();

            getTrueTimestamp();
            // Showing the page starts the render loop at once instead of waiting one interval.
            sendEmptyMessage(QCRHandler, 1001);
            screenShotListenManager.startListen();
            loadFunctionList();
            syncAdData("post");

            if (OnWorkSpUtils.getBoolean("NEED_REFRESH_OCOC_VIEW", false)) {
                refreshWebProgress();
            }

            if (tbCardType!=null) {
                // Selection is posted so it runs after the tab layout has been laid out.
                tbCardType.post(() -> {
                    if (tbCardType != null && tbCardType.getTabAt(selectCardPosition) != null) {
                        tbCardType.getTabAt(selectCardPosition).select();
                    }
                });
            }
        } else {
            SpUtil.put("sp_on_metropage", false);
            screenShotListenManager.stopListen();
            // 切页关闭二维码二维码亮度复原
            changeAppBrightness(-1);
            syncAdData("remove");
        }
    }


    // 监听推送的支付状态 解约
    @Override
    public void pushPayMsg(final EvebusPyMessage pyMessage) {
        // A confirmed payment termination resets the sign state to "0" and also clears the pay
        // method and the cached QR data. Other pay pushes only reset the state and resync.
        if ("termin".equals(pyMessage.getCode())
                && "pay".equals(pyMessage.getType())) { // 解约成功

            CustomJPBean dataBean = pyMessage.getCustomJPBean();
            String messageTips = MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success_message);

            if (dataBean!=null && dataBean.getData()!=null) {
                String type = dataBean.getData().getType();
                if (!TextUtils.isEmpty(type)) {
                    messageTips = type+"支付已解约成功，如需再次使用，可在乘车码首页申请或在设置里面的支付方式管理开通";
                }
            }

            tostDialog(MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success),messageTips);

            SpUtil.put("is_open_qcr_mtr", "0");
            openState("0");
            ticketUIControl();

            syncSignStatus("Y");

            clearPayway();
            MetroQrCodeManager.removeQrCodeData();
        } else {
            SpUtil.put("is_open_qcr_mtr", "0");
            ticketUIControl();

            syncSignStatus("Y");
        }
    }

    // 处理推送消息
    @Override
    public void pushMsg(final EvebusMessage message) {
        if ("qrcode".equals(message.getCode())) {
            CustomJPBean dataBean = message.getCustomJPBean();
            if (dataBean == null || dataBean.getData() == null) {
                refreshCode(false);
                return;
            }

            CustomJPBean.DataBean data1 = dataBean.getData();
            String tradeNo = data1.getTrade_no();
            String exitType = data1.getType();
            // Only a push with a trade number and type "02" counts as a completed exit. Anything
            // else just triggers an automatic refresh.
            if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(exitType) || !"02".equals(exitType)) {
                refreshCode(false);
                return;
            }

            exitStationSuccess();
            getUserCardList();
            MetroQrCodeManager.removeQrCodeData();
        } else if ("blacklist".equals(message.getCode())) {
            // State "4" is stored for blacklisted users before the sign status is resynced.
            SpUtil.put("is_open_qcr_mtr", "4");
            syncSignStatus("Y");
        } else if ("NetWork".equals(message.getCode())) {
            // A network change refreshes the code only while the QR is on screen.
            if (isQrShow()) {
                refreshCode(false);
            }
        } else if ("hasSubRecord".equals(message.getCode())) {
            setHasSuprecord(true);
        } else if ("noSubRecord".equals(message.getCode())) {
            setHasSuprecord(false);
        }else if ("discount-sum-changed".equals(message.getCode())){
            refreshWebProgress();
        }
    }
    private String codetype;

    private boolean hasSuprecord = false;
    private ImageView function_1_dot;

    @Override
    public void receiveEvent(BrowserEvent event) {
        switch(event.getName()) {
            case "EVT_QRCODE_GET_USER_MULTICKET": {
                getUserCardList();
                break;
            }
            case "EVT_QRCODE_GET_INTERCITY_CODE": {
                refreshCode(false);
                break;
            }
            default: {
                MLog.empty();
                break;
            }
        }
    }

    @Override
    public void receiveUiMainBean(UIMainBean uibean) {
        if (CommonUtils.equals(uibean.getK(), "event")) {
            MLog.i("lsw_test", "2:event:" + uibean.getValue());
            try {
                String action = new JSONObject(uibean.getValue().toString()).optString("event");
                if (!TextUtils.isEmpty(action)) {
                    if (CommonUtils.equals(action,"open_qr_code_cityrail")) {
                        this.action = action;
                        syncSignStatus("Y");
                    } else if (CommonUtils.equals(action,"open_qr_code_gzmetro")) {
                        this.action = action;
                        syncSignStatus("Y");
                    } else if (action.startsWith("open_qr_code_multiple_")) {
                        MLog.i("mlog_metrocode", "action:open_qr_code_multiple");
                        this.action = action;
                        // 卡列表同步完成后才切换卡片
                        if (isCardSync) {
                            // For example, "open_qr_code_multiple_2" becomes "2", which is then
                            // matched against each tab's NPS card type.
                            action = action.replace("open_qr_code_multiple_", "");
                            switchMulCard(action);
                        }
                    }
                }
            } catch (JSONException e) {
                MLog.empty();
            }
        } else if ("click".equals(uibean.getK()) && "app_tab_qrcode_click_owner".equals(uibean.getValue())) {
            // Tapping the QR tab owner restores brightness and stops the render loop.
            changeAppBrightness(-1);
            ticketUIControl();
            QCRHandler.removeMessages(1001);
        }
    }


    /**
     * Selects the tab whose UserCardTypeBean tag has the given NPS card type. Tabs with other tag
     * types are skipped. The selection is posted to the tab layout, then the action is cleared and
     * the card is opened.
     */
    private void switchMulCard(String cardType) {
        MLog.i("mlog_tablayout","cardtype:"+cardType+",count:"+tbCardType.getTabCount());
        for (int i = 0;i<tbCardType.getTabCount();i++) {
            if (tbCardType.getTabAt(i).getTag()!=null) {
                UserCardTypeBean mUserCardTypeBean = null;
                try {
                    mUserCardTypeBean = (UserCardTypeBean) tbCardType.getTabAt(i).getTag();
                } catch (ClassCastException e) {

                }
                if (mUserCardTypeBean!=null && CommonUtils.equals(mUserCardTypeBean.getNpsCardType(),cardType)) {
                    MLog.i("mlog_tablayout", "tbCardType.getSelectedTabPosition():" +tbCardType.getSelectedTabPosition()+",i:"+i+",gettag:"+JSONUtil.toString(mUserCardTypeBean));
                    if (tbCardType != null) {
                        final int tabIndex = i;
                        tbCardType.post(() -> {
                            if (tbCardType != null && tbCardType.getTabAt(selectCardPosition) != null) {
                                tbCardType.getTabAt(tabIndex).select();
                                action = "";
                                openClick();
                            }
                        });
                    }
                    MLog.i("mlog_tablayout", "select:"+i);
                }
            }
        }
    }

    private void openProgress(String message, boolean cancelable) {
        // No dialog is shown for a finishing activity. Only one progress dialog is open at a time.
        if (mActivity.isFinishing()) {
            return;
        }

        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = DialogUtils.showProgress(mActivity, message, cancelable);
        }
    }

    private void setHasSuprecord(boolean hasSuprecord) {
        this.hasSuprecord = hasSuprecord;
        // The flag is persisted as well as shown, so the dot state outlives this page.
        MetroSpUtils.put("key_hsa_suprecord", hasSuprecord);
        function_1_dot.setVisibility(hasSuprecord ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.empty();
    }

    @Override
    public void receiveUnionPush(PushApiActivity.Event data) {
        MLog.empty();
    }
}
