/*
 * Implemented by views that hand over-scroll events to a registered OverScrollListener.
 */
package mivevan.android.unicorn.refresh;

public interface H5PullableView {

    void setOverScrollListener(OverScrollListener listener);
}
