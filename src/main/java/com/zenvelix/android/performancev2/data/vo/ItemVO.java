/*
 * Holds one data item keyed by id, with its useful and full payloads, its own Option and
 * pass-through fields.
 */
package com.zenvelix.android.performancev2.data.vo;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;

import java.io.Serializable;
import java.util.Map;

public class ItemVO implements Serializable {

    public String id;
    public String type; // 数据类型
    public Object data; // 有用的数据

    public Object fullData; // 完整的数据RPC
    public Object fullWebData; // 完整H5数据

    public Option option; // 单个配置信息
    public Map<String, Object> extraInfo; // 透传字段，会保留到预加载结果中
    public long updateTime; // 更新时间

    public ItemVO(String id) {
        this.id = id;
    }

    /**
     * Builds an item whose type is the id without its last underscore segment, always with a
     * default Option. Example: a_b_c splits to [a, b, c] and gives type a_b. Ids that are empty,
     * lack an underscore or split into at most one part keep a null type, such as _ (no parts) or
     * a_ (one part, since split drops trailing empty strings).
     */
    public static ItemVO create(String keyId) {
        ItemVO keyVO;
        if(TextUtils.isEmpty(keyId) || !keyId.contains("_")) {
            keyVO = new ItemVO(keyId);
            keyVO.option = Option.defaultOption();
            return keyVO;
        }
        String[] keys = keyId.split("_");
        if(keys.length <= 1) {
            keyVO = new ItemVO(keyId);
            keyVO.option = Option.defaultOption();
            return keyVO;
        }

        StringBuilder type = new StringBuilder();
        for(int i = 0; i < keys.length - 1; i ++) {
            type.append(keys[i]).append("_");
        }
        if(type.length() > 0) {
            type.deleteCharAt(type.length() - 1);
        }

        keyVO = new ItemVO(keyId);
        keyVO.type = type.toString();
        keyVO.option = Option.defaultOption();
        return keyVO;
    }

    /**
     * Copies every field by reference, so data, option and extraInfo stay shared with the source
     * item.
     */
    public ItemVO copy() {
        ItemVO targetItem = new ItemVO(id);
        targetItem.type = type;
        targetItem.data = data;

        targetItem.fullData = fullData;
        targetItem.fullWebData = fullWebData;

        targetItem.extraInfo = extraInfo;
        targetItem.updateTime = updateTime;
        targetItem.option = option;
        return targetItem;
    }
}
