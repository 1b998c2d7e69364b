/*
 * Reacts to screenshot events by opening a Flutter share or feedback page for the screenshot.
 * onScreenshot filters by feature switch, storage permission, repeated path and path words, then
 * reads the current page's SPM. With the global switch on, it asks a server request whether a
 * feedback route applies; on a yes it builds share data through globalScreenshotGoToFlutter, and
 * on a no, a failure or an error it falls back to the whitelist path, which only proceeds for
 * listed pages and asks the page for share content. Both paths end in sortParamAndJump, which
 * opens the share page only if the data's spm_b fits the current page's spmb.
 */
package com.taobao.trip.common.app.screenshot;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.screenshot.net.FShareRequestCrm;
import com.taobao.trip.common.app.screenshot.net.FShareResponseCrm;
import com.taobao.trip.login.LoginManager;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

/**
 * <p>
 * 截屏分析和跳转逻辑
 */
public class ZenvelixScreenshotShareImpl implements ScreenshotManager.OnScreenshotListener {

    /**
     * Remembers up to 100 handled paths; the least recently used is evicted, so a path can trigger
     * again once 100 other paths have been cached.
     */
    private LruCache<String, Boolean> screenshotPathCache = new LruCache<>(100);
    private static final String TAG = "ZenvelixScreenshotShareImpl";

