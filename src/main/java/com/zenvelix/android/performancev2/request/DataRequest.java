/*
 * Turns an arbitrary data object into performance requests: the caller sets data, option and scene
 * through the chained with methods, then calls request. On the executor, parseData pulls URLs out
 * with DataParser. It files each URL under the page target the env adapter reports for it or,
 * failing that, under every business name DataParser links to it. requestInternal then sends one
 * request per page target and one per business, each with the shared option and scene. The two URL
 * maps are the state that links parsing to dispatch.
 */
package com.zenvelix.android.performancev2.request;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.parse.DataParser;
import com.zenvelix.android.performancev2.execute.PExecutorService;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.request.protocol.IDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre class="prettyprint">
 * [Request For Data]
 *
 * 以数据对象方式发起数据查询请求，具备两点特征：
 * 1、当前请求以URL而非业务名称方式提交，且URL数量不确定
 * 2、从请求数据中查询到的URL信息是否有效由使用方定义
 *
 * </pre>
 *
 */
public class DataRequest implements IDataRequest {

    /**
     * 待解析参数数据
     */
    Object mData;

    /**
     * 配置参数
     */
    Option mOption;

    /**
     * 当前请求场景
     */
    String mScene;

    /**
     * 从数据中解析后的，按业务分组的数据内URL结合
     */
    Map<String, List<String>> mBizUrlMap = new HashMap<>();

    /**
     * 从数据中解析后的，按页面分组的URL集合
     */
    Map<String, List<String>> mTargetUrlMap = new HashMap<>();

    /**
     * 上下文环境参数
     */
    IEnvAdapter mEnvAdapter;

    /**
     * The adapter may be null; then no URL is routed by page and every URL goes through the
     * business lookup.
     */
    public DataRequest(IEnvAdapter mEnvAdapter){
        this.mEnvAdapter = mEnvAdapter;
    }

    public DataRequest withData(Object mData){
        this.mData = mData;
        return this;
    }

    public DataRequest withOption(Option mOption){
        this.mOption = mOption;
        return this;
    }

    public DataRequest withScene(String mScene){
        this.mScene = mScene;
        return this;
    }

    /**
     * Each URL takes one route: a non-empty target from the adapter wins and skips the business
     * lookup. For example, if url1 maps to target P and url2 has no target but businesses {A, B},
     * the result is targets {P: [url1]} and businesses {A: [url2], B: [url2]}. URLs with neither
     * are dropped. Lists only append, so a URL that appears twice is kept twice.
     */
    private void parseData(){
        // The result is used without a null check, so DataParser must return a list, which may be
        // empty.
        List<String> urls = DataParser.parseUrlsFromData(mData);
        if (urls.isEmpty()){
            return;
        }
        for (String url:urls){
            if (mEnvAdapter != null){
                String target = mEnvAdapter.getTargetByUrl(url);
                if (!TextUtils.isEmpty(target)){
                    List<String> existUrls = mTargetUrlMap.get(target);
                    if (existUrls != null){
                        existUrls.add(url);
                    }else {
                        existUrls = new ArrayList<>();
                        existUrls.add(url);
                        mTargetUrlMap.put(target,existUrls);
                    }
                    continue;
                }
            }
            Set<String> biz = DataParser.getBizsByUrl(url);
            if (biz == null || biz.isEmpty()){
                continue;
            }
            for (String b:biz){
                List<String> existUrls = mBizUrlMap.get(b);
                if (existUrls != null){
                    existUrls.add(url);
                }else {
                    existUrls = new ArrayList<>();
                    existUrls.add(url);
                    mBizUrlMap.put(b,existUrls);
                }
            }
        }
    }

    /**
     * Parsing must run before dispatch, because dispatch reads only the maps that parseData fills.
     */
    private void requestInternal(){
        //1.解析数据
        parseData();
        //2.发起请求
        // a.页面名称作为key的的URL数据整理
        if (mTargetUrlMap != null && !mTargetUrlMap.isEmpty()){
            Set<String> targets = mTargetUrlMap.keySet();
            for (String target:targets){
                List<String> urls = mTargetUrlMap.get(target);
                if (urls == null || urls.isEmpty()){
                    continue;
                }
                // The first URL of the group becomes the target page URL, while the whole group,
                // that URL included, is passed as the parser URLs.
                PerformanceProtocol.createRequest()
                        .withTargetPageUrl(urls.get(0))
                        .withParserUrls(urls)
                        .withOption(mOption)
                        .withScene(mScene)
                        .request();
            }
        }

        // b.业务名称作为key的URL数据整理
        if (mBizUrlMap != null && !mBizUrlMap.isEmpty()){
            Set<String> bizs = mBizUrlMap.keySet();
            for (String biz:bizs){
                List<String> urls = mBizUrlMap.get(biz);
                if (urls == null || urls.isEmpty()){
                    continue;
                }
                // Each business gets a fresh map that carries its URL list under the key urlList;
                // the list itself is passed, not copied.
                Map<String,Object> param = new HashMap<>();
                param.put("urlList", urls);
                PerformanceProtocol.createRequest()
                        .withBiz(biz)
                        .withOption(mOption)
                        .withScene(mScene)
                        .withParams(param)
                        .request();
            }
        }
    }

    @Override
    public void request() {
        // request returns once the Runnable is handed to the PExecutorService instance; parsing
        // and every dispatch happen when that executor runs it.
        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestInternal();
            }
        });
    }

    @Override
    public Object getData() {
        return null;
    }
}
