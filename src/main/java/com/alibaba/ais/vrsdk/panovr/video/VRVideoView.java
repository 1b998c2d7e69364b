/*
 * Plays a video into a panoramic GL renderer by pairing a media player proxy with an external OES
 * texture. After the GL surface is created and then sized, a SurfaceTexture and Surface are built
 * on the GL thread and handed to the player, and the renderer receives frames as the
 * SurfaceTexture's frame-available listener. Two volatile status fields, current and target, carry
 * playback intent across pause, resume and surface rebuilds. onPause(true) frees the player and
 * remembers the position; onResume(true) recreates a player of the same class and prepares the
 * stored URL again. The internal prepared callback starts playback, re-applies a requested pause
 * and the saved position, then calls the caller's listener.
 */
package com.alibaba.ais.vrsdk.panovr.video;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.alibaba.ais.vrsdk.panovr.common.ScreenShotListener;
import com.alibaba.ais.vrsdk.panovr.common.UIManager;
import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.panovr.media.IMediaPlayerProxy;
import com.alibaba.ais.vrsdk.panovr.media.PlayStatus;
import com.alibaba.ais.vrsdk.panovr.media.SystemMediaPlayerProxy;
import com.alibaba.ais.vrsdk.vrbase.base.VRGLSurfaceView;
import com.alibaba.ais.vrsdk.vrbase.base.VRView;
import com.alibaba.ais.vrsdk.vrbase.opengl.GLTexture;

import java.net.URI;

public class VRVideoView extends VRView {

    private static final String TAG = "VRVideoView";
    /**
     * Compared against reqGlEsVersion, which holds the major version in the upper 16 bits, so
     * 0x30000 means OpenGL ES 3.0.
     */
    private static final int GLES3_VERSION = 0x30000;

    private PanoVideoRender mRenderer;
    private IMediaPlayerProxy.OnPreparedListener mPreparedListener;
    private IMediaPlayerProxy.OnCompletionListener mCompletionListener;
    private IMediaPlayerProxy.OnErrorListener mErrorListener;
    private IMediaPlayerProxy.OnInfoListener mInfoListener;
    private IMediaPlayerProxy.OnSeekCompleteListener mSeekCompleteListener;

    /**
     * mCurrentState is what the player is in, mTargetState is what the caller asked for; both are
     * written from the GL-thread runnable as well as from caller threads, hence volatile.
     */
    private volatile PlayStatus mCurrentState = PlayStatus.STATUS_IDLE;
    private volatile PlayStatus mTargetState = PlayStatus.STATUS_IDLE;

    protected SurfaceTexture mSurfaceTexture;
    protected GLTexture mTexture;
    protected Surface mSurface = null;
    private VRRenderType mRenderType = VRRenderType.STEREO_LEFT_RIGHT;

    /**
     * Passed to the renderer at construction; detectGLVersion raises it to 3 on ES 3.0 devices,
     * which only matters if it runs before initVideoView.
     */
    private int glVersion = 2;
    /**
     * Saved playback position, restored in the prepared callback when non-zero; playVideo zeroes
     * it so a fresh play starts from the beginning.
     */
    private int mCurrPosition = 0;
    private String mMediaURL = null;
    /**
     * Remembered so onResume can rebuild a released player through newInstance, which needs a
     * public no-argument constructor.
     */
    private Class mPlayerClass = null;
    private boolean mIsLiveVideo = false;
    private IMediaPlayerProxy mMediaProxy = null;

    /**
     * Set on surface creation so onSurfaceChanged builds the texture and Surface once per
     * creation, not on every resize.
     */
    private boolean surfaceCreateChange = false;

