/*
 * Base class for trackers that turn app-level events into commit events tagged with the page
 * currently on top. Subclasses hook their event source in startTrack and call upload when an event
 * happens. upload does its work on the global executor, so the page is resolved when the task
 * runs, not when upload is called. stopTrack does nothing unless a subclass overrides it.
 */
package com.taobao.trip.common.app.usereventtrackers;

import android.app.Activity;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.track.TrackParams;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public abstract class UserEventTracker {

    /**
     * The page name and spm come from the first of three matches: this package's TrackParams, the
     * library TrackParams, or the current fragment of a TripBaseActivity. If none match, or the
     * fragment is null, both stay empty. The caller's args are copied after spm, so an entry keyed
     * spm replaces it. For example, args {a=1} on a TrackParams page with spm x gives {spm=x,
     * a=1}.
     */
    public void upload(final String eventName, final Map<String, String> args) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is recorded when no activity is on the running page stack; the top
                // activity is read again and null-checked before use.
                if (RunningPageStack.getTopActivity() != null) {
                    try {
                        Activity topActivity = RunningPageStack.getTopActivity();
                        if (topActivity != null) {
                            UniApi.getLogger().d("UserEventTracker", "[" + eventName + "]topActivity: " + topActivity.getClass().getName());
                            String pageName = "";
                            String pageSpmCnt = "";
                            if (topActivity instanceof TrackParams) {
                                pageSpmCnt = ((TrackParams) topActivity).getPageSpmCnt();
                                pageName = ((TrackParams) topActivity).getPageName();
                            } else if (topActivity instanceof mivevan.android.tracker.page.TrackParams) {
                                pageSpmCnt = ((mivevan.android.tracker.page.TrackParams) topActivity).getPageSpmCnt();
                                pageName = ((mivevan.android.tracker.page.TrackParams) topActivity).getPageName();
                            } else if (topActivity instanceof TripBaseActivity) {
                                TripBaseFragment fragment = ((TripBaseActivity) topActivity).getCurrentFragment();
                                if (fragment != null) {
                                    pageSpmCnt = fragment.getSpmCnt();
                                    pageName = fragment.getHostPage();
                                }
                            }
                            Map<String, String> newArgs = new HashMap<>();
                            newArgs.put("spm", pageSpmCnt);
                            if (null != args && !args.isEmpty())
                                newArgs.putAll(args);
                            UniApi.getUserTracker().trackCommitEvent(eventName, pageName, newArgs);
                            UniApi.getLogger().d("UserEventTracker", eventName + " | " + newArgs.toString());
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e("UserEventTracker", e);
                    }
                }
            }
        });
    }

    public void stopTrack() {
    }

    /**
     * Called by the manager right after the tracker is first registered.
     */
    public abstract void startTrack();
}
