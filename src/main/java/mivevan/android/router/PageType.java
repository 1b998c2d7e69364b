/*
 * Lists the page container kinds that ZenvelixNavigator.getPageType returns for a uri.
 */
package mivevan.android.router;

public enum PageType {
    MiniApp,
    Weex,
    WebView,
    Flutter,
    WangXin,
    JourneyChatGroup,
    Unknow
}
