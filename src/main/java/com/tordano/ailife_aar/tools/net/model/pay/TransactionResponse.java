/*
 * Mutable holder for a transaction-query reply: paging counters, per-channel and overall totals, a
 * status code and message, and two lists. Every count and amount is a string, so callers must
 * parse them and cope with null or non-numeric text. The detail entries live in iUserTransferIcoll
 * as IUserTransferIcollBean objects, while iTransferDaySumIcoll is untyped. All accessors store
 * and return values unchanged, with no validation.
 */
package com.tordano.ailife_aar.tools.net.model.pay;

import java.util.List;

public class TransactionResponse {

    /**
     * Unlike the other reply models, this one has no api_name or response_detail wrapper: status
     * and payload sit side by side at this level.
     */
    private String tranCode;
    private String feeAmount;
    /**
     * The three turnPage values and totalNum are strings, so any arithmetic on them, such as
     * working out the next start position, needs parsing first, and Integer.parseInt throws
     * NumberFormatException on a null value.
     */
    private String turnPageTotalNum;
    private String turnPageBeginPos;
    private String turnPageShowNum;
    private String totalNum;
    /**
     * The four channel totals and totalAmt are independent strings; nothing here checks that they
     * add up, so a caller comparing them must parse each and decide how to handle a null.
     */
    private String totalCashAmt;
    private String totalWechatAmt;
    private String totalAlipayAmt;
    private String totalUnionpayAmt;
    private String totalAmt;
    private String resp_code;
    private String resp_msg;
    /**
     * The getter hands back this same list object, not a copy, so changes a caller makes to it
     * show up in this response.
     */
    private List<IUserTransferIcollBean> iUserTransferIcoll;
    /**
     * List<?> admits any element type, so reading an element gives only an Object that the caller
     * must cast, and nothing except null can be added to it through the getter.
     */
    private List<?> iTransferDaySumIcoll;

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getTurnPageTotalNum() {
        return turnPageTotalNum;
    }

    public void setTurnPageTotalNum(String turnPageTotalNum) {
        this.turnPageTotalNum = turnPageTotalNum;
    }

    public String getTurnPageBeginPos() {
        return turnPageBeginPos;
    }

    public void setTurnPageBeginPos(String turnPageBeginPos) {
        this.turnPageBeginPos = turnPageBeginPos;
    }

    public String getTurnPageShowNum() {
        return turnPageShowNum;
    }

