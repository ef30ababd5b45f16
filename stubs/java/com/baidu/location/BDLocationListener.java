/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served: native code and Baidu's
 * servers). Receives positions.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
