package mivevan.android.fusion.mtop.msg;

import org.json.JSONException;

import java.util.HashMap;

import mivevan.android.fusion.FusionMessage;

/**
 * A gateway request message: API name and version, HTTP method, extra headers and the flags the
 * network actors read. Subclasses name their service and actor and parse the answer.
 */
public abstract class NetTaskMessage<T> extends FusionMessage {
    private static final long serialVersionUID = 1L;

    public enum HTTP_TYPE {
        HTTP_TYPE_GET, HTTP_TYPE_POST, HTTP_TYPE_PATCH
    }

    private String apiName;
    private String apiVersion;
    private String data;
    /**
     * POST unless a constructor or setHttpType says otherwise.
     */
    private HTTP_TYPE httpType = HTTP_TYPE.HTTP_TYPE_POST;
    private boolean needAuthorization;
    private boolean isAutoLoginRefresh;
    private boolean fromCache;
    private long cacheTime;
    private final HashMap<String, String> headers = new HashMap<>();

    /**
     * Sets no api, v or data params; only service and actor are set.
     */
    public NetTaskMessage() {
        initServiceAndActor();
    }

    public NetTaskMessage(String apiName, String apiVersion) {
        this(apiName, apiVersion, HTTP_TYPE.HTTP_TYPE_POST);
    }

    public NetTaskMessage(String apiName, String apiVersion, HTTP_TYPE httpType) {
        this(apiName, apiVersion, null, httpType, false);
    }

    /**
     * A null httpType becomes POST. Null api, version or data values are left out of the params
     * "api", "v" and "data".
     */
    public NetTaskMessage(String apiName, String apiVersion, String data, HTTP_TYPE httpType, boolean needAuthorization) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        this.data = data;
        this.httpType = httpType != null ? httpType : HTTP_TYPE.HTTP_TYPE_POST;
        this.needAuthorization = needAuthorization;
        if (apiName != null) {
            setParam("api", apiName);
        }
        if (apiVersion != null) {
            setParam("v", apiVersion);
        }
        if (data != null) {
            setParam("data", data);
        }
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers and must not rely on those fields.
        initServiceAndActor();
    }

    /** By default a message goes to the network service's normal signing actor. */
    protected void initServiceAndActor() {
        setServiceAndActor("networkService", "mtop_normal_sign");
    }

    public void setServiceAndActor(String service, String actor) {
        setService(service);
        setActor(actor);
    }

    /**
     * Turns the answer text into the result; it may throw on bad JSON or on a failed answer.
     */
    public abstract T parseNetTaskResponse(String data) throws JSONException, TBException;

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getData() {
        return data;
    }

    public boolean isNeedAuthorization() {
        return needAuthorization;
    }

    public HTTP_TYPE getHttpType() {
        return httpType;
    }

    /**
     * Unlike the constructors, this does not replace null with POST.
     */
    public void setHttpType(HTTP_TYPE httpType) {
        this.httpType = httpType;
    }

    /**
     * The live map, so changes to it go into the request.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setIsAutoLoginRefresh(boolean isAutoLoginRefresh) {
        this.isAutoLoginRefresh = isAutoLoginRefresh;
    }

    public boolean IsAutoLoginRefresh() {
        return isAutoLoginRefresh;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
