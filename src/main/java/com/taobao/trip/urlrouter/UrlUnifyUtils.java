/*
 * Decides whether a web URL should open a native page in the app and, if so, rewrites the caller's
 * intent to target it. The check runs only when neither force flag is set, the unify flag is
 * present and the URL is not blacklisted. On a match, the intent is marked with "_fli_isurl" and
 * every query parameter is copied as a string extra. Otherwise, certain hosts are mapped to a
 * production host and resolution is retried. Any Throwable yields false.
 */
package com.taobao.trip.urlrouter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.context.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

public class UrlUnifyUtils {
	
	private static final String TAG = UrlUnifyUtils.class.getSimpleName();
	
	public static boolean isUnifyUrl(Context context, Uri uri, Intent intent) {
		boolean isUnify = false;
		
		try {
			boolean isForceWeex = UrlFlagUtils.isForceWeex(uri);
			boolean isForceWebView = UrlFlagUtils.isForceWebview(uri);
			boolean isUnifyFlagOr = UrlFlagUtils.isUnify(uri);
			
			if (!isForceWeex && !isForceWebView && isUnifyFlagOr
					&& !UrlFlagUtils.checkUnifyBlackList(uri.toString())) {
				// The probe works on a copy, so the caller's intent is changed only once a
				// matching activity is confirmed.
				Intent t = new Intent(intent);
				t.setData(uri);
				t.setPackage(StaticContext.application().getPackageName());
				isUnify = (UrlRouterUtils.resolveActivityInfo(context, t, 0) != null);
				if (isUnify) {
					intent.putExtra("_fli_isurl", true);
					for (String key : uri.getQueryParameterNames()) {
						intent.putExtra(key, uri.getQueryParameter(key));
					}
					intent.setData(uri);
				}else if ((Utils.isDebugable(StaticContext.context()) && 
						Utils.multiEquals(uri.getHost(), "market.wapa.taobao.com", "market.waptest.taobao.com", 
								"h5.wapa.taobao.com", "h5.waptest.taobao.com"))
								||"market.m.taobao.com".equals(uri.getHost())){
					// Hosts starting with "market" map to the market production host and all
					// others to the h5 one. Path and query are kept, so the same page is resolved
					// against the production host.
					String host = uri.getHost().startsWith("market")?"market.m.taobao.com":"h5.m.taobao.com";
					Uri tmpUri = uri.buildUpon().authority(host).build();
					t.setData(tmpUri);
					isUnify = (UrlRouterUtils.resolveActivityInfo(context, t, 0) != null);
					if(isUnify){
						intent.putExtra("_fli_isurl", true);
						for (String key : tmpUri.getQueryParameterNames()) {
							intent.putExtra(key, tmpUri.getQueryParameter(key));
						}
						intent.setData(tmpUri);
					}
				}
			}
		} catch (Throwable e) {
			TLog.w(TAG, e);
			return false;
		}
		return isUnify;
	}
}
