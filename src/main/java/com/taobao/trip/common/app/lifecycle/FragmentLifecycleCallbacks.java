package com.taobao.trip.common.app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Told of each TripBaseFragment lifecycle step, and of an activity's dump, through
 * LifecycleDispatcher.
 */
public interface FragmentLifecycleCallbacks {
    /**
     * Every method is abstract, so an implementer must supply all thirteen, empty bodies included.
     */
    void onFragmentActivityCreated(Fragment f, Bundle savedInstanceState);

    void onFragmentAttach(Fragment f, Activity activity);

    void onFragmentDetach(Fragment f);

    void onFragmentCreated(Fragment f, Bundle savedInstanceState);

    void onFragmentStarted(Fragment f);

    void onFragmentResumed(Fragment f);

    void onFragmentPaused(Fragment f);

    void onFragmentStopped(Fragment f);

    void onFragmentSaveInstanceState(Fragment f, Bundle outState);

    void onFragmentDestroyed(Fragment f);

    /**
     * Only the inflater arguments are passed and nothing is returned, so a listener cannot supply
     * the view.
     */
    void onFragmentCreateView(Fragment f, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onFragmentViewCreated(Fragment f, View v, Bundle savedInstanceState);

    /**
     * The only activity-level call here. Its arguments are those of Activity.dump.
     */
    void onActivityDump(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
