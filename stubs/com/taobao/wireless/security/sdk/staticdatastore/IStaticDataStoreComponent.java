// Stand-in for the SecurityGuard SDK's store of secrets packed into the app.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getExtraData(String key);

    String getAppKeyByIndex(int index, String authCode);
}
