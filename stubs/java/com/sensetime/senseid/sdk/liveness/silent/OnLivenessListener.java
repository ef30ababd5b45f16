/*
 * Stand-in for SenseTime's silent liveness SDK (com.sensetime, not served): the listener that
 * SilentLivenessApi reports to.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;
import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onError(int errorCode, String message);

    void onDetectOver(int resultCode, List<byte[]> images, List<Rect> faceRects);
}
