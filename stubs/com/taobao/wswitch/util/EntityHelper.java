// Stand-in for the config centre SDK's (com.taobao.wswitch) model helpers: map keys, JSON to and from the
// models, status bits and the broadcast action names.
package com.taobao.wswitch.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.model.XcmdGroupEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class EntityHelper {

    /**
     * The key that a group is kept under in memory. Groups are named uniquely for the app, so the key
     * is the group name whatever the appKey; null for a blank name.
     */
    public static String getConfigNameKey(String appKey, String groupName) {
        return StringUtils.isBlank(groupName) ? null : groupName;
    }

    /** The key of a request in flight: appKey, group name and version; null for an empty name. */
    public static String getConfigKey(String appKey, String name, String version) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        return (appKey == null ? "" : appKey) + "|" + name + "|" + (version == null ? "" : version);
    }

    public static ValidConfig string2ValidConfig(String content) {
        if (StringUtils.isBlank(content)) {
            return null;
        }
        try {
            return JSON.parseObject(content, ValidConfig.class);
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "string2ValidConfig failed:" + content, e);
            return null;
        }
    }

    public static Map<String, String> string2Map(String content) {
        if (StringUtils.isBlank(content)) {
            return null;
        }
        try {
            JSONObject obj = JSON.parseObject(content);
            if (obj == null) {
                return null;
            }
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return map;
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "string2Map failed:" + content, e);
            return null;
        }
    }

    public static Config vcfg2cfg(ValidConfig vc) {
        if (vc == null) {
            return null;
        }
        Config config = new Config();
        config.setId(vc.getId());
        config.setName(vc.getConfigName());
        config.setVersion(vc.getVersion());
        config.setData(vc.getKcfgWithTimerMap() == null ? null : vc.selectAllValues());
        return config;
    }

    /** The answer's payload as text, or null. */
    public static String getMtopResultDetail(BaseOutDo outDo) {
        if (outDo == null || outDo.getData() == null) {
            return null;
        }
        Object data = outDo.getData();
        return data instanceof String ? (String) data : JSON.toJSONString(data);
    }

    /** The config files of a sync answer: a JSON array, or an object whose "configs" is one. */
    public static List<ConfigFile> result2CfgFileList(String result) {
        if (StringUtils.isBlank(result)) {
            return null;
        }
        try {
            Object parsed = JSON.parse(result);
            if (parsed instanceof JSONObject) {
                parsed = ((JSONObject) parsed).getJSONArray("configs");
            }
            if (!(parsed instanceof JSONArray)) {
                return null;
            }
            return ((JSONArray) parsed).toJavaList(ConfigFile.class);
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "result2CfgFileList failed:" + result, e);
            return null;
        }
    }

    /**
     * A group's content: a JSON object of key to value. A value is text (numbers and booleans become
     * text), or an object {"value", "start", "end", "defaultValue"} limited to a time window. Null
     * when the content is not such an object.
     */
    public static Map<String, ValidConfigUnit> getConfigKeyValueDetailByJson(String content) {
        if (StringUtils.isBlank(content)) {
            return null;
        }
        try {
            Object parsed = JSON.parse(content);
            if (!(parsed instanceof JSONObject)) {
                return null;
            }
            Map<String, ValidConfigUnit> map = new HashMap<String, ValidConfigUnit>();
            for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
                Object v = e.getValue();
                if (v instanceof JSONObject) {
                    JSONObject o = (JSONObject) v;
                    map.put(e.getKey(), new ValidConfigUnit(o.getString("value"), o.getLongValue("start"),
                            o.getLongValue("end"), o.getString("defaultValue")));
                } else {
                    map.put(e.getKey(), new ValidConfigUnit(v == null ? null : String.valueOf(v), 0, 0, null));
                }
            }
            return map;
        } catch (Exception e) {
            LogUtil.Loge("ConfigContainer", "content is not a key/value object:" + content, e);
            return null;
        }
    }

    public static boolean isReceiptedNeeded(int status) {
        return (status & ConfigConstant.STATUS_RECEIPT) != 0;
    }

    public static boolean isForceUpdateNeeded(int status) {
        return (status & ConfigConstant.STATUS_FORCE_UPDATE) != 0;
    }

    public static boolean isDefaultDecryptionNeeded(int status) {
        return (status & ConfigConstant.STATUS_DECRYPT) != 0;
    }

    /** A pushed group is taken only with a name, a CDN path and a numeric version. */
    public static boolean isXcmdGroupEntityLegal(XcmdGroupEntity entity) {
        if (entity == null || StringUtils.isBlank(entity.getG()) || StringUtils.isBlank(entity.getR())) {
            return false;
        }
        return toLong(entity.getV(), null) != null;
    }

    public static Long toLong(String s, Long defaultValue) {
        if (StringUtils.isBlank(s)) {
            return defaultValue;
        }
        try {
            return Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getIActionNameByAppKey(String appKey) {
        if (StringUtils.isBlank(appKey)) {
            return ConfigConstant.DEFAULT_ACTION_NAME;
        }
        return ConfigConstant.DEFAULT_ACTION_NAME + "_" + appKey;
    }

    public static String getIActionNameByGroupName(String appKey, String groupName) {
        return getIActionNameByAppKey(appKey) + "_" + groupName;
    }
}
