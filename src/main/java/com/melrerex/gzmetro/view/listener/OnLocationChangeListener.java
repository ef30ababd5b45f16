package com.melrerex.gzmetro.view.listener;

import android.location.Location;

/**
 * 定位监听
 * 
 */
public interface OnLocationChangeListener
{
    /** 位置改变后的回调 */
    public void onLocationChanged(Location location);
}
