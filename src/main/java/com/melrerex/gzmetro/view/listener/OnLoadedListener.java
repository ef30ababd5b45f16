/*
 * Callback that reports either a finished load with its result object or a load error.
 */
package com.melrerex.gzmetro.view.listener;

public interface OnLoadedListener
{
    public void onLoadFinish(Object obj);

    public void onLoadError();
}
