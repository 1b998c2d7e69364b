/*
 * Holds the cached entries for one path as a list ordered from oldest to newest and bounded by
 * countLimit. putData replaces any entry with the same key and, when the list is full, evicts the
 * oldest entry before appending the new one.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 缓存内存对象类
 */
public class TemporaryBean implements Serializable {
    public int countLimit = 1;//一对key,value 的可缓存个数
    public int timeLimit = -1;//一对key,value 的可缓存时间

    List<SubTemporary> list;

    public static class SubTemporary {
        public byte[] object;
        public String key;
        public long cacheTime;
    }

    public void putData(String key, byte[] object, long cacheTime) {
        SubTemporary subTemporary = new SubTemporary();
        subTemporary.key = key;
        subTemporary.object = object;
        subTemporary.cacheTime = cacheTime;

        if (list == null) {
            list = new ArrayList<SubTemporary>();
        }

        //在list中寻找是否已经存在和key相同的temporary对象，有则记录其位置并跳出循环
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            SubTemporary temporary = list.get(i);

            if (temporary != null) {
                if (TextUtils.equals(temporary.key, key)) {
                    index = i;
                    break;
                }

            }
        }

        //已经存在了同一key的数据
        if (index != -1 && list.size() > index) {
            list.remove(index);
            TrackCacheUtils.track(TrackCacheUtils.OFFLINE_UPDATE_CACHE, true, key);
        }

        //如果当前list长度已经到了最大值，则需要删除一个数据，因为上面已经考虑的同一个key的长度，这里只需要简单的考虑长度就好
        if (list.size() == countLimit && list.size() > 0) {
            list.remove(0);
            TrackCacheUtils.track(TrackCacheUtils.OFFLINE_CACHE_CONTROL, true, key);
        }

        list.add(subTemporary);
    }

}
