/*
 * Declares the contract for page-performance helpers. It covers reading, writing and clearing
 * cached data keyed by business, URL and scene, storing and fetching pre-render data for native
 * and web pages, and sending pre-requests with callback registration and running-task checks.
 * Several operations come in pairs: a deprecated overload takes a single request key or fewer
 * arguments, and the newer one takes biz, module and api plus an Option. Implementations decide
 * threading; the proxy in this package runs most void operations later and answers queries at
 * once.
 */
package com.zenvelix.android.performance.v2;

import android.content.Context;
import android.os.Bundle;

import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

public interface IPerformance {

	ConfigCenter getConfigCenter();

	Object getPreRenderData(Context context, String url, IPreViewHelper callback);

	HashMap<String,Object> getCacheData(String biz, String url, String scene);

	HashMap<String,Object> getCacheData(String biz, String url, String scene, Option option);

	/**
	 * Addresses an entry by cache source, cache key and data key rather than the biz, url and
	 * scene triple used by the getters.
	 */
	void cleanCacheData(String cacheSource, String cacheKey, String datakey);

	void setCacheData(String biz, String url, Option option, String scene, Object inputData);

	void setCacheData(String biz, String url, Option option, String scene, String dataKey, Object inputData);

	void setPreRenderData(Context context, Object data);

	@Deprecated
	void updateTemplateInfo(Context context, IPreViewHelper callback, Object saveData);
	void updateTemplateInfo(Context context, String url, IPreViewHelper callback, Object saveData);

	Object getPreRenderDataWeb(String url, String id, String sourceSpm);

	void updateTemplateInfoForWeb(String url, String id, String sourceSpm, Object saveData);

	String getBizByUrl(String reqUrl);

	boolean isPreReqEnable(String key, boolean usePreRs);

	@Deprecated
	void sendPreRequest(Bundle bundle, String biz);

	void sendPreRequest(Bundle bundle, String biz, String path, Option option);

	@Deprecated
	boolean registerPreRequestCallback(String requestKey, RequestListener callback);

	boolean registerPreRequestCallback(String biz, String module, String api, Option option, RequestListener callback);

	@Deprecated
	void unregisterPreRequestCallback(String requestKey);

	void unregisterPreRequestCallback(String biz, String module, String api);

	@Deprecated
	boolean isTaskRunning(String requestKey);

	boolean isTaskRunning(String biz, String module, String api);

	/**
	 * The newer form adds biz and a param string to the api and Option that the deprecated
	 * overload below takes.
	 */
	boolean hasValidCache(String biz, String api, Option option, String param);

	@Deprecated
	boolean hasValidCache(String api, Option option);

	void onLowMemory();

}
