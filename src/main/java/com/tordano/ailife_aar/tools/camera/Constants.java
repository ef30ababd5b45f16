/*
 * Shared camera constants: two landscape rotations in degrees, a default aspect ratio built from 4
 * and 3, the two facing values taken from Camera.CameraInfo, and five flash modes numbered 0 to 4.
 */
package com.tordano.ailife_aar.tools.camera;

import android.hardware.Camera;

/**
 * 常数
 *
 */
interface Constants {
    int LANDSCAPE_270 = 270;
    int LANDSCAPE_90 = 90;
    AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);

    int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;
}
