package com.taobao.trip.urlrouter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.triver.Triver;
import com.taobao.android.nav.Nav;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.common.util.AppLaunchedCallback;
import mivevan.android.login.LoginAction;
import mivevan.android.login_impl.LoginUtils;
import mivevan.android.context.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.login.LoginManager;
import com.taobao.trip.urlrouter.ad.TripAdNavPreprocessor;
import com.taobao.weex.WXSDKEngine;
import com.ut.mini.UTAnalytics;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.intf.Mtop;

/**
 * Acts both as an AppLaunchedCallback (execute) and as a Nav.NavHooker (hook); execute must run
 * first because hook, isNeedLogin and isSkipUserTrack read mAppContext, which only execute
 * assigns.
 */
public class UrlRouterManager extends AppLaunchedCallback implements Nav.NavHooker {

	static final String SPM = "spm";
	static final String TAG = "UrlRouterManager";

	/**
	 * Set in execute; used to resolve activity info for the target and to check whether the build
	 * is debuggable.
	 */
	private Application mAppContext;

	/**
	 * Extension point run at the very end of hook, after all URI rewriting, and only for
	 * navigations that are not diverted to login or home; implementations may change the Intent in
	 * place.
	 */
	public static interface TripNavPreprocessor {
		public void beforeNavTo(Context from, Intent intent);
	}

	/**
	 * A copy-on-write list lets processors register or unregister while beforeNavPreprocessor is
	 * iterating, without a ConcurrentModificationException; it is static, so it is shared by every
	 * instance.
	 */
	private static final List<TripNavPreprocessor> mPreprocessor = new CopyOnWriteArrayList<TripNavPreprocessor>();
	/**
	 * At most one hook is held; a later setUrlRouterHook replaces the earlier one, and null turns
	 * the hook off.
	 */
	private static UrlRouterHook mUrlRouterHook;

	@Override
	public void execute(Context context) {
		TLog.d(TAG, "init()");
		// Uses the given context only when it is the Application itself, otherwise falls back to
		// StaticContext.application().
		mAppContext = context instanceof Application ? (Application) context : StaticContext.application();
		registerLoginReceiver();

		// The receiver is registered before the hooker, so a login that hook starts can already be
		// answered.
		Nav.registerPriorHooker(this, 3);
		ShopRouter.init(mAppContext);
		TripAdNavPreprocessor.init();// 广告类型的Nav预处理

	}

	public static void setUrlRouterHook(UrlRouterHook hook) {
		mUrlRouterHook = hook;
	}

	public  static void registerPreprocessor(TripNavPreprocessor preprocessor) {
		mPreprocessor.add(preprocessor);
	}

	public static void unregisterPreprocessor(TripNavPreprocessor preprocessor) {
		mPreprocessor.remove(preprocessor);
	}

	/**
	 * Runs every processor in registration order and logs wall-clock milliseconds and thread CPU
	 * nanoseconds for each; a processor that throws is logged and the remaining ones still run.
	 */
	private void beforeNavPreprocessor(final Context context, final Intent intent) {
		if (!mPreprocessor.isEmpty()) {
			long realTimeStart, cpuTimeStart, realTime, cpuTime;
			for (TripNavPreprocessor preprocessor : mPreprocessor) {
				try {
					realTimeStart = System.currentTimeMillis();
					cpuTimeStart = Debug.threadCpuTimeNanos();
					preprocessor.beforeNavTo(context, intent);
					realTime = System.currentTimeMillis() - realTimeStart;
					cpuTime = Debug.threadCpuTimeNanos() - cpuTimeStart;
					TLog.d(TAG, String
							.format("beforeNavPreprocessor: %s, realTime: %d, cpuTime: %d", preprocessor.getClass()
									.getSimpleName(), realTime, cpuTime));
				} catch (Throwable e) {
					TLog.e(TAG, e);
				}
			}
		}
	}

