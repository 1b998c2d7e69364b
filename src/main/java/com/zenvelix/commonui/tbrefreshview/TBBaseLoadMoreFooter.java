package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Footer shown below the list while it is pushed up at its end; TBSwipeRefreshLayout moves it
 * through the load-more states.
 */
public abstract class TBBaseLoadMoreFooter extends FrameLayout {
    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    /**
     * The state starts as NONE. A changeToState(NONE) at this point is skipped, so a subclass must
     * show its NONE look itself.
     */
    private LoadMoreState mState = LoadMoreState.NONE;

    public TBBaseLoadMoreFooter(Context context) {
        super(context);
    }

    public LoadMoreState getCurrentState() {
        return mState;
    }

    public void changeToState(LoadMoreState state) {
        // Repeating the current state does nothing, so onStateChanged runs once per real
        // transition.
        if (mState != state) {
            mState = state;
            onStateChanged(state);
        }
    }

    /** Called when the state changes, so the footer can show it. */
    protected abstract void onStateChanged(LoadMoreState state);
}
