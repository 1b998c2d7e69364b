/*
 * LifecycleDispatcher is a process-wide singleton that fans each fragment lifecycle event out to a
 * list of registered FragmentLifecycleCallbacks, while its static activity helpers simply forward
 * to the Application. Each event method copies the list under its lock, writes a debug line with
 * the fragment's simple class name when the fragment is non-null, and then calls every listener in
 * registration order. A Throwable from one listener is logged and the loop moves on to the next
 * one. List access is synchronized and dispatch walks a copy, so listeners may be registered or
 * removed from other threads or from inside a callback.
 */
package mivevan.android.page.lifecycle;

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

/**
 * Dispatcher that can be used to control lifecycle callback.
 */
public class LifecycleDispatcher implements FragmentLifecycleCallbacks {
    /**
     * Tag for both the debug trace lines and the error lines written through the UniApi logger.
     */
    private static final String TAG = "LifecycleDispatcher";

    /**
     * Created eagerly when the class loads, so get() needs no locking and every caller shares this
     * one listener list.
     */
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    /**
     * Gets the singleton Dispatcher.
     * @return LifecycleDispatcher singleton
     */
    public static LifecycleDispatcher get() {
        return INSTANCE;
    }

    // Don't allow clients to construct themselves
    private LifecycleDispatcher() {
    }

    /**
     * Guarded by its own monitor in register, unregister and collect; dispatch never iterates it
     * directly. Duplicates are allowed, so a listener registered twice is called twice per event
     * until it is unregistered twice.
     */
    private final List<FragmentLifecycleCallbacks> mFragmentLifecycleCallbacks =
            new ArrayList<FragmentLifecycleCallbacks>();

