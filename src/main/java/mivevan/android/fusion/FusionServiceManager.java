/*
 * Keeps one process-wide registry of FusionService instances keyed by name, and creates and
 * initializes them on demand. getService first checks the synchronized map, then falls back to
 * FusionServiceMetaData, whose entries map a key to an app name and class name. That class is
 * loaded through FusionClassLoader, initialized with the stored context, and cached. The
 * registration paths build instances either from a Class object or from a class name, and the
 * class-name path can also attach actors. Construction failures are logged rather than thrown.
 */
package mivevan.android.fusion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusionServiceManager {
    private static final String Tag = "FusionServiceManager";

    /**
     * Each single put, get or containsKey call is synchronized; sequences of calls on this map are
     * not locked as a unit.
     */
    private final Map<String, FusionService> serviceMap = Collections.synchronizedMap(new HashMap<String, FusionService>());

    private final Context mContext;

    private FusionServiceManager(Context context) {
        this.mContext = context;
    }

    /**
     * The singleton is built when Holder is first initialized, on the first getInstance call, so
     * StaticContext.context() must already return a usable context then.
     */
    static class Holder {
        static FusionServiceManager instance = new FusionServiceManager(StaticContext.context());
    }

    public static FusionServiceManager getInstance() {
        return Holder.instance;
    }

    public void init() {

    }

    /**
     * 获取serviceName对应的appName
     */
    @Deprecated
    public String getAppNameByServiceName(String serviceName) {
        // A null or empty name is returned unchanged.
        if (TextUtils.isEmpty(serviceName)) {
            return serviceName;
        }
        // For example, "shop_cart" gives "shop", "a_b_c" gives "a", and "shop" gives "shop".
        String[]  items = serviceName.split("_");
        if (items.length > 1) {
            return items[0];
        } else {
            return serviceName;
        }
    }

    public void putService(String serviceName, FusionService fusionService) {
        serviceMap.put(serviceName, fusionService);
    }

    @Deprecated
    public void registerBusinessService(String serviceName, Class<? extends FusionService> cls) {
        // getService may itself create and cache an instance from metadata, in which case this
        // registration is skipped.
        if (getService(serviceName) != null) {
            return;
        }
        newAndPutService(serviceName, cls);
    }

    @Deprecated
    public void registerBusinessService(String fusionName, String serviceClassName) {
        if (getService(fusionName) != null) {
            return;
        }
        newAndPutService(fusionName, serviceClassName, null);
    }

    /**
     * The map key is serviceClassName, not appName, and a later call with the same class name
     * replaces the cached instance.
     */
    public FusionService register(String appName, String serviceClassName) {
        // not to check duplicated register
        FusionService fusionService = null;
        try {
            fusionService = (FusionService) FusionClassLoader.getInstance(mContext).newInstance(appName, serviceClassName);
            fusionService.init(mContext, appName);
            // The instance is cached only after init succeeds; if init throws, the uncached
            // instance is still returned.
            serviceMap.put(serviceClassName, fusionService);
        } catch (Exception e) {
            UniApi.getLogger().e(Tag, e.getMessage(), e);
        }
        return fusionService;
    }



    public FusionService getService(String serviceName) {
        if (serviceMap != null) {
            boolean contains = serviceMap.containsKey(serviceName);
            if (contains) {
                FusionService fusionService = serviceMap.get(serviceName);
                return fusionService;
            }

            // Fallback when the name is not cached: scan the metadata for a matching key and build
            // that service lazily.
            Map<String, Pair<String, String>> allFusionService = FusionServiceMetaData.allFusionService();
            if (allFusionService != null && allFusionService.size() > 0) {
                for (Map.Entry<String, Pair<String, String>> entry : allFusionService.entrySet()) {
                    String key = entry.getKey();
                    // If building the matching entry fails, the error is logged, the scan
                    // continues, and the method ends by returning null.
                    if (TextUtils.equals(key,serviceName)) {
                        Pair<String, String> value = entry.getValue();
                        String appName = value.first;
                        String serviceClsName = value.second;

                        try {
                            FusionService fusionService = (FusionService) FusionClassLoader.getInstance(mContext).newInstance(appName,serviceClsName);
                            fusionService.init(mContext);
                            putService(key, fusionService);
                            return fusionService;
                        } catch (Throwable throwable) {
                            final String err = "load fusionservice:" + key + " failed, " + serviceClsName;
                            UniApi.getLogger().e(Tag, err, throwable);
                        }
                    }
                }
            }
        }

        return null;

    }

    private FusionService newAndPutService(String serviceName, String serviceClassName, String actorsJson) {
        FusionService fusionService = null;
        try {
            fusionService = (FusionService) FusionClassLoader.getInstance(mContext).newInstance(null, serviceClassName);
            fusionService.init(mContext);
            // The service is cached before its actors are parsed, so an actor that fails to load
            // leaves the service registered without it.
            serviceMap.put(serviceName, fusionService);
            // actorsJson is an array of {"name": ..., "class": ...} entries
            if (!TextUtils.isEmpty(actorsJson)) {
                JSONArray actors = JSON.parseArray(actorsJson);
                for (int i = 0; i < actors.size(); i++) {
                    JSONObject actorInfo = actors.getJSONObject(i);
                    String actorName = actorInfo.getString("name");
                    String actorClassName = actorInfo.getString("class");
                    // Each actor has its own try block, so one bad entry does not stop the rest
                    // from loading.
                    try {
                        FusionActor actor = (FusionActor) FusionClassLoader.getInstance(mContext).newInstance(null, actorClassName);
                        actor.init(mContext);
                        fusionService.putActor(actorName, actor);
                    } catch (Exception e) {
                        UniApi.getLogger().e(Tag, e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(Tag, e.getMessage(), e);
        }
        return fusionService;
    }

    private FusionService newAndPutService(String serviceName, Class<? extends FusionService> cls) {
        FusionService fusionService = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor; otherwise the
            // exception is logged and null is returned.
            fusionService = cls.newInstance();
            fusionService.init(mContext);
            serviceMap.put(serviceName, fusionService);
        } catch (Exception e) {
            UniApi.getLogger().e(Tag, e.getMessage(), e);
        }
        return fusionService;
    }


}
