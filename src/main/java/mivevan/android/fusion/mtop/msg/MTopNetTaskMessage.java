/*
 * Carries one MTOP request object plus the class its response should become. Parameters set by
 * name are stored in mParams and also written by reflection onto the matching field of the request
 * object. The request object is created from its class when the two-class constructor is used, and
 * is passed in directly otherwise. The message also owns a ZenvelixCacheConfig that is created
 * lazily and is bound to the current request on either path.
 */
package mivevan.android.fusion.mtop.msg;

import android.util.Log;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.fusion.mtop.cache.ZenvelixCacheConfig;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONException;

/**
 * mtop任务消息
 */
public class MTopNetTaskMessage<T extends IMTOPDataObject> extends NetTaskMessage<T> {


    @Override
    protected void initServiceAndActor() {
        setServiceAndActor("networkService", "defaultMTopAyncActor");
    }


    private static final long serialVersionUID = 6462461344896636375L;

    public T getRequest() {
        return this.mRequest;
    }

    private T mRequest;

    private Map<String, String> dynamicParamsMap = null;

    public void setDynamicParams(Map<String, String> params) {
        this.dynamicParamsMap = params;
    }

    public Map<String, String> getDynamicParams() {
        return this.dynamicParamsMap;
    }

    private Class<?> mRequestClassType;

    private Class<?> mOutputClassType;

    public Class<?> getOutputClassType() {
        return mOutputClassType;
    }

    /**
     * The key must be a field name on the request class, because setValue writes the value onto
     * that field by reflection.
     */
    @Override
    public void setParam(String key, Object obj) {
        mParams.put(key, obj);
        setValue(key, obj);
    }

    @Override
    public void addParams(String key, String value) {
        setParam(key, value);
    }

    @Override
    public T parseNetTaskResponse(String paramString)
            throws JSONException, TBException {
        return null;
    }

    /**
     * The request class needs an accessible no-argument constructor. If creating it fails, the
     * error is only logged and mRequest stays null until setValue tries again.
     */
    public MTopNetTaskMessage(Class<? extends IMTOPDataObject> requestClassType, Class<? extends BaseOutDo> outputClassType) {
        this.mRequestClassType = requestClassType;
        this.mOutputClassType = outputClassType;
        initRequest();
    }

    private void initRequest() {
        try {
            mRequest = (T) mRequestClassType.newInstance();
        } catch (InstantiationException e) {
            Log.w("StackTrace", e);
        } catch (IllegalAccessException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 直接传参数的构造方法
     */
    public MTopNetTaskMessage(T request, Class<?> outputClassType) {
        this.mRequest = request;
        this.mOutputClassType = outputClassType;
    }

    /**
     * Works like the two-argument constructor but also sets the auto-login refresh flag on the
     * base message.
     */
    public MTopNetTaskMessage(T request, Class<?> outputClassType, boolean isAutoLoginRefresh) {
        this.mRequest = request;
        this.mOutputClassType = outputClassType;
        setIsAutoLoginRefresh(isAutoLoginRefresh);
    }


    /**
     * Creates the request on first use if the constructor did not, then logs the whole request
     * after every write.
     */
    public void setValue(String varName, Object value) {
        if (mRequest == null) {
            initRequest();
        }
        ReflectionUtils.setFieldValue(mRequest, varName, value);
        UniApi.getLogger().d("MTopNetTaskMessage",mRequest.toString());
    }

    public Object convertToNeedObject(Object object) {
        return object;
    }

    /**
     * 测试使用
     */
    public Object getTestObject() {
        return null;
    }

    private boolean mPrefetchFlag;

    public void setPrefetchFlag(boolean prefetchFlag) {
        this.mPrefetchFlag = prefetchFlag;
    }

    public boolean getPrefetchFlag() {
        return mPrefetchFlag;
    }

    private ZenvelixCacheConfig mZenvelixCacheConfig;

    /**
     * A null argument is replaced with a default config, so getZenvelixCacheConfig never returns
     * null. In either case the config is pointed at this message's request.
     */
    public void setZenvelixCacheConfig(ZenvelixCacheConfig zenvelixCacheConfig) {
        this.mZenvelixCacheConfig = zenvelixCacheConfig;
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
        }
        mZenvelixCacheConfig.setmRequest(this.mRequest);
    }

    public ZenvelixCacheConfig getZenvelixCacheConfig() {
        if (mZenvelixCacheConfig == null) {
            mZenvelixCacheConfig = new ZenvelixCacheConfig();
            mZenvelixCacheConfig.setmRequest(this.mRequest);
        }
        return mZenvelixCacheConfig;
    }

    @Override
    public String toString() {
        return "MTopNetTaskMessage{" +
                "mRequest=" + (mRequest == null ? "null" : mRequest.toString()) +
                ", mRequestClassType=" + (mRequestClassType == null ? "null" : mRequestClassType.toString()) +
                ", mOutputClassType=" + (mOutputClassType == null ? "null" : mOutputClassType.toString()) +
                '}';
    }
}
