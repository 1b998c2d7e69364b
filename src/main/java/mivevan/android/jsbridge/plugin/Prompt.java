package mivevan.android.jsbridge.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IWebView;

/**
 * Shows a dialog with a text field. The pressed button's index goes to the JS callback, and the
 * typed text is sent through call2Js.
 */
@JsApiMetaData(method = "prompt", runOnMainThread = true, securityLevel = 0)
public class Prompt extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        try {
            String title = params.getString("title");
            String message = params.getString("message");
            // button_names must hold at least two entries: [0] is the positive button and [1] the
            // neutral one.
            String[] buttonNames = params.getJSONArray("button_names").toArray(new String[]{});
            String resultCallBack = params.getString("success_callback");
            // success_callback may be one function name or a JSON array, detected by a "[" in its
            // string form. For example, "cb" becomes ["cb"]. Only the first entry is ever called.
            String[] callBacks =resultCallBack.indexOf("[")>=0?params.getJSONArray("success_callback").toArray(new String[]{}):new String[]{resultCallBack};
            onPrompt(mWebView, title, message, buttonNames, callBacks, callback);
        } catch (JSONException e) {
            // Only JSON errors are caught here; other exceptions propagate out of execute.
            callback.error("-1", e.getMessage(),true);
        }
        return false;
    }

    public void onPrompt(final IWebView webview, String title, String message, final String[] defaultPrompt, final String callback[], final JsCallBackContext jsCallBackContext) {
        // Both the view and the dialog use the top running Activity, not the WebView's context.
        final View view = LayoutInflater.from(RunningPageStack.getTopActivity()).inflate(R.layout.jsbridge_prompt_layout, null);
        final TextView tvTitle = view.findViewById(R.id.webview_tv_title);
        final TextView tvMessage = view.findViewById(R.id.webview_tv_msg);
        final EditText etPrompt = view.findViewById(R.id.webview_et_prompt);

        tvTitle.setText(title);
        tvMessage.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(RunningPageStack.getTopActivity());
        builder.setCustomTitle(view);

        builder.setPositiveButton(defaultPrompt[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject result = new JSONObject();
                result.put("button_index", 0);
                jsCallBackContext.success(result.toJSONString());
                // Both buttons send the typed text to callback[0]; JS tells the buttons apart by
                // button_index.
                webview.call2Js(callback[0], etPrompt.getText().toString());
            }

        });

        builder.setNeutralButton(defaultPrompt[1], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject result = new JSONObject();
                result.put("button_index", 1);
                jsCallBackContext.success(result.toJSONString());
                webview.call2Js(callback[0], etPrompt.getText().toString());
            }
        });
        AlertDialog dialog = null;
        try {
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            if (dialog.getWindow() != null) {
                // AlertDialog can set these flags when its content has no text field. Clearing
                // them after show lets the EditText in the custom title take focus and raise the
                // soft keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        } catch (Exception e) {
            // If the dialog fails to build or show, the failure is only logged and JS gets no
            // reply.
            JsBridgeLogger.e("onPrompt", e.getMessage(), e);
        }
    }
}
