/*
 * Callback that receives the tapped popup item together with an int index.
 */
package mivevan.android.navbar;

public interface OnItemOnClickListener {
    void onItemClick(NavigationPopupItem navigationItem, int index);
}
