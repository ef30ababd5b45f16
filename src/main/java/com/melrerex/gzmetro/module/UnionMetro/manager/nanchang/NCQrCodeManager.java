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
     * One shared manager; after the first call the activity and city passed in are ignored.
     */
    public static NCQrCodeManager getInstance(Activity activity, PartnerCity city) {
        if (instance == null) {
            synchronized (NCQrCodeManager.class) {
                if (instance == null) {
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
