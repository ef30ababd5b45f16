package com.melrerex.gzmetro.module.ar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.melrerex.gzmetro.define.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.quaviro.secluded.FloatMath;

/**
 * GLES 2 renderer for the direction arrow. The setters are called from the view's thread while
 * frames are drawn on the GL thread.
 */
public class ARRender implements GLSurfaceView.Renderer {

    private final float[] mMVPMatrix = new float[16];

    private final float[] mProjMatrix = new float[16];

    private final float[] mVMatrix = new float[16];

    private final float[] mRotationMatrix = new float[16];

    public volatile float mAngle;

    /**
     * 控件旋转角度
     */
    private float rotateAngle;

    private Arrow arrow;

    private float angleX;

    private volatile boolean stopDrawing;

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
        // The Arrow must be created here, once the GL context exists, because its constructor
        // compiles shaders and loads a texture.
        arrow = new Arrow();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Set the camera position (View matrix)
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 3, 0, 0, 0, 0, 1, 0);
        // Calculate the projection and view transformation
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);

        // Each rotation is multiplied onto the left of the view-projection product, so it acts
        // after projection. The tilt is applied first and the turn about -Z last.
        float tilt;
        float turn;
        synchronized (this) {
            tilt = angleX;
            turn = rotateAngle;
        }
        Matrix.setRotateM(mRotationMatrix, 0, tilt, -1, 0, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mRotationMatrix, 0, mMVPMatrix, 0);

        Matrix.setRotateM(mRotationMatrix, 0, turn, 0, 0, -1);
        Matrix.multiplyMM(mMVPMatrix, 0, mRotationMatrix, 0, mMVPMatrix, 0);

        // When drawing is stopped, the frame is still cleared to transparent, so the arrow
        // disappears instead of freezing in place.
        if (!stopDrawing) {
            arrow.draw(mMVPMatrix);
        }
    }

    /**
     * The viewport is shifted down by a quarter of the screen height. PopViewContainer uses the
     * same quarter-height line when it places the label.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        //适当调整渲染出来的箭头位置
        GLES20.glViewport(0, -Display.HEIGHT_PX / 4, width, height);

        // this projection matrix is applied to object coordinates
        // in the onDrawFrame() method
        /**
         *
         * @param  m 矩阵数组。此矩阵用存储透视投影矩阵的结果。
         * @param  offset  填入结果矩阵  m  的第一个元素的索引。
         * @param  left  相机 x 轴方向的坐标值
         * @param  right x轴方向的最高点 坐标
         * @param  bottom y轴方向的最低点坐标
         * @param  top y轴方向的最高点坐标
         * @param  near 近平面到相机的距离
         * @param  far 远平面到相机的距离

         */
        float ratio = FloatMath.divide(width, height);
        // The near plane at 3 matches the camera's distance from the origin set in onDrawFrame, so
        // the arrow at z=0 sits on the near plane. The far plane is at 7.
        Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, -1, 1, 3, 7);
    }

    public static int loadShader(int type, String shaderCode) {

        // 创建渲染脚本
        int shader = GLES20.glCreateShader(type);

        // 加载渲染脚本
        GLES20.glShaderSource(shader, shaderCode);

        // 编译
        GLES20.glCompileShader(shader);

        return shader;
    }

    /**
     * Throws on the first pending GL error. The message carries the operation name and the numeric
     * error code.
     */
    public static void checkGlError(String glOperation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    /**
     * 设置旋转角度
     *
     * @param rotateAngle
     * @param angleX
     * @param angleY
     * @param angleZ
     */
    public synchronized void setDirection(float rotateAngle, float angleX, float angleY, float angleZ) {
        this.rotateAngle = rotateAngle;
        this.angleX = angleX;
    }

    public void setStopDrawing(boolean stopDrawing) {
        this.stopDrawing = stopDrawing;
    }
}
