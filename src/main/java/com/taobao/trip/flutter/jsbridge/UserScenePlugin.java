/*
 * Exposes a "user_scene" JS bridge API whose only effect is to start forwarding page lifecycle
 * events to Flutter. The first call whose params carry action "start" registers a listener with
 * TripUserScenesManager, and later calls do nothing. Each listener callback turns its
 * TripUserScene into a JSON string and fires it as a "user_scene_track" event through FlutterUtil,
 * tagged with an action name such as "page_appear".
 */
package com.taobao.trip.flutter.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.userscenes.TripUserScene;
import mivevan.android.userscenes.TripUserScenesManager;
import mivevan.android.userscenes.TripUserScenesManagerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@JsApiMetaData(method = "user_scene", securityLevel = 0)
public class UserScenePlugin extends JsApiPlugin {

    /**
     * Guards registration so the listener is added at most once per plugin instance, even if
     * several "start" calls arrive at the same time.
     */
    AtomicBoolean hasStarted = new AtomicBoolean(false);


    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext context) {
        // Calls without params, without an action, or with any action other than "start" are
        // ignored, and true is returned on every path.
        if (params == null || !params.containsKey("action") || !"start".equals(params.getString("action"))) {
            return true;
        }
        // getAndSet returns the previous value, so only the first "start" sees false and goes on
        // to register; every later one returns here.
        if (hasStarted.getAndSet(true)) {
            return true;
        }
        registeredMonitor();
        return true;
    }

    /**
     * A null scene yields an empty JSON object string. Enum fields are sent as ordinals, so
     * reordering NavType, ContainerType or FinishingType constants changes the numbers Flutter
     * receives. Null enums are left out rather than sent as null. Keys are written exactly as
     * shown, including "finishedTS".
     */
    String generateUserSceneInfo(TripUserScene scene) {
        JSONObject info = new JSONObject();
        if (scene != null) {
            info.put("spm", scene.getSpm());
            info.put("clickSpm", scene.getClickSpm());
            info.put("pageUniqueId", scene.getPageUniqueId());
            info.put("enterPageUrl", scene.getEnterPageUrl());
            info.put("pageUrl", scene.getPageUrl());
            info.put("startedTs", scene.getStartedTs());
            info.put("createdTs", scene.getCreatedTs());
            info.put("finishedTS", scene.getFinishedTs());
            if (scene.getNavType() != null) {
                info.put("navType", scene.getNavType().ordinal());
            }
            if (scene.getContainerType() != null) {
                info.put("containerType", scene.getContainerType().ordinal());
            }
            if (scene.getFinishingType() != null) {
                info.put("finishingType", scene.getFinishingType().ordinal());
            }
        }
        return info.toJSONString();
    }

    private void dispatchUserSceneEvent(String action, TripUserScene scene) {
        // The payload holds the action name plus the scene as an already serialized JSON string,
        // not a nested object.
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("user_scene", generateUserSceneInfo(scene));
        FlutterUtil.fdispatchEvent("user_scene_track", "fire", data);
    }

    //内部通过userscenemanager注册页面监控器，监听页面打开，创建，显示，隐藏，销毁等事件，并同步给flutter侧
    private void registeredMonitor() {
        // Each lifecycle callback maps to one fixed action string, for example onPageCreated to
        // "page_create" and onPageDestroyed to "page_destroy".
        TripUserScenesManager.instance().registerMonitor(new TripUserScenesManagerListener() {
            @Override
            public void onNavStarted(TripUserScene scene) {
                dispatchUserSceneEvent("nav_start", scene);
            }

            @Override
            public void onPageCreated(TripUserScene scene) {
                dispatchUserSceneEvent("page_create", scene);

            }

            @Override
            public void onPageFinished(TripUserScene scene) {
                dispatchUserSceneEvent("page_finish", scene);
            }

            @Override
            public void onPageAppear(TripUserScene scene) {
                dispatchUserSceneEvent("page_appear", scene);
            }

            @Override
            public void onPageSpmSet(TripUserScene scene) {
                dispatchUserSceneEvent("spm_set", scene);
            }

            @Override
            public void onPageDisappear(TripUserScene scene) {
                dispatchUserSceneEvent("page_disappear", scene);
            }

            @Override
            public void onPageDestroyed(TripUserScene scene) {
                dispatchUserSceneEvent("page_destroy", scene);
            }
        });
    }
}
