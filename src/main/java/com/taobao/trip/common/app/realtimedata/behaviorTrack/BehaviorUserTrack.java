/*
 * Static entry points that forward page enters and leaves, taps, exposures and requests to the
 * BehaviR and UserActionTrack collectors, each behind a RealTimeStrategy or RealTimeDataUtils
 * switch. Page events also feed RealTimeRuleManager and emit a tracking event carrying the scene
 * name and a type. When a tap's strategy asks for an immediate callback, the tap may first commit
 * a request; 100 ms later it queries local data and hands the result to
 * RealTimeStrategy.realTimeAction for the still-open activity. Map overloads flatten the map and
 * delegate, and most methods log and swallow exceptions rather than throwing.
 */
package com.taobao.trip.common.app.realtimedata.behaviorTrack;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavix.UserActionTrack;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.trip.common.app.realtimedata.RealTimeCallbackStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeCollectStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;
import com.taobao.trip.common.app.realtimedata.RealTimeRequestStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategyBean;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleManager;

import mivevan.android.appcompat.asyncview.ViewContextUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * user action tracker api
 */
public class BehaviorUserTrack {

    /**
     * Main-looper handler shared by every tap. It is used only to run the delayed local-data
     * query.
     */
    private static final Handler Query_Data_Handler = new Handler(Looper.getMainLooper());

