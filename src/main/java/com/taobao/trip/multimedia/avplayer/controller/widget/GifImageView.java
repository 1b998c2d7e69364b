package com.taobao.trip.multimedia.avplayer.controller.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose animated drawable (the silence icon) is played and stopped by the player.
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public void play() {
        Drawable drawable = getDrawable();
        // With no drawable, or one that does not animate, this does nothing.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        Drawable drawable = getDrawable();
        // Same check: stop does nothing unless the current drawable animates.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
