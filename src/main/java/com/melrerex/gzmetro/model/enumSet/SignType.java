/*
 * Maps sign-contract state keys from the server to a display label and a numeric-string status.
 * Lookups scan in declaration order and fall back to 未使用 on a null or unmatched key.
 */
package com.melrerex.gzmetro.model.enumSet;

/**
 * 签约类型
 */
public enum SignType {
    已签约("signed","已签约","1"),
    签约中("signing","签约中","2"),
    解约中("cancelling","解约中","3"),
    黑名单("blacklist","黑名单","4"),
    /**
     * 未使用 and 已解约 share the label "立即开通" and status "0". The status and value lookups therefore
     * cannot tell these two apart.
     */
    未使用("","立即开通","0"),
    已解约("unsign","立即开通","0");

    private final String key;
    private final String value;
    private final String status;

    SignType(String key, String value, String status) {
        this.key = key;
        this.value = value;
        this.status = status;
    }

    /**
     * For example, "cancelling" gives 解约中 with status "3", and "expired" gives 未使用 with status
     * "0".
     */
    public static SignType getEnumByKey(String key) {
        if(null == key) {
            return 未使用;
        }
        for (SignType sign: SignType.values()) {
            if(sign.getKey().equals(key)) {
                return sign;
            }
        }
        return 未使用;
    }

    public static String getStatusByKey(String key) {
        // "unsign" yields "0", the same as a null key.
        SignType sign = getEnumByKey(key);
        return sign.getStatus();
    }

    public static String getValueByKey(String key) {
        SignType sign = getEnumByKey(key);
        return sign.getValue();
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
