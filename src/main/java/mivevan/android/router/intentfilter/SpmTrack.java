/*
 * Stamps page-tracking data onto each outgoing navigation intent as a router filter (sort 14000):
 * an fpt value and spm values, kept in a "ut-map" extra and in query parameters. doFilter looks at
 * the current Activity's own launching intent. If that url carries _fli_track_skip=true, the
 * origin for this hop is the page stored as "_pre" in that activity's ut-map. Otherwise
 * processTrack works out the origin from the context. Both paths call processFptTrack and then
 * processSpmTrack, which change the target intent in place. The enableInnerRouter flag selects a
 * ut-map based branch or a url-parameter fallback in each of them. Last, if the activity that
 * would handle the target declares _fli_track_skip in its meta-data, the flag is appended to the
 * target url before the chain continues.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.RouterUtils;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

/**
 * 路由打点过滤器：处理fpt和spm相关的埋点参数
 **/
@RouterConfig(sort = 14000)
public class SpmTrack implements RouterIntentFilter {
    /**
     * Read once per filter instance from the debug config. Boolean.parseBoolean gives false for a
     * missing value or any value other than "true", and false selects the fallback branches in
     * processFptTrack and processSpmTrack.
     */
    boolean enableInnerRouter = Boolean.parseBoolean(UniApi.getEnv().getDebugConfig("enableInnerRouter"));

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        // Only an Activity has a launching intent to read the origin page from. Any other context
        // skips tracking and goes straight to the skip-flag check below.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity.getIntent() != null) {
                Uri uri = activity.getIntent().getData();
                // The skip flag on the current page's own url is the one appended further down
                // when this page was opened. Such a page is not used as the origin; the page
                // recorded as its "_pre" is used instead.
                if (uri != null && uri.getBooleanQueryParameter("_fli_track_skip", false)) {
                    HashMap utMap = null;
                    // ut-map may arrive as a HashMap or as a JSON string. A string is parsed and
                    // written back onto the activity's intent, so later reads there get a map.
                    Serializable serializable = activity.getIntent().getSerializableExtra("ut-map");
                    if (serializable instanceof HashMap) {
                        utMap = (HashMap) serializable;
                    } else if (serializable instanceof String) {
                        try {
                            utMap = JSON.parseObject((String) serializable, HashMap.class);
                            ((Activity) context).getIntent().putExtra("ut-map", utMap);
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + utMap);
                        }
                    }
                    // Without a "_pre" entry nothing is tracked for this hop. processTrack is not
                    // used as a fallback in the skip case.
                    if (utMap != null && utMap.get("_pre") != null) {
                        String curPageUrl = (String) utMap.get("_pre");
                        Uri prePageUri = Uri.parse(curPageUrl);
                        String fpt = prePageUri.getQueryParameter("fpt");
                        if (!TextUtils.isEmpty(fpt)) {
                            //当前activity的url移除fpt字段
                            Uri activityUrl = UriUtils.removeUriQueryParameter(uri, "fpt");
                            prePageUri = activityUrl.buildUpon().appendQueryParameter("fpt", fpt).build();
                            //目前页面的url移除fpt
                            activity.getIntent().setData(activityUrl);
                        }
                        // Dropping the target's ut-map first means any map it holds afterwards is
                        // built by the two calls below.
                        intent.removeExtra("ut-map");
                        // fpt must run before spm. In the inner-router branch processFptTrack may
                        // create the ut-map that processSpmTrack then fills with the spm entries.
                        processFptTrack(context, intent); // 处理fpt
                        processSpmTrack(prePageUri, intent);
                    }
                } else {
                    processTrack(context, intent);
                }
            }
        }

        // Runs for every context, including non-Activity ones, after tracking has finished.
        if (isSkipUserTrack(context, intent)) {
            // The flag is appended to the target url, so when that page later navigates, its own
            // url makes this filter take the skip branch above.
            intent.setData(intent.getData()
                    .buildUpon()
                    .appendQueryParameter("_fli_track_skip", "true")
                    .build());
        }
        return chain.doFilter(context, intent);
    }

    /**
     * Returns true only when the handling activity's meta-data "params" JSON has _fli_track_skip
     * set to "true" or "1". Any exception, including a failed resolve or parse, gives false.
     */
    private boolean isSkipUserTrack(Context context, Intent intent) {
        try {
            boolean isSkip = false;
            // Resolution works on a copy, so swapping in a container's inner url never changes the
            // intent that is passed down the chain.
            Intent intentCopy = new Intent(intent);
            // For a container url the real page is the "url" extra. It is resolved as a native
            // page only when it is flagged unify and forced neither to weex nor to webview;
            // otherwise the result is no skip.
            if (RouterUtils.isContainerUrl(intent.getData().toString())) {
                Uri uri = Uri.parse(intent.getStringExtra("url"));
                boolean isForceWeex = UrlFlagUtils.isForceWeex(uri);
                boolean isForceWebview = UrlFlagUtils.isForceWebview(uri);

                boolean isUnify = UrlFlagUtils.isUnify(uri);
                if (!isUnify || isForceWeex || isForceWebview) {
                    return false;
                }

                intentCopy.setData(uri);
                // Setting the package limits resolution to activities of this application.
                intentCopy.setPackage(StaticContext.application().getPackageName());
            }

            ActivityInfo activityInfo = UrlRouterUtils.resolveActivityInfo(context, intentCopy, PackageManager.GET_META_DATA);
            if (activityInfo != null && activityInfo.metaData != null) {
                String s = activityInfo.metaData.getString("params");
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // If decoding throws, the error is logged and the undecoded string is
                        // parsed as it is.
                        s = URLDecoder.decode(s);
                    } catch (Exception e) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", s, e);
                    }
                    JSONObject jsonObject = JSON.parseObject(s);

                    if (jsonObject != null && jsonObject.containsKey("_fli_track_skip")) {
                        // Example: {"_fli_track_skip":1} stringifies to "1" and skips tracking;
                        // "false" or 0 does not.
                        if (StringUtils.multiEquals(jsonObject.get("_fli_track_skip").toString(), "true", "1")) {
                            isSkip = true;
                        }
                    }
                }
            }

            return isSkip;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", throwable);
        }

        return false;
    }

    /**
     * Works out the origin url in this order. First comes a TrackUrlParams context's non-empty
     * page url. Next, for an Activity, the "url" extra when its data authority is act_webview or
     * weex_view, or else the data itself when its scheme is zenvelix, http or https. Last, a fixed
     * launcher url for a class named LauncherActivity with no data.
     */
    private void processTrack(Context context, Intent intent) {
        try {
            Uri uriFrom = null;
            if (context instanceof TrackUrlParams && !TextUtils.isEmpty(((TrackUrlParams) context).getPageUrl())) {
                uriFrom = Uri.parse(((TrackUrlParams) context).getPageUrl());
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent fromIntent = activity.getIntent();
                Uri data = fromIntent.getData();

                if (data != null) {
                    // 容器
                    if (StringUtils.multiEquals(data.getAuthority(), "act_webview", "weex_view")) {
                        // Container pages hold the real page url in the "url" extra, not in their
                        // data.
                        uriFrom = Uri.parse(fromIntent.getStringExtra("url"));
                    } else if (StringUtils.multiEquals(data.getScheme(), "zenvelix",
                            "http", "https")) {
                        uriFrom = data;
                    }
                } else {
                    if ("LauncherActivity".equals(context.getClass().getSimpleName())) {
                        uriFrom = Uri.parse("zenvelix://launcher");
                    }
                }
            }

            // Both trackers run only when an origin was found and the target counts as an inner
            // url. Otherwise nothing is written to the intent and only an error is logged.
            if (uriFrom != null && UrlFlagUtils.isInnerUrl(intent)) {
                processFptTrack(context, intent); // 处理fpt
                processSpmTrack(uriFrom, intent);
            } else {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", "processSpmTrack, uriFrom==null");
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e("Nav.ZenvelixNavigator", throwable);
        }

    }

    /**
     * Merges fpt values from the current page, the target and the tracker's one-shot next-page
     * fpt. The result goes onto the target intent, into the tracker's next-page properties and
     * into the global Mtop header b-fpt. The two branches differ in where the current fpt is read
     * and where the result is written.
     */
    private void processFptTrack(Context context, Intent intent) {
        try {
            if (enableInnerRouter) {
                // The inner-router branch reads the current fpt from the page object's "ut-map"
                // param. With no page object or no map, nothing happens.
                ZenvelixPage pageObject = RouterUtils.getPageObject(context);
                if (pageObject != null) {
                    Map utMap = null;
                    Bundle bundle = pageObject.getPageParams();
                    if (bundle != null && bundle.containsKey("ut-map")) {
                        Object utMapValue = bundle.get("ut-map");
                        if (utMapValue instanceof Map) {
                            utMap = (Map) utMapValue;
                        } else if (utMapValue instanceof String) {
                            // 字符串形式的utMap只转换后写回intent，不参与本次fpt处理
                            try {
                                intent.putExtra("ut-map", JSON.parseObject((String) utMapValue, HashMap.class));
                            } catch (Exception e) {
                                UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + utMapValue, e);
                            }
                        }
                    }

                    if (utMap != null) {
                        // 当前页面的fpt
                        String fpt = (String) utMap.get("fpt");
                        // 下一个页面的fpt
                        String url_fpt = intent.getStringExtra("fpt");
                        // 是否加到url上
                        boolean pushFptToUrl = false;
                        // For a container target the target fpt is taken from the inner url in the
                        // "url" extra instead of the "fpt" extra. The merged result is later
                        // written back into that inner url.
                        if (RouterUtils.isContainerUrl(intent.getDataString())) {
                            //开启容器，toUrl是容器标识，未开启跳转location
                            String toUrl = intent.getStringExtra("url");
                            if (toUrl != null) {
                                Uri uri = Uri.parse(toUrl);
                                url_fpt = uri.getQueryParameter("fpt");
                            }
                            pushFptToUrl = true;
                        }

                        String fptPage = UniApi.getUserTracker().mergeFpt(context, fpt, url_fpt);
                        // The next-page fpt is consumed once: it is merged and then cleared, so
                        // only the first navigation after it was set picks it up.
                        String fixedFpt = UniApi.getUserTracker().getTrackerContext().getNextPageFpt();
                        if (!TextUtils.isEmpty(fixedFpt)) {
                            fptPage = UniApi.getUserTracker().mergeFpt(context, fptPage, fixedFpt);
                            UniApi.getUserTracker().getTrackerContext().setNextPageFpt(null, null); // 下一个页面消费掉
                        }

                        if (!TextUtils.isEmpty(fptPage)) {
                            if (pushFptToUrl) {
                                String url = intent.getStringExtra("url");
                                Uri uri = Uri.parse(url);
                                // Removing the old fpt before appending keeps one fpt parameter.
                                // Example: …?fpt=A&k=v merged to M ends with k=v and a single
                                // fpt=M.
                                uri = UriUtils.removeUriQueryParameter(uri, "fpt");
                                url = uri.buildUpon()
                                        .appendQueryParameter("fpt", fptPage)
                                        .build().toString();
                                intent.putExtra("url", url);
                            }

                            // 设置目标页面的fpt
                            if (!intent.hasExtra("ut-map")) {
                                // Makes sure a map exists to receive fpt. This branch never writes
                                // fpt onto the target's data url, only into the ut-map and the
                                // inner container url.
                                intent.putExtra("ut-map", new HashMap());
                            }
                            Object serializable = intent.getSerializableExtra("ut-map");
                            if (serializable instanceof Map) {
                                ((Map) serializable).put("fpt", fptPage);
                            } else if (serializable instanceof String) {
                                try {
                                    HashMap utMapHashMap = JSON.parseObject((String) serializable, HashMap.class);
                                    intent.putExtra("ut-map", utMapHashMap);
                                } catch (Exception e) {
                                    UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + serializable, e);
                                }
                            }

                            // 设置下一个页面的nextPageProperties，用于曝光等无法获取到fpt的情况
                            Map<String, String> properties = new HashMap<>();
                            properties.put("fpt", fptPage);
                            // The tracker and the Mtop header both receive the same merged value
                            // that went onto the intent.
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                            // 设置mtop header
                            Mtop.instance(null, context)
                                    .getMtopConfig()
                                    .mtopGlobalHeaders.put("b-fpt", fptPage);
                        }
                    }
                }
            } else {
                // The fallback branch reads the current fpt from the current activity's data url.
                // With no launching intent or no data it returns without any change.
                if (context instanceof Activity) {
                    // 在目标页面中设置fpt
                    Activity activity = (Activity) context;
                    Intent fromIntent = activity.getIntent();
                    if (fromIntent == null || fromIntent.getData() == null) {
                        return;
                    }
                    // 当前页面的资源位fpt
                    String s_fpt = fromIntent.getData().getQueryParameter("fpt");
                    // 目标页面url上的fpt
                    String url_fpt = intent.getData().getQueryParameter("fpt");
                    // 是否加到url上
                    boolean pushFptToUrl = false;
                    // As in the other branch, a container target takes its fpt from the inner url
                    // and gets the result written back to that url.
                    if (RouterUtils.isContainerUrl(intent.getDataString())) {
                        //开启容器，toUrl是容器标识，未开启跳转location
                        String toUrl = intent.getStringExtra("url");
                        if (toUrl != null) {
                            Uri uri = Uri.parse(toUrl);
                            url_fpt = uri.getQueryParameter("fpt");
                        }
                        pushFptToUrl = true;
                    }

                    String fptPage = UniApi.getUserTracker().mergeFpt(context, s_fpt, url_fpt);
                    // An explicit "fpt" extra wins last among the target values. It is removed
                    // after merging, so the fpt travels only through the url from here on.
                    if (intent.hasExtra("fpt")) {
                        fptPage = UniApi.getUserTracker().mergeFpt(context, fptPage, intent.getStringExtra("fpt"));
                        intent.removeExtra("fpt");
                    }
                    String fixedFpt = UniApi.getUserTracker().getTrackerContext().getNextPageFpt();
                    if (!TextUtils.isEmpty(fixedFpt)) {
                        fptPage = UniApi.getUserTracker().mergeFpt(context, fptPage, fixedFpt);
                        UniApi.getUserTracker().getTrackerContext().setNextPageFpt(null, null); // 下一个页面消费掉
                    }

                    if (!TextUtils.isEmpty(fptPage)) {
                        if (pushFptToUrl) {
                            String url = intent.getStringExtra("url");
                            Uri uri = Uri.parse(url);
                            uri = UriUtils.removeUriQueryParameter(uri, "fpt");
                            url = uri.buildUpon()
                                    .appendQueryParameter("fpt", fptPage)
                                    .build().toString();
                            intent.putExtra("url", url);
                        }

                        // Unlike the inner-router branch, the fallback also writes the merged fpt
                        // onto the target data url, again replacing any existing fpt parameter.
                        Uri targetUri = intent.getData();
                        targetUri = UriUtils.removeUriQueryParameter(targetUri, "fpt");
                        intent.setData(targetUri.buildUpon()
                                .appendQueryParameter("fpt", fptPage)
                                .build());

                        Map<String, String> properties = new HashMap<>();
                        properties.put("fpt", fptPage);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);//设置下一个页面的nextPageProperties，用于曝光等无法获取到fpt的情况

                        Mtop.instance(null, context)
                                .getMtopConfig()
                                .mtopGlobalHeaders.put("b-fpt", fptPage);//设置mtop header
                    }
                }
            }
        } catch (Throwable e) {
            // Failures are logged and swallowed. The intent keeps whatever was written before the
            // failure, and doFilter still continues the chain.
            UniApi.getLogger().e("Nav.ZenvelixNavigator", "processFptTrack: " + e.getMessage(), e);
        }
    }

    /**
     * 处理spm相关打点
     * 1、获取前一个页面的url，记录spm-pre和url，作为pv的_pre参数
     * 2、记录目标页面的spm信息，spm-url
     */
    private void processSpmTrack(Uri uriFrom, Intent intent) {
        // Builds the target's ut-map. _pre is the origin url with "zenvelix:" changed to "page:",
        // spm-pre is the origin's spm, spm-url is the target's spm, and url is the final target
        // url in the same "page:" form.
        if (uriFrom == null || intent == null) {
            // A null origin or intent leaves everything unchanged.
            return;
        }

        if (enableInnerRouter) {
            Map utMap = null;
            // Reuses an existing ut-map, such as one processFptTrack filled with fpt. A string
            // form is parsed and written back, and a new map is attached when none exists.
            if (intent.hasExtra("ut-map")) {
                Object object = intent.getSerializableExtra("ut-map");
                if (object instanceof Map) {
                    utMap = (Map) object;
                } else if (object instanceof String) {
                    try {
                        utMap = JSON.parseObject((String) object, HashMap.class);
                        intent.putExtra("ut-map", (Serializable) utMap);
                    } catch (Exception e) {
                        UniApi.getLogger().e("Nav.ZenvelixNavigator", "utMap: " + object, e);
                    }
                }
            } else {
                utMap = new HashMap();
                intent.putExtra("ut-map", (Serializable) utMap);
            }

            String uriString = uriFrom.toString().replace("zenvelix:", "page:");
            utMap.put("_pre", uriString);

            try {
                // spm-pre 为前一个页面的spm
                String spmPre = uriFrom.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmPre)) {
                    utMap.put("spm-pre", spmPre);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
            }

            //记录spm-url，容器中url为目标页面的spm or内部原生中spm为目标页面spm
            try {
                Uri targetUri = intent.getData();
                boolean pushSpmToUrl = false;
                // For a container target the spm is read from, and appended to, the inner url in
                // the "url" extra; otherwise the data url is used. pushSpmToUrl remembers which
                // one gets the result.
                if (RouterUtils.isContainerUrl(targetUri.toString())) {
                    //开启容器，toUrl是容器标识，未开启跳转location
                    String toUrl = intent.getStringExtra("url");
                    if (toUrl != null) {
                        targetUri = Uri.parse(toUrl);
                    }
                    pushSpmToUrl = true;
                }

                String spmUrl = targetUri.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmUrl)) {
                    utMap.put("spm-url", spmUrl);
                    // Debug builds only. The first two dot-separated parts of the url's spm are
                    // compared with those of the last clicked spm. Example: a.b.c.d against
                    // a.x.1.2 (or against none) warns, while a.b.c.d against a.b.9.9 does not.
                    if (EnvironUtils.debuggable()) {
                        // 目标页面的spm_cnt
                        String spmCnt = UniApi.getUserTracker().getTrackerContext().getLastClickedSpm();
                        // 比较页/频道部分
                        if (!TextUtils.equals(getSpmAB(spmUrl), getSpmAB(spmCnt))) {
                            // The warning is posted to the main thread 500 ms later and shown on
                            // whichever activity is on top at that moment.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String errMsg = String.format("埋点异常：跳转url的spm参数(%s)和页面spm-cnt(%s)不一致, 可能会引起spm-url数据异常！", spmUrl, spmCnt);
                                    UniApi.getLogger().e("Nav.ZenvelixNavigator",  "processSpmTrack: " + errMsg);
                                    ToastUtils.makeText(RunningPageStack.getTopActivity(), errMsg, ToastUtils.LENGTH_LONG).show();
                                }
                            }, 500);
                        }
                    }
                } else {
                    // When the url has no spm, the "spm" extra is used first and the last clicked
                    // spm second; a spm taken from the tracker is stored back as the extra. The
                    // chosen spm is appended to the target url and written back to where that url
                    // came from.
                    String spm = intent.getStringExtra("spm");
                    if (TextUtils.isEmpty(spm)) {
                        spm = UniApi.getUserTracker().getTrackerContext().getLastClickedSpm();
                        if (!TextUtils.isEmpty(spm)) {
                            intent.putExtra("spm", spm);
                        }
                    }
                    if (!TextUtils.isEmpty(spm)) {
                        utMap.put("spm-url", spm);
                        targetUri = targetUri.buildUpon()
                                .appendQueryParameter("spm", spm)
                                .build();

                        if (pushSpmToUrl) {
                            intent.putExtra("url", targetUri.toString());
                        } else {
                            intent.setData(targetUri);
                        }
                    } else {
                        UniApi.getLogger().w("Nav.ZenvelixNavigator", "no_spm: " + targetUri);
                    }
                }
                // Recorded after any spm append, so "url" describes the final target url.
                utMap.put("url", targetUri.toString().replace("zenvelix:", "page:"));
            } catch (Throwable throwable) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", throwable);
            }
            UniApi.getLogger().d("Nav.ZenvelixNavigator", "processSpmTrack:" + JSON.toJSONString(utMap));
        } else { // 降级方案
            // The fallback always builds a new map and attaches it at the end, replacing any
            // ut-map already on the target. It does not run the debug spm check.
            HashMap utMap = new HashMap();
            String uriString = uriFrom.toString().replace("zenvelix:", "page:");
            utMap.put("_pre", uriString);
            try {
                // spm-pre 为前一个页面的spm
                String spmPre = uriFrom.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmPre)) {
                    utMap.put("spm-pre", spmPre);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
            }
            //记录spm-url，容器中url为目标页面的spm or内部原生中spm为目标页面spm
            try {
                Uri targetUri = intent.getData();
                boolean pushSpmToUrl = false;
                if (RouterUtils.isContainerUrl(targetUri.toString())) {
                    //开启容器，toUrl是容器标识，未开启跳转location
                    String toUrl = intent.getStringExtra("url");
                    if (toUrl != null) {
                        targetUri = Uri.parse(toUrl);
                    }
                    pushSpmToUrl = true;
                }

                // The same spm lookup as the inner-router branch: the url's own spm first, then
                // the extra, then the last clicked spm.
                String spmUrl = targetUri.getQueryParameter("spm");
                if (!TextUtils.isEmpty(spmUrl)) {
                    utMap.put("spm-url", spmUrl);
                } else {
                    String spm = intent.getStringExtra("spm");
                    if (TextUtils.isEmpty(spm)) {
                        spm = UniApi.getUserTracker().getTrackerContext().getLastClickedSpm();
                        if (!TextUtils.isEmpty(spm)) {
                            intent.putExtra("spm", spm);
                        }
                    }
                    if (!TextUtils.isEmpty(spm)) {
                        utMap.put("spm-url", spm);
                        targetUri = targetUri.buildUpon()
                                .appendQueryParameter("spm", spm)
                                .build();

                        if (pushSpmToUrl) {
                            intent.putExtra("url", targetUri.toString());
                        } else {
                            intent.setData(targetUri);
                        }
                    } else {
                        UniApi.getLogger().w("Nav.ZenvelixNavigator", "no_spm: " + targetUri);
                    }
                }

                utMap.put("url", targetUri.toString().replace("zenvelix:", "page:"));
            } catch (Throwable throwable) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", throwable);
            }
            intent.putExtra("ut-map", utMap);
            UniApi.getLogger().d("Nav.ZenvelixNavigator", "processSpmTrack:" + JSON.toJSONString(utMap));
        }
    }

    /**
     * Returns the first two dot-separated parts of a spm. Example: "a.b.c.d" gives "a.b", while
     * "a", "" or null give null.
     */
    private String getSpmAB(String spm) {
        if(spm != null && spm.length() > 0){
            String[] items = spm.split("\\.");
            if(items != null && items.length > 1){
                return items[0] + "." + items[1];
            }
        }
        return null;
    }
}
