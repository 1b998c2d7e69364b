// Stand-in for BehaviX's action recorder (com.taobao.android.behavix.UserActionTrack): stores taps
// and requests as rows of the node store under the process's session; sends nothing.
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXStoreHelper;

import java.util.UUID;

public class UserActionTrack {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static void commitTap(String scene, String bizId, String actionName, String actionArgs, String... bizArgs) {
        commit("tap", scene, bizId, actionName, actionArgs, bizArgs);
    }

    public static void commitRequest(String scene, String bizId, String actionName, String... bizArgs) {
        commit("request", scene, bizId, actionName, null, bizArgs);
    }

    private static void commit(String actionType, String scene, String bizId, String actionName, String actionArgs,
                               String[] bizArgs) {
        final BaseNode node = new BaseNode();
        node.actionType = actionType;
        node.sessionId = SESSION_ID;
        node.scene = scene;
        node.bizId = bizId;
        node.actionName = actionName;
        node.actionArgs = actionArgs;
        node.bizArgs = bizArgs == null ? null : TextUtils.join(",", bizArgs);
        node.createTime = node.updateTime = System.currentTimeMillis();
        BehaviXStoreHelper.postRunnable(() -> NodeStoreHelper.insert(node), scene, "commit", actionType);
    }
}