    public void setTurnPageShowNum(String turnPageShowNum) {
        this.turnPageShowNum = turnPageShowNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getTotalCashAmt() {
        return totalCashAmt;
    }

    public void setTotalCashAmt(String totalCashAmt) {
        this.totalCashAmt = totalCashAmt;
    }

    public String getTotalWechatAmt() {
        return totalWechatAmt;
    }

    public void setTotalWechatAmt(String totalWechatAmt) {
        this.totalWechatAmt = totalWechatAmt;
    }

    public String getTotalAlipayAmt() {
        return totalAlipayAmt;
    }

    public void setTotalAlipayAmt(String totalAlipayAmt) {
        this.totalAlipayAmt = totalAlipayAmt;
    }

    public String getTotalUnionpayAmt() {
        return totalUnionpayAmt;
    }

    public void setTotalUnionpayAmt(String totalUnionpayAmt) {
        this.totalUnionpayAmt = totalUnionpayAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getResp_code() {
        return resp_code;
    }

    public void setResp_code(String resp_code) {
        this.resp_code = resp_code;
    }

    public String getResp_msg() {
        return resp_msg;
    }

    public void setResp_msg(String resp_msg) {
        this.resp_msg = resp_msg;
    }

    /**
     * The accessor names capitalize the leading i, so the property reads as IUserTransferIcoll
     * while the field is iUserTransferIcoll.
     */
    public List<IUserTransferIcollBean> getIUserTransferIcoll() {
        return iUserTransferIcoll;
    }

    public void setIUserTransferIcoll(List<IUserTransferIcollBean> iUserTransferIcoll) {
        this.iUserTransferIcoll = iUserTransferIcoll;
    }

    public List<?> getITransferDaySumIcoll() {
        return iTransferDaySumIcoll;
    }

    public void setITransferDaySumIcoll(List<?> iTransferDaySumIcoll) {
        this.iTransferDaySumIcoll = iTransferDaySumIcoll;
    }

    /**
     * Each instance is one entry of iUserTransferIcoll. The String fields carry amounts, dates and
     * codes as text; the Object-typed fields accept any value type, so a caller must check with
     * instanceof before casting.
     */
    public static class IUserTransferIcollBean {
        private String transferWay;
        /**
         * hostTrxTime, cardType, rideTime, remake, unionPayNo and cardNo are typed Object, so
         * their runtime type depends on whatever filled them, and they may be null.
         */
        private Object hostTrxTime;
        private String bsnCode;
        private String rechargeFlag;
        /**
         * Like the totals on the outer class, transferAmount is text; parse it before summing
         * entries.
         */
        private String transferAmount;
        private Object cardType;
        private Object rideTime;
        private Object remake;
        private Object unionPayNo;
        private String transferDate;
        private String transferStt;
        private Object cardNo;
        private String tranType;
        private String orderFlowNo;
        private String resp_queryId;
        private String transferMsg;

        /**
         * The transferMsg accessors sit between the field block and accountNo/dealCode;
         * declaration order has no effect on behavior.
         */
        public String getTransferMsg() {
            return transferMsg;
        }

        public void setTransferMsg(String transferMsg) {
            this.transferMsg = transferMsg;
        }

        /**
         * accountNo and dealCode are declared after a method but are ordinary instance fields like
         * the rest, with get/set pairs at the end.
         */
        private String accountNo;
        private String dealCode;

        public String getTransferWay() {
            return transferWay;
        }

        public void setTransferWay(String transferWay) {
            this.transferWay = transferWay;
        }

        public Object getHostTrxTime() {
            return hostTrxTime;
        }

        public void setHostTrxTime(Object hostTrxTime) {
            this.hostTrxTime = hostTrxTime;
        }

        public String getBsnCode() {
            return bsnCode;
        }

        public void setBsnCode(String bsnCode) {
            this.bsnCode = bsnCode;
        }

        public String getRechargeFlag() {
            return rechargeFlag;
        }

        public void setRechargeFlag(String rechargeFlag) {
            this.rechargeFlag = rechargeFlag;
        }

        public String getTransferAmount() {
            return transferAmount;
        }

        public void setTransferAmount(String transferAmount) {
            this.transferAmount = transferAmount;
        }

        public Object getCardType() {
            return cardType;
        }

        public void setCardType(Object cardType) {
            this.cardType = cardType;
        }

        public Object getRideTime() {
            return rideTime;
        }

        public void setRideTime(Object rideTime) {
            this.rideTime = rideTime;
        }

        public Object getRemake() {
            return remake;
        }

        public void setRemake(Object remake) {
            this.remake = remake;
        }

        public Object getUnionPayNo() {
            return unionPayNo;
        }

        public void setUnionPayNo(Object unionPayNo) {
            this.unionPayNo = unionPayNo;
        }

        public String getTransferDate() {
            return transferDate;
        }

        public void setTransferDate(String transferDate) {
            this.transferDate = transferDate;
        }

        public String getTransferStt() {
            return transferStt;
        }

        public void setTransferStt(String transferStt) {
            this.transferStt = transferStt;
        }

        public Object getCardNo() {
            return cardNo;
        }

        public void setCardNo(Object cardNo) {
            this.cardNo = cardNo;
        }

        public String getTranType() {
            return tranType;
        }

        public void setTranType(String tranType) {
            this.tranType = tranType;
        }

        public String getOrderFlowNo() {
            return orderFlowNo;
        }

        public void setOrderFlowNo(String orderFlowNo) {
            this.orderFlowNo = orderFlowNo;
        }

        /**
         * The accessor keeps the underscore, matching the field name resp_queryId.
         */
        public String getResp_queryId() {
            return resp_queryId;
        }

        public void setResp_queryId(String resp_queryId) {
            this.resp_queryId = resp_queryId;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(String accountNo) {
            this.accountNo = accountNo;
        }

        public String getDealCode() {
            return dealCode;
        }

        public void setDealCode(String dealCode) {
            this.dealCode = dealCode;
        }
    }
}
