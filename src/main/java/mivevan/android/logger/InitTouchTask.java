/*
 * Registers an activity lifecycle callback that wraps each newly created activity's
 * Window.Callback in NewCallback, except for TabActivity instances. NewCallback forwards every
 * call to the wrapped callback. Key and touch dispatch run inside try/catch, so a Throwable thrown
 * while handling them is logged through UniApi's logger under "TouchMonitor" and the event is
 * reported as not consumed instead of propagating. Only onActivityCreated does any work.
 */
package mivevan.android.logger;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitTouchTask", require = {})
public class InitTouchTask implements InitTask {

    @Override
    public void execute(Context context) {

        // The callback is registered on the application, so activities created before this task
        // runs keep their original window callbacks.
        StaticContext.application().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (!(activity instanceof TabActivity)) {

                    Window window = activity.getWindow();
                    Window.Callback callback = window.getCallback();
                    // This check keeps a window from being wrapped twice, which would stack one
                    // NewCallback inside another.
                    if (!(callback instanceof NewCallback)) {
                        window.setCallback(new NewCallback(callback));

                    }
                }
            }

            // This and the remaining lifecycle callbacks are empty; wrapping happens only at
            // creation.
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    // Delegating wrapper; mCallBack holds the callback that was on the window before wrapping, and
    // every forwarded call goes to it.
    private static class NewCallback implements Window.Callback {
        private final static String TAG = "TouchMonitor";
        Window.Callback mCallBack;

        NewCallback(Window.Callback dispatchEvent) {
            this.mCallBack = dispatchEvent;
        }

        /**
         * This SearchEvent overload returns false without calling the wrapped callback, while the
         * no-argument onSearchRequested further down is forwarded.
         */
        @Override
        public boolean onSearchRequested(SearchEvent event) {
            return false;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Catching Throwable covers Errors as well as exceptions; returning false tells the
            // window the key event was not consumed.
            try {
                return mCallBack.dispatchKeyEvent(event);
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
                return false;
            }
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            // Unlike key and touch dispatch, this and the later forwarding methods let any
            // exception from the wrapped callback propagate.
            return mCallBack.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Same guard as for key events: a Throwable from touch handling is logged and the
            // touch is reported as not consumed.
            try {
                return mCallBack.dispatchTouchEvent(ev);
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
                return false;
            }
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return mCallBack.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return mCallBack.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return mCallBack.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return mCallBack.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return mCallBack.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return mCallBack.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return mCallBack.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return mCallBack.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            mCallBack.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            mCallBack.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            mCallBack.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            mCallBack.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            mCallBack.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            mCallBack.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return mCallBack.onSearchRequested();
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return mCallBack.onWindowStartingActionMode(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return mCallBack.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            mCallBack.onActionModeStarted(mode);

        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            mCallBack.onActionModeFinished(mode);
        }
    }
}
