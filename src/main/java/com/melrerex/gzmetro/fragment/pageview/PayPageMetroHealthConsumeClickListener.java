/*
 * Click handler for PayPageMetroHealth's tips dialog. It closes the dialog, then opens
 * NPSConsumeRecordActivity2 for a result with request code 1220, carrying the module URL, name and
 * app type of the bean passed in.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.content.Intent;
import android.view.View;

import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;

class PayPageMetroHealthConsumeClickListener implements View.OnClickListener {

    final PayPageMetroHealth payPageMetroHealth;
    final PayFunctionBean.DatasBean ticketDatasBean;

    PayPageMetroHealthConsumeClickListener(PayPageMetroHealth payPageMetroHealth, PayFunctionBean.DatasBean ticketDatasBean) {
        this.payPageMetroHealth = payPageMetroHealth;
        this.ticketDatasBean = ticketDatasBean;
    }

    @Override
    public void onClick(View view) {
        payPageMetroHealth.tipsDialog.dismiss();
        Intent intent = new Intent(payPageMetroHealth.mActivity, NPSConsumeRecordActivity2.class);
        // With a null bean, the activity opens without any of the three extras.
        if (ticketDatasBean!=null){
            intent.putExtra("moduleurl",ticketDatasBean.getModuleurl());
            intent.putExtra("name",ticketDatasBean.getName());
            intent.putExtra("appType",ticketDatasBean.getApptype());
        }
        payPageMetroHealth.mActivity.startActivityForResult(intent,1220);
    }
}
