package com.taobao.trip.common.api;

/**
 * The server environment as the trip modules read it (the url router, the shop router): its name,
 * the app key and the channel id.
 */
public interface IEnvironment {
    /**
     * The names must match the app's environment enum one to one, as EnvironmentManager maps by
     * name.
     */
    EnvironmentManager.EnvConstant getEnvironmentName();

    String getAppKey();

    String getTTID();
}
