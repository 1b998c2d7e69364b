/*
 * Tracks one player's playback state as a MediaPlayerState value, which setDataSource,
 * prepareAsync, start, pause, stop, reset and release move directly, and holds the source path and
 * a scene string. The scene decides equality and hashing: wrappers with the same non-null scene
 * are equal. SharePlayerManger's HashSet therefore keeps at most one wrapper per scene. Progress
 * listeners go into a lazily created copy-on-write list that holds each listener once.
 */
package com.taobao.trip.multimedia.shareplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import mivevan.android.executor.GlobalExecutorService;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayerWrapper {

    /**
     * Starts at Idle; start is the only writer that checks the current value first, so every other
     * transition is taken from any state.
     */
    private MediaPlayerState playState = MediaPlayerState.Idle;

    // 缓存
    private boolean mIsNeedCache = false;

    /**
     * Bound to the main looper; release removes all of its pending callbacks and messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private List<OnProgressChangedListener> mOnProgressChangedListeners;

    private String scene; // 播放器绑定的场景

    private String videoPath;


    public MediaPlayerWrapper(){


        enableAccurateSeek(true);
    }

    public void enableAccurateSeek(boolean flag){

    }

    /**
     * The list is created on the first registration, and the contains check (by equals) keeps a
     * listener from being added twice; the copy-on-write list lets iteration proceed while others
     * register.
     */
    public void registerOnProgressChangedListener(OnProgressChangedListener listener) {
        if (mOnProgressChangedListeners == null) {
            mOnProgressChangedListeners = new CopyOnWriteArrayList<>();
        }
        if (!mOnProgressChangedListeners.contains(listener)) {
            mOnProgressChangedListeners.add(listener);
        }
    }

    public void setDataSource(String path) throws IOException {
        // Moves to Initialized and stores the path, so getVideoPath() returns the current source.
        videoPath = path;
        playState = MediaPlayerState.Initialized;
    }

    /**
     * Only marks Preparing; the view player treats that state as "wait" and ignores play requests
     * while it holds.
     */
    public void prepareAsync() throws Exception{
        playState = MediaPlayerState.Preparing;
    }
    public void setSurface(Surface surface) {

    }

    public void setMuted(boolean muted) {

    }

    public void setPlayRate(float rate) {

    }

    public void setLooping(boolean looping) {

    }

    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    public void setVolume(float left, float right) {

    }

    public void seekTo(long timeMillis) {

    }

    /**
     * A second start while already Stared returns early; from any other state, including Stopped
     * or End, it sets Stared.
     */
    public void start() {
        if (playState == MediaPlayerState.Stared) {
            return;
        }
        playState = MediaPlayerState.Stared;
    }

    public void pause() {
        playState = MediaPlayerState.Paused;
    }

    public void stop() {
        playState = MediaPlayerState.Stopped;
    }

    /**
     * The state becomes Idle before the background task is queued, so getMediaPlayerState reads
     * Idle as soon as this returns.
     */
    public void reset() {
        playState = MediaPlayerState.Idle;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Sets End first, then queues the background task and clears the main-thread handler's queue.
     */
    public void release() {
        playState = MediaPlayerState.End;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

            }
        });

        mHandler.removeCallbacksAndMessages(null);
    }

    public long getDuration() {

        return 0;
    }

    public int getVideoWidth() {

        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public MediaPlayerState getMediaPlayerState(){
        return playState;
    }
    public boolean isPlaying() {
        return false;
    }

    public void resetListener() {

    }


    public long getCurrentPosition() {
        return 0L;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * With a null scene this falls back to identity; with a scene, only the scene is compared, so
     * two distinct wrappers both set to "home" are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(scene == null){
            return super.equals(obj);
        }
        if (this == obj){
            return true;
        }
        if (obj == null || getClass() != obj.getClass()){
            return false;
        }
        MediaPlayerWrapper mediaPlayerWrapper = (MediaPlayerWrapper) obj;
        return scene.equals(mediaPlayerWrapper.scene);

    }

    /**
     * Matches equals: identity hash without a scene, otherwise a hash of the scene alone, so equal
     * wrappers hash alike.
     */
    @Override
    public int hashCode() {
        if(scene == null){
            return super.hashCode();
        }
        return Objects.hash(scene);
    }

    public void setNeedCache(boolean mNeedCache) {
        this.mIsNeedCache = mNeedCache;
    }

    /**
     * Receives the playback position in milliseconds.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(long mseconds);
    }
}
