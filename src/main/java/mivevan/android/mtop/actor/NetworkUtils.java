/*
 * Static helpers for MTOP requests: stamping the app version into request data, adding logged-in
 * user headers, choosing https by environment, and turning a header map into a Header list. The
 * actor in this document uses setDynamicAppVersion.
 */
package mivevan.android.mtop.actor;

import android.text.TextUtils;

import anetwork.channel.Header;
import anetwork.channel.entity.BasicHeader;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

/**
 * Utils for mtop
 */
public class NetworkUtils {

    public static void setDynamicAppVersion(Map<String, String> data) {
        // Overwrites any t-app-ver value already in the map.
        data.put("t-app-ver", VersionUtils.getAppVersion(StaticContext.context()));
    }

    /**
     * Adds the logged-in user's id and nick as headers.
     */
    public static void appendZenvelixHeaders(Map<String, String> params) {
        // A null map is ignored, and an empty uid or nick is simply not added.
        if (params == null) {
            return;
        }
        String uid = UniApi.getLogin().getUserId();
        String user = UniApi.getLogin().getUserNick();
        if (!TextUtils.isEmpty(uid)) {
            params.put("zenvelix-uid", uid);
        }
        if (!TextUtils.isEmpty(user)) {
            params.put("zenvelix-nick", user);
        }
    }

    /**
     * 是否启用https
     */
    public static boolean enableHttps() {
        EnvConstant env = GetIt.get(Environment.class).getEnvironmentName();
        // Only the PRECAST, RELEASE and SPEC environments use https; any other environment gets
        // false.
        return env == EnvConstant.PRECAST
                || env == EnvConstant.RELEASE
                || env == EnvConstant.SPEC;
    }

    public static List<Header> createHttpHeaders(Map<String, String> httpHeadMap) {
        // A null or empty map gives null rather than an empty list.
        if (httpHeadMap == null || httpHeadMap.size() < 1) {
            return null;
        }

        List<Header> headerList = new ArrayList<Header>();
        for (Map.Entry<String, String> header : httpHeadMap.entrySet()) {
            if (header == null) {
                continue;
            }
            // Entries with a blank key are dropped; a null value is kept.
            if (!StringUtils.isNotBlank(header.getKey())) {
                continue;
            }
            headerList.add(new BasicHeader(header.getKey(), header.getValue()));
        }
        return headerList;
    }

}
