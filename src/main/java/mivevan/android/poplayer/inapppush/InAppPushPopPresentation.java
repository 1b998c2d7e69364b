/*
 * Shows in-app push popups as web poplayers and tracks them in the inherited holders map, which
 * maps each container to a PoplayersHolder. Local broadcasts drive the app lifecycle: going to
 * background closes every push and resets the show count, and returning to foreground replays
 * pushes the manager has cached. SPM updates on page changes do one of three things: flush a
 * pending push, close pushes that the new page blacklists, or move showing pops into the current
 * activity's container. pause detaches view pops but keeps them in holders, and resume and
 * destroyAll do nothing, so pops are re-attached only through onSpmUpdate.
 */
package mivevan.android.poplayer.inapppush;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.WebviewPoplayerPresentation;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet.PopResource.PopResult;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.tracker.spm.SpmLifecycleManager;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InAppPushPopPresentation extends WebviewPoplayerPresentation implements SpmLifecycleManager.SpmUpdateListener {
    
    /**
     * Both registrations run for every instance constructed.
     */
    public InAppPushPopPresentation() {
        registerBackgroundSwitchBroadcast();
        registerSpmUpdateListener();
    }
    
    private void registerSpmUpdateListener() {
        SpmLifecycleManager.getInstance().registerSpmUpdateListener(this);
    }
    
    private void registerBackgroundSwitchBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.taobao.trip.background");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager localBroadcastManager = UIHelper.getLocalBroadcastManager();
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Closing the pops and then resetting the show count lets the next foreground
                // session show pushes again, up to the fatigue limit.
                closeInAppPush();
                InAppPushPoplayerManager.getInstance().refreshFatigue();
            }
        }, intentFilter);
        IntentFilter foregroundIntentFilter = new IntentFilter("com.taobao.trip.foreground");
        foregroundIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Passes no spm, so the manager reads the spm of the top activity when it checks
                // the black list.
                InAppPushPoplayerManager.getInstance().showPendingInAppPush();
            }
        }, foregroundIntentFilter);
    }

    /**
     * Holders with no showing pops are dropped. Every other pop is removed through Poplayer, and
     * the map is then cleared, so no holder survives a close.
     */
    private void closeInAppPush() {
        PoplayerLogger.d(TAG, "close in app push");
        if (CollectionUtils.isEmpty(holders)) {
            return;
        }
        Iterator<Map.Entry<ViewGroup, PoplayersHolder>> iterator = holders.entrySet().iterator();
        // Poplayer and the top activity are looked up once and used for every pop, even ones
        // attached under another activity.
        Poplayer poplayer = GetIt.get(Poplayer.class);
        Activity activity = RunningPageStack.getTopActivity();
        while (iterator.hasNext()) {
            Map.Entry<ViewGroup, PoplayersHolder> entry = iterator.next();
            PoplayersHolder poplayersHolder = entry.getValue();
            if (CollectionUtils.isEmpty(poplayersHolder.getShowingPoplayers())) {
                iterator.remove();
                continue;
            }
            List<IPoplayer> showingPoplayers = poplayersHolder.getShowingPoplayers();
            for (IPoplayer ipop : showingPoplayers) {
                poplayer.removeWebViewPop(activity, ipop);
            }
        }
        holders.clear();
    }
    
    /**
     * An empty or null list returns early without reaching the superclass.
     */
    @Override
    public void create(Activity activity, List<PopResult> list, PoplayerPerformance performance) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        super.create(activity, list, performance);
    }
    
    @Override
    public void resume(Activity activity) {
        
    }

    /**
     * Pops are only detached from their parent and stay in holders, so resumeInAppPush can
     * re-attach them on the next spm update. Holders that are already empty are removed here.
     */
    @Override
    public void pause(Activity activity) {
        if (CollectionUtils.isEmpty(holders)) {
            return;
        }
        Iterator<Map.Entry<ViewGroup, PoplayersHolder>> iterator = holders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewGroup, PoplayersHolder> entry = iterator.next();
            PoplayersHolder poplayersHolder = entry.getValue();
            if (CollectionUtils.isEmpty(poplayersHolder.getShowingPoplayers())) {
                iterator.remove();
                continue;
            }
            List<IPoplayer> showingPoplayers = poplayersHolder.getShowingPoplayers();
            for (IPoplayer ipop : showingPoplayers) {
                if (ipop instanceof View) {
                    removePopFromParent(ipop);
                }
            }
        }
    }

    @Override
    public void destroy(Activity activity, View mHolderView) {
        super.destroy(activity, mHolderView);
    }
    
    @Override
    public void destroyAll(Activity activity) {
    
    }

    @Override
    public String supportType() {
        return "in_app_push";
    }

    /**
     * Order matters. A pending push is flushed first and ends the call even when activity is null.
     * After that, an activity and existing holders are required. A blacklisted page closes
     * everything, and any other page re-attaches the showing pops.
     */
    @Override
    public void onSpmUpdate(Activity activity, String spm) {
        PoplayerLogger.d(TAG, "onSpmUpdate: " + spm);
        if (InAppPushPoplayerManager.getInstance().hasPendingInAppPush()) {
            InAppPushPoplayerManager.getInstance().showPendingInAppPush(spm);
            return;
        }
        if (activity == null) {
            return;
        }
        if (CollectionUtils.isEmpty(holders)) {
            return;
        }

        // Passing false skips the fatigue check, so pops already on screen are not closed just
        // because the show count reached its limit.
        final boolean canShow = InAppPushPoplayerManager.getInstance().canShow(false, spm);
        if (!canShow) {
            PoplayerLogger.d(TAG, "can not show in app push due to black list");
            closeInAppPush();
            return;
        }
        resumeInAppPush(activity);
    }

    /**
     * Re-homes showing pops into the container of the given activity, creating the container if it
     * is missing. Holder keys to drop are gathered in listKey, and moved holders are merged into
     * newHolders under that container. The map is updated only after the loop, so holders is not
     * modified while it is being iterated.
     */
    private void resumeInAppPush(Activity activity) {
        PoplayerLogger.d(TAG, "resume " + holders.size());
        ViewGroup resultContainer = findContainer(activity);
        if (resultContainer == null) {
            resultContainer = createNewContainer(activity);
        }
        PoplayerLogger.d(TAG, "container visible? " + (resultContainer.getVisibility() == View.VISIBLE) );
        resultContainer.setVisibility(View.VISIBLE);
        List<ViewGroup> listKey = new ArrayList<>();
        Map<ViewGroup, PoplayersHolder> newHolders = new HashMap<>();
        for (Map.Entry<ViewGroup, PoplayersHolder> entry : holders.entrySet()) {
            PoplayersHolder value = entry.getValue();
            if (CollectionUtils.isEmpty(value.getShowingPoplayers())) {
                listKey.add(entry.getKey());
                continue;
            }
            List<IPoplayer> poplayers = value.getShowingPoplayers();
            for (IPoplayer tmpPop : poplayers) {
                if (!tmpPop.isPoplayer()) {
                    continue;
                }
                if (!(tmpPop instanceof View)) {
                    continue;
                }
                PoplayerLogger.d(TAG, "resume: " + tmpPop.getUrl());
                View pop = (View) tmpPop;
                ViewParent viewParent = pop.getParent();
                // A pop already inside the target container only needs to be made visible again
                // and stays under its existing holder.
                if (resultContainer == viewParent) {
                    pop.setVisibility(View.VISIBLE);
                } else {
                    //重新添加到当前容器
                    if (viewParent != null) {
                        ((ViewGroup)viewParent).removeView(pop);
                    }
                    H5Utils.replaceContext(pop, activity);
                    resultContainer.addView(pop);
                    pop.setVisibility(View.VISIBLE);
                    // firstMove is true only for the first moved pop of a holder, so its lists are
                    // appended once. Example: holder A has p1 and p2 and holder B has p3, all
                    // elsewhere. p1 creates the merged holder from A, p2 is skipped because A was
                    // already merged, and p3 appends B's lists.
                    boolean firstMove = !listKey.contains(entry.getKey());
                    listKey.add(entry.getKey());
                    // Holders moved into the same container are merged into one entry, each
                    // holder being added only once.
                    PoplayersHolder mergedHolder = newHolders.get(resultContainer);
                    if (mergedHolder == null) {
                        PoplayersHolder newPopHolder = new PoplayersHolder(resultContainer, value.getShowingPoplayers(), value.getPopResultList(), value.getPerformance());
                        newHolders.put(resultContainer, newPopHolder);
                    } else if (firstMove) {
                        mergedHolder.getShowingPoplayers().addAll(value.getShowingPoplayers());
                        mergedHolder.getPopResultList().addAll(value.getPopResultList());
                    }
                }
            }
        }

        // If resultContainer is itself one of the removed keys, the putAll below replaces it with
        // the merged holder.
        if (CollectionUtils.isNotEmpty(listKey)) {
            for (ViewGroup key : listKey) {
                holders.remove(key);
            }
        }
        if (CollectionUtils.isNotEmpty(newHolders)) {
            holders.putAll(newHolders);
        }
    }
}
