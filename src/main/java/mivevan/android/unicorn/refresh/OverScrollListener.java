/*
 * Callback that takes a view's scroll offsets and clamp values for each axis.
 */
package mivevan.android.unicorn.refresh;

public interface OverScrollListener {

    void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY);
}
