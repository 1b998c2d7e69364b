/*
 * Contract for a page title bar. It covers text and image titles, and named items set by bitmap,
 * URL or text, then removed or given a click listener by nick. A popup menu is built from fastjson
 * entries, and its clicks report an index. Styling covers colour, font size, divider, alpha and
 * visibility.
 */
package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface ITitleBar {
    /**
     * Receives the position of the clicked popup menu entry.
     */
    interface OnPopupMenuClickListener {
        void onClick(int index);
    }

    /**
     * Each image setter takes both a normal image and a pressed-state image.
     */
    void setImageTitleBitmap(Bitmap aBitmap, Bitmap aPressedBmp);
    void setImageTitleUrl(String aUrl, String aPressedUrl);

    void setImageBitmap(String aName, Bitmap aBmp, Bitmap aPressedBmp);
    void setImageUrl(String aName, String aUrl, String aPressedUrl);
    void setText(String aName, String aText);

    void setItemClickListener(String aNick, View.OnClickListener aListener);

    void removeItem(String aNick);

    /**
     * Both add methods take the same listener type, which reports clicks by index rather than by
     * entry.
     */
    void addPopupMenuItem(JSONObject aData, OnPopupMenuClickListener aListener);
    void addPopupMenuItems(JSONArray aDatas, OnPopupMenuClickListener aListener);
    void showPopupMenuIcon();

    Context getContext();

    void setVisibility(int visible);

    CharSequence getTitleText();

    CharSequence getSubTitleText();

    public void setBackgroundAlpha(float alpha);

    public void setTitle(String mainTitle, String subTitle);

    public void setTitle(String title);

    public void setSubTitle(String title);

    public void hidePopupMenuIcon();

    public void resetLeftBackIcon();

    public void setTitleFontColor(int color);

    public void setTitleFontSize(float size);

    public void setDividerVisibility(int visibility);

    public void setNavContentVisibility(int contentVisibility);

    /**
     * Divider colour is passed as a string, while title font colour is an int.
     */
    public void setDividerColor(String color);

    int geTitleBarHeight();
}
