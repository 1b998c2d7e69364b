/*
 * Receives the manager's diagnostic text lines; nothing is logged when none is set.
 */
package mivevan.android.userscenes;

public interface UserScenesLogger {
    void log(String info);
}
