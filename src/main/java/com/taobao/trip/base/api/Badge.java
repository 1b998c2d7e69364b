package com.taobao.trip.base.api;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.base.ApiMetaData;

/**
 * Callers reach this API through the class named in the annotation, so renaming or moving
 * BadgeApiImpl breaks the lookup.
 */
@ApiMetaData(impl ="com.taobao.trip.base.api.impl.BadgeApiImpl")
public interface Badge {

    /**
     * 获取节点信息
     * @param simpleNodes 节点数组
     */
    void queryNode(String... simpleNodes);

    /**
     * 标记已读
     * @param simpleNodes 节点数组
     */
    void markNode(String... simpleNodes);

    /**
     * 监听消息状态
     *
     * @param nodePath 节点数组:如 飞猪-我的 移动端对应的nodePath为 LOGIC://ZENVELIX/ME
     * @param listener 状态回调
     */
    void registerListener(String nodePath, BadgeListener listener);

    /**
     * 取消消息状态监听
     *
     * @param nodePath 节点数组
     * @param listener 状态回调
     */
    void unRegisterListener(String nodePath, BadgeListener listener);

    /**
     * Receives node updates as a JSONObject rather than the service's own node type.
     */
    interface BadgeListener{

        /**
         * 消息状态回调
         * @param simpleNode 单个节点
         */
        void badgeChanged(String simpleNode, JSONObject nodeItem);

    }

}
