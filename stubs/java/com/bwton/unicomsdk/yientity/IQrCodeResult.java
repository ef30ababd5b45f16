/*
 * Stand-in for the bwton Chongqing (Unicom) ride-code SDK (com.bwton.unicomsdk, not served): a ride
 * code image and how long it is valid.
 */
package com.bwton.unicomsdk.yientity;

import android.graphics.Bitmap;

public interface IQrCodeResult {

    Bitmap getBitmap();

    int getExpiresIn();
}
