package com.melrerex.gzmetro.module.UnionMetro.bean;

/**
 * A signed digital-RMB sub-wallet: the bank's name and icon.
 */
public class SubWallet {
    private String bankname;
    private String iconUrl;

    public String getBankname() {
        return bankname;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
