/*
 * Holds one request's offline cache settings and derives the name its cached data is stored under.
 * Setters fill the flags, expiry, capacity and the table of allowed parameter values, and
 * setmRequest supplies the object whose fields are read by reflection. getCacheEnable is the gate:
 * it needs the offline flag, the global InitZenvelixCacheWork switch, a passing isCacheParams and
 * a non-empty directory name. isCacheParams also builds cacheParams, so getFlieName includes the
 * parameter suffix only after that check has run.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixCacheConfig implements Serializable {

    private static final String TAG = "ZenvelixCacheConfig";

    private boolean offlineEnable = false;
    private int offlineExpire = -1;
    private int offlineCapacity = 10;
    private String mDirectoryName = null;
    private boolean offlineDisableParams = false;
    private LinkedHashMap<String, Object[]> offlineValidParams = new LinkedHashMap<>();
    /**
     * Concatenated key and value text of the checked request params; it stays empty until
     * isCacheParams passes and is reset whenever that check fails.
     */
    private StringBuffer cacheParams = new StringBuffer();
    private IMTOPDataObject mRequest;
    private boolean needDiskCache;

    public boolean isNeedDiskCache() {
        return needDiskCache;
    }

    public void setNeedDiskCache(boolean needDiskCache) {
        this.needDiskCache = needDiskCache;
    }

    /**
     * Appends the key, then the value only when it is a String or a Number/Boolean; e.g.
     * ("userId", 42) adds "userId42", while a null or other object adds just the key.
     */
    public void putCacheParams(String key, Object value) {
        cacheParams.append(key);
        if (value != null) {
            if (value instanceof String) {
                cacheParams.append(value);
            } else if (value instanceof Integer || value instanceof Boolean || value instanceof Number) {
                cacheParams.append("" + value);
            }
        }
    }

    public void setmRequest(IMTOPDataObject mRequest) {
        this.mRequest = mRequest;
    }

    /**
     * Insertion order is kept, so params are checked and appended to cacheParams in the order they
     * were added. Empty keys are ignored, and a null value list becomes empty, which allows any
     * value.
     */
    public void putOfflineValidParams(String key, Object[] value) {
        if (offlineValidParams == null) {
            offlineValidParams = new LinkedHashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        value = (null == value ? new Object[0] : value);
        offlineValidParams.put(key, value);
    }

    public void setOfflineEnable(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    public void setOfflineExpire(int offlineExpire) {
        this.offlineExpire = offlineExpire;
    }

    public void setOfflineCapacity(int offlineCapacity) {
        this.offlineCapacity = offlineCapacity;
    }

    public void setOfflineDisableParams(boolean offlineDisableParams) {
        this.offlineDisableParams = offlineDisableParams;
    }

    public int getOfflineExpire() {

        return offlineExpire;
    }

    public int getOfflineCapacity() {
        return offlineCapacity;
    }

    /**
     * All four conditions must hold. isCacheParams runs here and fills cacheParams as a side
     * effect, and any exception yields false.
     */
    public boolean getCacheEnable() {
        try {
            if (offlineEnable && InitZenvelixCacheWork.offLineEnable && isCacheParams() && !TextUtils.isEmpty(getDirectoryName())) {
                return true;
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Built lazily from the request's API_NAME and VERSION fields, read by reflection, plus the
     * app version, then cached for later calls.
     */
    public String getDirectoryName() {
        try {
            if (TextUtils.isEmpty(mDirectoryName)) {
                String apiName = (String) ReflectionUtils.getFieldValue(mRequest, "API_NAME");
                String apiVersion = (String) ReflectionUtils.getFieldValue(mRequest, "VERSION");
                mDirectoryName = apiName + apiVersion + VersionUtils.getAppVersion(StaticContext.context());
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        return mDirectoryName;
    }

    public String getFlieName() {
        try {
            // The suffix is empty unless isCacheParams has already filled cacheParams.
            return TextUtils.isEmpty(getDirectoryName()) ? null : getDirectoryName() + cacheParams.toString();
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Returns false when a field value is not among that param's listed allowed values, or when
     * reading the params fails.
     * Matching values are appended to cacheParams, and a non-empty cacheParams skips later checks,
     * so the result is computed once.
     */
    public boolean isCacheParams() {
        try {
            // No params, or params disabled, accepts every request without adding a suffix.
            if (offlineValidParams == null || offlineValidParams.size() == 0 || offlineDisableParams) {
                return true;
            }
            if (cacheParams.length() != 0 ) {
                return true;
            }
            Iterator<Map.Entry<String, Object[]>> iterator = offlineValidParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object[]> next = iterator.next();
                String key = next.getKey();
                Object value = next.getValue();
                //切断key
                String[] split = key.split("\\.");
                Object fieldValue = null;
                if(split != null && split.length > 0) {
                    // A dotted key walks into JSON: the first segment is a request field, and each
                    // later one is looked up in the current value when that value is a JSON
                    // string. E.g. key "ext.city" with field ext holding {"city":"hz"} as text
                    // gives "hz".
                    fieldValue = ReflectionUtils.getFieldValue(mRequest, split[0]);
                }
                for (int i = 1; i < split.length; i++) {
                    if (fieldValue instanceof String) {
                        fieldValue = JSON.parseObject((String) fieldValue).get(split[i]);
                    }
                }
                    if (value != null && value instanceof Object[]) {
                        Object[] values = (Object[]) value;
                        // contains uses equals, so allowed values must have the field value's
                        // type: Integer 1 does not match Long 1. An empty list allows anything.
                        if (values.length > 0 && !Arrays.asList(values).contains(fieldValue)) {
                            cacheParams.setLength(0);
                            return false;
                        }
                    }
                    // Reached only for accepted values, so the buffer grows key by key across the
                    // loop.
                    putCacheParams(key, fieldValue);

            }
        } catch (Exception e) {
            // An exception ends the checks and reports false, with cacheParams cleared.
            TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            cacheParams.setLength(0);
            return false;
        }
        return true;
    }
}
