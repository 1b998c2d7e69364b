/*
 * Static helpers that load tab drawables and read URL parameters. Each helper catches its own
 * failures, logs them, and returns null instead of throwing.
 */
package mivevan.android.launcher.home.fliggycontainer;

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

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.Iterator;
import java.util.Map;

public class Utils {

    private static final String TAG = "ZenvelixTabbar";

    /**
     * The url argument is treated as a field name in R.drawable and resolved by reflection, so
     * "zenvelix_home_tab" decodes that resource. A name with no matching field, or a null context,
     * yields null.
     */
    public static Drawable getDrawableByUrl(Context context, String url) {

        if (context == null) return null;

        try {
            Resources _ressource = context.getResources();

            Bitmap bm = null;
            Bitmap drawablebitmap = null;
            int id;
            id = R.drawable.class.getField(url).getInt(null);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable=true;
            opts.inInputShareable = true;
            bm = BitmapFactory.decodeResource(_ressource, id,opts);

            // A resource that cannot be decoded as a bitmap, such as a vector or XML drawable,
            // gives null here.
            if (null==bm)
                return null;

            drawablebitmap = bm;

            return new BitmapDrawable(_ressource,drawablebitmap);
        }catch ( Throwable e){

            GetIt.get(Logger.class).d(TAG, "getDrawbleById" + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the drawable directly by resource id. A bad id or a null context is caught and logged,
     * and the method returns null.
     */
    public static Drawable getDrawableById(Context context, int id) {
        Drawable drawable = null;
        try {
            Resources _ressource = context.getResources();
            drawable = _ressource.getDrawable(id);
        } catch (Exception e) {
            GetIt.get(Logger.class).d(TAG, "getDrawbleById" + e.getMessage());
        }
        return drawable;
    }

    /**
     * Reads the "params" query parameter as a JSON object and copies each entry into a Bundle as a
     * string. An empty url returns null. A missing or non-object params value ends in the catch
     * block and also returns null.
     */
    public static Bundle getUriParams(String url) {
        Bundle args = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                args = new Bundle();
                String paramsStr = uri.getQueryParameter("params");
                Map params = (Map) JSON.parse(paramsStr);


                Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    Object value = entry.getValue();
                    // Example: params={"a":1,"b":null} gives a="1", and b is stored as a null
                    // string.
                    args.putString(entry.getKey(), value == null ? null : String.valueOf(value));
                }
            } catch (Throwable e) {
                GetIt.get(Logger.class).w(TAG, e);
                return null;
            }
        }
        return args;
    }

}
