/*
 * Maps each page that calls the multimedia API to one lazily created plugin, and drives that
 * plugin's resume, pause and destroy state from activity and fragment lifecycle events. execute
 * resolves the calling activity to a plugin and hands the action to it. A plugin is keyed by the
 * activity's current TripBaseFragment when there is one, otherwise by the activity. The manager
 * registers itself for activity and fragment lifecycle callbacks when the first plugin is added,
 * and unregisters when the last one is removed on destroy. Activity callbacks handle only
 * activity-keyed plugins, while fragment callbacks handle fragment-keyed ones, using the back
 * stack top to decide which plugin to switch.
 */
package com.taobao.trip.multimedia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.lifecycle.FragmentLifecycleCallbacks;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;
import com.taobao.trip.multimedia.utils.FragmentUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MultimediaPluginManager implements Application.ActivityLifecycleCallbacks, FragmentLifecycleCallbacks {
    /**
     * JSON result strings for callers; execute returns the same text as FAIL when it cannot
     * dispatch.
     */
    static final String FAIL = "{\"result\":\"fail\"}";
    static final String SUCCESS = "{\"result\":\"success\"}";
    private static final String TAG = "MultimediaPluginManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MultimediaPluginManager sInstance = null;
    private Application mApplication;
    /**
     * Owner to plugin, where the owner is a TripBaseActivity or a TripBaseFragment as chosen by
     * ApiPlugin.getKey. Lookups compare keys by identity, and the lifecycle registrations are live
     * only while this map is non-empty.
     */
    private Map<Object, MultimediaPluginManager.ApiPlugin> mPluginMap = new HashMap();

    private MultimediaPluginManager() {
        // The application is captured once here and is the target of every callback registration
        // and unregistration.
        this.mApplication = StaticContext.application();
    }

    public static MultimediaPluginManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if(sInstance == null) {
            synchronized(MultimediaPluginManager.class) {
                if(sInstance == null) {
                    sInstance = new MultimediaPluginManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns the fail JSON when the activity or message is null, or when the message's "action"
     * param is empty; otherwise the result comes from the activity's plugin, created on first use.
     * For example, a first call from activity A with an action set creates a plugin for A,
     * registers the lifecycle callbacks, then runs the action.
     */
    public String execute(FusionMessage fusionMessage, TripBaseActivity targetActivity) {
        if(targetActivity != null && fusionMessage != null) {
            String action = (String)fusionMessage.getParam("action");
            return TextUtils.isEmpty(action)?"{\"result\":\"fail\"}":this.obtainPlugin(targetActivity).execute(action, fusionMessage);
        } else {
            return "{\"result\":\"fail\"}";
        }
    }

    private MultimediaPluginManager.ApiPlugin obtainPlugin(TripBaseActivity activity) {
        Iterator iterator = this.mPluginMap.entrySet().iterator();
        // The activity's current fragment is looked up once, so that a plugin keyed by either the
        // activity or that fragment matches.
        Fragment fragment = FragmentUtils.findFragment(activity);

        ApiPlugin result;
        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            Object key = entry.getKey();
            // If the activity's current fragment has changed since its plugin was made, neither
            // key matches and a separate plugin is created for the new fragment.
            if(key == activity || key == fragment) {
                return (ApiPlugin)entry.getValue();
            }
        }

        // Checked before the put below: an empty map means no callbacks are registered yet, so
        // they are added once each time the map goes from empty to non-empty.
        if(this.mPluginMap.size() == 0) {
            this.mApplication.registerActivityLifecycleCallbacks(this);
            LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(this);
        }

        // initialize must run before getKey, because the key comes from the activity and fragment
        // it records.
        result = new MultimediaApiPlugin();
        result.initialize(activity);
        this.mPluginMap.put(result.getKey(), result);
        return result;
    }

    /**
     * Read-only counterpart of obtainPlugin for lifecycle callbacks: it never creates a plugin,
     * and returns null for an activity that is not a FragmentActivity or has no matching entry.
     */
    private MultimediaPluginManager.ApiPlugin findPlugin(Activity activity) {
        if(activity instanceof FragmentActivity) {
            Iterator iterator = this.mPluginMap.entrySet().iterator();
            Fragment fragment = FragmentUtils.findFragment((FragmentActivity)activity);

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                Object key = entry.getKey();
                if(key == activity || key == fragment) {
                    return (ApiPlugin)entry.getValue();
                }
            }
        }

        return null;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Only plugins without a fragment follow activity start and stop; fragment-keyed plugins are
     * switched by the fragment callbacks instead.
     */
    public void onActivityStarted(Activity activity) {
        MultimediaPluginManager.ApiPlugin plugin = this.findPlugin(activity);
        if(plugin != null && !plugin.hasFragment()) {
            UniApi.getLogger().i("MultimediaPluginManager", "plugin onResume, onActivityStarted:" + activity.getClass().getSimpleName());
            plugin.onResume();
        }

    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        MultimediaPluginManager.ApiPlugin plugin = this.findPlugin(activity);
        if(plugin != null && !plugin.hasFragment()) {
            UniApi.getLogger().i("MultimediaPluginManager", "plugin onPause, onActivityStopped:" + activity.getClass().getSimpleName());
            plugin.onPause();
        }

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Removes only a plugin keyed by this activity itself; plugins keyed by one of its fragments
     * are removed in onFragmentDestroyed.
     */
    public void onActivityDestroyed(Activity activity) {
        Iterator iterator = this.mPluginMap.entrySet().iterator();

        Object key;
        while(true) {
            if(!iterator.hasNext()) {
                key = null;
                break;
            }

            Entry entry = (Entry)iterator.next();
            if(entry.getKey() == activity && !((ApiPlugin)entry.getValue()).hasFragment()) {
                key = entry.getKey();
                break;
            }
        }

        // The removal happens after the loop has ended, so the entry-set iterator is never used
        // across a structural change of the map.
        if(key != null) {
            ApiPlugin plugin = this.mPluginMap.remove(key);
            UniApi.getLogger().i("MultimediaPluginManager", "plugin onDestroy, onActivityDestroyed:" + activity.getClass().getSimpleName());
            plugin.onDestroy();
            // Dropping the last plugin undoes the registration made in obtainPlugin, so a later
            // execute registers again.
            if(this.mPluginMap.size() == 0) {
                this.mApplication.unregisterActivityLifecycleCallbacks(this);
                LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(this);
            }
        }

    }

    public void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    public void onFragmentAttach(Fragment fragment, Activity activity) {
    }

    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
    }

    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
    }

    /**
     * Handles a fragment starting inside an activity that owns fragment-keyed plugins, and skips
     * fragments tagged "shareV2". At most one plugin changes per call, because each action breaks
     * out of the loop.
     */
    public void onFragmentStarted(Fragment fragment) {
        if(!"shareV2".equals(fragment.getTag())) {
            Iterator entryIterator = this.mPluginMap.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Entry pluginEntry = (Entry)entryIterator.next();
                Object pluginOwner = pluginEntry.getKey();
                TripBaseActivity pluginActivity = null;
                // Keys are only TripBaseActivity or TripBaseFragment, because initialize stores
                // mFragment only for a TripBaseFragment, so this cast and the one below hold.
                if(pluginOwner instanceof TripBaseActivity) {
                    pluginActivity = (TripBaseActivity)pluginOwner;
                } else {
                    pluginActivity = (TripBaseActivity)((TripBaseFragment)pluginOwner).getActivity();
                }

                if(pluginActivity == fragment.getActivity()) {
                    ApiPlugin plugin = (ApiPlugin)pluginEntry.getValue();
                    if(!plugin.hasFragment()) {
                        continue;
                    }

                    // The plugin's own fragment restarting while the plugin is paused resumes it.
                    if(plugin.mFragment == fragment && !plugin.mIsAlive) {
                        UniApi.getLogger().i("MultimediaPluginManager", "plugin onResume, onFragmentStarted:" + fragment.getTag());
                        plugin.onResume();
                        break;
                    }

                    FragmentManager fm = pluginActivity.getSupportFragmentManager();
                    if(fm == null) {
                        continue;
                    }

                    int cnt = fm.getBackStackEntryCount();
                    if(cnt <= 0) {
                        continue;
                    }

                    // The name of the top back stack entry is used as a fragment tag to find the
                    // fragment on top.
                    int lastIndex = cnt - 1;
                    String name = fm.getBackStackEntryAt(lastIndex).getName();
                    Fragment topFragment = fm.findFragmentByTag(name);
                    // A different fragment that the fragment manager finds by its tag starts while
                    // the plugin's fragment is the back stack top and the plugin is alive, so the
                    // plugin is paused.
                    if(topFragment == plugin.mFragment && plugin.mIsAlive && topFragment != fragment && fm.findFragmentByTag(fragment.getTag()) != null) {
                        UniApi.getLogger().i("MultimediaPluginManager", "plugin onPause, onFragmentStarted:" + fragment.getTag());
                        plugin.onPause();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Only in an activity whose short class name is ".home.HomeActivity", fragment resume and
     * pause reuse the start and stop logic.
     */
    public void onFragmentResumed(Fragment fragment) {
        if(".home.HomeActivity".equals(fragment.getActivity().getComponentName().getShortClassName())) {
            this.onFragmentStarted(fragment);
        }

    }

    public void onFragmentPaused(Fragment fragment) {
        if(".home.HomeActivity".equals(fragment.getActivity().getComponentName().getShortClassName())) {
            this.onFragmentStopped(fragment);
        }

    }

    /**
     * Mirror of onFragmentStarted: the plugin's own fragment stopping pauses the plugin, and
     * another fragment stopping while the plugin's fragment is the back stack top resumes a paused
     * plugin.
     */
    public void onFragmentStopped(Fragment fragment) {
        if(!"shareV2".equals(fragment.getTag())) {
            Iterator entryIterator = this.mPluginMap.entrySet().iterator();
            while(entryIterator.hasNext()) {
                Entry pluginEntry = (Entry)entryIterator.next();
                Object pluginOwner = pluginEntry.getKey();
                TripBaseActivity pluginActivity = null;
                if(pluginOwner instanceof TripBaseActivity) {
                    pluginActivity = (TripBaseActivity)pluginOwner;
                } else {
                    pluginActivity = (TripBaseActivity)((TripBaseFragment)pluginOwner).getActivity();
                }

                if(pluginActivity == fragment.getActivity()) {
                    ApiPlugin plugin = (ApiPlugin)pluginEntry.getValue();
                    if(!plugin.hasFragment()) {
                        continue;
                    }

                    if(plugin.mFragment == fragment && plugin.mIsAlive) {
                        UniApi.getLogger().i("MultimediaPluginManager", "plugin onPause, onFragmentStopped:" + fragment.getTag());
                        plugin.onPause();
                        break;
                    }

                    FragmentManager fm = pluginActivity.getSupportFragmentManager();
                    if(fm == null) {
                        continue;
                    }

                    int cnt = fm.getBackStackEntryCount();
                    if(cnt <= 0) {
                        continue;
                    }

                    int lastIndex = cnt - 1;
                    String name = fm.getBackStackEntryAt(lastIndex).getName();
                    Fragment topFragment = fm.findFragmentByTag(name);
                    // Reached only when the stopped fragment is not the plugin's; a paused plugin
                    // whose fragment is back on top is resumed.
                    if(topFragment == plugin.mFragment && !plugin.mIsAlive) {
                        UniApi.getLogger().i("MultimediaPluginManager", "plugin onResume, onFragmentStopped:" + fragment.getTag());
                        plugin.onResume();
                        break;
                    }
                }
            }

        }
    }

    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        UniApi.getLogger().i("MultimediaPluginManager", "");
    }

    public void onFragmentDetach(Fragment fragment) {
    }

    public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    /**
     * Removes the plugin bound to this fragment, calls its onDestroy, and unregisters the
     * callbacks if no plugins remain, with the same find-then-remove order as onActivityDestroyed.
     */
    public void onFragmentDestroyed(Fragment fragment) {
        Iterator entryIterator = this.mPluginMap.entrySet().iterator();

        Object pluginOwner;
        while(true) {
            if(!entryIterator.hasNext()) {
                pluginOwner = null;
                break;
            }

            Entry pluginEntry = (Entry)entryIterator.next();
            ApiPlugin plugin = (ApiPlugin)pluginEntry.getValue();
            if(plugin.hasFragment() && plugin.mFragment == fragment) {
                pluginOwner = pluginEntry.getKey();
                break;
            }
        }

        if(pluginOwner != null) {
            ApiPlugin plugin = this.mPluginMap.remove(pluginOwner);
            UniApi.getLogger().i("MultimediaPluginManager", "plugin onDestroy, onFragmentDestroyed:" + fragment.getTag());
            plugin.onDestroy();
            if(this.mPluginMap.size() == 0) {
                this.mApplication.unregisterActivityLifecycleCallbacks(this);
                LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(this);
            }
        }

    }

    /**
     * Base for the per-page plugin: it holds the page it serves and a liveness flag that the
     * manager flips through onResume, onPause and onDestroy, while subclasses supply execute.
     */
    abstract static class ApiPlugin {
        /**
         * Starts alive because a plugin is made while its page is in use; the fragment callbacks
         * test this flag before resuming or pausing.
         */
        protected boolean mIsAlive = true;
        protected TripBaseActivity mActivity;
        protected Fragment mFragment;
        /**
         * Bound to the main looper, so work posted on it runs on the UI thread whichever thread
         * posts it.
         */
        protected Handler mUiHandler = new Handler(Looper.getMainLooper());
        protected Object mParamObj;

        public ApiPlugin() {
        }

        void onResume() {
            this.mIsAlive = true;
        }

        void onPause() {
            this.mIsAlive = false;
        }

        void onDestroy() {
            this.mIsAlive = false;
        }

        abstract String execute(String action, FusionMessage message);

        void initialize(TripBaseActivity activity) {
            this.initialize(activity, null);
        }

        /**
         * mFragment stays null unless the activity's current fragment is a TripBaseFragment, in
         * which case the plugin is fragment-keyed.
         */
        void initialize(TripBaseActivity activity, Object paramObj) {
            this.mActivity = activity;
            this.mParamObj = paramObj;
            Fragment fragment = FragmentUtils.findFragment(this.mActivity);
            if(fragment != null && fragment instanceof TripBaseFragment) {
                this.mFragment = (TripBaseFragment)fragment;
            }

        }

        // Plugins are keyed by their fragment when one exists, otherwise by the activity.
        final Object getKey() {
            return (this.hasFragment()?this.mFragment:this.mActivity);
        }

        final boolean hasFragment() {
            return this.mFragment != null;
        }
    }
}
