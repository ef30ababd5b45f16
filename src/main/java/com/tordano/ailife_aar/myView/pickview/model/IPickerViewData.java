package com.tordano.ailife_aar.myView.pickview.model;

/**
 * 自定义接口返回对象必须实现这个接口
 */
public interface IPickerViewData {

    /**
     * 显示在滚轮上的字段
     */
    String getPickerViewText();
}
