/*
 * Lets a web page subscribe to, query and mark badge counts for a list of node ids. The common
 * flag chooses between the package's own badge manager and a shared common one. Registered
 * listeners turn badge changes into events fired into the web view. They are kept in two maps
 * keyed by node id, so repeats are skipped and onDestroy can unregister them all. query and mark
 * only forward the ids to the chosen manager and answer with a success message listing them.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonservice.badge.BadgeManager;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.NodeItem;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Note  common: true 使用跨业务的通用红点服务
 *
 */

@JsApiMetaData(method = {"register_badge", "query_badge", "mark_badge"}, securityLevel = 2)
public class BadgePlugin extends JsApiPlugin {
    // Listeners registered with the package's own badge manager, keyed by node id, with one
    // listener per id.
    Map<String, BadgeListener> listenerMap = new HashMap<>();
    // Listeners registered with the common badge manager, kept apart from listenerMap so each is
    // removed from the manager it was added to.
    Map<String, com.taobao.trip.commonservice.badge.BadgeListener> commonListenerMap = new HashMap<>();

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        Boolean use_common = params.getBoolean("common");
        /**
         * @Filed <em>use_common</em>
         *        标记使用通用的红点管理
         */
        boolean common = (use_common != null ? use_common : false);

        // node_ids must be present; each id is converted to a String, and the same list serves all
        // three actions.
        List<String> nodeIds = params.getJSONArray("node_ids").toJavaList(String.class);;

        if (TextUtils.equals("register_badge", action)) {
            for (String nodeId : nodeIds) {
                if(common) {
                    registerCommonBadgeListener(nodeId);
                } else {
                    registerBadgeListener(nodeId);
                }
            }
            // The success message embeds the list's string form, e.g. "register_badge success: [a,
            // b]".
            callBackContext.success("register_badge success: " + nodeIds);
        } else if (TextUtils.equals("query_badge", action)) {
            if(common) {
                com.taobao.trip.commonservice.badge.BadgeManager.getInstance().queryNode(nodeIds.toArray(new String[] {}));
            } else {
                mivevan.android.badge.BadgeManager.getInstance().queryNode(nodeIds.toArray(new String[] {}));
            }
            callBackContext.success("query_badge success: " + nodeIds);
        } else if (TextUtils.equals("mark_badge", action)) {
            if(common) {
                com.taobao.trip.commonservice.badge.BadgeManager.getInstance().markNode(nodeIds.toArray(new String[] {}));
            } else {
                mivevan.android.badge.BadgeManager.getInstance().markNode(nodeIds.toArray(new String[] {}));
            }
            callBackContext.success("mark_badge success: " + nodeIds);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Both the non-common and the common listeners are unregistered here.
        for (String nodeId : listenerMap.keySet()) {
            // The stored instance is passed back so the manager gets the exact listener object
            // that registerBadgeListener added.
            mivevan.android.badge.BadgeManager.getInstance().unRegisterListener(nodeId, listenerMap.get(nodeId));
        }
        listenerMap.clear();
        for (String nodeId : commonListenerMap.keySet()) {
            BadgeManager.getInstance().unRegisterListener(nodeId, commonListenerMap.get(nodeId));
        }
        commonListenerMap.clear();
    }


    private void registerBadgeListener(final String nodeId) {
        // 如果已经注册了，不在重复注册
        if (listenerMap.containsKey(nodeId)) {
            return ;
        }
        BadgeListener badgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String key, NodeItem nodeItem) {
                JSONObject result = new JSONObject();
                result.put("nodeId", nodeItem.getNodeId());
                result.put("count", nodeItem.getCount());
                // Here style 1 maps to POINT and every other value to BUBBLE, while the common
                // listener also distinguishes TEXT.
                result.put("style", nodeItem.getStyle() == 1 ? "POINT" : "BUBBLE");
                result.put("ext", nodeItem.getExt());
                String eventData = result.toJSONString();
                mWebView.fireEvent("WV.BADGE", eventData);
            }
        };
        // Stored before registering, so a second call for the same id is caught by the containsKey
        // check.
        listenerMap.put(nodeId, badgeListener);
        mivevan.android.badge.BadgeManager.getInstance().registerListener(nodeId, badgeListener);
    }

    private void registerCommonBadgeListener(final String nodeId) {
        // 如果已经注册了，不在重复注册
        if (commonListenerMap.containsKey(nodeId)) {
            return ;
        }

        com.taobao.trip.commonservice.badge.BadgeListener badgeListener = new com.taobao.trip.commonservice.badge.BadgeListener() {
            @Override
            public void badgeChanged(String key, com.taobao.trip.commonservice.badge.NodeItem nodeItem) {
                // Null items are ignored for the common manager only; the other listener reads
                // nodeItem directly.
                if(nodeItem == null) {
                    return ;
                }
                JSONObject result = new JSONObject();
                // The common flag in the payload and the separate event name let the page tell the
                // two sources apart.
                result.put("common", true);
                result.put("nodeId", nodeItem.getNodeId());
                result.put("count", nodeItem.getCount());
                int style = nodeItem.getStyle();
                // Style 1 is POINT, 0 is BUBBLE, and anything else is TEXT; for example, style 2
                // yields TEXT.
                result.put("style",
                        style == 1 ? "POINT" :
                        style == 0 ? "BUBBLE" : "TEXT");
                result.put("ext", nodeItem.getExt());
                String eventData = result.toJSONString();
                mWebView.fireEvent("WV.BADGE_COMMON", eventData);
            }
        };
        commonListenerMap.put(nodeId, badgeListener);
        //通用红点服务
        BadgeManager.getInstance().registerListener(nodeId, badgeListener);
    }
}
