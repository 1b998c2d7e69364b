/*
 * Adapts the generic PerformanceProvider hooks to the data source, data converter and cache
 * converter that the config center registers for the context's business. onInit must run first to
 * look those up, and any that are null make the matching hook fall back to the superclass.
 * getKeyId also captures the request bundle, request message and type, which convert and
 * getRequestParams then use, so it is expected to run before them. Keys and converted map entries
 * carry the same "type:" prefix so that they line up.
 */
package com.zenvelix.android.performance.execute;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.data.parse.ICacheCovert;
import com.zenvelix.android.performance.data.parse.IDataConvert;
import com.zenvelix.android.performance.v2.config.OptionCovertUtil;
import com.zenvelix.android.performance.v2.net.IDataSourceProvider;
import com.zenvelix.android.performance.v2.net.IRequestClient;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProviderImpl extends PerformanceProvider {
    private static final String TAG = "ProviderImpl";
    private IDataSourceProvider mDataProvider;
    private ConfigCenter mConfigCenter;
    private IDataConvert mDataConvert;

    private ICacheCovert mCacheCovert;

    private Object mMTopMessage;
    private Bundle mBundle;
    private String mType;

    @Override
    public void onInit(PContext context) {
        super.onInit(context);
        String biz = context.getBiz();
        mConfigCenter = PagePerformanceKit.getInstance().getConfigCenter();
        mDataProvider = mConfigCenter.getDataSource(biz);
        mDataConvert = mConfigCenter.getDataConvert(biz);
        mCacheCovert = mConfigCenter.getCacheConvert(biz);
        Log.i(TAG, "onInit provider" + mDataProvider + " convert " + mDataConvert);
    }

    /**
     * @param input 用于获取primary key
     */
    @Override
    public String getKeyId(Map<String, Object> input) {
        // A null input yields the fixed string "key is empty" rather than null.
        if (input == null) {
            return "key is empty";
        }
        //如果BizProvider不为空，通过 BizProvider获取key
        if (mDataProvider != null && mMTopMessage == null) {
            Object bundle = input.get("bundle");
            if (bundle instanceof Bundle) {
                mBundle = (Bundle) bundle;
                mMTopMessage = mDataProvider.getRequestMessage(mBundle);
            }
            if (input.get("type") instanceof String) {
                mType = (String) input.get("type");
            }
        }
        if (mDataProvider != null) {
            String key = mDataProvider.getPrimaryKey();
            // With type "feed" and primary key "123" the result is "feed:123"; an empty key or an
            // empty type leaves the key unprefixed.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mType)) {
                key = mType + ":" + key;
            }
            return key;
        } else {
            return super.getKeyId(input);
        }
    }

    @Override
    public Map<String, Object> convert(Map<String, Object> userInfo, Object businessResponse) {
        if (mDataConvert != null) {
            Map<String, Object> infoMap = mDataConvert.covert(businessResponse, mBundle);
            // Each key gets the same type prefix as getKeyId, so with type "feed" an entry "price"
            // becomes "feed:price"; a null map, or any map when the type is empty, is returned
            // unchanged.
            if (infoMap != null && !TextUtils.isEmpty(mType)) {
                Map<String, Object> realInfoMap = new HashMap<>();
                Set<String> keySet = infoMap.keySet();
                for (String key : keySet) {
                    realInfoMap.put(mType + ":" + key, infoMap.get(key));
                }
                return realInfoMap;
            } else {
                return infoMap;
            }
        } else {
            return super.convert(userInfo, businessResponse);
        }
    }

    @Override
    public Option getOption() {
        if (mDataProvider != null) {
            return OptionCovertUtil.convert2V2Option(mContext.getBiz(), mDataProvider.getOption());
        }
        return super.getOption();
    }

    @Override
    public Object getRequestParams(Map<String, Object> data) {
        // Returns the message captured in getKeyId, or null if none has been captured yet; the
        // data argument is ignored.
        return mMTopMessage;
    }

    @Override
    public Map<String, List<String>> getMatchUrls() {
        return super.getMatchUrls();
    }

    @Override
    public void sendRequest(Object param, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        IRequestClient client = null;
        // A null mDataProvider throws inside this try, the exception is printed and client stays
        // null, so the superclass sends the request instead.
        try {
            client = mDataProvider.createRequestClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (client != null) {
            // Passes the data source client's success and failure callbacks on to the listener of
            // the other protocol unchanged.
            client.addListener(new com.zenvelix.android.performance.v2.net.RequestListener() {
                @Override
                public void onSuccess(Object result, String id) {
                    listener.onSuccess(result, id);
                }

                @Override
                public void onFailure(Object error) {
                    listener.onFailure(error);
                }
            });
            client.execute();
        } else {
            super.sendRequest(param, listener);
        }
    }

    @Override
    public Object cacheCovert(String key, Object value) {
        if (mCacheCovert != null) {
            return mCacheCovert.cacheCovert(key, value);
        } else {
            return super.cacheCovert(key, value);
        }
    }
}
