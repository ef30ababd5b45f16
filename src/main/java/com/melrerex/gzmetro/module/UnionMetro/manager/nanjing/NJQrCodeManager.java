package com.melrerex.gzmetro.module.UnionMetro.manager.nanjing;

import android.app.Activity;

import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionServerCodeManager;

/**
 * 南京二维码管理类.
 */
public class NJQrCodeManager extends UnionServerCodeManager {

    private volatile static NJQrCodeManager instance;

    /**
     * One shared manager; a call with a different activity builds a new one, otherwise the city
     * passed in is ignored.
     */
    public static NJQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null || instance.activity != activity) {
            synchronized (NJQrCodeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new NJQrCodeManager(activity, city);
                }
            }
        }
        return instance;
    }

    public NJQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }
}
