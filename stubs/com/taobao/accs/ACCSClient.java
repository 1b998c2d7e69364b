// Stand-in for the accs channel SDK's client. The accs server is not rebuilt: binding answers at
// once with success (0), and data handed to onData(serviceId, ...) (as the channel would deliver
// it) reaches the listener registered for that service.
package com.taobao.accs;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static volatile int environment;
    private static volatile Context context;
    private final String tag;
    private final Map<String, AccsAbstractDataListener> listeners = new ConcurrentHashMap<>();
    private volatile String userId;
    private volatile IAppReceiver appReceiver;

    private ACCSClient(String tag) {
        this.tag = tag;
    }

    public static void setEnvironment(Context ctx, int env) {
        environment = env;
    }

    public static synchronized void init(Context ctx, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        context = ctx;
        String key = config.getTag() != null ? config.getTag() : "default";
        if (!CLIENTS.containsKey(key)) {
            CLIENTS.put(key, new ACCSClient(key));
        }
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = CLIENTS.get(tag != null ? tag : "default");
        if (client == null) {
            throw new AccsException("client " + tag + " not initialized");
        }
        return client;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.appReceiver = receiver;
        if (receiver != null) {
            receiver.onBindApp(0);
        }
    }

    public void bindUser(String userId) {
        this.userId = userId;
        IAppReceiver r = appReceiver;
        if (r != null) {
            r.onBindUser(userId, 0);
        }
    }

    public void unbindUser() {
        this.userId = null;
        IAppReceiver r = appReceiver;
        if (r != null) {
            r.onUnbindUser(0);
        }
    }

    public void registerDataListener(String serviceId, AccsAbstractDataListener listener) {
        if (serviceId != null && listener != null) {
            listeners.put(serviceId, listener);
        }
    }

    public void unRegisterDataListener(String serviceId) {
        listeners.remove(serviceId);
    }

    /** Delivers downstream data for a service to its registered listener. */
    public void onData(String serviceId, String dataId, byte[] data) {
        AccsAbstractDataListener l = listeners.get(serviceId);
        if (l != null) {
            l.onData(serviceId, userId, dataId, data, new TaoBaseService.ExtraInfo());
        }
    }
}
