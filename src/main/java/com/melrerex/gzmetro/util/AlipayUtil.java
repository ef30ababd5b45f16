package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrerex.gzmetro.MetroApp;

/**
 * Alipay: whether it is installed, and its metro ticket page for a trip.
 */
public class AlipayUtil {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String BUY_TICKET_APP_ID = "YOUR_ALIPAY_TICKET_APP_ID";

    public static boolean isInstalledAlipay() {
        return ApkUtil.isAvilible(MetroApp.getAppInstance(), ALIPAY_PACKAGE);
    }

    /**
     * Opens Alipay's ticket page with the start (and, when known, the end) station.
     */
    public static void gotoRoadmapBuyTicketActivity(Context context, String fromStation, String toStation) {
        if (!isInstalledAlipay()) {
            Toast.show(context, "请先安装支付宝");
            return;
        }
        String query = "from=" + Uri.encode(fromStation == null ? "" : fromStation);
        if (toStation != null) {
            query += "&to=" + Uri.encode(toStation);
        }
        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=" + BUY_TICKET_APP_ID + "&query=" + Uri.encode(query));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
