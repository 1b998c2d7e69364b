/*
 * Callbacks that a privacy stage receives from its PrivacyStageCenter.
 */
package mivevan.android.launcher.privacy;

public interface Stage {
    void onRise();
    void onFall();
    void onDenial();
    void onOther();
    void onApproval();
}
