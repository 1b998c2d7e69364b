/*
 * Plays a GIF as an android.graphics.Movie. The movie comes from a layout attribute resource or
 * from a setter that takes a resource id, file path, stream, byte range or Movie. onMeasure scales
 * the movie to fit the measure specs, onLayout works out the centering offsets, and onDraw
 * advances the frame time and invalidates again while not paused, so playback is a redraw loop on
 * the UI thread. After three full loops, if an interval is set, playback pauses and a main-thread
 * Handler resumes it once the interval has passed. Visibility callbacks set mVisible, which gates
 * that redraw loop.
 */
package com.zenvelix.commonui.widget;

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

public class ZenvelixGifView extends View {

    /**
     * Used in place of a zero duration, so the modulo in updateAnimationTime never divides by
     * zero.
     */
    private static final int DEFAULT_MOVIEW_DURATION = 1000;
    private int mMovieResourceId;
    private Movie mMovie;
    /**
     * Uptime at which the current cycle began; 0 means it is set on the next played frame.
     */
    private long mMovieStart;
    /**
     * Current position in milliseconds within the movie; it is kept while paused so that resuming
     * continues from it.
     */
    private int mCurrentAnimationTime = 0;
    private float mLeft;
    private float mTop;
    private float mScale;
    private int mMeasuredMovieWidth;
    private int mMeasuredMovieHeight;

    private volatile boolean mPaused = false;
    private boolean mVisible = true;

    private Handler mHandler = null;
    /**
     * Pause in milliseconds between each group of three loops; 0 turns the pause off.
     */
    private long mInterval;

    private boolean canZoomIn = true;

    public ZenvelixGifView(Context context) {
        this(context, null);
    }

    public ZenvelixGifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
    }

    public ZenvelixGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bound to the main looper so the delayed resume always runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        setViewAttributes(context, attrs, defStyle);
    }

    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {

        // Switches this view to a software layer on API levels where setLayerType exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView,
                defStyle, R.style.Widget_GifMoviewView);

        // -1 when the attribute is absent, in which case nothing is loaded here; decode errors are
        // swallowed, leaving mMovie null and the view at its suggested minimum size.
        mMovieResourceId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
        mPaused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
        array.recycle();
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
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }

    /**
     * If opening the resource throws, the previous movie stays; requestLayout runs either way so
     * the size is measured again.
     */
    public void setMovieResource(int resId) {
        this.mMovieResourceId = resId;
        InputStream is = null;
        try {
            is = getResources().openRawResource(mMovieResourceId);
            mMovie = Movie.decodeStream(is);
            is.close();
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
        }
        requestLayout();
    }

    /**
     * A missing file leaves everything unchanged; otherwise the decode result replaces the current
     * movie.
     */
    public void setMovie(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        mMovie = Movie.decodeFile(filePath);
        requestLayout();
    }

    /**
     * The stream is not closed here, so the caller still owns it.
     */
    public void setMovieInputStream(InputStream is) {
        if (is == null) {
            return;
        }
        mMovie = Movie.decodeStream(is);
        requestLayout();
    }

    /**
     * An offset or length that is out of range is replaced with 0 or the array length left after offset,
     * instead of failing.
     */
    public void setMovieBytes(byte[] data, int offset, int length) {
        if (data == null) {
            return;
        }
        // For example, with a 10-byte array, offset 12 becomes 0 and length 20 becomes 10; offset
        // 4 with length 8 becomes length 6.
        if (offset < 0 || offset > data.length - 1)
            offset = 0;
        if (length < 0 || length > data.length - offset)
            length = data.length - offset;
        mMovie = Movie.decodeByteArray(data, offset, length);
        requestLayout();
    }

    public void setMovie(Movie movie) {
        this.mMovie = movie;
        requestLayout();
    }

    public Movie getMovie() {
        return mMovie;
    }

    /**
     * This time is what a paused view shows; while playing, the next onDraw overwrites it from the
     * clock.
     */
    public void setMovieTime(int time) {
        this.mCurrentAnimationTime = time;
        invalidate();
    }

    /**
     * A positive interval turns on the pause that updateAnimationTime inserts after every three
     * loops.
     */
    public void setMovieInterval(long interval) {
        if (interval <= 0) {
            this.mInterval = 0;
        }
        canZoomIn = true;
        this.mInterval = interval;
    }

    /**
     * Resuming moves mMovieStart back by the saved position: paused at 400ms and resumed at uptime
     * 10000 gives a start of 9600, so play continues from 400ms.
     */
    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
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
            float fitScaleW = 1f, fitScaleH = 1f;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maxWidth || canZoomIn) {
                    fitScaleW = (float) movieWidth / maxWidth;
                }
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maxHeight || canZoomIn) {
                    fitScaleH = (float) movieHeight / maxHeight;
                }
            }
            float maxScale = Math.max(fitScaleW, fitScaleH);
            mScale = 1f / maxScale;
            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These offsets are in view pixels; drawMovieFrame divides them by mScale because it draws
        // inside the scaled canvas.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
        mVisible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While playing, each draw advances the time and asks for another draw, which keeps the
        // loop running; when paused, one fixed frame is drawn.
        if (mMovie != null) {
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
     * Requests the next frame only while visible, so a hidden view stops the loop until a
     * visibility callback or setPaused calls invalidate again; each frame also asks the parent for
     * a layout pass.
     */
    private void invalidateView() {
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                invalidate();
            } else {
                invalidate();
            }
            if (getParent() != null) {
                getParent().requestLayout();
            }
        }
    }

    /**
     * For example, with a duration of 800ms and a start of 1000, at now 2900 the elapsed time is
     * 1900 and the frame time is 300; at now 3400 the elapsed time of 2400 reaches three loops, so
     * time and start reset to 0. If an interval is set, playback also pauses and a resume is
     * posted.
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int dur = mMovie.duration();
        if (dur == 0) {
            dur = DEFAULT_MOVIEW_DURATION;
        }
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
        mCurrentAnimationTime = Math.abs(mCurrentAnimationTime);

        if (now - mMovieStart >= dur * 3) {
            mCurrentAnimationTime = 0;
            mMovieStart = 0;
            if (mInterval > 0 && !mPaused) {
                // This runs inside onDraw: the current frame is still drawn, and later draws show
                // frame 0 paused until the posted Runnable calls setPaused(false).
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
        // The movie picks its frame from the time; the canvas scale makes the intrinsic-size movie
        // fill the measured size, and save/restore keeps that scale from reaching later drawing.
        mMovie.setTime(mCurrentAnimationTime);

        canvas.save();
        canvas.scale(mScale, mScale);
        if (canZoomIn) {
            mMovie.draw(canvas, 0, 0);
        } else {
            mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        }
        canvas.restore();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // A screen that is off counts as hidden and stops redraws; turning the screen on restarts
        // them through invalidateView.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only the flag is updated here; no redraw is requested.
        mVisible = visibility == VISIBLE;
    }

}
