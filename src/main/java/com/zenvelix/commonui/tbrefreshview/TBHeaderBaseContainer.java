package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Header shown above the list while it is pulled down; TBSwipeRefreshLayout moves it through the
 * refresh states and tells it how far it is pulled.
 */
public abstract class TBHeaderBaseContainer extends FrameLayout {
    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * The state starts as NONE. A changeToState(NONE) at this point is skipped, so a subclass must
     * show its NONE look itself.
     */
    private RefreshState mState = RefreshState.NONE;

    public TBHeaderBaseContainer(Context context) {
        super(context);
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    public void changeToState(RefreshState state) {
        // Repeating the current state does nothing, so onStateChanged runs once per real
        // transition.
        if (mState != state) {
            mState = state;
            onStateChanged(state);
        }
    }

    /** Called when the state changes, so the header can show it. */
    protected abstract void onStateChanged(RefreshState state);

    /** Called with 0..1 while the list is pulled towards the refresh distance. */
    public abstract void setProgress(float progress);
}
