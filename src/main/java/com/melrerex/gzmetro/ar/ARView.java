/*
 * Shows a transparent OpenGL layer whose arrow turns toward a destination. enter registers for
 * orientation sensor readings and leave unregisters. Each reading runs changePosition, which works
 * out the bearing from the setLocation position to the setDestination array ([latitude,
 * longitude]) and subtracts the device heading. It passes the result to the rotate listener and to
 * ARRender, then requests one frame. Nothing turns until both a reading and a destination exist.
 */
package com.melrerex.gzmetro.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.melrerex.gzmetro.module.ar.ARRender;
import com.melrerex.gzmetro.view.listener.RotateChangedListener;

public class ARView extends GLSurfaceView implements SensorListener {

    private double[] destination;
    /**
     * Pitch and roll are clamped to plus or minus this many degrees.
     */
    private final float LIMIT_DEGREE = 45;

    private SensorManager sensorManager;
    private float[] orientationValues;

    private ARRender render;

    private double latitude, longitude;

    private RotateChangedListener rotateListener;

    public ARView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On-top z-order, an 8-bit alpha channel and the TRANSPARENT surface format together let
        // the views beneath show through the GL layer.
        setZOrderOnTop(true);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setEGLContextClientVersion(2);

        render = new ARRender();
        setRenderer(render);
        // Frames are drawn only when changePosition calls requestRender, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        getHolder().setFormat(PixelFormat.TRANSPARENT);

        setKeepScreenOn(true);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    }

    public ARView(Context context) {
        this(context, null);
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        switch (sensor) {
            case SensorManager.SENSOR_ORIENTATION:
                // The readings are cloned so the clamping below edits a private copy, not the
                // array passed in.
                orientationValues = values.clone();

                changePosition();

                break;
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    public void enter() {
        sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
    }

    public void leave() {
        sensorManager.unregisterListener(this);
    }

    public void stopDrawArrow() {
        render.setStopDrawing(true);
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private void changePosition() {
        if (orientationValues == null) {
            //未获取方向传感器信息
            return;
        }

        // Bearing in degrees: 0 means the destination lies at a larger latitude, 90 at a larger
        // longitude. The two equality branches come first because atan's division would otherwise
        // be by zero. Destination 1 up and 1 right gives atan(1) = 45. Both coordinates smaller
        // gives atan(1) + 180 = 225. A destination equal to the location falls into the first
        // branch and gives -90.
        float rotate = 0;
        if (destination != null) {
            if (destination[0] == latitude) {
                if (destination[1] > longitude) {
                    rotate = 90;
                } else {
                    rotate = -90;
                }
            } else if (destination[1] == longitude) {
                if (destination[0] > latitude) {
                    rotate = 0;
                } else {
                    rotate = 180;
                }
            } else if (destination[0] > latitude && destination[1] > longitude) {
                rotate = (float) (Math.atan((destination[1] - longitude) / (destination[0] - latitude)) * 180 / Math.PI);
            } else if (destination[0] > latitude && destination[1] < longitude) {
                rotate = (float) (Math.atan((destination[1] - longitude) / (destination[0] - latitude)) * 180 / Math.PI);
            } else if (destination[0] < latitude && destination[1] < longitude) {
                rotate = (float) (Math.atan((destination[1] - longitude) / (destination[0] - latitude)) * 180 / Math.PI) + 180;
            } else if (destination[0] < latitude && destination[1] > longitude) {
                rotate = (float) (Math.atan((destination[1] - longitude) / (destination[0] - latitude)) * 180 / Math.PI) + 180;
            }

            //判断方向 X Y 0-360  Z -180 - 180
            float value;
            // Clamped in place; only the pitch (index 1) reaches the renderer.
            if (orientationValues[1] > LIMIT_DEGREE) {
                orientationValues[1] = LIMIT_DEGREE;
            } else if (orientationValues[1] < -LIMIT_DEGREE) {
                orientationValues[1] = -LIMIT_DEGREE;
            }
            
            if (orientationValues[2] > LIMIT_DEGREE) {
                orientationValues[2] = LIMIT_DEGREE;
            } else if (orientationValues[2] < -LIMIT_DEGREE) {
                orientationValues[2] = -LIMIT_DEGREE;
            }

            // Index 0 is the azimuth, 0 to 360.
            value = orientationValues[0];
            //水平旋转
            float rotateDegree = -(rotate - value) % 360;

            if (rotateListener != null) {
                rotateListener.rotateChanged(rotateDegree);
            }
            //上下翻转
            render.setDirection(rotateDegree, orientationValues[1], 0, 0);
            requestRender();
        }
    }

    public void setDestination(double[] des) {
        destination = des;
    }

    public double[] getDestination() {
        return destination;
    }

    public void setRotateListener(RotateChangedListener rotateListener) {
        this.rotateListener = rotateListener;
    }
}
