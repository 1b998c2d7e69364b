package mivevan.android.badge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mivevan.android.badge.request.BadgeMtopRequestHelper;
import mivevan.android.badge.request.MtopCallback;
import mivevan.android.getit.annotations.Singleton;

/**
 * Keeps the nodes the server reported and the listeners by key, and tells each listener, on the
 * main thread, the node (or for a "prefix*" key, the sum of the nodes under the prefix) when it
 * changes.
 */
@Singleton
public class BadgeManagerImpl extends BadgeManager {

    private final Map<String, NodeItem> mNodes = new ConcurrentHashMap<>();
    private final Map<String, List<BadgeListener>> mListeners = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void registerListener(String key, BadgeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<BadgeListener> list = mListeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(key, list);
        }
        // Duplicates are skipped, so a listener hears each change once per key.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void unRegisterListener(String key, BadgeListener listener) {
        List<BadgeListener> list = key == null ? null : mListeners.get(key);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                // Empty lists are dropped, so notifyChanged does not walk dead keys.
                mListeners.remove(key);
            }
        }
    }

    @Override
    public void queryNode(final String... keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        new BadgeMtopRequestHelper().query(JSON.toJSONString(Arrays.asList(keys)), new MtopCallback() {
            @Override
            public void success(Object data) {
                onNodesReceived(data);
            }

            // A failed query is ignored; the stored nodes stay as they were.
            @Override
            public void failed(Object data) {
            }
        });
    }

    @Override
    public void markNode(String... keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        List<String> changed = new ArrayList<>();
        for (String key : keys) {
            for (NodeItem node : mNodes.values()) {
                // Only known nodes are cleared, and nodes already at 0 are not reported again.
                // Keys that match nothing are still sent to the server.
                if (matches(key, node.getNodeId()) && node.getCount() != 0) {
                    node.setCount(0);
                    changed.add(node.getNodeId());
                }
            }
        }
        // Listeners hear the zero before the server answers; the mark result is never checked.
        notifyChanged(changed);
        new BadgeMtopRequestHelper().mark(JSON.toJSONString(Arrays.asList(keys)), new MtopCallback() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void failed(Object data) {
            }
        });
    }

    /**
     * Takes the nodes of a query answer: a JSON object whose "nodes" array holds
     * {nodeId, count, style, ext} items.
     */
    void onNodesReceived(Object data) {
        // Accepts a parsed object or its JSON text; anything else is ignored.
        JSONObject json = data instanceof JSONObject ? (JSONObject) data
                : data instanceof String ? JSON.parseObject((String) data) : null;
        JSONArray nodes = json == null ? null : json.getJSONArray("nodes");
        if (nodes == null) {
            return;
        }
        List<String> changed = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            NodeItem node = nodes.getObject(i, NodeItem.class);
            // Items without a nodeId cannot be keyed and are dropped.
            if (node != null && node.getNodeId() != null) {
                // A received node replaces the stored one whole, and is reported even if its count
                // did not change.
                mNodes.put(node.getNodeId(), node);
                changed.add(node.getNodeId());
            }
        }
        notifyChanged(changed);
    }

    private static boolean matches(String key, String nodeId) {
        if (key == null || nodeId == null) {
            return false;
        }
        if (key.endsWith("*")) {
            // Strips the "*": "msg*" matches "msg" and "msg_like", and "*" alone matches every
            // node.
            return nodeId.startsWith(key.substring(0, key.length() - 1));
        }
        return key.equals(nodeId);
    }

    /**
     * The node for an exact key; for a "prefix*" key, one node summing the counts under the
     * prefix, shown as a number when any of them is, else as a dot.
     */
    private NodeItem nodeFor(String key) {
        // An exact key may have no node yet; the null makes notifyChanged skip it.
        if (!key.endsWith("*")) {
            return mNodes.get(key);
        }
        NodeItem sum = new NodeItem();
        sum.setNodeId(key);
        // Starts as a dot; any counted node with number style turns the sum into a number.
        sum.setStyle(NodeItem.STYLE_POINT);
        int count = 0;
        for (NodeItem node : mNodes.values()) {
            // Nodes at 0 add nothing and affect neither style nor ext. Example: msg_a has count 2
            // as a dot and msg_b has count 3 as a number, giving count 5 in number style.
            if (matches(key, node.getNodeId()) && node.getCount() > 0) {
                count += node.getCount();
                if (node.getStyle() == NodeItem.STYLE_NUMBER) {
                    sum.setStyle(NodeItem.STYLE_NUMBER);
                }
                if (sum.getExt() == null) {
                    // ext comes from whichever counted node is met first; map order is not fixed.
                    sum.setExt(node.getExt());
                }
            }
        }
        sum.setCount(count);
        return sum;
    }

    private void notifyChanged(List<String> nodeIds) {
        if (nodeIds.isEmpty()) {
            return;
        }
        for (final Map.Entry<String, List<BadgeListener>> entry : mListeners.entrySet()) {
            boolean hit = false;
            for (String id : nodeIds) {
                // A listener is told at most once per batch, however many of its nodes changed.
                if (matches(entry.getKey(), id)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                continue;
            }
            // Built now, on the calling thread. For an exact key it is the stored node itself, so
            // later changes to it show through to listeners.
            final NodeItem node = nodeFor(entry.getKey());
            if (node == null) {
                continue;
            }
            for (final BadgeListener listener : entry.getValue()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.badgeChanged(entry.getKey(), node);
                    }
                });
            }
        }
    }
}
