// Stand-in for the WindVane SDK's WVPluginManager (android.taobao.windvane.jsbridge): the plugins
// pages may call, by name.
package android.taobao.windvane.jsbridge;

import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final ConcurrentHashMap<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();

    private WVPluginManager() {
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    /** With replace false an existing registration under the name is kept. */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean replace) {
        if (name == null || cls == null) {
            return;
        }
        if (replace) {
            sPlugins.put(name, cls);
        } else {
            sPlugins.putIfAbsent(name, cls);
        }
    }

    public static void unregisterPlugin(String name) {
        if (name != null) {
            sPlugins.remove(name);
        }
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return name == null ? null : sPlugins.get(name);
    }

    /** A new instance of the plugin registered under the name, or null. */
    public static WVApiPlugin createPlugin(String name) {
        Class<? extends WVApiPlugin> cls = getPluginClass(name);
        if (cls == null) {
            return null;
        }
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
