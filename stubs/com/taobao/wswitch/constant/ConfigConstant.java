// Stand-in for the config centre SDK's (com.taobao.wswitch) constants: cache times and the status bits
// that the server sets on a config group.
package com.taobao.wswitch.constant;

public class ConfigConstant {
    /** How long a registered config token is trusted when the server names no time (one day). */
    public static final long LOCAL_TOKEN_CACHE_TIME = 24L * 60 * 60 * 1000;
    /** How long a config group is trusted when it names no sync period (one hour). */
    public static final long LOCAL_CONFIG_CACHE_TIME = 60L * 60 * 1000;

    /** Status bits of a config group. */
    public static final int STATUS_RECEIPT = 1;
    public static final int STATUS_FORCE_UPDATE = 2;
    public static final int STATUS_DECRYPT = 4;

    public static final String DEFAULT_ACTION_NAME = "com.taobao.taobao.config.update.notify";
}
