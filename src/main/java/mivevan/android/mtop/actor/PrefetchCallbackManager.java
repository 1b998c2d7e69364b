/*
 * Holds fusion messages per cache key until a prefetch notification for that key arrives, then
 * completes them. Callers queue messages with addToWaitingLists, and onNotified gives each queued
 * message the data, or an error when the data is null, then empties the queue. One lock on the
 * shared map guards both paths.
 */
package mivevan.android.mtop.actor;

import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;

import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: Callback for all prefetch tasks.
 */
public class PrefetchCallbackManager extends ThunderBirdCacheCallback {

    private final HashMap<String, List<FusionMessage>> waitingLists;

    private PrefetchCallbackManager(HashMap<String, List<FusionMessage>> waitingLists) {
        this.waitingLists = waitingLists;
    }

    public static PrefetchCallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Lazy holder: the single instance is built on the first getInstance call.
     */
    private static class InstanceHolder {
        static PrefetchCallbackManager instance = new PrefetchCallbackManager(new HashMap<String, List<FusionMessage>>(3));
    }

    public void addToWaitingLists(String key, FusionMessage msg) {
        synchronized (waitingLists) {
            List<FusionMessage> list = waitingLists.get(key);
            // The first message for a key creates its list, and later ones append.
            if (list == null) {
                list = new ArrayList<>(3);
                waitingLists.put(key, list);
            }
            list.add(msg);
        }
    }

    @Override
    public void onNotified(String key, String data) throws RemoteException {
        synchronized (waitingLists) {
            List<FusionMessage> messages = waitingLists.get(key);
            if (messages != null) {
                for (FusionMessage msg : messages) {
                    if (data != null) {
                        Object param = msg.getParam("prefetch");
                        // Exceptions from the tracker are swallowed so the remaining messages
                        // still complete.
                        if (param instanceof Map) {
                            try {
                                ThunderBirdTracker.setPrefetchResponseData((Map<String, String>) param, data, msg);
                            } catch (Exception e) {
                            }
                        } else {
                            msg.setResponseData(data);
                        }
                    } else {
                        msg.setError(7, "system error", "system error");
                    }
                }
                // The list is emptied but the key stays mapped, so later adds reuse it.
                messages.clear();
            }
        }
    }
}
