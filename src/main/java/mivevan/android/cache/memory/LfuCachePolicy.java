/*
 * Implements a least-frequently-used cache policy for subclasses that supply maxCacheSize and
 * computeValueSize. A map links each key to an item holding its value and its frequency node. The
 * frequency nodes form a doubly linked list in ascending frequency order, starting after a
 * sentinel of frequency 0. Each node holds the keys at that frequency. A newly cached key joins
 * the frequency-1 node, and each hit in getValue moves it to the node one higher. currentSize is
 * the sum of computed value sizes, and trim evicts keys from the lowest frequencies upward until
 * the excess over maxSize is covered.
 */
package mivevan.android.cache.memory;

import mivevan.android.cache.common.CachePolicy;
import mivevan.android.cache.performance.PerfListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class LfuCachePolicy<K,V> implements CachePolicy<K,V> {

    /**
     * Key to item lookup; an item's frequencyNode tells getValue and trim where the key sits in
     * the frequency list.
     */
    private HashMap<K, ItemNode<K, V>> map;
    /**
     * Sentinel of frequency 0 that stays at the head; header.nextNode is the lowest-frequency
     * node, or null when nothing has been cached since construction or clear.
     */
    private FrequencyNode header;
    //hit miss统计
    private int hitCount;
    private int missCount;
    //evicted统计
    private int evictionCount;
    //maxSize
    private int maxSize;
    //当前size
    private int currentSize;

    public int getMaxSize() {
        return maxSize;
    }

    public LfuCachePolicy(){
        // If a subclass overrides maxCacheSize, the override runs here, before the subclass's own
        // fields are initialised.
        maxSize = maxCacheSize();
        this.map = new HashMap<>();
        this.header = new FrequencyNode(0);
    }

    @Override
    public int currentCacheSize() {
        return currentSize;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public int getMissCount() {
        return missCount;
    }

    @Override
    public int evictionCount() {
        return evictionCount;
    }

    @Override
    public boolean shouldTrim() {
        // Each call also reports the limit and current size to PerfListener, as a side effect.
        PerfListener.setmMaxMemorySize(maxSize);
        PerfListener.setmUsedMemorySize(currentSize);
        return currentSize > maxSize;
    }

    @Override
    public void trim() {
        FrequencyNode node = header.nextNode;
        // The amount to free is the excess over the limit: with maxSize 100 and currentSize 130,
        // at least 30 size units are evicted, starting with the lowest-frequency node.
        trim(currentSize - maxSize,node);
    }

    /**
     * Evicts keys from one frequency node, then recurses into the next, higher-frequency node
     * while excess remains. Removed keys are collected and taken out of keySet only after the
     * loop, because removing from a HashSet while iterating it with for-each throws
     * ConcurrentModificationException.
     */
    private void trim(int deltaSize, FrequencyNode<K> node) {
        if (deltaSize > 0 && node != null && node.keySet != null) {
            int realRemoveSize = deltaSize;
            Set<K> keySet = node.keySet;
            Set<K> removeKeys = new HashSet<>();
            for (K removeKey : keySet) {
                ItemNode item = map.remove(removeKey);
                if(item==null) continue;
                V value = (V) item.value;
                if(value==null)continue;
                int valueSize = computeValueSize(value);
                realRemoveSize -= valueSize;
                currentSize -= valueSize;
                removeKeys.add(removeKey);
                evictionCount++;
                // Stops part way through a node once the excess is covered. Within one frequency,
                // which keys go first follows HashSet iteration order, not recency.
                if (realRemoveSize <= 0) {
                    break;
                }
            }
            keySet.removeAll(removeKeys);
            // Leftover excess carries into the next node; the recursion ends at the end of the
            // list even if some excess remains.
            if(realRemoveSize>0){
                trim(realRemoveSize,node.nextNode);
            }
        }
    }

    @Override
    public V cacheValue(K key, V value) {
        FrequencyNode<K> nextNode = this.header.nextNode;
        ItemNode<K,V> item = new ItemNode(key, value);
        // put replaces any existing item for the key. The old value's size is then subtracted, so
        // a new value of size 10 replacing one of size 4 raises currentSize by 6.
        ItemNode<K,V> duplicateItem = this.map.put(key, item);
        int addedSize = computeValueSize(value);
        this.currentSize += addedSize;
        V duplicateValue = null;
        if (duplicateItem != null) {
            duplicateValue = duplicateItem.value;
            this.currentSize -= computeValueSize(duplicateValue);
            // Removes the key from every frequency node, so re-caching a key resets its frequency
            // to 1. nextNode stays valid because nodes are not unlinked here.
            removeDuplicateKey(key, nextNode);
        }
        // Three cases: the list is empty; the front node already has frequency 1; or the front
        // node has a higher frequency, so a new frequency-1 node is inserted directly after the
        // header.
        if (nextNode == null) {
            nextNode = new FrequencyNode(1);
            nextNode.prevNode = this.header;
            nextNode.nextNode = null;
            this.header.nextNode = nextNode;
            nextNode.keySet.add(key);
            item.frequencyNode = nextNode;
        } else if (nextNode.frequency == 1) {
            nextNode.keySet.add(key);
            item.frequencyNode = nextNode;
        } else {
            FrequencyNode<K> newFreqNode = new FrequencyNode<>(1);
            newFreqNode.keySet.add(key);
            this.header.nextNode = newFreqNode;
            newFreqNode.prevNode = this.header;
            newFreqNode.nextNode = nextNode;
            nextNode.prevNode = newFreqNode;
        }
        return duplicateValue;
    }

    /**
     * Walks the whole list recursively; the recursion depth equals the number of frequency nodes.
     */
    private void removeDuplicateKey(K key, FrequencyNode<K> node) {
        if (node != null && node.keySet != null) {
            Set<K> keys = node.keySet;
            if (keys.contains(key)) {
                keys.remove(key);
            }
            removeDuplicateKey(key, node.nextNode);
        }
    }

    @Override
    public V getValue(K key) {
        ItemNode<K, V> item = this.map.get(key);
        V retVal;
        if (item == null) {
            this.missCount++;
            retVal = null;
        }else {
            this.hitCount++;
            retVal = item.value;
            FrequencyNode<K> prevFreqNode = item.frequencyNode;
            // Every cached item is expected to point at its frequency node; without one the key
            // cannot be moved up a frequency.
            if(prevFreqNode==null){
                throw new IllegalStateException("cannot get item frequency");
            }
            prevFreqNode.keySet.remove(item.key);
            int currFreq = prevFreqNode.frequency + 1;
            // Example: a key at frequency 2 goes into the next node if that node has frequency 3.
            // If the next node has frequency 5, a new frequency-3 node is inserted between 2 and
            // 5. If no next node exists, a new node is appended. The node the key left stays in
            // the list even if it is now empty.
            FrequencyNode<K> currFreqNode = prevFreqNode.nextNode;
            if (currFreqNode == null) {
                currFreqNode = new FrequencyNode(currFreq);
                currFreqNode.keySet.add(item.key);
                currFreqNode.prevNode = prevFreqNode;
                prevFreqNode.nextNode = currFreqNode;
            } else if (currFreqNode.frequency == currFreq) {
                currFreqNode.keySet.add(item.key);
            } else {
                FrequencyNode<K> newFreqNode = new FrequencyNode<>(currFreq);
                newFreqNode.keySet.add(item.key);
                prevFreqNode.nextNode = newFreqNode;
                newFreqNode.prevNode = prevFreqNode;
                newFreqNode.nextNode = currFreqNode;
                currFreqNode.prevNode = newFreqNode;
                currFreqNode = newFreqNode;
            }
            item.frequencyNode = currFreqNode;
        }

        return retVal;
    }

    @Override
    public void clear() {
        // The map, frequency nodes and currentSize are reset; the hit, miss and eviction counters
        // keep their values.
        this.map.clear();
        this.header.nextNode = null;
        this.currentSize = 0;
    }

    /**
     * One entry of the frequency list; keySet holds the keys currently at this frequency.
     */
    private static class FrequencyNode<K> {
        public FrequencyNode nextNode;
        public FrequencyNode prevNode;
        int frequency;
        Set<K> keySet;
        public FrequencyNode(int frequency) {
            this.frequency = frequency;
            this.keySet = new HashSet();
        }
    }
    /**
     * Map value pairing a cached value with a back-link to its frequency node, so getValue can
     * move the key without searching the list.
     */
    private static class ItemNode<K,V> {
        FrequencyNode frequencyNode;
        K key;
        V value;

        public ItemNode(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

}
