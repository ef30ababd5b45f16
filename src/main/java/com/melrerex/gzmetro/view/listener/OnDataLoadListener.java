/*
 * Callback interface whose single method receives an int type code when data finishes loading.
 */
package com.melrerex.gzmetro.view.listener;

/**
 * 数据加载回调
 */
public interface OnDataLoadListener
{
    public void onDataLoad(int type);
}
