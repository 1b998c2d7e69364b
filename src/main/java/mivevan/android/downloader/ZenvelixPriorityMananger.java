/*
 * Maps a download's business id to a queue priority for the downloader library: known ids get
 * their tier times ten plus the request's own priority, and unknown ids get 0.
 */
package mivevan.android.downloader;

import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.request.Param;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixPriorityMananger implements BizPriManager {

    private static final int DEFAULT_PRIORITY = 0;
    private final Map<String, Integer> bizPriors = new HashMap<>();

    public ZenvelixPriorityMananger() {
        bizPriors.put("fcache", 10);
        bizPriors.put("zenvelix_so", 9);
    }

    @Override
    public int getPriBy(Param param) {
        String bizId = param.bizId;
        Integer prior = bizPriors.get(bizId);
        if (prior != null) {
            // For example, bizId "fcache" with priority 3 gives 10 * 10 + 3 = 103, while
            // "zenvelix_so" with priority 3 gives 93.
            return prior * 10 + param.priority;
        }
        return DEFAULT_PRIORITY;
    }
}
