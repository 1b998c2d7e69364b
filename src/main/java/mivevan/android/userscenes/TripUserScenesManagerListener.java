/*
 * Callbacks for each scene lifecycle step; the manager calls them on the main thread, passing its
 * shared mutable TripUserScene.
 */
package mivevan.android.userscenes;

/**
 * 用户场景监听者
 */
public interface TripUserScenesManagerListener {
    void onNavStarted(TripUserScene scene);

    void onPageCreated(TripUserScene scene);

    void onPageAppear(TripUserScene scene);

    void onPageSpmSet(TripUserScene scene);

    void onPageFinished(TripUserScene scene);

    void onPageDisappear(TripUserScene scene);

    void onPageDestroyed(TripUserScene scene);
}
