/*
 * Tab click callback whose boolean result decides whether the click is consumed.
 */
package mivevan.android.navbar.base.tab;

public interface ITabClickListener {
    /**
     * 如果拦截消息不分发事件返回true,否则false
     */
    boolean onTabItemClick(int position, Object value);

}
