// Stand-in for the Orange config SDK (Alibaba's remote config service, whose server is not
// reachable here). It holds the namespaces' configs that were delivered to it through
// updateConfigs / updateCustomConfig (in place of the server's push), keeps them in the app's
// preferences so a restart still has them, returns them to readers, and tells each namespace's
// registered listeners when it changes.
package com.taobao.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {

    private static final String PREFS = "orange_config_store";
    private static final String STANDARD = "s:";
    private static final String CUSTOM = "c:";
    private static final String VERSION = "v:";

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, Map<String, String>> mConfigs = new ConcurrentHashMap<>();
    private final Map<String, String> mCustomConfigs = new ConcurrentHashMap<>();
    private final Map<String, Long> mVersions = new ConcurrentHashMap<>();
    private final Map<String, List<Registration>> mListeners = new ConcurrentHashMap<>();
    private SharedPreferences mStore;
    private OConfig mConfig;

    private static final class Registration {
        final Object listener;
        final boolean mainThread;

        Registration(Object listener, boolean mainThread) {
            this.listener = listener;
            this.mainThread = mainThread;
        }
    }

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the configs kept from earlier runs.
     */
    public synchronized void init(Context context, OConfig config) {
        mConfig = config;
        mStore = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : mStore.getAll().entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            try {
                if (key.startsWith(STANDARD) && value instanceof String) {
                    JSONObject json = new JSONObject((String) value);
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        map.put(k, json.getString(k));
                    }
                    mConfigs.put(key.substring(STANDARD.length()), map);
                } else if (key.startsWith(CUSTOM) && value instanceof String) {
                    mCustomConfigs.put(key.substring(CUSTOM.length()), (String) value);
                } else if (key.startsWith(VERSION) && value instanceof Long) {
                    mVersions.put(key.substring(VERSION.length()), (Long) value);
                }
            } catch (Exception ignored) {
                // a damaged entry is dropped
            }
        }
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        Map<String, String> map = namespace == null ? null : mConfigs.get(namespace);
        String value = map == null || key == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * A copy of the namespace's configs, or null when none were delivered.
     */
    public Map<String, String> getConfigs(String namespace) {
        Map<String, String> map = namespace == null ? null : mConfigs.get(namespace);
        return map == null ? null : new HashMap<>(map);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        String value = namespace == null ? null : mCustomConfigs.get(namespace);
        return value == null ? defaultValue : value;
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean mainThread) {
        add(namespaces, listener, mainThread);
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        add(namespaces, listener, false);
    }

    private void add(String[] namespaces, Object listener, boolean mainThread) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String ns : namespaces) {
            if (ns == null) {
                continue;
            }
            List<Registration> list = mListeners.get(ns);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mListeners.put(ns, list);
            }
            list.add(new Registration(listener, mainThread));
        }
    }

    /**
     * Removes one listener from the namespaces.
     */
    public void unregisterListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        if (namespaces == null) {
            return;
        }
        for (String ns : namespaces) {
            List<Registration> list = ns == null ? null : mListeners.get(ns);
            if (list == null) {
                continue;
            }
            for (Registration registration : list) {
                if (registration.listener == listener) {
                    list.remove(registration);
                }
            }
        }
    }

    /**
     * Removes every listener of the namespaces.
     */
    public void unregisterListener(String[] namespaces) {
        if (namespaces == null) {
            return;
        }
        for (String ns : namespaces) {
            if (ns != null) {
                mListeners.remove(ns);
            }
        }
    }

    /**
     * Delivers a namespace's key-value configs (in place of the server's push): they replace the
     * namespace's earlier ones, are kept, and its listeners are told.
     */
    public void updateConfigs(String namespace, Map<String, String> configs) {
        Map<String, String> copy = new HashMap<>(configs == null ? new HashMap<String, String>() : configs);
        mConfigs.put(namespace, copy);
        long version = nextVersion(namespace);
        if (mStore != null) {
            mStore.edit().putString(STANDARD + namespace, new JSONObject(copy).toString())
                    .putLong(VERSION + namespace, version).apply();
        }
        notifyListeners(namespace, version);
    }

    /**
     * Delivers a namespace's custom (free text) config, like updateConfigs.
     */
    public void updateCustomConfig(String namespace, String content) {
        if (content == null) {
            mCustomConfigs.remove(namespace);
        } else {
            mCustomConfigs.put(namespace, content);
        }
        long version = nextVersion(namespace);
        if (mStore != null) {
            SharedPreferences.Editor editor = mStore.edit().putLong(VERSION + namespace, version);
            if (content == null) {
                editor.remove(CUSTOM + namespace);
            } else {
                editor.putString(CUSTOM + namespace, content);
            }
            editor.apply();
        }
        notifyListeners(namespace, version);
    }

    private synchronized long nextVersion(String namespace) {
        Long old = mVersions.get(namespace);
        long version = old == null ? 1 : old + 1;
        mVersions.put(namespace, version);
        return version;
    }

    private void notifyListeners(final String namespace, long version) {
        List<Registration> list = mListeners.get(namespace);
        if (list == null) {
            return;
        }
        final Map<String, String> args = new HashMap<>();
        args.put("fromCache", "false");
        args.put("configVersion", String.valueOf(version));
        for (final Registration r : new ArrayList<>(list)) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    if (r.listener instanceof OConfigListener) {
                        ((OConfigListener) r.listener).onConfigUpdate(namespace, new HashMap<>(args));
                    } else if (r.listener instanceof OrangeConfigListenerV1) {
                        ((OrangeConfigListenerV1) r.listener).onConfigUpdate(namespace, false);
                    }
                }
            };
            if (r.mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(call);
            } else {
                call.run();
            }
        }
    }
}
