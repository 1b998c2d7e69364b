/*
 * Drives one boolean switch from count-down data kept in preferences under the switch key. The
 * data is read once at construction; onRegister pushes its open value to the manager while the
 * count is null or positive, and the default otherwise. A config-center listener saves a newer
 * config to preferences, and the first onGet of an instance lowers the stored count by one. Both
 * only write preferences, so the loaded data and the pushed value change only when a later
 * instance is constructed.
 */
package mivevan.android.launchman.switcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class CountdownSwitchUpdater implements SwitchUpdater {

    private static final String COUNT_DOWN_SWITCHES_SP = "count_down_switches_sp";
    private final SharedPreferences sp = StaticContext.application().getSharedPreferences(COUNT_DOWN_SWITCHES_SP, Context.MODE_PRIVATE);
    private final String group;
    private final String key;
    private final CountDownSwitchData switchData;
    private final AtomicBoolean switchDataUpdated;
    private final AtomicBoolean countedDownSinceBoot;

    public CountdownSwitchUpdater(String group, String key) {
        this.group = group;
        this.key = key;
        switchDataUpdated = new AtomicBoolean(false);
        countedDownSinceBoot = new AtomicBoolean(false);
        switchData = getSwitchData();
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public void onRegister(InitSwitchManager manager) {
        registerUpdateListener();
        boolean defValue = defValue();
        // Example: count 2 pushes open, count 0 pushes the default; a missing open also falls back
        // to the default.
        if(switchData.isForever()
                || switchData.getCount() > 0) { // use switchData.getOpen() as value
            boolean result = switchData.getOpen() != null ? switchData.getOpen() : defValue;
            updateSwitch(manager, key, result);
        } else { // just use default value
            updateSwitch(manager, key, defValue);
        }
    }

    @Override
    public void onGet(boolean value) {
        // getAndSet makes only the first read count down; once a newer config is saved, the count
        // down stops, so the old data copied by countdown cannot overwrite it.
        if(!countedDownSinceBoot.getAndSet(true) // count down once only !!
                && !switchDataUpdated.get()) // no more countdown if switch data has been updated
        {
            countdown();
        }
    }

    /**
     * 注册配置变化监听
     */
    private void registerUpdateListener() {
        UniApi.getConfigCenter().register(group, key, "", new ConfigUpdateCallback() {
            @Override
            public void update(String config) {
                if(TextUtils.isEmpty(config)) return;
                // A config is accepted only if its timestamp is positive and strictly newer than
                // the stored one, with a missing stored timestamp counted as 0: with 100 stored,
                // 100 is ignored and 101 is accepted. Parse errors and a missing new timestamp are
                // swallowed.
                if(config != null && config.contains("timestamp") && config.contains("open")) {
                    try {
                        CountDownSwitchData newSwitchData = JSON.parseObject(config, CountDownSwitchData.class);
                        long ref = switchData.getTimestamp() == null ? 0 : switchData.getTimestamp();
                        if (newSwitchData.getTimestamp() > 0 && newSwitchData.getTimestamp() > ref) {
                            switchDataUpdated.set(true);
                            updateSp(config);
                        }
                    } catch (Exception ignored) {}
                }
            }
        });

        UniApi.getConfigCenter().getString(group, key, "");
    }

    private CountDownSwitchData getSwitchData() {
        String value = getFromSp();
        if(!TextUtils.isEmpty(value)) {
            try {
                return JSON.parseObject(value, CountDownSwitchData.class);
            } catch (Exception ignored) {}
        }
        // With nothing stored, or unreadable JSON, count stays null, so the default value applies
        // forever.
        CountDownSwitchData defSwitchData = new CountDownSwitchData();
        defSwitchData.setOpen(defValue());
        return defSwitchData;
    }

    private boolean defValue() {
        return DefaultSwitches.getDefault(key);
    }

    private void countdown() {
        if(switchData.isForever()) {
            return;
        }

        if(switchData.getCount() > 0) {
            // Example: a stored count of 3 writes 2, while the field keeps 3 for this instance.
            CountDownSwitchData switchData = CountDownSwitchData.copy(this.switchData);
            switchData.setCount(this.switchData.getCount() - 1);
            updateSp(JSON.toJSONString(switchData));
        }
    }

    private String getFromSp() {
        return sp.getString(getName(), "");
    }

    private synchronized void updateSp(String value) {
        sp.edit().putString(getName(), value).apply();
    }

    /**
     * Overridable hook; the base version just forwards to the manager.
     */
    protected void updateSwitch(InitSwitchManager manager, String key, boolean result) {
        manager.onSwitchUpdated(key, result);
    }
}
