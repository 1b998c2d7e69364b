/*
 * Four listener hooks, one per page lifecycle stage, each given the affected ZenvelixPage;
 * listeners are added and removed through ZenvelixNavigator.
 */
package mivevan.android.router;

/**
 * 该接口是在Activity销毁或创建等生命周期时的回调接口
 */
public interface ZenvelixPageLifecycleCallbacks {
  void onZenvelixPageCreated(ZenvelixPage page);
  void onZenvelixPageResumed(ZenvelixPage page);
  void onZenvelixPagePaused(ZenvelixPage page);
  void onZenvelixPageDestroyed(ZenvelixPage page);
}
