/*
 * Builds an unsent MtopBusiness for a given MtopRequest, setting the ttid, a fixed retry count and
 * socket timeout, merged headers, protocol and HTTP method. Headers are merged in order: the
 * caller's map, then the debug projectId header, then provider headers through putIfAbsent, and
 * finally appendZenvelixHeaders.
 */
package mivevan.android.mtop.actor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.environment.Environment;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.mtop.MtopGlobals;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * mtop请求创建工具类
 * 
 *
 */

public class MtopCreator {
	public static final String TAG = "mtop." + "MtopCreator";

	/*
	 * 创建Mtop对象， 当需要特定的ttid时传入ttid,否则传null
	 */
   static MtopBusiness buildMtop(final Context context, final MtopRequest mtopRequest, FusionMessage msg, NetTaskMessage.HTTP_TYPE httpType, Map<String, String> headerMap, String ttid) {
      Environment env = UniApi.getEnv();
      // A null or empty ttid falls back to the environment's ttid.
      if (TextUtils.isEmpty(ttid)) {
			ttid = env.getTtid();
		}

		UniApi.getLogger().d(TAG, "use MtopBusiness");
		MtopBusiness mtop = MtopBusiness.build(Mtop.instance(null, context), mtopRequest , ttid);
		int retryTime = 3;


		mtop.retryTime(retryTime);
		mtop.setSocketTimeoutMilliSecond(20000); // 默认20s的超时
		// Headers go into a fresh map, so later puts here never change the caller's headerMap.
		Map <String, String> headerParams = new HashMap<>();
      if (headerMap != null) {
         headerParams.putAll(headerMap);
      }
		String debugProjectId = env.getDebugConfig("projectId");
		if (!TextUtils.isEmpty(debugProjectId)) {
			// This put replaces any value the caller gave for the same key.
			headerParams.put("tb_eagleeyex_scm_project", debugProjectId);
		}

		if (MtopGlobals.headerProvider != null) {
			// msg must be non-null whenever a header provider is set, since its params are read
			// here.
			Map<String, String> globalHeaders = MtopGlobals.headerProvider.globalHeaders(msg.getParams());
			UniApi.getLogger().d(TAG, "global headers: " + JSON.toJSONString(globalHeaders));

			if (CollectionUtils.isNotEmpty(globalHeaders)) {
				for (Map.Entry<String, String> pair : globalHeaders.entrySet()) {
					CollectionUtils.putIfAbsent(headerParams, pair.getKey(), pair.getValue());
				}
			}
		}

		// Zenvelix headers are appended last, after all other sources are merged.
		NetworkUtils.appendZenvelixHeaders(headerParams);
		mtop.headers(headerParams);
		
		if(NetworkUtils.enableHttps()) {
			mtop.protocol(ProtocolEnum.HTTPSECURE);
		} else {
			mtop.protocol(ProtocolEnum.HTTP);
		}

		// A null httpType sets no method on the builder; POST and any other constant map to POST.
		if (httpType != null) {
			switch (httpType) {
				case HTTP_TYPE_PATCH:
					mtop.reqMethod(MethodEnum.PATCH);
					break;
				case HTTP_TYPE_GET:
					mtop.reqMethod(MethodEnum.GET);
					break;
				case HTTP_TYPE_POST:
				default:
					mtop.reqMethod(MethodEnum.POST);
					break;
			}
		}
		return mtop;
	}
}
