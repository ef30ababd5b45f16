package com.melrerex.gzmetro.module.UnionMetro.manager.nanchang;

import android.app.Activity;

import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionServerCodeManager;

/**
 * 南昌二维码管理类.
 */
public class NCQrCodeManager extends UnionServerCodeManager {

    private volatile static NCQrCodeManager instance;

    /**
     * One shared manager; a call with a different activity builds a new one, otherwise the city
     * passed in is ignored.
     */
    public static NCQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null || instance.activity != activity) {
            synchronized (NCQrCodeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new NCQrCodeManager(activity, city);
                }
            }
        }
        return instance;
    }

    public NCQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }
}
