/*
 * Abstract base for per-city transit QR code managers, holding the activity, partner city, target
 * views and a callback through which subclasses report display state. The constructor starts an
 * asynchronous image load of the city icon into cityLogo, so cityLogo is null until that load
 * delivers a bitmap. Subclasses supply code fetching and lifecycle hooks; the shared qrcHandler
 * turns delayed REFRESH_QRCODE and REBUILD_QRCODE messages into calls to refreshQrcode and
 * rebuildQrcode. The base also sends server requests for sign type, channel parameters, channel
 * change and termination, each keyed by the city's appid and partnerid plus the user id.
 * setQrCodeForm must run before anything touches imageView, tvName or callBack.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionConsumeRecordActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionApplicationBean;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCodeManager {
    public Channel channel;
    public PartnerCity city;
    public ImageView imageView;
    public TextView tvName;
    public ManagerCallBack callBack;
    /**
     * Built by the no-argument Handler constructor while the manager is constructed, so messages
     * are handled on the looper of the constructing thread; subclasses schedule periodic refreshes
     * through it.
     */
    protected Handler qrcHandler = new QrCodeHandler();
    protected final static int REFRESH_QRCODE = 1;
    protected final static int REBUILD_QRCODE = 102;
    /**
     * Filled only when getCityLogo's load completes; stays null if the load fails or has not
     * finished yet.
     */
    protected Bitmap cityLogo;
    /**
     * Chooses where gotoRecorder leads; while null, gotoRecorder does nothing.
     */
    public UnionApplicationBean recorderBean;
    /**
     * Kept so a subclass can report the outcome of asynchronous setup work after init has
     * returned.
     */
    public MetroNoResponseListener<JSONObject> initListener;
    public ViewGroup blockGroup;
    public ViewGroup errorBlockGroup;
    public Activity activity;

    public BaseCodeManager(Activity activity, PartnerCity city) {
        this.activity = activity;
        this.city = city;
        getCityLogo();
    }

    /**
     * With nothing to load here, the listener runs start, success with null data and finish at
     * once, all with what 0; subclasses that load configuration report again later through
     * initListener.
     */
    public void init(MetroNoResponseListener<JSONObject> listener) {
        initListener = listener;
        if (initListener != null) {
            initListener.onStart(0);
            initListener.onSucceed(0, null);
            initListener.onFinish(0);
        }

    }

    abstract public String getQrCodeStr();

    abstract public boolean canFinishTrip();

    abstract public void onCreate();

    abstract public void onResume();

    abstract public void onPause();

    /**
     * Requests the icon resized to 80dp converted to pixels; called from the constructor, which is
     * why activity and city are assigned before the call.
     */
    public void getCityLogo() {
        RequestOptions options = new RequestOptions()
                .override(CommonUtils.dip2px(80)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(activity).asBitmap().load(city.getIconUrl()).apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        cityLogo = resource;
                    }
                });
    }


    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    abstract public boolean isQrShow();

    abstract public void onDestroy();

    /**
     * Module url "ConsumeRecord" opens the native record screen for this city's partnerid and
     * appid, or the login screen instead when no user is logged in; apptype 1 opens the module url
     * in the in-app browser with login required; any other bean does nothing.
     */
    public void gotoRecorder() {
        if (recorderBean == null) {
            return;
        }
        if (CommonUtils.equals("ConsumeRecord", recorderBean.getModuleurl())) {
            if (!UserLoginInfoUtil.isLogined()) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            Intent intent = new Intent(activity, UnionConsumeRecordActivity.class);
            intent.putExtra("partnerid", city.getPartnerid());
            intent.putExtra("appid", city.getAppid());
            activity.startActivity(intent);
        } else if (recorderBean.getApptype() == 1) {
            String url = recorderBean.getModuleurl();
            String title = recorderBean.getName();
            new BrowserUtil.Builder(activity, url, title).setAppType(1).setNeedLogin(true).go();
        }
    }

    public void setRecorderWay(UnionApplicationBean applicationBean) {
        recorderBean = applicationBean;
    }

    /**
     * Default: no refresh support.
     */
    public boolean canRefresh() {
        return false;
    }

    abstract public void refreshQrcode();

    abstract public void errorRetry();

    /**
     * Without a user id the request is not sent and the listener gets no callback at all; request
     * errors are shown as toasts.
     */
    public void getSignType(MetroNoResponseListener<JSONObject> listener) {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String url = ApiService.URL_UNION_GET_SIGN_TYPE;
        Map<String, String> map = new HashMap<>();
        map.put("appid", city.getAppid());
        map.put("partnerid", city.getPartnerid());
        map.put("userid", userId);
        new NoUtils.Builder().setToastError(true).send(url, map, listener);
    }

    /**
     * Same rule as getSignType: an empty user id means no request and no listener callback.
     */
    public void getChannelParam(String channel, MetroNoResponseListener<JSONObject> listener) {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appid", city.getAppid());
        map.put("partnerid", city.getPartnerid());
        map.put("userid", userId);
        map.put("channel", channel);
        String url = ApiService.URL_UNION_GET_SIGN_PARAM;
        new NoUtils.Builder()
                .send(url, map, listener);
    }

    /**
     * Sends the channel codes of both sign types, so both must be non-null.
     */
    public void changeSignType(UnionSignType oldChannel, UnionSignType newChannel, MetroNoResponseListener<JSONObject> listener) {
        String url = ApiService.URL_UNION_CHANGE_SIGN_TYPE;
        Map<String, String> map = new HashMap<>();
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("oldchannel", oldChannel.getChannel());
        map.put("newchannel", newChannel.getChannel());
        new NoUtils.Builder()
                .send(url, map, listener);
    }

    /**
     * Returns silently, with no listener callback, when no user id is stored; optionChannel must
     * be non-null.
     */
    public void termination(UnionSignType optionChannel, MetroNoResponseListener<JSONObject> listener) {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String channel = optionChannel.getChannel();
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("channel", channel);
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        String url = ApiService.URL_UNION_TERMINATION;
        new NoUtils.Builder().send(url, map, listener);
    }

    public void signWechat(String path) {
        MLog.empty();
    }

    /**
     * The sync flag is stored before the external view intent starts, so it is already set when
     * the user comes back; an analytics event with type alipay is then logged.
     */
    public void signAlipay(String url) {
        SpUtil.put("isNeedSyncStatus", true);
        Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
        Map<String, String> map = new HashMap<>();
        map.put("type", "alipay");
        UMengUtils.onEvent("nqrcode_sign", map);
    }

    /**
     * Inner (non-static) handler, so each message reaches the owning manager's refreshQrcode or
     * rebuildQrcode; any other what value is ignored.
     */
    class QrCodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_QRCODE:
                    refreshQrcode();
                    break;
                case REBUILD_QRCODE:
                    MLog.i("gznet", "REBUILD_QRCODE");
                    rebuildQrcode();
                    break;
            }
        }
    }

    /**
     * Default no-op for REBUILD_QRCODE; subclasses override it to respond.
     */
    public void rebuildQrcode() {
        MLog.empty();
    }

    /**
     * tvName must be non-null because its text is set at once to the city name plus a fixed
     * suffix; subclasses may overwrite that text.
     */
    public void setQrCodeForm(ImageView imageView, TextView tvName, ManagerCallBack bitmapCallBack) {
        this.imageView = imageView;
        this.tvName = tvName;
        this.callBack = bitmapCallBack;
        tvName.setText(city.getName() + "乘车码");

    }

    public void setBlockView(ViewGroup viewGroup) {
        this.blockGroup = viewGroup;
    }

    public void setErrorBlockView(ViewGroup viewGroup) {
        this.errorBlockGroup = viewGroup;
    }

    /**
     * Dialog texts for termination; subclasses can override each one.
     */
    public String getTerminationTitle() {
        return "温馨提示";
    }

    public String getTerminationMsg() {
        return "是否解约?";
    }

    public String getTerminationCancel() {
        return "取消";
    }

    public String getTerminationConfirm() {
        return "确定";
    }

    /**
     * Implemented by the screen; subclasses call it from their code-fetch results and lifecycle
     * hooks.
     */
    public interface ManagerCallBack {
        void onSuccessShow();

        void onErrorShow(int errorType, String errorCode, String errorMsg, String errorTicket);

        void onBrightChange(boolean shouldLight);

        void onPermissionShow();

        void toDeal(String channel, View.OnClickListener listener);
    }
}
