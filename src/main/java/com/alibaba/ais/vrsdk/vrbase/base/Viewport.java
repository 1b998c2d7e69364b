/*
 * Stores a pixel rectangle and applies it as the GL viewport, optionally as the scissor box too.
 * The no-argument setViewport reapplies the stored values, and each method must run on a thread
 * with a current GL context.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.opengl.GLES20;

import com.alibaba.ais.vrsdk.vrbase.opengl.GLCommon;

/**
 * Contains information for the position of the viewports on the screen.
 */
public class Viewport {
	public int x;
	public int y;
	public int width;
	public int height;

	public void setViewport(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		GLES20.glViewport(x, y, w, h);
	}

    public void setScissorViewport() {
        GLES20.glViewport(x, y, width, height);
        GLES20.glScissor(x, y, width, height);
        GLCommon.checkGlError("set scissor");
    }
    
    public void setViewport() {
    	GLES20.glViewport(x, y, width, height);
    }
}
