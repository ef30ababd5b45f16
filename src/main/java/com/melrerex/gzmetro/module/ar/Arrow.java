package com.melrerex.gzmetro.module.ar;

import android.opengl.GLES20;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Textured quad drawn as two triangles. It must be built and drawn on the GL thread while a
 * context is current.
 */
public class Arrow {
    private final FloatBuffer vertexBuffer;

    /**
     * Six vertices of three floats each: a 0.4 by 0.8 rectangle centered on the origin at z=0,
     * split into two triangles.
     */
    private final float vertexData[] = {
            -0.2f, 0.4f, 0f,
            -0.2f, -0.4f, 0f,
            0.2f, 0.4f, 0f,
            -0.2f, -0.4f, 0f,
            0.2f, -0.4f, 0f,
            0.2f, 0.4f, 0f,};

    private int positionHandle;

    private int colorHandle;

    private int mMVPMatrixHandle;

    private int programHandle;

    private int vertexShaderHandle;

    private int fragmentShaderHandle;

    /**
     * RGBA color passed to the v_Color uniform on every draw.
     */
    private final float color[] = {
            1.0f, 0.862f, 0.215f, 1
    };

    /**
     * One (u,v) pair per vertex, in the same order as vertexData. The top vertices get v=0.
     */
    final float[] textureData = {
            // Front face
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,

            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    /**
     * This is a handle to our texture data.
     */
    private int mTextureDataHandle;

    /**
     * This is a handle to our texture uniform.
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

    private final FloatBuffer textureBuffer;

    public Arrow() {

        //为图形数据分配空间
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        //向我们的图形写入数据
        ((Buffer) vertexBuffer.put(vertexData)).position(0);


        // 4 bytes per float. Native byte order lets GL read the direct buffer. Resetting the
        // position to 0 makes GL start at the first element.
        textureBuffer = ByteBuffer.allocateDirect(textureData.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(textureData)).position(0);

        // Compiles and links on the calling thread, so a GL context must be current.
        loadShader();
    }

    /**
     * Relies on the program made current at the end of loadShader; if another program is used in
     * between, it must be switched back. The vertex stride is 3*4 = 12 bytes, while a stride of 0
     * for texture coordinates means tightly packed pairs.
     */
    public void draw(float[] mvpMatrix) {
        //允许顶点数组
        GLES20.glEnableVertexAttribArray(positionHandle);
        //准备绘图顶点数
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        //传入画笔颜色
        GLES20.glUniform4fv(colorHandle, 1, color, 0);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(mTextureUniformHandle, 0);

        // Pass in the texture coordinate information
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false,
                0, textureBuffer);

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        // 获取矩阵的Uniform id
        mMVPMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");

        // pass the model view matrix into the shader.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
        //绘制图形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }


    /**
     * These names must match the variable names in the raw shader resources; renaming one in a
     * shader requires renaming it here.
     */
    private void loadShader() {
        // 顶点脚本
        vertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, getVertexShader());
        // 片段脚本
        fragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());

        // 创建一个OpenGL程序，然后绑定顶点脚本和片段脚本到同一个OpenGL程序中
        programHandle = ShaderHelper.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[]{"a_Position", "v_Color", "u_MVPMatrix", "a_TexCoordinate",
                "u_Texture"});

        // 获取program中的a_Position成员变量的location，注意“a_Position”是在脚本中定义变量名
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");

        colorHandle = GLES20.glGetUniformLocation(programHandle, "v_Color");

        // Load the texture

        mTextureDataHandle = TextureHelper.loadTexture(MetroApp.getAppInstance(), R.drawable.ar_arrow);

        // Get the uniform location for the texture sampler
        mTextureUniformHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");

        // Get the attribute location for texture
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");

        // 使用该OpenGL ES程序
        GLES20.glUseProgram(programHandle);
    }

    /**
     * Can be overridden to supply other shader text. Returns null if reading the resource fails.
     */
    protected String getVertexShader() {
        return RawResourceReader.readTextFileFromRawResource(MetroApp.getAppInstance(), R.raw.vertex_shader);
    }

    protected String getFragmentShader() {
        return RawResourceReader.readTextFileFromRawResource(MetroApp.getAppInstance(), R.raw.fragment_shader);
    }
}
