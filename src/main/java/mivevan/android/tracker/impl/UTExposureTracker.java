/*
 * Reports exposures to UTAnalytics in two ways. Immediate custom hits with type 2201 are sent by
 * the msg-based trackExposure and by trackExposureEventForH5. Tags are attached to views through
 * setExposureTag. The spm-only overload splits the spm into arguments and calls the view overload.
 * The view overload adds spm, expanded trackInfo, the page's spm-url/spm-pre and fpt_biz_args, and
 * reads page args from the shared TrackContext.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.InitUserTrackerTask;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.HashMap;
import java.util.Map;

public class UTExposureTracker implements ExposureTracker {
    private static final String TAG = "Tracker." +UTExposureTracker.class.getSimpleName();

    private Logger logger = GetIt.get(Logger.class);
    private TrackContext trackContext;

    /**
     * The page argument is not used. Properties are URL-encoded, and any failure is logged instead
     * of thrown.
     */
    @Override
    public void trackExposure(String page, String msg, String eventArg, Map<String, String> extraInfo) {
        try {
            // 曝光埋点使用2201曝光类型
            UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(msg,
                    2201, eventArg, null, null, TrackConvertUtils.convertToUrlEncodedMap(false, extraInfo));
            UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
        } catch (Throwable t) {
            logger.e(TAG, t.toString());
        }
    }

    @Override
    public void trackExposure(String spm, View view, Map<String, String> props) {
        if (!TextUtils.isEmpty(spm)) {
            // Splits on literal dots, and the third and fourth segments become the tag arguments.
            // For example, "a.b.c.d" gives arg1 "c" and arg2 "d". With fewer than four segments,
            // nothing is tagged.
            String[] spms = spm.split("\\.");
            if (spms.length >= 4) {
                trackExposure(spm, view, spms[2], spms[3], props);
            }
        }
    }

    @Override
    public void trackExposure(String spm, View view, String arg1, String arg2, Map<String, String> props) {
        // spm is added first, so a "spm" entry in props replaces it.
        Map<String, String> map = new HashMap<>();
        // 把spm也放到扩展属性上
        if (!TextUtils.isEmpty(spm)) {
            map.put("spm", spm);
        }
        if (props != null) {
            map.putAll(props);
        }
        if (map.containsKey("trackInfo")) {
            Map<String, String> trackInfoMap = UserTrackUtils.parseTrackInfo(map.get("trackInfo"));
            if (trackInfoMap.size() > 0) {
                map.remove("trackInfo");
                map.putAll(trackInfoMap);
            }
        }
        // Enrichment needs a view with a context. A null view still reaches setExposureTag without
        // enrichment.
        if (view != null && view.getContext() != null) {
            // 尝试更新 fpt_biz_args
            Map<String, String> utMap = UserTrackUtils.getUtMap(trackContext.getPageArgs());
            if (utMap != null) {
                if (!map.containsKey("spm-url") && utMap.containsKey("spm-url")) {
                    map.put("spm-url", utMap.get("spm-url"));
                }
                if (!map.containsKey("spm-pre") && utMap.containsKey("spm-pre")) {
                    map.put("spm-pre", utMap.get("spm-pre"));
                }
            }
            // 获取 FPT 送给 fpt_biz_args
            String fptValue = null;
            if (InitUserTrackerTask.enableInnerRouter()) {
                if (utMap != null) {
                    fptValue = utMap.get("fpt");
                }
            } else {
                // Unlike the click tracker, the fpt fallback reads from the Activity that hosts
                // the view, not from the context's page object.
                if (view.getContext() instanceof Activity) {
                    Activity act = (Activity) view.getContext();
                    Uri data = act.getIntent().getData();
                    if (data != null) {
                        fptValue = data.getQueryParameter("fpt");
                    }
                }
            }
            if (fptValue != null) {
                UserTrackUtils.updateFptBizArgs(fptValue, map, true);
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, arg1, arg2, map);
    }

    @Override
    public void refreshExposureData() {
        UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
    }

    @Override
    public void trackExposureEventForH5(String msg, String eventArg, Map<String, String> extraInfo) {
        try {
            // 曝光埋点使用2201曝光类型
            UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(msg,
                    2201, eventArg, null, null, TrackConvertUtils.convertToUrlEncodedMap(false, extraInfo));
            UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
        } catch (Throwable t) {
            logger.e(TAG, t.toString());
        }
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }
}
