/*
 * Moves a Geometry's blend ratio or alpha ratio from fromRatio to toRatio over a set time,
 * depending on the mode. start records the wall-clock start time and applies the first value. The
 * caller then calls update each frame, which finds the fraction of the duration elapsed since
 * start and applies the interpolated value. When the fraction reaches 1, the animation stops and
 * snaps to toRatio, and in blend mode the bound texture is destroyed. setTarget must be called
 * before start or update, and in blend mode setTargetTexture as well.
 */
package com.alibaba.ais.vrsdk.panovr.common;

import android.opengl.GLES20;

import com.alibaba.ais.vrsdk.panovr.common.geometry.Geometry;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;

import java.util.Calendar;

/**
 * Animation
 * <p>
 * Animates the blend ratio or the alpha ratio of a target geometry over time.
 */
public class Animation {
    public static final int BLEND_MODE = 0;
    public static final int ALPHA_MODE = 1;

    private int animateMode = BLEND_MODE;

    public float fromRatio = 0.0F;
    public float toRatio = 1.0F;
    /**
     * Duration in seconds; update divides elapsed milliseconds by this value times 1000.
     */
    private float mAnimateTime = 1.0F;

    private Geometry mTarget;
    private GLTexture mTargetTexture;

    /**
     * Start time in milliseconds. It is not advanced per frame, so elapsed time is always measured
     * from start.
     */
    private double prevTime = 0;
    private boolean isAnimating = false;

    public Animation(int mode, float from, float to, float duration) {
        fromRatio = from;
        toRatio = to;
        mAnimateTime = duration;
        animateMode = mode;
    }

    public void setTarget(Geometry target) {
        mTarget = target;
    }

    /**
     * Set bind gl texture, the texture will be destroyed when the blend animation is done
     */
    public void setTargetTexture(GLTexture texture) {
        mTargetTexture = texture;
    }

    public void update() {
        // A mode other than the two constants leaves the target unchanged.
        switch (animateMode) {
            case BLEND_MODE:
                updateBlend();
                break;
            case ALPHA_MODE:
                updateAlpha();
                break;
        }
    }


    /**
     * Updates the blend ratio of the target; the ratio is inverted when the
     * target texture is not bound to sampler GL_TEXTURE0.
     */
    public void updateBlend() {
        if (!isAnimating) {
            return;
        }

        // The texture is bound on every animating frame, before the timing check.
        mTargetTexture.bindTexture(0);
        double currTime = Calendar.getInstance().getTimeInMillis();
        double elapsedTime = (currTime - prevTime);


        if (prevTime != 0) {
            // Example: duration 2.0, from 0 to 1, and 500 ms elapsed give a ratio of 0.25, so the
            // blend is 0.25, or 0.75 on another sampler.
            double ratio = elapsedTime / (mAnimateTime * 1000);
            if (mTargetTexture.getTextureSampler() == GLES20.GL_TEXTURE0) {
                mTarget.setBlendRatio(fromRatio + (float) ratio * (toRatio - fromRatio));
            } else {
                mTarget.setBlendRatio(1.0F - (fromRatio + (float) ratio * (toRatio - fromRatio)));
            }


            //animation done ,stop and clean up texture
            if (ratio >= 1.0) {
                stop();
                if (mTargetTexture.getTextureSampler() == GLES20.GL_TEXTURE0) {
                    mTarget.setBlendRatio(toRatio);
                } else {
                    mTarget.setBlendRatio(1.0F - toRatio);
                }
                mTargetTexture.destroyTexture();
            }
        }
    }

    /**
     * animate alpha value of current scene
     */
    public void updateAlpha() {
        if (!isAnimating) {
            return;
        }
        double currTime = Calendar.getInstance().getTimeInMillis();
        double elapsedTime = (currTime - prevTime);

        if (prevTime != 0) {
            double ratio = elapsedTime / (mAnimateTime * 1000);
            mTarget.setAlphaRatio(fromRatio + (float) ratio * (toRatio - fromRatio));

            //animation done
            if (ratio >= 1.0) {
                stop();
                mTarget.setAlphaRatio(toRatio);
            }
        }
    }

    /**
     * Reuses the constructor's range and duration; calling it again restarts from fromRatio.
     */
    public void start() {
        isAnimating = true;
        prevTime = Calendar.getInstance().getTimeInMillis();
        switch (animateMode) {
            case BLEND_MODE:
                mTarget.setBlendRatio(fromRatio);
                break;
            case ALPHA_MODE:
                mTarget.setAlphaRatio(fromRatio);
                break;
        }
    }

    /**
     * Replaces the range and duration before restarting, so later calls to start() reuse them.
     */
    public void start(float from, float to, float duration) {
        isAnimating = true;
        prevTime = Calendar.getInstance().getTimeInMillis();
        fromRatio = from;
        toRatio = to;
        mAnimateTime = duration;

        switch (animateMode) {
            case BLEND_MODE:
                mTarget.setBlendRatio(fromRatio);
                break;
            case ALPHA_MODE:
                mTarget.setAlphaRatio(fromRatio);
                break;
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void stop() {
        isAnimating = false;
    }
}
