package mivevan.android.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.btrip.R;

import java.io.InputStream;

/**
 * View that plays the loading GIF as a {@link Movie}, scaled to fit and
 * centered in its bounds.
 */

public class BaseLoadingView extends View {
    //MovieStart代表Movie开始播放
    private long mMovieStart;
    //mCurrentAnimationTime代表Movie当前播放时间
    private int mCurrentAnimationTime = 0;
    //mMeasuredMovieWidth代表Movie的宽
    private int mMeasuredMovieWidth;
    //mMeasuredMovieHeight代表Movie的高
    private int mMeasuredMovieHeight;
    //mPaused代表Movie暂停的状态
    private volatile boolean mPaused = false;
    //mVisible代表Movie可见的状态
    private boolean mVisible = true;

    //mMovie代表View的content
    private Movie mMovie;

    //mMovieResourceId代表Movie的资源id
    private int mMovieResourceId;
    /**
     * Movie offset that centres the scaled frame in the view; set in onLayout from the measured
     * movie size.
     */
    private float mLeft;
    /**
     * Shrink factor for the movie, never above 1; the movie is never enlarged to fill the view.
     */
    private float mScale;
    private float mTop;

    private static final int DEFAULT_MOVIEW_DURATION = 1000;

    /**
     * The delegated constructor decodes the default movie before any styled gif, so an inflation
     * may decode a GIF more than once.
     */
    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
        if (mMovie == null) {
            setMovieResource(R.drawable.btrip_loading);
        }
    }

    public BaseLoadingView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        setMovieResource(R.drawable.btrip_loading);
        setViewAttributes(context, attrs, defStyle);
    }

    /** Creates the view with the default loading animation */
    public BaseLoadingView(Context context) {
        this(context, null);
        setMovieResource(R.drawable.btrip_loading);
    }

    private void setViewAttributes(Context context, AttributeSet attrs,int defStyle) {

        /* Movie rendering requires a software layer */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Movie drawing needs a software layer; on a hardware layer the frames may fail to
            // draw.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /* Set the gif resource as the content of the View */
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);
        // A styled gif resource replaces the default loading GIF; -1 means none was given, and the
        // check below then keeps the default.
        mMovieResourceId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
        mPaused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
        array.recycle();

        if (mMovieResourceId > 0) {
            mMovie = decodeMovie(mMovieResourceId);
        }

    }

    /**
     * Returns null when the resource cannot be opened or decoded, so callers must treat mMovie as
     * possibly null.
     */
    private Movie decodeMovie(int gif) {
        InputStream is = null;
        Movie movie = null;

        try {
            is = getResources().openRawResource(gif);
            /* return the decoded movie instance */
            movie = Movie.decodeStream(is);
        } catch (Throwable e) {
            movie = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable e1) {
            }
        }
        return movie;
    }

    /** Set the view's drawable to be a decoded movie with the given resource id */
    public void setMovieResource(int resId) {
        // Ids of 0 or below are ignored, so the current movie stays in place.
        if (resId > 0) {
            mMovieResourceId = resId;
            mMovie = decodeMovie(resId);
            requestLayout();
        }
    }

    /** Set the view's content to be the movie mContent. */
    public void setMovie(Movie movie) {
        mMovie = movie;
        requestLayout();
    }

    /** Get the view's Gif Content. */
    public Movie getMovie() {
        return mMovie;
    }

    /** Set the animation time of the view's Gif base on the current time */
    public void setMovieTime(int time) {
        mCurrentAnimationTime = time;
        invalidate();
    }

    /** Set the Gif play status */
    public void setPaused(boolean paused) {
        this.mPaused = paused;
        if (!paused) {
            // The start time is moved back by the elapsed time, so playback resumes from the
            // paused frame instead of restarting.
            mMovieStart = android.os.SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    /** Get the Gif play status */
    public boolean isPaused() {
        return this.mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();

            /*
             * Calculate horizontal scaling
             */
            float scaleH = 1f;
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    // Ratios above 1 mean the movie is too large. For a 400px wide movie and a
                    // 200px limit, scaleH is 2; with scaleW at 1, mScale becomes 0.5 and the view
                    // measures 200px wide.
                    scaleH = (float) movieWidth / (float) maximumWidth;
                }
            }

            /*
             * calculate vertical scaling
             */
            float scaleW = 1f;
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleW = (float) movieHeight / (float) maximumHeight;
                }
            }

            /*
             * calculate overall scale
             */
            mScale = 1f / Math.max(scaleH, scaleW);

            mMeasuredMovieWidth = (int) (movieWidth * mScale);
            mMeasuredMovieHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    /**
     * Centers the movie within the view's bounds.
     *
     * @param changed this is a new size or position for this view
     * @param left    left position, relative to parent
     * @param top     top position, relative to parent
     * @param right   right position, relative to parent
     * @param bottom  bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Using float division keeps half pixels, so an odd free space such as 101px gives an
        // offset of 50.5.
        mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
        mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;

        mVisible = getVisibility() == VISIBLE;
    }

    /**
     * Draws the current movie frame and schedules the next one while playing.
     *
     * @param canvas the canvas on which the movie frame is drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (mMovie != null) {
            if (!mPaused) {
                updateAnimationTime();
                drawMovieFrame(canvas);
                // While playing, each frame draws and then asks for the next one; this loop stops
                // only when paused or not visible.
                invalidateView();
            } else {
                drawMovieFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        if (mVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateAnimationTime() {
        long now = android.os.SystemClock.uptimeMillis();

        // A start time of 0 means playback has not begun, so the first drawn frame sets the clock.
        if (mMovieStart == 0) { // First time
            mMovieStart = now;
        }

        int dur = mMovie.duration();
        //动画播放时长
        if (dur == 0) {
            dur = 1000;
        }
        // The modulo loops the animation. For example, 2500ms after the start with a 1000ms
        // duration, frame time 500 is shown.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    private void drawMovieFrame(Canvas canvas) {
        //get image
        mMovie.setTime(mCurrentAnimationTime);
        //scale
        canvas.save();
        canvas.scale(mScale, mScale);

        //Draw then restore
        mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
        canvas.restore();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Leaving the screen off sets mVisible to false, so invalidateView stops scheduling frames
        // until it is set back to true.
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
}
