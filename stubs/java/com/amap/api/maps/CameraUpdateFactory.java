/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap, see CameraUpdate).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                // The zoom is used exactly as given, not held to the map's zoom range as AMap
                // does.
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return cameraPosition;
            }
        };
    }

    /** Centres the camera on the bounds; the zoom is kept. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        // The padding argument is ignored, whereas AMap also picks a zoom that fits the whole
        // bounds inside the view with that padding.
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(center, current.zoom, current.tilt, current.bearing);
            }
        };
    }
}
