/*
 * Static helpers that load tab icons and read page parameters. One turns a drawable resource name
 * into a Drawable through reflection on R.drawable, one fetches a Drawable by resource id, and one
 * turns the JSON object in a URL's params query value into a Bundle of strings. Each method
 * catches its own failures, logs them through UniApi's logger and returns null instead of
 * throwing.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Map;

public class Utils {
    private static final String TAG = "ZenvelixTabbar";

    /**
     * The string is looked up as a public static field of R.drawable, and that field's int value
     * is used as the resource id, so it must be a drawable resource name. Null comes back when
     * context is null, no such field exists, or decoding yields no bitmap.
     */
    public static Drawable getDrawableByUrl(Context context, String url) {
        if (context == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            Resources resources = context.getResources();
            Field field=R.drawable.class.getField(url);
            int resourceId = field.getInt(null);
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPurgeable=true;
            options.inInputShareable=true;
            Bitmap bm=BitmapFactory.decodeResource(resources,resourceId,options);
            if (bm != null) {
                drawable = new BitmapDrawable(resources,bm);
            }
        } catch (Throwable e) {
            UniApi.getLogger().d(TAG, "getDrawbleById" + e.getMessage());
        }
        return drawable;
    }

    /**
     * A null context or an unknown id throws inside the try, so the result is null.
     */
    public static Drawable getDrawbleById(Context context, int drawableId) {
        try {
            return context.getResources().getDrawable(drawableId);
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "getDrawbleById" + e.getMessage());
        }
        return null;
    }

    public static Bundle getUriParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Bundle bundle = new Bundle();
                Map<String, Object> map = (Map<String, Object>) JSON.parse(uri.getQueryParameter("params"));
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Values are stored with putString, so a non-string JSON value is stored as
                    // its text form.
                    bundle.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
                return bundle;
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }
        }
        return null;
    }
}
