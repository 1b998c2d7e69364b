/*
 * Serves a FusionMessage as one synchronous MTOP request, with an optional prefetch layer in front
 * of it that is backed by the ThunderBird cache. processFusionMessage first checks connectivity
 * and then builds a prefetch key from the message params. A non-empty key sends the call through
 * processPrefetch, which does one of three things: a forced refetch, a cache hit, or joining an
 * in-flight request. It otherwise fetches and may fill the cache. Every fetch here goes through
 * getNetTaskResponse, which turns params into an MtopRequest and maps the reply to a string, a
 * LoginException or an MtopException. Cache writers wrap the fetch in ongoingStart/ongoingFinish
 * so same-key callers can wait instead of refetching.
 */
package mivevan.android.mtop.actor;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheItem;
import com.zenvelix.thunderbird.ThunderBird;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * getSignType and getNetTaskResponse are protected, so a subclass can change the signing type or
 * the request itself.
 */
public class MtopNomalSignActor extends FusionActor {
    private static final String TAG = "mtop." + "MtopNomalSignActor";

    /**
     * Cache lifetime passed to setToCache when the message has no usable expires param, and also
     * the value handed to the offline cache-only read.
     */
    private static final long DEFAULT_TIMEOUT = 5000;

    public static final String PREFETCH_TAG = "mtop.MtopPrefetch";

    @Override
    public boolean processFusionMessage(FusionMessage message) {
        // Only used when the prefetch path runs, where it is stored as the startTime param for
        // timing.
        long startTime = System.currentTimeMillis();

        boolean isNetworkAvailable = EnvironUtils.isNetworkAvailable(context);
        // Offline, the message is answered only by a usable cache entry; otherwise it fails with
        // code 2 and returns false.
        if (!isNetworkAvailable) {
            UniApi.getLogger().w(TAG, "isNetworkAvailable:" + isNetworkAvailable);

            if (readPrefetchWithoutNetwork(message)) {
                return true;
            }

            message.setError(
                    2,
                    "当前网络环境不佳",
                    "当前网络环境不佳"
            );
            return false;
        }

        // The timing params are set around tryGeneratePrefetchKey so generateKeyTime measures key
        // building alone.
        if (PrefetchSwitcher.isPrefetchEnabled() && ThunderBird.isInitSuccessful()) {
            message.setParam("startTime", startTime);
            String key = tryGeneratePrefetchKey(message);
            message.setParam("prefetchKey", key);
            message.setParam("generateKeyTime", System.currentTimeMillis() - startTime);

            // An empty key falls through to a plain request. Once processPrefetch runs, this
            // returns true whatever happened, including when the message was only queued on a
            // waiting list to be answered later.
            if (!TextUtils.isEmpty(key)) {
                processPrefetch(key, message);
                return true;
            }
        }

        try {
            // A null result comes back only when the SDK gave no response at all, reported as code
            // 7.
            Object result = getNetTaskResponse(message);
            if (result != null) {
                message.setResponseData(result);
            } else {
                message.setError(7, "system error", "system error");
                return false;
            }
        } catch (LoginException e) {
            // Session handling already ran inside getNetTaskResponse before the throw, so this
            // returns true without data or error.
            return true;
        } catch (MtopException e) {
            // The server's retCode and retMsg become the message error, still with code 7.
            message.setError(7, e.retCode, e.retMsg);
            return false;
        }

        return true;
    }

    /**
     * Returns true only when a cache entry exists with error code 0 and non-null data. It never
     * fetches, so nothing is cached or queued.
     */
    private boolean readPrefetchWithoutNetwork(FusionMessage message) {
        if (PrefetchSwitcher.isPrefetchEnabled() && ThunderBird.isInitSuccessful()) {
            // A forced refresh can't be served from cache, so offline it gives up at once.
            if ((message.getParam("force") != null) ? (boolean) message.getParam("force") : false) {
                // 离线下强刷无意义
                return false;
            }

            String key = tryGeneratePrefetchKey(message);
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            // The arguments are setToCache=false, needTrackHitPrimary=true and cacheOnly=true, so
            // normalPrefetch stops right after the cache lookup.
            return normalPrefetch(key, false, DEFAULT_TIMEOUT, true, true, message);
        }

        return false;
    }

