package mivevan.android.userscenes;

/**
 * Set on page creation and left null until then.
 */
public enum TripUserScenePageContainerType {
    //这个页面的容器是 Native 的页面
    Native,
    //这个页面的容器是 Flutter 的页面
    Flutter,
    //这个页面的容器是 H5 的页面
    H5,
    //无法知道页面类型
    Unknown,
}
