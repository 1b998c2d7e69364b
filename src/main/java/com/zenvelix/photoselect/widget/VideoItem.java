package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A video cell of the picker: the photo cell showing the video's cover, with its length (m:ss)
 * at the bottom right.
 */
public class VideoItem extends PhotoItem {
    private final TextView mDuration;

    public VideoItem(Context context) {
        super(context);
        mDuration = new TextView(context);
        mDuration.setTextColor(Color.WHITE);
        // Keeps the white text readable over light covers.
        mDuration.setShadowLayer(2, 0, 0, Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mDuration.setGravity(Gravity.END);
        mRlPhotoItem.addView(mDuration, lp);
    }

    /** Shows the cover image at path and the duration, given in milliseconds. */
    public void setImageDrawable(String path, int durationMs, long size) {
        getBgItem().setImageUrl(path);
        // Integer division drops the rest, so 65,999 ms becomes 65 s, shown as "1:05". An hour
        // shows as "60:00".
        int seconds = durationMs / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        mDuration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    public void clearImage() {
        getBgItem().setImageDrawable(null);
        mDuration.setText("");
    }
}