	@Override
	public boolean hook(Context from, Intent intent) {
		long useTime = System.currentTimeMillis();
		// Decisions gathered while rewriting are acted on only near the end, after tracking extras
		// are attached, so the login replay or home jump still carries them.
		boolean jumpHome = false;
		boolean doNeedLogin = false;
		try {
			// Only a warning in debuggable builds; with a non-Activity source the tracking and
			// finish-current-page steps below are skipped.
			if (from instanceof Application) {
				if(Utils.isDebugable(mAppContext)){
					Toast.makeText(from, "Nav跳转时，context请使用Actitivy类型！", Toast.LENGTH_LONG).show();
				}				
			}
			Uri orgUri = intent.getData();
			TLog.d(TAG, "intent.getData(): " + orgUri);
			// A repeated fast navigation is dropped by returning false, which stops Nav from
			// starting it.
			if (orgUri != null && UrlRouterUtils.isFastClick(intent)) {
				return false;
			}

			// The external hook may replace the data, so orgUri is reread before anything inspects
			// it.
			if (mUrlRouterHook != null) {
				mUrlRouterHook.beforeHook(from, intent);
				orgUri = intent.getData();
				TLog.d(TAG, "mUrlRouterHook 后的intent.getData(): " + orgUri);
			}

			// Only reports test-host URLs in release builds; it does not change the Intent.
			checkWapaUrl(from, intent);

			// 本次跳转的时间戳
			intent.putExtra("_fli_nav_time", System.currentTimeMillis());

			// Any exception in this block is logged and routing continues with whatever rewriting
			// has already been applied.
			if (orgUri != null && orgUri.getScheme() != null) {

				// http(s)需要转成webview处理
				if (Utils.multiEquals(orgUri.getScheme(), "http", "https")) {
					intent.putExtra("url", orgUri.toString());
					intent.setData(Uri.parse("zenvelix://act_webview"));
				}

				if(orgUri.getScheme().equals("page")){
					orgUri = orgUri.buildUpon().scheme("zenvelix").build();
					intent.setData(orgUri);

					String params = orgUri.getQueryParameter("params");
					if(!TextUtils.isEmpty(params)){
						if(params.startsWith("%7B") && params.endsWith("%7D")){
							params = URLDecoder.decode(params, "UTF-8");
						}
						JSONObject jsonObject = JSON.parseObject(params);
						intent.putExtras(Utils.convertArguments(jsonObject));
					}
				}

				if (TextUtils.equals("zenvelix", orgUri.getScheme())) {
					switch (orgUri.getHost()) {
						case "home_main":
						case "home":
						case "launcher_main":
						case "discovery_home":
						case "destination_tab_home":
						case "journey_home":
						case "message_center_tab":
						case "guidebook_home":
						case "usercenter_home":
							doNeedLogin = isNeedLogin(intent);
							intent.putExtra("tab_page", orgUri.getHost());
							orgUri = orgUri.buildUpon().authority("home_main").build();
							intent.setData(orgUri);
							jumpHome = true;
							break;
						default:

							break;
					}
				}

				// A web view whose wrapped url resolves, inside this package, to the HomeActivity
				// class is also treated as a home jump.
				if ("act_webview".equals(intent.getData().getHost())
						&& intent.hasExtra("url")) {
					Intent urlIntent = new Intent();
					urlIntent.setData(Uri.parse(intent.getStringExtra("url")));
					urlIntent.setPackage(mAppContext.getPackageName());
					ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(mAppContext,urlIntent, 0);
					if (activityInfo != null && (TextUtils.equals(activityInfo.name, "com.taobao.trip.home.HomeActivity"))) {
						jumpHome = true;
					}
				}
			}

		} catch (Throwable t) {
			TLog.e(TAG, t);
		}

		/**
		* 手动埋点在路由器统一处理
		*/
		try{
			// If the source page's URI has _fli_track_skip=true, that page was not itself tracked,
			// so the referrer becomes the _pre entry of its own ut-map (the page before it)
			// instead of the source page.
			if(from instanceof Activity){
				if(((Activity) from).getIntent() != null){
					Uri fromUri = ((Activity) from).getIntent().getData();
					if(fromUri != null && fromUri.getBooleanQueryParameter("_fli_track_skip", false)){
						HashMap<String,String> referProperties = (HashMap<String, String>) ((Activity) from).getIntent().getSerializableExtra("ut-map");
						if(referProperties != null) {
							String _from = referProperties.get("_pre");
							intent.removeExtra("ut-map");
							Uri fromForDimensions = Uri.parse(_from);
							processFptTrack(from, fromForDimensions, intent);
							processSpmTrack(fromForDimensions, intent);
						}
					}else{
						processTrack(from, intent);
					}
				}
			}

		} catch (Throwable e) {
			TLog.e(TAG, e);
		}

		// 带有params参数的ACTIVITY进行params之中的数据的解析处理
		if (!doNeedLogin) {
			doNeedLogin = isNeedLogin(intent);
		}

		// True only when the wrapped url asks for pop-before-open and the source is an Activity
		// that can be finished.
		boolean finishCurPage = false;
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String host = uri.getHost();
				String url = intent.getStringExtra("url");
				if (url != null && url.startsWith("//")) {
					url = "https:" + url;
				}
				TLog.d(TAG, "url: " + url);
				// A non-empty result is a downgrade URL: the event is counted and the page is
				// forced into act_webview. host is updated as well so the container branch below
				// treats it as a web view, while uri still holds the earlier data.
				String reverseUnifyUrl = UrlFlagUtils.isReverseUnifyUrl(from, intent);
				if (!TextUtils.isEmpty(reverseUnifyUrl)) {
					JSONObject logJson = new JSONObject();
					logJson.put("pageName", host);
					logJson.put("urlString", reverseUnifyUrl);
					AppMonitor.Counter.commit("error_code","Page_Downgrading",logJson.toJSONString(),1);
					intent.setData(Uri.parse("zenvelix://act_webview"));
					intent.putExtra("url", reverseUnifyUrl);
					url = reverseUnifyUrl;
					host = "act_webview";
				}

				// A container is chosen only for zenvelix web or weex hosts that carry a url;
				// other targets go to the Flutter check in the else branch.
				if (Utils.multiEquals(uri.getScheme(), "zenvelix")
						&& Utils.multiEquals(host, "webview", "act_webview", "weex_view") && url != null) {
					Uri uriUrl = Uri.parse(url);
					finishCurPage = UrlFlagUtils.isPopBeforeOpen(uriUrl) && from instanceof Activity;
					if (UrlUnifyUtils.isUnifyUrl(from, uriUrl, intent)) {
						//对于页面统一化链接，不做任何处理
					}else{
						// A true result means the shop router has handled the url itself, so Nav
						// is stopped.
						if(ShopRouter.shopRouterIntercept(from, url)){
							TLog.d(TAG, "shopRouterIntercept: " + url);
							return false;
						}

						PageType pageType = UrlFlagUtils.parsePageType(uriUrl);
						switch (pageType) {
							case Flutter: {
								Uri.Builder uriBuilder = uri.buildUpon();
								Uri fUri = null;
								if(UrlFlagUtils.isBackgroundTransparent(uriUrl)){
									fUri = uriBuilder.authority("flutter_transparent").build();
								}else{
									fUri = uriBuilder.authority("flutter_view").build();
								}
								intent.setData(fUri);
								break;
							}
							case Wml: {
								// The wml_view container is used only once the Weex SDK is
								// initialised, otherwise wml_router; the query is copied either
								// way.
								String authority = "wml_router";
								if (WXSDKEngine.isInitialized()) {
									authority = "wml_view";
								}
								String schemeUrl = String.format("zenvelix://%s", authority);
								String query = uri.getQuery();
								schemeUrl = TextUtils.isEmpty(query) ? schemeUrl : schemeUrl + "?" + query;
								intent.setData(Uri.parse(schemeUrl));

								String code = uriUrl.getQueryParameter("_wml_code");
								if (!TextUtils.isEmpty(code)) {
									intent.putExtra("orgUrl", url);
									intent.putExtra("appCode", code);
								} else if (Utils.isDebugable(mAppContext) && "true".equals(uriUrl.getQueryParameter("_wml_debug"))) {
									intent.putExtra("orgUrl", url);
								}
								break;
							}
							case MiniApp: {
								// If Triver opens the app, Nav is stopped; otherwise the switch
								// ends with the data unchanged, so the page opens in the current
								// web container.
								if (Triver.openApp(from, uriUrl, new Bundle())) {
									return false;
								}
								break;
							}
							case WangXin:
								String to_user = uriUrl.getQueryParameter("to_user");
								if (!TextUtils.isEmpty(to_user)) {
									// to_user is Base64-decoded and read as GBK text to give the
									// sellName extra.
									String sellName = new String(Base64.decode(to_user, Base64.DEFAULT), Charset.forName("gbk"));
									intent.putExtra("sellName", sellName);
								}
								intent.setData(Uri.parse("zenvelix://wangxinchat"));
								break;
							case Weex:
								Uri.Builder uriBuilder = uri.buildUpon();
								Uri fUri = null;
								if(UrlFlagUtils.isBackgroundTransparent(uriUrl)){
									fUri = uriBuilder.authority("weex_transparent").build();
								}else{
									fUri = uriBuilder.authority("weex_view").build();
								}
								intent.setData(fUri);
								// ActivityName keys the page by its url without the query, as
								// returned by UrlFlagUtils.clearQuery, prefixed with weex$ (h5$
								// for web views).
								String uniqueName = "weex$"
										+ UrlFlagUtils.clearQuery(url);
								intent.putExtra("ActivityName", uniqueName);
								break;
							case WebView:
								// May rewrite the url extra to add a transparent navigation bar;
								// the ActivityName below is still built from the local url.
								checkDetailWebview(uriUrl, intent);
								uniqueName = "h5$"
										+ UrlFlagUtils.clearQuery(url);
								intent.putExtra("ActivityName", uniqueName);

								if(UrlFlagUtils.isBackgroundTransparent(uriUrl)){
									fUri = intent.getData().buildUpon().authority("transparent_webview").build();
									intent.setData(fUri);
								}
								break;
							case Unknow:
								TLog.d(TAG, "unknow url: " + url);
								break;
						}
					}
				}else{
					// For non-web targets flagged as Flutter, the original URI is kept in the url
					// extra and the authority is replaced. Transparency comes from the URI or from
					// the _fli_background_transparent extra.
					if (UrlFlagUtils.isFlutter(intent)) {
						String orgUrl = uri.toString();
						Uri.Builder uriBuilder = uri.buildUpon();
						Uri fUri = null;
						if(UrlFlagUtils.isBackgroundTransparent(uri) || intent.getBooleanExtra("_fli_background_transparent", false)){
							fUri = uriBuilder.authority("flutter_transparent").build();
						}else{
							fUri = uriBuilder.authority("flutter_view").build();
						}
						intent.setData(fUri);
						intent.putExtra("url", orgUrl);
					}
				}
			}

