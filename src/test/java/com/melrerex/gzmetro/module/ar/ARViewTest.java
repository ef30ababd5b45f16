/*
 * Drives ARView by hand: a fixed position, a destination and one orientation reading with azimuth
 * 0, then reads the angle its rotate listener received.
 */
package com.melrerex.gzmetro.module.ar;

import static org.junit.Assert.assertEquals;

import android.hardware.SensorManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ARViewTest {

    /** Facing north, the arrow turns by the bearing of the station: 45° to the north-east, 90° due east. */
    @Test
    public void arrowPointsAlongTheBearingOfANearbyStation() {
        ARView view = new ARView(RuntimeEnvironment.getApplication());
        float[] rotate = new float[1];
        view.setRotateListener(r -> rotate[0] = r);
        view.setLocation(23.10, 113.30);
        view.setDestination(new double[] {23.11, 113.31});
        // With azimuth 0 the listener gets minus the bearing: equal 0.01° steps north and east
        // give about -45, checked with a 0.5 tolerance, and an eastward step alone gives exactly
        // -90.
        view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {0, 0, 0});
        assertEquals(-45f, rotate[0], 0.5f);
        view.setDestination(new double[] {23.10, 113.31});
        view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] {0, 0, 0});
        assertEquals(-90f, rotate[0], 0.01f);
    }
}
