/*
 * Sends the app's miscellaneous tracking data through UTAnalytics, AppMonitor and the crash report
 * adapter. Three nested trigger names live as base properties on a shared TrackContext.
 * commitEvent copies every base property, including those trigger names, into each custom event it
 * sends, and the page-performance, order, pay and error-prompt events all go through it.
 * setTrackContext must be called before any method that reads trackContext, such as the trigger
 * accessors, commitEvent and getSpmWithSpmCD; otherwise those calls fail on a null context.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

public class OtherTrackerImpl implements OtherTracker {
    /**
     * Used only for the log line written when trackCommitEvent swallows a failure in
     * non-debuggable builds.
     */
    private static final String TAG = "Tracker." + OtherTrackerImpl.class.getSimpleName();

    private Logger logger = GetIt.get(Logger.class);
    /**
     * Upper bound in milliseconds for trackPagePerformance; a load time of exactly 35000 is still
     * reported, and 35001 is dropped.
     */
    private static final long PAGE_LOAD_TIME_MAX = 35000;
    /**
     * One event name is shared by three reports: page performance, create-order results and pay
     * results.
     */
    private static final String PAGE_PERFORMANCE_KEY_EVENT = "PagePerformance";
    private TrackContext trackContext;
    /**
     * The three trigger keys form a hierarchy, and setting a level clears every level below it.
     */
    private static final String TRIGER_KEY = "trigger";
    private static final String SUB_TRIGER_KEY = "sub_trigger";
    private static final String THIRD_TRIGER_KEY = "third_trigger";

    /**
     * get trigger name
     */
    @Override

    public String getTriggerName() {
        return trackContext.getBaseProperty(TRIGER_KEY);
    }

    /**
     * Setting the top level drops the sub and third levels. For example, trigger=A, sub_trigger=B,
     * third_trigger=C followed by setTriggerName("D") leaves only trigger=D.
     */
    @Override
    public void setTriggerName(String triggerName) {
        trackContext.setBaseProperty(TRIGER_KEY, triggerName);
        trackContext.removeBaseProperty(SUB_TRIGER_KEY);
        trackContext.removeBaseProperty(THIRD_TRIGER_KEY);
    }

    @Override
    public String getSubTriggerName() {
        return trackContext.getBaseProperty(SUB_TRIGER_KEY);
    }

    /**
     * Clears only the third level; the top-level trigger is kept.
     */
    @Override
    public void setSubTriggerName(String subTriggerName) {
        trackContext.setBaseProperty(SUB_TRIGER_KEY, subTriggerName);
        trackContext.removeBaseProperty(THIRD_TRIGER_KEY);
    }

    @Override
    public String getThirdTriggerName() {
        return trackContext.getBaseProperty(THIRD_TRIGER_KEY);
    }

    /**
     * Lowest level, so nothing below it needs clearing.
     */
    @Override
    public void setThirdTriggerName(String thirdTriggerName) {
        trackContext.setBaseProperty(THIRD_TRIGER_KEY, thirdTriggerName);
    }

    /**
     * Only acts when pageObj is an Activity and key is non-empty. Any other call leaves the page
     * properties untouched.
     */
    @Override
    public void trackEventSinceNav(Object pageObj, String key) {
        if (pageObj instanceof Activity && !TextUtils.isEmpty(key)) {
            Activity act = (Activity) pageObj;
            if (act.getIntent().hasExtra("_fli_nav_time")) {
                // The -1 default and the value > 0 check skip missing or non-positive stamps. For
                // example, a stamp of 1000 read at 1500 writes navtime_<key>=500.
                long value = act.getIntent().getLongExtra("_fli_nav_time", -1);
                if (value > 0) {
                    value = System.currentTimeMillis() - value;
                    Map<String, String> map = new HashMap<>();
                    map.put("navtime_" + key, String.valueOf(value));
                    logger.d("trackEventSinceNav", String.format("%s=%d", key, value));
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, map);
                }
            }
        }
    }

    /**
     * Builds link_spm from earlier activities on the running stack. Top of the stack is index
     * size-1, so size-3 is the third page counting down from the top.
     */
    @Override
    public void updatePageLinkSpm(Object pageObj) {
        try {
            Stack<Activity> stack = RunningPageStack.getActivityStack();
            // Needs more than three activities. With five (indices 0..4), act is index 2 and act2
            // is index 1, giving "spm(1)|spm(2)".
            if (stack.size() > 3) {
                Activity act = stack.get(stack.size() - 3);
                String spm = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(act);
                // If the third-from-top page has no spm-url, nothing is written, even when the
                // fourth page has one.
                if (!TextUtils.isEmpty(spm)) {
                    // 取栈顶往下第3、第4个页面的spm-url,按从早到晚的顺序用|拼成link_spm
                    List<String> items = new ArrayList<>();
                    items.add(spm);
                    if (stack.size() > 4) {
                        Activity act2 = stack.get(stack.size() - 4);
                        String spm2 = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(act2);
                        if (!TextUtils.isEmpty(spm2)) {
                            // Inserted at the front so the older page comes first in the joined
                            // string.
                            items.add(0, spm2);
                        }
                    }
                    String linkSpm = TextUtils.join("|", items);
                    logger.d("updatePageLinkSpm", String.format("%s linkSpm=%s, spmUrl=%s",
                            pageObj.getClass().getName(), linkSpm, spm));
                    Map<String, String> params = new HashMap<>();
                    params.put("link_spm", linkSpm);
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, params);
                }
            }
        } catch (Throwable e) {
            // Any failure, including stack access, is only logged, so page tracking never throws
            // from here.
            logger.e("updatePageLinkSpm", e.getMessage(), e);
        }
    }

    @Override
    public String getSpmWithSpmCD(String prefix, String suffix) {
        // Combines the current page's spm-cnt with the caller's prefix and suffix through
        // UserTrackUtils.
        return UserTrackUtils.getSpmWithSpmCD(trackContext.getSpmCnt(), prefix, suffix);
    }

    @Override
    public void trackPagePerformance(String pageName, long loadTime) {
        // Empty page names and loads slower than PAGE_LOAD_TIME_MAX produce no event. Negative
        // load times are not filtered.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (loadTime > PAGE_LOAD_TIME_MAX) {
            return;
        }
        Map<String, String> propMap = new HashMap<>();
        propMap.put("page", pageName);
        propMap.put("cost", Long.toString(loadTime));
        commitEvent(PAGE_PERFORMANCE_KEY_EVENT, null, propMap);
    }

    @Override
    public void trackCreateOrderResult(final String biz, boolean success) {
        if (TextUtils.isEmpty(biz)) {
            return;
        }
        // Encodes the outcome in the page value. For example, biz "hotel" with success=false gives
        // page=hotel_createorder_fail, with no cost property.
        String result = success ? "success" : "fail";
        Map<String, String> map = new HashMap<>();
        map.put("page", biz + "_createorder_" + result);
        commitEvent(PAGE_PERFORMANCE_KEY_EVENT, null, map);
    }

    @Override
    public void trackPayResult(String biz, boolean success) {
        if (TextUtils.isEmpty(biz)) {
            return;
        }
        String result = success ? "success" : "fail";
        Map<String, String> map = new HashMap<>();
        // Same shape as the create-order result, with "_pay_" in the middle, for example
        // hotel_pay_success.
        map.put("page", biz + "_pay_" + result);
        commitEvent(PAGE_PERFORMANCE_KEY_EVENT, null, map);
    }

    @Override
    public void trackCommitEvent(String msg, String eventPage, Map<String, String> map) {
        // Debuggable builds call commitEvent directly so errors surface during development. Other
        // builds wrap the call and log the failure under TAG.
        if (EnvironUtils.debuggable()) {
            commitEvent(msg, eventPage, map);
        } else {
            try {
                commitEvent(msg, eventPage, map);
            } catch (Throwable t) {
                logger.e(TAG, t.toString());
            }
        }
    }

    /**
     * 错误弹窗埋点
     */
    @Override
    public void trackErrorWithAlarm(String showType, String errorCode, String content, Map<String, String> extraInfo) {

        Map<String, String> props = CollectionUtils.toNonNull(extraInfo);
        props.put("show_type", showType);
        props.put("content", content);

        // An empty code becomes a full FZ_-prefixed default, so it skips the prefixing below.
        errorCode = TextUtils.isEmpty(errorCode) ? "FZ_NA_A_04" : errorCode;

        Activity ctx = RunningPageStack.getTopActivity();

        // 没有FZ_前缀的错误码,按当前页面类型补全模块码
        if (!errorCode.startsWith("FZ_")) {
            String bus = "NA";
            if (ctx != null) {
                String simpleName = ctx.getClass().getSimpleName();
                if (TextUtils.equals(simpleName, "ActWebviewActivity")) {
                    bus = "H5";
                } else if (TextUtils.equals(simpleName, "TripFlutterActivity")) {
                    bus = "FL";
                }
            }
            errorCode = String.format("FZ_%s_A_%s", bus, errorCode);
        }
        props.put("error_code", errorCode);
        String spmUrl = "";
        String spmCnt = "";
        String pageName = "";

        // Page identity comes from the top activity only when it implements TrackParams; otherwise
        // all three values stay empty.
        if (ctx != null) {
            if (ctx instanceof TrackParams) {
                TrackParams params = (TrackParams) ctx;

                spmCnt = params.getPageSpmCnt();
                spmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(ctx);
                pageName = params.getPageName();
            }
        }

        // If no spm-cnt was found, all three values are replaced from the track context, including
        // a page name already taken from the activity.
        if (trackContext != null && TextUtils.isEmpty(spmCnt)) {
            spmCnt = trackContext.getSpmCnt();
            spmUrl = trackContext.getSpmUrl();
            pageName = trackContext.getPageName();
        }

        props.put("spm_url", spmUrl);
        props.put("spm_cnt", spmCnt);

        // extra_info is written only when the caller passed a non-null extraInfo.
        if (extraInfo != null) {
            props.put("extra_info", JSON.toJSONString(extraInfo));
        }

        // Sent under the event name prompt_event. An empty pageName is still set as the event
        // page, because commitEvent skips only a null eventPage.
        trackCommitEvent("prompt_event", pageName, props);
    }

    /**
     * Starts from a new map of all base properties, such as the trigger keys. Caller entries are
     * then added on top, so a caller key with the same name overrides the base value. Every
     * failure is caught and logged as a warning, so callers never see an exception.
     */
    private void commitEvent(String msg, String eventPage, Map<String, String> map) {
        try {
            UTHitBuilders.UTCustomHitBuilder customHitBuilder = new UTHitBuilders.UTCustomHitBuilder(msg);
            Map<String, String> baseProperty = new HashMap<>(trackContext.getAllBaseProperties());
            if (map != null && map.size() > 0) {
                baseProperty.putAll(map);
            }
            if (eventPage != null) {
                customHitBuilder.setEventPage(eventPage);
            }
            customHitBuilder.setProperties(baseProperty);
            UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
        } catch (Throwable t) {
            Log.w("StackTrace", t);
        }
    }

    // session properties
    @Override
    public void updateSessionProperties(Properties properties) {
        // Values are URL-encoded by TrackConvertUtils before they replace the session properties
        // in UTAnalytics.
        final Map<String, String> map = TrackConvertUtils.convertToUrlEncodedMap(true, properties);
        UTAnalytics.getInstance().updateSessionProperties(map);
    }

    @Override
    public void trackErrorCode(String module, String errorCode, Map<String, String> params, Throwable throwable) {
        // With a throwable, the error goes to the crash report adapter as business type
        // FZ_ERROR_CODE, and module is not used.
        if (throwable != null) {
            Map<String, Object> trackMap = new HashMap<>();
            if (params != null) {
                trackMap.putAll(params);
            }
            reportError(
                    StaticContext.context(),
                    "FZ_ERROR_CODE",
                    errorCode,
                    throwable,
                    null,
                    null,
                    trackMap
            );
        } else {
            // Without a throwable, an AppMonitor alarm failure is committed. Its code is
            // module_errorCode, for example "pay" and "E1" give "pay_E1", with params serialized
            // to JSON, or "" when params is null.
            String paramsStr = params != null ? JSON.toJSONString(params) : "";
            AppMonitor.Alarm.commitFail("error_code", "normal", paramsStr, module + "_" + errorCode, "");
        }
    }

    @Override
    public void trackAPlusData(Object pageObj,Map<String,String> params){

    }

    @Override
    public void setTrackContext(TrackContext trackContext) {
        // Stores the shared context that trigger accessors, commitEvent and getSpmWithSpmCD read.
        this.trackContext = trackContext;
    }

    @Override
    public void fitrace(String event, String category, FItraceLevel level) {

    }

    @Override
    public void fitraceCustomEvent(int tracelevel, String eventName, Map<? extends String, ?> parmas) {

    }

    @Override
    public void bindSpmForDataBoard(View view, String spm) {

    }

    /**
     * report exception info through the crash report adapter
     */
    private static void reportError(Context context,
                                    String customizeBusinessType,
                                    String exceptionCode,
                                    Throwable exception,
                                    String eventArg1,
                                    String eventArg2,
                                    Map<String, Object> params) {
        // Logs the exception under tag TLog, then fills an adapter module aggregated by stack.
        // exceptionArg3 carries the current page stack text, and params go in as exceptionArgs.
        Log.e("TLog", "reportError:" + exceptionCode, exception);
        AdapterExceptionModule module = new AdapterExceptionModule();
        module.customizeBusinessType = customizeBusinessType;
        module.aggregationType = AggregationType.STACK;
        module.exceptionCode = exceptionCode;
        module.throwable = exception;
        module.thread = Thread.currentThread();
        module.exceptionArg1 = eventArg1;
        module.exceptionArg2 = eventArg2;
        module.exceptionArg3 = getPageStack();
        module.exceptionArgs = params;
        MotuReportAdapteHandler motuReportAdapteHandler = new MotuReportAdapteHandler();
        motuReportAdapteHandler.adapter(context, module);
    }

    /**
     * get page stack
     */
    private static String getPageStack() {
        // Pops every entry off the returned stack into showStack, which reverses it, then pops
        // showStack so pages print in their original push order. For example, pushing A then B
        // gives "Page Stack: -> A -> B" followed by a newline.
        Stack<String> stack = RunningPageStack.getPageStack();
        Stack<String> showStack = new Stack<>();
        StringBuilder sb = new StringBuilder("Page Stack:");
        while (stack.size() > 0) {
            showStack.push(stack.pop());
        }
        while (showStack.size() > 0) {
            sb.append(" -> ");
            sb.append(showStack.pop());
        }
        sb.append("\n");
        return sb.toString();
    }
}
