// Stand-in for the shop router SDK's callback: told the page type and URL of a matched shop link.
package com.taobao.tao.shop;

public interface ITBUrlRouteCallback {
    void handleUrlRoute(TBShopPageType pageType, String url);
}
