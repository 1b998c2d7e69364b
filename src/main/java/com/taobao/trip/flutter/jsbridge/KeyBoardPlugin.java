/*
 * Bridge plugin that reports soft keyboard show and hide to Flutter. Each register call hands out
 * a fresh instance id. A register made while no listener is installed also adds one global-layout
 * listener on the activity's root view, which infers keyboard height from the visible display
 * frame. On each show or hide, every registered id gets a "will" event at once and a "did" event
 * 300 ms later through FlutterUtil.fdispatchEvent. unRegister drops an id and removes the listener
 * once no id remains.
 */
package com.taobao.trip.flutter.jsbridge;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = "keyboardLifecycle", securityLevel = 0)
public class KeyBoardPlugin extends JsApiPlugin {

    /**
     * Ids of registered callers. Each keyboard event is sent once per id, and the layout listener
     * stays installed while this list is non-empty.
     */
    List<String> instances = new ArrayList<>();
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    /**
     * keyboardHeight is the last shown height, in dp, sent with show events. currentKeyboardHeight
     * is non-zero while the keyboard is taken as visible, and it drives show/hide edge detection.
     */
    double keyboardHeight = 0;
    double currentKeyboardHeight = 0;

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // Both branches need the bridge method keyboardLifecycle and an action param of register
        // or unRegister, compared ignoring case. Anything else returns false with no callback.
        if ("keyboardLifecycle".equalsIgnoreCase(action) && params != null && "register".equalsIgnoreCase(params.getString("action"))) {
            register(callBackContext);
            return true;
        } else if ("keyboardLifecycle".equalsIgnoreCase(action) && params != null && "unRegister".equalsIgnoreCase(params.getString("action"))) {
            unRegister(params, callBackContext);
            return true;
        }
        return false;
    }

    void register(JsCallBackContext callBackContext) {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Only one listener is installed no matter how many callers register; later calls just get
        // a new id.
        if (viewTreeObserver != null && onGlobalLayoutListener == null) {
            try {
                onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            Rect r = new Rect();
                            View root = getRootView();
                            if (root != null) {
                                root.getWindowVisibleDisplayFrame(r);
                                int screenHeight = root.getHeight();
                                int navigationBarHeight = getNavigationBarHeight();
                                // Pixels hidden below the visible frame, minus the navigation bar
                                // when it shows. Example: a root 2000 px high, r.bottom 1200 and a
                                // visible 100 px bar give 700 px, which at density 2.75 is about
                                // 254.5 dp.
                                int heightDifference = (screenHeight - r.bottom);
                                if (isNavigationBarVisible()) {
                                    heightDifference = heightDifference - navigationBarHeight;
                                }
                                float dpHeight = (float) heightDifference / activity.getResources().getDisplayMetrics().density;
                                // Show fires only on the change from hidden, when the hidden strip
                                // exceeds 10% of root height (700 > 200 in the example). Hide
                                // fires on the change from shown, when dpHeight drops below 2% of
                                // the root height value (under 40 for a 2000 px root). Layouts
                                // between the two thresholds change nothing.
                                if (currentKeyboardHeight == 0 && heightDifference > screenHeight * 0.1) {
                                    currentKeyboardHeight = dpHeight;
                                    keyboardHeight = dpHeight;
                                    showKeyboard();
                                } else if (currentKeyboardHeight > 0 && dpHeight < screenHeight * 0.02) {
                                    currentKeyboardHeight = 0;
                                    hideKeyboard();
                                }
                            }
                        }
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
            } catch (Throwable t) {
                // Leaving the field null lets a later register try again to install the listener.
                onGlobalLayoutListener = null;
            }
        }
        // Success and a new id are returned even when no listener could be installed, for example
        // when the context is not an Activity.
        CallBackResult result = new CallBackResult();
        JSONObject data = new JSONObject();
        data.put("id", newInstanceId());
        data.put("success", "true");
        result.setData(data);
        callBackContext.success(result);
    }

    void hideKeyboard() {
        View root = getRootView();
        if (root != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("action", "willHide");
            // Durations and the hide height are sent as strings, while show events carry
            // keyboardHeight as a number in dp.
            params.put("duration", "300");
            params.put("height", "0");
            dispatchEvent(params);
            // didHide is posted 300 ms after willHide, and any exception in that delayed dispatch
            // is swallowed.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> params = new HashMap<>();
                        params.put("action", "didHide");
                        params.put("height", "0");
                        dispatchEvent(params);
                    } catch (Throwable t) {

                    }
                }
            }, 300); // 键盘隐藏事件有延时，动画的时间
        }
    }

    void showKeyboard() {
        View root = getRootView();
        if (root != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("action", "willShow");
            params.put("duration", "300");
            params.put("height", keyboardHeight);
            dispatchEvent(params);
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> params = new HashMap<>();
                        params.put("action", "didShow");
                        // keyboardHeight is read when the delayed task runs, not when it was
                        // posted.
                        params.put("height", keyboardHeight);
                        dispatchEvent(params);
                    } catch (Throwable t) {

                    }
                }
            }, 300); // 键盘弹出有延时，动画的时间；
        }
    }

    void dispatchEvent(Map<String, Object> params) {
        for (String id : instances) {
            // The event name is keyboardAction followed by the id, so each caller listens under
            // its own id.
            FlutterUtil.fdispatchEvent("keyboard", "keyboardAction" + id, params);
        }
    }

    private boolean isNavigationBarVisible() {
        boolean isVisible = false;

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            View decorView = activity.getWindow().getDecorView();
            // Below API 23 the bar is treated as hidden, so no height is subtracted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isVisible = decorView.getRootWindowInsets().getSystemWindowInsetBottom() > 0;
            }
        }
        return isVisible;
    }

    private int getNavigationBarHeight() {
        int result = 0;

        try {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                // Looks up the system navigation_bar_height dimension. The result is 0 when it is
                // missing, when the context is not an Activity, or when the lookup throws.
                int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Throwable t) {
        }
        return result;
    }

    String newInstanceId() {
        int i = 0;
        String id = String.valueOf(System.currentTimeMillis());
        // Appends the first free suffix when the timestamp is already taken: if 1000 is registered
        // the id becomes 1000_1, and if 1000_1 is also taken it becomes 1000_2.
        while (instances.contains(i > 0 ? id + "_" + i : id)) {
            i++;
        }
        if (i > 0) {
            id += "_" + i;
        }
        instances.add(id);
        return id;
    }

    View getRootView() {
        View root = null;
        try {
            if (mContext instanceof Activity) {
                root = ((Activity) mContext).getWindow().getDecorView().getRootView();
            }
        } catch (Throwable t) {
        }
        return root;
    }

    ViewTreeObserver getViewTreeObserver() {
        ViewTreeObserver viewTreeObserver = null;
        try {
            if (mContext instanceof Activity) {
                viewTreeObserver = ((Activity) mContext).getWindow().getDecorView().getRootView().getViewTreeObserver();
            }
        } catch (Throwable t) {
        }
        return viewTreeObserver;
    }

    void unRegister(JSONObject params, JsCallBackContext callBackContext) {
        // No callback is sent for unRegister. An unknown id is ignored, but it still leads to
        // listener removal when the list is empty.
        if (params != null && params.containsKey("id")) {
            String id = params.getString("id");
            if (instances.contains(id)) {
                instances.remove(id);
            }
            if (instances.size() == 0) {
                ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                if (viewTreeObserver != null && onGlobalLayoutListener != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
                    onGlobalLayoutListener = null;
                }
            }
        }
    }
}
