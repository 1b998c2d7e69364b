// Stand-in for the config centre SDK's (com.taobao.wswitch) binder interface between the client API and
// ConfigCenterService. It is used in one process, so Stub hands back itself (no parcel transport).
package com.taobao.wswitch.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConfigCenterService extends IInterface {

    void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) throws RemoteException;

    void addExtraGroup(String appKey, String groupName, boolean isPrd) throws RemoteException;

    String getConfigRecommend(String appKey, String groupName, String key, String defaultValue) throws RemoteException;

    String getConfig(String groupName, String key, String defaultValue) throws RemoteException;

    String getConfigContent(String groupName) throws RemoteException;

    String getConfigContentRecommand(String appKey, String groupName) throws RemoteException;

    void addIntentActionGroupNames(String[] groupNames) throws RemoteException;

    String getIntentActionNameByGroupName(String groupName) throws RemoteException;

    void reportLocalConfig() throws RemoteException;

    abstract class Stub extends Binder implements IConfigCenterService {
        private static final String DESCRIPTOR = "com.taobao.wswitch.api.service.IConfigCenterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConfigCenterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where an AIDL-generated Stub would
            // wrap it in a Proxy.
            return local instanceof IConfigCenterService ? (IConfigCenterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
