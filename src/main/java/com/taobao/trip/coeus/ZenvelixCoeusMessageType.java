package com.taobao.trip.coeus;

/**
 * Each constant carries the integer sent as the "type" field of an outgoing message. The hundreds
 * digit groups a family: 9xx common, 10xx sandbox requests, 11xx sandbox replies, 20xx debugger
 * uploads, 21xx, 22xx and 23xx further debugger directions, 30xx/31xx monitor. Numbers are matched
 * by value on the other end, so changing one breaks the protocol even if the name stays.
 */
public enum ZenvelixCoeusMessageType {

    // 通用基础

    CoeusWSMessageTypeCommonReqTest(900),                             // 联调测试专用
    CoeusWSMessageTypeCommonReqLogin(901),
    CoeusWSMessageTypeCommonReqAppStatusChange(902),// App Foregroud/Background
    CoeusWSMessageTypeCommonReqNetworkStatusChange(903),              // 网路变更
    CoeusWSMessageTypeCommonDidConnection(904),                       // app did connection coeus
    CoeusWSMessageTypeCommonError(999),                               // 抛出异常

    // 沙盒请求

    CoeusWSMessageTypeSandboxReqDirectory(1002),
    CoeusWSMessageTypeSandboxReqDirectoryChange(1003),
    CoeusWSMessageTypeSandboxReqDownloadStatueNotice(1004),
    CoeusWSMessageTypeSandboxReqUploadFile(1005),

    // 沙盒回调

    CoeusWSMessageTypeSandboxServerDirectory(1101),
    CoeusWSMessageTypeSandboxServerDelete(1102),
    CoeusWSMessageTypeSandboxServerCreateFolder(1103),
    CoeusWSMessageTypeSandboxServerRenameFolder(1104),
    CoeusWSMessageTypeSandboxServerUpload(1105),
    CoeusWSMessageTypeSandboxServerDownLoad(1106),

    // 调试器上传

    CoeusWSMessageTypeDebuggerSendProfileLogs(2001),                  // 调试器App->表情 发送性能数据
    CoeusWSMessageTypeDebuggerSendCookie(2002),                       // 调试器App->表情 发送 Cookie
    CoeusWSMessageTypeDebuggerSendLogsForURL(2003),
    CoeusWSMessageTypeDebuggerSendLocalStorage(2004),                 // 调试器App->调试服务器 发送当前 Web 容器的 LocalStorage 数据
    CoeusWSMessageTypeDebuggerSendAccessPageContent(2005),            // Coeus SDK 调试器 对 WebView 调试  发送当前所 Access 的页面内容
    CoeusWSMessageTypeDebuggerSendPerformanceForURL(2006),
    CoeusWSMessageTypeDebuggerSendNetworkTrafficForURL(2007),         // 调试器App->表情 发送 网络流量数据
    CoeusWSMessageTypeDebuggerSendAppLog(2008),                       // 调试器App->表情 发送 App 所有日志
    CoeusWSMessageTypeDebuggerExecuteJSResult(2009),                  // 调试器App->表情 调试控制台执行 JS 事件时的回调

    // 调试服务器返回

    CoeusWSMessageTypeDebuggerServerProfileLogs(2101),
    CoeusWSMessageTypeDebuggerServerCookie(2102),
    CoeusWSMessageTypeDebuggerServerLogsForURL(2103),
    /**
     * The sequence skips 2104, so the 21xx codes are not contiguous. Code that converts a number
     * back to a constant must not index by offset.
     */
    CoeusWSMessageTypeDebuggerServerSomeDeivceLogs(2105),
    CoeusWSMessageTypeDebuggerServerPerformanceForURL(2106),
    CoeusWSMessageTypeDebuggerServerStopPerformanceForURL(2107),

    // 客服端 toAPP

    CoeusWSMessageTypeDebuggerFrontAllLogs(2201),                     // App->调试服务器 请求App获取所有调试相关的数据
    CoeusWSMessageTypeDebuggerFrontCookie(2202),                      // 调试器客服端请求获取该仓儲的所有Cookie
    CoeusWSMessageTypeDebuggerFrontLogsForURL(2203),
    CoeusWSMessageTypeDebuggerFrontLocalStorage(2204),
    CoeusWSMessageTypeDebuggerFrontSomeDeivceLogs(2205),
    CoeusWSMessageTypeDebuggerFrontPerformanceForURL(2206),           // App->调试服务器 请求App开始获取性能数据
    CoeusWSMessageTypeDebuggerFrontStopPerformanceForURL(2207),       // App->调试服务器 请求App停止获取性能数据
    CoeusWSMessageTypeDebuggerFrontNetworkTrafficForURL(2208),        // 调试器服务端->Debugger客户端  请求App获取网络流量数据
    CoeusWSMessageTypeDebuggerFrontBridgeMock(2209),                  // App->表情 开启 Bridge mock 调用
    CoeusWSMessageTypeDebuggerRequestBridgeMock(2210),                // App->表情 请求更新 mock 的 bridge
    CoeusWSMessageTypeDebuggerFrontAppLog(2211),                      // App->调试服务器 请求App获取指定表情下的日志
    CoeusWSMessageTypeDebuggerFrontExecuteJS(2212),                   // App->调试服务器 请求App执行 JS 代码

    // 调试服务器 toClient

    CoeusWSMessageTypeDebuggerServerToFrontAllLogs(2301),
    CoeusWSMessageTypeDebuggerServerToFrontCookies(2302),                   // 调试器服务端->Debugger客户端  请求App获取cookie数据
    CoeusWSMessageTypeDebuggerServerToFrontLogsForURL(2303),                // 调试器服务端->Debugger客户端  请求App获取其他资源
    CoeusWSMessageTypeDebuggerServerToFrontNewAccessPage(2305),            // Coeus SDK 调试器 对 WebView 调试  发送当前所 Access 的页面内容
    CoeusWSMessageTypeDebuggerServerToFrontSomeDeivceLogs(2306),
    CoeusWSMessageTypeDebuggerServerToFrontPerformanceForURL(2307),             // 调试器服务端->Debugger客户端  请求App执行开始或停止性能测试

    CoeusWSMessageTypeMonitorReqA(3001),
    CoeusWSMessageTypeMonitorResA(3101)

    ;
    /**
     * Fixed once by the constructor; getType is the only way the number leaves the enum.
     */
    private int type;

    private ZenvelixCoeusMessageType(int _type) {
        this.type = _type;
    }

    public int getType() {return type;}

}
