/*
 * Keeps one process-wide dispatcher that passes each fragment lifecycle event on to every
 * FragmentLifecycleCallbacks registered with it. The static helpers hand activity callbacks
 * straight to the Application, and they hand fragment callbacks to the singleton's list. Each
 * dispatch method first copies the list under its lock. It then logs the fragment's simple class
 * name at debug level, except for the dump event. Last, it calls each listener in registration
 * order, catching and logging any Throwable so that one failing listener does not keep the later
 * ones from running.
 */
package com.taobao.trip.common.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher implements FragmentLifecycleCallbacks {

    /**
     * Created eagerly when the class loads, so get() needs no locking and always returns this same
     * object.
     */
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();
    private static final String TAG = "LifecycleDispatcher";
    /**
     * The list's own monitor guards it. Registration, unregistration and snapshotting all lock on
     * it, and listeners are called without the lock held.
     */
    private final List<FragmentLifecycleCallbacks> mFragmentLifecycleCallbacks =
            new ArrayList<>();

    public static LifecycleDispatcher get() {
        return INSTANCE;
    }

    /**
     * Private so that the only instance is INSTANCE.
     */
    private LifecycleDispatcher() {
    }

    /**
     * Goes straight to the Application, so this dispatcher never sees activity events.
     */
    public static void registerActivityLifecycleCallbacks(Application application,
                                                          Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    public static void unregisterActivityLifecycleCallbacks(Application application,
                                                            Application.ActivityLifecycleCallbacks callback) {
        application.unregisterActivityLifecycleCallbacks(callback);
    }

    /**
     * The Application argument is not used; the callback goes into the singleton's list, the same
     * as the instance method.
     */
    public static void registerFragmentLifecycleCallbacks(Application application,
                                                          FragmentLifecycleCallbacks callback) {
        LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(callback);
    }

    public static void unregisterFragmentLifecycleCallbacks(Application application,
                                                            FragmentLifecycleCallbacks callback) {
        LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(callback);
    }

    /**
     * Duplicates are allowed: a callback added twice is called twice for each event.
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        synchronized (mFragmentLifecycleCallbacks) {
            mFragmentLifecycleCallbacks.add(callback);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a callback added twice must be
     * removed twice. Removing an absent callback does nothing.
     */
    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        synchronized (mFragmentLifecycleCallbacks) {
            mFragmentLifecycleCallbacks.remove(callback);
        }
    }

    /**
     * Returns null rather than an empty array when nothing is registered, and every caller checks
     * for that. The copy lets listeners register or unregister during dispatch without changing
     * the array being walked.
     */
    private Object[] collectFragmentLifecycleCallbacks() {
        synchronized (mFragmentLifecycleCallbacks) {
            Object[] objects = null;
            if (mFragmentLifecycleCallbacks.size() > 0) {
                objects = mFragmentLifecycleCallbacks.toArray();
            }
            return objects;
        }
    }

    @Override
    public void onFragmentActivityCreated(Fragment f, Bundle savedInstanceState) {
        // The snapshot is taken before logging. A listener added while the loop runs first hears
        // the next event, not this one.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        // A null fragment is only left out of the log line; it is still passed to every listener.
        if (f != null) {
            UniApi.getLogger().d(TAG, "onCreated: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                // Catching Throwable means even an Error from one listener is logged and the loop
                // goes on to the next listener.
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentActivityCreated(f, savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentActivityCreated", e);
                }
            }
        }
    }

    @Override
    public void onFragmentAttach(Fragment f, Activity activity) {
        // Like every dispatch method here, this is snapshot, then optional log, then a guarded
        // call for each listener.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onAttach: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentAttach(f, activity);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentAttach", e);
                }
            }
        }
    }

    @Override
    public void onFragmentDetach(Fragment f) {
        // With no listeners registered, only the debug log line runs.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onDetach: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentDetach(f);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentDetach", e);
                }
            }
        }
    }

    @Override
    public void onFragmentCreated(Fragment f, Bundle savedInstanceState) {
        // savedInstanceState is passed unchanged to every listener, so all of them see the same
        // Bundle.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onCreated: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentCreated(f, savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentCreated", e);
                }
            }
        }
    }

    @Override
    public void onFragmentStarted(Fragment f) {
        // The listeners are called in the order they were registered.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onStarted: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentStarted(f);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentStarted", e);
                }
            }
        }
    }

    @Override
    public void onFragmentResumed(Fragment f) {
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onResumed: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentResumed(f);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentResumed", e);
                }
            }
        }
    }

    @Override
    public void onFragmentPaused(Fragment f) {
        // A listener that throws is logged with the event name as its message and does not stop
        // the dispatch.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onPaused: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentPaused(f);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentPaused", e);
                }
            }
        }
    }

    @Override
    public void onFragmentStopped(Fragment f) {
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onStopped: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentStopped(f);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentStopped", e);
                }
            }
        }
    }

    @Override
    public void onFragmentSaveInstanceState(Fragment f, Bundle outState) {
        // Every listener gets the same outState Bundle, so values that one listener writes can be
        // seen by the ones after it.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onSaveInstanceState: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentSaveInstanceState(f, outState);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentSaveInstanceState", e);
                }
            }
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment f) {
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onDestroyed: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentDestroyed(f);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentDestroyed", e);
                }
            }
        }
    }

    @Override
    public void onFragmentCreateView(Fragment f, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater, container and savedInstanceState are passed to every listener just as they
        // were received.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onCreateView: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentCreateView(f, inflater, container, savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentCreateView", e);
                }
            }
        }
    }

    @Override
    public void onFragmentViewCreated(Fragment f, View v, Bundle savedInstanceState) {
        // Every listener is given the same view v.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (f != null) {
            UniApi.getLogger().d(TAG, "onViewCreated: " + f.getClass().getSimpleName());
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onFragmentViewCreated(f, v, savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onFragmentViewCreated", e);
                }
            }
        }
    }

    @Override
    public void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Unlike the fragment events, this has no debug log line. It only passes the dump
        // arguments, including the writer, to each listener in turn.
        Object[] callbacks = collectFragmentLifecycleCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                try {
                    ((FragmentLifecycleCallbacks) callbacks[i]).onActivityDump(activity, prefix, fd, writer, args);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "onActivityDump", e);
                }
            }
        }
    }
}
