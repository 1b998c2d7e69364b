package com.zenvelix.thunderbird.asynclayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates a layout on a background thread and hands the view to the listener on the main thread.
 * A layout that can't be inflated off the main thread is inflated on the main thread instead.
 */
public class AsyncLayoutInflatePlus {

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }

    /**
     * One thread shared by all instances, so inflations run one at a time, in the order they were
     * asked for.
     */
    private static final ExecutorService INFLATE_EXECUTOR = Executors.newSingleThreadExecutor();

    private final LayoutInflater inflater;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncLayoutInflatePlus(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void inflate(final int resid, final ViewGroup parent, final OnInflateFinishedListener listener) {
        if (listener == null) {
            // Checked before queuing, so the error reaches the caller and not the inflate thread.
            throw new NullPointerException("callback argument may not be null!");
        }
        INFLATE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    // attachToRoot is false: parent only supplies layout params, and the listener
                    // adds the view itself.
                    view = inflater.inflate(resid, parent, false);
                } catch (RuntimeException e) {
                    // Left to the main thread below.
                }
                final View inflated = view;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null here means the background inflate threw. Inflating again on the
                        // main thread lets views that need a Looper succeed, and a second failure
                        // throws there.
                        View result = inflated != null ? inflated : inflater.inflate(resid, parent, false);
                        listener.onInflateFinished(result, resid, parent);
                    }
                });
            }
        });
    }
}
