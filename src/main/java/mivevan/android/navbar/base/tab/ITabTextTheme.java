package mivevan.android.navbar.base.tab;

/**
 * <p>
 * 条目默认颜色，选中颜色，自行处理
 */
public interface ITabTextTheme extends ITabText {

}
