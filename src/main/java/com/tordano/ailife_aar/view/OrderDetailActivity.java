/*
 * Shows one pass record handed over in the launching Intent's extras and lets the user pay for it
 * or dispute it. onCreate must run initData before initView, because initView reads the fields
 * that initData fills. initView renders the fee and two images and picks the visible buttons from
 * the return state. The buttons post a pay or refuse request through NetRequestUtils. The response
 * callbacks close the screen when the reply is "000000" and otherwise show the server message. A
 * pay reply of "000001" instead shows a dialog that routes by the caller's from type.
 */
package com.tordano.ailife_aar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.RefusePayReq;
import com.tordano.ailife_aar.tools.net.model.UserPayReq;
import com.tordano.ailife_aar.tools.utils.DialogManager;
import com.tordano.ailife_aar.tools.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

public class OrderDetailActivity extends BaseView implements
        View.OnClickListener {
    private Button mBtnPay;
    private Button mBtnRefuse;
    private String mFaceImg;
    private String mFee;
    private String mFlowNo;
    private String mPassTime;
    private String mName;
    private String mLiveImg;
    private String mCardId;
    private String mReturnState;
    private String mWaterNo;
    private String mFromType;
    /**
     * Passed on to MyWebView after a failed payment. It defaults to 2 when the extras lack
     * "isOpened", but stays 0 when there are no extras at all.
     */
    private int mIsOpened;
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Order matters here: the views read mFee, mReturnState and the images, so the extras must
        // be loaded first.
        initData();
        initView();
    }

    private void initData() {
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            mWaterNo = arguments.getString("waterNo");
            mFlowNo = arguments.getString("flowNo");
            mName = arguments.getString("name");
            mPassTime = arguments.getString("passTime");
            mFee = arguments.getString("fee");
            mFaceImg = arguments.getString("faceImg");
            mLiveImg = arguments.getString("liveImg");
            mCardId = arguments.getString("cardId");
            mReturnState = arguments.getString("returnState");
            mOrderId = arguments.getString("orderId");
            mFromType = arguments.getString("fromType");
            // If getExtras() returns null, every String field stays null and initView will fail at
            // Integer.parseInt(mFee).
            mIsOpened = arguments.getInt("isOpened", 2);
        }
    }

    private void initView() {
        TextView detail_tv_waterno = (TextView) findViewById(R.id.detail_tv_waterno);
        TextView detail_tv_name = (TextView) findViewById(R.id.detail_tv_name);
        TextView detail_tv_passtime = (TextView) findViewById(R.id.detail_tv_passtime);
        TextView detail_tv_fee = (TextView) findViewById(R.id.detail_tv_fee);
        ImageView detail_iv_face = (ImageView) findViewById(R.id.detail_iv_auth);
        ImageView detail_iv_pass = (ImageView) findViewById(R.id.detail_iv_pass);
        mBtnPay = (Button) findViewById(R.id.detail_btn_pay);
        mBtnRefuse = (Button) findViewById(R.id.detail_btn_refuse);
        detail_tv_waterno.setText(mFlowNo);
        detail_tv_name.setText(mName);
        detail_tv_passtime.setText(mPassTime);
        // mFee must be an integer string; it is read as hundredths. For example, "1500" becomes
        // 15.00, and stripTrailingZeros turns that into 15 with scale 0. A non-numeric or null
        // value throws NumberFormatException.
        BigDecimal fee = BigDecimal.valueOf(Integer.parseInt(mFee), 2).stripTrailingZeros();
        // The scale is raised to at least 1 so whole amounts keep one decimal: 15 shows as "-15.0"
        // and "1234" shows as "-12.34". A zero fee shows as "-0.0".
        detail_tv_fee.setText("-" + fee.setScale(Math.max(fee.scale(), 1)).toPlainString());
        // Either image may come back null when its string is empty or does not decode to an image,
        // which leaves that ImageView blank.
        detail_iv_face.setImageBitmap(strToImage(mFaceImg));
        detail_iv_pass.setImageBitmap(strToImage(mLiveImg));
        // States "0", "1" and "4" hide both buttons, "2" shows both, and "3" shows only pay. Any
        // other value leaves the buttons as the layout defines them.
        if ("0".equals(mReturnState)) {
            mBtnRefuse.setVisibility(View.INVISIBLE);
            mBtnPay.setVisibility(View.INVISIBLE);
        } else if ("1".equals(mReturnState)) {
            mBtnRefuse.setVisibility(View.INVISIBLE);
            mBtnPay.setVisibility(View.INVISIBLE);
        } else if ("2".equals(mReturnState)) {
            mBtnRefuse.setVisibility(View.VISIBLE);
            mBtnPay.setVisibility(View.VISIBLE);
        } else if ("3".equals(mReturnState)) {
            mBtnRefuse.setVisibility(View.INVISIBLE);
            mBtnPay.setVisibility(View.VISIBLE);
        } else if ("4".equals(mReturnState)) {
            // State "4" also replaces the formatted fee with a plain "0".
            detail_tv_fee.setText("0");
            mBtnRefuse.setVisibility(View.INVISIBLE);
            mBtnPay.setVisibility(View.INVISIBLE);
        }
        mBtnPay.setOnClickListener(this);
        mBtnRefuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Refusing needs confirmation in a two-button dialog, while paying sends its request at
        // once.
        int i = view.getId();
        if (i == R.id.detail_btn_refuse) {
            DialogManager.showDoubleAlert(this, "是否已经确认刷脸的不是本人?", "取消",
                    "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.dismissDialog(OrderDetailActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refuse request is only sent from the confirm button. Cancel just
                            // dismisses the dialog.
                            refusePayRequest();
                            DialogManager.dismissDialog(OrderDetailActivity.this);
                        }
                    });
        } else if (i == R.id.detail_btn_pay) {
            payRequest();

        }
    }

    /**
     * 拒绝支付
     */
    private void refusePayRequest() {
        RefusePayReq req = new RefusePayReq();
        req.waterNo = mWaterNo;
        req.cardId = mCardId;
        // The request carries only the water number and card id from the extras. The success
        // callback gets the raw response and reads resp_code and resp_msg from it.
        NetRequestUtils.callNetRequestPost(req.getJsonParams(),
                this, true, new NetRequestLisener() {
                    @Override
                    public void success(String param) {
                        String resp_code = NetRequestUtils.ParseJSON(param, "resp_code");
                        String resp_msg = NetRequestUtils.ParseJSON(param, "resp_msg");
                        // Only "000000" counts as accepted and closes the screen. Every other code
                        // shows resp_msg and keeps the screen open so the user can retry.
                        if ("000000".equals(resp_code)) {
                            showToast("提交拒付成功");
                            finish();
                        } else {
                            showToast(resp_msg);
                        }
                    }

                    @Override
                    public void error(String resp_code, String param) {
                        // For transport-level errors, the second argument is shown as the message.
                        showToast(param);
                    }
                });


    }

    /**
     * 支付
     */
    private void payRequest() {
        UserPayReq req = new UserPayReq();
        // The customer id comes from the shared PCIEntrances instance, not from the Intent. The
        // water number and order id come from the extras.
        req.customerId = PCIEntrances.getInstance().getCustomerId();
        req.waterNo = mWaterNo;
        req.orderId = mOrderId;
        NetRequestUtils.callNetRequestPost(req.getJsonParams(),
                this, true, new NetRequestLisener() {
                    @Override
                    public void success(String param) {
                        String resp_code = NetRequestUtils.ParseJSON(param, "resp_code");
                        String resp_msg = NetRequestUtils.ParseJSON(param, "resp_msg");
                        if ("000000".equals(resp_code)) {
                            showToast("支付成功");
                            finish();
                        } else if ("000001".equals(resp_code)) {
                            DialogManager.showSingleAlert(OrderDetailActivity.this,
                                    "您的订单支付失败，请去APM-欠费补缴", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogManager.dismissDialog(OrderDetailActivity.this);
                                            // From type "1" just closes this screen. "2" opens
                                            // MyWebView and passes the mIsOpened flag on. Any
                                            // other value only dismisses the dialog.
                                            if ("1".equals(mFromType)) {
                                                finish();
                                            } else if ("2".equals(mFromType)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("isOpened", mIsOpened);
                                                startTargetActivity(MyWebView.class, bundle, true);
                                            }
                                        }
                                    });
                        } else {
                            showToast(resp_msg);
                        }
                    }

                    @Override
                    public void error(String resp_code, String param) {
                        showToast(param);
                    }
                });
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * Images arrive URL-encoded Base64. Null or empty input returns null without decoding.
     */
    public Bitmap strToImage(String pic) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(pic)) {
            try {
                // URL decoding runs first so that encoded characters such as "+" and "/" are
                // restored before Base64 decoding. Flag 0 is Base64.DEFAULT.
                byte[] decode = Base64.decode(URLDecoder.decode(pic, "utf-8"),
                        0);
                // BitmapFactory returns null when the bytes are not a recognised image format.
                // Only UnsupportedEncodingException is caught here.
                bitmap = BitmapFactory.decodeByteArray(decode, 0,
                        decode.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Utils.print("图片BASE64转换错误");
            }
        }
        return bitmap;
    }
}
