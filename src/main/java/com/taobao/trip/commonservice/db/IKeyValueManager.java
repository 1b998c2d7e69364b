package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;
import java.util.List;

/**
 * What KeyValueManager offers its callers.
 */
public interface IKeyValueManager {
    /**
     * key is the id column of key_value, so each key appears at most once in the table.
     */
    void add(String key, String val);

    String get(String key);

    void del(String key);

    List<KeyValue> getAll();

    void release();
}
