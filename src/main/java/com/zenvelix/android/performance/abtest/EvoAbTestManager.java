/*
 * Wraps the UT AB test SDK behind a config-center switch. The single instance is built on first
 * getInstance with the static application context. Init reads key "init_ut_ab_test" from group
 * "fp_ab_switch", and only when it is exactly "true" does it initialize the SDK synchronously in
 * pull mode, with the Prepare environment for debuggable builds and Product otherwise. Both
 * lookups retry that init while it has not happened and the switch is now on; otherwise they
 * return null, and once ready they activate the given component and module.
 */
package com.zenvelix.android.performance.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class EvoAbTestManager {

    private static final String TAG = "EvoAbTestManager";

    public static EvoAbTestManager gInstance;
    private boolean                mIsDebugable;
    /**
     * Set only after the SDK init call returns; the lookups read it to decide whether init is
     * still needed.
     */
    private volatile boolean           mIsInited;

    private EvoAbTestManager(Context context) {
        mIsDebugable = false;
        mIsInited = false;
        init(context);
    }

    /**
     * Synchronized so that concurrent first callers share one instance and the SDK init in the
     * constructor runs once here.
     */
    public static  synchronized EvoAbTestManager getInstance() {
        if (gInstance == null) {
            gInstance = new EvoAbTestManager(StaticContext.context());
        }
        return gInstance;
    }

    private void init(Context context){
        String useUtAbTestString = getOrangeKey("init_ut_ab_test","false");
        // Any other value, including the default "false", leaves the SDK untouched and mIsInited
        // false.
        if(!TextUtils.equals("true",useUtAbTestString)){
            return;
        }
        boolean isDebugable = Utils.isDebugable(context);
        mIsDebugable = isDebugable;
        UTABEnvironment environment = isDebugable?UTABEnvironment.Prepare:UTABEnvironment.Product;
        UTABTest.initializeSync(context,UTABTest.newConfigurationBuilder().setDebugEnable(mIsDebugable).setEnvironment(environment).setMethod(UTABMethod.Pull).create());
        mIsInited = true;
    }

    public String getStringValue(String component,String module,String componentKey){
        // If the switch was off at construction but is turned on later, the first lookup
        // initializes the SDK here.
        if(!mIsInited){
            String useUtAbTestString = getOrangeKey("init_ut_ab_test","false");
            if(TextUtils.equals("true",useUtAbTestString)){
                init(StaticContext.context());
            }else{
               return null;
            }
        }
        VariationSet variationSet = UTABTest.activate(component,module);
        Variation variation = variationSet.getVariation(componentKey);
        // A null variation means the activated set has no entry for this key, so the caller gets
        // null.
        if(variation != null){
            String value = variation.getValueAsString(componentKey);
            return value;
        }
        return null;
    }

    private String getOrangeKey(String key, String defaultValue){
        return UniApi.getConfigCenter().getString("fp_ab_switch", key, defaultValue);
    }


    public VariationSet getVariationSet(String component,String module){
        if(!mIsInited){
            String useUtAbTestString = getOrangeKey("init_ut_ab_test","false");
            if(TextUtils.equals("true",useUtAbTestString)){
                init(StaticContext.context());
            }else{
                return null;
            }
        }
        return UTABTest.activate(component,module);
    }

}
