// Stand-in for the mtop gateway SDK's instance: holds the app's settings for the gateway (ttid, env
// mode, global headers) and builds requests. The gateway is reached at getBaseUrl(): the
// "mtop.baseUrl" system property, by default this machine (http://127.0.0.1:8090).
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopConvert;

public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();
    private static ExecutorService executor;
    static volatile Context appContext;

    private final String instanceId;
    private final MtopConfig mtopConfig;
    private String ttid;
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
        this.mtopConfig = new MtopConfig(instanceId);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(null, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null || instanceId.isEmpty() ? DEFAULT_INSTANCE_ID : instanceId;
        Mtop mtop;
        boolean created = false;
        synchronized (INSTANCES) {
            if (context != null && appContext == null) {
                Context app = context.getApplicationContext();
                appContext = app != null ? app : context;
            }
            mtop = INSTANCES.get(id);
            if (mtop == null) {
                mtop = new Mtop(id);
                INSTANCES.put(id, mtop);
                created = true;
            }
        }
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        if (created) {
            SwitchConfig.getInstance().initConfig(appContext);
        }
        return mtop;
    }

    /** The gateway's scheme, host and port, from the "mtop.baseUrl" setting. */
    public static String getBaseUrl() {
        String base = System.getProperty("mtop.baseUrl", "http://127.0.0.1:8090");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static Context getContext() {
        return appContext;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject inputDo, String ttid) {
        return new MtopBuilder(this, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    /** Sent with every request of this instance as the "x-location" header. */
    public Mtop setCoordinates(String longitude, String latitude) {
        mtopConfig.mtopGlobalHeaders.put("x-location", longitude + "," + latitude);
        return this;
    }
}
