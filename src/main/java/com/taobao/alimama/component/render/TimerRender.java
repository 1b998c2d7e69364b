/*
 * Renders a countdown timer component and reports the view synchronously. It builds a
 * CountDownTimerView and fills an attribute map with the current time, optional start and end
 * times, cell sizes, corner radius and colours. It applies the map through
 * CountDownTimerConstructor.setAttributes. Its time keys and formatTimeStr are shared with
 * TimerV2Render and TimerV3Render.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;
import com.taobao.btrip.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 倒计时组件(倒计时器)
 */

public class TimerRender  extends AbsComponentRender {
    protected static final String KEY_FROM_TIME = "from_time";
    protected static final String KEY_DEST_TIME = "dest_time";
    protected static final String KEY_BACKGROUND_COLOR = "background_color";
    protected static final String KEY_CORNER_RADIUS = "corner_radius";

    @Override
    public void renderView(Context context, JSONObject config, OnRenderListener renderListener) {

        CountDownTimerView timerView = new CountDownTimerView(context);

        // A zero width or height from initLayoutParam becomes WRAP_CONTENT so the timer sizes
        // itself to its content instead of collapsing.
        if (layoutParams.width == 0)
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (layoutParams.height == 0)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        timerView.setLayoutParams(layoutParams);


        Map<String, Object> attr = new HashMap<>();

        // Current time comes from the shared time service, while start and end come from the
        // config converted by formatTimeStr; absent keys leave those attributes out of the map
        // entirely.
        attr.put("dCurrentTime", String.valueOf(BaseServices.instance().getTimeService().getTimestamp()));

        if (config.containsKey(KEY_FROM_TIME))
            attr.put("dStartTime", formatTimeStr(config.getString(KEY_FROM_TIME)));

        if (config.containsKey(KEY_DEST_TIME))
            attr.put("dFutureTime", formatTimeStr(config.getString(KEY_DEST_TIME)));

        timerView.setTimeUnit("millisecond");

        int attr_32 = ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth);
        attr.put("dTimerTextWidth", String.valueOf(attr_32));
        attr.put("dTimerTextHeight", String.valueOf(attr_32));

        // Colon cells are 14 units wide but reuse the 32-unit height of the digit cells.
        int attr_14 = ComponentUtils.transformAxis(14, adConfig.bitmapTargetWidth);
        attr.put("dColonTextWidth", String.valueOf(attr_14));
        attr.put("dColonTextHeight", String.valueOf(attr_32));


        int attr_4 = 4;
        // Corner radius defaults to 4; only a positive config value replaces it. A value that
        // fails to read as an int is swallowed and 4 is kept, and the result is then converted
        // with transformAxis.
        if (config.containsKey(KEY_CORNER_RADIUS)) {
            try {
                int cornerRadiusAttr = config.getIntValue(KEY_CORNER_RADIUS);
                if (cornerRadiusAttr > 0) {
                    attr_4 = cornerRadiusAttr;
                }
            } catch (Exception e) {
            }
        }
        attr_4 = ComponentUtils.transformAxis(attr_4, adConfig.bitmapTargetWidth);
        attr.put("dTimerCornerRadius", String.valueOf(attr_4));

        // An unparsable colour string is only logged and the view keeps its default background;
        // the fixed cell colours below are applied either way.
        if (config.containsKey(KEY_BACKGROUND_COLOR)) {
            try {
                timerView.setBackgroundColor(Color.parseColor(config.getString(KEY_BACKGROUND_COLOR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        attr.put("dTimerBackgroundColor", "#FFFFFF");
        attr.put("dTimerTextColor", "#000000");
        attr.put("dColonTextColor", "#000000");
        CountDownTimerConstructor.setAttributes(timerView, attr);

        if (renderListener != null) {
            renderListener.onRenderComplete(viewIndex, timerView, getViewId());
        }
    }

    @Override
    protected int getViewId() {
        return R.id.cpm_component_timer;
    }

    /**
     * Turns a time string into a millisecond string by dropping everything from the first dot and
     * appending three zeros, e.g. "12.7" becomes "12000" and "12" also becomes "12000"; null gives
     * "0".
     */
    protected static String formatTimeStr(String time) {
        if (time == null) {
            return "0";
        } else {
            int point = time.indexOf(".");
            if (point >= 0) {
                time = time.substring(0, point);
            }
            return time + "000";
        }
    }
}
