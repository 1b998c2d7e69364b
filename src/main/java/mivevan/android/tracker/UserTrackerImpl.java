/*
 * Sends tracking calls to tracker implementations found through GetItServiceLoader, and to three
 * fixed trackers for fpt, tab-as-page and miscellaneous events. The constructor fills one list per
 * tracker interface and gives every tracker the shared TrackContext taken from GetIt. Public
 * methods then either loop over a list or delegate to one fixed tracker. Before many click,
 * exposure and commit calls, props are copied and enriched with the current page's spm-url,
 * spm-pre and fpt from the context. The spm-based exposure path also builds an expdata JSON
 * string, and page leave clears the context's spm-cnt.
 */
package mivevan.android.tracker;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.getit.GetIt;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.api.Tracker;
import mivevan.android.tracker.impl.OtherTrackerImpl;
import mivevan.android.tracker.impl.UTFptTracker;
import mivevan.android.tracker.impl.UTTabAsPageTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Marked singleton; the tracker lists are filled once in the constructor and no shown code
 * replaces them afterwards.
 */
@Singleton
public class UserTrackerImpl implements UserTracker {

    /**
     * Field initializers run before the constructor body, so this context is already set when
     * initTrackers hands it to each loaded tracker.
     */
    protected final TrackContext trackContext = GetIt.get(TrackContext.class);

    /**
     * Each list holds every implementation the service loader yields for that interface, in loader
     * order; an empty list turns the matching calls into no-ops.
     */
    protected List<ClickTracker> clickTrackers;
    protected List<PageTracker> pageTrackers;
    protected List<ExposureTracker> exposureTrackers;
    protected List<CustomTracker> customTrackers;
    /**
     * Loaded OtherTracker implementations, used only by fitrace and fitraceCustomEvent; every
     * other OtherTracker call goes to the single otherTracker field below.
     */
    protected List<OtherTracker> OtherTrackers;

    /**
     * Fixed implementations created directly rather than loaded, each the sole target of its group
     * of calls.
     */
    protected OtherTracker otherTracker;
    protected FptTracker fptTracker;
    protected TabAsPageTracker tabAsPageTracker;

    /**
     * Each category is loaded and then given the context before the next is loaded, so no tracker
     * is ever stored without its context set.
     */
    public UserTrackerImpl() {
        clickTrackers = loadTrackers(ClickTracker.class);
        initTrackers(clickTrackers, trackContext);

        pageTrackers = loadTrackers(PageTracker.class);
        initTrackers(pageTrackers, trackContext);

        exposureTrackers = loadTrackers(ExposureTracker.class);
        initTrackers(exposureTrackers, trackContext);

        customTrackers = loadTrackers(CustomTracker.class);
        initTrackers(customTrackers, trackContext);

        OtherTrackers = loadTrackers(OtherTracker.class);
        initTrackers(OtherTrackers, trackContext);

        otherTracker = new OtherTrackerImpl();
        otherTracker.setTrackContext(trackContext);

        fptTracker = new UTFptTracker();
        fptTracker.setTrackContext(trackContext);

        tabAsPageTracker = new UTTabAsPageTracker();
        tabAsPageTracker.setTrackContext(trackContext);
    }

    /**
     * The same context instance goes to every tracker, so state such as spm-cnt and the page
     * object is shared between them and this class.
     */
    private <T extends Tracker> void initTrackers(List<T> trackers, TrackContext trackContext) {
        for (T tracker : trackers) {
            tracker.setTrackContext(trackContext);
        }
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    @Override
    public TrackContext getTrackerContext() {
        return this.trackContext;
    }

    /**
     * addGlobalProperties returns a new map, so the caller's props are never modified by the
     * enrichment.
     */
    @Override
    public void trackCtrlClickedOnPage(String ctrlName, String arg1, String arg2, Map<String, String> props) {
        props = addGlobalProperties(props);
        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.trackCtrlClickedOnPage(ctrlName, arg1, arg2, props);
        }
    }

