/*
 * Holds the state of one performance run: business name, scene, parameters, the business config
 * from the config center, an option, timing marks, reported errors and an optional JS context. The
 * constructors only copy request fields, load the config and make a unique id. Callers then call
 * init(), which reads the enable switch, picks a provider and settles the option, and initJs(),
 * which evaluates the configured script and sends its bridge calls to registered JS methods.
 * destroy() closes the JS context, toMap() flattens the state for reporting, and the notify
 * methods pass results to the request's listener.
 */
package com.zenvelix.android.performancev2.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.config.Switch;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.execute.ExecuteEnv;
import com.zenvelix.android.performancev2.execute.RequestCenter;
import com.zenvelix.android.performancev2.js.JSMethodManager;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSCallBack;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IJSFunction;
import com.zenvelix.android.performancev2.protocol.IJSMethod;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.web.WebProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fields without an access modifier are package-private, so other classes in this package read and
 * set them directly.
 */
public class PContext implements Serializable {
    private static final String TAG = "PContext";

    /**
     * Keys and values of the business config. Of these, this class reads MATCH_URLS, OPTION,
     * PROVIDER, JAVA_CLASS and JAVA_SCRIPT from the config, and uses BIZ and SCENE as keys in
     * toMap().
     */
    public static final String BIZ = "biz";
    public static final String ENABLE = "enable";
    public static final String MATCH_URLS = "matchUrls";
    public static final String NATIVE_VER = "nativeVer";
    public static final String OPTION = "option";
    public static final String JAVA_CLASS = "javaClass";
    public static final String JAVA_SCRIPT = "javaScript";
    public static final String PROVIDER = "provider";
    public static final String SCENE = "scene";
    public static final String PLATFORM = "platform";
    public static final String TRIGGER = "trigger";


    private String mScene;
    private String mTargetUrl;
    private String mType;
    String mBiz;
    String mKeyId;
    /**
     * Not null once a constructor returns: it falls back to an empty JSONObject when biz is empty
     * or the config center returns null.
     */
    JSONObject mConfig;
    private Map<String, Object> mParams;
    private Map<String, Object> mUserInfo;
    private Map<String, Long> mTimingData;
    Option mOption;
    private IRequest mRequest;
    private String mUniqueId;
    private List<String> mParserUrls;
    /**
     * Errors in the order they were reported; reportError appends whatever it is given, including
     * null.
     */
    List<PError> mErrors = new ArrayList<>();
    Context mAndroidContext;
    IJSContext mJsContext;
    private IPerformanceProvider mPerformanceProvider;
    /**
     * Set only by init() from the config switch, so it stays false until init() runs.
     */
    boolean mIsEnable;
    ExecuteEnv mExecuteEnv;
    private List<Map<String, Object>> mParamsList;
    private Map<String, String> mTrackArgs;

    public PContext(Context androidContext, String biz, Map<String, Object> params, ExecuteEnv executeEnv) {
        this.mAndroidContext = androidContext;
        this.mBiz = biz;
        this.mExecuteEnv = executeEnv;
        this.mParams = params;
        this.mUserInfo = new HashMap<>();
        this.mTimingData = new HashMap<>();
        if (!TextUtils.isEmpty(mBiz)) {
            // getScene() reads mScene here, and the request constructor assigns mScene only after
            // this(...) returns, so from that path the lookup is made with a null scene.
            this.mConfig = mExecuteEnv.mConfigCenter.getConfig(mBiz, getScene());
        }
        if (mConfig == null) {
            mConfig = new JSONObject();
        }
        try {
            this.mUniqueId = UUID.randomUUID().toString();
        } catch (Exception ex) {
            // If UUID generation throws, the id becomes the current time in milliseconds as a
            // string.
            if (mUniqueId == null) {
                mUniqueId = String.valueOf(System.currentTimeMillis());
            }
        }
    }

    /**
     * Both factories delegate to the PerformanceKit singleton instead of calling a constructor
     * here.
     */
    public static PContext create(IRequest request) {
        return PerformanceKit.getInstance().getPContext(request);
    }

