/*
 * Reports a card or component as one "zenvelixUI" commit event. Callers build a
 * ZenvelixUITrackData with chained setters and pass it to uploadWidgetData. That method calls
 * upload, which sends the four fields as event arguments.
 */
package com.taobao.trip.commonbusiness.utils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片，组件的，上报.
 */
public class WidgetUTUtil {
    /**
     * 上报卡片或组件的数据，异常时只记录日志.
     *
     * @param data 需要上报的数据
     */
    public static void uploadWidgetData(ZenvelixUITrackData data) {
        // A null data object is silently ignored.
        if (data != null) {
            // Catches Throwable so a failed report only logs a warning and never reaches the
            // caller.
            try {
                data.upload();
            } catch (Throwable t) {
                UniApi.getLogger().w("WidgetUTUtil", t);
            }
        }
    }

    /**
     * 卡片或者组件的数据
     * 字段：
     * -  page_spm
     * -  module_id
     * -  module_name
     * -  client_type
     */
    public static class ZenvelixUITrackData{
        /**
         * 页面的spm地址
         */
        private String page_spm;
        /**
         * 模块的唯一标识
         */
        private String module_id;
        /**
         * 模块的名字
         */
        private String module_name;
        /**
         * 客户端类型，固定为Android
         */
        private String client_type = "Android";

        /**
         * Each setter returns this so calls can be chained before upload.
         */
        public ZenvelixUITrackData setModule_id(String module_id) {
            this.module_id = module_id;
            return this;
        }
        public ZenvelixUITrackData setModule_name(String module_name) {
            this.module_name = module_name;
            return this;
        }
        public ZenvelixUITrackData setPage_spm(String page_spm) {
            this.page_spm = page_spm;
            return this;
        }

        public void upload(){
            // Fields that were never set are sent as null values.
            HashMap<String, String> arg_map = new HashMap<String, String>(4);

            arg_map.put("module_id", this.module_id);
            arg_map.put("module_name", this.module_name);
            arg_map.put("page_spm", this.page_spm);
            // client_type has no setter, so it is always "Android".
            arg_map.put("client_type", this.client_type);

            // Every widget is reported under the same "zenvelixUI" event, told apart only by these
            // arguments.
            UniApi.getUserTracker().trackCommitEvent("zenvelixUI", null, arg_map);
        }

    }
}
