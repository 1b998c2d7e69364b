package mivevan.android.launcher.home.fliggycontainer;

/**
 * Single-callback hook, onReset, for implementers to reset their state.
 */
public interface WindowChangedReseter {

    void onReset();
}
