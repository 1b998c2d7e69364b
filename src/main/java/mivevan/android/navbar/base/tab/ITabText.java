/*
 * Tab source that supplies a text label for each position.
 */
package mivevan.android.navbar.base.tab;

/**
 * 导航文案改变,工具自行处理，适用于大部分场景
 * 完全自定义条目在ITabDiy
 *
 */
public interface ITabText extends ITabBase {

    String getTabText(int position);
}