    private void processPrefetch(String key, FusionMessage message) {
        long startTime = System.currentTimeMillis();

        boolean force = message.getParam("force") != null ? (boolean) message.getParam("force") : false;
        boolean setToCache = message.getParam("setCache") != null ? (boolean) message.getParam("setCache") : false;
        // expires accepts a Long, an Integer or a numeric String. For example, "3000" gives 3000,
        // while "3s" fails to parse and keeps 5000.
        long expires = DEFAULT_TIMEOUT;
        Object exp_obj = message.getParam("expires");
        if (exp_obj != null) {
            if (exp_obj instanceof Long) {
                expires = (Long) exp_obj;
            } else if (exp_obj instanceof Integer) {
                expires = (Integer) exp_obj;
            } else if (exp_obj instanceof String) {
                try {
                    expires = Long.parseLong((String) exp_obj);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        // Only the presence of fromThunderBird matters, not its value. When present,
        // normalPrefetch is told not to track hits.
        boolean isFromThunderBird = message.getParam("fromThunderBird") != null;

        message.setParam("processParamsTime", System.currentTimeMillis() - startTime);

        UniApi.getLogger().d(PREFETCH_TAG, key + ": force=" + force + "|setToCache=" + setToCache + "|expires=" + expires + "|fromThunderBird=" + isFromThunderBird);

        // force skips the cache read entirely. Otherwise setToCache and expires only take effect
        // on a cache miss.
        if (force) {
            forceRefresh(key, setToCache, expires, message);
        } else {
            normalPrefetch(key, setToCache, expires, !isFromThunderBird, false, message);
        }
    }

    /**
     * Always fetches. A LoginException or MtopException is logged and leaves the result null, yet
     * waiters are still notified and the response data is set to that null.
     */
    private void forceRefresh(String key, boolean setToCache, long expires, FusionMessage message) {
        UniApi.getLogger().d(PREFETCH_TAG, "force refresh: " + key);

        message.setParam("requestType", "force");

        // Marking the key ongoing makes concurrent normalPrefetch calls for it queue up instead of
        // sending their own request.
        if (setToCache) {
            ThunderBird.getInstance().ongoingStart(key);
        }

        Object object = null;
        try {
            object = getNetTaskResponse(message);
        } catch (LoginException e) {
            UniApi.getLogger().d(PREFETCH_TAG, "getNetTaskResponse catch exception.");
            UniApi.getLogger().e(PREFETCH_TAG, e);
        } catch (MtopException e) {
            UniApi.getLogger().e(PREFETCH_TAG, e);
        }

        String result = object != null ? object.toString() : null;

        // Only a non-null result is written, so a failed fetch writes nothing to the cache.
        if (setToCache && object != null) {
            ThunderBird.getInstance().setToCache(key, expires, result);
        }
        UniApi.getLogger().d(PREFETCH_TAG, "force notify waiting list");
        // Notifying happens even without setToCache, so messages queued on this key are released
        // with the result or null.
        ThunderBird.getInstance().notify(key, result);
        if (setToCache) {
            UniApi.getLogger().d(PREFETCH_TAG, "force setToCache");
            ThunderBird.getInstance().ongoingFinish(key);
        }

        message.setResponseData(object);
    }

    /**
     * Tries three sources in order: the cache, then an in-flight request for the key, then its own
     * fetch. Returns true when the message got its response here. Returns false on a cacheOnly
     * miss, when the message was queued behind an in-flight request, or after a login failure.
     */
    private boolean normalPrefetch(String key, boolean setToCache, long expires, boolean needTrackHitPrimary, boolean cacheOnly, FusionMessage message) {
        long startTime = System.currentTimeMillis();

        Map<String, String> msg = new HashMap<>();
        msg.put("key", key);
        msg.put("start", String.valueOf(startTime));

        ThunderBirdCacheItem item = null;
        String cached = ThunderBird.getInstance().getFromCache(key);
        if (!TextUtils.isEmpty(cached)) {
            item = ThunderBirdCacheItem.fromString(cached);
            String content = item.getData();
            // An entry with a non-zero error code or null data counts as a miss; its code is
            // carried on as the extra field below.
            if (item.getErrorCode() == 0 && content != null) {
                // hit the cache
                if (needTrackHitPrimary) {
                    ThunderBirdTracker.trackPrefetch(message, key, "memory", startTime);
                }
                UniApi.getLogger().d(PREFETCH_TAG, key + " hit primary");
                msg.put("type", "memory");

                ThunderBirdTracker.setPrefetchResponseData(msg, content, message);

                return true;
            }
        }

        // The offline caller stops here, so it neither joins a waiting list nor touches the
        // network.
        if (cacheOnly) {
            return false;
        }

        // The queued message gets no response data now; it relies on a later notify for this key
        // from whichever call set the ongoing mark.
        boolean isOngoing = ThunderBird.getInstance().isOngoing(key);
        if (isOngoing) {
            if (needTrackHitPrimary) {
                ThunderBirdTracker.trackPrefetch(message, key, "ongoing", startTime);
            }
            // hit on the flight
            UniApi.getLogger().d(PREFETCH_TAG, key + " hit on the flight");
            msg.put("type", "ongoing");
            // The tracking map replaces the prefetch param on the queued message.
            message.setParam("prefetch", msg);
            PrefetchCallbackManager.getInstance().addToWaitingLists(key, message);

            return false;
        }

        UniApi.getLogger().d(PREFETCH_TAG, key + " miss");
        msg.put("type", "miss");
        // Tracked type is "-1" when nothing was cached at all; otherwise it is the stale entry's
        // error code. For example, an entry with code 3 is tracked as "3".
        String type = "-1";
        if (item != null) {
            type = String.valueOf(item.getErrorCode());
            msg.put("extra", type);
        }

        if (needTrackHitPrimary) {
            ThunderBirdTracker.trackPrefetch(message, key, type, startTime);
        }
        // should set to cache
        if (setToCache) {
            ThunderBird.getInstance().ongoingStart(key);
        }
        Object object = null;
        try {
            object = getNetTaskResponse(message);
        } catch (LoginException e) {
            // On a login failure waiters are notified with null and the ongoing mark is cleared
            // before returning.
            ThunderBird.getInstance().notify(key, null);
            if (setToCache) {
                ThunderBird.getInstance().ongoingFinish(key);
            }
            return false;
        } catch (MtopException e) {
            // An MtopException is only logged; the flow continues with a null object, so waiters
            // are notified with null and nothing is cached.
            UniApi.getLogger().e(PREFETCH_TAG, e);
        }
        String result = object != null ? object.toString() : null;

        if (setToCache && object != null) {
            UniApi.getLogger().d(PREFETCH_TAG, "normal setToCache");
            ThunderBird.getInstance().setToCache(key, expires, result);
        }
        ThunderBird.getInstance().notify(key, result);
        UniApi.getLogger().d(PREFETCH_TAG, "normal notify waiting list");
        if (setToCache) {
            ThunderBird.getInstance().ongoingFinish(key);
        }

        // Returns true even when the fetch produced null.
        ThunderBirdTracker.setPrefetchResponseData(msg, object, message);

        return true;
    }

    /**
     * Two param layouts produce a key. In the first, a JSONArray under prefetch lists field paths
     * read from the top-level params. In the second, keyArgs/ignoreArgs lists paths read from the
     * data param. Anything else gives null, which means no prefetch.
     */
    private String tryGeneratePrefetchKey(FusionMessage message) {
        Map<String, Object> params = message.getParams();
        if (params == null) {
            return null;
        }

        Object key_desc = params.get("prefetch");

        // mtopPrefetch protocol
        if (key_desc instanceof JSONArray) {
            return generatePrefetchKeyFromPrefetchProtocol((JSONArray) key_desc, params);
        }

        // 兼容URC
        Object ignore_args = params.get("ignoreArgs");
        if (ignore_args == null) {
            ignore_args = params.get("ignore_args");
        }
        Object key_args = params.get("keyArgs");
        if (key_args == null) {
            key_args = params.get("key_args");
        }
        if (ignore_args != null || key_args != null) {
            return generatePrefetchKeyFromURCProtocol(key_args, ignore_args, params);
        }

        return null;
    }

    // 根据 MTOP prefetch 协议入参生成 prefetch key
    private String generatePrefetchKeyFromPrefetchProtocol(JSONArray prefetchConfig, Map<String, Object> params) {
        // An empty list yields null, so the message is sent as a plain request.
        if (prefetchConfig.isEmpty()) {
            return null;
        }

        // A HashSet drops duplicate names; generatePrefetchKey sorts them afterwards.
        Set<String> keys = new HashSet<>();

        for (Object key_obj : prefetchConfig) {
            if (key_obj != null) {
                keys.add(key_obj.toString());
            }
        }

        // Paths resolve against the top-level params, so a nested field is reached with a path
        // such as data.id, which descends into the data param.
        return generatePrefetchKey(keys, params);
    }

    // 根据 urc 协议入参生成 prefetch key, urc协议入参：包含ignoreArgs, keyArgs, data
    private String generatePrefetchKeyFromURCProtocol(Object key_args, Object ignore_args, Map<String, Object> params) {
        Object data = params.get("data");
        if (data == null) {
            return null;
        }

        Set<String> ignore = new HashSet<>();
        if (ignore_args instanceof JSONArray) {
            for (Object o : (JSONArray) ignore_args) {

                if (o != null) {
                    ignore.add(o.toString());
                }
            }
        }

        // Without a keyArgs array, every top-level param name becomes a candidate, minus the
        // ignored ones. Those names are then looked up inside data, so only names that also exist
        // in data contribute. For example, params {api, v, data} with data {"id":1} produce an
        // empty key.
        Set<String> keyArgs = new HashSet<>();
        if (key_args instanceof JSONArray) {
            for (Object o : (JSONArray) key_args) {
                if (o != null) {
                    keyArgs.add(o.toString());
                }
            }
        } else {
            keyArgs.addAll(params.keySet());
        }

        if (!ignore.isEmpty()) {
            keyArgs.removeAll(ignore);
        }

        JSONObject params_json = null;
        // data must be JSON text or a JSONObject; any other type ends key generation with null.
        if (data instanceof String) {
            params_json = JSON.parseObject((String) data);
        } else if (data instanceof JSONObject) {
            params_json = (JSONObject) data;
        }

        if (params_json == null) {
            return null;
        }

        return generatePrefetchKey(keyArgs, params_json);
    }

    private String generatePrefetchKey(Set<String> keys, Map<String, Object> params_json) {
        // The TreeSet sorts the names so the same fields always give the same key whatever order
        // they were listed in.
        TreeSet<String> treeSet = new TreeSet<>(keys);
        List<String> values = new ArrayList<>();
        Object value;
        for (String key : treeSet) {
            String[] split = key.split("\\.");

            value = split.length != 0 ? recurse(params_json, split) : params_json.get(key);

            // Missing values are skipped, so a key is empty when none of the names resolve.
            if (value != null) {
                values.add(key + "=" + value);
            }
        }
        // Each entry is name=value and entries are joined with |. For example, names {b, a.x} over
        // {a:{x:1}, b:2} give "a.x=1|b=2".
        String target = TextUtils.join("|", values);

        UniApi.getLogger().d(PREFETCH_TAG, "key content: " + target);

        return target;
    }

    // Walks the dotted path; stops at the first value that can't be descended into and returns the last value read.
    private Object recurse(Map<String, Object> params_json, String[] split) {
        Object value = null;
        Map<String, Object> tmp = params_json;
        for (String key : split) {
            if (tmp == null) {
                break;
            }
            value = tmp.get(key);
            if (value == null) {
                break;
            }
            // String values are parsed as JSON so a path can walk through data passed as text. For
            // example, path data.id over data "{\"id\":5}" gives 5, while path a.b where a is 3
            // gives 3.
            if (value instanceof String) {
                try {
                    tmp = JSON.parseObject((String) value);
                } catch (Exception e) {
                    break;
                }
            } else if (value instanceof JSONObject) {
                tmp = (JSONObject) value;
            } else {
                break;
            }
        }
        return value;
    }

    /**
     * The default is normal signing. getNetTaskResponse turns on ecode only when an override
     * returns SIGN_TYPE_ECODE.
     */
    protected SignitureType getSignType(FusionMessage message) {
        return SignitureType.SIGN_TYPE_NORMAL;
    }

    @SuppressWarnings("unchecked")
    protected Object getNetTaskResponse(FusionMessage message) throws LoginException {
        try {
            UniApi.getLogger().d(TAG, "----request header----\n");
            long startRequestTime = System.currentTimeMillis();
            MtopRequest request = new MtopRequest();

            String api = (String) message.getParam("api");
            String version = (String) message.getParam("v");

            boolean needEcode = SignitureType.SIGN_TYPE_ECODE == getSignType(message);
            // check if user logined
            boolean needSession = true;
            // The session is requested only when SessionManager holds a non-empty sid.
            if (TextUtils.isEmpty(SessionManager.getInstance(context).getSid())) {
                needSession = false;
            }

            request.setApiName(api);
            request.setVersion(version);
            request.setNeedEcode(needEcode);
            request.setNeedSession(needSession);

            Map<String, String> data = new HashMap<>();
            // data may be JSON text, a Map or a Bundle. Every value is sent as its toString, a
            // null becomes "", and any other type sends no caller fields.
            if (message.getParams().containsKey("data")) {
                Object params = message.getParam("data");
                if ((params instanceof String) || (params instanceof Map)) {
                    Map<String, Object> paramObj;
                    if (params instanceof String) {
                        paramObj = (Map<String, Object>) JSON.parseObject(params.toString());
                    } else {
                        paramObj = (Map<String, Object>) params;
                    }
                    for (String key : paramObj.keySet()) {
                        Object value = paramObj.get(key);
                        data.put(key, value != null ? value.toString() : "");
                    }
                } else if (params instanceof Bundle) {
                    Bundle bundle = (Bundle) params;
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        data.put(key, value != null ? value.toString() : "");
                    }
                }
            }

            // Added after the caller's fields, so it overwrites a caller-supplied t-app-ver.
            NetworkUtils.setDynamicAppVersion(data);
            String dataStr = ReflectUtil.converMapToDataStr(data);
            request.setData(dataStr);

            JsonTypeEnum jsonType = JsonTypeEnum.ORIGINALJSON;
            String jsonTypeStr = (String) message.getParam("type");
            // Only the exact value "json" switches away from ORIGINALJSON.
            if (!TextUtils.isEmpty(jsonTypeStr) && jsonTypeStr.equals("json")) {
                jsonType = JsonTypeEnum.JSON;
            }

            UniApi.getLogger().d(TAG, "type" + jsonType.getJsonType());

            Object ttidable = message.getParam("ttidable");
            // ttid is sent only when ttidable's text parses as true (in any case), such as "true"
            // or "TRUE".
            String ttid = (ttidable != null && Boolean.parseBoolean(ttidable.toString())) ?
                    (String) message.getParam("ttid") : null;

            Map<String, String> headers = new HashMap<>();

            String referer = (String) message.getParam("referer");
            if (!TextUtils.isEmpty(referer)) {
                headers.put("referer", referer);
            }

            // headers takes precedence over ext_headers whenever the param exists, even if it is
            // null. Its entries are added after referer, so a referer entry there overrides the
            // one above.
            String paramName = message.containParam("headers") ? "headers" : "ext_headers";
            Object extHeaderObj = message.getParam(paramName);
            Map<String, Object> extHeaderMap = null;
            if (extHeaderObj instanceof String) {
                extHeaderMap = JSON.parseObject((String) extHeaderObj);
            } else if (extHeaderObj instanceof Map) {
                extHeaderMap = (Map<String, Object>) extHeaderObj;
            }
            if (extHeaderMap != null) {
                for (String key : extHeaderMap.keySet()) {
                    Object value = extHeaderMap.get(key);
                    headers.put(key, value != null ? value.toString() : "");
                }
            }
            if (message.containParam("x-ua")) {
                // The caller's x-ua value gets a suffix that includes the app version.
                headers.put("x-ua", message.getParam("x-ua") + "_AliApp(LX/" + VersionUtils.getAppVersion(context) + ")");
            }

            MtopBusiness business = MtopCreator.buildMtop
                    (
                            context,
                            request,
                            message,
                            NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST,
                            headers,
                            ttid
                    );

            boolean useWua = false;
            String useWuaStr = (String) message.getParam("issec");
            // Only issec equal to "1" turns on useWua.
            if (!TextUtils.isEmpty(useWuaStr) && "1".equalsIgnoreCase(useWuaStr)) {
                useWua = true;
            }
            if (useWua) {
                business.useWua();
            }

            String host = (String) message.getParam("host");
            if (!TextUtils.isEmpty(host)) {
                business.setCustomDomain(host);
            }

            business.setJsonType(jsonType);

            // Only a Long timeout param overrides the 20-second default, and a non-positive one
            // falls back to it. For example, Long 5000 gives 5000, while an Integer 5000 leaves
            // 20000.
            int timeOut = 20 * 1000;
            Object objTimeOut = message.getParam("timeout");
            if (objTimeOut instanceof Long) {
                timeOut = Integer.parseInt(objTimeOut.toString());
            }
            timeOut = timeOut > 0 ? timeOut : 20 * 1000;
            business.setSocketTimeoutMilliSecond(timeOut);

            boolean disableRetry = false;
            // The camelCase flag is read first. Its text must parse as true for retries to be set
            // to zero.
            if (message.containParam("retryForbidden")) {
                disableRetry = Boolean.parseBoolean(message.getParam("retryForbidden").toString());
            } else if (message.containParam("retry_forbidden")) {
                disableRetry = Boolean.parseBoolean(message.getParam("retry_forbidden").toString());
            }
            if (disableRetry) {
                business.retryTime(0);
            }

            Object reqMethod = message.getParam("reqMethod");
            // reqMethod "get" in any case selects GET; otherwise the method set by
            // MtopCreator.buildMtop is left as is.
            if (reqMethod != null && "get".equalsIgnoreCase((String) reqMethod)) {
                business.reqMethod(MethodEnum.GET);
            }

            MtopResponse mtopResponse = null;
            // Both paths use the same timeout; the custom path also uses it to bound its wait for
            // the callback.
            if (ZenvelixMtopConfig.getInstance().isUseCustomSyncRequest()) {
                mtopResponse = doSyncRequest(business, timeOut);
            } else {
                mtopResponse = business.syncRequest();
            }
            if (null != mtopResponse) {
                Map<String, List<String>> httpresponseHeaders = mtopResponse.getHeaderFields();
                message.setResponseHeaders(httpresponseHeaders);
                // On success the body is decoded below. An invalid session is handed to
                // MtopErrorHandler and then surfaces as a LoginException.
                if (mtopResponse.isApiSuccess()) {
                    FeedbackHandler.maybeUploadLog(message, api, mtopResponse);
                } else if (MtopErrorHandler.isSessionInvalid(mtopResponse)) {
                    MtopErrorHandler.handleH5SessionInvalid(context, business, message, headers);
                    throw new LoginException();
                } else if (mtopResponse.getBytedata() != null) {
                    if (!"success".equalsIgnoreCase(mtopResponse.getRetCode()) && UniApi.getConfigCenter().getBoolean("mivevan", "mtop_error_response_header_enable", true)) {
                        byte[] bytes = mtopResponse.getBytedata();
                        JSONObject json = null;
                        try {
                            // A body that isn't JSON object text, such as an array, lands in the
                            // catch and becomes an empty object.
                            json = (JSONObject) JSON.parse(bytes);
                        } catch (Exception e) {
                            // unparsable body, fall back to an empty object
                        }
                        if (json == null) {
                            json = new JSONObject();
                        }
                        json.put("responseHeaders", mtopResponse.getHeaderFields());
                        return json.toJSONString();
                    }
                } else {
                    String retCode = mtopResponse.getRetCode();
                    String retMsg = mtopResponse.getRetMsg();
                    throw new MtopException(retCode, retMsg);
                }

                // The charset comes from the response headers, and syncPaser decodes the body with
                // it.
                String charSet = StringUtils.parseCharSetName(httpresponseHeaders);
                Object result = syncPaser(mtopResponse.getBytedata(), charSet);

                return result;
            }
        } catch (LoginException e) {
            throw e;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "invoke network.syncSend error.", e);
            throw e;
        }
        UniApi.getLogger().d(TAG, "getNetTaskResponse null result");
        return null;
    }

    /**
     * Unchecked, so it leaves getNetTaskResponse without a throws clause. processFusionMessage
     * copies its retCode and retMsg into the message error.
     */
    static class MtopException extends RuntimeException {
        final String retCode;
        final String retMsg;

        public MtopException(String retCode, String retMsg) {
            super(retMsg);
            this.retCode = retCode;
            this.retMsg = retMsg;
        }

        public MtopException(Throwable e, String retCode, String retMsg) {
            super(retMsg, e);
            this.retCode = retCode;
            this.retMsg = retMsg;
        }
    }

    /**
     * Checked signal that the session was invalid and MtopErrorHandler has already handled it.
     * Callers treat it as done rather than as a failure.
     */
    static class LoginException extends Exception {
    }

    /**
     * Returns the body decoded with charSet, or null for a null body or empty text. An unsupported
     * charset is logged and also gives null.
     */
    public static Object syncPaser(byte[] resultByte, String charSet) {
        UniApi.getLogger().d(TAG, "----response header----\n");
        if (null != resultByte) {
            String result = null;
            try {
                result = new String(resultByte, charSet);
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
            }
            UniApi.getLogger().d(TAG, "result: " + result);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Turns the asynchronous request into a blocking call: each of the three listener callbacks
     * completes the same future, and the calling thread waits on it.
     */
    private MtopResponse doSyncRequest(MtopBusiness business, final int timeOut) {
        final CompletableFuture<MtopResponse> future = new CompletableFuture<>();

        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                future.complete(mtopResponse);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                future.complete(mtopResponse);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                future.complete(mtopResponse);
            }
        });

        business.startRequest();
        try {
            // The caller already passes a positive timeout; the 20-second fallback guards direct
            // use.
            long wait = timeOut > 0 ? timeOut : 20 * 1000;
            return future.get(wait, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // On timeout, interruption or any other failure while waiting, a synthetic response
            // with an async-timeout retCode is returned. Its mapping codes are derived through
            // ErrorConstant, and the caller handles it as a failed response.
            MtopResponse mtopResponse = new MtopResponse(business.request.getApiName(), business.request.getVersion(), "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT", "服务竟然出错了");
            mtopResponse.mappingCodeSuffix = ErrorConstant.getMappingCodeByErrorCode(mtopResponse.getRetCode());
            mtopResponse.mappingCode = ErrorConstant.appendMappingCode(mtopResponse.getResponseCode(), mtopResponse.mappingCodeSuffix);
            return mtopResponse;
        }
    }
}
