/*
 * Adds to the browser screen an EventBus handler, run on the main thread, for the message codes
 * "termin" and "reloadsign". Both codes reload the page, or recreate the activity when mAgentWeb
 * is null, set the isNeedSyncStatus preference to true and remove the cached QR code data.
 * "termin" also shows a termination-success dialog. EvebusMessage carries the code and a
 * description.
 */
package com.melrerex.gzmetro.activity;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaywayBrowserActivity extends BrowserActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushPayMsg(EvebusMessage msg){
        if ("termin".equals(msg.getCode())){
            //解约成功后刷新该页面
            MLog.i("gznet", "收到了termin");
            if (mAgentWeb != null) {
                mAgentWeb.getLoader().reload();
            } else {
                // Without a web agent, the whole activity is rebuilt in place of a page reload.
                recreate();
            }
            SpUtil.put("isNeedSyncStatus", true);
            MetroQrCodeManager.removeQrCodeData();
            DialogUtils.showTipsDialog(baseContext, MetroApp.getAppInstance().getResources()
                .getString(R.string.pay_termination_success),
                MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success_message));
        } else if ("reloadsign".equals(msg.getCode())){
            MLog.i("gznet", "收到了reloadsign");
            if (mAgentWeb != null) {
                mAgentWeb.getLoader().reload();
            } else {
                recreate();
            }

            SpUtil.put("isNeedSyncStatus", true);
            MetroQrCodeManager.removeQrCodeData();
        }
    }


    /**
     * The handler matches on code alone; the constructor's second argument is stored as msg.
     */
    public static class EvebusMessage {
        private String msg;
        private String code;

        public EvebusMessage(String code, String desc) {
            this.code = code;
            this.msg = desc;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String desc) {
            this.msg = desc;
        }
    }

}
