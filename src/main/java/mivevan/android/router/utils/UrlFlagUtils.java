/*
 * Classifies router URLs and intents by page kind, using query flags, host and path, plus regex
 * lists held in remote config. The _fli_ flag readers log any error and fall back to a fixed
 * default. parsePageType combines the detectors in a fixed priority. The class also holds small
 * URL helpers used by the intercept filters.
 */
package mivevan.android.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFlagUtils {

	/**
	 * Reads a JSON array of regexes from the url_router config under key, defaulting to an empty
	 * array, and returns true if any non-empty pattern is found anywhere in url. Any error, such
	 * as a malformed pattern, is logged and counts as not listed.
	 */
	private static boolean checkBlackList(String key,String url){
		try{
			JSONArray array = JSON.parseArray(UniApi.getConfigCenter().getString("url_router",key,"[]"));
			for (int i = 0; i < array.size(); i++) {
				String regex = array.getString(i);
				if(!TextUtils.isEmpty(regex)){
					Pattern r = Pattern.compile(regex);
					Matcher m = r.matcher(url);
					if (m.find()) {
						return true;
					}
				}
			}
		}catch (Throwable e){
			UniApi.getLogger().e("Nav.checkBlackList",url,e);
		}
		return false;
	}
	private static boolean checkWeexBlackList(String url){ return checkBlackList("weex_blacklist",url); }
	public static boolean checkUnifyBlackList(String url){
		return checkBlackList("unify_blacklist",url);
	}
	public static boolean checkFlutterBlackList(String url){
		return checkBlackList("flutter_blacklistV2",url);
	}

	/*
	     * 是否命中inner_url_list
	     */
	public static boolean isInnerUrl(Intent intent) {
		// Only act_webview and transparent_webview hosts are checked, and any other host is
		// treated as inner. For those two, the url extra is searched with find() against the
		// inner_url_list regexes, with the built-in list as the fallback. Any exception, such as a
		// null data URI or a null url extra, also yields true.
		try {
			Uri uri = intent.getData();
			if (!StringUtils.multiEquals(uri.getHost(), "act_webview", "transparent_webview")) {
				return true;
			}

			String url = intent.getStringExtra("url");
			JSONArray array = JSON.parseArray(UniApi.getConfigCenter().getString("h5container", "inner_url_list", "[\"^(https?:)?//[^/?#@]+\\\\.taobao\\\\.com/\",\"^(https?:)?//[^/?#@]+\\\\.tmall\\\\.com/\"]"));
			for (int i = 0; i < array.size(); i++) {
				String regex = array.getString(i);
				if (!TextUtils.isEmpty(regex)) {
					Pattern r = Pattern.compile(regex);
					Matcher m = r.matcher(url);
					if (m.find()) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
			UniApi.getLogger().e("Nav.isInnerUrl", e.getMessage(), e);
			return true;
		}
		return false;
	}

	public static boolean isForceWebview(Uri uri) {
		try {
			// A missing parameter or a read error gives false.
			return UriUtils.getBooleanQueryParameter(uri, "_fli_webview", false);
		} catch (Exception e) {
			UniApi.getLogger().e("Nav.isForceWebview", e);
			return false;
		}
	}

	public static boolean isForceWeex(Uri uri) {
		try {
			return UriUtils.getBooleanQueryParameter(uri, "_fli_weex", false);
		} catch (Exception e) {
			UniApi.getLogger().e("Nav.isForceWeex", e);
			return false;
		}
	}

	public static boolean isUnify(Uri uri) {
		try {
			// Unlike the other flag readers, a missing or unreadable _fli_unify counts as true.
			return UriUtils.getBooleanQueryParameter(uri, "_fli_unify", true);
		} catch (Exception e) {
			UniApi.getLogger().e("Nav.isUnify", e);
			return true;
		}
	}

	public static boolean isBackgroundTransparent(Uri uri) {
		try {
			return UriUtils.getBooleanQueryParameter(uri, "_fli_background_transparent", false);
		} catch (Exception e) {
			UniApi.getLogger().e("Nav.isBackgroundTransparent", e);
			return false;
		}
	}

	public static boolean isPopBeforeOpen(Uri uri) {
		try {
			return UriUtils.getBooleanQueryParameter(uri, "_fli_popBeforeOpen", false);
		} catch (Exception e) {
			UniApi.getLogger().e("Nav.isPopBeforeOpen", e);
			return false;
		}
	}


	public static boolean isMiniApp(Uri uri) {
		try {
			// The remote switch defaults to on; when it is off, no URL is a mini app and nothing
			// is tracked.
			boolean isOpen = UniApi.getConfigCenter().getBoolean("trip_windmill_router_is_open", "isOpen", true);
			UniApi.getLogger().d("Nav.isMiniApp", "isOpen : " + isOpen);
			if (!isOpen) {
				return false;
			}
			// A URL is a mini app when it has a non-empty _ariver_appid. Each match also sends a
			// tracking event with url and id, and a failure there does not change the result.
			boolean isTriver = isTriverUrl(uri);
			if (isTriver) {
				try {
					Map<String, String> eventMap = new HashMap<>(2);
					eventMap.put("url", uri.toString());
					eventMap.put("id", getAppId(uri));
					UniApi.getUserTracker().trackCommitEvent("SDK_AliWindmill", null, eventMap);
				} catch (Throwable e) {
					UniApi.getLogger().e("Nav.isMiniApp", e);
				}
			}
			return isTriver;
		} catch (Throwable e) {
			// Other errors, such as a null uri reaching getAppId, give false.
			UniApi.getLogger().w("Nav.isMiniApp", e);
		}
		return false;
	}

	private static String getAppId(Uri uri) {
		// Opaque URIs have no query, so they yield null instead of throwing.
		return uri.isHierarchical() ? uri.getQueryParameter("_ariver_appid") : null;
	}

	private static boolean isTriverUrl(Uri uri) {
		String appId = getAppId(uri);
		return !TextUtils.isEmpty(appId);
	}

	public static boolean isWeex(Uri uri) {
		if (uri == null || !uri.isHierarchical()) {
			return false;
		}

		String tpl = uri.getQueryParameter("_wx_tpl");
		String whWeex = uri.getQueryParameter("wh_weex");
		// Blacklisted URLs are never Weex. Otherwise _fli_weex forces Weex, and an http(s) _wx_tpl
		// or wh_weex=true makes a URL Weex unless _fli_webview is set. For example,
		// ?wh_weex=TRUE&_fli_webview=true is not Weex, but adding _fli_weex=true makes it Weex.
		return !checkWeexBlackList(uri.toString())
				&& ((tpl != null && tpl.startsWith("http") || "true".equalsIgnoreCase(whWeex)) && !isForceWebview(uri) || isForceWeex(uri));
	}

	public static boolean isFlutter(Uri uri) {

		if (uri != null && uri.isHierarchical()) {
			// A page or zenvelix URI on a Flutter host with a path counts directly, without the
			// blacklist check.
			if (StringUtils.multiEquals(uri.getScheme(), "page", "zenvelix") && StringUtils.multiEquals(uri.getHost(), "flutter_view", "flutter_transparent") && !TextUtils.isEmpty(uri.getPath())) {
				return true;
			} else if (UriUtils.getBooleanQueryParameter(uri, "un_flutter", false) && !checkFlutterBlackList(uri.toString())) {
				return !TextUtils.isEmpty(uri.getQueryParameter("flutter_path"));
			}
		}

		return false;
	}

	public static boolean isFlutter(Intent intent) {
		// Both extras are needed, but the flutter_path value itself is not checked for emptiness.
		return intent.getBooleanExtra("un_flutter", false) && intent.hasExtra("flutter_path");
	}


	public static boolean isWangxin(Uri uri) {
		// The host is matched by suffix, and the path exactly but ignoring case.
		return uri != null
				&& uri.getHost() != null
				&& uri.getPath() != null
				&& uri.getHost().endsWith("taobao.com")
				&& uri.getPath().equalsIgnoreCase("/ww/ad_ww_dialog.htm");
	}

	public static boolean isJourneyChatGroup(Uri uri) {
		// Unlike isWangxin, the host must match exactly.
		return uri != null
				&& uri.getHost() != null
				&& uri.getPath() != null
				&& uri.getHost().equals("huodong.m.taobao.com")
				&& uri.getPath().equalsIgnoreCase("/act/ygwwhp.html");
	}

	public static String getWeexPageName(Uri uri) {
		// Prefers the _wx_tpl template URL and falls back to the full URI, with the query and
		// fragment removed either way.
		String tpl = uri.getQueryParameter("_wx_tpl");
		if (!TextUtils.isEmpty(tpl)) {
			return clearQuery(tpl);
		} else {
			String url = uri.toString();
			return clearQuery(url);
		}
	}

	public static boolean isReserveTrackKey(String key) {
		// Exact, case-sensitive match against three tracking keys.
		String[] keys = new String[]{"fpt", "spm-url", "spm-pre"};
		return Arrays.asList(keys).contains(key);
	}

	public static PageType parsePageType(Uri uri) {
		PageType pageType = PageType.Unknow;
		// Unknow is returned only for a null URI or one with no scheme. The detectors run in this
		// order and the first match wins, so a Flutter or chat URL never reaches isMiniApp and its
		// tracking event. Anything unmatched is WebView.
		if (uri != null && uri.getScheme() != null) {
			if (isFlutter(uri)) {
				pageType = PageType.Flutter;
			} else if (isWangxin(uri)) {
				pageType = PageType.WangXin;
			} else if (isMiniApp(uri)) {
				pageType = PageType.MiniApp;
			} else if (isWeex(uri)) {
				pageType = PageType.Weex;
			} else if(isJourneyChatGroup(uri)){
                pageType = PageType.JourneyChatGroup;
            } else {
				pageType = PageType.WebView;
			}
		}
		return pageType;
	}

	/**
	 * 去除url query 只保留#号前面部分
	 *
	 */
	public static String clearQuery(String url) {
		if (url != null) {
			int index = url.indexOf("?");
			if (index > 0) {
				url = url.substring(0, index);
			}
			index = url.indexOf("#");
			if (index > 0) {
				url = url.substring(0, index);
			}
		}
		return url;
	}

}
