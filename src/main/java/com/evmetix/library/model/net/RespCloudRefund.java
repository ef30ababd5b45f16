/*
 * Plain holder for three refund values, refundOrderId, refundQueryId and refundTxnAmt, each a
 * public String with a matching getter and setter. It has no parsing method of its own.
 */
package com.evmetix.library.model.net;

public class RespCloudRefund {

    public String refundOrderId;
    public String refundQueryId;
    public String refundTxnAmt;

    public String getRefundOrderId() {
        return refundOrderId;
    }

    public void setRefundOrderId(String refundOrderId) {
        this.refundOrderId = refundOrderId;
    }

    public String getRefundQueryId() {
        return refundQueryId;
    }

    public void setRefundQueryId(String refundQueryId) {
        this.refundQueryId = refundQueryId;
    }

    public String getRefundTxnAmt() {
        return refundTxnAmt;
    }

    public void setRefundTxnAmt(String refundTxnAmt) {
        this.refundTxnAmt = refundTxnAmt;
    }
}
