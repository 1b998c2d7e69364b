/*
 * Handles "resize_poplayer". The hosting IPoplayer webview's FrameLayout params get a new gravity,
 * size and margins, and then the pop is given the axes it may move along and a pixel bounding box
 * for dragging. Sizes, margins and area edges arrive in dp and go through UiUtils.dip2px, with
 * "MATCH_PARENT" as the only special size value. Each failure sends an error code and returns
 * false, while success returns true. Changes made before a failure stay in place.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.interfaces.IPoplayer;

/**
 * 调整poplayer的大小、位置和可拖动区域
 */
@JsApiMetaData(method = {
    "resize_poplayer"
}, securityLevel = 1, runOnMainThread = true)
public class ResizePoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        if (!(mWebView.getContext() instanceof Activity)
            || !(mWebView instanceof IPoplayer)) {
            callBackContext.error("-3", "只能在poplayer里调用");
            return false;
        }
        try {
            // width和height都不为null 才有意义
            IPoplayer poplayer = (IPoplayer)mWebView;
            // This is set before any parameter is checked, so it stays true even when a later
            // check fails.
            poplayer.setMovePoplayer(true);
            View webView = (View)mWebView;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
            if (params.containsKey("gravity")) {
                String gravity = params.getString("gravity");
                layoutParams.gravity = parseGravity(gravity);
            }

            // Both keys are required even when only one dimension changes; if one is missing, the
            // call returns "-4" without applying the layout, though gravity has already been
            // written into the params object.
            if (params.getString("width") == null || params.getString("height") == null) {
                callBackContext.error("-4", "width,height参数不能为空");
                return false;
            }
            if ("MATCH_PARENT".equals(params.getString("width"))) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Any value other than "MATCH_PARENT" is read as an int dp count, so "200" becomes
                // dip2px(200); text that fastjson cannot read as an int throws and ends in "-1".
                layoutParams.width = UiUtils.dip2px(params.getIntValue("width"));
            }

            if ("MATCH_PARENT".equals(params.getString("height"))) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = UiUtils.dip2px(params.getIntValue("height"));
            }

            // Margins are optional; only those present are overwritten, and absent ones keep their
            // current values.
            if (params.containsKey("left_margin")) {
                layoutParams.leftMargin = UiUtils.dip2px(params.getIntValue("left_margin"));
            }
            if (params.containsKey("right_margin")) {
                layoutParams.rightMargin = UiUtils.dip2px(params.getIntValue("right_margin"));
            }
            if (params.containsKey("top_margin")) {
                layoutParams.topMargin = UiUtils.dip2px(params.getIntValue("top_margin"));
            }
            if (params.containsKey("bottom_margin")) {
                layoutParams.bottomMargin = UiUtils.dip2px(params.getIntValue("bottom_margin"));
            }
            webView.setLayoutParams(layoutParams);

            if (params.containsKey("move_direction")) {
                String direction = params.getString("move_direction");
                // Letters are matched case-sensitively, so "XY" allows both axes and "x" allows
                // neither; without the key, both axes are allowed.
                poplayer.setMoveX(direction.indexOf("X") >= 0);
                poplayer.setMoveY(direction.indexOf("Y") >= 0);
            } else {
                poplayer.setMoveX(true);
                poplayer.setMoveY(true);
            }

            if (params.containsKey("move_area")) {
                // The array comes in top, right, bottom, left order and is reordered into left,
                // top, right, bottom pixel edges for setMoveArea.
                JSONArray area = params.getJSONArray("move_area");
                if (area.size() > 3) {
                    int screenWidth = (int)UiUtils.getScreenWidth(mContext);
                    int screenHeight = (int)UiUtils.getScreenHeight(mContext);
                    // In immersive mode, the status bar height is added so that the bottom edge is
                    // measured from the full screen height.
                    if (StatusBarUtils.immersiveEnable() ) {
                        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
                        screenHeight += statusBarHeight;
                    }
                    // The right and bottom entries are insets from the screen edges, so they are
                    // subtracted. For example, on a 1080-px-wide screen where dip2px triples
                    // values, [10, 20, 30, 40] gives left 120, top 30, right 1080 - 60 = 1020 and
                    // bottom height - 90.
                    int[] areaPx = new int[]{
                        UiUtils.dip2px(area.getIntValue(3)), //moveLeft
                        UiUtils.dip2px(area.getIntValue(0)), // moveTop
                        screenWidth - UiUtils.dip2px(area.getIntValue(1)), // moveRight
                        screenHeight - UiUtils.dip2px(area.getIntValue(2)) // moveBottom
                    };
                    poplayer.setMoveArea(areaPx);
                    PoplayerLogger.d("resize_poplayer", "moveArea: " + JSON.toJSONString(areaPx));
                } else {
                    // Fewer than four entries fail here, after the new layout has already been
                    // applied.
                    callBackContext.error("-2", "moveArea 参数错误");
                    return false;
                }

            }
            callBackContext.success();
        } catch (Exception e) {
            callBackContext.error("-1", e.getMessage());
            return false;
        }
        return true;
    }

    // Splits a string such as "TOP|LEFT" on '|' and ORs together the matching Gravity flags;
    // unknown or lowercase tokens are skipped, so a string with none of the five names yields 0.
    private int parseGravity(String gravity) {
        String[] gravityArr = gravity.split("\\|");
        int gravityValue = 0;
        for (int i = 0; i < gravityArr.length; i++) {
            switch (gravityArr[i]) {
                case "TOP":
                    gravityValue |= Gravity.TOP;
                    break;
                case "BOTTOM":
                    gravityValue |= Gravity.BOTTOM;
                    break;
                case "LEFT":
                    gravityValue |= Gravity.LEFT;
                    break;
                case "RIGHT":
                    gravityValue |= Gravity.RIGHT;
                    break;
                case "CENTER":
                    gravityValue |= Gravity.CENTER;
                    break;
                default:
            }
        }
        return gravityValue;
    }
}
