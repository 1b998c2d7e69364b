/*
 * Compiles a vertex and a fragment shader, links them into a program and keeps its id for use,
 * unuse and destroyProgram. A shader that fails to compile surfaces as an exception from
 * createProgram, while a failed link is logged and yields id 0. Saving and restoring the
 * previously current program is opt-in through setSaveRestore, and when it is on, use must come
 * before unuse.
 */
package com.alibaba.ais.vrsdk.vrbase.opengl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

public class GLProgram {

    public final static String TAG = GLProgram.class.getSimpleName();

    private int programId;
    private IntBuffer previousProgram = IntBuffer.allocate(1);
    public GLProgram() {
    }

    /**
     * Returns the compiled shader handle, or 0 when creation or compilation fails; a failed shader
     * is deleted and its info log is written to the error log.
     */
    public int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLCommon.checkGlError("check shader source");
            GLES20.glCompileShader(shader);
            GLCommon.checkGlError("check compile source");

            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
                Log.e(TAG, "Couldn't compile shader " + shaderType + " : " + info);
            }
        }
        return shader;
    }

    public int createProgram(String vertexSource, String fragmentSource) throws RuntimeException {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            throw new RuntimeException("failed to load vertex Shader");
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            throw new RuntimeException("failed to load fragment Shader");
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLCommon.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            GLCommon.checkGlError("glAttachShader");

            GLES20.glLinkProgram(program);
            // Starts as GL_FALSE so the status reads as failed unless the query overwrites it.
            int[] linkStatus = new int[]{GLES20.GL_FALSE};
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "couldn't link program");
                Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Stored even when it is 0, so a failed link leaves this object holding program 0.
        programId = program;
        return program;
    }

    /**
     * Off by default; when on, use records the current program so that unuse can put it back.
     */
    private boolean mSaveRestore = false;
    public void destroyProgram() {
        GLES20.glDeleteProgram(programId);
    }

    public void use() {
        if (mSaveRestore) {
            GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, previousProgram);
        }
        GLES20.glUseProgram(programId);
    }

    public void unuse() {
        // With save/restore off, unuse does nothing and this program stays current.
        if (mSaveRestore) {
            GLES20.glUseProgram(previousProgram.array()[0]);
        }
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int id) {
        programId = id;
    }

    public void setSaveRestore(boolean mSaveRestore) {
        this.mSaveRestore = mSaveRestore;
    }
}
