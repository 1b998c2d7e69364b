package mivevan.android.tracker.api;

import androidx.fragment.app.Fragment;

/**
 * Tracks fragments and tabs that act as separate pages within one container.
 */
public interface TabAsPageTracker extends Tracker {

    /**
     * 一个activity内多个fragment切换时调用
     *
     * @param fromPage
     * @param toPage
     */
    void trackFragmentChange(Fragment fromPage, Fragment toPage);

    /**
     * tab切换时调用
     *
     * @param fromFragment
     * @param toFragment
     */
    void trackTabChange(String fromFragment,String toFragment);

    /**
     * Called when the whole tab container is left.
     */
    void onTabContainerLeave();

    /**
     * Passes fpt from the fragment being left to the next one.
     */
    void updateFragmentFpt(Fragment fromPage,Fragment nextPage);
}
