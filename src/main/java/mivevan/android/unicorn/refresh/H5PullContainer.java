package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh frame around a page: when the page is at its top and is dragged down, the
 * content moves down and the adapter's header shows above it; letting go past the header's height
 * refreshes the page, which stays open until finishLoading.
 */
public class H5PullContainer extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_OVER = 2;
    private static final int STATE_LOADING = 3;
    /** Content moves half the finger's distance. */
    private static final float DRAG_RATE = 0.5f;

    private View mContentView;
    private View mHeaderView;
    private H5PullAdapter mPullAdapter;
    private int mState = STATE_IDLE;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public H5PullContainer(Context context) {
        this(context, null);
    }

    public H5PullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        if (view != null) {
            // Taken out of any previous parent before it is added, since a view can have only one
            // parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public void setPullAdapter(H5PullAdapter adapter) {
        // The old header is removed; the new adapter's header is fetched on the next pull.
        if (mHeaderView != null) {
            removeView(mHeaderView);
            mHeaderView = null;
        }
        mPullAdapter = adapter;
    }

    /** Puts the content back at the top and hides the header. */
    public void fitContent() {
        mState = STATE_IDLE;
        mDragging = false;
        moveContent(0);
    }

    /** The refresh the pull started is done. */
    public void finishLoading() {
        // While loading, only the adapter is told, and the content stays at the refresh distance
        // until fitContent. An open pull springs back.
        if (mState == STATE_LOADING && mPullAdapter != null) {
            mPullAdapter.onFinish();
        } else if (mState != STATE_IDLE) {
            fitContent();
        }
    }

    public boolean isLoading() {
        return mState == STATE_LOADING;
    }

    private boolean canPull() {
        // A pull starts only with the page at its top and no refresh running.
        return mPullAdapter != null && mPullAdapter.canPull() && mContentView != null
                && !mContentView.canScrollVertically(-1) && mState != STATE_LOADING;
    }

    private View header() {
        if (mHeaderView == null && mPullAdapter != null) {
            mHeaderView = mPullAdapter.getHeaderView();
            if (mHeaderView != null) {
                if (mHeaderView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
                }
                // Index 0 makes the header draw beneath the content.
                addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        return mHeaderView;
    }

    private int refreshDistance() {
        View header = header();
        int height = header == null ? 0 : header.getHeight();
        if (height <= 0) {
            // A header not yet laid out has height 0, so 60 dp is used instead: 180 px at density
            // 3.
            height = (int) (60 * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    private void moveContent(float offset) {
        if (mContentView != null) {
            mContentView.setTranslationY(offset);
        }
        if (mHeaderView != null) {
            // Keeps the header right above the content's top edge. It is hidden at offset 0.
            mHeaderView.setTranslationY(offset - mHeaderView.getHeight());
            mHeaderView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag past the slop starts a pull, and it lasts until the finger
                // lifts.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Measured from the down point, never negative: a 200 px drag moves the content
                // 100 px.
                float offset = Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
                // The header is created before moving, so it is placed from the first move.
                header();
                moveContent(offset);
                int state = offset >= refreshDistance() ? STATE_OVER : STATE_OPEN;
                // The adapter hears only changes between open and over, not every move.
                if (state != mState) {
                    mState = state;
                    if (state == STATE_OVER) {
                        // mPullAdapter is not null here, because canPull required it before the
                        // drag began.
                        mPullAdapter.onOver();
                    } else {
                        mPullAdapter.onOpen();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == STATE_OVER && mPullAdapter.canRefresh()) {
                    mState = STATE_LOADING;
                    // The content is held open at the refresh distance while the page reloads.
                    moveContent(refreshDistance());
                    mPullAdapter.onLoading();
                } else {
                    fitContent();
                }
                return true;
            default:
                return true;
        }
    }
}
