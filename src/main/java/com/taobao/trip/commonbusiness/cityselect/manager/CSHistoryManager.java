package com.taobao.trip.commonbusiness.cityselect.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cities picked before, one store a key (business type plus region), kept in shared
 * preferences, newest first; listeners hear of every change.
 */
public class CSHistoryManager {
    private static final String SP_NAME = "commbiz_city_select_history";
    /**
     * After each add, the list is cut back to the 12 newest entries.
     */
    private static final int MAX_COUNT = 12;
    /**
     * One manager per key for the life of the process; getInstance guards the map with the class
     * lock.
     */
    private static final Map<String, CSHistoryManager> sInstances = new HashMap<>();

    private final String mKey;
    private List<CityEntryData> mHistoryList;
    private final List<HistoryChangeListener> mListeners = new ArrayList<>();

    public interface HistoryChangeListener {
        void onHistoryChange(List<CityEntryData> historyList);
    }

    private CSHistoryManager(String key) {
        mKey = key;
    }

    public static synchronized CSHistoryManager getInstance(String key) {
        CSHistoryManager manager = sInstances.get(key);
        if (manager == null) {
            manager = new CSHistoryManager(key);
            sInstances.put(key, manager);
        }
        return manager;
    }

    private SharedPreferences getPreferences() {
        return StaticContext.context().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored JSON only once. Unreadable data is logged and leaves an empty list. Returns
     * a copy, so callers cannot change the kept list.
     */
    public synchronized List<CityEntryData> getHistoryList() {
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
            String saved = getPreferences().getString(mKey, null);
            if (!TextUtils.isEmpty(saved)) {
                try {
                    List<CityEntryData> list = JSON.parseArray(saved, CityEntryData.class);
                    if (list != null) {
                        mHistoryList.addAll(list);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().w(CSConstant.TAG, e);
                }
            }
        }
        return new ArrayList<>(mHistoryList);
    }

    /**
     * Puts the entry first; an entry with the same title and code as one already kept replaces it.
     */
    public void addHistoryItem(CityEntryData entryData) {
        // An entry without a title is dropped silently, with no save and no notice.
        if (entryData == null || TextUtils.isEmpty(entryData.getTitle())) {
            return;
        }
        synchronized (this) {
            getHistoryList();
            // Walks backward so a removal does not shift entries still to be checked. Every match
            // is removed, not only the first.
            for (int i = mHistoryList.size() - 1; i >= 0; i--) {
                CityEntryData old = mHistoryList.get(i);
                if (TextUtils.equals(old.getTitle(), entryData.getTitle()) && TextUtils.equals(old.getCode(), entryData.getCode())) {
                    mHistoryList.remove(i);
                }
            }
            mHistoryList.add(0, entryData);
            while (mHistoryList.size() > MAX_COUNT) {
                mHistoryList.remove(mHistoryList.size() - 1);
            }
            save();
        }
        // Listeners are called after the lock is released, on the caller's thread.
        notifyChange();
    }

    public void cleanHistory() {
        synchronized (this) {
            // Stores an empty JSON array rather than removing the key.
            mHistoryList = new ArrayList<>();
            save();
        }
        notifyChange();
    }

    private void save() {
        getPreferences().edit().putString(mKey, JSON.toJSONString(mHistoryList)).apply();
    }

    public void registerListener(HistoryChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(HistoryChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChange() {
        List<CityEntryData> list = getHistoryList();
        // Iterates a copy, so a listener may unregister itself from inside its callback.
        for (HistoryChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onHistoryChange(list);
        }
    }
}
