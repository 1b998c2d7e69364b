/*
 * Base tab data contract that reports whether a position shows a point.
 */
package mivevan.android.navbar.base.tab;

public interface ITabBase {
    boolean showReadPoint(int position);

}
