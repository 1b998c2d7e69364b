package mivevan.android.unicorn.refresh;

import android.view.View;

/**
 * What a pull-to-refresh container asks of its page: whether it may pull and refresh, the header
 * to show, and the stages of one pull.
 */
public interface H5PullAdapter {

    /**
     * Asked on release past the refresh distance; false springs the content back.
     */
    boolean canRefresh();

    /**
     * Asked before a drag starts; false leaves every gesture to the page.
     */
    boolean canPull();

    /**
     * Asked lazily on the first pull; the container adds the header as its first child.
     */
    View getHeaderView();

    /** The pull is below the refresh distance. */
    void onOpen();

    /** The pull is past the refresh distance; letting go refreshes. */
    void onOver();

    /** Let go past the refresh distance: the page reloads. */
    void onLoading();

    /** The reload is done. */
    void onFinish();
}
