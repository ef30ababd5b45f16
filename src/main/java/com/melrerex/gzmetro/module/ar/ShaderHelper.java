/*
 * Wraps OpenGL ES 2.0 shader compilation and program linking so that callers get either a usable
 * object id or a RuntimeException. compileShader builds one shader from source.
 * createAndLinkProgram joins a vertex shader id and a fragment shader id, such as those
 * compileShader returns, into one program. Both methods need a current GL context on the calling
 * thread.
 */
package com.melrerex.gzmetro.module.ar;

import android.opengl.GLES20;

public class ShaderHelper {
    public static int compileShader(int type, String shaderSrc) {
        int shaderId = GLES20.glCreateShader(type);
        if (shaderId != 0) {
            GLES20.glShaderSource(shaderId, shaderSrc);
            GLES20.glCompileShader(shaderId);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // A zero status means compilation failed, so the shader is deleted and the id is reset
            // to 0, which lets the one check below throw.
            if (compileStatus[0] == 0) {
                GLES20.glDeleteShader(shaderId);
                shaderId = 0;
            }
        }
        // Reached with 0 either when glCreateShader itself failed or when compilation failed.
        if (shaderId == 0) throw new RuntimeException("Error creating shader.");
        return shaderId;
    }

    public static int createAndLinkProgram(int vertexShaderId, int fragmentShaderId, String[] attributes) {
        int programId = GLES20.glCreateProgram();
        if (programId != 0) {
            GLES20.glAttachShader(programId, vertexShaderId);
            GLES20.glAttachShader(programId, fragmentShaderId);
            if (attributes != null) {
                for (int i = 0, size = attributes.length; i < size; i++) {
                    // Each name is bound to its array index, so attributes[0] gets location 0 and
                    // attributes[1] gets location 1. The bindings only take effect at link time,
                    // so they must come before glLinkProgram.
                    GLES20.glBindAttribLocation(programId, i, attributes[i]);
                }
            }
            GLES20.glLinkProgram(programId);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(programId);
                programId = 0;
            }
        }
        if (programId == 0) throw new RuntimeException("Error creating program.");
        return programId;
    }
}
