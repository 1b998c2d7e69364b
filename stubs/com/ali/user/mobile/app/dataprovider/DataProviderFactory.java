// Stand-in for the AliUser sign-in SDK's DataProviderFactory: hands out the app's provider that
// Login.init was given (a default one before that).
package com.ali.user.mobile.app.dataprovider;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class DataProviderFactory {
    private static DefaultTaobaoAppProvider sProvider;

    public static synchronized DefaultTaobaoAppProvider getDataProvider() {
        if (sProvider == null) {
            sProvider = new DefaultTaobaoAppProvider();
        }
        return sProvider;
    }

    public static synchronized void setDataProvider(DefaultTaobaoAppProvider provider) {
        sProvider = provider;
    }
}
