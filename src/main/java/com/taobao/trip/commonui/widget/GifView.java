/*
 * Plays an animated GIF decoded into an android.graphics.Movie, taken from a raw resource, a file,
 * a stream, a byte array or a ready Movie. Each setter replaces mMovie and requests layout.
 * onMeasure then picks one uniform scale so the movie fits the offered size, or fills it once an
 * interval has been set, and onLayout centres the scaled frame. While not paused, each onDraw
 * computes the frame time from SystemClock.uptimeMillis, draws that frame and schedules the next
 * draw, so playback is a redraw loop that runs only while the view is visible. After three full
 * loops the time resets, and with a positive interval playback pauses until a main-thread Handler
 * resumes it.
 */
package com.taobao.trip.commonui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.btrip.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {


    /**
     * Loop length in ms used when the movie reports a duration of 0, so the modulo in
     * updateAnimationTime never divides by zero.
     */
    private static final int DEFAULT_MOVIEW_DURATION = 1000;

    private int mMovieResourceId;
    private Movie mMovie;

    /**
     * Uptime in ms at which the current loop began; 0 means not started, and the next
     * updateAnimationTime then takes the current time.
     */
    private long mMovieStart;
    private long mInterval;                 // gif 连续播放三遍后，停滞重播的间隔时间

    /**
     * Position in ms inside one loop that drawMovieFrame shows; while paused it is kept so that
     * setPaused(false) can resume from it.
     */
    private int mCurrentAnimationTime = 0;

    /**
     * Offsets in view pixels that centre the scaled movie, set in onLayout.
     */
    private float mLeft;
    private float mTop;
    /**
     * Uniform scale chosen in onMeasure and applied to the canvas before each frame is drawn.
     */
    private float mScale;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;

    /**
     * Read by onDraw and written by setPaused, including from the Handler callback posted in
     * updateAnimationTime.
     */
    private volatile boolean mPaused = false;
    private boolean mVisible = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only by setMovieInterval; when true the movie is scaled up to fill the measure spec and
     * drawn at the origin instead of centred.
     */
    private boolean canZoomIn = false;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Movie drawing is not supported on hardware-accelerated canvases, so this view
            // renders on a software layer where layer types exist (API 11 and later).
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);
        // -1 marks that no gif attribute was given; no movie is decoded then, and the view
        // measures to its suggested minimum until a setter supplies one.
        mMovieResourceId = a.getResourceId(R.styleable.GifMoviewView_gif, -1);
        mPaused = a.getBoolean(R.styleable.GifMoviewView_paused, false);

        a.recycle();
        if (mMovieResourceId != -1) {
            InputStream is = null;
            try {
                is = getResources().openRawResource(mMovieResourceId);
                mMovie = Movie.decodeStream(is);
                is.close();
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException mE) {
                        // Ignore.
                    }
                }
            }
        }
    }

    public void setMovieResource(int movieResId) {
        this.mMovieResourceId = movieResId;
        InputStream is = null;
        try {
            is = getResources().openRawResource(mMovieResourceId);
            mMovie = Movie.decodeStream(is);
            is.close();
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException mE) {
                    // Ignore.
                }
            }
        }
        // Re-measure so that onMeasure recomputes mScale and the size for the new movie, whether
        // or not decoding succeeded.
        requestLayout();
    }

    public void setMovie(String localPath) {
        // A missing file is ignored and the current movie stays.
        if (!new File(localPath).exists()) return;
        mMovie = Movie.decodeFile(localPath);
        requestLayout();
    }

    public void setMovieInputStream(InputStream inputStream) {
        if (inputStream == null) return;
        mMovie = Movie.decodeStream(inputStream);
        requestLayout();
    }

    public void setMovieBytes(byte[] bytes, int offset, int length) {
        if (bytes == null) return;
        // Out-of-range offset falls back to 0 and length to the rest of the array after offset.
        offset = offset < 0 || offset > bytes.length - 1 ? 0 : offset;
        length = length < 0 || length > bytes.length - offset ? bytes.length - offset : length;
        // Example: with a 10-byte array, offset 12 and length 20 decode bytes 0 to 9, while offset
        // 3 and length -1 decode the last 7.
        mMovie = Movie.decodeByteArray(bytes, offset, length);
        requestLayout();
    }

    public void setMovie(Movie movie) {
        mMovie = movie;
        requestLayout();
    }

    public Movie getMovie() {
        return mMovie;
    }

    public void setMovieTime(int time) {
        // While playing, the next updateAnimationTime overwrites this from the clock, so the value
        // holds only while paused or as the point that setPaused(false) resumes from.
        mCurrentAnimationTime = time;
        invalidate();
    }

    public void setMovieInterval(long interval) {
        // Negative intervals act as 0. Any call, even with 0, also turns on fill scaling, which
        // takes effect at the next measure because no layout is requested here.
        if (interval <= 0) interval = 0;
        canZoomIn = true;
        mInterval = interval;
    }

    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
            // Backdates the start so that elapsed time equals the held frame time; paused at 400
            // ms and resumed at uptime 10,000, the start becomes 9,600 and playback continues from
            // 400.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        } else {
            mMovieStart = 0;
        }
        invalidate();
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();

            float scaleX = 1f;
            float scaleY = 1f;

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            // UNSPECIFIED leaves the ratio at 1, so that dimension does not constrain the size.
            if (widthSpecMode != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                // The ratio is movie size over available size; it exceeds 1 when the movie is too
                // big, and with canZoomIn it may fall below 1 so the movie is enlarged.
                if (movieWidth > maximumWidth || canZoomIn) {
                    scaleX = (float) movieWidth / (float) maximumWidth;
                } else {
                    scaleX = 1f;
                }
            }

            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightSpecMode != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight || canZoomIn) {
                    scaleY = (float) movieHeight / (float) maximumHeight;
                } else {
                    scaleY = 1f;
                }
            }

            // The larger ratio wins so both sides fit with the aspect kept: a 200x100 movie in a
            // 100x100 AT_MOST spec gives ratios 2 and 1, scale 0.5 and a 100x50 view; with
            // canZoomIn, a 50x50 movie in 100x200 gives 0.5 and 0.25, scale 2 and 100x100.
            scaleX = 1f / Math.max(scaleX, scaleY);

            scaleY = scaleX;

            mScale = scaleX;

            int scaledWidth = (int) (movieWidth * scaleX);
            int scaledHeight = (int) (movieHeight * scaleY);

            mMeasuredMovieWidth = scaledWidth;
            mMeasuredMovieHeight = scaledHeight;

            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // If the parent forces a size larger than the scaled movie, these offsets centre it; they
        // are 0 when the view got exactly its measured size.
        mLeft = (float) (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (float) (getHeight() - mMeasuredMovieHeight) / 2f;

        // Visibility is re-read here because invalidateView only redraws while mVisible is true.
        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            // Playing means advance the clock, draw and request the next frame; paused means draw
            // the held frame once with no follow-up request.
            if (!mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    /**
     * Invalidates the view only if it is visible.
     * <p/>
     * The {@link #postInvalidateOnAnimation()} method is available only
     * for versions >= {@link android.os.Build.VERSION_CODES#JELLY_BEAN}.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void invalidateView() {
        // Skipping the request while hidden stops the redraw loop; the visibility callbacks below
        // restart it.
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }
        int dur = mMovie.duration();
        if (dur == 0) {
            dur = DEFAULT_MOVIEW_DURATION;
        }
        // Elapsed time modulo one loop: a duration of 500 with 1,250 ms elapsed gives frame 250.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
        mCurrentAnimationTime = Math.abs(mCurrentAnimationTime);
        // After three loops (1,500 ms for a 500 ms movie) time returns to frame 0 and the start
        // marker is cleared, so the next call begins a new count.
        if ((now - mMovieStart) >= dur * 3) {
            mCurrentAnimationTime = 0;
            mMovieStart = 0;

            // With an interval, playback holds frame 0 and resumes after mInterval ms through the
            // main-looper Handler.
            if (mInterval > 0 && !mPaused) {
                setPaused(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPaused(false);
                    }
                }, mInterval);
            }
        }
    }

    private void drawMovieFrame(Canvas canvas) {
        mMovie.setTime(mCurrentAnimationTime);
        canvas.save();
        // Because the canvas is scaled, offsets are in unscaled units, hence the division: with
        // scale 0.5 and mLeft 20 the movie is drawn at 40, which lands 20 px from the left.
        canvas.scale(mScale, mScale);
        // In fill mode the frame is placed at the top-left without centring.
        if (canZoomIn) {
            mMovie.draw(canvas, 0, 0);
        } else {
            mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        }
        // restore undoes the scale so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen-off counts as hidden; turning the screen on restarts the redraw loop.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-VISIBLE value stops the loop, and becoming visible restarts it.
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Same rule for the window's visibility.
        mVisible = visibility == VISIBLE;
        invalidateView();
    }
}
