/*
 * A GifView that loads the logo movie when built; it can only be created with attributes, for
 * example from an XML layout.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.GifView;

public class LogoGifView extends GifView {

    public LogoGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovieResource(R.drawable.logo);
    }

}
