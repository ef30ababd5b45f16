package com.melrerex.gzmetro.module.UnionMetro.bean;

import com.melrerex.gzmetro.util.MLog;

/**
 * One pay channel of a partner city and its signing state. Lists of these sort by vieworder,
 * which is kept as a string.
 */
public class UnionSignType implements Comparable<UnionSignType> {

    private String channel;
    private String content;
    private String name;
    private String vieworder;
    private String signstatus;
    private String isdefault;
    private String subName;
    private String subIconUrl;
    private String extra;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignstatus() {
        return signstatus;
    }

    public void setSignstatus(String signstatus) {
        this.signstatus = signstatus;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubIconUrl() {
        return subIconUrl;
    }

    public void setSubIconUrl(String subIconUrl) {
        this.subIconUrl = subIconUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Orders by numeric vieworder. If either side is missing or not a number, the pair compares
     * equal.
     */
    @Override
    public int compareTo(UnionSignType s) {
        try {
            return Integer.valueOf(vieworder) - Integer.valueOf(s.vieworder);
        } catch (NumberFormatException e) {
            MLog.exception(e);
        }
        return 0;
    }
}
