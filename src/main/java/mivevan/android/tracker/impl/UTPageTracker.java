/*
 * Reports page enter and leave events and page properties to the UTAnalytics default tracker, and
 * keeps the current page object, name, args and spm-cnt in the shared TrackContext. trackPageEnter
 * first prefixes the page name with "Page_" and marks a page whose ut map has no "_pre" with
 * isbk=1 as a back navigation. It also merges utparam-cnt from the url argument, then calls
 * pageEnter and strips one-shot arguments from the Bundle and the Activity intent. When the
 * Activity directly above the entered one in RunningPageStack is flagged transparent, the enter is
 * posted to the main-thread handler after 100 ms instead, and a trackPageLeave for that Activity
 * in the meantime cancels it. trackPageLeave pushes the ut map into the page properties, sets
 * link_spm for pages not marked as back, signals disappearance, and 100 ms later clears the
 * referral keys if the app is still in the foreground.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

public class UTPageTracker implements PageTracker {
    private static final String TAG = "Tracker." + "UTPageTracker";
    /**
     * Message code for a delayed page enter; hasMessages and removeMessages in trackPageLeave look
     * for it.
     */
    private static final int PAGE_ENTER = 6789;
    private static final String PAGE_NAME_PR = "Page_";

    private TrackContext trackContext;
    private Logger logger = GetIt.get(Logger.class);
    /**
     * Runs on the main looper, so the delayed enter and the leave cleanup run on the main thread.
     * msg.obj holds, in order, the page object, the already prefixed name, and the Bundle. The
     * Bundle is converted only on delivery, so changes made to it during the delay are included.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAGE_ENTER) {
                List data = (List) msg.obj;
                pageEnter(data.get(0), (String) data.get(1), TrackConvertUtils.convertToUrlEncodedMap((Bundle) data.get(2)));
            }
        }
    };

    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    /**
     * Clears the stored spm-cnt before the tracker is told to skip the page.
     */
    @Override
    public void pageSkip(Object object) {
        trackContext.setSpmCnt(null);
        UTAnalytics.getInstance().getDefaultTracker().skipPage(object);
    }

    @Override
    public Object getCurrentPageObject() {
        return trackContext.getPageObject();
    }

    @Override
    public String getCurrentPageName() {
        return trackContext.getPageName();
    }

    /**
     * Does nothing for a null page object or an empty page name.
     */
    @Override
    public void trackPageEnter(Object pageObject, String pageName, Bundle pageArgs) {
        if (pageObject != null && !TextUtils.isEmpty(pageName)) {
            // In the delayed branch, the context gets the page object and args at once but not the
            // page name, which is set only on the immediate path.
            if (pageObject instanceof Activity && checkBelowTransparentActivity((Activity) pageObject)) {
                // 上层是透明Activity时，延迟100ms再触发pageEnter，期间的pageLeave会取消它
                Message message = Message.obtain();
                message.what = PAGE_ENTER;
                message.obj = Arrays.asList(pageObject, getBackWardsPageName(pageName), pageArgs);
                handler.sendMessageDelayed(message, 100L);
                Map utMap = UserTrackUtils.getUtMap(pageArgs);
                if (utMap != null && !utMap.containsKey("_pre")) {
                    // 如果不是点击进入的页面，标记是返回
                    utMap.put("isbk", "1");
                    logger.d(TAG, "delay trackPageEnter isbk");
                }
                trackContext.setPageObject(pageObject);
                trackContext.setPageArgs(pageArgs);
                logger.d(TAG, "检测到透明Activity，delay trackPageEnter " + pageObject.getClass().getName());
                return;
            }

            // utparam-cnt from the url argument is merged only when the Bundle also has a "ut-map"
            // entry.
            HashMap utMap = null;
            String utParamCnt = "";
            if (pageArgs != null) {
                if (pageArgs.containsKey("url")) {
                    utParamCnt = UserTrackUtils.parseUtParamMap(pageArgs.getString("url"));
                }
                if (pageArgs.containsKey("ut-map")) {
                    utMap = UserTrackUtils.getUtMap(pageArgs);
                    if (utMap != null && !utMap.containsKey("_pre")) {
                        // 如果不是点击进入的页面，标记是返回
                        utMap.put("isbk", "1");
                    }
                    if (utMap != null) {
                        updateUtParamCnt(utMap, utParamCnt);
                    }
                }
            }
            // For example, "Home" becomes "Page_Home", while "Page_Home" and names starting with
            // "http" are left unchanged.
            pageName = getBackWardsPageName(pageName);

            // The context is updated only when args are present. An enter with null args leaves
            // the previous page's args, which trackPageLeave then reads.
            if (pageArgs != null) {
                trackContext.setPageArgs(pageArgs);
                trackContext.setPageObject(pageObject);
                trackContext.setPageName(pageName);
            }

            logger.d(TAG, "pageEnter: " + pageName + ", ut-map=" + formatUTMap(utMap));
            pageEnter(pageObject, pageName, TrackConvertUtils.convertToUrlEncodedMap(pageArgs));

            // These keys are removed only after the enter is reported, so a later trackPageEnter
            // with the same Bundle no longer sees them.
            if (pageArgs != null) {
                // 埋点上报后移除这些只属于当前页面的参数
                pageArgs.remove("issb");
                pageArgs.remove("nav_source_id");
                pageArgs.remove("push_flag");
                pageArgs.remove("sb_redirect_auto");
                pageArgs.remove("wangxin");
            }

            if (pageObject instanceof Activity) {
                Intent intent = ((Activity) pageObject).getIntent();
                // Intent中的同名参数也一并移除
                intent.removeExtra("issb");
                intent.removeExtra("nav_source_id");
                intent.removeExtra("sb_redirect_auto");
                intent.removeExtra("wangxin");
                // The "tag" extra is removed only together with push_flag.
                if (intent.hasExtra("push_flag")) {
                    intent.removeExtra("push_flag");
                    intent.removeExtra("tag");
                }
            }
        }
    }

    /**
     * Skips the merge when utParamCnt is empty, and keeps the existing utparam-cnt when the merge
     * result is empty.
     */
    private void updateUtParamCnt(Map<String, String> utMap, String utParamCnt) {
        // 合并 utparam-cnt
        if (!TextUtils.isEmpty(utParamCnt)) {
            if (utMap != null) {
                String cnt = utMap.get("utparam-cnt");
                cnt = UserTrackUtils.mergeUtParamMap(cnt, utParamCnt);
                if (!TextUtils.isEmpty(cnt)) {
                    utMap.put("utparam-cnt", cnt);
                }
            }
        }
    }

    /**
     * A leave from an Activity under a transparent one is never reported. If a delayed enter is
     * still pending, every PAGE_ENTER message is removed, so a quick enter and leave report
     * neither event.
     */
    @Override
    public void trackPageLeave(Object object) {
        if (object instanceof Activity && checkBelowTransparentActivity((Activity) object)) {
            if (handler.hasMessages(PAGE_ENTER)) {
                logger.d(TAG, "检测到透明Activity，屏敝trackPageLeave " + object.getClass().getName());
                handler.removeMessages(PAGE_ENTER);
            }
            return;
        }
        // The ut map comes from the context's args, meaning the last entered page, which need not
        // be the object passed in.
        final Map utMap = UserTrackUtils.getUtMap(trackContext.getPageArgs());
        logger.d(TAG, "pageLeave: " + getBackWardsPageName(getCurrentPageName()) + ", ut-map=" + formatUTMap(utMap));
        pageLeave(object, null, utMap);
        if (utMap != null) {
            // After 100 ms the referral keys are removed from the same map object. If the app is
            // in the background at that moment, they are kept.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!UIHelper.isApplicationOnBackground()) {
                        utMap.remove("_pre");
                        utMap.remove("spm-url");
                        utMap.remove("spm-pre");
                        utMap.remove("utparam-url");
                        utMap.remove("utparam-pre");
                    }
                }
            }, 100);
        }
    }

    /**
     * On hierarchical URIs, a "_fli_track_skip" query flag skips the leave, as it does in
     * pageEnter. The isOpaque check comes first because Android's Uri throws on query access for
     * opaque URIs. appendCurrentPageInfo runs before the null check.
     */
    protected void pageLeave(Object object, String nextPageName, Map<String, String> utMap) {
        appendCurrentPageInfo(object, trackContext.getSpmCnt());

        if (object == null) {
            return;
        }

        if (object instanceof Activity) {
            Activity activity = (Activity) object;
            if (activity.getIntent() != null) {
                Uri uri = activity.getIntent().getData();
                if (uri != null && !uri.isOpaque() && uri.getBooleanQueryParameter("_fli_track_skip", false)) {
                    return;
                }
            }
        }

        if (utMap != null && utMap.size() > 0) {
            Map<String, String> properties = buildPageProperties(utMap);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(object, properties);
        }

        // link_spm is written only for pages whose properties have no isbk mark.
        Map<String, String> pageProperties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(object);
        if (pageProperties != null && !pageProperties.containsKey("isbk")) {
            updatePageLinkSpm(object);
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(object);
    }

    /**
     * 取页面栈中倒数第3个（以及倒数第4个）页面的spm-url，用"|"拼接后写入当前页面的link_spm属性
     */
    public void updatePageLinkSpm(Object object) {
        try {
            Stack<Activity> activityStack = RunningPageStack.getActivityStack();
            final int limitStackSize = 3;
            // The indices count down from the stack top. With four Activities, only index 1 is
            // used. With five, index 2 gives pre and index 1 gives prePre, so link_spm is
            // "prePre|pre". Errors are logged and swallowed.
            if (activityStack.size() > limitStackSize) {
                Activity pre = activityStack.get(activityStack.size() - 3);
                String spmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(pre);
                if (!TextUtils.isEmpty(spmUrl)) {
                    List<String> data = new ArrayList<String>();
                    data.add(spmUrl);
                    if (activityStack.size() > 4) {
                        // 再往前一个页面的spm-url放在最前面
                        Activity prePre = activityStack.get(activityStack.size() - 4);
                        String prePreSpmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(prePre);
                        if (!TextUtils.isEmpty(prePreSpmUrl)) {
                            data.add(0, prePreSpmUrl);
                        }
                    }
                    String linkSpm = TextUtils.join("|", data);
                    logger.d("updatePageLinkSpm", String.format("%s linkSpm=%s, spmUrl=%s", object.getClass().getName(), linkSpm, spmUrl));
                    Map<String, String> properties = new HashMap<>();
                    properties.put("link_spm", linkSpm);
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(object, properties);
                }
            }
        } catch (Throwable throwable) {
            logger.e("updatePageLinkSpm", throwable.getMessage(), throwable);
        }
    }

    /**
     * Requires at least four dot-separated parts: "a.b.c.d" is accepted, while "a.b.c" throws in
     * debuggable builds and is ignored otherwise. An empty value is ignored in every build.
     */
    @Override
    public void updatePageSpmCnt(Object pageObject, String spmCnt) {
        if (!TextUtils.isEmpty(spmCnt)) {
            String[] splits = spmCnt.split("\\.");
            if (splits.length < 4) {
                // 调试包中直接抛出，帮助定位问题
                if (EnvironUtils.debuggable()) {
                    throw new RuntimeException("illegal spmCnt:" + spmCnt);
                }
            } else {
                Map<String, String> properties = new HashMap<>();
                properties.put("spm-cnt", spmCnt);
                trackContext.setSpmCnt(spmCnt);
                logger.d(TAG, "updatePageSpmCnt: " + spmCnt);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, properties);
            }
        }
    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {
        pageName = getBackWardsPageName(pageName);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, pageName);
    }

    /**
     * Caller properties are added after the base properties and override them, the opposite of
     * buildPageProperties. A null page object is a no-op.
     */
    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> properties) {
        if (pageObject == null) {
            return;
        }
        properties = TrackConvertUtils.convertToUrlEncodedMap(properties);
        Map<String, String> propertiesWithBase = new HashMap<>();
        propertiesWithBase.putAll(trackContext.getAllBaseProperties());
        propertiesWithBase.putAll(properties);
        if (propertiesWithBase.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, propertiesWithBase);
        }
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        if (CollectionUtils.isEmpty(properties)) {
            return;
        }
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(TrackConvertUtils.convertToUrlEncodedMap(properties));
    }

    /**
     * Walks the stack from the top and looks at the Activity directly above imgActivity. That
     * Activity counts as transparent if it has a true _fli_background_transparent boolean extra,
     * or failing that a "url" extra whose parameter of the same name equals "true". Returns false
     * when imgActivity is on top, is not in the stack, or an exception occurs.
     */
    private boolean checkBelowTransparentActivity(Activity imgActivity) {
        try {
            Activity prePage = null;
            Stack<Activity> activityStack = RunningPageStack.getActivityStack();
            ListIterator<Activity> listIterator = activityStack.listIterator(activityStack.size());
            while (listIterator.hasPrevious()) {
                Activity activity = listIterator.previous();
                if (activity != imgActivity) {
                    prePage = activity;
                } else {
                    if (prePage != null) {
                        Intent intent = prePage.getIntent();
                        if (intent != null && intent.getBooleanExtra("_fli_background_transparent", false)) {
                            return true;
                        }
                        // 有些 activity 存在通过 url 来打开的，也需要兼容一下
                        if (intent != null && intent.hasExtra("url")) {
                            // If the url extra is present but holds no string, Uri.parse throws.
                            // The catch below then logs it and the method returns false.
                            Uri uri = Uri.parse(intent.getStringExtra("url"));
                            if (uri != null) {
                                return "true".equals(uri.getQueryParameter("_fli_background_transparent"));
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.e(TAG, "checkBelowTransparentActivity", e);
        }
        return false;
    }

    /**
     * After the page appears and its name is set, spm-cnt goes through
     * UniApi.getUserTracker().updatePageSpmCnt rather than straight into the page properties.
     */
    protected void pageEnter(Object pageObject, String pageName, Map<String, String> args) {
        if (pageObject != null && !TextUtils.isEmpty(pageName)) {
            if (pageObject instanceof Activity) {
                Activity activity = (Activity) pageObject;
                if (activity.getIntent() != null) {
                    Uri uri = activity.getIntent().getData();
                    if (uri != null && !uri.isOpaque() && uri.getBooleanQueryParameter("_fli_track_skip", false)) {
                        return;
                    }
                }
            }

            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObject, pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject, pageName);

            Map<String, String> makeUpProperties = buildPageProperties(args);
            if (makeUpProperties.size() > 0) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, makeUpProperties);
            }

            String spmCnt = null;
            if (args != null && args.containsKey("spm-cnt")) {
                spmCnt = args.get("spm-cnt");
            }
            if (!TextUtils.isEmpty(spmCnt)) {
                UniApi.getUserTracker().updatePageSpmCnt(pageObject, spmCnt);
                logger.d(TAG, "spm-cnt=" + spmCnt);
            }
        }
    }

    /**
     * Base properties are added last, so they win over args with the same key. The result is never
     * null, even for null args.
     */
    private Map<String, String> buildPageProperties(Map<String, String> args) {
        Map<String, String> properties = new HashMap<>();
        if (args != null && args.size() > 0) {
            properties.putAll(args);
        }
        // 最后加载baseProperties, 以baseProperties中的属性为准
        properties.putAll(trackContext.getAllBaseProperties());
        return properties;
    }

    /**
     * A null or empty name is returned unchanged.
     */
    public static String getBackWardsPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName) && !pageName.startsWith(PAGE_NAME_PR) && !pageName.startsWith("http")) {
            pageName = PAGE_NAME_PR + pageName;
        }
        return pageName;
    }

    /**
     * Formats one entry per line for the debug log, and returns an empty string for a null map.
     */
    private String formatUTMap(Map<String, String> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\n");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append("    ").append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
            }
            sb.append("}");
            return sb.toString();
        } else {
            return "";
        }
    }

    private void appendCurrentPageInfo(Object pageObject, String spmCnt) {
    }
}
