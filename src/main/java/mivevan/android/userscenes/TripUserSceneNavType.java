package mivevan.android.userscenes;

/**
 * Appear and disappear both write the same navType field, so it holds only the latest one.
 */
public enum TripUserSceneNavType {
    //正在进入场景，在 onPageAppear 里面被调用
    None,
    //进入到后台，比如：当前场景切到后台，H5 最小化到后台等
    Background,
    //进入到前台，比如：场景可能由后台回到前台，H5 页面可能由后台回到前台
    Foreground,
    //当前场景由上往回退，比如：页面 pop、dismiss 等方式，H5 页面 back，H5 页面关闭
    Back,
    //当前场景打开一个新的页面，比如：页面 push，present，H5 页面 BoatNavigator 打开页面，H5 页面 openWindow
    Enter,
}
