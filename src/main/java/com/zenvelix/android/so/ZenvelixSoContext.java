/*
 * Holds the application Context for this library, falling back to StaticContext.context() when
 * init has not run.
 */
package com.zenvelix.android.so;

import android.content.Context;

import mivevan.android.context.StaticContext;

public class ZenvelixSoContext {
    private static Context context;

    public static void init(Context ctx){
        context = ctx.getApplicationContext();
    }

    public static Context getContext(){
        if(context == null){
            context = StaticContext.context();
        }

        return context;
    }
}
