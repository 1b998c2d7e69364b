package com.tmall.android.arscan;

import android.net.Uri;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a Uri's query string into a JSONObject, one string entry per parameter name.
 */
public class ARScanUtil {


    /**
     * 将url的查询参数解析成JSONObject
     */
    public static JSONObject uri2Json(Uri uri) {
        JSONObject params = new JSONObject();
        if (uri.getQueryParameterNames() == null) {
            return params;
        }
        Iterator<String> iterator = uri.getQueryParameterNames().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                // For a name that is repeated in the query, getQueryParameter returns only its
                // first value; a put failure is printed and that key is skipped.
                params.put(key, uri.getQueryParameter(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

}
