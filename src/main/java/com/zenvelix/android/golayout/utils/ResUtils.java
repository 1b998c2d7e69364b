/*
 * Looks up resource ids by name in the id, drawable, color and layout types, and decodes bitmap
 * resources or files into ALPHA_8 or RGB_565 bitmaps. Name lookups use Resources.getIdentifier and
 * return 0 when nothing matches. The decoding helpers swallow every Throwable and return null on
 * failure or on a null context. The Drawable helpers wrap the result of the matching Bitmap helper
 * in a BitmapDrawable.
 */
package com.zenvelix.android.golayout.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResUtils {

    public static View getViewByIdName(Activity activity,String name){

        // Looks the name up in the activity's own package; a result of 0 means there is no such
        // id, and null is returned without searching the view tree.
        int viewId = getViewIdByName(activity,name);

        if (viewId > 0){
            return activity.findViewById(viewId);
        }

        return null;
    }

    //R.id.xxxxx  =》xxxxx
    public static int getViewIdByName(Context context,String name){
        String packageName = context.getPackageName();

        return getViewIdByName(context,packageName,name);
    }

    //R.id.xxxxx  =》xxxxx
    public static int getViewIdByName(Context context,String packageName,String name){


        // getIdentifier takes the bare name and the resource type separately, so callers must
        // strip any R.id. prefix first.
        int resId = context.getResources().getIdentifier(name,"id", packageName);

        return resId;
    }

    //R.drawable.xxxxx  =》xxxxx
    public static int getDrawableIdByName(Context context,String name){
        String packageName = context.getPackageName();

        return getDrawableIdByName(context,packageName,name);
    }

    public static int getDrawableIdByName(Context context,String packageName,String name){


        int resId = context.getResources().getIdentifier(name,"drawable", packageName);

        return resId;
    }

    public static int getColorIdByName(Context context,String packageName,String name){

        int resId = context.getResources().getIdentifier(name,"color", packageName);

        return resId;
    }


    /**
     * Resolves against the context's own package; the three-argument form looks in another
     * package.
     */
    public static int getLayoutIdByName(Context context,String name){
        String packageName = context.getPackageName();

        return getLayoutIdByName(context,packageName,name);
    }

    public static int getLayoutIdByName(Context context,String packageName,String name){


        int resId = context.getResources().getIdentifier(name,"layout", packageName);

        return resId;
    }

    /**
     * 以ALPHA_8格式加载指定资源的图片
     */
    public static Drawable getAlpha8DrawableById(Context context, int id) {
        if (context == null) {
            return null;
        }

        Drawable drawable = null;
        try {
            Bitmap bitmap = getAlpha8BitmapById(context, id);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Throwable th) {
        }
        return drawable;
    }

    public static Bitmap getAlpha8BitmapById(Context context, int id) {
        if (context == null) {
            return null;
        }

        Bitmap b = null;
        try {
            Resources res = context.getResources();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // ALPHA_8 stores only the alpha channel, at one byte per pixel, so the decoded image
            // keeps its transparency but loses its colors.
            opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // decodeResource returns null when the resource cannot be decoded, and callers treat
            // that the same as a caught exception.
            b = BitmapFactory.decodeResource(res, id, opt);
        } catch (Throwable th) {
        }
        return b;
    }

    public static Bitmap getRGB565BitmapById(Context context, int id) {
        if (context == null) {
            return null;
        }

        Bitmap b = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas of
            // the source are not kept.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            b = BitmapFactory.decodeResource(context.getResources(), id, opt);
        } catch (Throwable th) {
        }
        return b;
    }


    public static Drawable getRGB565DrawableById(Context context, int id) {
        if (context == null) {
            return null;
        }

        Drawable drawable = null;
        try {
            Bitmap bitmap = getRGB565BitmapById(context, id);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Throwable th) {
        }
        return drawable;
    }

    public static Drawable getRGB565DrawableByFileName(Context context, String fileName) {
        if (context == null) {
            return null;
        }

        Drawable drawable = null;
        try {
            // The context is used only to wrap the bitmap; the path is decoded directly from the
            // file system and must be readable by the app.
            Bitmap bitmap = getRGB565BitmapByFileName(fileName);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Throwable th) {
        }
        return drawable;
    }

    public static Bitmap getRGB565BitmapByFileName(String filepath) {

        Bitmap b = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // decodeFile returns null for a missing or undecodable file rather than throwing.
            b = BitmapFactory.decodeFile(filepath, opt);
        } catch (Throwable th) {
        }
        return b;
    }


}
