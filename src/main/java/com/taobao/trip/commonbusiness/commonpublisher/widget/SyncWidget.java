/*
 * Inflates a sync option row made of an icon-font glyph and a text label, and leaves both public
 * for the caller to set. It is built the same way as CheckedBoxWidget, but from its own layout.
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

public class SyncWidget extends LinearLayout {

    public IconFontTextView mIftvSyncIcon;
    public TextView mTvSyncText;

    public SyncWidget(Context context) {
        super(context);
        init(context);
    }

    public SyncWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SyncWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.commonbiz_publisher_is_sync, this);

        mIftvSyncIcon = (IconFontTextView) view.findViewById(R.id.iftv_sync_icon);
        mTvSyncText = (TextView) view.findViewById(R.id.tv_sync_text);
        // Only API 21 and later have setElevation; the negative value makes siblings at zero
        // elevation draw above this row.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(-100.0f);
        }
    }
}
