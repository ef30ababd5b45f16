package com.melrerex.gzmetro.ar;

import android.opengl.GLES20;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.ar.RawResourceReader;
import com.melrerex.gzmetro.module.ar.ShaderHelper;
import com.melrerex.gzmetro.module.ar.TextureHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Textured rectangle drawn with GLES 2.0. The constructor compiles shaders and loads a texture, so
 * it must run on the GL thread with a current context.
 */
public class Arrow {

    /**
     * Two triangles, six xyz vertices, forming a 0.4 by 0.8 rectangle centred on the origin. Each
     * vertex lines up with the entry at the same position in textureData.
     */
    private final float[] vertexData = {
            -0.2f, 0.4f, 0,
            -0.2f, -0.4f, 0,
            0.2f, 0.4f, 0,
            -0.2f, -0.4f, 0,
            0.2f, -0.4f, 0,
            0.2f, 0.4f, 0,
    };
    private int positionHandle;

    private final float[] color = {1, .862f, .215f, 1.0f};
    private int colorHandle;

    private int programHandle;

    private final FloatBuffer vertexBuffer;
    private int mMVPMatrixHandle;

    /**
     * Store the texture coordinate data in a FloatBuffer
     */
    private final FloatBuffer textureBuffer;
    /**
     * This is a handle to our texture data.
     */
    private int mTextureDataHandle;
    /**
     * This will be used to pass in the texture.
     */
    private int mTextureUniformHandle;
    /**
     * This is a handle to our texture coordinate data.
     */
    private int mTextureCoordinateHandle;
    /**
     * Size of the texture coordinate data in elements.
     */
    private final int mTextureCoordinateDataSize = 2;

    /**
     * This will be used to pass in the vertex shader.
     */
    private int vertexShaderHandle;
    /**
     * This will be used to pass in the fragment shader.
     */
    private int fragmentShaderHandle;
    /**
     * This will be used to pass in the texture coordinates.
     */
    final float[] textureData = {
            0.f, 0.f,
            0.f, 1.0f,
            1.0f, 0.f,

            0.f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.f,
    };

    public Arrow() {
        // Four bytes per float, so 18 floats take 72 bytes. A direct buffer in native byte order
        // is what GL reads from.
        vertexBuffer = ByteBuffer
                .allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewind so GL starts reading at the first float.
        vertexBuffer.put(vertexData).position(0);

        textureBuffer = ByteBuffer.allocateDirect(textureData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(textureData).position(0);

        loadShader();
    }

    public void draw(float[] mvpMatrix) {

        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride is 12 bytes: three packed floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);

        // Colour uniform is re-sent on every draw.
        GLES20.glUniform4fv(colorHandle, 1, color, 0);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(mTextureUniformHandle, 0);

        // Stride 0 means the uv pairs are tightly packed.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false,
                0, textureBuffer);

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        // The matrix uniform location is looked up again on every draw.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Six vertices, which is both triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    private void loadShader() {
        vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, getVertexShader());
        fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());

        // These names must match the variables in the raw shader sources, because the same names
        // are looked up below.
        programHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[]{
                "a_Position", "v_Color", "u_MVPMatrix", "a_TexCoordinate", "u_Texture"});
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        colorHandle = GLES20.glGetUniformLocation(programHandle, "v_Color");
        mTextureDataHandle = TextureHelper.loadTexture(MetroApp.getAppInstance(), R.drawable.ar_arrow);
        mTextureUniformHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
        // The program is made current only here, and draw relies on it still being in use.
        GLES20.glUseProgram(programHandle);
    }

    protected String getVertexShader() {
        return RawResourceReader.readTextFileFromRawResource(MetroApp.getAppInstance(), R.raw.vertex_shader);
    }

    protected String getFragmentShader() {
        return RawResourceReader.readTextFileFromRawResource(MetroApp.getAppInstance(), R.raw.fragment_shader);
    }

}
