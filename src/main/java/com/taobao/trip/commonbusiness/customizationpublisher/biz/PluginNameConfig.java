package com.taobao.trip.commonbusiness.customizationpublisher.biz;

/**
 * template plugin name config options
 *
 */
public class PluginNameConfig {

    /**
     * 标题
     */
    public static final String NAME_TITLE = "title";

    /**
     * 内容
     */
    public static final String NAME_CONTENT = "content";

    /**
     * 图片视频
     */
    public static final String NAME_PIC_VIDEO = "picVideo";
    /**
     * 商品
     */
    public static final String NAME_ITEM = "item";
    /**
     * 地点
     */
    public static final String NAME_LOCATION = "location";

    /**
     * 话题
     */
    public static final String NAME_TOPIC = "topic";

}
