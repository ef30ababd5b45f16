/*
 * Stand-in for the AMap map SDK's CameraUpdate (com.amap, not used from the registry: native
 * renderer and AMap's servers): a change of the camera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current);
}
