/*
 * Contract for reading startup switches, storing updated values and attaching updaters to them.
 */
package mivevan.android.launchman.switcher;

public interface InitSwitchManager {
    /**
     * 注册Updater
     */
    void registerSwitchUpdater(SwitchUpdater switchUpdater);

    /**
     * 获取开关
     */
    boolean getSwitch(String key);

    /**
     * 开关发生了变化
     */
    void onSwitchUpdated(String key, boolean result);
}
