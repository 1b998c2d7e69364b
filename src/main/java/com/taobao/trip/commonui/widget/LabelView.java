/*
 * Shows a small label made of a text child and an image child, styled by one of four Style values
 * that set the background, size, child visibility and text color. init looks up both children by
 * id, so they must already be inside this layout, and it runs only once; the style it applies is
 * whatever currentStyle holds at that first call. Call setCurrentStyle before setText,
 * setImageResId or setTextImage, because each of these calls init, and a later style change is
 * stored but not applied.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class LabelView extends LinearLayout {
    private TextView text;
    private ImageView image;
    private String textString;
    private int resId;
    private Style currentStyle;
    private LayoutParams imageParams;
    /**
     * Guards init so that the child lookup and styling happen on the first call only.
     */
    private boolean mIsInit;

    public enum Style {
        RED_TEXT,
        WHITE_TEXT,
        IMAGE,
        TEXT_IMAGE
    }


    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        image = (ImageView) findViewById(R.id.image_label);
        text = (TextView) findViewById(R.id.text_label);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Kept so that setTextImage can switch the image to wrap its content.
        imageParams = (LayoutParams) image.getLayoutParams();
        // With no style set yet, no branch matches and the label only gets wrap-content size.
        if (currentStyle == Style.RED_TEXT) {
            setBackgroundResource(R.drawable.btn_element_red_rect_normal);
            // Sizes are in dp: 46 by 12 for the first three styles, 58 by 12 for TEXT_IMAGE.
            params.width = UIUtils.dip2px(getContext(), 46);
            params.height = UIUtils.dip2px(getContext(), 12);
            text.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            text.setTextColor(Color.WHITE);
        } else if (currentStyle == Style.WHITE_TEXT) {
            setBackgroundResource(R.drawable.btn_element_gray_hollow_normal);
            params.width = UIUtils.dip2px(getContext(), 46);
            params.height = UIUtils.dip2px(getContext(), 12);
            text.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            text.setTextColor(Color.parseColor("#bbbbbb"));
        } else if (currentStyle == Style.IMAGE) {
            setBackgroundResource(R.drawable.btn_element_gray_hollow_normal);
            params.width = UIUtils.dip2px(getContext(), 46);
            params.height = UIUtils.dip2px(getContext(), 12);
            text.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        } else if (currentStyle == Style.TEXT_IMAGE) {
            setBackgroundResource(R.drawable.btn_element_red_hollow_normal);
            params.width = UIUtils.dip2px(getContext(), 58);
            params.height = UIUtils.dip2px(getContext(), 12);
            text.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            text.setTextColor(Color.parseColor("#FF5B45"));
        }
        // Replaces whatever layout params the parent gave this view.
        setLayoutParams(params);
    }

    public void setCurrentStyle(Style style) {
        this.currentStyle = style;
        init();
    }


    public void setText(String textString) {
        init();
        this.textString = textString;
        // Forces the text visible even where the applied style hid it, such as IMAGE.
        text.setVisibility(View.VISIBLE);
        text.setText(this.textString);
    }

    public void setImageResId(int resId) {
        init();
        this.resId = resId;
        image.setVisibility(View.VISIBLE);
        image.setImageResource(resId);
    }

    public void setTextImage(String text, int resId) {
        init();
        this.resId = resId;
        this.textString = text;
        this.text.setVisibility(View.VISIBLE);
        image.setVisibility(View.VISIBLE);
        this.text.setText(this.textString);
        image.setImageResource(resId);
        imageParams.width = LayoutParams.WRAP_CONTENT;
        imageParams.height = LayoutParams.WRAP_CONTENT;
        Log.d("LabelView", String.valueOf(this.resId));
    }
}
