/*
 * Callbacks for a tab becoming selected, unselected, or selected again.
 */
package mivevan.android.launcher.home.fliggycontainer;

public interface OnTabChangeListener {
    void onTabSelected();

    void onTabUnselected();

    void onTabReselected();
}
