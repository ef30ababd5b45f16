package com.melrerex.gzmetro.view.listener;

/**
 * 缩放监听
 * 
 * 
 */
public interface OnScaleChangeListener
{
    /**
     * 缩放监听，返回缩放比例
     * 
     * @param scale
     *            缩放比例
     */
    public void scaleChanged(float scale);

}
