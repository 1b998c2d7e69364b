// Stand-in for the Alibaba VR SDK's player interface (com.alibaba.ais.vrsdk, not served): the calls and
// callbacks that the panorama video view drives its player through.
package com.alibaba.ais.vrsdk.panovr.media;

import android.view.Surface;

public interface IMediaPlayerProxy {
    int getPosition();

    void setPosition(int positionMs);

    int getDuration();

    void setSurface(Surface surface);

    PlayStatus getPlayStatus();

    void setDataSource(String path) throws Exception;

    void prepare() throws Exception;

    void prepareAsync() throws Exception;

    void start() throws Exception;

    void pause();

    boolean isPlaying();

    float getBufferPercent();

    void stop();

    void reset();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayerProxy mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayerProxy mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayerProxy mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayerProxy mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayerProxy mp, int what, int extra);
    }
}
