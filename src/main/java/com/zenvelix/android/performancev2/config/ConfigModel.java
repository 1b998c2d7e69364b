/*
 * One config layer: a priority level, its JSON config and the plugin that supplied it. It converts
 * to and from a JSON string holding only the level and the config.
 */
package com.zenvelix.android.performancev2.config;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;

public class ConfigModel {

    public ConfigModel(int level, JSONObject config) {
        mLevel = level;
        mConfig = config;
    }

    /**
     * Priority used by ConfigCache. A lower level overrides a higher one when merged.
     */
    public int mLevel;

    public JSONObject mConfig;

    /**
     * Not part of the saved string, so it is lost after a reload from disk.
     */
    public IConfigPlugin mPlugin;

    public String getSaveString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("level", mLevel);
        jsonObject.put("config", mConfig);
        return jsonObject.toJSONString();
    }

    /**
     * Returns null when the text is not valid JSON or when "level" or "config" is absent.
     */
    public static ConfigModel parseFromString(String string) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(string);
            if (!jsonObject.containsKey("level") || !jsonObject.containsKey("config")) {
                return null;
            }
            return new ConfigModel(jsonObject.getInteger("level"), jsonObject.getJSONObject("config"));
        } catch (Exception e) {
            return null;
        }
    }
}
