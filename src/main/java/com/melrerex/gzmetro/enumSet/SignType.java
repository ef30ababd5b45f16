/*
 * Translates a signing-status key into a status code and a display label. 未使用 and 已解约 share status
 * "0" and the label "立即开通". A null, empty or unknown key resolves to 未使用.
 */
package com.melrerex.gzmetro.enumSet;

public enum SignType {
    已签约("signed", "已签约", "1"),
    签约中("signing", "签约中", "2"),
    解约中("cancelling", "解约中", "3"),
    黑名单("blacklist", "黑名单", "4"),
    /**
     * Its key "" is checked before any other key that could be empty, so getEnumByKey("") returns
     * this constant.
     */
    未使用("", "立即开通", "0"),
    已解约("unsign", "立即开通", "0");

    private final String key;
    private final String value;
    private final String status;

    SignType(String key, String value, String status) {
        this.key = key;
        this.value = value;
        this.status = status;
    }

    public static SignType getEnumByKey(String key) {
        if (key != null) {
            for (SignType parValue : values()) {
                if (parValue.getKey().equals(key)) {
                    return parValue;
                }
            }
            return 未使用;
        }
        return 未使用;
    }

    /**
     * Example: "signing" gives "2", "unsign" gives "0", and "foo" falls back to 未使用 and also gives
     * "0".
     */
    public static String getStatusByKey(String key) {
        return getEnumByKey(key).getStatus();
    }

    public static String getValueByKey(String key) {
        return getEnumByKey(key).getValue();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }
}