    @Override
    public void onScreenshot(final String picPath, final boolean isSuspect) {
        try {
            // Master switch for the whole feature; it is off when the config key is missing.
            if (!isScreenshotShareEnable()) {
                return;
            }
            if (!PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 没有存储权限的情况下，不进行截屏分享
                return;
            }

            // 避免重复打点
            if (screenshotPathCache.get(picPath) != null) {
                return;
            }

            // 机型差异性过大，只能根据图片路径过滤部分，不影响大方向的结果
            if (!matchPath(picPath)) {
                return;
            }
            // Cached only after the path filters pass, so a rejected path is checked again if it
            // is reported again.
            screenshotPathCache.put(picPath,true);

            UniApi.getLogger().d(TAG, "onScreenshot isSuspect=" + isSuspect + " path" + picPath);
            // The SPM comes from the top activity if it tracks one, else from the current fragment
            // of a TripBaseActivity; otherwise it stays empty.
            Activity currentActivity = RunningPageStack.getTopActivity();
            String currentSpm = "";
            if (currentActivity instanceof TrackParams) {
                currentSpm = ((TrackParams) currentActivity).getPageSpmCnt();
            } else if (currentActivity instanceof TrackParams) {
                currentSpm = ((TrackParams) currentActivity).getPageSpmCnt();
            } else if (currentActivity instanceof TripBaseActivity) {
                TripBaseFragment tripBaseFragment = ((TripBaseActivity) currentActivity).getCurrentFragment();
                if (tripBaseFragment != null) {
                    currentSpm = tripBaseFragment.getSpmCnt();
                }
            }

            UniApi.getLogger().d(TAG, "截屏-> 当前spm=" + currentSpm + " 是否推测截屏=" + isSuspect);

            // 截图分享全局开关
            boolean screenshotShareEnable = UniApi.getConfigCenter().getBoolean("trip-share", "globalScreenshotShareEnable", false);
            if (screenshotShareEnable) {
                // 登录情况下走分享功能
                boolean isLogin = isLogin();
                boolean canNoLogin = UniApi.getConfigCenter().getBoolean("trip-share", "globalScreenshotNoLoginShareEnable", false);
                // Logged-out users continue only when the second switch allows it.
                if (!isLogin) {
                    if (!canNoLogin) {
                        return;
                    }
                }
                // The request asks about the feedback.router position; extParams carries the
                // client name and, when known, the page's a.b SPM.
                FShareRequestCrm fShareRequestCrm = new FShareRequestCrm();
                fShareRequestCrm.spm = "servicefeedback";
                fShareRequestCrm.positionSpms = "feedback.router";
                JSONObject posParas = new JSONObject();
                posParas.put("client","zenvelix");
                String spmb = "";
                if (!TextUtils.isEmpty(currentSpm)) {
                    // Example: "x.y.z" gives spmab "x.y" and spmb "y"; an SPM with no dot leaves
                    // spm out of the request and spmb empty.
                    String[] spmSplit = currentSpm.split("\\.");
                    if (spmSplit != null && spmSplit.length > 1) {
                        String spmab = spmSplit[0] + "." + spmSplit[1];
                        spmb = spmSplit[1];
                        posParas.put("spm",spmab);
                    }
                }
                fShareRequestCrm.extParams = posParas.toJSONString();
                MTopNetTaskMessage<FShareRequestCrm> message = new MTopNetTaskMessage<>(fShareRequestCrm,FShareResponseCrm.class);
                // Copied into effectively final locals so the anonymous callback can use them.
                String finalSpmb = spmb;
                String finalCurrentSpm = currentSpm;
                message.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);
                        try{
                            // A null response or null data throws here and is caught, which falls
                            // back to the whitelist path.
                            FShareResponseCrm fShareResponseCrm1 = (FShareResponseCrm) fusionMessage.getResponseData();
                            JSONObject jsonObject = fShareResponseCrm1.getData();
                            if (jsonObject.containsKey("result")) {
                                Object object = jsonObject.get("result");
                                if (object instanceof JSONObject) {
                                    JSONObject orderShareInfo = (JSONObject) object;
                                    // Only a result object containing the feedback.router key
                                    // selects the global path; any other shape takes the whitelist
                                    // path.
                                    if (orderShareInfo.containsKey("feedback.router")) {
                                        globalScreenshotGoToFlutter(finalSpmb,picPath);// 走截屏反馈页服务
                                        return;
                                    }
                                }
                            }
                            nativeScreenshotGoToFlutter(finalCurrentSpm,picPath);
                        } catch (Exception e) {
                            nativeScreenshotGoToFlutter(finalCurrentSpm,picPath);
                        }
                    }
                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        super.onFailed(fusionMessage);
                        // A network failure also falls back to the whitelist path.
                        nativeScreenshotGoToFlutter(finalCurrentSpm,picPath);
                    }
                });
                // The request is asynchronous, so onScreenshot returns before either callback
                // runs.
                FusionBus.getInstance(null).sendMessage(message);
            } else {
                nativeScreenshotGoToFlutter(currentSpm,picPath);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable.getMessage());
        }
    }

    private void nativeScreenshotGoToFlutter(String currentSpm, String picPath) {
        // Needs an SPM with at least two dot-separated parts; the second part is the page's spmb.
        if (!TextUtils.isEmpty(currentSpm)) {
            String[] spmSplit = currentSpm.split("\\.");
            if (spmSplit != null && spmSplit.length > 1) {
                String currentSpmb = spmSplit[1];
                // 屏蔽不在分享页的spmb
                if (isWhitePage(currentSpmb)) {
                    jumpSharePage(currentSpmb, picPath);
                }
            }
        }
    }

    /**
     * 全局截屏进入Flutter
     */
    private void globalScreenshotGoToFlutter(String currentSpmB, String picPath) {
        try {
            // Work is posted to the main thread, where the top activity is read.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // Shared by the timer and the future's callback so that only whichever runs first
                // opens a page.
                private boolean gotoFlutter = false;

                @Override
                public void run() {
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity instanceof IGetShareContent) {
                        try {
                            CompletableFuture<String> stringCompletableFuture = ((IGetShareContent) activity).getShareContent();
                            // 100ms没有返回的话直接跳转到flutter
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (gotoFlutter) {
                                        return;
                                    }
                                    gotoFlutter = true;
                                    commonGlobalScreenshotGoToFlutter(currentSpmB, picPath);
                                }
                            }, 100);
                            // If the page answers before the timer, its answer decides the data;
                            // the answer "false" means use the generic feedback data.
                            stringCompletableFuture.thenAccept(new Consumer<String>() {
                                @Override
                                public void accept(String shareInfoStr) {
                                    if (gotoFlutter) {
                                        return;
                                    }
                                    gotoFlutter = true;
                                    if (shareInfoStr.equals("false")) {
                                        commonGlobalScreenshotGoToFlutter(currentSpmB, picPath);
                                    } else {
                                        // Makes sure the page's share data lists a share_type_jump
                                        // entry, appending one when it is absent; example:
                                        // [{share_type:a}] becomes
                                        // [{share_type:a},{share_type:share_type_jump}].
                                        if (!checkMultiType(shareInfoStr, "share_type_jump")) {
                                            // Page content may be a JSON string that itself holds
                                            // JSON; this unwraps one level before parsing.
                                            Object parsedShareInfo = JSON.parse(shareInfoStr);
                                            if (parsedShareInfo instanceof String) {
                                                shareInfoStr = (String) parsedShareInfo;
                                            }
                                            JSONObject jsonObject = JSON.parseObject(shareInfoStr);
                                            JSONObject addJSONObject = new JSONObject();
                                            addJSONObject.put("share_type", "share_type_jump");
                                            JSONArray jsonArray = new JSONArray();
                                            if (jsonObject.containsKey("share_multi_types")) {
                                                jsonArray = jsonObject.getJSONArray("share_multi_types");
                                            }
                                            jsonArray.add(addJSONObject);
                                            // The list is stored back as JSON text rather than as
                                            // an array.
                                            jsonObject.put("share_multi_types", jsonArray.toJSONString());
                                            shareInfoStr = jsonObject.toString();
                                        }
                                        sortParamAndJump(shareInfoStr, currentSpmB, picPath);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            UniApi.getLogger().e(TAG, e.getMessage());
                        }
                    } else {
                        // Pages that supply no share content always use the generic feedback data.
                        commonGlobalScreenshotGoToFlutter(currentSpmB, picPath);
                    }
                }
            });
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable.getMessage());
        }
    }

    /**
     * Builds share data from the current page URL, the screenshot path and the given spmb. Because
     * spm_b equals the spmb passed on, sortParamAndJump opens the page whenever that spmb is
     * non-empty, with the screenshot path as both snapshot_image_url and biz_image_url and no
     * snapshot_page_url, since no url key is set.
     */
    private void commonGlobalScreenshotGoToFlutter(String currentSpmB, String picPath) {
        Activity currentActivity = RunningPageStack.getTopActivity();
        // Without a top activity there is no page to report, so nothing opens.
        if (currentActivity == null) {
            return;
        }
        String currentPageUrl = "";
        if (currentActivity instanceof TrackUrlParams) {
            currentPageUrl = ((TrackUrlParams) currentActivity).getPageUrl();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("share_type", "share_type_jump");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        JSONObject shareTypeObject = new JSONObject();
        shareTypeObject.put("snapshot_feedback_url", currentPageUrl);
        shareTypeObject.put("biz_image_url", picPath);
        shareTypeObject.put("spm_b", currentSpmB);
        shareTypeObject.put("un_flutter","true");
        shareTypeObject.put("share_multi_types", jsonArray.toJSONString());
        shareTypeObject.put("flutter_path", "/fshare/snapshot");
        shareTypeObject.put("_fli_background_transparent", "true");
        sortParamAndJump(shareTypeObject.toJSONString(), currentSpmB, picPath);
    }

    /**
     * 跳转分享页面
     */
    private void jumpSharePage(String currentSpmB, String picPath) {
        try {
            // Posts to the main thread, since shareAction reads the top activity and navigates.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shareAction(currentSpmB, picPath);
                }
            });
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable.getMessage());
        }
    }

    private void shareAction(String currentSpmB, String picPath) {
        Activity activity = RunningPageStack.getTopActivity();
        CompletableFuture<String> stringCompletableFuture = null;

        if (activity instanceof IGetShareContent) {
            try {
                stringCompletableFuture = ((IGetShareContent) activity).getShareContent();
                // Waits at most 1 ms; non-empty content that is already available is used at once.
                String shareInfoStr = stringCompletableFuture.get(1, TimeUnit.MILLISECONDS);
                if (shareInfoStr.length() > 0) {
                    sortParamAndJump(shareInfoStr, currentSpmB, picPath);
                    return;
                }
            } catch (Exception e) {
                // A timeout lands here; the future is kept so the code below can still wait for
                // it.
                UniApi.getLogger().e(TAG, e.getMessage());
            }
        }

        // When the page is not IGetShareContent or gives no future, nothing opens.
        if (stringCompletableFuture == null) {
            return;
        }
        // Otherwise the jump runs once the content arrives.
        stringCompletableFuture.thenAccept(new Consumer<String>() {
            @Override
            public void accept(String shareInfoStr) {
                sortParamAndJump(shareInfoStr, currentSpmB, picPath);
            }
        });

    }

    private boolean checkMultiType(String shareInfoStr, String targetMultiType) {
        // Unwraps one level of JSON held inside a string, as sortParamAndJump does.
        Object parsedShareInfo = JSON.parse(shareInfoStr);
        if (parsedShareInfo instanceof String) {
            shareInfoStr = (String) parsedShareInfo;
        }
        JSONObject jsonObject = JSON.parseObject(shareInfoStr);
        if (jsonObject.containsKey("share_multi_types")) {
            JSONArray shareTypeArray = jsonObject.getJSONArray("share_multi_types");
            // True as soon as any entry's share_type equals the target; an absent list gives
            // false.
            for (int index = 0; index < shareTypeArray.size(); index++) {
                JSONObject shareTypeObject = shareTypeArray.getJSONObject(index);
                if (shareTypeObject.containsKey("share_type") && targetMultiType.equals(shareTypeObject.getString("share_type"))) {
                    return true;
                }
            }
        }
        return false;
    }


    private void sortParamAndJump(String shareInfoStr, String currentSpmB, String picPath) {
        try {
            // Accepts either JSON object text or a JSON string that holds one.
            Object parsedShareInfo = JSON.parse(shareInfoStr);
            if (parsedShareInfo instanceof String) {
                shareInfoStr = (String) parsedShareInfo;
            }
            JSONObject jsonObject = JSON.parseObject(shareInfoStr);
            // A null parse result ends the jump without opening anything.
            if (jsonObject == null) {
                return;
            }
            String biz_image_url = jsonObject.getString("biz_image_url");
            String spmb = jsonObject.getString("spm_b");
            String pageUrl = jsonObject.getString("url");
            if (!TextUtils.isEmpty(currentSpmB) && !TextUtils.isEmpty(spmb)) {
                // Opens only when both SPM values are present and the current spmb contains the
                // data's spm_b as a substring; example: current "abc" with spm_b "b" matches,
                // current "b" with spm_b "abc" does not.
                if (currentSpmB.contains(spmb)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("snapshot_spm", spmb);
                    bundle.putString("snapshot_feedback_url", jsonObject.getString("snapshot_feedback_url"));
                    // With a biz image the page URL is added only if non-empty; without one it is
                    // put even when null.
                    if (!TextUtils.isEmpty(biz_image_url)) {
                        if (pageUrl != null && !TextUtils.isEmpty(pageUrl)) {
                            bundle.putString("snapshot_page_url", pageUrl);
                        }
                        bundle.putString("snapshot_image_url", picPath);
                        bundle.putString("biz_image_url", biz_image_url);
                    } else {
                        bundle.putString("snapshot_page_url", pageUrl);
                        bundle.putString("snapshot_image_url", picPath);
                    }
                    openSharePage(bundle, jsonObject);
                }
            }
        } catch (Exception e) {
            // Exceptions from parsing or opening are logged and no page opens.
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    private void openSharePage(Bundle bundle, JSONObject jsonObject) {
        try {
            // Always the same Flutter snapshot page; the rest of the data travels in the bundle.
            String url = "page://flutter_view/fshare/snapshot";

            // Keys absent from the data put null strings into the bundle.
            bundle.putString("snapshot_description", jsonObject.getString("description"));
            bundle.putString("snapshot_title", jsonObject.getString("title"));
            bundle.putString("share_type", jsonObject.getString("share_type"));
            bundle.putString("share_multi_types", jsonObject.getString("share_multi_types"));
            bundle.putString("ext", jsonObject.getString("ext"));
            bundle.putBoolean("un_flutter",true);
            bundle.putString("flutter_path", "/fshare/snapshot");
            bundle.putString("page_state", "screenShot");
            bundle.putBoolean("_fli_background_transparent", true);
            UniApi.getNavigator().openPage(StaticContext.context(), url, bundle);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    private boolean isScreenshotShareEnable() {
        return UniApi.getConfigCenter().getBoolean("trip-share", "screenshotShareEnable", false);
    }

    private boolean isWhitePage(String spmb) {
        // The whitelist is one config string searched by substring, so spmb "b1" also matches a
        // list containing "ab12"; a missing list allows nothing.
        String spmWhiteList = UniApi.getConfigCenter().getString("trip-share", "screenshotShareWhiteList", null);
        if (spmWhiteList != null && spmWhiteList.contains(spmb)) {
            return true;
        }
        return false;
    }

    private boolean matchPath(String path) {
        // Only the English word check ignores case; the two Chinese words and the "pending"
        // exclusion are case-sensitive. Example: "/DCIM/Screenshots/a.png" matches, while any path
        // containing "pending" never does.
        boolean match = (path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图")) && !path.contains("pending");
        return match;
    }

    public static boolean isLogin() {
        LoginManager loginManager = LoginManager.getInstance();
        // A null manager counts as logged out.
        if (loginManager!= null) {
            return loginManager.hasLogin();
        }
        return false;
    }
}
