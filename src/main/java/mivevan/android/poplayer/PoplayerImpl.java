/*
 * Decides, for each page an activity shows, whether pop-up layers appear and which presenter draws
 * them. show() first reads skip flags, an explicit pop URL and a remaining show count from the
 * intent or a caller bundle. With a URL it builds one webview pop directly. Otherwise it requests
 * pop resources keyed by the page's spm "A.B" prefix and hands the results, grouped by type, to
 * the IPoplayerPresentation registered for that type. currentSpm and currentActivity record the
 * page that owns pops and are reset whenever a request is skipped or fails. A second path fetches
 * a retention pop and shows it when the activity finishes, and preRender keeps one preloaded
 * webview per URL path for reuse.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishCallback;
import mivevan.android.poplayer.dxstyle.DXPoplayerManager;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.webview.TripWebview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

/**
 * Fields here are instance state shared by every activity that calls in, so entering a new page
 * overwrites currentSpm and currentActivity set by the previous one.
 */
@Singleton
public class PoplayerImpl implements Poplayer {
    private static final String TAG = PoplayerImpl.class.getSimpleName();

    /**
     * Config namespace read only for the "pagelist" value, which is tracked on the first exact
     * home entry.
     */
    public static final String WCTRL_NAME_SPACE_POPLAYER = "wctrl_alitrip_android_poplayer";
    /**
     * Config namespace holding the CRM switch, the black and white page lists, the pre-render URL
     * and the retention switch.
     */
    public static final String CRM_POPLAYER_NAME_SPACE = "trip_crm_pop_config";
    /**
     * CRM pops run only when this int key is exactly 1; a missing key reads as 0, so they are off
     * by default.
     */
    private static final String ENABLE_CRM_POPLAYER = "enable_crm_poplayer";

    /**
     * Compared case-insensitively with the requested A.B prefix; the first match is marked cold
     * start and may reuse a prefetched request future.
     */
    private final String HOME_SPM_AB = "181.9476855";
    /**
     * Set on the first show() with the exact home spm, so the pagelist tracking event is sent once
     * per instance.
     */
    private boolean isHomeFirst;
    /**
     * Cleared on the first request for HOME_SPM_AB, so only that one request is marked cold start
     * and can take the prefetch future.
     */
    private boolean isHomeFirstTrack = true;

    /**
     * Full spm of the page that owns pops; an empty string means no owner. show() compares only
     * its A.B prefix to detect repeats.
     */
    private String currentSpm;
    /**
     * Held weakly so a finished activity recorded here can still be collected.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Key for an explicit pop URL and, below, for how many more times it may be shown; show()
     * lowers the count by one on every use.
     */
    private static final String FLI_POPLAYER_URL = "_fli_poplayer_url";
    private static final String FLI_POPLAYER_COUNT = "_fli_poplayer_count";

    /**
     * Type keys matched against PopInfoBean.getType() and each presentation's supportType().
     */
    public static final String POP_WEBVIEW = "webview";
    static final String POP_NATIVE = "nativepop";
    static final String POP_NATIVE_DX = "native_dx";
    static final String POP_IMAGE = "image_pop";
    public static final String IN_APP_PUSH = "in_app_push";

    /**
     * Blacklist entries with an "spm" key, read by isCrmWhitePage when "disable_page" is on; null
     * means no page is blocked.
     */
    public static JSONArray disablePages;

    /**
     * Pre-rendered webviews keyed by URL path; each entry is handed out at most once by
     * getPreRenderWebView.
     */
    private Map<String, TripWebview> mCacheWebView = new ConcurrentHashMap<>();

    /**
     * Main-looper handler, so webview pops from a URL and pre-rendering always run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One presentation per type key; if two registered presentations share a supportType, the
     * later one in the list replaces the earlier.
     */
    private Map<String, IPoplayerPresentation> poplayerPresentationMap;
    private DXPoplayerManager mDXPoplayerManager;

    /**
     * The type map is filled only here, so presentations registered after construction are never
     * seen by this instance.
     */
    public PoplayerImpl() {
        poplayerPresentationMap = new ConcurrentHashMap<>();
        List<IPoplayerPresentation> presentations = PresentationRegistry.getInstance().getAll();
        if (CollectionUtils.isNotEmpty(presentations)) {
            for (IPoplayerPresentation poplayerPresentation : presentations) {
                poplayerPresentationMap.put(poplayerPresentation.supportType(), poplayerPresentation);
            }
        }
    }

    @Override
    public String getCurrentSpm() {
        return currentSpm;
    }

    /**
     * Debug switch, default true; when false show() returns before touching any state, leaving the
     * current owner in place.
     */
    public boolean getGlobalSwitch() {
        return H5Utils.getDebugBooleanConfig("showPoplayer", true);
    }

    /**
     * Uses the activity's own spm when it implements TrackParams, else null, which just clears
     * ownership. fromActivityIntent=true makes show() read the pop URL only from the intent.
     */
    @Override
    public void showPoplayer(Activity activity) {
        if (activity != null) {
            show(activity, (activity instanceof TrackParams) ? ((TrackParams) activity).getPageSpmCnt() : null, activity.getIntent().getExtras(), true);
        }
    }

    /**
     * For callers with their own spm and bundle; the bundle then counts as a pop URL source, and
     * any exception is only logged.
     */
    @Override
    public void showPoplayer(Activity activity, String pageSpm, Bundle bundle) {
        try {
            show(activity, pageSpm, bundle, false);
        } catch (Exception e) {
            PoplayerLogger.e("showPoplayer", e.getMessage(), e, new Object[0]);
        }
    }

