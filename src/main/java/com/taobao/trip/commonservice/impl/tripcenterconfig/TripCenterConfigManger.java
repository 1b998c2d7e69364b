/*
 * Wraps the OrangeConfig remote configuration client in a lazily created, process-wide singleton
 * that also holds the namespace names callers pass in. The typed getters read one key from a
 * namespace and fall back to the caller's default when the namespace is empty or the stored text
 * can't be used. register ties namespace updates to a ConfigUpdateCallback by re-reading one key
 * on every change. init and release do nothing, so no call order is needed before reading values.
 */
package com.taobao.trip.commonservice.impl.tripcenterconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import mivevan.android.configcenter.ConfigUpdateCallback;

public class TripCenterConfigManger {

    public static final String WCTRL_NAME_SPACE_SWITCH = "wctrl_alitrip_android_1";
    public static final String WCTRL_NAME_SPACE_H5PACKAGE = "wctrl_android_h5package";
    public static final String WCTRL_NAME_SPACE_H5CONTAINER = "wctrl_alitrip_android_h5container";
    public static final String WCTRL_NAME_SPACE_SHARE = "wctrl_alitrip_android_share";
    public static final String WCTRL_PATCH = "wctrl_alitrip_android_patch";
    public static final String WCTRL_NAME_SPACE_FLIGHT = "wctrl_alitrip_android_flight";
    public static final String WCTRL_NAME_SPACE_TRAIN = "wctrl_alitrip_android_train";
    public static final String WCTRL_NAME_SPACE_VACATION = "wctrl_alitrip_android_vacation";
    public static final String WCTRL_NAME_SPACE_HOTEL = "wctrl_alitrip_android_hotel";
    public static final String WCTRL_NAME_SPACE_USERCENTER = "wctrl_alitrip_android_usercenter";
    public static final String WCTRL_NAME_SPACE_HOME = "wctrl_alitrip_android_home";
    public static final String WCTRL_NAME_SPACE_TICKET = "wctrl_alitrip_android_ticket";
    public static final String WCTRL_NAME_SPACE_JOURNEY = "wctrl_alitrip_android_journey";
    public static final String WCTRL_NAME_SPACE_TELEPORT = "wctrl_alitrip_android_teleport";
    public static final String WCTRL_NAME_SPACE_FLIGHT_H5_PREFETCH = "wctrl_android_flight_h5prefetch";
    public static final String WCTRL_NAME_SPACE_WATCHMEN = "wctrl_alitrip_android_global_watchmen";
    public static final String WCTRL_NAME_SPACE_POPLAYER = "wctrl_alitrip_android_poplayer";
    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from each
     * building an instance.
     */
    private static TripCenterConfigManger instance;

    private TripCenterConfigManger() {
    }

    public static synchronized TripCenterConfigManger getInstance() {
        if (instance == null) {
            instance = new TripCenterConfigManger();
        }
        return instance;
    }

    public void init(Context application) {

    }

    /**
     * Listens on all the given namespaces only to log each update; nothing is cached here, so
     * later reads still go to OrangeConfig.
     */
    public void registerNameSpace(String[] namespaces) {
        OrangeConfig.getInstance().registerListener(namespaces, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String nameSpace, boolean fromCache) {
                Log.i("TripCenterCofigBusiness", "OrangeConfigListenerV1===" + nameSpace);
            }
        });

    }

    /**
     * The default is passed down in its string form, so a missing key parses back to it; any
     * stored value other than "true" (case-insensitive) gives false, not the default, because
     * parseBoolean does not throw.
     */
    public boolean getBoolean(String nameSpace, String key, boolean defaultvalue) {
        if (TextUtils.isEmpty(nameSpace)) {
            return defaultvalue;
        }
        try {
            return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(nameSpace, key, String.valueOf(defaultvalue)));
        } catch (Throwable e) {
            return defaultvalue;
        }

    }

    /**
     * A missing key returns String.valueOf(defaultvalue) and parses back unchanged; a non-numeric
     * value such as "12a" throws NumberFormatException, and the catch then returns defaultvalue.
     */
    public int getInt(String nameSpace, String key, int defaultvalue) {

        if (TextUtils.isEmpty(nameSpace)) {
            return defaultvalue;
        }
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(nameSpace, key, String.valueOf(defaultvalue)));
        } catch (Throwable e) {
            return defaultvalue;
        }

    }

    public String getString(String nameSpace, String key, String defaultvalue) {
        if (TextUtils.isEmpty(nameSpace)) {
            return defaultvalue;
        }
        // Unlike the other getters, there is no try/catch here, so an exception from the client
        // reaches the caller.
        return OrangeConfig.getInstance().getConfig(nameSpace, key, defaultvalue);
    }

    public void register(final String nameSpace, final String key, final String defaultvalue, final ConfigUpdateCallback callback) {
        OrangeConfig.getInstance().registerListener(new String[]{nameSpace},
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String updatedNameSpace, boolean fromCache) {
                        // Re-reads through the captured nameSpace; since one namespace is
                        // registered, it matches updatedNameSpace. The callback gets the value on
                        // every update of the namespace, cached ones included, even when this key
                        // did not change.
                        String config = OrangeConfig.getInstance().getConfig(nameSpace, key, defaultvalue);
                        callback.update(config);

                    }

                }
        );
    }

    public void unRegister(String nameSpace, String key) {

        // Removal is by namespace alone; key takes no part in it.
        OrangeConfig.getInstance().unregisterListener(new String[]{nameSpace});

    }

    public void release() {

    }

}
