package mivevan.android.navbar.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.thememanager.IZenvelixTheme;

/**
 * The navigation bar's title: a title and subtitle, an image title, or a trip title (from, to and
 * an icon between), each with icon-font icons on its sides.
 */
public interface IZenvelixTitleComponent extends INavBarComponent {

    /**
     * Builder registered for lookup by ComponentFactory.
     */
    interface Builder {
        IZenvelixTitleComponent build(Context context);
    }

    /**
     * Every setter returns the component, so calls can be chained.
     */
    IZenvelixTitleComponent setTripText(String left, String right, boolean isRoundTrip);
    IZenvelixTitleComponent setCenterIconText(String left, String right, String centerIcon);
    IZenvelixTitleComponent setCenterIconTextColor(int color);
    /**
     * Each image setter takes the normal image and a grey one together.
     */
    IZenvelixTitleComponent setImageTitleRes(Drawable img, Drawable greyImg);
    IZenvelixTitleComponent setImageTitleRes(int res, int greyImg);
    IZenvelixTitleComponent setImageTitleUrl(String url, String greyUrl);
    IZenvelixTitleComponent setImageTitleBitmap(Bitmap bitmap, Bitmap greyBitmap);
    IZenvelixTitleComponent setTitleColor(int color);
    IZenvelixTitleComponent setSubTitleColor(int color);
    IZenvelixTitleComponent setLeftIconColor(int color);
    IZenvelixTitleComponent setRightIconColor(int color);
    /**
     * The int overloads take Android resource ids, not literal values.
     */
    IZenvelixTitleComponent setTitleText(int res);
    IZenvelixTitleComponent setTitleText(String text);
    IZenvelixTitleComponent setTitleTextSize(float size);
    /**
     * The unit is an Android TypedValue complex unit, as in TextView.setTextSize(int, float). The
     * one-argument form leaves the unit to the implementation.
     */
    IZenvelixTitleComponent setTitleTextSize(int unit, float size);
    IZenvelixTitleComponent setSubTitleText(int res);
    IZenvelixTitleComponent setSubTitleText(String text);
    IZenvelixTitleComponent setSubTitleText(String text, String highLight);
    IZenvelixTitleComponent setSubTitleText(String text, int start, int end);
    IZenvelixTitleComponent setSubTitleTextSize(float size);
    IZenvelixTitleComponent setSubTitleTextSize(int unit, float size);
    IZenvelixTitleComponent setLeftIconFontText(int res);
    IZenvelixTitleComponent setLeftIconFontText(String text);
    IZenvelixTitleComponent setLeftIconFontTextSize(int size);
    IZenvelixTitleComponent setLeftIconFontTextSize(int unit, int size);
    IZenvelixTitleComponent setLeftIconMarginRight(int marginRight);
    IZenvelixTitleComponent setRightIconFontText(int res);
    IZenvelixTitleComponent setRightIconFontText(String text);
    IZenvelixTitleComponent setRightIconFontTextSize(int size);
    IZenvelixTitleComponent setRightIconFontTextSize(int unit, int size);
    IZenvelixTitleComponent setRightIconMarginLeft(int marginLeft);

    CharSequence getTitleText();
    CharSequence getSubTitleText();

    void updateTheme(IZenvelixTheme zenvelixTheme);
}
