package com.melrerex.gzmetro.nps;

/**
 * One server setting, sent as a list of {"key": ..., "value": ...} objects.
 */
public class SvrProps {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
