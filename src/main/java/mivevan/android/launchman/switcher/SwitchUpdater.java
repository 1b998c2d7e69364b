/*
 * Per-key hook that sets a switch on registration and observes reads.
 */
package mivevan.android.launchman.switcher;

public interface SwitchUpdater {
    /**
     * Updater's name
     */
    String getName();
    void onRegister(InitSwitchManager manager);
    void onGet(boolean value);
}
