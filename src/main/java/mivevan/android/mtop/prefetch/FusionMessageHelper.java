/*
 * Builds a networkService FusionMessage from a prefetch JSON config. It fills each parameter from
 * a preferred key, falls back to an alternate key or a fixed default when needed, and chooses the
 * signing actor from the login flags.
 */
package mivevan.android.mtop.prefetch;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionMessage;

/**
 * mtop prefetch fusion msg
 */
class FusionMessageHelper {

    /**
     * 转化为FusionMessage
     */
    public static FusionMessage parseParams(JSONObject data) {
        FusionMessage message = new FusionMessage();
        message.setService("networkService");
        message.setParam("api", data.getString("api"));
        // Defaults used when keys are missing: v is "*", reqMethod is taken from "type" with GET
        // as the default, and the response type comes from "dataType" with originaljson as the
        // default.
        message.setParam("v", data.containsKey("v") ? data.getString("v") : "*");
        message.setParam("reqMethod", data.containsKey("type") ? data.getString("type") : "GET");
        message.setParam("type", data.containsKey("dataType") ? data.getString("dataType") : "originaljson");
        String actor;
        // needLogin wins if present, then loginRequest, then a nonzero ecode. For example,
        // {"ecode":1} gives mtop_ecode_sign, while {"needLogin":false,"ecode":1} gives
        // mtop_normal_sign.
        if (data.containsKey("needLogin") ? data.getBooleanValue("needLogin") : data.containsKey("loginRequest") ? data.getBooleanValue("loginRequest") : data.getIntValue("ecode") != 0) {
            actor = "mtop_ecode_sign";
        } else {
            actor = "mtop_normal_sign";
        }
        message.setActor(actor);
        // Reads secType if present, otherwise isSec, and any positive value becomes "1". For
        // example, secType 2 gives "1", and a missing or zero value gives "0".
        message.setParam("issec", data.getIntValue(!data.containsKey("secType") ? "isSec" : "secType") > 0 ? "1" : "0");
        // Falls back to "timer" when there is no "timeout", so the value may be null.
        message.setParam("timeout", data.containsKey("timeout") ? data.get("timeout") : data.get("timer"));
        Object obj = data.containsKey("data") ? data.get("data") : data.get("param");
        if (obj != null) {
            message.setParam("data", obj);
        }

        obj = data.get("ext_headers");
        if (obj != null) {
            message.setParam("ext_headers", obj.toString());
        }
        message.setParam("prefetch", data.getJSONArray("prefetch"));
        // Defaults are force false, expires 5000 and setCache true.
        message.setParam("force", data.containsKey("force") ? data.getBoolean("force").booleanValue() : false);
        message.setParam("expires", data.containsKey("expires") ? data.getInteger("expires").intValue() : 5000);
        message.setParam("setCache", data.containsKey("setCache") ? data.getBoolean("setCache").booleanValue() : true);
        message.setParam("fromThunderBird", true);
        return message;
    }
}
