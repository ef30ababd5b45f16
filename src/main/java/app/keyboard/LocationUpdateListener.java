/*
 * Forwards each non-null location update to AuthHelper.updateLocation. The status and
 * provider-state callbacks have empty bodies, so those events change nothing.
 */
package app.keyboard;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.auth.core.AuthHelper;

/**
 * 位置更新监听：每次定位结果都写入 AuthHelper.latestLocation。
 */
public class LocationUpdateListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            AuthHelper.updateLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
