/*
 * Flat record of one refund-related transaction: nineteen public String fields, each with a plain
 * getter and setter, plus a static getObject that turns a JSON string into an instance through
 * JSONHelper. No field is converted or validated, so dates, times, amounts and balances stay as
 * the text they were set to, and a field that is never set stays null.
 */
package com.evmetix.library.model.net;

import com.evmetix.library.CardUtils;

public class RespCloudIRefundCardList {

    /**
     * The fields are public, so code can write them directly without the setters; each getter
     * returns its field unchanged.
     */
    public String tranDate;
    public String tranTime;
    public String accountNo;
    public String customerId;
    public String refundFlag;
    /**
     * dipositAmt, cloudBalance and basicBalance are Strings, so a caller must convert them before
     * doing arithmetic.
     */
    public String dipositAmt;
    public String reason;
    public String payAccountNo;
    public String tranStatus;
    public String tranType;
    public String tranchannel;
    public String logicalNo;
    public String hostFlowNo;
    public String terminalNo;
    public String shopNo;
    public String cloudBalance;
    public String basicBalance;
    public String payChannel;
    public String orderFlowNo;

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public String getDipositAmt() {
        return dipositAmt;
    }

    public void setDipositAmt(String dipositAmt) {
        this.dipositAmt = dipositAmt;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPayAccountNo() {
        return payAccountNo;
    }

    public void setPayAccountNo(String payAccountNo) {
        this.payAccountNo = payAccountNo;
    }

    public String getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getTranchannel() {
        return tranchannel;
    }

    public void setTranchannel(String tranchannel) {
        this.tranchannel = tranchannel;
    }

    public String getLogicalNo() {
        return logicalNo;
    }

    public void setLogicalNo(String logicalNo) {
        this.logicalNo = logicalNo;
    }

    public String getHostFlowNo() {
        return hostFlowNo;
    }

    public void setHostFlowNo(String hostFlowNo) {
        this.hostFlowNo = hostFlowNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getCloudBalance() {
        return cloudBalance;
    }

    public void setCloudBalance(String cloudBalance) {
        this.cloudBalance = cloudBalance;
    }

    public String getBasicBalance() {
        return basicBalance;
    }

    public void setBasicBalance(String basicBalance) {
        this.basicBalance = basicBalance;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getOrderFlowNo() {
        return orderFlowNo;
    }

    public void setOrderFlowNo(String orderFlowNo) {
        this.orderFlowNo = orderFlowNo;
    }

    /**
     * Returns null in three cases: input shorter than 10 characters; a null json, whose length()
     * call throws inside the try; or any exception from parsing. Otherwise it returns whatever
     * JSONHelper.parseObject produced.
     */
    public static RespCloudIRefundCardList getObject(String json){
        RespCloudIRefundCardList temp = null;
        try {
            // Worked threshold: "{}" has length 2 and yields null without parsing, while any
            // string of 10 or more characters goes on to the parser.
            if(json.length()<10){
                return null;
            }
            // Both log lines run before parsing, so the full input and its length are logged even
            // when parsing then fails.
            CardUtils.print("json_end:"+json);
            CardUtils.print("json_end_length:"+json.length());
            temp = JSONHelper.parseObject(json,RespCloudIRefundCardList.class);

        } catch (Exception e) {
            // The exception is passed to CardUtils.printException and not rethrown, so temp is
            // still null and the caller only sees a null result.
            CardUtils.printException(e);
        }
        return temp;
    }
}
