/*
 * Inflates a tag section with a divider, a title, a FilggyAutoTagView for the tags and an
 * expand-arrow glyph, all public for the caller to fill and wire up. The constructors share init,
 * which inflates the layout and then calls initView for the lookups.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class LabelsWidget extends LinearLayout {

    public FilggyAutoTagView mFatvTagView;
    public TextView mTvTitle;
    public IconFontTextView mIftvExpandArrow;
    public View mViewDivider;

    public LabelsWidget(Context context) {
        super(context);
        init(context);
    }

    public LabelsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_labels, this);
        initView(view);
    }

    private void initView(View view) {
        // These lookups search this widget rather than the view parameter; inflate with this as
        // root returns this, so both give the same result.
        mViewDivider = findViewById(R.id.view_divider);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mFatvTagView = (FilggyAutoTagView) findViewById(R.id.fatv_tag_view);
        mIftvExpandArrow = (IconFontTextView) findViewById(R.id.iftv_expand_arrow);
        // The negative elevation is applied only where the API (21+) provides it, and places the
        // section under default-elevation siblings.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
