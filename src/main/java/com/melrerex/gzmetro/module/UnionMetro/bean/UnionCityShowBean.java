/*
 * Display item for a city list. It is either a titled divider, built with an explicit vieworder,
 * or a wrapper around a PartnerCity that copies the city's vieworder. It carries the selection,
 * open, sync, error code and message state set by the caller. compareTo orders items by vieworder
 * but pushes cities that are not open behind the others, by adding the shared lastOrder offset.
 */
package com.melrerex.gzmetro.module.UnionMetro.bean;

public class UnionCityShowBean implements Comparable<UnionCityShowBean>{
    private boolean isCity;
    private PartnerCity city;
    private boolean isSelect;
    private boolean isOpen;
    private boolean hasSync;
    private String title;
    private String errorCode;
    private String msg;
    private int vieworder;
    /**
     * A shared, static and writable offset. Changing it changes how every comparison treats closed
     * cities, and it only keeps them last while it exceeds the largest vieworder in use.
     */
    public static int lastOrder = 10000;

    public UnionCityShowBean() {}

    /*分割线Item*/
    public UnionCityShowBean(String title, int vieworder) {
        this.title = title;
        this.vieworder = vieworder;
        this.isCity = false;
        this.hasSync = false;
    }

    /*对应城市Item*/
    public UnionCityShowBean(PartnerCity city) {
        this.city = city;
        this.isCity = true;
        this.hasSync = false;
        this.vieworder = city.getVieworder();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsCity() {
        return this.isCity;
    }

    public void setIsCity(boolean isCity) {
        this.isCity = isCity;
    }

    public PartnerCity getCity() {
        return city;
    }

    public void setCity(PartnerCity city) {
        this.city = city;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean getHasSync() {
        return hasSync;
    }

    public void setHasSync(boolean hasSync) {
        this.hasSync = hasSync;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getVieworder() {
        return vieworder;
    }

    public void setVieworder(int vieworder) {
        this.vieworder = vieworder;
    }

    @Override
    public int compareTo(UnionCityShowBean o) {
        int thisOrder = this.getVieworder();
        if (this.getIsCity() && !this.getIsOpen()) {
            // 不是城市和已启用城市 不处理
            // 未启用城市排序后靠
            thisOrder += UnionCityShowBean.lastOrder;
        }

        int compareOrder = o.getVieworder();
        if (o.getIsCity() && !o.getIsOpen()) {
            // 不是城市和已启用城市 不处理
            // 未启用城市排序后靠
            compareOrder += UnionCityShowBean.lastOrder;
        }
        // The sign of the difference gives the order, and two items with equal adjusted order
        // compare as 0.
        return thisOrder - compareOrder;
    }
}
