/*
 * Startup task that creates one TripWebview on the application context ahead of use and logs how
 * many milliseconds that took. The static field holds it, so later runs create nothing.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.unicorn.webview.TripWebview;

public class InitPoplayerWebview implements InitTask {

    static TripWebview mFirstCreateWebview = null;

    public InitPoplayerWebview() {
    }

    @Override
    public void execute(Context context) {
        if (mFirstCreateWebview == null) {
            long timeStart = System.currentTimeMillis();
            mFirstCreateWebview = new TripWebview(StaticContext.context(), new Bundle(), true);
            Log.d("poplayer_tag", "initPoplayerWebview" + ": " + (System.currentTimeMillis() - timeStart));
        }
    }
}
