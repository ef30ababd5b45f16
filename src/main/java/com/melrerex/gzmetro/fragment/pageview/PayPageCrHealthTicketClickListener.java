/*
 * Click handler for PayPageCrHealth's tips dialog that opens NPSConsumeRecordActivity2 for a
 * result with request code 1220, using the ticket bean held by the activity.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.content.Intent;
import android.view.View;

import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;

class PayPageCrHealthTicketClickListener implements View.OnClickListener {

    final PayPageCrHealth payPageCrHealth;

    PayPageCrHealthTicketClickListener(PayPageCrHealth payPageCrHealth) {
        this.payPageCrHealth = payPageCrHealth;
    }

    @Override
    public void onClick(View view) {
        // The bean is read from the activity at click time, so mActivity must be a UIMainActivity.
        // When the bean is null, no extras are added.
        PayFunctionBean.DatasBean ticketDatasBean = ((UIMainActivity) payPageCrHealth.mActivity).ticketDatasBean;
        Intent intent = new Intent(payPageCrHealth.mActivity, NPSConsumeRecordActivity2.class);
        if (ticketDatasBean!=null){
            intent.putExtra("moduleurl",ticketDatasBean.getModuleurl());
            intent.putExtra("name",ticketDatasBean.getName());
            intent.putExtra("appType",ticketDatasBean.getApptype());
        }
        payPageCrHealth.mActivity.startActivityForResult(intent,1220);
        // Unlike the consume listener, this one closes the dialog after starting the activity.
        payPageCrHealth.tipsDialog.dismiss();
    }
}
