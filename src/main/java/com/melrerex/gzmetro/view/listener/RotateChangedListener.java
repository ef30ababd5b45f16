/*
 * Callback interface notified with a float rotation value when rotation changes.
 */
package com.melrerex.gzmetro.view.listener;

public interface RotateChangedListener {
    void rotateChanged(float rotateDegrees);
}
