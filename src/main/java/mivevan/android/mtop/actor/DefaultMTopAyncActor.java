/*
 * Executes MTOP fusion messages synchronously on the actor's thread and records each outcome on
 * the message itself through setResponseData or setError. The order is fixed: configure the shared
 * cache; when offline, answer from prefetch or cache or fail with code 2; when online, try
 * prefetch, then build an MtopRequest from the message, send it, convert and cache the response,
 * and map every non-success to an error code and text. Parsing problems are logged in detail by
 * trackParseError.
 */
package mivevan.android.mtop.actor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.RemoteCacheConfigManager;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.mtop.prefetch.PrefetchManager;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class DefaultMTopAyncActor extends NetActor {

    private static final String TAG = "mtop." + "DefaultMTopAyncActor";
    private static final String NEED_SESSION = "NEED_SESSION";

    public DefaultMTopAyncActor() {
    }

    /**
     * Returns true on every path; callers learn the result only from the data or error stored on
     * the message.
     */
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        if (!(fusionMessage instanceof MTopNetTaskMessage)) {
            UniApi.getLogger().e(TAG, " msg not NetTaskMessage");
            // Code 7 is the generic system error, also used when the request throws below.
            fusionMessage.setError(7,
                    "system error", "system error");
            return true;
        }
        MTopNetTaskMessage taskMessage = (MTopNetTaskMessage) fusionMessage;

        taskMessage.getRequest();

        boolean cacheEnable = taskMessage.getZenvelixCacheConfig().getCacheEnable();
        // The cache is a shared singleton, so each message with caching enabled reconfigures its
        // directory, expiry and capacity before any read or write.
        if (cacheEnable) {
            ZenvelixCache.getInstance().setCacheInfo(new ZenvelixCache.MtopBuilder()
                    .path(taskMessage.getZenvelixCacheConfig().getDirectoryName())
                    .time(taskMessage.getZenvelixCacheConfig().getOfflineExpire())
                    .count(taskMessage.getZenvelixCacheConfig().getOfflineCapacity()));
        }

        long mStartTime = System.currentTimeMillis();
        if (!EnvironUtils.isNetworkAvailable(context)) {
            UniApi.getLogger().w(TAG, "isNetworkAvailable:false");
            long preFeTime = System.currentTimeMillis();
            // Messages carrying the prefetch flag skip this lookup, so offline they fall straight
            // through to the cache.
            if (!taskMessage.getPrefetchFlag()) {
                Object bizData = PrefetchManager.getInstance().getPrefetchResponse(taskMessage);
                if (null != bizData) {
                    taskMessage.setResponseData(bizData);
                    long preFeTime2 = System.currentTimeMillis();
                    UniApi.getLogger().d("mtop.Prefetch", "Prefetch Bingo = " + (preFeTime2 - preFeTime));
                    return true;
                }
            }
            if (cacheEnable) {
                // The cached bytes are the raw response body stored at the success path, so they
                // go through the same output-class decode and convertToNeedObject as a live
                // response; null or empty bytes fall through to the offline error.
                byte[] bytesData = ZenvelixCache.getInstance().getBinary(taskMessage.getZenvelixCacheConfig().getFlieName());
                if (null != bytesData && bytesData.length > 0) {
                    taskMessage.setFromCache(true);
                    taskMessage.setCacheTime(ZenvelixCache.getInstance().getCacheTime());
                    taskMessage.setResponseData(taskMessage.convertToNeedObject(MtopConvert.convertJsonToOutputDO(bytesData, taskMessage.getOutputClassType())));
                    return true;
                }
            }
            taskMessage.setError(2, "当前网络环境不佳", "当前网络环境不佳");
            return true;
        }
        long preFeTime = System.currentTimeMillis();
        // A prefetch hit answers without building or sending any request.
        if (!taskMessage.getPrefetchFlag()) {
            Object bizData = PrefetchManager.getInstance().getPrefetchResponse(taskMessage);
            if (null != bizData) {
                taskMessage.setResponseData(bizData);
                long preFeTime2 = System.currentTimeMillis();
                UniApi.getLogger().d("mtop.Prefetch", "Prefetch Bingo = " + (preFeTime2 - preFeTime));
                return true;
            }
        }
        final HashMap headers;
        long invokeTime = System.currentTimeMillis();
        UniApi.getLogger().d("mtop.StaticsImpl", "mStartTime:" + invokeTime);
        try {
            String message = null;
            // These defaults survive only when syncRequest returns null: message is then set to
            // Ok, so the message ends with setError(10, "Ok", "Ok").
            int code = 10;//默认错误码
            String errorcode = "Ok";//默认错误码
            MtopRequest mtopRequest = netMessageToMtopRequest(taskMessage);
            MtopResponse mtopResponse;
            //Mtop Call
            headers = taskMessage.getHeaders();
            MtopBuilder mtopBuilder = MtopCreator.buildMtop(context,
                    mtopRequest, taskMessage, taskMessage.getHttpType(), headers, null);
            String issec = (String) taskMessage.getParam("issec");
            boolean issecEnable = false;
            // Only the value 1, compared case-insensitively, enables useWua; a missing or other
            // value leaves it off.
            if (!TextUtils.isEmpty(issec)) {
                if ("1".equalsIgnoreCase(issec)) {
                    issecEnable = true;
                }
            }
            if (issecEnable) {
                mtopBuilder.useWua();
            }
            Object type = taskMessage.getParam("type");
            // Only json or originaljson, in any case, change the JSON type; other values keep the
            // builder's default.
            if (type instanceof  String) {
                String _type = (String) type;
                if ("json".equalsIgnoreCase(_type)) {
                    mtopBuilder.setJsonType(JsonTypeEnum.JSON);
                } else if ("originaljson".equalsIgnoreCase(_type)) {
                    mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
                }

            }
            // Blocks the actor thread until the network call completes.
            mtopResponse = mtopBuilder.syncRequest();

            if (null != mtopResponse) {
                code = mtopResponse.getResponseCode();//返回协议层(http/tcp/ssl)返回码
                errorcode = mtopResponse.getRetCode();//返回MTOP错误码
                message = mtopResponse.getRetMsg();//返回MTOP错误信息
                taskMessage.setResponseHeaders(mtopResponse.getHeaderFields());
                if (mtopResponse.isApiSuccess()) {
                    BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(mtopResponse, taskMessage.getOutputClassType());
                    // A call cancelled while it was in flight returns here with neither data nor
                    // error set.
                    if (taskMessage.isCancel()) {
                        return true;
                    }
                    if (null != outputDO) {
                        Object responseData = taskMessage.convertToNeedObject(outputDO);
                        // A null conversion is logged but still stored and returned as a success,
                        // so the callback receives success with null data.
                        if(responseData == null){
                            trackParseError(taskMessage, mtopRequest, mtopResponse);
                        }
                        taskMessage.setResponseData(responseData);
                        // An explicit cache config stores the raw body under its file name;
                        // otherwise the remote cache configuration decides whether to store the
                        // response.
                        if (cacheEnable) {
                            ZenvelixCache.getInstance().put(taskMessage.getZenvelixCacheConfig().getFlieName(), mtopResponse.getBytedata());
                        } else {
                            if (RemoteCacheConfigManager.isCacheEnableByOrangeConfig(mtopRequest)) {
                                ZenvelixCache.getInstance().putToCacheByOrangeConfig(mtopRequest, mtopResponse);
                            }
                        }
                        return true;
                    } else {
                        // An API success that cannot be decoded into the output class becomes
                        // error code 3 and continues to the error reporting below.
                        errorcode = "parser error";
                        message = "parser error";
                        code = 3;
                        trackParseError(taskMessage, mtopRequest, mtopResponse);
                    }
                } else if (mtopResponse.isSessionInvalid()) {
                    // Code 9 marks an invalid session; MtopErrorHandler handles it, and the error
                    // is later stored without notifying.
                    code = 9;
                    handleSessionInvalid(context, mtopRequest, taskMessage, headers);
                } else if (mtopResponse.isNetworkError()) {
                    //network error，perform error flow.
                    if (!TextUtils.isEmpty(errorcode)) {
                        "ANDROID_SYS_NETWORK_ERROR".equals(errorcode);
                    }
                } else {
                    // Copies the server's data fields into the message params, where the receiver
                    // can read them alongside the code and text taken from the response.
                    setErrorData(fusionMessage, mtopResponse);
                    if (!TextUtils.isEmpty(errorcode)) {
                        //Mtop服务端异常
                        "ANDROID_SYS_NETWORK_ERROR".equals(errorcode);
                    }
                }
            } else {
                message = "Ok";
            }
            // Server text can hold two parts separated by ##: "a##b" stores a and b and leaves
            // message b, "a##" splits to one part and leaves a, and "##b" stores an empty first
            // part and leaves b.
            if (null != message && message.contains("##")) {
                String[] strArray = message.split("##");
                if (strArray.length > 0) {
                    message = strArray[0];
                    taskMessage.setErrorDesc1(strArray[0]);
                }
                if (strArray.length > 1) {
                    message = strArray[1];
                    taskMessage.setErrorDesc2(strArray[1]);
                }
            }
            // Auto-login refresh and invalid sessions use the silent variant; every other failure
            // notifies through setError.
            if (taskMessage.IsAutoLoginRefresh() || (null != mtopResponse && mtopResponse.isSessionInvalid())) {
                taskMessage.setErrorWithoutNotify(code, errorcode, message);
            } else {
                taskMessage.setError(code, errorcode, message);
            }
        } catch (UnsatisfiedLinkError e) {
            UniApi.getLogger().e(TAG, "invoke network.syncSend error.", e);
            Log.w("StackTrace", e);
            taskMessage.setError(7, "system error", "system error");
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "invoke network.syncSend error.", e);
            Log.w("StackTrace", e);
            taskMessage.setError(7, "system error", "system error");
        }
        return true;
    }

    /**
     * Only logs; it changes nothing on the message. It decodes the raw body as UTF-8 and re-parses
     * it into the output class to record whether plain parsing succeeds and what the content was.
     */
    private void trackParseError(MTopNetTaskMessage taskMessage, MtopRequest request, MtopResponse mtopResponse) {
        byte[] byteData = mtopResponse.getBytedata();
        if (byteData == null || byteData.length == 0) {
            UniApi.getLogger().e("mtop.MtopParserError", "jsonData is blank");
            return;
        }
        String jsonData = null;
        try {
            jsonData = new String(byteData, "UTF-8");
            if (TextUtils.isEmpty(jsonData)) {
                UniApi.getLogger().e("mtop.MtopParserError", request.getApiName() + " byteData to String Error: ---ByteData=" + Arrays.toString(byteData));
                return;
            }
            Object outputDo = JSON.parseObject(jsonData, taskMessage.getOutputClassType());
            UniApi.getLogger().e("mtop.MtopParserError", "parseObject: " + (outputDo != null));
            UniApi.getLogger().e("mtop.MtopParserError", "content: " + jsonData);
        } catch (Throwable e) {
            UniApi.getLogger().e("mtop.MtopParserError", request.getApiName() + " JSON.parseObject error!  ---Class=" + taskMessage.getOutputClassType().getName() + " ---Data=" + jsonData, e);
        }
    }

    /**
     * Starts from the fixed MtopInputDo fields, merges the app version and then the dynamic
     * parameters into dataParams, serializes that map as the request data, and turns needEcode off
     * whatever NEED_ECODE held. An exception here is logged and the request is returned as it
     * stands.
     */
    private MtopRequest netMessageToMtopRequest(MTopNetTaskMessage msg) {
        MtopRequest request = MtopConvert.inputDoToMtopRequest(msg.getRequest());
        if (null != request) {
            UniApi.getLogger().d(TAG, "tripprism:addLk2Request:" + request.getApiName());
        }
        try {
            if (request.dataParams == null) {
                request.dataParams = new HashMap<String, String>();
            }
            NetworkUtils.setDynamicAppVersion(request.dataParams);
            if (msg.getDynamicParams() != null) {
                // Dynamic parameters are added after the app version, so a parameter with the same
                // key replaces it.
                request.dataParams.putAll(msg.getDynamicParams());
            }
            request.setData(JSONObject.toJSONString(request.dataParams));
            //统一写为false，尽量不要使用ecode
            request.setNeedEcode(false);
            UniApi.getLogger().d(TAG, request.getApiName() + " processed needecode: " + request.isNeedEcode());
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage(), e);
        }
        return request;
    }

    /**
     * 处理sessioninvalid
     */
    private void handleSessionInvalid(Context context, MtopRequest mtopRequest, NetTaskMessage msg, final HashMap<String, String> header) {
        MtopErrorHandler.handleSessionInvalid(context, mtopRequest, msg, header);
    }

    /**
     * Copies each top-level key of the response data into the message params; a key that fails is
     * logged and skipped, and missing data leaves the params unchanged.
     */
    private void setErrorData(FusionMessage msg, MtopResponse response) {
        org.json.JSONObject jsonObj = response.getDataJsonObject();
        if (jsonObj == null) {
            return;
        }
        Iterator it = jsonObj.keys();
        while (it.hasNext()) {
            try {
                String key = it.next().toString();
                msg.setParam(key, jsonObj.get(key));
            } catch (Exception e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
    }


}
