/*
 * Callbacks that report a finished PIN, a cleared entry, and each change.
 */
package com.melrerex.gzmetro.widget.LockView;

public interface PinLockListener {
    void onComplete(String pin, int currentLength);
    void onEmpty(int minLength);
    void onPinChange(int pinLength, String intermediatePin, int lastChanged);
}
