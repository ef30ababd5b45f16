/*
 * Plain data holder for a city permission entry, with a name, a numeric pgType, a pgCode, an open
 * flag, a switch status string and a content string. It is populated field by field through
 * setters and has no logic of its own.
 */
package com.melrerex.gzmetro.module.UnionMetro.bean;

public class CityPermission {
    private String name;
    private int pgType;
    private String pgCode;
    /**
     * A primitive, so it reads false until setOpen is called, unlike the String fields, which stay
     * null.
     */
    private boolean open;
    private String expSwitchStatus;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPgType() {
        return pgType;
    }

    public void setPgType(int pgType) {
        this.pgType = pgType;
    }

    public String getPgCode() {
        return pgCode;
    }

    public void setPgCode(String pgCode) {
        this.pgCode = pgCode;
    }

    public String getExpSwitchStatus() {
        return expSwitchStatus;
    }

    public void setExpSwitchStatus(String expSwitchStatus) {
        this.expSwitchStatus = expSwitchStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
