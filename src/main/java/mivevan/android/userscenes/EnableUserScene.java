/*
 * Supplies the switch that turns the user-scene manager on or off.
 */
package mivevan.android.userscenes;

public interface EnableUserScene {
    // 是否使能用户场景管理器
    boolean enable();
}
