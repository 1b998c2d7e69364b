/*
 * Single-method callback; implementers reset their state when onReset is invoked.
 */
package mivevan.android.uikit.bottomtabbar;

public interface WindowChangedReseter {

    /**
     * 重置
     */
    void onReset();
}
