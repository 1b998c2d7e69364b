/*
 * Answers provider questions for one request by asking a JS context first and a native provider
 * second. The JS context is taken from the PContext once, at construction. In most methods a JS
 * result of the expected type wins; otherwise the native provider is asked, and otherwise a fixed
 * default is returned. getOption instead layers the native option, the JS option and the context's
 * option config. sendRequest and cacheCovert go only to the native provider.
 */
package com.zenvelix.android.performancev2.web;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.error.PError;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.List;
import java.util.Map;

public class WebProvider implements IPerformanceProvider{

    private PContext mContext;
    private IPerformanceProvider mNativeProvider;
    private IJSContext mJSContext;

    /**
     * context must not be null, since its JS context is read here; provider may be null.
     */
    public WebProvider(PContext context,IPerformanceProvider provider){
        mContext = context;
        mNativeProvider = provider;
        mJSContext = context.getJsContext();
    }

    /**
     * A JS result that is not a String, null included, reports ERROR_JS_KEY_ID_ERROR to the
     * context. A key that is null or empty then falls back to the native provider, and an empty
     * String from JS falls back in the same way.
     */
    @Override
    public String getKeyId(Map<String,Object> param) {
        String keyId = null;
        if (mJSContext != null){
            Object res = mJSContext.call("getKeyId",new Object[]{param});
            if (res instanceof String){
                keyId = (String) res;
            }else {
                mContext.reportError(new PError(PError.ERROR_JS_KEY_ID_ERROR,"can not get keyId form js"));
            }
        }
        if (TextUtils.isEmpty(keyId)){
            if (mNativeProvider != null){
                keyId = mNativeProvider.getKeyId(param);
            }
        }
        return keyId;
    }

    /**
     * 获取配置选项
     * @return 各来源均未提供时返回默认配置
     */
    @Override
    public Option getOption() {
        // Later sources are applied on top of earlier ones with updateFromMap: the native option
        // first, then a Map returned by JS, then the context's option config. Whichever source
        // comes first creates the Option instead, either from the native provider or through
        // parseFromMap.
        Option item = null;
        if (mNativeProvider != null){
            item = mNativeProvider.getOption();
        }
        if (mJSContext != null){
            Object res = mJSContext.call("getOption",null);
            if (res instanceof Map){
                if (item != null){
                    item.updateFromMap((Map) res);
                }else{
                    item = Option.parseFromMap((Map) res);
                }
            }
        }
        if (mContext.getOptionConfig() != null){
            if (item != null){
                item.updateFromMap(mContext.getOptionConfig());
            }else{
                item = Option.parseFromMap(mContext.getOptionConfig());
            }
        }
        return item == null ? Option.defaultOption():item;
    }

    /**
     * Any non-null JS value is used as the parameters as it is; only a null JS result or a missing
     * JS context reaches the native provider.
     */
    @Override
    public Object getRequestParams(Map<String,Object> dic){
        Object params = null;
        if (mJSContext != null){
            Object jsObj = mJSContext.call("getRequestParams",new Object[]{dic});
            if (jsObj != null){
                params = jsObj;
            }
        }
        if (params == null){
            if (mNativeProvider != null){
                params = mNativeProvider.getRequestParams(dic);
            }
        }
        return params;
    }

    public Map<String,List<String>> getMatchUrls(){
        Map<String,List<String>> urls = null;
        // An exception from the context is printed and treated as no result, so the JS and native
        // sources are still tried.
        try{
            urls =  mContext.getMatchUrls();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (urls == null){
            if (mJSContext != null){
                Object urlsRes = mJSContext.call("getPageUrls",null);
                if (urlsRes != null){
                    if (urlsRes instanceof Map){
                        // Any Map implementation from JS is accepted here.
                        urls = (Map) urlsRes;
                    }
                }
            }
        }
        if (urls == null){
            if (mNativeProvider != null){
                urls = mNativeProvider.getMatchUrls();
            }
        }
        return urls;
    }

    /**
     * A JS result that is a List is returned without checking its elements. Otherwise the native
     * provider's result is returned, or the input unchanged when neither source exists.
     */
    public List<Map<String,Object>> trimParamsList(List<Map<String,Object>> paramsList){
        if (mJSContext != null){
            Object listRes = mJSContext.call("paramsListCheck",new Object[]{paramsList});
            if (listRes != null){
                if (listRes instanceof List){
                    return (List<Map<String, Object>>) listRes;
                }
            }
        }
        if (mNativeProvider != null){
            return mNativeProvider.trimParamsList(paramsList);
        }
        return paramsList;
    }

    /**
     * Returns the JS Map result, else the native conversion, else null.
     */
    public Map<String,Object> convert(Map<String,Object> from,Object to){
        if (mJSContext != null){
            Object convertRes = mJSContext.call("covert",new Object[]{from,to});
            if (convertRes != null){
                if (convertRes instanceof Map){
                    return (Map<String, Object>) convertRes;
                }
            }
        }
        if (mNativeProvider != null){
            return mNativeProvider.convert(from,to);
        }
        return null;
    }

    /**
     * With no JS Boolean and no native provider the cache is accepted, and the method returns
     * true.
     */
    public boolean cacheCheck(String url,Object cache){
        if (mJSContext != null){
            Object cacheRes = mJSContext.call("cacheCheck",new Object[]{url,cache});
            if (cacheRes != null){
                if (cacheRes instanceof Boolean){
                    return (Boolean) cacheRes;
                }
            }
        }
        if (mNativeProvider != null){
            return mNativeProvider.cacheCheck(url,cache);
        }
        return true;
    }

    /**
     * Without a native provider nothing is sent and the listener is never called.
     */
    public void sendRequest(Object params,RequestListener l){
        if (mNativeProvider != null){
            mNativeProvider.sendRequest(params,l);
        }
    }

    public Object cacheCovert(String url,Object cache){
        if (mNativeProvider != null){
            return mNativeProvider.cacheCovert(url,cache);
        }
        return null;
    }
}