    public static PContext create(String bizName, Map<String, Object> params) {
        return PerformanceKit.getInstance().getPContext(bizName, params);
    }


    public PContext(Context context, IRequest request, ExecuteEnv executeEnv) {
        // Runs the main constructor with the request's biz and params first, then copies the other
        // request fields. The request is kept for provider lookup and for the result callbacks.
        this(context, request.getBiz(), request.getParams(), executeEnv);

        this.mRequest = request;
        this.mScene = mRequest.getScene();
        this.mOption = mRequest.getOption();
        this.mKeyId = mRequest.getKeyId();
        this.mType = mRequest.getType();
        this.mParamsList = mRequest.getParamsList();
        this.mTargetUrl = mRequest.getTargetUrl();
        this.mTrackArgs = mRequest.getTrackArgs();
        this.mParserUrls = request.getParserUrls();
    }

    private void initProvider() {
        PerformanceProvider performanceProvider = getPerformanceProvider(mConfig);
        if (performanceProvider != null) {
            // When no provider is found, mPerformanceProvider stays null: isNeedMatchUrls() then
            // returns false and initOption() cannot take an option from a provider.
            mPerformanceProvider = new WebProvider(this, performanceProvider);
        }
    }

    //for protocol begin
    public boolean isEnable() {
        // An option with defaultSwitchValue set turns the context on regardless of the config
        // switch; otherwise the value computed in init() applies.
        if (this.mOption != null && mOption.defaultSwitchValue) {
            return true;
        }

        return this.mIsEnable;
    }

