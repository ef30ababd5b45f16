/*
 * Plugs the Guangzhou QR helper into the BaseCodeManager lifecycle used by the partner-city
 * screens. It keeps one manager per activity and city pair, fetches the shared GZQRCode lazily in
 * initLib(), and reports display state through the base class callBack. refreshQrcode() signals
 * success and asks for a bright screen, onPause() asks for normal brightness, and the GZQRCode
 * listener callbacks only log.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.module.UnionMetro.activity.SHSignWechatActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.util.MLog;

import org.json.JSONObject;

public class GZQrCodeManager extends BaseCodeManager implements GZQRCode.OnQrCodeListener {
    private static volatile GZQrCodeManager instance;
    Channel channel;
    Dialog mProgressDialog;
    private boolean PERMISSION_DENIED;
    private GZQRCode gzQRCode;
    private boolean refreshByNet = false;
    private PartnerCity boundCity;

    /**
     * A new manager is created when the activity or city differs from the one held.
     */
    public static GZQrCodeManager getInstance(Activity context, PartnerCity cityData) {
        // The cached manager is reused only when both activity and city are the same objects; they
        // are compared by reference, not equals().
        if (instance == null || instance.activity != context || instance.boundCity != cityData) {
            synchronized (GZQrCodeManager.class) {
                if (instance == null || instance.activity != context || instance.boundCity != cityData) {
                    instance = new GZQrCodeManager(context, cityData);
                    // The city is stored here so the next getInstance() can compare it by
                    // reference.
                    instance.boundCity = cityData;
                }
            }
        }
        return instance;
    }

    public GZQrCodeManager(Activity activity, PartnerCity cityData) {
        super(activity, cityData);
    }

    @Override
    public void setChannel(Channel channel) {
        this.channel = channel;
    }


    /**
     * Makes sure the helper exists before refreshing.
     */
    @Override
    public void errorRetry() {
        initLib();
        refreshQrcode();
    }

    /**
     * GZQRCode.getInstance() keeps its first activity when the instance already exists.
     */
    private void initLib() {
            gzQRCode = GZQRCode.getInstance(activity);
    }

    private void initGzQRCode() {
        MLog.empty();
    }

    @Override
    public void onShowQrCode(String qrCodeUri, String status, String stationLine, JSONObject conExt) {
        MLog.empty();
    }

    @Override
    public void onQrCodeError(int error, String code, String msg) {
        MLog.empty();
    }

    @Override
    public void onQrCodeStatusChange(String preCodeStatus, String nowStatus, String msg) {
        MLog.empty();
    }

    @Override
    public String getQrCodeStr() {
        return null;
    }

    /**
     * Always false, so callers cannot end a trip through this manager.
     */
    @Override
    public boolean canFinishTrip() {
        boolean canFinish=false;
        return canFinish;
    }

    @Override
    public boolean isQrShow() {
        return false;
    }

    /**
     * Success is reported before the helper is ensured, and a bright screen is then requested;
     * callBack comes from BaseCodeManager and must be set before this runs.
     */
    @Override
    public void refreshQrcode() {
        MLog.i("zenvono","refreshQrcode");
            callBack.onSuccessShow();
            if(gzQRCode==null){
                initLib();
            }
        callBack.onBrightChange(true);
    }

    @Override
    public void onCreate() {
        MLog.empty();
    }

    /**
     * Each resume ensures the helper and repeats the refresh flow.
     */
    @Override
    public void onResume() {
        if(gzQRCode==null){
            initLib();
        }
        refreshQrcode();
    }

    /**
     * Undoes the brightness request made by refreshQrcode().
     */
    @Override
    public void onPause() {
        MLog.i("lintest","onPause");
        callBack.onBrightChange(false);
    }

    @Override
    public void onDestroy() {
        MLog.empty();
    }

    /**
     * Opens the WeChat signing screen with the given URL in the "url" extra.
     */
    @Override
    public void signWechat(String url) {
        Intent intent = new Intent(activity,SHSignWechatActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
