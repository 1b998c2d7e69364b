/*
 * Inflates a fixed layout holding an icon-font glyph and a text label into this LinearLayout, and
 * exposes both as public fields for the caller to set. Each constructor routes through init, so
 * instances built in code and from XML end up the same.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CheckedBoxWidget extends LinearLayout {

    public IconFontTextView mIftvAnonymousIcon;
    public TextView mTvAnonymousText;

    public CheckedBoxWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * XML inflation calls this two-argument form; attrs reach only LinearLayout, and init ignores
     * them.
     */
    public CheckedBoxWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckedBoxWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_is_anonymous, this);

        mIftvAnonymousIcon = (IconFontTextView) view.findViewById(R.id.iftv_anonymous_icon);
        mTvAnonymousText = (TextView) view.findViewById(R.id.tv_anonymous_text);
        // View.setElevation exists only from API 21 on; the negative value lowers this view's z,
        // so siblings at default elevation draw over it.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }

}
