// Stand-in for the shop router SDK's rule state: the application, and whether the rules are loaded.
package com.taobao.tao.shop.rule;

import android.app.Application;

public class ShopRuleInit {
    public static Application sApplication;
    public static volatile boolean mInit;
}
