/*
 * Shows the signed-in customer's outstanding balance and lets them settle it through the PayTask
 * payment SDK. onCreate requests the phone-state permission, creates the shared Gson instance and
 * binds the views. onResume then asks the server for the balance each time the screen becomes
 * visible, switching between the pay button and the settled message. A pay tap posts a payment
 * request and hands the returned order string to PayTask on a worker thread, which posts the
 * result map to mHandler so the outcome dialog appears on the main thread.
 */
package com.tordano.ailife_aar.arrarage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.pay.ArrearagePayReq;
import com.tordano.ailife_aar.tools.net.model.pay.ArrearsResponse;
import com.tordano.ailife_aar.tools.net.model.pay.QueryTransactionReq;
import com.tordano.ailife_aar.tools.net.model.pay.TransactionResponse;
import com.tordano.ailife_aar.tools.utils.DialogManager;
import com.tordano.ailife_aar.view.BaseView;

import java.text.ParseException;
import java.util.Map;

public class ArrearageActivity extends BaseView {
    /**
     * Message.what value that marks a payment result; any other value falls to the default case
     * and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Gson mGson;
    private TextView mTvArrears, mTvDate, mTvSub;
    private Button mBtnPay;

    /**
     * Both server replies must carry this code to count as successful; any other code shows the
     * reply's resp_msg as a toast and leaves the screen unchanged.
     */
    private static final String CODE_SUCCESS = "000000";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_arrearage);
        // initData and initView must both run before onResume, because the query started there
        // parses with mGson and writes into the bound views.
        checkPermission();
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume rather than once in onCreate, so the balance and button state
        // are refreshed whenever the user returns to this screen.
        queryTransaction();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.e("TAG", msg.obj + "");
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    String str = "";
                    // TextUtils.equals treats a null status as unequal, so a missing status is
                    // reported as a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        str = "支付成功 !";
                    } else {
                        str = "支付失败, 请重新补缴 ! " + payResult.toString();
                    }

                    DialogManager.showSingleAlert(ArrearageActivity.this, str, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DialogManager.dismissDialog(ArrearageActivity.this);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void initView() {
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText("欠费补缴");

        mTvArrears = (TextView) findViewById(R.id.tv_arrears);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mTvSub = (TextView) findViewById(R.id.tv_sub);
        mTvDate = (TextView) findViewById(R.id.tv_date);

        // iv_left_funtion is not declared in this class, so it is a field inherited from BaseView.
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

    }

    private void initData() {
        mGson = new Gson();
    }

    /**
     * Fetches the balance for the customer id held by PCIEntrances and redraws the amount, the
     * transfer date, and which of the pay button or tv_sub is shown.
     */
    private void queryTransaction() {
        QueryTransactionReq req = new QueryTransactionReq();
        req.customerId = PCIEntrances.getInstance().getCustomerId();
        NetRequestUtils.callNetRequestPost(req.getJsonParams(), this, true, new NetRequestLisener() {
            @Override
            public void success(String result) {
                TransactionResponse response = mGson.fromJson(result, TransactionResponse.class);
                if (response.getResp_code().equals(CODE_SUCCESS)) {
                    String totalAmt = response.getTotalAmt();
                    // Only a non-empty amount above zero counts as owed: "12.50" shows the pay
                    // button and hides tv_sub, while "0", "0.00" or an empty string go to the else
                    // branch.
                    if (!TextUtils.isEmpty(totalAmt) && Double.valueOf(totalAmt) > 0) {
                        mTvArrears.setText(totalAmt);
                        //欠费
                        mBtnPay.setVisibility(View.VISIBLE);
                        mTvSub.setVisibility(View.GONE);

                        //获取日期
                        TransactionResponse.IUserTransferIcollBean bean = null != response.getIUserTransferIcoll() && !response.getIUserTransferIcoll().isEmpty()
                                ? response.getIUserTransferIcoll().get(0) : null;
                        if (null != bean && !TextUtils.isEmpty(bean.getTransferDate())) {
                            // The raw string is the default, so if it does not parse as
                            // yyyyMMddHHmmss it is still shown, unformatted; a parsable value
                            // becomes yyyy-MM-dd HH:mm:ss.
                            String destFormat = bean.getTransferDate();
                            try {
                                destFormat = DateUtil.transformFormat("yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", bean.getTransferDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            mTvDate.setText(destFormat);
                        }

                    } else {
                        mTvArrears.setText(totalAmt);
                        //未欠费
                        mTvSub.setVisibility(View.VISIBLE);
                        mBtnPay.setVisibility(View.GONE);
                    }

                } else {
                    showToast(response.getResp_msg());
                }
            }

            @Override
            public void error(String resp_code, String error) {
                showToast(error);
            }
        });
    }

    /**
     * Public with one View parameter, the signature a layout onClick attribute requires; the view
     * is ignored.
     */
    public void payArrears(View view) {
        pay();
    }

    /**
     * Requests a payment order for the customer and account held by PCIEntrances, stamped with the
     * current time as yyyyMMddHHmmss, and starts the payment SDK with the returned order string.
     */
    private void pay() {
        ArrearagePayReq req = new ArrearagePayReq();
        req.customerId = PCIEntrances.getInstance().getCustomerId();
        req.qrAccountNo = PCIEntrances.getInstance().getCodeAccount();
        req.txnTime = DateUtil.getCurrDate("yyyyMMddHHmmss");
        NetRequestUtils.callNetRequestPost(req.getJsonParams(), this, true, new NetRequestLisener() {
            @Override
            public void success(String result) {
                ArrearsResponse response = mGson.fromJson(result, ArrearsResponse.class);
                if (response.getResp_code().equals(CODE_SUCCESS)) {
                    ArrearsResponse.ResponseDetailBean detail = response.getResponse_detail();
                    // A success reply without a detail or order string is dropped silently: no
                    // payment starts and no message appears.
                    if (null != detail && !TextUtils.isEmpty(detail.getOrderStr())) {
                        appPay(detail.getOrderStr());
                    }
                } else {
                    showToast(response.getResp_msg());
                }
            }

            @Override
            public void error(String resp_code, String error) {
                showToast(error);
            }
        });
    }

    /**
     * Runs payV2 on a new thread and posts its result map to mHandler under SDK_PAY_FLAG, so the
     * reporting dialog is shown from the main thread.
     */
    private void appPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ArrearageActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * From API 23 READ_PHONE_STATE is a runtime permission, so it is requested here when not yet
     * granted; earlier versions skip the check.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
            }
        }
    }
}
