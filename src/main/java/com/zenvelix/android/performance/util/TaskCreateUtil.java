/*
 * Classifies a navigation target as an H5 page or a Flutter page, with both methods following the
 * same steps. Fixed H5 hosts are recognised by substring. Otherwise the URL is resolved through
 * the navigator, and its url extra is checked for a path ending in fly.sql. For such a path, the
 * a_package query parameter identifies the Flutter page.
 */
package com.zenvelix.android.performance.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.data.PContext;

import mivevan.android.uniapi.UniApi;

public class TaskCreateUtil {

    /**
     * Mutates and returns the same context; null in gives null, and URLs that match neither case
     * come back unchanged.
     */
    public static PContext create(PContext context) {
        if (context == null) {
            return null;
        }
        String targetUrl = context.getTargetUrl();
        if (TextUtils.isEmpty(targetUrl)) {
            return context;
        }
        // 这类域名本身就是h5页面
        if (targetUrl.contains("h5.app.example") || targetUrl.contains("h5-pre.app.example")) {
            context.setType("h5");
            return context;
        }

        // Only the url extra of the resolved intent is read; without extras or without that extra,
        // the context stays as it is.
        Bundle bundle = UniApi.getNavigator().virtualNav(targetUrl).getExtras();
        if (bundle != null) {
            String targetUri = bundle.getString("url");
            if (TextUtils.isEmpty(targetUri)) {
                return context;
            }
            Uri uri = Uri.parse(targetUri);
            String aPackage = uri.getQueryParameter("a_package");

            String query = uri.getEncodedQuery();
            String url = uri.toString().replace("?" + query, "");
            if (url.endsWith("fly.sql")) {
                context.setTargetUrl(url + "?a_package=" + aPackage);
                context.setType("flutter");
            }
        }
        return context;
    }

    /**
     * Returns h5 for the fixed hosts, the a_package value for fly.sql targets, and null otherwise.
     */
    public static String getTargetByUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        // 这类域名本身就是h5页面
        if (targetUrl.contains("h5.app.example") || targetUrl.contains("h5-pre.app.example")) {
            return "h5";
        }

        Bundle bundle = UniApi.getNavigator().virtualNav(targetUrl).getExtras();
        if (bundle != null) {
            String targetUri = bundle.getString("url");
            if (TextUtils.isEmpty(targetUri)) {
                return null;
            }
            Uri uri = Uri.parse(targetUri);

            String query = uri.getEncodedQuery();
            String url = uri.toString().replace("?" + query, "");
            if (url.endsWith("fly.sql")) {
                return uri.getQueryParameter("a_package");
            }

        }
        return null;
    }
}
