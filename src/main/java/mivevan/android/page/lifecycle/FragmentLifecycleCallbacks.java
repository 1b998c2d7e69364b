package mivevan.android.page.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Callbacks for each step of a fragment's life, which LifecycleDispatcher passes on to every
 * registered listener.
 */
public interface FragmentLifecycleCallbacks {
    /**
     * savedInstanceState is null when no state was saved, as in the other callbacks that take it.
     */
    void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentAttach(Fragment fragment, Activity activity);

    void onFragmentDetach(Fragment fragment);

    void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentStarted(Fragment fragment);

    void onFragmentResumed(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentSaveInstanceState(Fragment fragment, Bundle outState);

    void onFragmentDestroyed(Fragment fragment);

    /**
     * Mirrors Fragment.onCreateView: the inflater, the container and the saved state, before the
     * view exists.
     */
    void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState);

    void onFragmentViewCreated(Fragment fragment, View rootView, Bundle savedInstanceState);

    /**
     * Activity-level, with Activity.dump's arguments, though it sits among the fragment callbacks.
     */
    void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