    /**
     * Steps run in this order: global switch, reset on empty input, same-prefix check, removal of
     * the previous page's pops, skip flags, URL and count resolution, then either a direct webview
     * pop or a CRM request.
     */
    private void show(Activity activity, String currentSpm, Bundle extras, boolean fromActivityIntent) {
        if (!getGlobalSwitch()) {
            PoplayerLogger.d("show", "poplayer global switch = false");
            return;
        }

        String hostPageSpmUrl;
        // Missing spm or activity clears ownership, so the next page is not mistaken for a repeat.
        if (TextUtils.isEmpty(currentSpm) || activity == null) {
            setCurrentSpm("");
            setCurrentActivity(null);
            return;
        }

        if (TextUtils.equals(getSpmAB(currentSpm), getSpmAB(this.currentSpm))) {
            PoplayerLogger.d("show", "spm is same, return");
            return;
        }

        // Another page owns pops; removePoplayer clears them and the owner fields before this page
        // is handled.
        if (!TextUtils.isEmpty(this.currentSpm)) {
            if (!TextUtils.equals(getSpmAB(currentSpm), getSpmAB(this.currentSpm))) {
                removePoplayer(activity);
            }
        }

        Uri data;
        int popCount;
        String popUrl = "";

        // Container pages carry their real page URL in the "url" extra, so the skip flag is looked
        // for in that URL's query.
        data = activity.getIntent().getData();
        if (data != null && StringUtils.multiEquals(data.getHost(), POP_WEBVIEW, "act_webview", "weex_view", "flutter_view")
                && activity.getIntent().getStringExtra("url") != null) {
            Uri containerUri = Uri.parse(activity.getIntent().getStringExtra("url"));
            // Strips the flag from the url extra and sets _fli_request_poplayer, so a later call
            // on the same intent is not skipped again; ownership is not set on this path.
            if ("true".equals(containerUri.getQueryParameter("_fli_poplayer_skip"))) {
                activity.getIntent().putExtra("_fli_request_poplayer", true);
                activity.getIntent().putExtra("url", UriUtils.removeUriQueryParameter(containerUri, "_fli_poplayer_skip").toString());
                return;
            }
        }
        // Same skip rule for a caller bundle; the key is removed so it applies only once.
        if (extras != null && extras.getBoolean("_fli_poplayer_skip", false)) {
            activity.getIntent().putExtra("_fli_request_poplayer", true);
            extras.remove("_fli_poplayer_skip");
            return;
        }

        // _fli_track_skip=true on the intent data suppresses everything below; otherwise this page
        // becomes the owner before any request is made.
        if ((data == null || !"true".equals(data.getQueryParameter("_fli_track_skip")))) {
            PoplayerLogger.d("showPoplayer", activity + "," + currentSpm);
            setCurrentSpm(currentSpm);
            setCurrentActivity(activity);

            //挽留弹窗，由detention的query参数或Intent-extra参数配置
            requestDetentionData(activity);

            // The "ut-map" extra is a JSON string; its "spm-url" entry becomes the host page spm
            // sent with the request, and is empty when absent or unparsable.
            Map<String, String> utMap = null;
            if (extras != null) {
                Object utMapValue = extras.get("ut-map");
                if (utMapValue instanceof String) {
                    try {
                        utMap = (Map) JSON.parseObject((String) utMapValue, HashMap.class);
                    } catch (Exception e) {
                        PoplayerLogger.e(TAG, "utMap: " + utMapValue);
                    }
                }
            }

            if (utMap == null || utMap.isEmpty() || !utMap.containsKey("spm-url")) {
                hostPageSpmUrl = "";
            } else {
                hostPageSpmUrl = utMap.get("spm-url");
            }

            // Closing the pop keeps the ownership set above, so the same page is still treated as
            // a repeat later.
            if (extras != null && extras.getBoolean("_fli_close_poplayer")) {
                return;
            }

            // Bundle path, only for explicit calls. The count defaults to 1; 0 or less cancels the
            // URL, otherwise one is used up, so a count of 2 shows on two calls and then stops.
            if (!fromActivityIntent && extras != null && extras.containsKey(FLI_POPLAYER_URL)) {
                popUrl = extras.getString(FLI_POPLAYER_URL);
                popCount = extras.getInt(FLI_POPLAYER_COUNT, 1);
                if (popCount >= 1) {
                    extras.putInt(FLI_POPLAYER_COUNT, popCount - 1);
                } else {
                    popUrl = null;
                }
            } else {
                // Intent path: the count may be stored as an int, as a string, or be absent, which
                // means 1.
                if (activity.getIntent().hasExtra(FLI_POPLAYER_URL)) {
                    popUrl = activity.getIntent().getStringExtra(FLI_POPLAYER_URL);
                    if (!activity.getIntent().hasExtra(FLI_POPLAYER_COUNT)) {
                        popCount = 1;
                    } else {
                        popCount = activity.getIntent().getIntExtra(FLI_POPLAYER_COUNT, -1);
                        // getIntExtra returns the default when the value is not an int, so -1
                        // means it may be a string such as "3"; an unparsable string falls back to
                        // 1.
                        if (popCount == -1) {
                            String countString = activity.getIntent().getStringExtra(FLI_POPLAYER_COUNT);
                            try {
                                popCount = Integer.parseInt(countString);
                            } catch (Exception e) {
                                PoplayerLogger.e("show", "parse _fli_poplayer_count arg = " + countString);
                                popCount = 1;
                            }
                        }
                    }
                } else if (data == null || extras == null) {
                    popCount = 1;
                } else {
                    // Webview containers opened with the custom scheme checked here keep their
                    // query in the "url" extra, not in the intent data.
                    if ("zenvelix".equals(data.getScheme()) && StringUtils.multiEquals(data.getHost(), "webview", "act_webview", "flutter_view") && extras.containsKey("url")) {
                        data = Uri.parse(extras.getString("url"));
                    }

                    popUrl = data.getQueryParameter("_fli_poplayer_url");
                    if (TextUtils.isEmpty(popUrl)) {
                        popCount = 1;
                    } else {
                        // The URL and count from the query are copied into the intent, so the next
                        // show() on this activity takes the intent branch and keeps counting down
                        // there.
                        activity.getIntent().putExtra(FLI_POPLAYER_URL, popUrl);
                        String countParameter = data.getQueryParameter("_fli_poplayer_count");
                        if (TextUtils.isEmpty(countParameter)) {
                            popCount = 1;
                        } else {
                            try {
                                popCount = Integer.parseInt(countParameter);
                            } catch (Exception e) {
                                PoplayerLogger.e("show", "parse _fli_poplayer_count arg = " + countParameter);
                                popCount = 1;
                            }
                        }
                        activity.getIntent().putExtra(FLI_POPLAYER_COUNT, popCount);
                    }
                }
                // Stores what remains: a query count of 3 leaves 2 in the intent after this call;
                // once it reaches 0 the next call clears popUrl and falls through to the CRM
                // request.
                if (popCount >= 1) {
                    activity.getIntent().putExtra(FLI_POPLAYER_COUNT, popCount - 1);
                } else {
                    popUrl = null;
                }
            }

            // An explicit URL bypasses the CRM request and shows with a vertical threshold of 0.7.
            if (!TextUtils.isEmpty(popUrl)) {
                showPoplayerWithUrl(activity, popUrl, 0.7F);

            } else {
                if (!TextUtils.isEmpty(currentSpm)) {
                    // Only this exact full home spm triggers the one-off tracking of the
                    // configured page list.
                    if ("181.9476855.0.0".equals(currentSpm)) {
                        if (!isHomeFirst) {
                            isHomeFirst = true;
                            String config = UniApi.getConfigCenter().getString(WCTRL_NAME_SPACE_POPLAYER, "pagelist", "");
                            Map<String, String> utKv = new HashMap<>();
                            utKv.put("spm", config);
                            UniApi.getUserTracker().trackCommitEvent("poplayer_view_orange_spm", null, utKv);
                        }
                    }
                }

                // needHostPageSpm is false here, so only the activity's own PoplayerExtraParams
                // are sent.
                requestPopResourceAndShowPoplayer(activity, currentSpm, hostPageSpmUrl, getPageExtraParams(activity, false));

            }
        }
    }

