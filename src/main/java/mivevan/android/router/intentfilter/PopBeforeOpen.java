/*
 * Router filter that finishes the current Activity when a new page opens with a pop flag. The flag
 * comes from the url extra, as judged by UrlFlagUtils.isPopBeforeOpen, or else from the
 * _fli_popBeforeOpen boolean extra. The finish is posted to the main looper, so it runs later
 * rather than inside the chain, and the transition is set to 0, 0 so the old page closes without
 * animation.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@RouterConfig(sort = 12000)
public class PopBeforeOpen implements RouterIntentFilter {
    @Override
    public boolean doFilter(final Context from, Intent intent, RouterChain chain) {
        boolean popBeforeOpen = false;
        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            if(!TextUtils.isEmpty(url) ) {
                if( UrlFlagUtils.isPopBeforeOpen(Uri.parse(url)) ) {
                    popBeforeOpen = true;
                }
            }
        }
        if(!popBeforeOpen){
            // The boolean extra is read only when the url did not already set the flag.
            popBeforeOpen = intent.getBooleanExtra("_fli_popBeforeOpen", false);
        }
        // A context that is not an Activity cannot be finished, so the flag is then ignored.
        if (popBeforeOpen && from instanceof Activity) {
            UniApi.getLogger().d("Nav.ZenvelixNavigator", "popBeforeOpen=true, finish activity: " + ((Activity) from).getIntent().getDataString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Activity) from).finish();
                    ((Activity) from).overridePendingTransition(0, 0);
                }
            });
        }
        // The navigation continues whether or not a finish was scheduled.
        return chain.doFilter(from, intent);
    }
}
