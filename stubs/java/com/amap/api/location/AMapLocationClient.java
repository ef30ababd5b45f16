/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap, see AMapLocation): there is no
 * positioning here, so each start reports, on the main thread, a location without a fix
 * (error code ERROR_CODE_FAILURE_NOWIFIANDAP), as the SDK does when it cannot locate.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mStarted = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    AMapLocation location = new AMapLocation("lbs");
                    location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
                    mListener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }
}
