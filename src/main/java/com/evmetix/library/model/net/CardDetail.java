/*
 * Turns a JSON string into an account and card record whose sixteen fields are all strings. The
 * entry point is getObject: it rejects input shorter than 10 characters, logs the payload and its
 * length through CardUtils, and then hands the text to JSONHelper.parseObject. Any exception is
 * logged and turned into a null result. Each field is public and also has a plain getter and
 * setter, so callers may use either.
 */
package com.evmetix.library.model.net;

import com.evmetix.library.CardUtils;

public class CardDetail {
    /**
     * 账户余额信息响应实体类
     *
     * bankcardSerialNo	银行卡流水号
     * accountNo	账户号码
     * userName	用户名
     * accountType	账户类型
     * accountState	账户状态
     * availBalance	可用余额
     * freezeBalance	冻结余额
     * totalBalance	总余额
     * mobileNo	手机号
     * logicalNo	逻辑卡号
     * bankNo	银行编号
     * bankName	银行名
     * certType	证件类型
     * certNo	证件号
     * mainCardFlag	主卡标志
     * recType	卡类型
     */

    public String bankcardSerialNo;
    public String accountNo;
    public String userName;
    public String accountType;
    public String accountState;
    /**
     * The balance fields stay as strings exactly as received; nothing here parses them as numbers,
     * so callers must do any arithmetic or comparison.
     */
    public String availBalance;
    public String totalBalance;
    public String freezeBalance;
    public String mobileNo;
    public String logicalNo;
    public String bankNo;
    public String bankName;
    public String certType;
    public String certNo;
    public String mainCardFlag;
    public String recType;

    /**
     * Returns null in four cases: input under 10 characters, null input, a parser exception, or a
     * null returned by the parser. For example, "{}" has length 2 and is rejected before anything
     * is logged.
     */
    public static CardDetail getObject(String json) {
        CardDetail result = null;
        // The length check sits inside the try, so a null json throws NullPointerException, which
        // is caught and logged, and the method returns null.
        try {
            // json数据过短时直接返回null
            if(json.length() < 10) return null;
            // Only input that passed the length check is logged, and it is logged in full before
            // parsing, so a payload that fails to parse still shows in the log.
            CardUtils.print("json_end:"+json);
            CardUtils.print("json_end_length:"+json.length());
            result = JSONHelper.parseObject(json, CardDetail.class);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so callers see only a null result and
            // cannot tell a parse failure from rejected input.
            CardUtils.printException(e);
        }
        return result;
    }


    /**
     * The accessors are listed alphabetically, not in field order, and they read the fields with
     * no validation or conversion.
     */
    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountState() {
        return accountState;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAvailBalance() {
        return availBalance;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBankcardSerialNo() {
        return bankcardSerialNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getFreezeBalance() {
        return freezeBalance;
    }

    public String getLogicalNo() {
        return logicalNo;
    }

    public String getMainCardFlag() {
        return mainCardFlag;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getRecType() {
        return recType;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters overwrite the public fields directly and accept null or empty values without checks.
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAvailBalance(String availBalance) {
        this.availBalance = availBalance;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBankcardSerialNo(String bankcardSerialNo) {
        this.bankcardSerialNo = bankcardSerialNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setFreezeBalance(String freezeBalance) {
        this.freezeBalance = freezeBalance;
    }

    public void setLogicalNo(String logicalNo) {
        this.logicalNo = logicalNo;
    }

    public void setMainCardFlag(String mainCardFlag) {
        this.mainCardFlag = mainCardFlag;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
