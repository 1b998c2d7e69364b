package mivevan.android.badge;

import mivevan.android.getit.GetIt;

/**
 * The app's red-dot (badge) service, bound in GetIt to BadgeManagerImpl. Keys are node ids; a key
 * ending in "*" stands for every node whose id starts with what comes before it.
 */
public abstract class BadgeManager {

    public static BadgeManager getInstance() {
        return GetIt.get(BadgeManager.class);
    }

    /**
     * A listener is added once per key, but may sit under several keys.
     */
    public abstract void registerListener(String key, BadgeListener listener);

    /**
     * Removing a key's last listener drops the key.
     */
    public abstract void unRegisterListener(String key, BadgeListener listener);

    /**
     * Asks the server for the nodes' counts; listeners hear of the answer.
     */
    public abstract void queryNode(String... keys);

    /**
     * Marks the nodes read: their counts drop to 0 at once and the server is told.
     */
    public abstract void markNode(String... keys);
}
