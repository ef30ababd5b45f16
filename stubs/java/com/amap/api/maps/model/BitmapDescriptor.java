/*
 * Stand-in for the AMap map SDK's BitmapDescriptor (com.amap, see LatLng): a marker image.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
