/*
 * Maps a signing channel's display name to its numeric code string. Any name that is null or does
 * not match falls back to 未知, whose code is "0".
 */
package com.melrerex.gzmetro.enumSet;

/**
 * 签约渠道
 */
public enum Channel {
    支付宝("支付宝", "1"),
    微信("微信", "2"),
    未知("", "0");
    private String name;
    private String code;

    Channel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public static Channel getChannelByName(String name) {
        if (name != null) {
            for (Channel value : Channel.values()) {
                if (name.equals(value.getName())) {
                    return value;
                }
            }
            // 未知 has name "", so an empty string also resolves here.
            return 未知;
        }
        return 未知;
    }

    public static String getCodeByName(String name) {
        return getChannelByName(name).getCode();
    }

    public String getName() {
        return name;
    }

    /**
     * Changing a constant's fields affects every caller, because each enum constant is one shared
     * instance.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
