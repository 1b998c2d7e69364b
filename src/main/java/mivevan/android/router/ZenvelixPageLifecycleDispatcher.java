/*
 * Forwards one page object's lifecycle event, named by the pageOrientation string.
 */
package mivevan.android.router;

public interface ZenvelixPageLifecycleDispatcher {
    void dispatchPageObjectLifecycleEvent(String pageOrientation, ZenvelixPage pageObject);

}
