// Stand-in for BehaviX's stored user-action row (com.taobao.android.behavix.node.BaseNode): the
// fields its readers use, one per column of NodeStoreHelper's tables.
package com.taobao.android.behavix.node;

import java.util.HashMap;
import java.util.Map;

public class BaseNode {
    public long seqId;
    public String sessionId;
    public String scene;
    public String actionType;
    public String actionName;
    public String actionArgs;
    public String bizId;
    public String bizArgs;
    public long createTime;
    public long updateTime;
    public long actionDuration;
    public String periodSessionId;
    public String bizArgKVS;
    public String fromScene;
    public String toScene;
    public int isFirstEnter;
    public Map<String, String> bizArgKVMap;
    public Map<String, String> bizArgSqlFieldsMap;

    /** Fields a node type adds beyond the common columns; the common node has none. */
    public HashMap<String, Object> getSpecialData() {
        return null;
    }
}
