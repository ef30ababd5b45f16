/*
 * Receives the item that an adapter's button tap hands on.
 */
package com.melrerex.gzmetro.view.draggridview.view;

/**
 * item 移除回调
 */
public interface RemoveCallback {
    /**
     * The argument is the data item itself, typed as Object, so receivers cast it.
     */
    void onRemoveObj(Object o);
}
