/*
 * Builds an offscreen render target: a 2D RGBA color texture plus an optional renderbuffer for
 * depth, stencil or both. The constructor only allocates and sizes the renderbuffer and records
 * hasDepth and hasStencil. createFBO then creates the texture and the framebuffer, and attaches
 * each by those flags. bindFBO saves the framebuffer bound beforehand so that unbindFBO can
 * restore it, so the two calls go in pairs.
 */
package com.alibaba.ais.vrsdk.vrbase.opengl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

public class GLFrameBuffer {

    public final static String TAG = GLFrameBuffer.class.getSimpleName();

    /**
     * Format codes passed to the constructor; any other value, NONE included, yields neither a
     * depth nor a stencil attachment.
     */
    public abstract static class DepthStencilFormat {
        public static final int NONE = 0xFF;
        public static final int DEPTH_16 = 0;
        public static final int DEPTH_24_STENCIL_8 = 2;
        public static final int STENCIL_8 = 5;
    }

    private int[] frameIds = new int[1];

    private GLTexture texture;

    private IntBuffer previousFrameId = IntBuffer.allocate(1);
    /**
     * One renderbuffer, shared by the depth and stencil attachments when both flags are set.
     */
    private IntBuffer depthBuffer = IntBuffer.allocate(1);

    private boolean hasDepth = true;
    private boolean hasStencil = false;

    public GLFrameBuffer(int width, int height, int DepthFormat) {
        texture = new GLTexture(GLES20.GL_TEXTURE_2D, 1, width, height);
        // The extension list decides whether a packed 24-bit depth / 8-bit stencil format can be
        // requested.
        String extension = GLES20.glGetString(GLES20.GL_EXTENSIONS);

        if (DepthFormat == DepthStencilFormat.DEPTH_16) {
            GLES20.glGenRenderbuffers(1, depthBuffer);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer.array()[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            hasDepth = true;
            hasStencil = false;
        } else if (DepthFormat == DepthStencilFormat.DEPTH_24_STENCIL_8) {
            GLES20.glGenRenderbuffers(1, depthBuffer);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer.array()[0]);
            if (extension.contains("GL_OES_packed_depth_stencil")) {
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
                        GLES11Ext.GL_DEPTH24_STENCIL8_OES, width, height);
                // Stencil is turned on only if the packed allocation raised no GL error; depth is
                // flagged on either way.
                int error = GLES20.glGetError();

                hasDepth = true;
                if (error == GLES20.GL_NO_ERROR) {
                    hasStencil = true;
                }
            } else {
                // Without the extension this falls back to a 16-bit depth-only buffer, and
                // hasDepth keeps its default of true.
                Log.e(TAG, "no stencil support due to no DEPTH_24_STENCIL_8 extension support");

                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,
                        GLES20.GL_DEPTH_COMPONENT16, width, height);
                hasStencil = false;
            }

        } else if (DepthFormat == DepthStencilFormat.STENCIL_8) {
            hasDepth = false;
            hasStencil = true;
            GLES20.glGenRenderbuffers(1, depthBuffer);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer.array()[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_STENCIL_INDEX8, width, height);
        } else {
            hasDepth = false;
            hasStencil = false;
        }
    }

    public void createFBO() {
        // The texture is created on unit 0 before the framebuffer so that its id is ready for the
        // color attachment.
        texture.createTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenFramebuffers(1, frameIds, 0);
        bindFBO();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture.getTexIds()[0], 0);
        if (hasDepth) {
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, depthBuffer.array()[0]);
        } else {
            // Attaching renderbuffer 0 detaches any depth attachment.
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, 0);
        }

        if (hasStencil) {
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, depthBuffer.array()[0]);
        } else {
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, 0);
        }

        // The error check acts only when GLCommon.DEBUG is set; the completeness check throws
        // whenever the attachments are incomplete.
        GLCommon.checkGlError("stencil buffer");
        GLCommon.checkFrameBufferStatus();
        unbindFBO();
    }

    public void destroyFBO() {
        GLES20.glDeleteFramebuffers(frameIds.length, frameIds, 0);
    }

    public void bindFBO() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFrameId);
        // If this FBO was already bound, saving it would make unbindFBO leave it bound, so
        // framebuffer 0 is restored instead.
        if (previousFrameId.array()[0] == frameIds[0]) {
            Log.e(TAG, "failed to get previous frame buffer id " + frameIds[0]);
            previousFrameId.array()[0] = 0;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameIds[0]);
        GLCommon.checkGlError("bind framebuffer");
    }

    public void unbindFBO() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameId.array()[0]);
    }

    public GLTexture getTexture() {
        return texture;
    }
}
