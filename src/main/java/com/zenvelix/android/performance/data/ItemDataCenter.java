/*
 * Holds the biz-code-to-BizVO map that DataParseManager fills, and forwards full-data saves to the
 * CacheManager given at construction. The two-argument getBizVOMap merges one parser's
 * registration into the entry for a biz, creating the entry if it is absent, and returns the whole
 * shared map.
 */
package com.zenvelix.android.performance.data;

import com.zenvelix.android.performance.data.vo.BizVO;
import com.zenvelix.android.performancev2.cache.CacheManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ItemDataCenter {
    public HashMap<String, BizVO> bizVOMap = new HashMap<>();
    private final CacheManager cacheManger;

    public static ItemDataCenter getInstance() {
        return null;
    }

    public ItemDataCenter(CacheManager cacheManger) {
        this.cacheManger = cacheManger;
    }

    public HashMap<String, BizVO> getBizVOMap() {
        return bizVOMap;
    }

    public void saveItemsFullData(String id, Object obj) {
        cacheManger.saveFullData(id, obj);
    }

    public void saveItemsFullWebData(String id, Object obj) {
        cacheManger.saveFullWebData(id, obj);
    }

    public HashMap<String, BizVO> getBizVOMap(String biz, HashMap<String, HashSet<String>> urlParseregisterMap) {
        BizVO bizVO = getBizVOMap().get(biz);
        if (bizVO == null) {
            bizVO = BizVO.create(biz);
        }
        // Keys of the registration map become paths and the union of its non-null value sets
        // becomes query keys; e.g. {"p1":{"id"},"p2":{"id","shid"}} adds p1 and p2 to bizPath and
        // id and shid to bizKey. When the map is null nothing is stored, so a newly created entry
        // is not kept.
        if (urlParseregisterMap != null) {
            Set<String> ketList = urlParseregisterMap.keySet();
            Set<String> valueList = new HashSet<>();
            Iterator<Map.Entry<String, HashSet<String>>> it = urlParseregisterMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, HashSet<String>> entry = it.next();
                HashSet<String> value = entry.getValue();
                if (value != null)
                    valueList.addAll(value);
            }
            bizVO.bizPath.addAll(ketList);
            bizVO.bizKey.addAll(valueList);
            getBizVOMap().put(biz, bizVO);
        }
        return getBizVOMap();
    }
}
