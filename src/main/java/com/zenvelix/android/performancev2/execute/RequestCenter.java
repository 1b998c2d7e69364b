/*
 * Sends a request through registered IRequestPlugins in registration order, and the first plugin
 * that returns true handles it. If none does, the listener gets onFailure with the params as JSON,
 * and the method returns false. Duplicate registrations are ignored.
 */
package com.zenvelix.android.performancev2.execute;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 请求发送中心
 */
public class RequestCenter {

    private Set<IRequestPlugin> mPlugins = new CopyOnWriteArraySet<>();

    public void registerPlugin(IRequestPlugin plugin) {
        mPlugins.add(plugin);
    }

    public boolean sendRequest(Object params, RequestListener listener) {
        for (IRequestPlugin plugin : mPlugins) {
            if (plugin.sendRequest(params, listener)) {
                return true;
            }
        }
        listener.onFailure("no IRequestPlugin can sendRequest this params" + JSON.toJSONString(params));

        return false;
    }
}
