// Stand-in for BehaviX's query callback (com.taobao.android.behavix.calback.GetActionsCallback).
package com.taobao.android.behavix.calback;

import com.alibaba.fastjson.JSONArray;

public interface GetActionsCallback {
    void onDataBack(JSONArray jsonArray);
}