    @Override
    public void uploadClickProps(View arg0, String arg1, Map<String, String> props, String spmCnt) {
        props = addGlobalProperties(props);
        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.uploadClickProps(arg0, arg1, props, spmCnt);
        }
    }

    /**
     * The spm sent to click trackers is derived from the context's current spm-cnt plus the given
     * spm_cnt and spm_cd, and is passed where uploadClickProps takes its spmCnt argument.
     */
    @Override
    public void uploadClickPropsWithSpmCD(View view, String arg1, Map<String, String> props, String spm_cnt, String spm_cd) {
        props = addGlobalProperties(props);
        String spm = UserTrackUtils.getSpmWithSpmCD(trackContext.getSpmCnt(), spm_cnt, spm_cd);
        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.uploadClickProps(view, arg1, props, spm);
        }
    }


    @Override
    public void trackCtrlClickWithoutSpmCache(String ctrlName, String arg1, Map<String, String> props) {
        // Clearing the last clicked spm before dispatch means no earlier click's spm stays stored
        // in the shared context during this call.
        trackContext.setLastClickedSpm("");
        props = addGlobalProperties(props);
        for (ClickTracker clickTracker : clickTrackers) {
            clickTracker.trackCtrlClickWithoutSpmCache(ctrlName, arg1, props);
        }
    }

    @Override
    public void trackOriginalCommitEvent(String page, int eventId, String arg1, String arg2, String arg3,
                                         Map<String, String> props) {
        // Props are passed as given, without the global page properties that the other click and
        // exposure paths add.
        for (CustomTracker customTracker : customTrackers) {
            customTracker.trackOriginalCommitEvent(page, eventId, arg1, arg2, arg3, props);
        }
    }

    @Override
    public void trackExposure(String spm, String arg1, String arg2, Map<String, String> props) {
        // Needed only for the later put on the result; addGlobalProperties already copes with
        // null.
        if (props == null) {
            props = new HashMap<>();
        }
        props = addGlobalProperties(props);
        // The given spm overwrites any "spm" already present in props.
        props.put("spm", spm);
        // 这里统一处理expdata的逻辑
        if (!props.containsKey("expdata")) {
            Map<String, String> exargs = new HashMap<>();
            exargs.putAll(props);
            // A trackInfo entry is flattened into exargs only if parsing yields at least one
            // entry; otherwise the raw trackInfo string stays in exargs.
            if (exargs.containsKey("trackInfo")) {
                Map<String, String> trackInfoMap = UserTrackUtils.parseTrackInfo(exargs.get("trackInfo"));
                if (trackInfoMap.size() > 0) {
                    exargs.remove("trackInfo");
                    exargs.putAll(trackInfoMap);
                }
            }
            JSONObject expdata = new JSONObject();
            // exargs is stored by reference, so the removals below still shape what toJSONString
            // later serializes.
            expdata.put("exargs", exargs);
            if (exargs.containsKey("scm")) {
                expdata.put("scm", exargs.get("scm"));
                exargs.remove("scm");
            }
            // "spm" is always present because of the put above, but flattened trackInfo may have
            // replaced it; e.g. trackInfo carrying spm=a.b.c makes a.b.c both expdata's spm and
            // the spm dispatched to trackers.
            if (exargs.containsKey("spm")) {
                expdata.put("spm", exargs.get("spm"));
                spm = exargs.get("spm");
                exargs.remove("spm");
            }
            if (exargs.containsKey("duration")) {
                expdata.put("duration", exargs.get("duration"));
                exargs.remove("duration");
            }

            // 加上页面上的spm-url和spm-pre
            if (this.trackContext.getPageObject() != null) {
                Map<String, String> utArgs = UserTrackUtils.getUtMap(this.trackContext.getPageArgs());
                if (utArgs != null) {
                    if (utArgs.containsKey("spm-url")) {
                        expdata.put("spm-url", utArgs.get("spm-url"));
                    }
                    if (utArgs.containsKey("spm-pre")) {
                        expdata.put("spm-pre", utArgs.get("spm-pre"));
                    }
                }
                // 添加 fpt 到 expdata 的 expargs
                String fpt = null;
                // With the inner router enabled, fpt comes from the page's ut args; otherwise it
                // is read from the "fpt" query parameter of the page Activity's intent data URI,
                // and stays null for non-Activity pages.
                if (InitUserTrackerTask.enableInnerRouter()) {
                    if (utArgs != null) {
                        fpt = utArgs.get("fpt");
                    }
                } else {
                    // 获取当前页面自带的fpt
                    if (this.trackContext.getPageObject() instanceof Activity) {
                        Uri uri = ((Activity) this.trackContext.getPageObject()).getIntent().getData();
                        if (uri != null) {
                            fpt = uri.getQueryParameter("fpt");
                        }
                    }
                }
                // fpt may be null here; it is merged into exargs, which is still referenced by
                // expdata.
                UserTrackUtils.updateFptBizArgs(fpt, exargs, true);
            }

            // expdata is wrapped in a one-element JSON array and stored as a string under
            // "expdata".
            JSONArray expdataList = new JSONArray();
            expdataList.add(expdata);
            props.put("expdata", expdataList.toJSONString());
        }
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposure(spm, arg1, arg2, props);
        }
    }

    @Override
    public void trackExposure(String arg0, View arg1, Map<String, String> props) {
        // Same enrichment as the click paths; the view-based exposure variants build no expdata.
        props = addGlobalProperties(props);
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposure(arg0, arg1, props);
        }
    }

    @Override
    public void trackExposure(String arg0, View arg1, String arg2, String arg3,
                              Map<String, String> arg4) {
        arg4 = addGlobalProperties(arg4);
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposure(arg0, arg1, arg2, arg3, arg4);
        }
    }

    @Override
    public void refreshExposureData() {
        // Forwarded to every exposure tracker with no arguments, so each refreshes its own data.
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.refreshExposureData();
        }
    }

    @Override
    public void trackExposureEventForH5(String arg0, String arg1,
                                        Map<String, String> arg2) {
        arg2 = addGlobalProperties(arg2);
        for (ExposureTracker exposureTracker : exposureTrackers) {
            exposureTracker.trackExposureEventForH5(arg0, arg1, arg2);
        }
    }

    @Override
    public String getFpt(Object page, String defultIfKeyEmpty) {
        // All fpt reads and writes go to the single fixed UTFptTracker.
        return fptTracker.getFpt(page, defultIfKeyEmpty);
    }

    @Override
    public String getFptCore(Object page) {
        return fptTracker.getFptCore(page);
    }

    @Override
    public boolean setFpt(Object page, String key, String value) {
        return fptTracker.setFpt(page, key, value);
    }

    @Override
    public boolean setNextPageFpt(String key, String value) {
        return fptTracker.setNextPageFpt(key, value);
    }

    @Override
    public boolean deleteFpt(Object page, String key, String defultIfKeyEmpty) {
        return fptTracker.deleteFpt(page, key, defultIfKeyEmpty);
    }

    @Override
    public String mergeFpt(Object page, String key, String value) {
        return fptTracker.mergeFpt(page, key, value);
    }

    @Override
    public String getTriggerName() {
        // Trigger names are held by the fixed otherTracker, not by this class.
        return otherTracker.getTriggerName();
    }

    @Override
    public void setTriggerName(String triggerName) {
        otherTracker.setTriggerName(triggerName);
    }

    @Override
    public String getSubTriggerName() {
        return otherTracker.getSubTriggerName();
    }

    @Override
    public void setSubTriggerName(String subTriggerName) {
        otherTracker.setSubTriggerName(subTriggerName);
    }

    @Override
    public String getThirdTriggerName() {
        return otherTracker.getThirdTriggerName();
    }

    @Override
    public void setThirdTriggerName(String thirdTriggerName) {
        otherTracker.setThirdTriggerName(thirdTriggerName);
    }

    @Override
    public void trackEventSinceNav(Object page, String eventName) {
        otherTracker.trackEventSinceNav(page, eventName);
    }

    @Override
    public void updatePageLinkSpm(Object page) {
        otherTracker.updatePageLinkSpm(page);
    }

    @Override
    public String getSpmWithSpmCD(String spm_cnt, String spm_cd) {
        return otherTracker.getSpmWithSpmCD(spm_cnt, spm_cd);
    }

    @Override
    public void trackPagePerformance(String page, long value) {
        otherTracker.trackPagePerformance(page, value);
    }

    @Override
    public void trackCreateOrderResult(String info, boolean success) {
        otherTracker.trackCreateOrderResult(info, success);
    }

    @Override
    public void trackPayResult(String info, boolean success) {
        otherTracker.trackPayResult(info, success);
    }

    @Override
    public void trackCommitEvent(String eventName, String arg1, Map<String, String> props) {
        // Only this commit path adds global properties; trackErrorWithAlarm, trackErrorCode and
        // trackOriginalCommitEvent pass props unchanged.
        props = addGlobalProperties(props);
        otherTracker.trackCommitEvent(eventName, arg1, props);
    }

    @Override
    public void trackErrorWithAlarm(String arg0, String arg1, String arg2, Map<String, String> props) {
        otherTracker.trackErrorWithAlarm(arg0, arg1, arg2, props);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        otherTracker.updateSessionProperties(properties);
    }

    @Override
    public void trackAPlusData(Object pageObject, Map<String, String> props) {
        if (pageObject == null) {
            return;
        }
        try {
            // Null props throw inside the try and are caught and logged below, so the call ends
            // quietly.
            if (!props.containsKey("ap_uri")) {
                return;
            }
            String aplusUri = props.get("ap_uri");
            if (TextUtils.isEmpty(aplusUri)) {
                return;
            }
            // The split is at the first underscore: "page_Home_Top" gives prefix PAGE and suffix
            // "Home_Top"; a value without an underscore is ignored.
            int separatorIndex = aplusUri.indexOf("_");
            if (separatorIndex < 0) {
                return;
            }
            // The prefix is upper-cased, so "page_" and "PAGE_" are treated the same.
            String prefix = aplusUri.substring(0, separatorIndex).toUpperCase();
            String suffix = aplusUri.substring(separatorIndex + 1);
            if ("PAGE".equals(prefix)) {
                // For a page URI, props are encoded as for H5 and copied into a Bundle, and the
                // suffix is passed as the event name of a page enter on every page tracker.
                Bundle args = new Bundle();
                for (Map.Entry<String, String> entry : TrackConvertUtils.convertToEncodedMapInH5(props).entrySet()) {
                    args.putString(entry.getKey(), entry.getValue());
                }
                trackPageEnter(pageObject, suffix, args);
            } else if ("BUTTON".equals(prefix)) {
                // For a button URI, the suffix becomes arg2 of a click with null control name and
                // null props; any other prefix records nothing.
                trackCtrlClickedOnPage(null, null, suffix, null);
            }
        } catch (Exception e) {

            // Any exception during parsing or dispatch is logged as a warning and not rethrown.
            Log.w("StackTrace", e);
        }
    }

    @Override
    public void bindSpmForDataBoard(View view, String spm) {
        otherTracker.bindSpmForDataBoard(view, spm);
    }

    @Override
    public void trackErrorCode(String arg0, String arg1, Map<String, String> props, Throwable throwable) {
        otherTracker.trackErrorCode(arg0, arg1, props, throwable);
    }

    @Override
    public void fitrace(String tag, String message, OtherTracker.FItraceLevel traceLevel) {
        // The loop variable hides the otherTracker field, so these calls reach every loaded
        // tracker and not the fixed OtherTrackerImpl.
        for (OtherTracker otherTracker : OtherTrackers) {
            otherTracker.fitrace(tag, message, traceLevel);
        }
    }

    @Override
    public void fitraceCustomEvent(int eventId, String eventName, Map<? extends String, ?> props) {
        for (OtherTracker otherTracker : OtherTrackers) {
            otherTracker.fitraceCustomEvent(eventId, eventName, props);
        }
    }

    @Override
    public void pageSkip(Object page) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.pageSkip(page);
        }
    }

    @Override
    public Object getCurrentPageObject() {
        // Read from the shared context, which holds whatever page object is stored there.
        return trackContext.getPageObject();
    }

    @Override
    public String getCurrentPageName() {
        return trackContext.getPageName();
    }

    @Override
    public void trackPageEnter(Object page, String eventName, Bundle bundle) {
        // The bundle is passed as given to each page tracker, without global properties.
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.trackPageEnter(page, eventName, bundle);
        }
    }

    @Override
    public void trackPageLeave(Object page) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.trackPageLeave(page);
        }
        // The context's spm-cnt is cleared only after all page trackers have handled the leave, so
        // uploadClickPropsWithSpmCD afterwards derives its spm from a null spm-cnt.
        trackContext.setSpmCnt(null);
    }

    @Override
    public void updatePageSpmCnt(Object page, String spm_cnt) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageSpmCnt(page, spm_cnt);
        }
    }

    @Override
    public void updatePageName(Object page, String name) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageName(page, name);
        }
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> props) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updatePageProperties(page, props);
        }
    }

    @Override
    public void updateNextPageProperties(Map<String, String> props) {
        for (PageTracker pageTracker : pageTrackers) {
            pageTracker.updateNextPageProperties(props);
        }
    }

    @Override
    public void trackFragmentChange(Fragment preFragment, Fragment newFragment) {
        // Fragment and tab calls go only to the fixed UTTabAsPageTracker.
        tabAsPageTracker.trackFragmentChange(preFragment, newFragment);
    }

    @Override
    public void updateFragmentFpt(Fragment fragment, Fragment lastFragment) {
        tabAsPageTracker.updateFragmentFpt(fragment, lastFragment);
    }

    @Override
    public void trackTabChange(String tabId, String tabName) {
        try {
            // Any Throwable from the tab tracker is discarded, so a tab change never passes an
            // error to the caller.
            tabAsPageTracker.trackTabChange(tabId, tabName);
        } catch (Throwable t) {
        }

    }

    @Override
    public void onTabContainerLeave() {
        tabAsPageTracker.onTabContainerLeave();
    }

    /**
     * Always returns a new non-null map. With no current page object it is a plain copy of props.
     * Otherwise page spm-url and spm-pre overwrite the caller's values, and fpt is added only when
     * non-empty. For example, props {a=1} on an Activity opened with ...?fpt=x and no inner router
     * yield {a=1, fpt=x} plus any spm-url and spm-pre.
     */
    private Map<String, String> addGlobalProperties(Map<String, String> props) {
        Map<String, String> newProps = props != null ? new HashMap<>(props) : new HashMap<String, String>();
        if (this.trackContext.getPageObject() != null) {
            Map<String, String> utArgs = UserTrackUtils.getUtMap(this.trackContext.getPageArgs());
            if (utArgs != null) {
                if (utArgs.containsKey("spm-url")) {
                    newProps.put("spm-url", utArgs.get("spm-url"));
                }
                if (utArgs.containsKey("spm-pre")) {
                    newProps.put("spm-pre", utArgs.get("spm-pre"));
                }
            }
            // 添加 fpt
            String fpt = null;
            // Same fpt lookup as in trackExposure, but here an empty result leaves any
            // caller-supplied fpt in place.
            if (InitUserTrackerTask.enableInnerRouter()) {
                if (utArgs != null) {
                    fpt = utArgs.get("fpt");
                }
            } else {
                // 获取当前页面自带的fpt
                if (this.trackContext.getPageObject() instanceof Activity) {
                    Uri uri = ((Activity) this.trackContext.getPageObject()).getIntent().getData();
                    if (uri != null) {
                        fpt = uri.getQueryParameter("fpt");
                    }
                }
            }
            if (!TextUtils.isEmpty(fpt)) {
                newProps.put("fpt", fpt);
            }
        }
        return newProps;
    }


    /**
     * The cast is unchecked; each loaded object is assumed to implement cls, so a mismatched
     * object would fail only when a caller uses it through the list.
     */
    private static <T> List<T> loadTrackers(Class<T> cls) {
        List<T> objectList = new ArrayList<>();
        for (Object object : GetItServiceLoader.load(cls)) {
            objectList.add((T) object);
        }
        return objectList;
    }

}
