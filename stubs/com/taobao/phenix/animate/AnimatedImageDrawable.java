// Stand-in for the Phenix image loader SDK (com.taobao.phenix): an animated image (GIF). This stand-in shows the
// first frame; start/stop and the loop count are kept as state, and the duration is 0 (frames are not decoded).
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import com.taobao.phenix.cache.memory.PassableBitmapDrawable;

public class AnimatedImageDrawable extends PassableBitmapDrawable implements Animatable {
    private boolean running;
    private int maxLoopCount;

    public AnimatedImageDrawable(Resources res, Bitmap firstFrame, String diskCacheKey) {
        super(res, firstFrame, diskCacheKey, 0, 0);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setMaxLoopCount(int maxLoopCount) {
        this.maxLoopCount = maxLoopCount;
    }

    public int getMaxLoopCount() {
        return maxLoopCount;
    }

    public int getDurationMs() {
        return 0;
    }
}