			// 对所有Nav的页面判断_fli_track_skip参数并进行传递
			if(isSkipUserTrack(intent)){
				intent.setData(intent.getData().buildUpon().appendQueryParameter("_fli_track_skip", "true").build());
			}
			//对于登录，如果存在则优先登录
			if (doNeedLogin) {
				LoginManager.getInstance().login(true, null,buildRequestCode(intent));
				return false;
			} else if (jumpHome) {
				// Skipping both hooker kinds stops this jump from re-entering hook; the extras,
				// including tab_page, carry over.
				Nav.from(from).skipHooker().skipPriorHooker().withExtras(intent.getExtras()).toUri("zenvelix://home_main");
				return false;
			}
			// The current page finishes before the new one starts, with no transition animation.
			if (finishCurPage) {
				((Activity) from).finish();
				((Activity) from).overridePendingTransition(0, 0);
			}

			beforeNavPreprocessor(from, intent);
		} catch (Throwable t) {
			TLog.e(TAG, t);
		}
		Log.d(TAG,"hook useTime: " + (System.currentTimeMillis() - useTime));
		// True is also returned after a caught exception, so Nav still proceeds with the partly
		// rewritten Intent.
		return true;
	}

	/**
	 * On success the stored Intent for LoginUtils.requestCode is replayed with prior hookers
	 * skipped, so hook does not run again. On any other action that entry is just dropped. The key
	 * must match the code that buildRequestCode handed to LoginManager.login.
	 */
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			LoginAction action = LoginAction.valueOf(intent.getAction());
			if (action == null) {
				return;
			}

			int requestCode = LoginUtils.requestCode;
			if(action == LoginAction.NOTIFY_LOGIN_SUCCESS){
				Intent reqIntent = mLoginRequestMap.get(requestCode);
				if (reqIntent != null) {
					Nav.from(context).skipPriorHooker().withExtras(reqIntent.getExtras()).toUri(reqIntent.getData());
					mLoginRequestMap.remove(requestCode);
				}
			}else{
				mLoginRequestMap.remove(requestCode);
			}
		}
	};
	/**
	 * Pending navigations keyed by request code; an entry leaves the map only when the receiver
	 * handles a matching code.
	 */
	private Map<Integer, Intent> mLoginRequestMap = new HashMap<Integer, Intent>();

	private void registerLoginReceiver(){
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
			filter.addAction(LoginAction.NOTIFY_LOGIN_CANCEL.name());
			// On API 33 and later the receiver is registered as not exported, so other apps cannot
			// deliver to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mAppContext.registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mAppContext.registerReceiver(mLoginReceiver, filter);
			}
		} catch (Throwable e) {
			Log.w("StackTrace", e);
		}
	}

	private int buildRequestCode(Intent intent) {
		// A non-negative code below Integer.MAX_VALUE; e.g. Math.random() = 0.5 gives (int)
		// 1073741823.5 = 1073741823.
		int requestCode = (int) (Math.random() * Integer.MAX_VALUE);
		mLoginRequestMap.put(requestCode, intent);
		return requestCode;
	}

	public boolean isNeedLogin(Intent intent) {
		try {
			if (!LoginManager.getInstance().hasLogin()) {
				boolean isNeedLogin = false;

				ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(mAppContext,intent, PackageManager.GET_META_DATA);
				if(activityInfo!=null && activityInfo.metaData!=null){
					String params = activityInfo.metaData.getString("params");
					if (!TextUtils.isEmpty(params)) {
						try {
							// A value that fails to decode is parsed as it stands.
							params = URLDecoder.decode(params);
						} catch (Exception e) {
							// 此处非法参数，直接向上走，走兼容模式
							TLog.e(TAG, params, e);
						}
						JSONObject jsonObject = JSON.parseObject(params);
						if (jsonObject != null && jsonObject.containsKey("needLogin")) {
							Object object = jsonObject.get("needLogin");
							isNeedLogin = Utils.multiEquals(object.toString(), "true", "1");
						}
					}
				}

				if (!isNeedLogin && intent.getExtras() != null) {
					Object needLoginObj = intent.getExtras().get("needLogin");
					isNeedLogin = needLoginObj != null && Utils.multiEquals(needLoginObj.toString(), "true", "1");
					if (!isNeedLogin && intent.hasExtra("url")) {
						try {
							Uri buildUrl = Uri.parse(intent.getStringExtra("url"));
							String needLoginStr = buildUrl.getQueryParameter("needLogin");
							if (needLoginStr != null) {
								isNeedLogin = Utils.multiEquals(needLoginStr, "true", "1");
							}
						} catch (Exception e) {
							TLog.e(TAG, e);
						}
					}
				}
				return isNeedLogin;
			}
		} catch (Throwable t) {
			TLog.e(TAG, "hook_catch_login", t);
		}
		return false;
	}

	/**
	 * For web or weex containers the lookup is redone against the wrapped url, but only for
	 * unified urls that are not forced to Weex or web view; other wrapped urls return false. A
	 * copy of the Intent is resolved, so the caller's Intent is not changed.
	 */
	public boolean isSkipUserTrack(Intent intent) {
		try {
			boolean isNeedSkipUserTrack = false;
			
			Intent find = new Intent(intent);
			Uri uri = intent.getData();

			if (uri != null && "zenvelix".equals(uri.getScheme()) 
					&& Utils.multiEquals(uri.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
				Uri url = Uri.parse(intent.getStringExtra("url"));
				boolean force_weex = UrlFlagUtils.isForceWeex(url);
				boolean force_webview = UrlFlagUtils.isForceWebview(url);

				if (UrlFlagUtils.isUnify(url) && !force_weex && !force_webview) {
					
					find.setData(url);
					find.setPackage(StaticContext.application().getPackageName());
				} else {
					return false;
				}
			}

			ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(mAppContext,find, PackageManager.GET_META_DATA);
			if(activityInfo!=null && activityInfo.metaData!=null){
				String params = activityInfo.metaData.getString("params");
				if (!TextUtils.isEmpty(params)) {
					try {
						params = URLDecoder.decode(params);
					} catch (Exception e) {
						TLog.e(TAG, params, e);
					}
					JSONObject jsonObject = JSON.parseObject(params);
					// The value in the target activity's meta-data params JSON decides; "true" or
					// "1" means skip.
					if (jsonObject != null && jsonObject.containsKey("_fli_track_skip")) {
						Object object = jsonObject.get("_fli_track_skip");
						isNeedSkipUserTrack = Utils.multiEquals(object.toString(), "true", "1");
					}
				}
			}

			return isNeedSkipUserTrack;
		} catch (Throwable t) {
			TLog.e(TAG, t);
		}
		return false;
	}

	/**
	 * 页面跳转时通用埋点能力
	 */
	private void processTrack(Context from, Intent intent) {
		try {
			//其中，to=intent，from=intent.getData()
			Uri uriFrom = null;
			if (from instanceof TrackUrlParams && (!TextUtils.isEmpty(((TrackUrlParams) from).getCurrentUrl()))) {
				uriFrom = Uri.parse(((TrackUrlParams) from).getCurrentUrl());
			} else if (from instanceof Activity) {
				Intent fromIntent = ((Activity) from).getIntent();
				Uri uriCur = fromIntent.getData();
				if (uriCur != null) {
					if (Utils.multiEquals(uriCur.getAuthority(), "webview", "act_webview", "weex_view")) {
						String curUrl = fromIntent.getStringExtra("url");
						uriFrom = Uri.parse(curUrl);
					} else if(Utils.multiEquals(uriCur.getScheme(), "zenvelix","http", "https")) {
						uriFrom = uriCur;
					}
				} else if ("LauncherActivity".equals(from.getClass().getSimpleName())) {
					uriFrom = Uri.parse("zenvelix://launcher");
				}

			}

			if (uriFrom != null) {
				// fpt is merged before spm, so the spm step reads the target URI that already
				// carries the merged fpt.
				processFptTrack(from, uriFrom, intent);
				processSpmTrack(uriFrom, intent);
			}else{
				TLog.e(TAG, "processSpmTrack, uriFrom==null");
			}
		} catch (Throwable e) {
			TLog.e(TAG, e);
		}
	}

	private void processSpmTrack(Uri uriFrom, Intent toIntent) {
		if(uriFrom == null || toIntent == null) return;
		HashMap<String, String> referProperties = new HashMap<>();
		referProperties.put("_pre", uriFrom.toString().replace("zenvelix:", "page:"));
		try {
			String spm = uriFrom.getQueryParameter(SPM);
			if (!TextUtils.isEmpty(spm)) {
				referProperties.put("spm-pre", spm);
			}
		} catch (Exception e) {
			TLog.e(TAG, e);
		}

		try {
			Uri uriTo = toIntent.getData(); 
			boolean goWebview = false;
			if (TextUtils.equals("zenvelix", uriTo.getScheme())
					&& Utils.multiEquals(uriTo.getHost(), "webview", "act_webview")) {
				String url = toIntent.getStringExtra("url");
				if (url != null) {
					uriTo = Uri.parse(url);
				}
				goWebview = true;
			}
			String spm = uriTo.getQueryParameter(SPM);
			if (!TextUtils.isEmpty(spm)) {
				referProperties.put("spm-url", spm);
			} else {
				spm = toIntent.getStringExtra(SPM);
				if (TextUtils.isEmpty(spm)) {// 由于URL没有携带SPM，所以这里取手动缓存的SPM值
					spm = TripUserTrack.getInstance().getCachedClickedSpm();
					if (!TextUtils.isEmpty(spm)) {
						toIntent.putExtra(SPM, spm);// 放入Intent
					}
				}

				if (!TextUtils.isEmpty(spm)) {
					referProperties.put("spm-url", spm);
					uriTo = uriTo.buildUpon().appendQueryParameter(SPM, spm).build();
					if (goWebview) {
						toIntent.putExtra("url", uriTo.toString());
					} else {
						toIntent.setData(uriTo);
					}
				} else {
					TLog.w(TAG, "no_spm: " + uriTo);
				}
			}
			// Recorded after any spm has been appended, with the zenvelix: prefix shown as page:.
			referProperties.put("url", uriTo.toString().replace("zenvelix:", "page:"));
			addDebugPageUrl(uriTo, toIntent);
		} catch (Throwable e) {
			TLog.e(TAG, e);
		}

		// The map is attached even if the target-side step threw, so _pre and spm-pre are still
		// sent.
		toIntent.putExtra("ut-map", referProperties);
		TLog.d(TAG, "processSpmTrack:" + JSON.toJSONString(referProperties));
	}

	/**
	 * 处理FPT全链路埋点信息
	 */
	private void processFptTrack(Context from, Uri uriFrom, Intent toIntent) {
		if(uriFrom == null || toIntent == null) return;
		String fptFrom = uriFrom.getQueryParameter("fpt");
		try {
			Uri uriTo = toIntent.getData();
			boolean goWebview = false;
			if (TextUtils.equals("zenvelix", uriTo.getScheme())
					&& Utils.multiEquals(uriTo.getHost(), "webview", "act_webview")) {
				String url = toIntent.getStringExtra("url");
				if (url != null) {
					uriTo = Uri.parse(url);
				}
				goWebview = true;
			}
			String fptTo = uriTo.getQueryParameter("fpt");
			String mergedFpt = TripUserTrack.getInstance().mergeFpt(from, fptFrom, fptTo);
			if(!TextUtils.isEmpty(mergedFpt)) {
				uriTo = Utils.removeUriQueryParameter(uriTo, "fpt").buildUpon().appendQueryParameter("fpt", mergedFpt).build();

				Map<String, String> fptMap = new HashMap<>();
				fptMap.put("fpt", mergedFpt);
				UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(fptMap);
				//# 将MTOP的全局请求的header进行处理
				Mtop.instance(null, from).getMtopConfig().mtopGlobalHeaders.put("b-fpt", mergedFpt);
			}
			if (goWebview) {
				toIntent.putExtra("url", uriTo.toString());
			} else {
				toIntent.setData(uriTo);
			}
		} catch (Throwable e) {
			TLog.e(TAG, e);
		}
	}

	/**
	 * Runs only when the page_url_switch_v2 config is on. For zenvelix URIs, extras not already in
	 * the query or the filter list, whose string form is under 30 characters, are appended as a
	 * params JSON; e.g. tab_page=journey_home gives params={"tab_page":"journey_home"}. page_url
	 * is set only when the result is under 512 characters.
	 */
	private void addDebugPageUrl(Uri uri, Intent intent){
		try {
			if(TripConfigCenter.getInstance().getBoolean("url_router", "page_url_switch_v2", false)){
				if ("zenvelix".equals(uri.getScheme())) {
					Set<String> queryParameterNames = uri.getQueryParameterNames();
					Uri.Builder builder = uri.buildUpon();
					String[] _filter = new String[]{"ut-map", "ActivityName","startActivityForResult","_fli_nav_time"};
					List<String> filterList = Arrays.asList(_filter);

					JSONObject paramsJson = new JSONObject();
					Bundle extras = intent.getExtras();
					Set<String> keySet = extras.keySet();
					for(String key : keySet){
						if(!queryParameterNames.contains(key) && !filterList.contains(key)){
							Object value = extras.get(key);
							if(value != null && value.toString().length() < 30){
								paramsJson.put(key, value);
							}
						}
					}
					uri = builder.appendQueryParameter("params", paramsJson.toJSONString()).build();
				}
				String pageUrl = uri.toString();
				if(pageUrl.length() < 512){
					intent.putExtra("page_url", pageUrl.replace("zenvelix:", "page:"));
				}
			}
		} catch (Throwable e) {
			TLog.e(TAG, e);
		}
	}

	/**
	 * The config is a JSON object with a urlList of substrings. On the first one contained in the
	 * url, _fli_navbar_transparent=true is added to the url extra unless that parameter is already
	 * present, and the search stops.
	 */
	private void checkDetailWebview(Uri url, Intent intent) {
		try {
			String configInfo = TripConfigCenter.getInstance().getString("url_router", "h5_transparenttitlebar_url", "");
			if (!TextUtils.isEmpty(configInfo)) {
				
				JSONObject jsonObject = JSON.parseObject(configInfo);
				if (jsonObject != null) {
					JSONArray urlList = jsonObject.getJSONArray("urlList");
					if (urlList != null && urlList.size() > 0) {
						for (int i = 0; i < urlList.size(); i++) {
							String subUrl = urlList.getString(i);
							if (url.toString().contains(subUrl)) {
								if (TextUtils.isEmpty(url.getQueryParameter("_fli_navbar_transparent"))) {
									intent.putExtra("url", url.buildUpon().appendQueryParameter("_fli_navbar_transparent", "true").toString());
								}
								return;
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			TLog.w(TAG, t);
		}
	}

	/**
	 * Runs only in non-debuggable builds on the release environment. The host comes from http(s)
	 * data or from the url extra of page or zenvelix web hosts, and a match with one of the listed
	 * hosts only records an alarm.
	 */
	private void checkWapaUrl(Context from, Intent intent){
		try {
			IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
			if(!Utils.isDebugable(from) && environment.getEnvironmentName() == EnvironmentManager.EnvConstant.RELEASE){
				Uri uri = intent.getData();
				String host = null;
				String url = null;
				if (Utils.multiEquals(uri.getScheme(), "http", "https")) {
					host = uri.getHost();
					url = uri.toString();
				} else if (Utils.multiEquals(uri.getScheme(), "page", "zenvelix")
						&& Utils.multiEquals(uri.getHost(), "webview", "act_webview")) {
					url = intent.getStringExtra("url");
					host = Uri.parse(url).getHost();
				}
				if(Utils.multiEquals(host,
						"h5.wapa.taobao.com", "h5.waptest.taobao.com", "market.wapa.taobao.com", "market.waptest.taobao.com")) {
					AppMonitor.Alarm.commitFail("error_code", "wap_url", url, "-1", "");
				}
			}

		} catch (Throwable e) {
			TLog.e("checkWapaUrl", e);
		}
	}
}
