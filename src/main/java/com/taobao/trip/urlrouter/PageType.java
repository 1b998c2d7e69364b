/*
 * Page kinds a URL is classified into; Unknow is the fallback.
 */
package com.taobao.trip.urlrouter;

public enum PageType {
    Wml,
    MiniApp,
    Weex,
    WebView,
    Flutter,
    WangXin,
    JourneyChatGroup,
    Unknow,
}
