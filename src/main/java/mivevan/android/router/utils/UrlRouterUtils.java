/*
 * Resolves a URL to the name of an activity in this app's own package through the PackageManager.
 * For a fixed set of hosts, it retries once with the host rewritten.
 */
package mivevan.android.router.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;

import java.util.List;

public class UrlRouterUtils {
	/**
	 * Only activities whose package equals the context's package are kept; the first such match
	 * wins, and null means none was found.
	 */
	public static ActivityInfo resolveActivityInfo(Context context, Intent intent, int flags) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, flags | 0x20000);
		ResolveInfo resolveInfo = null;
		if (resolves != null) {
			for (ResolveInfo info : resolves) {
				if (TextUtils.equals(info.activityInfo.packageName, context.getPackageName())) {
					resolveInfo = info;
					break;
				}
			}
		}

		return resolveInfo != null ? resolveInfo.activityInfo : null;
	}


	public static String resolveActivityClass(String url) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		intent.setPackage(StaticContext.context().getPackageName());
		ActivityInfo activityInfo = resolveActivityInfo(StaticContext.context(), intent, 0);
		if (activityInfo != null) {
			return activityInfo.name;
		}

		// h5. == market.
		Uri uri = intent.getData();
		// Four listed hosts, plus the market host itself, are retried on one of two hosts: names
		// starting with market map to the market host, and the rest map to the h5 host.
		if (StringUtils.multiEquals(uri.getHost(),
				"market.wapa.taobao.com", "market.waptest.taobao.com",
				"h5.wapa.taobao.com", "h5.waptest.taobao.com")
				|| "market.m.taobao.com".equals(uri.getHost())) {
			String host = "market.m.taobao.com";
			if (!uri.getHost().startsWith("market")) {
				host = "h5.m.taobao.com";
			}
			intent.setData(uri.buildUpon().authority(host).build());
			activityInfo = resolveActivityInfo(StaticContext.context(), intent, 0);
			if (activityInfo != null) {
				return activityInfo.name;
			}
		}
		// Null when neither lookup finds an activity.
		return null;
	}
}