    public static void commitPageEnter(String scene, String bizCode, Object params, String... args) {
        try {
            // A null params object or an empty scene drops the event silently.
            if (RealTimeStrategy.getInstance().checkIsEnableRealTime() && params != null && !TextUtils.isEmpty(scene)) {
                BehaviR.getInstance().commitEnter(scene, bizCode, params, args);
                // Records the enter as the latest action for bizCode. This overload has no extra
                // map, so null is passed.
                RealTimeRuleManager.getInstance().lastActionForResult("enter", bizCode, null);
                Map<String, String> properties = new HashMap<>();
                properties.put("sceneName", scene);
                properties.put("type", "pv");
                UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, properties);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e);
        }
    }

    public static void commitPageEnter(String scene, String bizCode, Object params, Map<String, String> extraArgs) {
        try {
            if (RealTimeStrategy.getInstance().checkIsEnableRealTime() && params != null && !TextUtils.isEmpty(scene)) {
                // The map is flattened to a string array for BehaviR, while RealTimeRuleManager
                // receives the map itself.
                BehaviR.getInstance().commitEnter(scene, bizCode, params, RealTimeDataUtils.convertMapToArray(extraArgs));
                RealTimeRuleManager.getInstance().lastActionForResult("enter", bizCode, extraArgs);
                Map<String, String> properties = new HashMap<>();
                properties.put("sceneName", scene);
                properties.put("type", "pv");
                UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, properties);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e);
        }
    }

    public static void commitPageLeave(String scene, String bizCode, Object params, String... args) {
        try {
            // Leave is gated by isEnableRealTImeAction, a different check from the
            // checkIsEnableRealTime used for enter.
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction() && params != null && !TextUtils.isEmpty(scene)) {
                BehaviR.getInstance().commitLeave(scene, bizCode, params, args);
                RealTimeRuleManager.getInstance().lastActionForResult("leave", bizCode, null);
                Map<String, String> properties = new HashMap<>();
                properties.put("sceneName", scene);
                // Uses the same event name as enter; the two are told apart by type "leave"
                // instead of "pv".
                properties.put("type", "leave");
                UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, properties);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e);
        }
    }

    public static void commitPageLeave(String scene, String bizCode, Object params, Map<String, String> extraArgs) {
        try {
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction() && params != null && !TextUtils.isEmpty(scene)) {
                BehaviR.getInstance().commitLeave(scene, bizCode, params, RealTimeDataUtils.convertMapToArray(extraArgs));
                RealTimeRuleManager.getInstance().lastActionForResult("leave", bizCode, extraArgs);
                Map<String, String> properties = new HashMap<>();
                properties.put("sceneName", scene);
                properties.put("type", "leave");
                UniApi.getUserTracker().trackCommitEvent("zenvelix_dml_data_collect", null, properties);
            }

        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e);
        }
    }

    public static void commitTap(final Activity activity, final String scene, String bizCode, final String blockName, String actionId, String args, final String uuid, String... extraArgs) {
        try {
            // scene, bizCode and blockName must all be non-empty. The map overload leaves
            // blockName null when it finds none, so such taps are dropped here.
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction() && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(bizCode) && !TextUtils.isEmpty(blockName)) {
                RealTimeCollectStrategy collectStrategy = RealTimeStrategy.getInstance().getCollectStrategy(scene);
                // The compressed tap is recorded only when the scene has a collect strategy
                // covering this block. The callback path below runs regardless of this result.
                if (collectStrategy != null && RealTimeCollectStrategy.isCollectData(collectStrategy, blockName)) {
                    UserActionTrack.commitTap(scene, bizCode, actionId, "compress", extraArgs);
                }
                final RealTimeStrategyBean allStrategy = RealTimeStrategy.getInstance().getRealTimeStrategy(scene, blockName);
                final boolean executeEnable = RealTimeStrategy.getInstance().isExecuteEnable(allStrategy, scene, blockName);
                // Only strategies that ask for an immediate callback continue. allStrategy is
                // final because the delayed Runnable reads it.
                if (allStrategy != null && executeEnable && allStrategy.getCallbackStrategy() == RealTimeCallbackStrategy.RIGHT_NOW) {
                    RealTimeRequestStrategy requestStrategy = allStrategy.getRequestStrategy();
                    if (requestStrategy != null) {
                        switch (requestStrategy) {
                            // AFTER_TAP commits a request only when the strategy has an mtop
                            // request, whereas USER_CONTROL always commits one. Both pass the
                            // tap's uuid, and commitRequests skips an empty one.
                            case AFTER_TAP:
                                if (allStrategy.getMtopRequest() != null) {
                                    BehaviorUserTrack.commitRequests(scene, "after_tap_request", uuid);
                                }
                                break;
                            case USER_CONTROL:
                                BehaviorUserTrack.commitRequests(scene, "user_control_request", uuid);
                                break;
                            default:
                                break;
                        }
                    }

                    // The local query runs 100 ms later on the main looper, after the tap and
                    // request commits above.
                    Query_Data_Handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RealTimeDataUtils.queryLocalData(allStrategy.getSearchData(), new GetActionsCallback() {
                                @Override
                                public void onDataBack(JSONArray jsonArray) {
                                    // A finishing activity or a null result ends the flow without
                                    // any action.
                                    if (activity != null && !activity.isFinishing() && jsonArray != null) {
                                        RealTimeStrategy.getInstance().realTimeAction(activity, scene, blockName, jsonArray, uuid);
                                    }
                                }
                            });
                        }
                    }, 100);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e);
        }
    }

    public static void commitTap(Activity activity, String scene, String bizCode, String actionId, String arg1, Map<String, String> map) {
        // Both stay null for a null or empty map, which makes the delegated commitTap drop the
        // tap.
        String blockName = null, uuid = null;
        if (map != null && !map.isEmpty()) {
            blockName = map.get("rtBlockName");
            // Without "rtBlockName", the block name is the third dot-separated part of spm. For
            // example, "a.b.c.d" gives "c", while "a.b" leaves it null.
            if (TextUtils.isEmpty(blockName)) {
                String spm = map.get("spm");
                // blockName 从spm 中获取
                if (!TextUtils.isEmpty(spm)) {
                    String[] spms = spm.split("\\.");
                    if (spms.length >= 3 && !TextUtils.isEmpty(spms[2])) {
                        blockName = spms[2];
                    }
                }
            }
            uuid = map.get("uuid");
            // uuid falls back to spm, then to the current time in milliseconds, so any non-empty
            // map yields a non-empty uuid.
            if (TextUtils.isEmpty(uuid)) {
                uuid = map.get("spm");
                if (TextUtils.isEmpty(uuid)) {
                    uuid = String.valueOf(System.currentTimeMillis());
                }
            }
        }
        // arg1 becomes the tap's args, and the whole map is also flattened into extraArgs.
        commitTap(activity, scene, bizCode, blockName, actionId, arg1, uuid, RealTimeDataUtils.convertMapToArray(map));
    }

    public static void commitDMLTap(String args, Map<String, String> params, String spmCnt) {
        try {
            // An explicit spmCnt takes priority; the "spm" entry of params is only a fallback.
            if (TextUtils.isEmpty(spmCnt) && params != null && params.containsKey("spm")) {
                spmCnt = params.get("spm");
            }
            if (RealTimeDataUtils.isDMLEnable() && !TextUtils.isEmpty(spmCnt)) {
                // buildScene derives the page scene from the spm. An empty result means the tap is
                // not reported.
                String pageScene = RealTimeDataUtils.buildScene(spmCnt);
                if (!TextUtils.isEmpty(pageScene)) {
                    BehaviR.getInstance().commitTap(pageScene, spmCnt, null, args, RealTimeDataUtils.convertMapToArray(params));
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e.getMessage());
        }
    }

    public static void commitCompressTap(View view, String arg0, Map<String, String> params, String spm) {
        try {
            if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(arg0) && view != null) {
                Activity activity = ViewContextUtils.getViewActivityContext(view);
                if (activity == null) {
                    return;
                }
                if (!TextUtils.isEmpty(spm)) {
                    // This writes into the caller's map, so params must be a non-null, mutable
                    // map. The added spm is what the map commitTap uses to derive blockName and
                    // uuid.
                    params.put("spm", spm);
                }
                // The scene is RealTimeStrategy's current page scene, which BehaviorPageTracker
                // sets on enter and clears on leave. An empty scene skips the tap.
                String scene = RealTimeStrategy.getInstance().getCurPageScene();
                if (!TextUtils.isEmpty(scene)) {
                    // arg0 becomes bizCode, and actionId and arg1 are passed as null.
                    commitTap(activity, scene, arg0, null, null, params);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e.getMessage());
        }
    }

    public static void commitDMLExpose(String args, Map<String, String> params, String spmCnt) {
        try {
            if (TextUtils.isEmpty(spmCnt) && params != null && params.containsKey("spm")) {
                spmCnt = params.get("spm");
            }
            // Exposure needs both the general DML switch and the exposure switch.
            if (RealTimeDataUtils.isDMLEnable() && RealTimeDataUtils.isDMLExposeEnable() && !TextUtils.isEmpty(spmCnt)) {
                // Returns the scene to report under, or an empty value when this spm is not
                // collected.
                String scene = RealTimeDataUtils.isDMLExposeCollectData(spmCnt);
                if (!TextUtils.isEmpty(scene)) {
                    BehaviR.getInstance().trackAppear(scene, spmCnt, args, null, RealTimeDataUtils.convertMapToArray(params));
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("BehaviorUserTrack", e.getMessage());
        }
    }

    public static void commitRequests(String scene, String requestBizCode, String uuid, String... args) {
        try {
            if (RealTimeStrategy.getInstance().isEnableRealTImeAction() && !TextUtils.isEmpty(scene) && !TextUtils.isEmpty(requestBizCode)) {
                // A request without a uuid is silently dropped.
                if (!TextUtils.isEmpty(uuid)) {
                    UserActionTrack.commitRequest(scene, requestBizCode, uuid, args);
                }
            }
        } catch (Exception e) {
            // Failures here go to the Android log rather than the UniApi logger.
            Log.w("StackTrace", e);
        }
    }

    public static void commitRequests(String scene, String requestBizCode, String uuid, Map<String, String> args) {
        // Flattens the map with RealTimeDataUtils.convertMapToArray and delegates to the varargs
        // overload.
        commitRequests(scene, requestBizCode, uuid, RealTimeDataUtils.convertMapToArray(args));
    }
}
