/*
 * Handles the "confirm" call from a web page. It checks the "button_names" array, then builds a
 * modal dialog on the Activity's UI thread and answers the page with the index of the button the
 * user taps. An empty or missing list is answered with error "-1", and a finishing Activity with
 * "-2". With three or more names, the platform AlertDialog.Builder shows the first three as
 * positive, neutral and negative buttons. With one or two names, AlertDialogBuilder shows one or
 * two buttons. Outside touches do not close either dialog.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "confirm", runOnMainThread = true, securityLevel = 0)
public class Confirm extends JsApiPlugin {

    @Override
    public boolean execute(String actionTypeCallBackKey, JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
        // Title and message are read without checks, so either may be null if the key is absent;
        // they go to the builder unchanged.
        final String title = params.getString("title");
        final String msg = params.getString("message");
        final JSONArray btnNames = params.getJSONArray("button_names");

        // A dialog needs at least one button, because index 0 is read unconditionally in both
        // branches below.
        if (btnNames == null || btnNames.size() == 0) {
            h5ContainerCallBackContext.error("-1","button_names.size() == 0", true);
            return true;
        }
        // The dialog needs an Activity window. For any other kind of context, no dialog is built
        // and no callback is made.
        if (mContext instanceof Activity) {
            Activity act = (Activity) mContext;
            // A finishing Activity can no longer host a new dialog window, so the page gets error
            // "-2" at once.
            if (act.isFinishing()) {
                h5ContainerCallBackContext.error("-2","Activity isFinishing", true);
                return true;
            }
            // execute returns before the dialog appears. The success callback fires later, from
            // the button listener.
            act.runOnUiThread(new Runnable() {
                public void run() {
                    // Only the first three names are used. For example,
                    // ["Yes","Later","No","Close"] shows Yes, Later and No, and "Close" is
                    // dropped.
                    if (btnNames.size() > 2) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                            builder.setTitle(title);
                            builder.setMessage(msg);
                            // The reported index is the name's position in button_names, set by
                            // hand in each listener, not the platform's "which" value. Positive
                            // gives 0, neutral gives 1 and negative gives 2.
                            builder.setPositiveButton(btnNames.getString(0), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 0);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            builder.setNeutralButton(btnNames.getString(1), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 1);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            builder.setNegativeButton(btnNames.getString(2), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 2);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            // A tap outside the dialog does not dismiss it, so the dialog stays
                            // until a button is pressed.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }catch (Exception e){
                            JsBridgeLogger.e("Confirm", e.getMessage(), e, new Object[]{});
                        }

                    } else {
                        try {
                            AlertDialogBuilder builder = new AlertDialogBuilder(act);
                            builder.setTitle(title);
                            builder.setMessage(msg);
                            // With one or two names, the first is always the positive button and
                            // reports index 0.
                            builder.setPositiveButton(btnNames.getString(0), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 0);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            // A second name, if present, becomes the negative button and reports
                            // index 1. With one name, only the positive button appears.
                            if (btnNames.size() > 1) {
                                builder.setNegativeButton(btnNames.getString(1), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        CallBackResult result = new CallBackResult();
                                        result.addData("button_index", 1);
                                        h5ContainerCallBackContext.success(result);
                                    }
                                });
                            }
                            // Making the dialog non-cancelable keeps back presses and outside taps
                            // from closing it without a button result.
                            builder.setCancelable(false);
                            builder.show();
                        } catch (Exception e) {
                            JsBridgeLogger.e("Confirm", e.getMessage(), e, new Object[]{});
                        }

                    }
                }
            });
            return true;
        }
        return true;
    }
}
