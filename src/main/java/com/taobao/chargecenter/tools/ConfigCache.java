/*
 * Holds the remote free-flow config and a per-day cache of query results. Two JSON objects read
 * from one Orange config group are reloaded on each update of that group and answer the business,
 * carrier and URL questions. mtopCaches holds past results loaded from and written back to default
 * shared preferences as a JSON array, guarded by the instance lock. getFreeDataflowMtopResult
 * first scans that list, pruning stale entries, and only on a miss sends the query, caching a
 * successful result when the time, login and inputs allow.
 */
package com.taobao.chargecenter.tools;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.chargecenter.base.AlicomLog;
import com.taobao.chargecenter.base.InnerCallback;
import com.taobao.chargecenter.mtop.MtopAlicomAlibaocardFreeflowQueryResponseData;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ConfigCache {
    /**
     * Both keys below hold JSON objects, with "{}" used when a key is absent.
     */
    private final static String FREE_DATAFLOW_CONFIG_GROUP_NAME = "lmk_sdk_config";
    private final static String FREE_DATAFLOW_CONFIG_KEY_NAME = "lmkSDKConfig";
    private final static String CARRIER_CODE_NAME_KEY_NAME = "carrierConfig";
    private final static String PREFERENCE_KEY = "alitelecom_free_date_flow";

    /**
     * Keys read from this object: switch-main, switch-<business>, grayPercent, support-<carrier>,
     * the url- variants and the no-cache day and hour settings.
     */
    private JSONObject mFreeDataFlowConfig;
    /**
     * Maps carrier codes to names; consulted before the built-in code lists in getCarrierName.
     */
    private JSONObject mCarrierConfig;
    /**
     * Iteration and changes run under the instance lock, and each change is followed by
     * updateCaches.
     */
    private List<MtopAlicomAlibaocardFreeflowQueryResponseData> mtopCaches;
    private Context mContext;


    public ConfigCache() {
        mContext = Globals.getApplication();
        init();
    }

    private void init() {
        //初始化默认的配置
        refreshFlowDataFlowConfig();
        //注册配置监听
        OrangeConfig.getInstance().registerListener(new String[]{FREE_DATAFLOW_CONFIG_GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                refreshFlowDataFlowConfig();
            }
        });
        //初始化mtop缓存
        try {
            // A parse failure is ignored, and mtopCaches then starts as an empty list.
            synchronized (this) {
                mtopCaches = JSON.parseArray(PreferenceManager.
                        getDefaultSharedPreferences(mContext).
                        getString(PREFERENCE_KEY, "[]"), MtopAlicomAlibaocardFreeflowQueryResponseData.class);
            }
        } catch (Exception e) {
            //ignore
        }
        // Runs even when the parse threw, so mtopCaches is not null after init.
        synchronized (this) {
            if (mtopCaches == null) {
                mtopCaches = new ArrayList<MtopAlicomAlibaocardFreeflowQueryResponseData>();
            }
        }
    }

    /**
     * Missing keys default to "{}", so an absent config yields empty objects in which every switch
     * reads as off. Both fields are replaced, not merged.
     */
    private void refreshFlowDataFlowConfig() {
        String freeDataFlowConfig = OrangeConfig.getInstance().getConfig(FREE_DATAFLOW_CONFIG_GROUP_NAME, FREE_DATAFLOW_CONFIG_KEY_NAME, "{}");
        String carrierConfig = OrangeConfig.getInstance().getConfig(FREE_DATAFLOW_CONFIG_GROUP_NAME, CARRIER_CODE_NAME_KEY_NAME, "{}");
        AlicomLog.e("ConfigCache refreshFlowDataFlowConfig: " + freeDataFlowConfig);
        mFreeDataFlowConfig = JSON.parseObject(freeDataFlowConfig);
        mCarrierConfig = JSON.parseObject(carrierConfig);
    }

    /**
     * Writes the whole list, not a delta; apply() updates memory at once and writes to disk in the
     * background. Every caller holds the instance lock.
     */
    private void updateCaches() {
        AlicomLog.e("ConfigCache updateCaches: " + JSON.toJSONString(mtopCaches));
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putString(PREFERENCE_KEY, JSON.toJSONString(mtopCaches))
                .apply();
    }

    /**
     * 当用户退出登录后，需要清除掉之前的免流Login相关的cache
     */
    public void clearFreeDataFlowMtopCacheForUser() {
        // Acts only while a session is valid, matching on the current user id; without a logged-in
        // user it returns at once and nothing is removed.
        if (!Login.checkSessionValid() || TextUtils.isEmpty(Login.getUserId())) {
            return;
        }
        if (mtopCaches == null || mtopCaches.isEmpty()) {
            return;
        }
        synchronized (ConfigCache.this) {
            Iterator<MtopAlicomAlibaocardFreeflowQueryResponseData> iterator = mtopCaches.iterator();
            while (iterator.hasNext()) {
                MtopAlicomAlibaocardFreeflowQueryResponseData tmp = iterator.next();
                if (tmp == null) {
                    continue;
                }
                // Entries with a null userId never match, since equals is called on the current
                // id.
                if (Login.getUserId().equals(tmp.userId)) {
                    AlicomLog.e("ConfigCache clearCacheForUser cache clear: " + JSON.toJSONString(tmp));
                    iterator.remove();
                }
            }
            updateCaches();
        }
    }


    /**
     * 获取运营商名字
     *
     * @param carrierCode 运营商code
     * @return
     */
    public String getCarrierName(String carrierCode) {
        //1.优先尝试通过orange获取
        if (mCarrierConfig != null && mCarrierConfig.containsKey(carrierCode)) {
            return mCarrierConfig.getString(carrierCode);
        }
        //2.如果orange不存在，那么通过code进行匹配
        if ("46000".equals(carrierCode) || "46002".equals(carrierCode) || "46007".equals(carrierCode) || "46020".equals(carrierCode)) {
            return "yd";
        } else if ("46001".equals(carrierCode) || "46006".equals(carrierCode) || "46009".equals(carrierCode)) {
            return "lt";
        } else if ("46003".equals(carrierCode) || "46005".equals(carrierCode) || "46011".equals(carrierCode)) {
            return "dx";
        }
        // An unknown code yields "", which later forms keys such as support- with no suffix.
        return "";
    }

    /**
     * 判断当前免流功能是否支持该业务
     *
     * @param businessCode 业务类型
     * @return 是否支持免流
     */
    public boolean isBusinessSupportFreeDataFlow(String businessCode) {
        //1.优先判断该功能是否已经打开
        if (!"true".equals(mFreeDataFlowConfig.getString("switch-main"))) {
            AlicomLog.e("ConfigCache isBusinessSupportFreeDataFlow switch-main=false, business not support: " + businessCode);
            return false;
        }
        //2.判断该业务是否开启
        if (!"true".equals(mFreeDataFlowConfig.getString("switch-" + businessCode))) {
            AlicomLog.e("ConfigCache isBusinessSupportFreeDataFlow switch-" + businessCode + "=false, business not support: " + businessCode);
            return false;
        }
        boolean bFinal = true;
        //3.判断灰度(需要and)
        try {
            // Without grayPercent every device passes. With it, a device passes when abs(hash of
            // its UTDID) mod 100 is below the percent: hash -1234 gives 34, which passes at 50 and
            // fails at 30. The bucket is fixed per device, so raising the percent only adds
            // devices.
            if (mFreeDataFlowConfig.containsKey("grayPercent")) {
                int gray = Integer.parseInt(mFreeDataFlowConfig.getString("grayPercent"));
                bFinal = Math.abs(UTDevice.getUtdid(Globals.getApplication()).hashCode()) % 100 < gray;
                AlicomLog.e("ConfigCache isBusinessSupportFreeDataFlow business support final result: " + bFinal);
            }
        } catch (Exception e) {
            // A non-numeric grayPercent, or any failure getting the device id, turns the business
            // off.
            bFinal = false;
        }
        return bFinal;
    }

    /**
     * 判断当前免流功能是否支持该运营商
     *
     * @param carrierCode 运营商code
     * @return 是否支持免流
     */
    public boolean isCarrierSupportFreeDataFlow(String carrierCode) {
        // Either the raw code or its mapped name may enable support, e.g. support-46000 or
        // support-yd for code 46000.
        return "true".equals(mFreeDataFlowConfig.getString("support-" + carrierCode))
                || "true".equals(mFreeDataFlowConfig.getString("support-" + getCarrierName(carrierCode)));
    }


    /**
     * 获取免流返回结果对应的url
     *
     * @param businessCode 业务code
     * @param resultCode   结果码
     * @param carrierCode  运营商
     * @return url
     */
    public String getFreeDataFlowUrl(String businessCode, String resultCode, String carrierCode) {
        // Falls through four keys, most specific first: for result 1001 and carrier 46000 it tries
        // url-1001-46000, url-1001-yd, url-1001, then url-default, and leaves url empty if none
        // exist.
        String url = "";
        //1.先尝试：carrier + error code
        if (mFreeDataFlowConfig.containsKey("url-" + resultCode + "-" + carrierCode)) {
            url = mFreeDataFlowConfig.getString("url-" + resultCode + "-" + carrierCode);
            AlicomLog.e("ConfigCache getFreeDataFlowUrl  url-" + resultCode + "-" + carrierCode + " : " + url);
        } else if (mFreeDataFlowConfig.containsKey("url-" + resultCode + "-" + getCarrierName(carrierCode))) {
            url = mFreeDataFlowConfig.getString("url-" + resultCode + "-" + getCarrierName(carrierCode));
            AlicomLog.e("ConfigCache getFreeDataFlowUrl  url-" + resultCode + "-" + carrierCode + " : " + url);
        } else if (mFreeDataFlowConfig.containsKey("url-" + resultCode)) {//2.然后尝试：error code
            url = mFreeDataFlowConfig.getString("url-" + resultCode);
            AlicomLog.e("ConfigCache getFreeDataFlowUrl  url-" + resultCode + " : " + url);
        } else if (mFreeDataFlowConfig.containsKey("url-default")) {//3.最后尝试：default
            url = mFreeDataFlowConfig.getString("url-default");
            AlicomLog.e("ConfigCache getFreeDataFlowUrl  url-default : " + url);
        }
        //4.添加统一的channel参数
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            uri = uri.buildUpon().appendQueryParameter("channel", businessCode).build();
            return uri.toString();
        }
        return url;
    }

    /**
     * Compares whole days since the epoch in UTC, not local days: 90,000,000 and 172,799,999 ms
     * both divide down to day 1, so they match; an entry saved before UTC midnight expires after
     * it.
     */
    private boolean checkCacheValid(MtopAlicomAlibaocardFreeflowQueryResponseData data) {
        //同一天内有效
        return data.date / 60 / 60 / 24 / 1000 == System.currentTimeMillis() / 60 / 60 / 24 / 1000;
    }

    /**
     * Used both on save and on read: when it returns false, fresh results are not stored and
     * existing same-day entries are dropped on the next lookup.
     */
    private boolean shouldSaveCache() {
        try {
            Calendar calendar = Calendar.getInstance();
            //1.黑名单中的日期不缓存
            String noCacheDays = mFreeDataFlowConfig.getString("no-cache-day");
            // no-cache-day is a comma list of day-of-month numbers; with "1,15" nothing is cached
            // on the 1st or 15th. Items must match exactly, so "1, 15" matches only the 1st.
            if (!TextUtils.isEmpty(noCacheDays)) {
                List<String> days = Arrays.asList(noCacheDays.split(","));
                if (days.contains(calendar.get(Calendar.DAY_OF_MONTH) + "")) {
                    AlicomLog.e("ConfigCache shouldSaveCache  is in noCacheDays, return false");
                    return false;
                }
            }
            //2.黑名单中的小时不缓存
            String noCacheHourss = mFreeDataFlowConfig.getString("no-cache-start-hour");
            String noCacheHoursE = mFreeDataFlowConfig.getString("no-cache-end-hour");
            // The hour window includes the start and excludes the end: start 22 and end 24 blocks
            // 22:00 to 23:59. If either hour is missing or not a number, parseInt throws and the
            // catch allows caching.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Integer.parseInt(noCacheHourss) &&
                    calendar.get(Calendar.HOUR_OF_DAY) < Integer.parseInt(noCacheHoursE)) {
                AlicomLog.e("ConfigCache shouldSaveCache  is in noCacheHourss, return false");
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        AlicomLog.e("ConfigCache shouldSaveCache  return true");
        return true;
    }

    /**
     * Only businessCode and ipAddress, plus the logged-in user, select a cached entry; ispCode and
     * appName are sent with the query but play no part in the cache match.
     */
    public void getFreeDataflowMtopResult(
            final String businessCode,
            final String ispCode,
            final String ipAddress,
            final String appName,
            final InnerCallback<MtopAlicomAlibaocardFreeflowQueryResponseData> callback) {
        MtopAlicomAlibaocardFreeflowQueryResponseData tmp = null;
        //1.check mtop caches
        if (mtopCaches != null && !mtopCaches.isEmpty()) {
            synchronized (this) {
                Iterator<MtopAlicomAlibaocardFreeflowQueryResponseData> iterator = mtopCaches.iterator();
                // The scan visits every entry rather than stopping at the first hit: nulls and
                // stale entries are removed as it goes, and if several entries match, the last one
                // is used.
                while (iterator.hasNext()) {
                    MtopAlicomAlibaocardFreeflowQueryResponseData data = iterator.next();
                    if (data == null) {
                        iterator.remove();
                        continue;
                    }
                    // Same-day entries are also dropped here whenever shouldSaveCache is false, so
                    // a no-cache hour clears earlier results too.
                    if (checkCacheValid(data) && shouldSaveCache()) {
                        if (!TextUtils.isEmpty(data.businessCode)
                                && data.businessCode.equals(businessCode)
                                && Login.checkSessionValid()
                                && !TextUtils.isEmpty(data.userId)
                                && data.userId.equals(Login.getUserId())
                                && !TextUtils.isEmpty(data.ipAddress)
                                && data.ipAddress.equals(ipAddress)) {
                            AlicomLog.e("ConfigCache getFreeDataflowMtopResult  get mtop from cache: " + JSON.toJSONString(data));
                            tmp = data;
                        } else {
                            AlicomLog.e("ConfigCache getFreeDataflowMtopResult  cache valid but not used: " + JSON.toJSONString(data));
                        }
                    } else {
                        AlicomLog.e("ConfigCache getFreeDataflowMtopResult  cache invalid: " + JSON.toJSONString(data));
                        iterator.remove();
                    }
                }
                updateCaches();
            }
        }
        if (tmp != null) {
            // A hit invokes the callback on the calling thread and sends no query.
            callback.onResult(tmp);
            return;
        }

        //2.获取mtop数据
        AlicomLog.e("ConfigCache getFreeDataflowMtopResult  start request mtop");
        MtopManager.queryAlibaoCardInfo(businessCode, ispCode, ipAddress, appName, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, final BaseOutDo baseOutDo, Object o) {
                // The payload is cast from getData, matching the response class MtopManager
                // registers.
                final MtopAlicomAlibaocardFreeflowQueryResponseData dataResponse = (MtopAlicomAlibaocardFreeflowQueryResponseData) baseOutDo.getData();
                // The caller receives the result before it is stamped and cached, and the four
                // assignments below then change that same object.
                callback.onResult(dataResponse);
                if (!shouldSaveCache()) {
                    return;
                }
                // Nothing is cached without a logged-in user, a business code and an IP, since
                // these form the lookup key.
                if (!Login.checkSessionValid()
                        || TextUtils.isEmpty(Login.getUserId())
                        || TextUtils.isEmpty(businessCode)
                        || TextUtils.isEmpty(ipAddress)) {
                    AlicomLog.e("ConfigCache getFreeDataflowMtopResult  not save mtop: " + JSON.toJSONString(dataResponse));
                    return;
                }
                dataResponse.ipAddress = ipAddress;
                dataResponse.userId = Login.getUserId();
                dataResponse.businessCode = businessCode;
                dataResponse.date = System.currentTimeMillis();
                AlicomLog.e("ConfigCache getFreeDataflowMtopResult  save mtop result: " + JSON.toJSONString(dataResponse));
                //save cache
                synchronized (ConfigCache.this) {
                    mtopCaches.add(dataResponse);
                    updateCaches();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                AlicomLog.e("ConfigCache getFreeDataflowMtopResult  mtop failed: " + JSON.toJSONString(mtopResponse));
                // Every failure reaches the caller as null, and nothing is cached.
                callback.onResult(null);
            }
        });
    }

}
