/*
 * Renders a countdown badge as a horizontal LinearLayout with a dark rounded background. In order,
 * it holds an optional logo image, an optional description text, and a CountDownTimerView
 * configured much like TimerRender's. Without a logo URL the badge is reported at once; with one,
 * the report waits for the logo download to succeed. The root sizes itself to its content, so the
 * inherited layoutParams play no part here.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 倒计时组件V2(倒计时器)
 */

public class TimerV2Render extends AbsComponentRender {
    private static final String KEY_LOGO_URL = "logo_image";
    private static final String KEY_UNIT = "unit";
    private ImageView logoView;
    private LinearLayout rootView;
    private int logoWidth;
    private int logoHeight;

    @Override
    public void renderView(Context context, final JSONObject config, final OnRenderListener renderListener) {
        rootView = new LinearLayout(context);

        // The logo box is 56 by 24 units converted with transformAxis; it is kept in fields
        // because both initLogoView and the download request use it.
        logoWidth = ComponentUtils.transformAxis(56, adConfig.bitmapTargetWidth);
        logoHeight = ComponentUtils.transformAxis(24, adConfig.bitmapTargetWidth);

        // rootView must exist and be styled before the children are added, and the order of the
        // add calls below fixes their left-to-right order.
        initRootView(config);

        String logoUrl = config.getString(KEY_LOGO_URL);
        if (!TextUtils.isEmpty(logoUrl)) {
            initLogoView();
        }

        String descText = config.getString("desc");
        if (!TextUtils.isEmpty(descText)) {
            initContentText(descText);
        }

        initTimer(config);

        // Without a logo there is nothing to wait for, so the view is reported immediately, during
        // this call.
        if (TextUtils.isEmpty(logoUrl)) {
            renderListener.onRenderComplete(viewIndex, rootView, getViewId());
        } else {
            new ComponentImgDownloader.Builder(namespace, logoUrl)
                    .setImageConfig(logoWidth, logoHeight, adConfig, pid)
                    .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                        @Override
                        public void fetchComplete(Bitmap bitmap, int errorCode) {
                            // A failed logo download, any code other than 1, sends no callback, so
                            // the badge is never reported even though its text and timer are
                            // built.
                            if (errorCode == 1) {
                                if (logoView != null) {
                                    logoView.setImageBitmap(bitmap);
                                }
                                if (renderListener != null) {
                                    renderListener.onRenderComplete(viewIndex, rootView, getViewId());
                                }
                            }
                        }

                        @Override
                        public void fetchGifComplete(AnimatedImageDrawable gifDrawable, int errorCode) {
                        }
                    })
                    .build()
                    .fetchImage(false);
        }
    }

    /**
     * The background is a fixed, mostly opaque black with a 4-unit corner radius and 10 by 5 unit
     * padding, all converted through transformAxis, and children are centred vertically.
     */
    private void initRootView(JSONObject config) {
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E6000000"));
        drawable.setCornerRadius(ComponentUtils.transformAxis(4, adConfig.bitmapTargetWidth));
        int horPadding = ComponentUtils.transformAxis(10, adConfig.bitmapTargetWidth);
        int verPadding = ComponentUtils.transformAxis(5, adConfig.bitmapTargetWidth);
        rootView.setPadding(horPadding, verPadding, horPadding, verPadding);
        rootView.setBackgroundDrawable(drawable);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initLogoView() {
        logoView = new ImageView(mContext);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, logoHeight));
        rootView.addView(logoView);
    }

    /**
     * The description uses white 13dp text with 8 and 12 unit side margins; the local layoutParams
     * is a LinearLayout one and hides the inherited FrameLayout field.
     */
    private void initContentText(String value) {
        TextView textView = new TextView(mContext);
        textView.setText(value);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ComponentUtils.transformAxis(8, adConfig.bitmapTargetWidth);
        layoutParams.rightMargin = ComponentUtils.transformAxis(12, adConfig.bitmapTargetWidth);
        textView.setLayoutParams(layoutParams);
        rootView.addView(textView);
    }

    /**
     * Builds the attribute map as TimerRender does, reusing its keys and formatTimeStr. It also
     * sets text sizes of 13 and takes the time unit from the config's unit key. Without that key
     * setTimeUnit is not called, so the view keeps its own default unit.
     */
    private void initTimer(JSONObject config) {
        CountDownTimerView timerView = new CountDownTimerView(mContext);
        timerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Map<String, Object> attr = new HashMap<String, Object>();

        attr.put("dCurrentTime", String.valueOf(BaseServices.instance().getTimeService().getTimestamp()));

        if (config.containsKey(TimerRender.KEY_FROM_TIME))
            attr.put("dStartTime", TimerRender.formatTimeStr(config.getString(TimerRender.KEY_FROM_TIME)));

        if (config.containsKey(TimerRender.KEY_DEST_TIME))
            attr.put("dFutureTime", TimerRender.formatTimeStr(config.getString(TimerRender.KEY_DEST_TIME)));

        if (config.containsKey(KEY_UNIT))
            timerView.setTimeUnit(config.getString(KEY_UNIT));

        attr.put("dTimerTextSize", "13");
        int attr_32 = ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth);
        attr.put("dTimerTextWidth", String.valueOf(attr_32));
        attr.put("dTimerTextHeight", String.valueOf(attr_32));

        attr.put("dColonTextSize", "13");
        // Colon width starts equal to the digit width, 32 units, and shrinks to 14 units only when
        // unit is exactly "millisecond"; e.g. unit "second" keeps 32.
        int attr_14 = ComponentUtils.transformAxis(32, adConfig.bitmapTargetWidth);
        if ("millisecond".equals(config.getString(KEY_UNIT))) {
            attr_14 = ComponentUtils.transformAxis(14, adConfig.bitmapTargetWidth);
        }
        attr.put("dColonTextWidth", String.valueOf(attr_14));
        attr.put("dColonTextHeight", String.valueOf(attr_32));

        int attr_4 = 4;
        // Same rule as TimerRender: the default of 4 is replaced only by a positive int, and read
        // failures are ignored.
        if (config.containsKey(TimerRender.KEY_CORNER_RADIUS)) {
            try {
                int cornerRadiusAttr = config.getIntValue(TimerRender.KEY_CORNER_RADIUS);
                if (cornerRadiusAttr > 0) {
                    attr_4 = cornerRadiusAttr;
                }
            } catch (Exception e) {
            }
        }
        attr_4 = ComponentUtils.transformAxis(attr_4, adConfig.bitmapTargetWidth);
        attr.put("dTimerCornerRadius", String.valueOf(attr_4));

        // A bad colour string is logged and ignored, leaving the default background.
        if (config.containsKey(TimerRender.KEY_BACKGROUND_COLOR)) {
            try {
                timerView.setBackgroundColor(Color.parseColor(config.getString(TimerRender.KEY_BACKGROUND_COLOR)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        attr.put("dTimerBackgroundColor", "#FFFFFF");
        attr.put("dTimerTextColor", "#000000");
        attr.put("dColonTextColor", "#000000");
        CountDownTimerConstructor.setAttributes(timerView, attr);
        // The timer is added last, after the logo and text, and is given rootView as its parent
        // view once attached.
        rootView.addView(timerView);
        timerView.setParentView(rootView);
    }
}
