/*
 * Holds two private Strings, accountNo and uid, reachable only through their getters and setters;
 * nothing is parsed or checked here.
 */
package com.evmetix.library.model.net;

public class RespQrCodeOpenAccount {
    private String accountNo;      //银行卡号
    private String uid;          //二维码码值

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
