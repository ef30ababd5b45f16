/*
 * Draws the direction arrow on a transparent OpenGL surface layered above other views, pointing
 * from the position given to setLocation toward the destination. Each orientation reading is
 * copied and combined with the compass bearing to the destination. The result becomes a screen
 * rotation and a clamped tilt, which go to ARRender before one frame is requested. enter and leave
 * register and unregister the sensor. Nothing is drawn until a reading arrives and a destination
 * is set, and a RotateChangedListener receives each new rotation.
 */
package com.melrerex.gzmetro.module.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.view.listener.RotateChangedListener;

import net.quaviro.secluded.FloatMath;

public class ARView extends GLSurfaceView implements SensorListener {

    private ARRender render;

    private SensorManager sensorManager;

    private float[] orientationValues;

    private final float LIMIT_DEGREE = 45;

    /**
     * 目的地
     */
    private double[] destination;

    private double latitude, longitude;

    private RotateChangedListener rotateListener;

    public ARView(Context context, AttributeSet attr) {
        super(context, attr);
        // Z-order on top, an alpha channel and a transparent format let everything outside the
        // arrow show the views beneath; in WHEN_DIRTY mode a frame is drawn only when
        // changePosition calls requestRender.
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setEGLContextClientVersion(2);
        render = new ARRender();
        setRenderer(render);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setKeepScreenOn(true);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public ARView(Context context) {
        this(context, null);
    }

    @Override
    public void onSensorChanged(int i, float[] floats) {
        if (i == SensorManager.SENSOR_ORIENTATION) {
            // Cloned because changePosition clamps pitch and roll in place; here index 0 is
            // azimuth, 1 pitch and 2 roll, in degrees.
            orientationValues = floats.clone();
            changePosition();

        }
    }

    @Override
    public void onAccuracyChanged(int i, int i2) {
        MLog.i("info", "onAccuracyChanged");
    }

    public void enter() {
        sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
    }

    public void leave() {
        sensorManager.unregisterListener(this);
    }

    /**
     * 停止画箭头
     */
    public void stopDrawArrow() {
        render.setStopDrawing(true);
    }

    /**
     * 设置当前位置
     *
     * @param latitude
     * @param longitude
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private void changePosition() {
        if (orientationValues == null) {
            return;
        }
        if (destination == null) {
            return;
        }
        // arrowRotate becomes the destination's bearing in degrees clockwise from north, with
        // destination[0] as latitude and destination[1] as longitude; if both coordinates match,
        // the first branch yields -90.
        float arrowRotate = 0;
        //如果是同一东西轴上
        if (FloatMath.reduce(Double.valueOf(destination[0]), Double.valueOf(latitude)) == 0) {
            //则在东边
            if (destination[1] > longitude) {
                arrowRotate = 90;
            }
            //则在西边
            else {
                arrowRotate = -90;
            }

        } else if (FloatMath.reduce(Double.valueOf(destination[1]), Double.valueOf(longitude)) == 0) {
            //如果是北边
            if (destination[0] > latitude) {
                arrowRotate = 0;
            } else {
                arrowRotate = 180;
            }
        }
        //如果目的地是东北方向
        else if (destination[0] > latitude && destination[1] > longitude) {
            // atan of the longitude offset over the latitude offset: 0.01 east and 0.01 north give
            // atan(1), that is 45.
            double angle = Math.atan(FloatMath.divide(FloatMath.reduce(destination[1], longitude), FloatMath.reduce(destination[0], latitude)));

            arrowRotate = (float) FloatMath.divide(FloatMath.multiply(angle, 180), Math.PI);

        }
        //如果目的地是西北方向
        else if (destination[0] > latitude && destination[1] < longitude) {

            // 0.01 west and 0.01 north give atan(-1) = -45, kept as is, the same heading as 315.
            double angle = Math.atan(FloatMath.divide(FloatMath.reduce(destination[1], longitude), FloatMath.reduce(destination[0], latitude)));

            arrowRotate = (float) FloatMath.divide(FloatMath.multiply(angle, 180), Math.PI);

        }
        //如果目的地是西南方向
        else if (destination[0] < latitude && destination[1] < longitude) {

            // With a negative latitude offset atan lands in the opposite half-plane, so 180 is
            // added: 0.01 west and 0.01 south give 45, then 225.
            double angle = Math.atan(FloatMath.divide(FloatMath.reduce(destination[1], longitude), FloatMath.reduce(destination[0], latitude)));
            float angleInAngle = (float) (FloatMath.divide(FloatMath.multiply(angle, 180), Math.PI));

            arrowRotate = FloatMath.add(angleInAngle, 180);

        }
        //如果目的地是东南方向
        else if (destination[0] < latitude && destination[1] > longitude) {
            // 0.01 east and 0.01 south give atan(-1) = -45, then 135.
            double angle = Math.atan(FloatMath.divide(FloatMath.reduce(destination[1], longitude), FloatMath.reduce(destination[0], latitude)));
            float angleInAngle = (float) (FloatMath.divide(FloatMath.multiply(angle, 180), Math.PI));

            arrowRotate = FloatMath.add(angleInAngle, 180);
        }

        // Pitch is limited to -45..45 before it becomes the arrow's tilt; roll is limited the same
        // way, but only pitch is passed to the renderer.
        if (orientationValues[1] > LIMIT_DEGREE) {
            orientationValues[1] = LIMIT_DEGREE;
        } else if (orientationValues[1] < FloatMath.multiply(-1, LIMIT_DEGREE)) {
            orientationValues[1] = FloatMath.multiply(-1, LIMIT_DEGREE);

        }
        if (orientationValues[2] > LIMIT_DEGREE) {
            orientationValues[2] = LIMIT_DEGREE;
        } else if (orientationValues[2] < FloatMath.multiply(-1, LIMIT_DEGREE)) {
            orientationValues[2] = FloatMath.multiply(-1, LIMIT_DEGREE);

        }
        // Java's % keeps the sign, so the result lies strictly between -360 and 360; bearing 90
        // with azimuth 30 gives -60.
        float rotate = -FloatMath.reduce(arrowRotate, orientationValues[0]) % 360;
        if (rotateListener != null) {
            rotateListener.rotateChanged(rotate);
        }
        render.setDirection(rotate, orientationValues[1], 0, 0);
        requestRender();
    }

    public void setDestination(double[] pos) {
        this.destination = pos;
    }

    public double[] getDestination() {
        return this.destination;
    }

    public void setRotateListener(RotateChangedListener listener) {
        this.rotateListener = listener;
    }
}
