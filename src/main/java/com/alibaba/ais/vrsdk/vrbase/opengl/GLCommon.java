/*
 * Static helpers that turn GL error state into RuntimeExceptions: glGetError is polled only while
 * DEBUG is set, but framebuffer completeness is always checked.
 */
package com.alibaba.ais.vrsdk.vrbase.opengl;

import android.opengl.GLES20;

public class GLCommon {
    public static boolean DEBUG = false;
    public static void checkGlError(String tag) {
        if (DEBUG) {
            int code = GLES20.glGetError();
            if (code != GLES20.GL_NO_ERROR) {
                throw new RuntimeException("glError " + code + " in " + tag);
            }
        }
    }

    public static void checkFrameBufferStatus() {
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            // The status is queried a second time so the returned code can go into the message.
            throw new RuntimeException("frame buffer status " + GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER));
        }
    }
}
