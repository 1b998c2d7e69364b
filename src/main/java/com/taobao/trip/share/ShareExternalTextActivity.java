/*
 * Turns a plain-text ACTION_SEND share from another app into a request to open the in-app web view
 * on a search page, with the shared text as its keyword. The request is stored as a PageSwitchBean
 * extra on the launching intent before the base activity's onCreate runs. Any other action or type
 * leaves the intent unchanged, and a failure while building the request is only logged.
 */
package com.taobao.trip.share;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareExternalTextActivity extends TripBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action)) {
            if (type != null) {
                if ("text/plain".equals(type)) {//分享内容
                    try {
                        String title = intent.getStringExtra(Intent.EXTRA_TEXT);
                        Bundle bizParam = new Bundle();
                        bizParam.putString("url", getUrl(title));
                        PageSwitchBean pageSwitchBean = new PageSwitchBean("act_webview", bizParam, TripBaseFragment.Anim.none, true, true);
                        // getIntent() returns the intent that started this activity, so the extra
                        // is attached to that same intent.
                        getIntent().putExtra("PageSwitchBean", pageSwitchBean);
                    } catch (Exception e) {
                        UniApi.getLogger().w("GlobalSearchShareActivity", e);
                    }
                }
            }

        }
        // Called last on purpose, so the PageSwitchBean extra is already on the intent when the
        // base class handles creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    public ClassLoader getClassLoader() {
        return super.getClassLoader();
    }

    /**
     * 获取全局搜索H5地址
     */
    private static String getUrl(String title) {
        StringBuilder sb = new StringBuilder("http");
        switch (UniApi.getEnv().getEnvironmentName()) {
            case RELEASE:
                sb.append("s://search.example/trip/search/home/index.html?");
                break;
            case DAILY:
            case DAILY2:
                sb.append("://search-test.example/trip/search/home/index.html?");
                break;
            case PRECAST:
                sb.append("://search-pre.example/trip/search/home/index.html?forceOnline=true&");
                break;
            // Any other environment appends no host at all.
            default:
                break;
        }
        sb.append("titleBarHidden=1" + "&spm=181.8579105.3893225.0");
        sb.append("&keyword=");
        try {
            // URLEncoder encodes a space as '+', so "west lake" becomes "west+lake". A null title
            // throws NullPointerException, which is not caught here and reaches the catch in
            // onCreate.
            sb.append(URLEncoder.encode(title , "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            UniApi.getLogger().w("GlobalSearchShareActivity", e);
        }
        return sb.toString();
    }

}
