/*
 * Mutable static settings shared across the push code: vendor app ids and secrets, the channel,
 * the registration id and logging.
 */
package com.zenvelix.xpush;

import com.zenvelix.xpush.utils.PushLoger;

public class PushConfig {
    public static final String XIAOMI_MESSAGGE_KEY = "key_message";

    public static String regId;
    public static String PUSH_ACTION;

    public static Channel channel;
    public static String HW_PUSH_APPID;
    public static String HW_PUSH_APPSECTRET;
    /**
     * OppoAgooRegister reads this id and secret, so both must be set before it registers.
     */
    public static String OPPO_PUSH_APPID;
    public static String OPPO_PUSH_APPSECTRET;
    public static String MI_PUSH_APPID;
    public static String MI_PUSH_APPSECTRET;
    public static boolean logEnable = false;
    public static PushLoger pushLoger;
}
