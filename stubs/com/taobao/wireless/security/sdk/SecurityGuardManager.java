// Stand-in for the SecurityGuard SDK (Alibaba's device-security and request-signing engine, a
// native library with keys packed into the app, which can't run here): it starts, keeps no
// static secrets, signs nothing and gives no security token. Its store answers the app key that
// the app's start hands the security body (initSecurityBody), as the packed store would.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;

    private static final IInitializeComponent INITIALIZER = new IInitializeComponent() {
        private final List<IInitFinishListener> listeners = new ArrayList<>();

        @Override
        public synchronized void registerInitFinishListener(IInitFinishListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized int initialize(Context context) {
            for (IInitFinishListener l : listeners) {
                l.onSuccess();
            }
            return 0;
        }
    };

    private final ISecurityBodyComponent mSecurityBody = new ISecurityBodyComponent() {
        @Override
        public boolean initSecurityBody(String key) {
            appKey = key;
            return true;
        }

        @Override
        public void setSecurityBodyServer(int server) {
        }

        @Override
        public boolean putUserActionRecord(String pageName, String ctrlName, float x, float y) {
            return false;
        }

        @Override
        public String getSecurityBodyData(String time, String appKey) {
            return null;
        }
    };

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return mSecurityBody;
    }

    private volatile String appKey;

    /**
     * No secrets are packed into this build: the store holds only the app key.
     */
    private final IStaticDataStoreComponent mStaticDataStore = new IStaticDataStoreComponent() {
        @Override
        public String getExtraData(String key) {
            return null;
        }

        @Override
        public String getAppKeyByIndex(int index, String authCode) {
            return appKey;
        }
    };

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return mStaticDataStore;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }

    public <T> T getInterface(Class<T> clazz) {
        return null;
    }
}
