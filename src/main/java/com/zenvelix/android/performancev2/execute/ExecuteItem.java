/*
 * Runs one prefetch task described by a PContext. preExecute initializes the context and stops the
 * task when it has no params or its switch is off. execute then takes one of three paths: URL
 * matching parsed into a params list, an explicit params list, or single params. Each resulting
 * params map reaches executeWithPerformanceProvider, which either answers from cache or sends a
 * request through the provider, then converts, checks and caches the response per inner key. Every
 * outcome goes to both the IExecuteListener and the PContext. init and keyId setup happen only in
 * preExecute, and execute builds on them.
 */
package com.zenvelix.android.performancev2.execute;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.execute.protocol.IExecute;
import com.zenvelix.android.performancev2.execute.protocol.IExecuteListener;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecuteItem implements IExecute {

    private static final String TAG = "ExecuteItem";

    private PContext mPContext;
    private IExecuteListener mExecuteListener;

    /**
     * A null context is rejected here because every method below dereferences mPContext without
     * checking it.
     */
    public ExecuteItem(PContext pContext, IExecuteListener listener) throws Exception {
        if (pContext == null) {
            throw new Exception("context can not be null");
        }

        this.mPContext = pContext;
        mExecuteListener = listener;
    }

    @Override
    public String getTaskId() {
        // Prefers the keyId, set by the caller or by preExecute, and falls back to the uniqueId
        // when keyId is null or empty.
        if (!TextUtils.isEmpty(mPContext.getKeyId())) {
            return mPContext.getKeyId();
        }
        return mPContext.getUniqueId();
    }

    @Override
    public String getTag() {
        // Falls back to "default" when biz is null or empty.
        if (!TextUtils.isEmpty(mPContext.getBiz())) {
            return mPContext.getBiz();
        }
        return "default";
    }

    @Override
    public boolean isExecuteAsync() {
        return mPContext.isExecuteAsync();
    }

    @Override
    public PContext getContext() {
        return mPContext;
    }

    /**
     * Returns false to stop the task; only the disabled-switch case also reports an error to the
     * context.
     */
    @Override
    public boolean preExecute() {
        // init
        mPContext.init();

        // blockParamsEmpty: params empty
        if (mPContext.getParamsList() == null && mPContext.getParams() == null) {
            // Only logged: neither the listener nor the context gets a callback here, unlike the
            // disabled case below.
            LogCenter.logForUt("blockParamsEmpty", mPContext);
            return false;
        }

        // blockSwitchDisabledSend
        if (!mPContext.isEnable()) {
            LogCenter.logForUt("blockSwitchDisabledSend", mPContext);
            mPContext.reportError(new PError(PError.ERROR_NOT_ENABLE, "switch not enable"));
            LogCenter.log("requestFail", mPContext.getBiz(), null, "switch not enable");
            return false;
        }

        // set keyId
        if (!mPContext.isNeedMatchUrls() && mPContext.getParamsList() == null && TextUtils.isEmpty(mPContext.getKeyId()) && mPContext.getPerformanceProvider() != null) {
            // A keyId is derived up front only on the single-params path and only if none was
            // already set; the URL-matching and params-list paths compute a key per request later.
            String keyId = mPContext.getPerformanceProvider().getKeyId(mPContext.getParams());
            mPContext.setKeyId(keyId);
        }

        return true;
    }

    /**
     * 执行 matchURL 的方式
     * @param provider IPerformanceProvider
     */
    private void executeWithMatchUrl(IPerformanceProvider provider) {
        Option option = mPContext.getOption();
        List<Map<String, Object>> list = null;
        Map<String, List<String>> matchUrls = provider.getMatchUrls();

        // Parsing needs a non-empty matchUrls and non-null params; otherwise list stays null and
        // the task fails below.
        if (matchUrls != null && !matchUrls.isEmpty() && mPContext.getParams() != null) {
            list = DataParser.parse(matchUrls, mPContext.getParams(), option);
        }
        // An empty parse result is reported against the context's keyId, since no per-item keys
        // exist yet.
        if (list == null || list.isEmpty()) {
            notifyRequestFailed(mPContext.getKeyId(), "blockParserResultEmpty", "blockParserResultEmpty", null);
            return;
        }

        executeWithMultiMode(list, provider);
    }

    /**
     * 多种执行方式
     * 1、单个数据请求方式
     * 2、多数据分片请求
     * 3、多数据只请求一次
     * @param paramsList Map<String, Object>
     * @param provider IPerformanceProvider
     */
    private void executeWithMultiMode(List<Map<String, Object>> paramsList, IPerformanceProvider provider) {
        Option option = mPContext.getOption();

        // trimParamsList: 用户可以自己选择多种数据里面，哪些需要放入paramsList最后一次请求
        List<Map<String, Object>> tempList = provider.trimParamsList(paramsList);
        // The provider may drop entries; if none are left, the task ends as failed.
        if (tempList == null || tempList.isEmpty()) {
            notifyRequestFailed(mPContext.getKeyId(), "blockParamsListEmpty", "blockParamsListEmpty", null);
            return;
        }
        paramsList = tempList;

        // blockRequestMaxCount
        if (option.requestMaxCount > 0 && option.requestMaxCount < paramsList.size()) {
            paramsList = paramsList.subList(0, option.requestMaxCount);
            LogCenter.logForUt("blockRequestMaxCount", mPContext);
        }

        // blockRequestSlice
        if (option.isMultiMode()) {
            for (int i = 0; i < paramsList.size(); i++) {
                Map<String, Object> params = paramsList.get(i);
                executeWithPerformanceProvider(params, provider);
            }
        }
        else {
            // E.g. 7 entries with requestSlice 3 give slices of 3, 3 and 1, so three requests; a
            // negative slice yields one slice holding the whole list.
            if (option.requestSlice != 0) {
                List<List> lists = subListByCount(paramsList, option.requestSlice);
                for (int i=0; i<lists.size(); i++) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("paramsList", lists.get(i));
                    executeWithPerformanceProvider(params, provider);
                }
            }
            else {
                Map<String, Object> params = new HashMap<>();
                params.put("paramsList", paramsList);
                executeWithPerformanceProvider(params, provider);
            }
        }
    }

    /**
     * Path priority is URL matching, then an explicit params list, then single params; without a
     * provider the task fails.
     */
    @Override
    public void execute() {
        if (mPContext.getPerformanceProvider() != null) {
            IPerformanceProvider provider = mPContext.getPerformanceProvider();

            if (mPContext.isNeedMatchUrls()) {
                executeWithMatchUrl(provider);
            }
            else if (mPContext.getParamsList() != null) {
                executeWithMultiMode(mPContext.getParamsList(), provider);
            }
            else {
                executeWithPerformanceProvider(mPContext.getParams(), provider);
            }
        }
        else {
            notifyRequestFailed(mPContext.getKeyId(), "blockProviderEmpty", "blockProviderEmpty", null);
        }
    }

    @Override
    public void destroy() {
        mPContext.destroy();
    }

    /**
     * Each params map gets its own keyId from the provider, not the context's keyId, and its own
     * PerfContext, which serves as the cache key.
     */
    private void executeWithPerformanceProvider(Map<String, Object> params, IPerformanceProvider provider) {
        // getKeyId
        String keyId = provider.getKeyId(params);
        if (TextUtils.isEmpty(keyId)) {
            mPContext.reportError(new PError(PError.ERROR_KEY_ID_IS_NULL, "can not get key id"));
            // The failure notification carries the empty keyId.
            notifyRequestFailed(keyId, "blockKeyIdEmpty", "blockKeyIdEmpty", null);
            return;
        }

        Option option = mPContext.getOption();
        PerfContext context = PerfContextManger.createContext(keyId, mPContext.getBiz(), mPContext.getUniqueId(), option);

        // forceRefresh
        if (option.forceRefresh) {
            mPContext.getCacheManger().cleanCache(context);
            sendPreRequestWithRequestParams(keyId, params, provider);
        }
        else {
            HashMap<String, Object> data = mPContext.getCacheManger().getData(context, false);
            // Cached data is used only when resourceFirst is on and the data holds a non-null
            // "cache" entry; otherwise a request is sent even if some data exists.
            if (!option.resourceFirst || data == null || data.get("cache") == null) {
                sendPreRequestWithRequestParams(keyId, params, provider);
            }
            else {
                LogCenter.logForUt("blockResourceFirst", mPContext);
                // Reports success from cache without any request, keyed by the context identifier.
                notifyRequestSuccess(context.getIdentifier(), data);
            }
        }
    }

    /**
     * 发送预请求
     * @param keyId
     * @param params Map<String, Object>
     * @param dataProvider IPerformanceProvider
     */
    private void sendPreRequestWithRequestParams(String keyId, Map<String, Object> params, IPerformanceProvider dataProvider) {

        // getRequestParams
        Object requestParams = dataProvider.getRequestParams(params);
        // The provider can decline the request by returning null parameters.
        if (requestParams == null) {
            notifyRequestFailed(keyId, "blockRequestParamsEmpty", "blockRequestParamsEmpty", null);
            return;
        }

        // send request
        PerfContext perfContext = PerfContextManger.createContext(keyId, mPContext.getBiz(), mPContext.getUniqueId(), mPContext.getOption());
        // Collects trace fields (uniqueId, start/end times, outcome, error fields); the callbacks
        // capture it and pass it on with the result.
        final HashMap<String, String> extra = new HashMap<>();

        // trace for ut
        extra.put("uniqueId", mPContext.getUniqueId());
        extra.put("startRequest", String.valueOf(System.currentTimeMillis()));
        LogCenter.logForUt("requestStart", "sendStart", mPContext);

        dataProvider.sendRequest(requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object result, String rawResult) {
                extra.put("isSuccess", "true");
                extra.put("endRequest", String.valueOf(System.currentTimeMillis()));
                LogCenter.logForUt("requestSuccess", "requestStart", mPContext);

                try {
                    // convert maps inner key ids to payloads, so one response can fill several
                    // cache entries.
                    Map<String, Object> tempResult = dataProvider.convert(params, result);
                    if (tempResult == null || tempResult.isEmpty()) {
                        // An empty conversion reports failure and skips the success notification,
                        // even though the request itself succeeded.
                        notifyRequestFailed(keyId, "blockConvertEmpty", "blockConvertEmpty", extra);
                        return;
                    }

                    // 统一缓存
                    LogCenter.logForUt("cacheSetStart", "requestSuccess", mPContext);
                    // Each inner key gets its own PerfContext; saveData may still reject an entry
                    // through cacheCheck.
                    for (String innerKeyId : tempResult.keySet()) {
                        PerfContext context = PerfContextManger.createContext(innerKeyId, mPContext.getBiz(), mPContext.getUniqueId(), mPContext.getOption());
                        saveData(context, tempResult.get(innerKeyId));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                LogCenter.logForUt("cacheSetSuccess", "cacheSetStart", mPContext);

                Map<String, Object> userInfo = mPContext.getUserInfo();
                // The trace fields are put into the map returned by getUserInfo before wrapping.
                userInfo.putAll(extra);
                // The wrapped result holds the raw response, not the converted map.
                notifyRequestSuccess(perfContext.getIdentifier(), CacheManager.wrapResult(result, userInfo));
            }

            @Override
            public void onFailure(Object errorInfo) {
                mPContext.reportError(new PError(PError.ERROR_REQUEST, "request error"));

                extra.put("isSuccess", "false");
                extra.put("endRequest", String.valueOf(System.currentTimeMillis()));

                try {
                    // Only JSONObject error info has its fields copied into extra; any exception
                    // while copying is swallowed, so the failure notice is still sent.
                    if (errorInfo instanceof JSONObject) {
                        for (String key : ((JSONObject) errorInfo).keySet()) {
                            extra.put(key, ((JSONObject) errorInfo).getString(key));
                        }
                    }
                }
                catch (Exception e) {
                    // do nothing
                }
                // String.valueOf turns a null errorInfo into "null".
                notifyRequestFailed(perfContext.getIdentifier(), "requestFailed", String.valueOf(errorInfo), extra);
            }
        });
    }

    /**
     * cacheCheck receives the task-level keyId from mPContext, while the entry is stored under the
     * given context; without a provider the data is saved unchecked.
     */
    private void saveData(PerfContext context, Object object) {
        IPerformanceProvider provider = mPContext.getPerformanceProvider();
        if (provider != null) {
            // cache check
            if (!provider.cacheCheck(mPContext.getKeyId(), object)) {
                LogCenter.log("blockCacheCheck", mPContext.getBiz(), mPContext.getKeyId(), "");
                LogCenter.logForUt("blockCacheCheck", mPContext);
                return;
            }
        }

        mPContext.getCacheManger().saveData(context, object, mPContext.getUserInfo());
    }

    /**
     * Logs, then notifies the listener, then the context; extra is null for failures raised before
     * a request is sent.
     */
    private void notifyRequestFailed(String keyId, String reasonKey, String reasonMsg, HashMap<String, String> extra) {
        LogCenter.logForUt(reasonKey, null, mPContext, extra);
        LogCenter.log("requestFailed", mPContext.getBiz(), keyId, "failed " + reasonMsg);
        mExecuteListener.onError(ExecuteItem.this, keyId, extra);
        mPContext.notifyRequestFailed(keyId, extra);
    }

    /**
     * Same order as the failure path: log, listener, then context.
     */
    private void notifyRequestSuccess(String keyId, HashMap<String, Object> result) {
        LogCenter.log("requestSuccess", mPContext.getBiz(), keyId, "request success");
        mExecuteListener.onSuccess(ExecuteItem.this, keyId, result);
        mPContext.notifyRequestSuccess(keyId, result);
    }

    /**
     * Splits into consecutive chunks of count items using ceiling division; e.g. 10 items and
     * count 4 give sliceCount 2 + 1 = 3, slices [0,4), [4,8), [8,10). Each chunk is a new
     * ArrayList. An empty list or count ≤ 0 yields one element, the original list.
     */
    private List<List> subListByCount(List list, int count) {
        List<List> result = new ArrayList<>();
        if (list.size() > 0 && count > 0) {
            int sliceCount = list.size() / count;
            if (list.size() % count != 0) {
                sliceCount += 1;
            }
            for (int i=0; i < sliceCount; i++) {
                List temp = new ArrayList();
                if (i == sliceCount - 1) {
                    temp.addAll(list.subList(i * count, list.size()));
                }
                else {
                    temp.addAll(list.subList(i * count, (i + 1) * count));
                }
                result.add(temp);
            }
        }
        else {
            result.add(list);
        }

        return result;
    }
}
