/*
 * Click handler for PayPageCrHealth's tips dialog. It closes the dialog, then opens
 * NPSConsumeRecordActivity2 for a result with request code 1220, passing the module URL, name and
 * app type of the bean given at construction.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.content.Intent;
import android.view.View;

import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;

class PayPageCrHealthConsumeClickListener implements View.OnClickListener {

    final PayPageCrHealth payPageCrHealth;
    final PayFunctionBean.DatasBean ticketDatasBean;

    PayPageCrHealthConsumeClickListener(PayPageCrHealth payPageCrHealth, PayFunctionBean.DatasBean ticketDatasBean) {
        this.payPageCrHealth = payPageCrHealth;
        this.ticketDatasBean = ticketDatasBean;
    }

    @Override
    public void onClick(View view) {
        payPageCrHealth.tipsDialog.dismiss();
        Intent intent = new Intent(payPageCrHealth.mActivity, NPSConsumeRecordActivity2.class);
        // A null bean still opens the activity, just with no extras.
        if (ticketDatasBean!=null){
            intent.putExtra("moduleurl",ticketDatasBean.getModuleurl());
            intent.putExtra("name",ticketDatasBean.getName());
            intent.putExtra("appType",ticketDatasBean.getApptype());
        }
        payPageCrHealth.mActivity.startActivityForResult(intent,1220);
    }
}
