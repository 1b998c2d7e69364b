package mivevan.android.launchman;

/**
 * 模式
 */

public enum LaunchMode {
    /**
     * 正常模式
     * 优点：依附于宿主
     * 缺点：依附于宿主
     */
    Normal,

    /**
     * 单页面模式，仅仅显示一个页面。弹框等界面都不支持。
     * 优点：大部分服务不会启动。
     * 缺点：功能区别正常模式，体验较差
     */
    SinglePage,

}
