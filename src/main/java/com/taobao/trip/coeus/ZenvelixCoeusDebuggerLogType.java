/*
 * Integer codes for debugger log categories: H5 bridge traffic (placeholder) and resource
 * downloads, then controlled-side console output, JS errors, performance marks shown on screen,
 * custom messages, executed JS code and its results.
 */
package com.taobao.trip.coeus;

public class ZenvelixCoeusDebuggerLogType {
    //跟h5通信，占位
    public static final int CoeusDebuggerLogTypeOfBridge = 1;
    //资源下载日志
    public static final int CoeusDebuggerLogTypeOfResource = 2;
    //controller, 被控端log（下面的都是被控端log，省略说明被控端）
    public static final int CoeusDebuggerLogTypeOfConsole = 3;
    //js error
    public static final int CoeusDebuggerLogTypeOfJSError = 4;
    //打点上屏
    public static final int CoeusDebuggerLogTypeOfPerformance = 5;
    //被控端自定义message
    public static final int CoeusDebuggerLogTypeOfCustomMessage = 6;
    //被控端执行js code
    public static final int CoeusDebuggerLogTypeOfJSCode = 7;
    //js运行结果
    public static final int CoeusDebuggerLogTypeOfJSCodeResult = 8;
}
