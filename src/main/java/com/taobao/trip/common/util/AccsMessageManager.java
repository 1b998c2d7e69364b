/*
 * Routes string messages by business type to registered callbacks, and always delivers them on the
 * main thread through a Handler on the main looper. Three maps hold the shared state: callbacks
 * per business type keyed by event id, a reverse map from event id to business type, and a
 * per-type cache of contents that arrived while no callback was registered. dispatchEvent either
 * posts delivery to every current callback or appends to that cache. A later sticky registerEvent
 * drains the cache into the new callback alone.
 */
package com.taobao.trip.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AccsMessageManager {
    public static final String TAG = "AccsMessageManager";

    private static AccsMessageManager instance;

    private final ConcurrentHashMap<String, Map<String, Callback>> mBizCallbackMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mEventIdToBizTypeMap = new ConcurrentHashMap<>();
    /**
     * Holds cached contents per business type until a sticky registration removes them.
     */
    private final ConcurrentHashMap<String, List<String>> mUnDispatchEventMap = new ConcurrentHashMap<>(100);
    private final int RANDOM_RANGE = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onContent(String eventId, String content);
    }

    private AccsMessageManager() {
    }

    public static AccsMessageManager getInstance() {
        if (instance == null) {
            instance = new AccsMessageManager();
        }
        return instance;
    }

    public String registerEvent(String bizType, Callback callback) {
        return registerEvent(bizType, true, callback);
    }

    public String registerEvent(String bizType, boolean isSticky, Callback callback) {
        return registerEvent(bizType, isSticky, "", callback);
    }

    /**
     * Returns the event id to pass to unregisterEvent, or an empty string if anything throws. An
     * empty eventId gets a generated id: time 1234 and random 56 give "123456", and generation
     * retries while the id collides within this type. A supplied eventId that already exists
     * replaces its callback.
     */
    public String registerEvent(String bizType, boolean isSticky, String eventId, Callback callback) {
        try {
            Map<String, Callback> callbackMap = mBizCallbackMap.get(bizType);
            if (callbackMap == null) {
                callbackMap = new HashMap<>();
            }
            String eventIdInner;
            if (TextUtils.isEmpty(eventId)) {
                do {
                    eventIdInner = String.valueOf(System.currentTimeMillis()) + (new Random().nextInt(RANDOM_RANGE));
                } while (callbackMap.containsKey(eventIdInner));
            } else {
                eventIdInner = eventId;
            }
            callbackMap.put(eventIdInner, callback);
            mBizCallbackMap.put(bizType, callbackMap);
            mEventIdToBizTypeMap.put(eventIdInner, bizType);

            // Only sticky registrations receive cached contents, and only this new callback gets
            // them, under its own event id. The whole cache for the type is then removed, while a
            // non-sticky registration leaves the cache in place.
            if (isSticky && mUnDispatchEventMap.get(bizType) != null && !mUnDispatchEventMap.get(bizType).isEmpty()) {
                UniApi.getLogger().i(TAG, "registerEvent => 分发粘性事件, bizType=" + bizType + ", contents=" + mUnDispatchEventMap.get(bizType));
                final String finalEventIdInner = eventIdInner;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is checked again on the main thread because it may have been
                        // drained after this runnable was posted.
                        if (mUnDispatchEventMap.get(bizType) == null || mUnDispatchEventMap.get(bizType).isEmpty()) {
                            return;
                        }
                        for (String content : mUnDispatchEventMap.get(bizType)) {
                            if (callback != null) {
                                callback.onContent(finalEventIdInner, content);
                            }
                        }
                        mUnDispatchEventMap.remove(bizType);
                    }
                });
            }
            UniApi.getLogger().i(TAG, "registerEvent: " + bizType + ", eventId=" + eventId + ", eventIdInner=" + eventIdInner);
            return eventIdInner;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "registerEvent => e=" + e);
            return "";
        }
    }

    /**
     * Removes the callback from both maps; empty or unknown ids are ignored. Once a type has no
     * callbacks left, dispatchEvent caches its contents again.
     */
    public void unregisterEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            UniApi.getLogger().i(TAG, "dispatchEvent: eventId is empty");
            return;
        }

        String bizType = mEventIdToBizTypeMap.get(eventId);
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        UniApi.getLogger().i(TAG, "unregisterEvent: eventId=" + eventId + ", bizType=" + bizType);
        if (mBizCallbackMap.get(bizType) != null) {
            mBizCallbackMap.get(bizType).remove(eventId);
            mEventIdToBizTypeMap.remove(eventId);
        }
    }

    /**
     * With no callbacks for the type, the content is cached at once on the calling thread.
     * Otherwise delivery is posted, and if every callback is gone when the runnable runs, the
     * content is dropped rather than cached.
     */
    public void dispatchEvent(final String bizType, final String content) {
        try {
            if (mBizCallbackMap.get(bizType) == null || mBizCallbackMap.get(bizType).values() == null ||
                    mBizCallbackMap.get(bizType).values().isEmpty()) {
                UniApi.getLogger().i(TAG, "dispatchEvent => 缓存消息, bizType=" + bizType + ", content=" + content);
                List<String> cacheList = mUnDispatchEventMap.get(bizType);
                if (cacheList == null) {
                    cacheList = new ArrayList<>();
                }
                cacheList.add(content);
                mUnDispatchEventMap.put(bizType, cacheList);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBizCallbackMap.get(bizType) == null || mBizCallbackMap.get(bizType).values() == null ||
                                mBizCallbackMap.get(bizType).values().isEmpty()) {
                            return;
                        }

                        UniApi.getLogger().i(TAG, "dispatchEvent -> 分发事件 bizType=" + bizType + ", content=" + content);
                        // Each callback receives its own event id along with the shared content.
                        for (Map.Entry<String, Callback> entry : mBizCallbackMap.get(bizType).entrySet()) {
                            if (entry.getValue() != null) {
                                entry.getValue().onContent(entry.getKey(), content);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "registerEvent => e=" + e);
        }
    }
}