    public String getBiz() {
        return mBiz;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public void setKeyId(String mKeyId) {
        this.mKeyId = mKeyId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        this.mUserInfo = userInfo;
    }

    public Map<String, Object> getUserInfo() {
        return this.mUserInfo;
    }

    public List<String> getParserUrls() {
        return mParserUrls;
    }

    public void setScene(String scene) {
        this.mScene = scene;
        // An empty or null scene still replaces mScene, but it leaves any earlier "cacheScene"
        // entry in the user info as it was.
        if (!TextUtils.isEmpty(scene)) {
            this.mUserInfo.put("cacheScene", this.mScene);
        }
    }

    public String getScene() {
        return mScene;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public Map<String, List<String>> getMatchUrls() {
        Map<String, List<String>> result = null;
        // The result is null when the key is missing or is not an array, and an empty map when no
        // entry yields a url.
        if (mConfig.containsKey(MATCH_URLS) && (mConfig.get(MATCH_URLS) instanceof JSONArray)) {
            JSONArray jsonArray = mConfig.getJSONArray(MATCH_URLS);
            result = new HashMap<>();
            for (Object obj : jsonArray) {
                try {
                    if (obj instanceof JSONObject) {
                        JSONObject matchUrlObject = (JSONObject) obj;
                        String url = matchUrlObject.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            if (uri == null) {
                                continue;
                            }
                            List<String> query = new ArrayList<>(uri.getQueryParameterNames());
                            if (TextUtils.equals(uri.getScheme(), "page")) {
                                result.put(uri.getHost(), query);
                            } else {
                                result.put(uri.getPath(), query);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    public Option getOption() {
        return mOption;
    }

    public boolean isExecuteAsync() {
        // With no option, execution defaults to async.
        if (mOption == null) return true;

        return mOption.enableAsync;
    }

    public boolean isNeedMatchUrls() {
        // This asks the provider for its match URLs, not this context's getMatchUrls(), so it is
        // false before init() has set a provider.
        if (mPerformanceProvider != null) {
            Map<String, List<String>> matchUrls = mPerformanceProvider.getMatchUrls();
            return matchUrls != null && !matchUrls.isEmpty();
        }

        return false;
    }

    public boolean isEnableActionLog() {
        if (mOption != null) {
            return mOption.enableActionLog;
        }

        // Action logging defaults to on when there is no option.
        return true;
    }

    public JSONObject getOptionConfig() {
        if (mConfig != null && mConfig.containsKey(OPTION)) {
            return mConfig.getJSONObject(OPTION);
        }

        return null;
    }

    public void setOption(Option option) {
        mOption = option;
    }

    public IEnvAdapter getEnvAdapter() {
        return this.mExecuteEnv.mEnvAdapter;
    }

    public RequestCenter getRequestCenter() {
        return mExecuteEnv.mRequestCenter;
    }

    public IPerformanceProvider getPerformanceProvider() {
        return mPerformanceProvider;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public List<Map<String, Object>> getParamsList() {
        return mParamsList;
    }

    public Map<String, String> getTrackArgs() {
        return mTrackArgs;
    }

    public void reportError(PError err) {
        if (err != null) {
            Log.e(TAG, "error " + err.errorCode + " message " + err.errorMessage);
        }
        mErrors.add(err);
    }

    public List<PError> getError() {
        return mErrors;
    }

    public IJSContext getJsContext() {
        return mJsContext;
    }

    public CacheManager getCacheManger() {
        return mExecuteEnv.mCacheManager;
    }

    /**
     * The order matters. The switch is read first, and the provider must exist before
     * initOption(), which falls back to the provider's option. Each provider's onInit receives
     * this context while mOption may still be unset.
     */
    public void init() {
        mIsEnable = Switch.isEnable(mConfig);
        //创建provider
        initProvider();
        initOption();
    }

    /**
     * An option from the request, or from setOption() before init(), gets its fields overridden by
     * the config's "option" block. Otherwise the provider's option is used, then
     * Option.defaultOption(), so mOption is never null after init().
     */
    private void initOption() {
        if (mOption != null) {
            //额外业务配置，覆盖mOption里的属性
            JSONObject optionConfig = getOptionConfig();
            if (optionConfig != null && !optionConfig.isEmpty()) {
                mOption.updateFromMap(optionConfig);
            }
        } else {
            if (mPerformanceProvider != null) {
                mOption = mPerformanceProvider.getOption();
            }
            if (mOption == null) {
                mOption = Option.defaultOption();//设置默认配置
            }
        }
    }


    public void initJs() {
        // Without an env adapter no JS context is created, and this returns without reporting an
        // error.
        if (mConfig == null || mExecuteEnv.mEnvAdapter == null) return;

        //初始化Js Context
        JSONObject providerConfig = mConfig.getJSONObject(PROVIDER);
        if (providerConfig != null && providerConfig.containsKey(JAVA_SCRIPT)) {
            Object jsCode = providerConfig.get(JAVA_SCRIPT);
            if (!TextUtils.isEmpty(jsCode.toString())) {
                this.mJsContext = mExecuteEnv.mEnvAdapter.createJsContext(mAndroidContext);
                // A null context from the adapter is recorded as ERROR_CREATE_JS_CONTEXT, and no
                // script is evaluated.
                if (this.mJsContext == null) {
                    reportError(new PError(PError.ERROR_CREATE_JS_CONTEXT, "error create JsContext"));
                    return;
                }
                // The script is evaluated before the bridge is registered.
                this.mJsContext.evaluate(jsCode.toString());
                this.mJsContext.registerMainBridge(new IJSCallBack() {
                    @Override
                    public Object onJsCallBack(String name, Object arguments, IJSFunction resolveCallback, IJSFunction errorCallback) {
                        Log.i(TAG, "onJsCallBack " + arguments);
                        IJSMethod method = JSMethodManager.getInstance().getMethod(name);
                        if (method != null) {
                            try {
                                return method.execute(arguments, resolveCallback, errorCallback);
                            } catch (Exception ex) {
                                Log.e(TAG, "execute (" + name + ") method error", ex);
                                reportError(new PError(PError.ERROR_JS_CALL_BACK, "execute (" + name + ") method error"));
                            }
                        } else {
                            Log.e(TAG, "can not find (" + name + ") method");
                            reportError(new PError(PError.ERROR_NO_JS_CALL_BACK, "can not find (" + name + ") method"));
                        }
                        return null;
                    }
                });
            }
        }
    }

    //for protocol end

    //for pref begin
    public void destroy() {
        // Safe to call when initJs() created nothing; only an existing JS context is closed.
        if (mJsContext != null) {
            mJsContext.close();
        }
    }
    //for pref end

    private PerformanceProvider getPerformanceProvider(JSONObject config) {
        // Picks a provider in priority order: the request's provider instance, then the request's
        // class name, then the config's provider "javaClass". Reflection needs a public
        // no-argument constructor. A failure at the class-name step is printed and falls through
        // to the config step. Each chosen provider gets onInit(this) before it is returned.
        if (this.mRequest != null && this.mRequest.getProvider() != null) {
            PerformanceProvider provider = mRequest.getProvider();
            provider.onInit(this);
            return provider;
        }

        if (this.mRequest != null && !TextUtils.isEmpty(this.mRequest.getProviderClassName())) {
            try {
                Class<?> clz = Class.forName(mRequest.getProviderClassName());
                PerformanceProvider provider = (PerformanceProvider) clz.newInstance();
                provider.onInit(this);
                return provider;
            } catch (Exception eq) {
                eq.printStackTrace();
            }
        }

        try {
            if (config != null) {
                JSONObject providerConfig = config.getJSONObject(PROVIDER);
                if (providerConfig != null) {
                    String javaClassName = providerConfig.getString(JAVA_CLASS);
                    if (!TextUtils.isEmpty(javaClassName)) {
                        Class<?> clz = Class.forName(javaClassName);
                        PerformanceProvider provider = (PerformanceProvider) clz.newInstance();
                        provider.onInit(this);
                        return provider;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    public void addTimeLog(String tag, long time) {
        if (this.mTimingData != null) {
            // A repeated tag overwrites the earlier time.
            this.mTimingData.put(tag, Long.valueOf(time));
        }
    }

    public long getTimeByTag(String tag) {
        if (this.mTimingData != null && !TextUtils.isEmpty(tag) && this.mTimingData.containsKey(tag)) {
            return this.mTimingData.get(tag);
        }
        // Returns 0 for an empty, null or unknown tag, so 0 cannot be told apart from a missing
        // mark.
        return 0;
    }

    public void notifyRequestFailed(String uniqueKey, Object data) {
        // Contexts built without a request, through the biz-and-params constructor, have no
        // listener, so both notify methods do nothing for them.
        if (this.mRequest != null && this.mRequest.getRequestResultListener() != null) {
            this.mRequest.getRequestResultListener().onFailure(uniqueKey, data);
        }
    }

    public void notifyRequestSuccess(String uniqueKey, HashMap<String, Object> data) {
        if (this.mRequest != null && this.mRequest.getRequestResultListener() != null) {
            this.mRequest.getRequestResultListener().onSuccess(uniqueKey, data);
        }
    }

    /**
     * Params become a JSON string when they are a fastjson JSONObject and stay as the raw map
     * otherwise. The config is always a JSON string. "option" and "parserUrls" are added only when
     * set, while the other keys are present even when their values are null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        data.put(BIZ, mBiz);
        data.put(SCENE, mScene);
        data.put("target", mTargetUrl);
        if (mParams instanceof JSONObject) {
            data.put("params", JSONObject.toJSONString(mParams));
        } else {
            data.put("params", mParams);
        }
        if (mOption != null) {
            data.put("option", mOption.toMap());
        }
        if (mConfig != null) {
            data.put("config", JSON.toJSONString(mConfig));
        }
        data.put("userInfo", mUserInfo);
        data.put("actionTimes", mTimingData);
        data.put("pageParamsList", mParamsList);
        data.put("uniqueId", mUniqueId);
        data.put("trackArgs", mTrackArgs);
        if (mParserUrls != null) {
            data.put("parserUrls", mParserUrls);
        }

        return data;
    }
}
