/*
 * Repaints the keys of a KeyboardView after the stock drawing, shifting every custom key
 * background and label down by a fixed gap. The key whose first code is -4 gets its own
 * background. Keys with an icon keep the stock rendering. Every other key gets a pressed or normal
 * background, chosen from key.pressed, and a bold, centred label.
 */
package com.taobao.trip.commonui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.btrip.R;

import mivevan.android.uikit.style.fd;

import java.util.List;

public class IdentityKeyboardView extends KeyboardView {
    private final int mVerticalGap;
    private Context mContext;

    public IdentityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Vertical offset added to each key's top and bottom when it is redrawn, taken from
        // ScreenSizeUtils.dpToPx for 9.
        mVerticalGap = ScreenSizeUtils.dpToPx(context, 9);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stock drawing runs first, so the backgrounds and labels painted below land on top of
        // it.
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        List<Keyboard.Key> keys = keyboard.getKeys();
        for (Keyboard.Key key : keys) {
            Paint textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setAntiAlias(true);

            // -4 is Keyboard.KEYCODE_DONE. This branch is checked before the icon test, so the
            // done key is redrawn even if it has an icon. It reads codes[0], so every key needs at
            // least one code.
            if (key.codes[0] == -4) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.com_ui_keyboard_sure_normal_bg);
                drawable.setBounds(key.x, key.y + mVerticalGap, key.x + key.width, key.y + mVerticalGap + key.height);
                drawable.draw(canvas);
                if (key.label != null) {
                    textPaint.setTextSize(ScreenSizeUtils.dpToPx(mContext, 18));
                    textPaint.setColor(fd.color_darkgray);
                    Rect bounds = new Rect(key.x, key.y + mVerticalGap, key.x + key.width, key.y + mVerticalGap + key.height);
                    Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
                    // Centres the text vertically. For example, bounds 100..160 with font top -40
                    // and bottom 10 give (160+100-10+40)/2 = 145, so the glyphs span 105..155
                    // around the centre 130.
                    int baseline = (bounds.bottom + bounds.top - fmi.bottom - fmi.top) / 2;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(key.label.toString(), bounds.centerX(), baseline, textPaint);
                }
                continue;
            }

            if (key.icon != null) {//带图标的键不重绘
                continue;
            }

            Drawable drawable = null;
            if (key.pressed) {
                drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.com_ui_keyboard_btn_pressed_bg, null);
            } else {
                drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.com_ui_keyboard_btn_noraml_bg, null);
            }
            drawable.setBounds(key.x, key.y + mVerticalGap, key.x + key.width, key.y + mVerticalGap + key.height);
            drawable.draw(canvas);
            if (key.label != null) {
                textPaint.setTextSize(ScreenSizeUtils.dpToPx(mContext, 18));
                textPaint.setColor(fd.color_darkgray);
                // Unlike the done key, ordinary labels also get fake bold on top of the bold
                // typeface.
                textPaint.setFakeBoldText(true);
                Rect bounds = new Rect(key.x, key.y + mVerticalGap, key.x + key.width, key.y + mVerticalGap + key.height);
                Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
                int baseline = (bounds.bottom + bounds.top - fmi.bottom - fmi.top) / 2;
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(key.label.toString(), bounds.centerX(), baseline, textPaint);
            }
        }
    }
}
