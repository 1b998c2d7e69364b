/*
 * Sends control-click hits to UTAnalytics for the page held by a shared TrackContext.
 * uploadClickPropsWithSpmCD builds a full spm and calls uploadClickProps, which calls
 * trackCtrlClickedOnPage. That method records the clicked spm on the context and then calls
 * trackClick. trackClick merges caller properties, expanded trackInfo, base properties, the page's
 * spm-url/spm-pre and fpt_biz_args, and sends a control hit. trackCtrlClickWithoutSpmCache skips
 * that path and the last-clicked record. setTrackContext must run before any of these methods.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.InitUserTrackerTask;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class UTClickTracker implements ClickTracker {
    private static final String TAG = "Tracker." + UTClickTracker.class.getSimpleName();
    private TrackContext trackContext;

    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    /**
     * The page argument is not used. When eventArg1 is empty, the spm is still recorded as last
     * clicked, but trackClick sends nothing.
     */
    @Override
    public void trackCtrlClickedOnPage(String page, String spm, String eventArg1, Map<String, String> extraInfo) {
        Map<String, String> props = CollectionUtils.toNonNull(extraInfo);
        if (!TextUtils.isEmpty(spm)) {
            props.put("spm", spm);
        }

        updateClickedSpm(spm, props);
        trackClick(eventArg1, props);
    }

    @Override
    public void uploadClickProps(View view, String eventName, Map<String, String> props, final String spm) {
        boolean isDebuggable = EnvironUtils.debuggable();
        // A null view only triggers a warning in debuggable builds; the view is not used
        // otherwise.
        if (view == null && isDebuggable) {
            UniApi.getLogger().w(TAG, "view is null, we use it for DataBoard");
        }
        Map<String, String> propsJson = CollectionUtils.toNonNull(props);
        // spm is put even when empty, so updateClickedSpm may read that same value back from
        // props.
        propsJson.put("spm", spm);
        trackCtrlClickedOnPage(null, spm, eventName, propsJson);
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String eventName, Map<String, String> props, String pre, String suf) {
        String fullSpm = UserTrackUtils.getSpmWithSpmCD(trackContext.getSpmCnt(), pre, suf);
        // An unbuildable spm throws in debuggable builds to expose the bad spm-cnt, and is
        // silently dropped otherwise.
        if (TextUtils.isEmpty(fullSpm)) {
            if (EnvironUtils.debuggable()) {
                throw new NullPointerException("invalid spm cnt");
            }
            return;
        }
        uploadClickProps(view, eventName, props, fullSpm);
    }

    @Override
    public void trackCtrlClickWithoutSpmCache(String page, String spm, Map<String, String> extraInfo) {
        if (TextUtils.isEmpty(spm)) {
            return;
        }
        // Sends an original commit event with type 2101 and the spm as its first argument. An
        // empty page falls back to the context's page name, and lastClickedSpm is left unchanged.
        UserTrackUtils.utTrackOriginalCommitEvent(TextUtils.isEmpty(page) ? trackContext.getPageName() : page, 2101, spm, null, null, TrackConvertUtils.convertToUrlEncodedMap(extraInfo));
    }

    private void updateClickedSpm(String spm, Map<String, String> extraInfo) {
        // 如果spm为空且extraInfo里面有,则用extraInfo里面的值
        if (TextUtils.isEmpty(spm)) {
            if (extraInfo.containsKey("spm")) {
                spm = extraInfo.get("spm");
            }
        }
        // 存储最后一次点击的控件spm
        trackContext.setLastClickedSpm(spm);
    }

    private void trackClick(final String eventName, final Map<String, String> extraInfo) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // 带spm的点击发生在路由跳转后200ms内,则提示
        if (EnvironUtils.debuggable() && extraInfo.containsKey("spm")) {
            long timeDiff = System.currentTimeMillis() - UniApi.getNavigator().getLastNavTime();
            if (timeDiff < 200) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String spm = extraInfo.get("spm");
                        Activity act = RunningPageStack.getTopActivity();
                        ToastUtils.makeText(act, String.format("埋点异常：点击埋点(%s)调用在路由之后, 可能会引起spm-url数据异常！", spm),
                                Toast.LENGTH_LONG).show();
                    }
                }, 300);
            }
        }

        try {
            UTHitBuilders.UTControlHitBuilder controlHitBuilder = new UTHitBuilders.UTControlHitBuilder(eventName);
            Map<String, String> props = buildClickProperties(extraInfo);

            // Page-level enrichment applies only when the context has a page object.
            if (null != trackContext.getPageObject()) {
                Map<String, String> utMap = UserTrackUtils.getUtMap(trackContext.getPageArgs());
                if (utMap != null) {
                    // The page's values only fill in missing keys, so spm-url or spm-pre supplied
                    // by the caller win.
                    if (!props.containsKey("spm-url") && utMap.containsKey("spm-url")) {
                        props.put("spm-url", utMap.get("spm-url"));
                    }
                    if (!props.containsKey("spm-pre") && utMap.containsKey("spm-pre")) {
                        props.put("spm-pre", utMap.get("spm-pre"));
                    }
                }

                // 点击控件,fpt存在才尝试更新fpt_biz_args
                String fptValue = null;
                // With the inner router enabled, fpt comes from the page-args ut map. Otherwise it
                // comes from the fpt query parameter of the page Activity's intent data URI.
                if (InitUserTrackerTask.enableInnerRouter()) {
                    if (utMap != null) {
                        fptValue = utMap.get("fpt");
                    }
                } else {
                    if (trackContext.getPageObject() instanceof Activity) {
                        Activity act = (Activity) trackContext.getPageObject();
                        Uri data = act.getIntent().getData();
                        if (data != null) {
                            fptValue = data.getQueryParameter("fpt");
                        }
                    }
                }
                if (fptValue != null) {
                    UserTrackUtils.updateFptBizArgs(fptValue, props, false);
                }
            }
            // A hit is sent only when the built map is non-empty, and its values are URL-encoded
            // first.
            if (props.size() > 0) {
                controlHitBuilder.setProperties(TrackConvertUtils.convertToUrlEncodedMap(props));
                UTAnalytics.getInstance().getDefaultTracker().send(controlHitBuilder.build());
                UniApi.getLogger().d(TAG, "trackClick: " + eventName + ", " + JSON.toJSONString(props));
            }
        } catch (Exception ex) {
            UniApi.getLogger().w(TAG, ex.getMessage(), ex);
        }
    }

    // 处理点击埋点的关联参数
    private Map<String, String> buildClickProperties(Map<String, String> props) {
        // Works on a new map. trackInfo is expanded into separate keys and removed only when
        // parsing yields entries. Base properties are added last, so they override click props
        // with the same name; for example, a click trigger=x with base trigger=y sends y.
        Map<String, String> map = new HashMap<>();
        if (props != null && props.size() > 0) {
            map.putAll(props);
            if (map.containsKey("trackInfo")) {
                Map<String, String> trackInfoProps = UserTrackUtils.parseTrackInfo(props.get("trackInfo"));
                if (trackInfoProps.size() > 0) {
                    map.remove("trackInfo");
                    map.putAll(trackInfoProps);
                }
            }
        }
        map.putAll(trackContext.getAllBaseProperties());
        return map;
    }
}