    public VRVideoView(Context context, VRRenderType type, int displayMode){
        super(context);
        mCurrentState = PlayStatus.STATUS_IDLE;
        mTargetState = PlayStatus.STATUS_IDLE;
        // ICE_CREAM_SANDWICH_MR1 is API 15; below it no renderer is made, so mRenderer stays null
        // and every renderer-backed method does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            initVideoView(context, type, displayMode);
        } else {
            Log.e(TAG, "VRVideoView is unavailable before API level 15");
        }
        setPreserveContextOnPause(true);
    }

    @Override
    protected void onSurfaceCreated(){
        super.onSurfaceCreated();
        surfaceCreateChange = true;
    }

    @Override
    protected void onSurfaceChanged(final int width, final int height){
        super.onSurfaceChanged(width, height);
        if(surfaceCreateChange){
            surfaceCreateChange = false;
            // Falls back to the system player, so a custom player must be registered before the
            // first surface change to take effect.
            if(mMediaProxy == null) {
                registerMediaPlayer(new SystemMediaPlayerProxy());
            }
            if (mRenderer != null && mSurface == null) {
                // Texture creation needs the current GL context, so the work is queued onto the GL
                // thread.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked again because onPause or a second surface change may run
                            // between queueing and execution.
                            if (mRenderer != null && mSurface == null) {
                                createOESTexture(width, height);
                                mSurfaceTexture = new SurfaceTexture(mTexture.getTexIds()[0]);
                                mSurfaceTexture.setOnFrameAvailableListener(mRenderer);
                                mSurface = new Surface(mSurfaceTexture);
                                mRenderer.setVideoTexture(mTexture);
                                mMediaProxy.setSurface(mSurface);
                                // reset media player if surface changed
                                if ((mTargetState == PlayStatus.STATUS_PLAYING ||
                                        mTargetState == PlayStatus.STATUS_PAUSED) &&
                                        mMediaProxy != null &&
                                        mTargetState != mCurrentState) {
                                    // This branch runs when the caller wanted playing or paused
                                    // but the player is not there yet, e.g. after onPause(true)
                                    // set the state to IDLE; the prepared callback then restores
                                    // the target state and position.
                                    mMediaProxy.reset();
                                    mMediaProxy.setDataSource(mMediaURL);
                                    mMediaProxy.prepareAsync();
                                    mCurrentState= PlayStatus.STATUS_PREPARING;
                                } else {
                                    // First setup with no playback request: READY lets a later
                                    // playVideo reset and prepare the URL.
                                    if(mCurrentState == PlayStatus.STATUS_IDLE){
                                        mCurrentState = PlayStatus.STATUS_READY;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Surface resources are kept here and freed only by releaseSurface, which onDestroy calls.
     */
    @Override
    protected void onSurfaceDestroyed(){

    }

    /**
     * With release true the player is freed and must be rebuilt by onResume(true); with false it
     * is only paused and kept.
     */
    public void onPause(boolean release) {
        try {
            super.onPause();
            if (mMediaProxy != null && release) {
                // Live streams have no meaningful position to restore, and other states have no
                // position worth reading.
                if (!mIsLiveVideo &&
                        (mCurrentState == PlayStatus.STATUS_PLAYING || mCurrentState == PlayStatus.STATUS_PAUSED)) {
                    mCurrPosition = getCurrentPosition();
                }
                // A playing video stays targeted as PLAYING so it plays again once re-prepared;
                // any other target becomes PAUSED.
                if (mTargetState != PlayStatus.STATUS_PLAYING) {
                    mTargetState = PlayStatus.STATUS_PAUSED;
                }
                // IDLE tells onResume and onSurfaceChanged that the player has to be set up and
                // prepared again.
                mCurrentState = PlayStatus.STATUS_IDLE;
                Log.i(TAG, "releasePlayer in OnPause");
                releasePlayer();
            } else if (mMediaProxy != null) {
                mMediaProxy.pause();
            }
            if (mRenderer != null) {
                mRenderer.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With createPlayer true and no player, a new one is built from the remembered class, or the
     * system player when none was ever registered. Without a new player, playback restarts only
     * when the state is PLAYING.
     */
    public void onResume(boolean createPlayer) {
        super.onResume();
        try {
            if (mMediaProxy == null && createPlayer) {
                if (mPlayerClass == null) {
                    mMediaProxy = new SystemMediaPlayerProxy();
                    mPlayerClass = mMediaProxy.getClass();
                } else {
                    mMediaProxy = (IMediaPlayerProxy) mPlayerClass.newInstance();
                }
                // The internal listener is installed, not the caller's; it forwards to the
                // caller's prepared listener after restoring state.
                mMediaProxy.setOnPreparedListener(mListener);
                mMediaProxy.setOnCompletionListener(mCompletionListener);
                mMediaProxy.setOnErrorListener(mErrorListener);
                mMediaProxy.setOnInfoListener(mInfoListener);
                mMediaProxy.setOnSeekCompleteListener(mSeekCompleteListener);
                try {
                    // A non-null SurfaceTexture means GL setup already ran, so the new player can
                    // take the existing Surface and be prepared now; otherwise onSurfaceChanged
                    // does it.
                    if (mSurfaceTexture != null && mMediaProxy != null) {
                        mMediaProxy.setSurface(mSurface);
                        mCurrentState = PlayStatus.STATUS_READY;
                    }
                    if (mCurrentState == PlayStatus.STATUS_READY) {
                        Log.i(TAG, "prepare in onResume");
                        mMediaProxy.reset();
                        mMediaProxy.setDataSource(mMediaURL);
                        mMediaProxy.prepareAsync();
                        mCurrentState = PlayStatus.STATUS_PREPARING;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mMediaProxy != null) {
                if (mCurrentState == PlayStatus.STATUS_PLAYING) {
                    Log.i(TAG, "start in onResume");
                    mMediaProxy.start();
                }
            }
            if (mRenderer != null) {
                mRenderer.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is detached from the Surface and released before the Surface and SurfaceTexture
     * are released.
     */
    public void onDestroy() {
        Log.i(TAG, "releasePlayer in onDestroy");
        releasePlayer();
        releaseSurface();
    }

    /**
     * Listeners are cleared before release so no callbacks reach this view afterwards;
     * mPlayerClass and the status fields are left unchanged.
     */
    public void releasePlayer() {
        if (mMediaProxy != null) {
            mMediaProxy.setOnPreparedListener(null);
            mMediaProxy.setOnCompletionListener(null);
            mMediaProxy.setOnErrorListener(null);
            mMediaProxy.setOnInfoListener(null);
            mMediaProxy.setOnSeekCompleteListener(null);
            mMediaProxy.setSurface(null);
            mMediaProxy.reset();
            mMediaProxy.release();
            mMediaProxy = null;
        }
    }

    /**
     * Nulling the fields lets the next surface setup build a fresh SurfaceTexture and Surface;
     * mTexture is not deleted here.
     */
    public void releaseSurface() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Clamps the ratio to [0, 1], e.g. 1.7 becomes 1 and -0.2 becomes 0; returns false when there
     * is no renderer.
     */
    public boolean setLookAtRatio(float lookAtRatio){
        if(lookAtRatio < 0){
            lookAtRatio = 0;
        } else if(lookAtRatio > 1){
            lookAtRatio = 1;
        }
        if(mRenderer != null){
            return mRenderer.setLookAtRatio(lookAtRatio);
        }
        return false;
    }

    private void initVideoView(Context context, VRRenderType type, int displayMode) {
        this.mRenderType = type;
        startTracking();
        // The renderer reads glVersion only here, so any change to glVersion must come before this
        // call.
        mRenderer = new PanoVideoRender(context, glVersion, type);
        setRenderer(mRenderer);
    }

    /**
     * Sets glVersion to 3 only when the device reports ES 3.0 or higher; otherwise it stays 2.
     */
    private void detectGLVersion(Context context){
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        boolean supportsEs3 = activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= GLES3_VERSION;
        if(supportsEs3){
            glVersion = 3;
        }
    }

    public void setVideoPath(String videoPath, boolean live, VRRenderType type){
        setVideoPath(videoPath, live);
        if(mRenderer!=null) {
            // The renderer's type is changed after the new path is stored; the player itself is
            // not touched.
            mRenderer.resetRenderType(type);
        }
        mRenderType = type;
    }

    /**
     * Only stores the URL. When a URL was already set and the player is not idle, the state drops
     * to READY so the next playVideo resets and prepares the new URL instead of resuming the old
     * one.
     */
    public void setVideoPath(String videoPath, boolean live){
        if(mMediaURL != null && mCurrentState != PlayStatus.STATUS_IDLE){
            mCurrentState = PlayStatus.STATUS_READY;
        }
        mMediaURL = videoPath;
        mIsLiveVideo = live;
    }

    public void setVideoURI(URI url, boolean live, VRRenderType type){
        setVideoPath(uriToSource(url), live, type);
    }

    public void setVideoURI(URI url, boolean live){
        setVideoPath(uriToSource(url), live);
    }

    private static String uriToSource(URI url){
        String scheme = url.getScheme();
        if(scheme == null || "file".equalsIgnoreCase(scheme)){
            return url.getPath();
        }
        return url.toString();
    }

    /**
     * From READY it prepares asynchronously and the prepared callback starts playback; from PAUSED
     * or PLAYING it starts directly. In IDLE or PREPARING only the target is recorded, for surface
     * setup or the prepared callback to act on.
     */
    public void playVideo(){
        mCurrPosition = 0;
        mTargetState = PlayStatus.STATUS_PLAYING;
        try {
            if (mMediaProxy != null) {
                if (mCurrentState == PlayStatus.STATUS_READY) {
                    mMediaProxy.reset();
                    mMediaProxy.setDataSource(mMediaURL);
                    mMediaProxy.prepareAsync();
                    mCurrentState = PlayStatus.STATUS_PREPARING;
                } else if (mCurrentState == PlayStatus.STATUS_PAUSED ||
                        mCurrentState == PlayStatus.STATUS_PLAYING) {
                    mMediaProxy.start();
                    mCurrentState = PlayStatus.STATUS_PLAYING;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the target to PAUSED as well makes a prepare that finishes later pause again.
     */
    public void pauseVideo(){
        if(mMediaProxy != null){
            mMediaProxy.pause();
            mCurrentState = PlayStatus.STATUS_PAUSED;
            mTargetState = mCurrentState;
        }
    }

    public int getDuration(){
        if(mMediaProxy != null){
            return mMediaProxy.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition(){
        if(mMediaProxy != null){
            return mMediaProxy.getPosition();
        }
        return 0;
    }

    /**
     * Does nothing without a player and does not update the saved position used after re-prepare.
     */
    public void seekTo(int mil){
        if(mMediaProxy != null){
            mMediaProxy.setPosition(mil);
        }
    }

    public float getBufferPercentage(){
        if(mMediaProxy != null){
            return mMediaProxy.getBufferPercent();
        }
        return 0;
    }

    public boolean isPlaying(){
        return mMediaProxy != null && mMediaProxy.isPlaying();
    }

    /**
     * Runs after each prepareAsync. Starting first and then pausing when either state is PAUSED
     * puts the player in the requested state; the saved position is applied afterwards, only for
     * non-live video.
     */
    private IMediaPlayerProxy.OnPreparedListener mListener = new IMediaPlayerProxy.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayerProxy iMediaPlayer) {
            try {
                iMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCurrentState == PlayStatus.STATUS_PAUSED ||
                    mTargetState == PlayStatus.STATUS_PAUSED) {
                iMediaPlayer.pause();
                mCurrentState = PlayStatus.STATUS_PAUSED;
                mTargetState = mCurrentState;
            } else {
                mCurrentState = PlayStatus.STATUS_PLAYING;
                mTargetState = mCurrentState;
            }
            if (!mIsLiveVideo && mCurrPosition != 0) {
                iMediaPlayer.setPosition(mCurrPosition);
            }
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(iMediaPlayer);
            }
        }
    };

    /**
     * Only stored, because the internal prepared listener forwards to it; the other setters also
     * install their listener on the current player.
     */
    public void setOnPreparedListener(IMediaPlayerProxy.OnPreparedListener listener){
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayerProxy.OnCompletionListener listener){
        mCompletionListener = listener;
        if(mMediaProxy!=null) {
            mMediaProxy.setOnCompletionListener(mCompletionListener);
        }
    }

    public void setOnErrorListener(IMediaPlayerProxy.OnErrorListener listener){
        mErrorListener = listener;
        if(mMediaProxy!=null) {
            mMediaProxy.setOnErrorListener(mErrorListener);
        }
    }

    public void setOnInfoListener(IMediaPlayerProxy.OnInfoListener listener){
        mInfoListener = listener;
        if(mMediaProxy!=null) {
            mMediaProxy.setOnInfoListener(mInfoListener);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayerProxy.OnSeekCompleteListener listener){
        mSeekCompleteListener = listener;
        if(mMediaProxy!=null) {
            mMediaProxy.setOnSeekCompleteListener(mSeekCompleteListener);
        }
    }

    /**
     * The GL view must be a VRGLSurfaceView or the cast throws ClassCastException.
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener){
        ((VRGLSurfaceView)getGLSurfaceView()).addOnTouchListener(onTouchListener);
    }

    public View getView(){
        return getGLSurfaceView();
    }

    public void setBgColor(float r, float g, float b) {
        if(mRenderer != null) {
            mRenderer.setBgColor(r, g, b);
        }
    }

    /**
     * SurfaceTexture frames need an external OES texture; one texture is created, on texture unit
     * 0.
     */
    private void createOESTexture(int width, int height){
        mTexture = new GLTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 1, width, height);
        mTexture.createTexture(GLES20.GL_TEXTURE0);
    }

    public VRRenderType getRenderType(){
        return mRenderType;
    }

    /**
     * Only the first registration wins and returns true; releasePlayer must run before another
     * player can be registered. The class is recorded so onResume can recreate it.
     */
    public boolean registerMediaPlayer(IMediaPlayerProxy mediaPlayer){
        if(mMediaProxy == null){
            mMediaProxy = mediaPlayer;
            mPlayerClass = mMediaProxy.getClass();
            mMediaProxy.setOnPreparedListener(mListener);
            mMediaProxy.setOnCompletionListener(mCompletionListener);
            mMediaProxy.setOnErrorListener(mErrorListener);
            mMediaProxy.setOnInfoListener(mInfoListener);
            mMediaProxy.setOnSeekCompleteListener(mSeekCompleteListener);
            return true;
        } else {
            Log.e(TAG, "media player has been registered");
        }
        return false;
    }

    public void registerUIManager(UIManager uiManager){
        if(mRenderer != null){
            mRenderer.registerUIManager(uiManager);
        }
    }

    /**
     * A null bitmap is rejected with a log entry, and without a renderer nothing happens; the
     * result arrives through the listener.
     */
    public void getScreenShot(Bitmap bitmap, ScreenShotListener screenShotListener){
        if(bitmap != null) {
            if(mRenderer != null) {
                mRenderer.getScreenShot(bitmap, screenShotListener);
            }
        } else {
            Log.e(TAG, "bitmap can not be null");
        }
    }

}
