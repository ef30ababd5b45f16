/*
 * Operations a drag grid calls on its adapter: move an item between positions and switch edit
 * mode.
 */
package com.melrerex.gzmetro.view.draggridview.view;

public interface DragAdapterInterface {

    /**
     * 拖动变更数据回调方法
     */
    void reOrder(int startPosition,int endPosition);

    /**
     * 设置编辑模式
     * @param isEdit
     */
    void onEditStateChange(boolean isEdit);
}
