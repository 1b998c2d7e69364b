/*
 * Builds a registry, once per process, that maps bridge names to a plugin class name and a
 * security level. The constructor loads every JsApiPlugin through the service loader and reads
 * each class's JsApiMetaData annotation. Lookups later read this map, and no code here adds
 * entries after construction. get makes a fresh plugin instance by reflection on every call.
 */
package mivevan.android.jsbridge;

import android.os.Looper;

import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    /**
     * Created lazily by getInstance, so the first caller pays for the plugin scan that the
     * constructor runs.
     */
    private static PluginManager mInstance;

    /**
     * Keyed by the bridge names in the annotation's method array, so one plugin class can sit
     * under several keys.
     */
    private final Map<String, Info> PLUGINS_INFO_MAP = new ConcurrentHashMap<String, Info>();

    public static PluginManager getInstance() {
        if(mInstance == null) {
            mInstance = new PluginManager();
        }
        return mInstance;
    }

    private PluginManager() {
        init();
    }

    private void init() {
        long t = System.currentTimeMillis();
        // The class loader comes from the main looper's thread, so plugins are found with the main
        // thread's context class loader whichever thread calls getInstance.
        Iterator<JsApiPlugin> pluginIterator = GetItServiceLoader.load(JsApiPlugin.class, Looper.getMainLooper().getThread().getContextClassLoader()).iterator();
        while(pluginIterator.hasNext()) {
            // Only Error is caught: a plugin whose loading fails with an Error is logged and the
            // scan goes on, while an Exception leaves init and the constructor.
            try {
                JsApiPlugin plugin = pluginIterator.next();
                Class<? extends JsApiPlugin> pluginClass = plugin.getClass();
                JsApiMetaData annotation = pluginClass.getAnnotation(JsApiMetaData.class);
                if(annotation != null) {
                    // For example, method = {"a", "b"} registers both "a" and "b" to the same
                    // Info.
                    String[] names = annotation.method();
                    for(int i = 0; i < names.length; i++) {
                        String name = names[i];
                        //已经存在同名插件，跳过
                        if(PLUGINS_INFO_MAP.containsKey(name)) {
                            JsBridgeLogger.e("registerPlugin", "插件名不允许重复：%s, %s", name, pluginClass.getName());
                            continue;
                        }
                        JsBridgeLogger.d("registerPlugin", String.format("name: %s, class: %s，level: %d", name, pluginClass.getName(), annotation.securityLevel()));
                        // Only the class name is kept and the scanned instance is dropped; get
                        // builds new instances from the name.
                        PLUGINS_INFO_MAP.put(name, new Info(pluginClass.getName(), annotation.securityLevel()));
                    }

                } else {
                    JsBridgeLogger.d("registerPlugin", "JsApiPlugin没有实现JsApiMetaData注解: " + pluginClass.getName());
                }
            } catch(Error error) {
                JsBridgeLogger.d("registerPlugin", error.getMessage(), error);
            }
        }
        JsBridgeLogger.d("registerPlugin", "initTime: " + (System.currentTimeMillis() - t));
    }

    /**
     * Returns null when the name is unregistered, the class is not a JsApiPlugin, or loading or
     * instantiating fails (newInstance needs an accessible no-arg constructor); failures are
     * logged, never thrown.
     */
    public JsApiPlugin get(String name) {
        JsApiPlugin plugin = null;
        try {
            Info info = PLUGINS_INFO_MAP.get(name);
            if(info != null) {
                Class<?> classObj = Class.forName(info.mClassName);
                // This check keeps the cast below from failing on a class that is not a
                // JsApiPlugin.
                if(classObj != null && JsApiPlugin.class.isAssignableFrom(classObj)) {
                    plugin = (JsApiPlugin) classObj.newInstance();
                } else {
                    JsBridgeLogger.e("getPlugin", "桥:" + name + " 实例化失败");
                }
            } else {
                JsBridgeLogger.e("getPlugin", "桥:" + name + " 没有注册");
            }
        } catch(Exception e) {
            JsBridgeLogger.e("getPlugin", name, e);
        }
        return plugin;
    }

    public Info getPluginInfo(String bridgeName) {
        return PLUGINS_INFO_MAP.get(bridgeName);
    }

    public int getPluginSecurityLevel(String bridgeName) {
        Info info = PLUGINS_INFO_MAP.get(bridgeName);
        // -1 marks a name that has no registration.
        return info != null ? info.mSecurityLevel : -1;
    }

    public String getPluginClassName(String bridgeName) {
        Info info = PLUGINS_INFO_MAP.get(bridgeName);
        return info != null ? info.mClassName : null;
    }

    /**
     * Holds one registration; its package-private fields are set only in the constructor.
     */
    public static class Info {
        String mClassName;
        int mSecurityLevel;
        Info(String className, int level) {
            mClassName = className;
            mSecurityLevel = level;
        }
    }
}
