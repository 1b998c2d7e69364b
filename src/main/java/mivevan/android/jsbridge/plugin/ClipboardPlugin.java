/*
 * Reads and writes the system clipboard for a page. get_clipboard returns, under data, only the
 * text of the first item of a plain-text primary clip; it gives error -1 for no clip or no items
 * and -2 for other formats. set_clipboard stores the data string as a new plain-text clip.
 */
package mivevan.android.jsbridge.plugin;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"set_clipboard", "get_clipboard"}, securityLevel = 1)
public class ClipboardPlugin extends JsApiPlugin {
  private static final String TAG = "ClipboardPlugin";

  @Override
  protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
    // Fetched up front for both actions; get_clipboard checks it for null, while set_clipboard
    // uses it directly.
    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    if (TextUtils.equals("get_clipboard", action)) {
      if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
        // A clip whose description lacks the plain-text MIME type is refused with -2, even if it
        // holds other content.
        if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
          ClipData clipData = clipboardManager.getPrimaryClip();
          if (clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence data = item.getText();
            CallBackResult result = new CallBackResult();
            result.addData("data", data.toString());
            callBackContext.success(result);
          } else {
            callBackContext.error("-1", "没有任何剪贴板内容");
          }
        } else {
          callBackContext.error("-2", "不支持的剪贴板格式");
        }
      } else {
        callBackContext.error("-1", "没有任何剪贴板内容");
      }
    } else if (TextUtils.equals("set_clipboard", action)) {
      // Only a missing or null data key is refused; an empty string is stored as an empty clip.
      String input = params.getString("data");
      if (input != null) {
        // The clip label is always "data"; get_clipboard reads only the item text.
        ClipData clipData = ClipData.newPlainText("data", input);
        clipboardManager.setPrimaryClip(clipData);
        callBackContext.success();
      } else {
        callBackContext.error("-3", "data is null", true);
      }
    }
    // Unknown actions are still reported as handled, with no callback sent.
    return true;
  }
}