    @Override
    public void removePoplayer(Activity activity) {
        removePoplayer(activity, false);
    }

    @Override
    public void removePoplayer(Activity activity, boolean autoShow) {
        if (currentActivity != null) {
            setCurrentActivity(null);
            setCurrentSpm("");
        }
        PoplayerLogger.d("removePoplayer", activity + "," + autoShow);
        for (IPoplayerPresentation presentation : poplayerPresentationMap.values()) {
            presentation.destroyAll(activity);
        }
        if (autoShow) {
            if (activity.getIntent() != null) {
                activity.getIntent().putExtra("_fli_request_poplayer", true);
            }
        }
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        if (activity == null) {
            currentActivity = null;
        } else {
            currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void setCurrentSpm(String spm) {
        this.currentSpm = spm;
    }

    private boolean isEnableCrm() {
        return UniApi.getConfigCenter().getInt(CRM_POPLAYER_NAME_SPACE, ENABLE_CRM_POPLAYER, 0) == 1;
    }

    /**
     * Blacklist mode when "disable_page" is true or missing: any spm passes unless a disablePages
     * entry has the same "spm"; an empty spm or null list lets everything pass. Otherwise only
     * spms in the JSON array "crm_poplayer_spm_list" pass, and an empty or missing list blocks
     * all. Callers pass A.B prefixes, so list entries must use that form to match.
     */
    private boolean isCrmWhitePage(String spm) {
        boolean disable = UniApi.getConfigCenter().getBoolean(CRM_POPLAYER_NAME_SPACE, "disable_page", true);
        if (disable) {
            //黑名单
            if (!TextUtils.isEmpty(spm) && disablePages != null) {
                for (int i = 0; i < disablePages.size(); ++i) {
                    JSONObject page = disablePages.getJSONObject(i);
                    if (page.containsKey("spm")) {
                        String s = page.getString("spm");
                        if (TextUtils.equals(s, spm)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            //白名单
            String spmListConfig = UniApi.getConfigCenter().getString(CRM_POPLAYER_NAME_SPACE, "crm_poplayer_spm_list", "");
            if (!TextUtils.isEmpty(spmListConfig)) {
                JSONArray array = JSON.parseArray(spmListConfig);
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); ++i) {
                        JSONObject page = array.getJSONObject(i);
                        if (page.getString("spm").equals(spm)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void showPoplayerWithUrl(final Activity activity, final String fliPoplayerUrl, final float verticalThreshold) {
        if (TextUtils.isEmpty(fliPoplayerUrl)) {
            PoplayerLogger.d("showPoplayerWithCall", "fliPoplayerUrl is null");
            return;
        }

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                PoplayerLogger.d(TAG, "showPoplayerWithUrl: " + fliPoplayerUrl);
                IPoplayerPresentation poplayerPresentation = poplayerPresentationMap.get(POP_WEBVIEW);
                if (poplayerPresentation != null) {
                    PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfoBean = new PopResourceConfigNet.PopResource.PopResult.PopInfoBean();
                    popInfoBean.setPoplayerUrl(fliPoplayerUrl);
                    // The float is stored as text, e.g. 0.7F becomes "0.7".
                    popInfoBean.setThreshold(String.valueOf(verticalThreshold));
                    popInfoBean.setResumeNeedRender("false");

                    PopResourceConfigNet.PopResource.PopResult popResult = new PopResourceConfigNet.PopResource.PopResult();
                    popResult.setPopInfo(popInfoBean);
                    popResult.setResource(new JSONObject());

                    // No request is made, so sendMtop and mtopComplete are called back to back and
                    // the pop is marked as not cold start.
                    PoplayerPerformance poplayerPerformance = new PoplayerPerformance();
                    poplayerPerformance.setColdStart(false);
                    poplayerPerformance.setPageEnter(System.currentTimeMillis());
                    poplayerPerformance.sendMtop();
                    poplayerPerformance.mtopComplete();

                    List<PopResourceConfigNet.PopResource.PopResult> infos = new ArrayList<>();
                    infos.add(popResult);
                    poplayerPresentation.create(activity, infos, poplayerPerformance);
                }
            }
        });
    }

    @Override
    public void requestPopResourceAndShowPoplayer(final Activity activity, final String spm, final String hostPagePopSpm, final Map<String, String> extraParams) {
        final String spmAB = getSpmAB(spm);
        if (activity == null || spmAB == null || !isEnableCrm() || !isCrmWhitePage(spmAB)) {
            setCurrentSpm("");
            setCurrentActivity(null);
            return;
        }

        // Read before the async request so the tracking fields in the callback all use this page's
        // URL.
        final String pageUrl = getPageUrl(activity);

        CompletableFuture<PoplayerRequestManager.PopPopResourceResult> future = null;
        //CRM-pop over time monitor tool
        final PoplayerPerformance poplayerPerformance = new PoplayerPerformance();
        poplayerPerformance.setSpm(spmAB);
        // The navigation time in the intent counts as page entry, except for BaseFragmentActivity,
        // which uses the current time.
        if (activity.getIntent().hasExtra("_fli_nav_time") && !(activity instanceof BaseFragmentActivity)) {
            long time = activity.getIntent().getLongExtra("_fli_nav_time", System.currentTimeMillis());
            PoplayerLogger.d("setPageEnter", "navtime: " + time);
            poplayerPerformance.setPageEnter(time);
        } else {
            long time = System.currentTimeMillis();
            PoplayerLogger.d("setPageEnter", "current: " + time);
            poplayerPerformance.setPageEnter(time);
        }

        // The first home request takes the prefetched future and clears it, so every later request
        // goes to the network.
        if (HOME_SPM_AB.equalsIgnoreCase(spmAB) && isHomeFirstTrack) {
            isHomeFirstTrack = false;
            poplayerPerformance.setColdStart(true);
            if (PoplayerRequestManager.getInstance().prefetchHomeFuture != null) {
                poplayerPerformance.setMode("prefetch");
                future = PoplayerRequestManager.getInstance().prefetchHomeFuture;
                PoplayerRequestManager.getInstance().prefetchHomeFuture = null;
                PoplayerLogger.d("requestPopResourceAndShowPoplayer", "use prefetch home data");
            }
        }

        //Mtop
        final CompletableFuture<PoplayerRequestManager.PopPopResourceResult> finalFuture;
        if (future == null) {
            finalFuture = PoplayerRequestManager.getInstance().requestPopResource(spmAB, hostPagePopSpm, pageUrl, extraParams, null);
        } else {
            finalFuture = future;
        }

        poplayerPerformance.sendMtop();
        // Time from page entry to send, e.g. entry 1000 ms and send 1250 ms gives 250.
        long t = poplayerPerformance.getSendMtop() - poplayerPerformance.getPageEnter();
        SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_SEND_MTOP", t, poplayerPerformance, null);

        // On success the activity is recorded as owner again. Every miss only tracks and returns;
        // a transport failure also clears ownership.
        finalFuture.thenAccept((Consumer<PoplayerRequestManager.PopPopResourceResult>) popResourceResult -> {
            if (popResourceResult.isSuccess) {
                setCurrentActivity(activity);

                if (poplayerPerformance != null) {
                    poplayerPerformance.setMode(TextUtils.isEmpty(popResourceResult.mode) ? "none" : popResourceResult.mode);
                }

                Map<String, String> ut = new HashMap<>();
                if (!TextUtils.isEmpty(pageUrl)) {
                    ut.put("url", pageUrl);
                }
                ut.put("spm", spmAB);
                // Serialises host spm, mode and extra params into one string for tracking.
                String extraParams2 = PoplayerRequestManager.getInstance().getExtraParams(hostPagePopSpm, popResourceResult.mode, extraParams);
                ut.put("extraParams", extraParams2);

                //Mtop - Error
                if (popResourceResult.popResource == null) {
                    SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopUnHit", ut);
                    return;
                } else if ("false".equals(popResourceResult.popResource.getSuccess())) {
                    ut.put("err", popResourceResult.popResource.getErr());
                    ut.put("errDetail", popResourceResult.popResource.getErrDetail());
                    ut.put("code", popResourceResult.popResource.getCode());
                    ut.put("traceId", popResourceResult.popResource.getTraceId());
                    SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopUnHit", ut);
                    return;
                }

                //Mtop - Service Not Return
                List<PopResourceConfigNet.PopResource.PopResult> popResult = popResourceResult.popResource.getResult();
                // An empty result is also a miss. The first debug entry of ctx, if any, is
                // flattened into the event, and a failure while reading it is only logged.
                if (popResult == null || popResult.isEmpty()) {
                    try {
                        PopResourceConfigNet.PopResource.Ctx ctx = popResourceResult.popResource.getCtx();
                        if (ctx != null) {
                            JSONObject jsonObject = ctx.getDebugInfo().get(0);
                            for (String key : jsonObject.keySet()) {
                                ut.put(key, jsonObject.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        PoplayerLogger.e(TAG, e.getMessage());
                    }
                    SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopUnHit", ut);
                    return;
                }

                //Show
                if (TextUtils.isEmpty(currentSpm)) {
                    setCurrentSpm(spmAB + ".0.0");
                }
                addPoplayerByPopResource(activity, popResult, poplayerPerformance);

            } else {
                // The request itself failed: ownership is dropped so the page can be requested
                // again.
                setCurrentSpm("");
                setCurrentActivity(null);

                Map<String, String> ut = new HashMap<>();
                if (!TextUtils.isEmpty(pageUrl)) {
                    ut.put("url", pageUrl);
                }
                ut.put("spm", spmAB);
                String extraParams2 = PoplayerRequestManager.getInstance().getExtraParams(hostPagePopSpm, null, extraParams);
                ut.put("extraParams", extraParams2);
                ut.put("err", popResourceResult.errorMsg);
                SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopError", ut);
            }
        });
    }

    /**
     * Prefers the activity's TrackUrlParams URL, then the other TrackUrlParams interface's current
     * URL, then the intent data. Returns null when none is found.
     */
    private String getPageUrl(Activity activity) {
        String url = null;

        if (activity instanceof TrackUrlParams) {
            url = ((TrackUrlParams) activity).getPageUrl();
        }

        // Any Throwable here is printed and the method falls through to the intent data.
        try {
            if (TextUtils.isEmpty(url) && activity instanceof com.taobao.trip.common.app.track.TrackUrlParams) {
                url = ((com.taobao.trip.common.app.track.TrackUrlParams) activity).getCurrentUrl();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(url)) {
            Intent intent = activity.getIntent();
            Uri pageUri = intent.getData();
            if (pageUri != null) {
                // For the custom scheme checked here, the scheme becomes "page" and all extras
                // plus fpt are packed as a JSON "params" query value.
                if ("zenvelix".equals(pageUri.getScheme())) {
                    pageUri = pageUri.buildUpon().scheme("page").build();
                    try {
                        JSONObject params = new JSONObject();
                        Bundle bundle = intent.getExtras();
                        // With no extras the resulting exception is caught, and the URI keeps only
                        // the scheme change.
                        for (String key : bundle.keySet()) {
                            params.put(key, bundle.get(key));
                        }
                        String fpt = pageUri.getQueryParameter("fpt");
                        if (!TextUtils.isEmpty(fpt)) {
                            params.put("fpt", fpt);
                        }
                        pageUri = pageUri.buildUpon().appendQueryParameter("params", params.toJSONString()).build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return pageUri.toString();
            }
        }
        return url;
    }

    /**
     * Always returns a new mutable map: a copy of the activity's own params, plus hostPageSpm as
     * an A.B prefix when requested and available.
     */
    private Map<String, String> getPageExtraParams(Activity activity, boolean needHostPageSpm) {
        Map<String, String> extraParams = new HashMap<>();
        if (activity instanceof PoplayerExtraParams) {
            Map<String, String> params = ((PoplayerExtraParams) activity).getPoplayerExtraParams();
            if (params != null) {
                extraParams.putAll(params);
            }
        }
        if (needHostPageSpm) {
            String hostPageSpm = null;
            if (activity instanceof TrackParams) {
                hostPageSpm = ((TrackParams) activity).getPageSpmCnt();
            }
            if (!TextUtils.isEmpty(hostPageSpm)) {
                extraParams.put("hostPageSpm", getSpmAB(hostPageSpm));
            }
        }
        return extraParams;
    }

    @Override
    public void addPoplayerByPopResource(final Activity activity, List<PopResourceConfigNet.PopResource.PopResult> result) {
        if (activity == null || result == null) {
            //记录日志
            PoplayerLogger.w(TAG, "addPoplayerByPopResource args == null");
            return;
        }

        String spm = "";
        if (!TextUtils.isEmpty(currentSpm)) {
            String[] spms = currentSpm.split("\\.");
            if (spms != null && spms.length > 1) {
                spm = spms[0] + "." + spms[1];
            }
        }

        long pageEnter = System.currentTimeMillis();
        if (activity.getIntent() != null) {
            pageEnter = activity.getIntent().getLongExtra("_fli_nav_time", System.currentTimeMillis());
        }
        final PoplayerPerformance poplayerPerformance = new PoplayerPerformance();
        poplayerPerformance.setMode("none");
        poplayerPerformance.setPageEnter(pageEnter);
        poplayerPerformance.sendMtop();
        poplayerPerformance.mtopComplete();
        poplayerPerformance.setSpm(spm);
        addPoplayerByPopResource(activity, result, poplayerPerformance);
    }

    @Override
    public void addPoplayerByPopResource(final Activity activity, List<PopResourceConfigNet.PopResource.PopResult> result, final PoplayerPerformance poplayerPerformance) {
        if (activity == null || result == null || poplayerPerformance == null) {
            //记录日志
            PoplayerLogger.w(TAG, "addPoplayerByPopResource args == null");
            return;
        }

        Map<String, List<PopResourceConfigNet.PopResource.PopResult>> typeMapping = new HashMap<>();
        for (PopResourceConfigNet.PopResource.PopResult popResult : result) {
            PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfoBean = popResult.getPopInfo();
            if (popInfoBean == null || (!POP_NATIVE_DX.equals(popInfoBean.getType()) && TextUtils.isEmpty(popInfoBean.getPoplayerUrl()))) {
                //记录错误日志
                PoplayerLogger.e("addPoplayerByPopResource", JSON.toJSONString(result));

                SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.mtopError", poplayerPerformance.getSpm(), popResult.getResource());
                continue;
            }
            String type = popInfoBean.getType();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            List<PopResourceConfigNet.PopResource.PopResult> popResources = typeMapping.get(type);
            if (popResources == null) {
                popResources = new ArrayList<>();
                typeMapping.put(type, popResources);
            }
            popResources.add(popResult);

            // The tracking spm prefers the resource's own "spm", falling back to the request's A.B
            // prefix.
            String spm = null;
            JSONObject jsonObject = popResult.getResource();
            if (jsonObject != null) {
                spm = jsonObject.getString("spm");
                if (TextUtils.isEmpty(spm)) {
                    spm = poplayerPerformance.getSpm();
                }
            } else {
                spm = poplayerPerformance.getSpm();
            }
            if (jsonObject != null) {
                // Writes mode into the resource object itself, so the JSON given to the
                // presentation carries it too.
                jsonObject.put("mode", poplayerPerformance.getMode());
            }
            SpmTrack.spmTrackPopInfo("/tbtrip.crm.pop.mtopHit", spm, jsonObject);

            poplayerPerformance.mtopComplete();
            // Two durations per result: page entry to completion, then send to completion.
            long t = poplayerPerformance.getMtopComplete() - poplayerPerformance.getPageEnter();
            SpmTrack.spmTrackTiming("HOST_PAGE_ENTER_2_MTOP_COMPLETE", t, poplayerPerformance, jsonObject);
            t = poplayerPerformance.getMtopComplete() - poplayerPerformance.getSendMtop();
            SpmTrack.spmTrackTiming("SEND_MTOP_2_MTOP_COMPLETE", t, poplayerPerformance, jsonObject);
        }

        //show
        for (Map.Entry<String, List<PopResourceConfigNet.PopResource.PopResult>> entry : typeMapping.entrySet()) {
            String type = entry.getKey();
            List<PopResourceConfigNet.PopResource.PopResult> ll = entry.getValue();
            IPoplayerPresentation poplayerPresentation = poplayerPresentationMap.get(type);
            PoplayerLogger.d(TAG, "show poplayer type: " + type + "; presentation: " + poplayerPresentation);
            if (poplayerPresentation != null) {
                poplayerPresentation.create(activity, ll, poplayerPerformance);
            }
        }
    }

    private void showNativeDXPoplayerV2(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> result, PoplayerPerformance poplayerPerformance) {
        if (activity == null || activity.findViewById(R.id.poplayer_penetrate_view_id) != null) {
            return;
        }

        if (mDXPoplayerManager != null && result != null && result.size() > 0) {
            mDXPoplayerManager.show(activity, result.get(0), poplayerPerformance);
        }
    }

    private void showImagePopV2(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
    }


    /**
     * The recorded current activity, while still alive, replaces the argument. Only an IPoplayer
     * that is a View can be removed, by each presentation that hosts it.
     */
    @Override
    public void removeWebViewPop(Activity activity, IPoplayer iPoplayer) {
        if (currentActivity != null && currentActivity.get() != null) {
            activity = currentActivity.get();
        }

        if (!(iPoplayer instanceof View)) {
            return;
        }

        View poplayerView = (View) iPoplayer;
        for (IPoplayerPresentation presentation : poplayerPresentationMap.values()) {
            if (presentation.isHosting(poplayerView)) {
                presentation.destroy(activity, poplayerView);
            }
        }
    }

    /**
     * Every presentation is resumed, whether or not it shows anything on this activity.
     */
    @Override
    public void resumePoplayer(Activity activity) {
        PoplayerLogger.d(TAG, "resumePoplayer: " + activity);
        for (IPoplayerPresentation presentation : poplayerPresentationMap.values()) {
            presentation.resume(activity);
        }
    }

    /**
     * Only webview presentations are checked, so pops of other types showing on the activity do
     * not count.
     */
    @Override
    public boolean hasPoplayer(Activity activity) {
        if (poplayerPresentationMap != null) {
            for (IPoplayerPresentation presentation : poplayerPresentationMap.values()) {
                if (presentation instanceof WebviewPoplayerPresentation) {
                    WebviewPoplayerPresentation.PoplayersHolder holder = ((WebviewPoplayerPresentation) presentation).holderFor(activity);
                    if (holder != null && holder.getShowingPoplayers() != null && holder.getShowingPoplayers().size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Event names delivered through sendPoplayerEvent.
     */
    public static final String EventPopWillAppear = "WV.PopWillAppear";
    public static final String EventPopDidAppear = "WV.PopDidAppear";
    public static final String EventPopDisappear = "WV.PopDisappear";

    /**
     * Delivered only when the context itself implements OnPoplayerEvent; otherwise the event is
     * dropped.
     */
    public static void sendPoplayerEvent(Context context, String eventType, String dataInfo) {
        if (context instanceof OnPoplayerEvent) {
            ((OnPoplayerEvent) context).onPoplayerEvent(eventType, dataInfo);
        }
    }

    /**
     * After delayTime on the main thread, loads the configured default pop URL into a webview
     * cached by URL path unless one is already cached. A load error drops the entry so
     * getPreRenderWebView won't hand out a failed view.
     */
    @Override
    public void preRender(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String preRenderDefaultUrl = UniApi.getConfigCenter().getString(CRM_POPLAYER_NAME_SPACE, "poplayer_prerender_default_url", "");

                    if (TextUtils.isEmpty(preRenderDefaultUrl)) {
                        PoplayerLogger.d(TAG, "poplayer_prerender_default_url == null");
                        return;
                    }

                    Uri uri = Uri.parse(preRenderDefaultUrl);
                    final String cacheKey = uri.getPath();
                    if (!mCacheWebView.containsKey(cacheKey)) {
                        TripWebview webview;
                        // The webview created at init is taken once and cleared; later pre-renders
                        // create new ones.
                        if (InitPoplayerWebview.mFirstCreateWebview != null) {
                            PoplayerLogger.d(TAG, "mFirstCreateWebview == true");
                            webview = InitPoplayerWebview.mFirstCreateWebview;
                            InitPoplayerWebview.mFirstCreateWebview = null;
                        } else {
                            webview = new TripWebview(StaticContext.context(), new Bundle(), true);
                        }
                        webview.setPreRender(true);
                        webview.setPoplayer(true);
                        webview.setErrorAdapter(new IErrorAdapter() {
                            @Override
                            public void onError(String nativePath, String errorCode, String errorMessage) {
                                PoplayerLogger.d(TAG, String.format("onError, remove preRender poplayer: %s, %s, %s", errorCode, errorMessage, nativePath));
                                mCacheWebView.remove(cacheKey);
                            }
                        });
                        webview.loadUrl(preRenderDefaultUrl);
                        PoplayerLogger.d(TAG, String.format("delayMillis: %d, put preRender poplayer: %s", delayTime, preRenderDefaultUrl));
                        mCacheWebView.put(cacheKey, webview);
                    }

                } catch (Throwable e) {
                    PoplayerLogger.e(TAG, e.getMessage(), e, new Object[0]);
                }


            }
        }, delayTime);
    }

    @Override
    public IPoplayer getPreRenderWebView(Context context, String url, JSONObject moduleConfig) {
        try {
            if (moduleConfig != null) {
                JSONObject object = moduleConfig.getJSONObject("moduleConfig");
                if (object != null && object.getBooleanValue("enablePreload")) {
                    String cacheKey = Uri.parse(url).getPath();
                    TripWebview webView = mCacheWebView.get(cacheKey);
                    if (webView != null) {
                        PoplayerLogger.d(TAG, "get preRender poplayer: " + url);
                        H5Utils.replaceContext(webView, context);
                        mCacheWebView.remove(cacheKey);
                        return webView;
                    }
                }
            }
        } catch (Exception e) {
            PoplayerLogger.e(TAG, e.getMessage(), e, new Object[0]);
        } finally {
            preRender(3000L);
        }
        return null;
    }

    /**
     * Keeps the first two dot parts: "a.b.c.d" gives "a.b". Null, empty, or a value with no dot
     * ("a", "a.") gives null.
     */
    private String getSpmAB(String spm) {
        if (spm != null && spm.length() > 0) {
            String[] items = spm.split("\\.");
            if (items != null && items.length > 1) {
                return items[0] + "." + items[1];
            }
        }
        return null;
    }

    /**
     * Fixed spm used for the retention pop request and its tracking.
     */
    static final String DETENTION_SPM_AB = "181.29139189";
    static final String DETENTION = "detention";

    /**
     * Fetches a retention pop ahead of time and shows it when the activity finishes. It needs
     * enable_detention to be true and a detention flag of exactly 1, read from the extra, the data
     * query, then the url extra's query; the first source present wins even if it can't be parsed.
     */
    private void requestDetentionData(final Activity activity) {
        boolean enableDetention = UniApi.getConfigCenter().getBoolean(CRM_POPLAYER_NAME_SPACE, "enable_detention", false);
        if (!enableDetention) {
            PoplayerLogger.d(TAG, "enable_detention == false");
            return;
        }
        int flag = 0;
        try {
            Intent intent = activity.getIntent();
            if (intent.hasExtra(DETENTION)) {
                try {
                    // The extra may be of any type; its text form is parsed, so both Integer 1 and
                    // "1" give 1.
                    flag = Integer.parseInt(intent.getExtras().get(DETENTION).toString());
                } catch (Exception e) {
                    PoplayerLogger.e(TAG, e.getMessage(), e, new Object[0]);
                }
            } else if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getQueryParameter(DETENTION))) {
                try {
                    flag = Integer.parseInt(intent.getData().getQueryParameter(DETENTION));
                } catch (Exception e) {
                    PoplayerLogger.e(TAG, e.getMessage(), e, new Object[0]);
                }
            } else if (intent.hasExtra("url")) {
                try {
                    Uri uri = Uri.parse(intent.getStringExtra("url"));
                    if (!TextUtils.isEmpty(uri.getQueryParameter(DETENTION))) {
                        flag = Integer.parseInt(uri.getQueryParameter(DETENTION));
                    }
                } catch (Exception e) {
                    PoplayerLogger.e(TAG, e.getMessage(), e, new Object[0]);
                }
            }
        } catch (Exception e) {
            PoplayerLogger.e(TAG, e.getMessage(), e, new Object[0]);
        }
        if (flag != 1) {
            return;
        }

        // Set when the retention pop is shown, so the same intent never requests it a second time.
        if (activity.getIntent().getBooleanExtra("show_detention", false)) {
            return;
        }

        final String pageUrl = getPageUrl(activity);

        //CRM-pop over time monitor tool
        long pageEnter = System.currentTimeMillis();
        if (activity.getIntent() != null) {
            pageEnter = activity.getIntent().getLongExtra("_fli_nav_time", System.currentTimeMillis());
        }
        final PoplayerPerformance poplayerPerformance = new PoplayerPerformance();
        poplayerPerformance.setMode("none");
        poplayerPerformance.setPageEnter(pageEnter);
        poplayerPerformance.sendMtop();
        poplayerPerformance.mtopComplete();
        poplayerPerformance.setSpm(DETENTION_SPM_AB);

        // Unlike the page request, the host page's A.B spm is added to the params.
        final Map<String, String> extraParams = getPageExtraParams(activity, true);

        // Same miss and error tracking as the page request, but ownership fields are never touched
        // on this path.
        PoplayerRequestManager.getInstance().requestPopResource(DETENTION_SPM_AB, "", pageUrl, extraParams, null).thenAccept(
                new Consumer<PoplayerRequestManager.PopPopResourceResult>() {
                    @Override
                    public void accept(final PoplayerRequestManager.PopPopResourceResult popResourceResult) {
                        if (popResourceResult.isSuccess) {
                            Map<String, String> ut = new HashMap<>();
                            if (!TextUtils.isEmpty(pageUrl)) {
                                ut.put("url", pageUrl);
                            }
                            ut.put("spm", DETENTION_SPM_AB);
                            String extraParams2 = PoplayerRequestManager.getInstance().getExtraParams("", popResourceResult.mode, extraParams);
                            ut.put("extraParams", extraParams2);

                            //Mtop - Error
                            if (popResourceResult.popResource == null) {
                                SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopUnHit", ut);
                                return;
                            } else if ("false".equals(popResourceResult.popResource.getSuccess())) {
                                ut.put("err", popResourceResult.popResource.getErr());
                                ut.put("errDetail", popResourceResult.popResource.getErrDetail());
                                ut.put("code", popResourceResult.popResource.getCode());
                                ut.put("traceId", popResourceResult.popResource.getTraceId());
                                SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopUnHit", ut);
                                return;
                            }

                            //Mtop - Service Not Return
                            final List<PopResourceConfigNet.PopResource.PopResult> popResult = popResourceResult.popResource.getResult();
                            if (popResult == null || popResult.isEmpty()) {
                                try {
                                    PopResourceConfigNet.PopResource.Ctx ctx = popResourceResult.popResource.getCtx();
                                    if (ctx != null) {
                                        JSONObject jsonObject = ctx.getDebugInfo().get(0);
                                        for (String key : jsonObject.keySet()) {
                                            ut.put(key, jsonObject.getString(key));
                                        }
                                    }
                                } catch (Exception e) {
                                    PoplayerLogger.e(TAG, e.getMessage());
                                }
                                SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopUnHit", ut);
                                return;
                            }

                            // Pops are queued only for activities exposing a finish dispatcher;
                            // others get the resource but show nothing. On finish the callback
                            // calls remove(), marks show_detention, then shows the pop on the
                            // finishing activity.
                            if (activity instanceof IGetFinishDispatcher) {
                                ((IGetFinishDispatcher) activity).getFinishDispatcher().addCallback(new FinishCallback() {
                                    @Override
                                    public void onFinish() {
                                        remove();
                                        activity.getIntent().putExtra("show_detention", true);
                                        addPoplayerByPopResource(activity, popResult, poplayerPerformance);
                                    }
                                });
                            }
                        } else {
                            Map<String, String> ut = new HashMap<>();
                            if (!TextUtils.isEmpty(pageUrl)) {
                                ut.put("url", pageUrl);
                            }
                            ut.put("spm", DETENTION_SPM_AB);
                            String extraParams2 = PoplayerRequestManager.getInstance().getExtraParams("", null, extraParams);
                            ut.put("extraParams", extraParams2);
                            ut.put("err", popResourceResult.errorMsg);
                            SpmTrack.spmTrackOther("/tbtrip.crm.pop.mtopError", ut);
                        }
                    }
                });
    }
}
