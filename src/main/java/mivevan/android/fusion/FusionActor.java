/*
 * Base for message handlers that receive an Android Context through init and then process fusion
 * messages one at a time.
 */
package mivevan.android.fusion;

import android.content.Context;

public abstract class FusionActor {
    protected Context context;

    public void init(Context ctx) {
        this.context = ctx;
    }

    public abstract boolean processFusionMessage(FusionMessage msg);
}
