/*
 * Declares an image component whose icon comes from URLs, Bitmaps, Drawables or resource ids,
 * always as a normal and pressed pair.
 */
package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import mivevan.android.navbar.base.INavBarComponent;

public interface IZenvelixImageComponent extends INavBarComponent {

    /**
     * Looked up by ComponentFactory.createImageComponent to create instances.
     */
    interface Builder {
        IZenvelixImageComponent build(Context context);
    }

    /**
     * 通过url设置图标
     *
     * @param normalUrl
     * @param pressUrl
     * @return
     */
    IZenvelixImageComponent setImageUrl(String normalUrl, String pressUrl);

    /**
     * 设置Bitmap
     *
     * @param normalBitmap
     * @param pressBitmap
     * @return
     */
    IZenvelixImageComponent setImageBitmap(Bitmap normalBitmap, Bitmap pressBitmap);

    IZenvelixImageComponent setImageDrawable(Drawable normalDrawable, Drawable pressDrawable);

    IZenvelixImageComponent setImageResource(int normalResourceId, int pressResourceId);
}