    /**
     * Register an {@link Application.ActivityLifecycleCallbacks}.
     *
     * @param activityLifecycleCallbacks the Activity Lifecycle callback.
     * @see Application#registerActivityLifecycleCallbacks(
     * Application.ActivityLifecycleCallbacks)
     */
    public static void registerActivityLifecycleCallbacks(Application application,
                                                          Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // Stateless forwarder: listeners added here are held by the Application, not by this
        // dispatcher's list, so the fragment dispatch below never sees them.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Un register an {@link Application.ActivityLifecycleCallbacks}.
     *
     * @param activityLifecycleCallbacks the Activity Lifecycle callback.
     * @see android.app.Application#unregisterActivityLifecycleCallbacks(
     * Application.ActivityLifecycleCallbacks)
     */
    public static void unregisterActivityLifecycleCallbacks(Application application,
                                                            Application
                                                                    .ActivityLifecycleCallbacks
                                                                    activityLifecycleCallbacks) {
        // Same forwarding as registration; the matching call must go to the same Application
        // instance the listener was registered on.
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * register fragment lifecycle callbacks.
     *
     * @param lifecycleCallbacks fragment lifecycle callbacks
     */
    public static void registerFragmentLifecycleCallbacks(Application application,
                                                          FragmentLifecycleCallbacks
                                                                  lifecycleCallbacks) {
        // Routes to the singleton's instance list, so the listener receives every fragment event
        // this dispatcher relays from then on.
        LifecycleDispatcher.get().registerFragmentLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * unregister fragment lifecycle callbacks.
     *
     * @param lifecycleCallbacks fragment lifecycle callbacks
     */
    public static void unregisterFragmentLifecycleCallbacks(Application application,
                                                            FragmentLifecycleCallbacks
                                                                    lifecycleCallbacks) {
        // Removes from the singleton's list; an event already being dispatched still reaches the
        // listener because dispatch works on a copy.
        LifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * register fragment lifecycle callbacks.
     *
     * @param lifecycleCallbacks fragment lifecycle callbacks
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks lifecycleCallbacks) {
        // Same monitor as collectFragmentLifecycleCallbacks, so an add cannot interleave with a
        // snapshot being taken.
        synchronized (mFragmentLifecycleCallbacks) {
            mFragmentLifecycleCallbacks.add(lifecycleCallbacks);
        }
    }

    /**
     * unregister fragment lifecycle callbacks.
     *
     * @param lifecycleCallbacks fragment lifecycle callbacks
     */
    public void unregisterFragmentLifecycleCallbacks(
            FragmentLifecycleCallbacks lifecycleCallbacks) {
        synchronized (mFragmentLifecycleCallbacks) {
            // ArrayList.remove(Object) matches by equals and drops only the first occurrence;
            // removing a listener that is not present changes nothing.
            mFragmentLifecycleCallbacks.remove(lifecycleCallbacks);
        }
    }

    /**
     * Returns a copy so callbacks run outside the lock: a listener may register or unregister
     * during dispatch without a ConcurrentModificationException, and the change applies from the
     * next event. Returns null rather than an empty array when nothing is registered, so every
     * caller must null-check before looping.
     */
    private Object[] collectFragmentLifecycleCallbacks() {
        synchronized (mFragmentLifecycleCallbacks) {
            return (mFragmentLifecycleCallbacks.size() > 0)
                    ? mFragmentLifecycleCallbacks.toArray() : null;
        }
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
        // The snapshot is taken before logging; a listener added while this method runs is not
        // called for this event.
        Object[] array = collectFragmentLifecycleCallbacks();
        // The null check only guards the log line; listeners are still called and receive the null
        // fragment.
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onCreated: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Example: with listeners A then B registered, the array is [A, B]; if A throws,
                // the error is logged under this method's name and B still runs.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentActivityCreated(fragment,
                            savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentActivityCreated", e);
                }
            }
        }
    }

    @Override
    public void onFragmentAttach(Fragment fragment, Activity activity) {
        // Snapshot first, so the listener set is fixed for the whole attach event.
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onAttach: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // The activity is passed through unchanged to each listener; nothing here checks
                // it for null.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentAttach(fragment,
                            activity);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentAttach", e);
                }
            }
        }
    }

    @Override
    public void onFragmentDetach(Fragment fragment) {
        // Detach dispatch follows the same copy, log, then call order as the other events.
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onDetach: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Catching Throwable also swallows Errors, so a listener failure never propagates
                // to the code that reported the detach.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentDetach(fragment);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentDetach", e);
                }
            }
        }
    }

    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onCreated: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Every listener receives the same savedInstanceState reference, which may be null
                // on a first creation.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentCreated(fragment,
                            savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentCreated", e);
                }
            }
        }
    }

    @Override
    public void onFragmentStarted(Fragment fragment) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onStarted: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Listeners run one after another on the calling thread; a slow listener delays
                // every later one.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentStarted(fragment);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentStarted", e);
                }
            }
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onResumed: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Order is registration order, not reversed, unlike the LIFO order used by
                // FinishDispatcher.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentResumed(fragment);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentResumed", e);
                }
            }
        }
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onPaused: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // A listener that throws here is not removed; it is called again on the next
                // pause.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentPaused(fragment);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentPaused", e);
                }
            }
        }
    }

    @Override
    public void onFragmentStopped(Fragment fragment) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onStopped: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // The loop index walks the snapshot, so its length is fixed even if listeners
                // unregister inside the loop.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentStopped(fragment);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentStopped", e);
                }
            }
        }
    }

    @Override
    public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onSaveInstanceState: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // All listeners share one outState Bundle, so a value written by an earlier
                // listener is visible to later ones, and a later write under the same key replaces
                // it.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentSaveInstanceState(fragment,
                            outState);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentSaveInstanceState", e);
                }
            }
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onDestroyed: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Destroyed is dispatched like the others; listeners that hold the fragment should
                // drop it here, since this dispatcher keeps no per-fragment state.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentDestroyed(fragment);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentDestroyed", e);
                }
            }
        }
    }

    @Override
    public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onCreateView: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // Listeners return nothing, so none of them can supply or replace the fragment's
                // view; inflater and rootView are only passed along.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentCreateView(fragment, inflater, rootView,
                            savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentCreateView", e);
                }
            }
        }
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View rootView, Bundle savedInstanceState) {
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != fragment) {
            UniApi.getLogger()
                    .d(TAG, "onViewCreated: " + fragment.getClass().getSimpleName());
        }
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // rootView here is the created View, unlike the parent ViewGroup passed to
                // onFragmentCreateView.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onFragmentViewCreated(fragment, rootView,
                            savedInstanceState);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onFragmentViewCreated", e);
                }
            }
        }
    }

    @Override
    public void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Unlike the fragment events, this dispatch writes no debug line and has no fragment to
        // check.
        Object[] array = collectFragmentLifecycleCallbacks();
        if (null != array) {
            for (int i = 0; i < array.length; i++) {
                // The same writer and args reach every listener in turn, so output from each
                // listener follows the previous one's in registration order.
                try {
                    ((FragmentLifecycleCallbacks) array[i]).onActivityDump(activity, prefix, fd,
                            writer, args);
                } catch (Throwable e) {
                    UniApi.getLogger()
                            .e(TAG, "onActivityDump", e);
                }
            }
        }
    }
}
