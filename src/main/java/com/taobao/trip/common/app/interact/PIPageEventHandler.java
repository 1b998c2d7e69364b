/*
 * Receives Application Activity lifecycle callbacks and forwards resume, pause and destroy to the
 * listener registered for that Activity, keyed by its hashCode. Activities without a listener, or
 * every Activity while PIT_ENABLE is not 1, fall back to defaultPageEventListener. On destroy, it
 * forwards the event and then removes the listener from this handler and from PIMtopEventHandler.
 */
package com.taobao.trip.common.app.interact;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class PIPageEventHandler implements Application.ActivityLifecycleCallbacks {

    private HashMap<String,PageEventListener> instantListenerMap = new HashMap<>();

    private DefaultPageEventListener defaultPageEventListener = new DefaultPageEventListener();

    public PIPageEventHandler() {
    }


    public interface PageEventListener{
        void onResume(Activity instantPage);
        void onPaused(Activity instantPage);
        void onDestroyed(Activity instantPage);
    }

    public static PIPageEventHandler getInstance(){
        return Holder.instance;
    }

    public void registerPageListener(Activity activity,PageEventListener pageEventListener){
        // Nothing is stored while the switch is off. Registering again for the same Activity
        // replaces the earlier listener.
        if(!enable() || activity == null || pageEventListener == null){
            return ;
        }
        instantListenerMap.put(String.valueOf(activity.hashCode()),pageEventListener);
    }

    public void unRegisterPageListener(Activity activity){
        cleanInstance(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        getInstance(activity).onResume(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        getInstance(activity).onPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The listener must run before cleanInstance removes the map entry that getInstance
        // depends on. The network listener is also removed, so later responses are not routed to
        // the destroyed page.
        getInstance(activity).onDestroyed(activity);
        cleanInstance(activity);
        PIMtopEventHandler.getInstance().unRegisterMtopListener(activity);
    }

    private void cleanInstance(Activity activity) {
        if(activity !=null && instantListenerMap.containsKey(String.valueOf(activity.hashCode()))){
            instantListenerMap.remove(String.valueOf(activity.hashCode()));
        }
    }

    /**
     * Returns the default listener rather than null, so callers never check for null. The switch
     * is re-read on every lifecycle event.
     */
    private PageEventListener getInstance(Activity activity){
        if(activity == null || !enable()){
            return defaultPageEventListener;
        }
        String key = String.valueOf(activity.hashCode());
        if(instantListenerMap.containsKey(key) && instantListenerMap.get(key) != null){
            return instantListenerMap.get(key);
        }
        return defaultPageEventListener;
    }


    private boolean enable(){
        return "1".equals(UniApi.getConfigCenter().getString("zenvelix_page_interact_config", "PIT_ENABLE", null));
    }

    /**
     * The nested holder defers creating the singleton until getInstance is first called.
     */
    private static class Holder {
        static PIPageEventHandler instance = new PIPageEventHandler();
    }
}
