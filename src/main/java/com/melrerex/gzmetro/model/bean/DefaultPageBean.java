/*
 * Holds one entrance with a name, a URL, an int default marker read from the JSON key default, and
 * a public selection flag.
 */
package com.melrerex.gzmetro.model.bean;

import com.google.gson.annotations.SerializedName;

public class DefaultPageBean {

    /**
     * default is a Java keyword, so Gson maps the key default onto isDefault through this
     * annotation.
     */
    @SerializedName("default")
    private int isDefault;
    private String entranceName;
    private String entranceUrl;
    /**
     * Public, and also reachable through isSelect and setSelect, which touch the same field.
     */
    public boolean isSelect;

    public String getEntranceName() {
        return entranceName;
    }

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    public String getEntranceUrl() {
        return entranceUrl;
    }

    public void setEntranceUrl(String entranceUrl) {
        this.entranceUrl = entranceUrl;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
