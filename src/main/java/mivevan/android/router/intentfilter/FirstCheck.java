/*
 * Router filter that warns when navigation starts from an Application context, if
 * EnvironUtils.debuggable() is true, and drops a request for the same url made within one second
 * of the previous one. The last url and the last time are static, so every instance and every
 * navigation share them. For webview container hosts the url extra is compared, so different web
 * pages opened in the same container are not treated as repeats.
 */
package mivevan.android.router.intentfilter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

/**
 * 该拦截器，用户处理context为Application的场景，context在继续跳转时必须为Activity
 */
@RouterConfig(sort = 1000)
public class FirstCheck implements RouterIntentFilter {

    /**
     * 点击事件的上一次有效的Url
     */
    private static String mLastValidUrl = "";

    /**
     * 点击事件的上一次有效的点击时间
     */
    private static long mLastClickValidClickTimeMs = System.currentTimeMillis();

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {

        // An Application context only triggers a toast; the navigation still continues.
        if (from instanceof Application) {
            if (EnvironUtils.debuggable()) {
                Toast.makeText(from, "Nav跳转时，context请使用Actitivy类型！", Toast.LENGTH_LONG).show();
            }
        }

        Uri uri = intent.getData();

        UniApi.getLogger().d("Nav.ZenvelixNavigator", "intent.getData(): " + uri);
        // Intents without data skip the repeat check and are not recorded for the next one.
        if (uri != null) {
            boolean isFastClick = isFastClick(intent);
            if (isFastClick) {
                // Returning false without calling the chain drops this navigation.
                return false;
            }
        }

        return chain.doFilter(from, intent);
    }




    /**
     * Compares the request with the previous one, then records it as the new previous one, even
     * when it is a repeat. Example: url A at t=0 and again at t=600 ms is a repeat; a third at
     * t=1700 ms is not, since the gap from 600 is 1100. Because repeats refresh the time too, taps
     * spaced less than a second apart keep being dropped.
     */
    static boolean isFastClick(Intent intent){
        Uri uri = intent.getData();
        boolean isFastClick = false;
        if(uri != null){
            String url = intent.getData().toString();
            // For these hosts the url extra is compared instead of the data uri; it may be null,
            // and a null url never matches.
            if ( StringUtils.multiEquals( intent.getData().getAuthority(), "act_webview", "webview", "weex_view") ) {
                url = intent.getStringExtra("url");
            }

            long clickTime = System.currentTimeMillis();
            if (mLastValidUrl != null && mLastValidUrl.equals(url) && (clickTime - mLastClickValidClickTimeMs) < 1000) {
                isFastClick = true;
                UniApi.getLogger().i("Nav.ZenvelixNavigator", "isFastClick,uri=" + url + ",lastClickTime:" + mLastClickValidClickTimeMs + ", curTime=" + clickTime + ",timeGap=" + (clickTime - mLastClickValidClickTimeMs) + " Ms");
            }

            mLastValidUrl = url;
            mLastClickValidClickTimeMs = clickTime;
        }
        return isFastClick;
    }
}
