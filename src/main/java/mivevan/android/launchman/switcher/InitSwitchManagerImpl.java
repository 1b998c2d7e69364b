/*
 * Serves boolean switches from their own preferences file and caches each value for the life of
 * the instance. On the first read of a key in the main process, it registers a count-down updater,
 * whose onRegister writes the computed value into that file just before it is read back. Other
 * processes get the default without touching preferences.
 */
package mivevan.android.launchman.switcher;

import android.content.Context;
import android.content.SharedPreferences;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.launchman.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
public class InitSwitchManagerImpl implements InitSwitchManager {

    private static final String INIT_SWITCHER_SP = "init_switcher_sp";
    private final Object lock = new Object();
    private final SharedPreferences switchSp = StaticContext.application().getSharedPreferences(INIT_SWITCHER_SP, Context.MODE_PRIVATE);
    private final Map<String, Boolean> readSwitches = new ConcurrentHashMap<>();
    private final Map<String, SwitchUpdater> updaters = new HashMap<>();

    @Override
    public boolean getSwitch(String key) {
        boolean defaultVal = DefaultSwitches.getDefault(key);

        // Lock-free fast path; the check is repeated under the lock so that two threads cannot
        // both create an updater.
        if(readSwitches.containsKey(key)) {
            return readSwitches.get(key);
        }

        if(!Utils.isMainProcess(StaticContext.context())) {
            readSwitches.put(key, defaultVal);
            return defaultVal;
        }

        synchronized (lock) {
            if(readSwitches.containsKey(key)) {
                return readSwitches.get(key);
            }

            SwitchUpdater switchUpdater = updaters.get(key);
            if(switchUpdater == null) {
                switchUpdater = new CountdownSwitchUpdater("mivevan", key);
                registerSwitchUpdater(switchUpdater);
            }

            // apply updates the in-memory preferences at once, so this read sees the value the
            // updater just wrote.
            boolean result = switchSp.getBoolean(key, defaultVal);
            readSwitches.put(key, result);
            if(switchUpdater != null) switchUpdater.onGet(result);
            return result;
        }
    }

    @Override
    public void registerSwitchUpdater(SwitchUpdater switchUpdater) {
        updaters.put(switchUpdater.getName(), switchUpdater);
        switchUpdater.onRegister(this);
    }

    @Override
    public void onSwitchUpdated(String key, boolean result) {
        switchSp.edit().putBoolean(key, result).apply();
    }
}
