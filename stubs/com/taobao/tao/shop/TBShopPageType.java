// Stand-in for the shop router SDK's page types: the kinds of shop page a rule can name.
package com.taobao.tao.shop;

public enum TBShopPageType {
    SHOP_PAGE_SEARCH
}
