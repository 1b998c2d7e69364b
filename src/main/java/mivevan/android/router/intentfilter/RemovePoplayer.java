/*
 * Dismisses any pop layer on the current activity before a navigation, then always passes the
 * intent on.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.Poplayer;

@RouterConfig(sort = 17000)
public class RemovePoplayer implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        // Only an Activity context can be handed to removePoplayer, and a missing Poplayer service
        // is skipped.
        if (context instanceof Activity) {
            Poplayer poplayer = GetIt.get(Poplayer.class);
            if (poplayer != null) {
                poplayer.removePoplayer((Activity)context, true);
            }
        }
        return chain.doFilter(context, intent);
    }

}
