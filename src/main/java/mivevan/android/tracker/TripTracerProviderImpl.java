/*
 * Builds one Tracer per tracer name from settings in the config center and caches it for later
 * calls. getTracer checks the cache first. On a miss it asks getTripTracerConfig, which returns
 * null unless the tracer_enabled switch is on and the tracer_config JSON holds a "default" object;
 * otherwise it lays the per-name bid, sampleRate and uploadRightNow over the default ones. A null
 * config or any exception makes getTracer return null without caching, so the config is read again
 * on the next call.
 */
package mivevan.android.tracker;

import com.alibaba.fastjson.JSONObject;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerConfig;
import com.efs.tracing.TracerProvider;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
public class TripTracerProviderImpl implements TripTracerProvider {

    /**
     * tracer name,tracer
     */
    private Map<String, Tracer> tracerMap = new ConcurrentHashMap<>();

    @Override
    public Tracer getTracer(String tracerName) {
        try {
            //尝试从缓存中获取tracer
            if (tracerMap.containsKey(tracerName)) {
                return tracerMap.get(tracerName);
            }

            //尝试获取配置
            TripTracerConfig tripTracerConfig = getTripTracerConfig(tracerName);

            //如果配置存在，则继续创建tracer
            if (tripTracerConfig != null) {
                TracerConfig tracerConfig = new TracerConfig();
                tracerConfig.bid = tripTracerConfig.bid;
                tracerConfig.sampleRate = tripTracerConfig.sampleRate;
                tracerConfig.uploadRightNow = tripTracerConfig.uploadRightNow;

                // In debuggable builds the configured values are ignored: every trace is sampled
                // (rate 1) and uploaded at once.
                if(EnvironUtils.debuggable()){
                    tracerConfig.sampleRate = 1;
                    tracerConfig.uploadRightNow =true;
                }

                Tracer tracer = TracerProvider.getInstance()
                        .tracerBuilder(tracerName)
                        .setTracerConfig(tracerConfig)
                        .build();
                tracerMap.put(tracerName, tracer);
                return tracer;
            }else{
                // The switch is off or the config is missing, so nothing is cached and callers
                // must handle null.
                return null;
            }

        } catch (Exception e) {
            // Builder or config errors are logged and reported as null, the same as when tracing
            // is disabled.
            UniApi.getLogger().e("TripTracerProviderImpl", "getTracer error",e);
            return null;
        }
    }

    /**
     * 通过配置中心获取trace配置
     */
    private TripTracerConfig getTripTracerConfig(String tracerName) {
        //检查tracer开关
        boolean tracer_enabled = UniApi.getConfigCenter().getBoolean("trip-tracker", "tracer_enabled", false);
        if (tracer_enabled) {

            //从配置中心读取tracer配置
            JSONObject jsonObject = JSONObject.parseObject(UniApi.getConfigCenter().getString("trip-tracker", "tracer_config", ""));
            if (jsonObject != null) {

                //每个业务的tracer配置都继承default的配置，没有设置就使用default默认值
                JSONObject defaultTracerConfig = jsonObject.getJSONObject("default");

                // Without a "default" object no config is produced, even when an entry for this
                // tracer name exists.
                if (defaultTracerConfig != null) {

                    JSONObject tracerConfig = null;
                    if (jsonObject.containsKey(tracerName)) {
                        tracerConfig = jsonObject.getJSONObject(tracerName);
                    }


                    TripTracerConfig tripTracerConfig = new TripTracerConfig();
                    // Each field takes the per-name value when that key is present and falls back
                    // to default. For example, with
                    // {"default":{"bid":"x","sampleRate":0.1},"pay":{"sampleRate":1}}, "pay" gets
                    // bid x, sampleRate 1 and uploadRightNow false.
                    if (tracerConfig != null && tracerConfig.containsKey("bid")) {
                        tripTracerConfig.bid = tracerConfig.getString("bid");
                    } else {
                        tripTracerConfig.bid = defaultTracerConfig.getString("bid");
                    }

                    if (tracerConfig != null && tracerConfig.containsKey("sampleRate")) {
                        tripTracerConfig.sampleRate = tracerConfig.getDouble("sampleRate");
                    } else {
                        // If neither object has sampleRate, the field initializer 0.5 remains.
                        if (defaultTracerConfig.containsKey("sampleRate")) {
                            tripTracerConfig.sampleRate = defaultTracerConfig.getDouble("sampleRate");
                        }
                    }

                    if (tracerConfig != null && tracerConfig.containsKey("uploadRightNow")) {
                        tripTracerConfig.uploadRightNow = tracerConfig.getBoolean("uploadRightNow");
                    } else {
                        if (defaultTracerConfig.containsKey("uploadRightNow")) {
                            tripTracerConfig.uploadRightNow = defaultTracerConfig.getBoolean("uploadRightNow");
                        }
                    }

                    return tripTracerConfig;
                }
            }
        }
        return null;
    }

    /**
     * When neither JSON object has a key, the initializers apply: sampleRate 0.5 and
     * uploadRightNow false. bid has no initializer, so it can stay null.
     */
    class TripTracerConfig {
        String bid;
        double sampleRate = 0.5D;
        boolean uploadRightNow = false;
    }
}
