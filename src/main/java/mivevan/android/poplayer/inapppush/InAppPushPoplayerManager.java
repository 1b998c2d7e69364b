/*
 * A singleton that decides whether in-app push results are shown, cached or dropped. The fatigue
 * limit comes from the config center and is re-read whenever it changes. The show count is reset
 * when the app goes to background, and the SPM black list is replaced on each non-empty show
 * request. showInAppPush caches the list as pending when the current page is blacklisted or the
 * app is in background. Otherwise it tracks a not-shown event once fatigue is exhausted, or shows
 * the list after a 1.5 s delay, adding a further 6 s if the splash activity is on top.
 */
package mivevan.android.poplayer.inapppush;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.SpmUtils;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet.PopResource.PopResult;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppPushPoplayerManager {
    private static final String TAG = "InAppPushPoplayerManager";
    /**
     * A later cached request replaces this list rather than adding to it.
     */
    private List<PopResult> pendingPopResultList;
    /**
     * Counted when a show is scheduled, not when the pop appears.
     */
    private int showCount = 0;
    private int fatigue = 1;
    /**
     * Starts empty, so no page is blacklisted until the first non-empty show request supplies a
     * list.
     */
    private List<String> spmBlackList;


    /**
     * The holder class gives lazy, thread-safe creation through class initialisation.
     */
    private static class InstanceHolder {
        private static final InAppPushPoplayerManager instance = new InAppPushPoplayerManager();
    }

    public static InAppPushPoplayerManager getInstance() {
        return InstanceHolder.instance;
    }

    private InAppPushPoplayerManager() {
        // With the default of 1, one push can be shown per foreground session.
        fatigue = UniApi.getConfigCenter().getInt("in_app_push", "fatigue", 1);
        UniApi.getConfigCenter().register("in_app_push", "fatigue", "1", new ConfigUpdateCallback() {
            @Override
            public void update(String s) {
                fatigue = UniApi.getConfigCenter().getInt("in_app_push", "fatigue", 1);
            }
        });
        spmBlackList = Collections.emptyList();
    }


    boolean hasPendingInAppPush() {
        return CollectionUtils.isNotEmpty(pendingPopResultList);
    }

    /**
     * 在应用回到前台时调用
     */
    void showPendingInAppPush() {
        showPendingInAppPush(null);
    }

    /**
     * The pending list is copied and cleared before showing, so if the page is still blacklisted,
     * showInAppPush caches it afresh. The stored black list is reused.
     */
    void showPendingInAppPush(String spm) {
        if (CollectionUtils.isNotEmpty(pendingPopResultList)) {
            List<PopResult> popResults = new ArrayList<>(pendingPopResultList);
            pendingPopResultList = null;
            showInAppPush(popResults, spmBlackList, spm);
        }
    }

    /**
     * 在应用切到后台时调用
     */
    void refreshFatigue() {
        showCount = 0;
    }

    void showInAppPush(List<PopResult> popResultList, List<String> blackList) {
        showInAppPush(popResultList, blackList, null);
    }

    void showInAppPush(List<PopResult> popResultList, List<String> blackList, String spm) {
        // An empty or null list leaves the previous black list in place.
        if (!CollectionUtils.isEmpty(popResultList)) {
            spmBlackList = CollectionUtils.toNonNull(blackList);
        }
        if (currentPageInBlackList(spm) || UIHelper.isApplicationOnBackground()) {
            // 当前页面在黑名单列表之中或应用在后台，缓存
            this.pendingPopResultList = popResultList;
            return;
        }
        // 不在黑名单列表之中，判断疲劳度
        if (!canShow(true, null)) {
            // Reached only for a non-blacklisted page, so in practice this is the fatigue check.
            // With fatigue 1, the first request finds count 0 and shows, and the next finds 1<1
            // false and ends here.
            trackInAppPushNotShow(popResultList);
            return;
        }
        // 没有疲劳，检查splash后展现
        checkSplashAndShow(popResultList);
    }

    private void trackInAppPushNotShow(List<PopResult> popResultList) {
        if (CollectionUtils.isEmpty(popResultList)) {
            return;
        }
        // Only the tracker of the first result is reported.
        PopResult popResult  = popResultList.get(0);
        if(popResult == null) {
            return;
        }
        JSONObject resource = popResult.getResource();
        if (resource == null) {
            return;
        }
        String tracker = resource.getString("tracker");
        Map<String, String> map = new HashMap<>();
        map.put("tracker", tracker);
        UniApi.getUserTracker().trackCommitEvent("in_app_push_tracker", null, map);
        PoplayerLogger.d(TAG, "疲劳度控制无法展示 " + showCount);
    }
    
    private void checkSplashAndShow(final List<PopResult> popResultList) {
        // The count rises before the delayed display, so a second request arriving during the
        // delay is already limited.
        showCount++;
        final Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The splash check runs once after 1.5 s. If the splash is still on top, the pop
                // is shown after another 6 s without checking again.
                if (!isSplashShowing()) {
                    doShow(popResultList);
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doShow(popResultList);
                    }
                }, 6000);
            }
        }, 1500);
    }

    /**
     * Matches the top activity by class name using reflection. A missing class or a null activity
     * yields false.
     */
    private boolean isSplashShowing() {
        Activity activity = RunningPageStack.getTopActivity();
        try {
            Class<?> aClass = Class.forName("com.taobao.trip.splash.ui.base.BaseSplashActivity");
            return aClass.isInstance(activity);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void doShow(List<PopResult> popResultList) {
        PoplayerLogger.d(TAG, "showInAppPush " + showCount + "|" + fatigue);
        // Uses whichever activity is on top when the delay ends, which may differ from the one
        // present at request time.
        final Activity activity = RunningPageStack.getTopActivity();
        GetIt.get(Poplayer.class).addPoplayerByPopResource(activity, popResultList);
    }
    
    /**
     * The boolean parameter shadows the field, and this.fatigue is the limit. Passing false checks
     * only the black list.
     */
    boolean canShow(boolean fatigue, String spm) {
        if (!fatigue) {
            return !currentPageInBlackList(spm);
        }
        return showCount < this.fatigue && !currentPageInBlackList(spm);
    }

    /**
     * An empty spm falls back to the top activity's page spm. If that is empty too, the page
     * counts as not blacklisted.
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private boolean currentPageInBlackList(String spm) {
        if (TextUtils.isEmpty(spm)) {
            spm = SpmUtils.getPageSpm(RunningPageStack.getTopActivity());
            PoplayerLogger.d(TAG, "top spm: " + spm);
        }
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        // The spm is normalised before lookup, so a match needs the black list to hold the
        // normalised form.
        spm = SpmUtils.normalizePageSpm(spm);
        return spmBlackList.contains(spm);
    }
    
}
