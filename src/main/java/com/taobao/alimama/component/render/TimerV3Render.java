/*
 * Renders a countdown text badge as a horizontal LinearLayout with a dark rounded background. It
 * holds an optional logo and a TextView that states how long until the config's start or end time,
 * with the numbers highlighted. The text is computed once from the time service's current time and
 * does not tick. As in TimerV2Render, a logo URL delays the report until the logo downloads, and
 * the inherited layoutParams play no part.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.services.BaseServices;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.Calendar;

/**
 * 倒计时组件V3(倒计时文本)
 */

public class TimerV3Render extends AbsComponentRender {
    private static final String KEY_LOGO_URL = "logo_image";
    private static final String KEY_UNIT = "unit";
    private ImageView logoView;
    private LinearLayout rootView;
    private int logoWidth;
    private int logoHeight;

    @Override
    public void renderView(Context context, final JSONObject config, final OnRenderListener renderListener) {
        rootView = new LinearLayout(context);

        // The logo box here is 93 by 40 units, larger than TimerV2Render's.
        logoWidth = ComponentUtils.transformAxis(93, adConfig.bitmapTargetWidth);
        logoHeight = ComponentUtils.transformAxis(40, adConfig.bitmapTargetWidth);

        initRootView(config);

        String logoUrl = config.getString(KEY_LOGO_URL);
        if (!TextUtils.isEmpty(logoUrl)) {
            initLogoView();
        }

        initContentText(config);
        // The listener is called even when initContentText has hidden the root because the end
        // time has passed, so callers can receive a GONE view.
        if (TextUtils.isEmpty(logoUrl)) {
            renderListener.onRenderComplete(viewIndex, rootView, getViewId());
        } else {
            new ComponentImgDownloader.Builder(namespace, logoUrl)
                    .setImageConfig(logoWidth, logoHeight, adConfig, pid)
                    .setOnFetchListener(new ComponentImgDownloader.OnFetchListener() {
                        @Override
                        public void fetchComplete(Bitmap bitmap, int errorCode) {
                            // Any code other than 1 skips the callback entirely.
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
     * Unlike the timer renders, any corner_radius present is used as read, including zero; without
     * the key the radius is 4. No padding is applied here.
     */
    private void initRootView(JSONObject config) {
        int corner = 4;
        if (config.containsKey("corner_radius")) {
            corner = config.getIntValue("corner_radius");
        }
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E6000000"));
        drawable.setCornerRadius(ComponentUtils.transformAxis(corner, adConfig.bitmapTargetWidth));
        rootView.setBackgroundDrawable(drawable);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initLogoView() {
        logoView = new ImageView(mContext);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, logoHeight));
        rootView.addView(logoView);
    }

    private void initContentText(JSONObject config) {
        // A missing from_time or dest_time becomes "0" through formatTimeStr, i.e. 0 ms. A missing
        // start therefore counts as already started, and a missing end makes the now >= end test
        // true, so the badge is hidden.
        long timeStart = Long.valueOf(TimerRender.formatTimeStr(config.getString("from_time")));
        long timeEnd = Long.valueOf(TimerRender.formatTimeStr(config.getString("dest_time")));
        long timeNow = BaseServices.instance().getTimeService().getTimestamp();

        // The highlight colour defaults to #FF5000 when absent or empty; it is later parsed with
        // Color.parseColor, which throws on a string it cannot parse.
        String highlightColor = config.getString("highlight_color");
        if (TextUtils.isEmpty(highlightColor)) {
            highlightColor = "#FF5000";
        }
        SpannableStringBuilder builder;
        // There are three cases. Past the end, the root is hidden and no text is added. Between
        // start and end, the text counts down to the end. Before the start, it counts down to the
        // start.
        if (timeNow >= timeEnd) {
            rootView.setVisibility(View.GONE);
            return;
        } else {
            if (timeNow >= timeStart) {
                builder = formatTimeText(timeNow, timeEnd, true, highlightColor);
            } else {
                builder = formatTimeText(timeNow, timeStart, false, highlightColor);
            }
        }

        TextView textView = new TextView(mContext);
        textView.setText(builder);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ComponentUtils.transformAxis(8, adConfig.bitmapTargetWidth);
        layoutParams.rightMargin = ComponentUtils.transformAxis(12, adConfig.bitmapTargetWidth);
        textView.setLayoutParams(layoutParams);
        rootView.addView(textView);
    }

    /**
     * When counting to the end, or when the start is less than a day away, the text is a relative
     * countdown. A start a day or more away is shown by its month, day and hour instead.
     */
    private SpannableStringBuilder formatTimeText(long long_time_now, long long_time_other, boolean end, String highlightColor) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        int color;
        color = Color.parseColor(highlightColor);
        // cha is the remaining milliseconds, strictly positive here because the caller only passes
        // a time later than now.
        long cha = long_time_other - long_time_now;

        if (end || cha < 1000l * 60 * 60 * 24) {
            span.append(end ? "距离结束" : "距离开始");

            final String time;
            String dw;
            // Worked example: cha = 5,400,000 ms (90 minutes) is neither under a minute nor under
            // an hour but is under a day, giving "距离结束仅剩 1 小时" with " 1" highlighted. Integer
            // division truncates, so 119 minutes still shows 1 hour, and anything under 60,000 ms
            // reads "不到 1 分钟".
            if (cha < 60 * 1000) {
                time = " 1";
                dw = " 分钟";
                span.append("不到");
            } else {
                span.append("仅剩");
                if (cha < 1000l * 60 * 60) {
                    time = " " + cha / (1000 * 60);
                    dw = " 分钟";
                } else if (cha < 1000l * 60 * 60 * 24) {
                    time = " " + cha / (1000 * 60 * 60);
                    dw = " 小时";
                } else {
                    // Days are reached only when end is true, since a start a day or more away
                    // takes the calendar branch.
                    time = " " + cha / (1000 * 60 * 60 * 24);
                    dw = " 天";
                }
            }
            span.append(time);
            // the prefix above is always 6 characters long
            span.setSpan(new ForegroundColorSpan(color), 6, 6 + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(dw);

        } else {
            // Month, day and hour use the default time zone through Calendar.getInstance; MONTH is
            // zero-based, hence the + 1.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(long_time_other);
            int m = c.get(Calendar.MONTH) + 1;
            String m2 = String.valueOf(m);
            int d2 = c.get(Calendar.DAY_OF_MONTH);
            String d = String.valueOf(d2);
            int h = c.get(Calendar.HOUR_OF_DAY);
            String h2 = String.valueOf(h);

            span.append(" " + m2);
            // The first span starts at 0 and so also colours the leading space, while the day and
            // hour spans cover only their digits.
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(" 月");

            span.append(" " + d);
            span.setSpan(new ForegroundColorSpan(color), span.length() - d.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(" 日");

            span.append(" " + h2);
            span.setSpan(new ForegroundColorSpan(color), span.length() - h2.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(" 点开始");

        }

        return span;
    }

}
