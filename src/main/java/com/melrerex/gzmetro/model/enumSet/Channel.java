/*
 * Maps payment channels between a display name and a numeric-string code. Lookups by either field
 * scan the constants in declaration order and fall back to 未知 when the input is null or matches
 * nothing.
 */
package com.melrerex.gzmetro.model.enumSet;

/**
 * 支付渠道
 */
public enum Channel {
    支付宝("支付宝","1"),
    微信("微信","2"),
    数字人民币("数字人民币","10"),
    未知("","0");

    private String name;
    private String code;

    Channel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * A null name returns 未知 without scanning; otherwise the first constant whose name equals the
     * argument exactly (case-sensitive) is returned.
     */
    public static Channel getChannelByName(String name) {
        if(null == name) {
            return 未知;
        }
        for (Channel c: Channel.values()) {
            if(name.equals(c.getName())) {
                return c;
            }
        }
        return 未知;
    }

    public static Channel getChannelByCode(String code) {
        if(null == code) {
            return 未知;
        }
        // Same scan keyed on code, e.g. "10" returns 数字人民币 while "3" matches nothing and returns
        // 未知.
        for (Channel c: Channel.values()) {
            if(code.equals(c.getCode())) {
                return c;
            }
        }
        return 未知;
    }

    public static String getCodeByName(String name) {
        // Never null for an unmatched name: the lookup yields 未知, so the result is "0".
        Channel c = Channel.getChannelByName(name);
        return c.getCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changes the shared enum constant, so later lookups by the old code stop finding it.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
