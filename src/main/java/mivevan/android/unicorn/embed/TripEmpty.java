/*
 * Placeholder embed view of type "empty". It shows a gray, centered TextView reading "Empty View"
 * in red 30-size text and handles no bridge actions.
 */
package mivevan.android.unicorn.embed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;

/**
 * 基础的嵌入view
 */
public class TripEmpty extends TripBaseEmbedView {


    @Override
    protected View generateView(Context context) {
        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.GRAY);
        tv.setText("Empty View");
        tv.setTextColor(Color.RED);
        tv.setTextSize(30);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        // Reports every action as unhandled.
        return false;
    }


    @Override
    protected String getViewType() {
        // init compares this against the requested vtype, so only "empty" requests bind this
        // class.
        return "empty";
    }
}
