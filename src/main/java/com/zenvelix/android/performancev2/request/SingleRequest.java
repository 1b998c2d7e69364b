/*
 * Holds every field of one performance request, filled by chained with methods, and hands itself
 * to PerformanceKit when request is called. The getters implement IRequest, so PContext.create and
 * the kit can read the same values back. Each setter stores the value as given, so collections
 * passed in are shared with the caller, not copied.
 */
package com.zenvelix.android.performancev2.request;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.request.protocol.IRequest;

import java.util.List;
import java.util.Map;

/**
 * Every field starts null, and the getters return null for any field that was never set.
 */
public class SingleRequest implements IRequest {
    //1.业务名称
    private String mBiz;
    //2.业务系统标识
    private String mKeyId;
    private String mType;
    //3.请求参数信息
    private Map<String,Object> mParams;
    /**
     * URLs to parse that are supplied from outside; DataRequest passes here all the URLs it
     * grouped under one page.
     */
    private List<String> mParserUrls;
    /**
     * A list of parameter maps kept apart from mParams; the two can both be set and are returned
     * independently.
     */
    private List<Map<String,Object>> mParamsList;
    //4.请求场景
    private String mScene;
    //5.配置参数
    private Option mOption;
    //6.业务提供者
    private PerformanceProvider mProvider;
    //7.业务提供者class名称
    private String mProviderClassName;
    //8.埋点参数
    private Map<String,String> mTrackArgs;
    //9.当前请求的目标页面URL
    private String mTargetPageUrl;
    //10.请求结果返回监听
    private IRequestResultListener mListener;
    public SingleRequest withBiz(String biz){
        this.mBiz = biz;
        return this;
    }

    public SingleRequest withKeyId(String id){
        this.mKeyId = id;
        return this;
    }

    public SingleRequest withType(String type){
        this.mType = type;
        return this;
    }

    public SingleRequest withParams(Map<String,Object> params){
        this.mParams = params;
        return this;
    }

    public SingleRequest withParserUrls(List<String> parserUrls){
        this.mParserUrls = parserUrls;
        return this;
    }

    public SingleRequest withParamsList(List<Map<String,Object>> paramsList){
        this.mParamsList = paramsList;
        return this;
    }

    public SingleRequest withScene(String scene){
        this.mScene = scene;
        return this;
    }

    public SingleRequest withOption(Option option){
        this.mOption = option;
        return this;
    }

    public SingleRequest withProvider(PerformanceProvider provider){
        this.mProvider = provider;
        return this;
    }

    public SingleRequest withProviderClassName(String providerClassName){
        this.mProviderClassName = providerClassName;
        return this;
    }

    /**
     * Stored as the target page URL and read back through getTargetUrl, the IRequest name for it.
     */
    public SingleRequest withTargetPageUrl(String targetPageUrl){
        this.mTargetPageUrl = targetPageUrl;
        return this;
    }

    public SingleRequest withRequestListener(IRequestResultListener listener){
        this.mListener = listener;
        return this;
    }

    public SingleRequest withTrackArgs(Map<String,String> trackArgs){
        this.mTrackArgs = trackArgs;
        return this;
    }

    /**
     * Set all fields with the with methods first, because this object is passed to PContext.create
     * at this point. The result is always true, whatever preRequest does, so it tells the caller
     * nothing about success.
     */
    public boolean request(){
        PContext context = PContext.create(this);
        PerformanceKit.getInstance().preRequest(context);
        return true;
    }

    @Override
    public String getBiz() {
        return mBiz;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public List<String> getParserUrls() {
        return mParserUrls;
    }

    public List<Map<String, Object>> getParamsList() {
        return mParamsList;
    }

    public String getKeyId() {
        return mKeyId;
    }

    @Override
    public String getType() {
        return mType;
    }

    public String getTargetUrl(){
        return mTargetPageUrl;
    }

    public String getScene() {
        return mScene;
    }

    public PerformanceProvider getProvider() {
        return mProvider;
    }

    public String getProviderClassName() {
        return mProviderClassName;
    }

    public Option getOption() {
        return mOption;
    }

    @Override
    public Map<String, String> getTrackArgs() {
        return mTrackArgs;
    }

    @Override
    public IRequestResultListener getRequestResultListener() {
        return mListener;
    }
}
