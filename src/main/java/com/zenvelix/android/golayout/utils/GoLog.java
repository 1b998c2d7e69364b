/*
 * Forwards info, debug and warning logs to the UniApi logger only while the static debugable flag
 * is true; the flag starts false, so logging stays off until it is set.
 */
package com.zenvelix.android.golayout.utils;

import mivevan.android.uniapi.UniApi;

public class GoLog {

    public static boolean debugable = false;

    public static void i(String tag,String msg)
    {
        if (debugable){
            UniApi.getLogger().i(tag,msg);
        }
    }

    public static void d(String tag,String msg)
    {
        if (debugable){
            UniApi.getLogger().d(tag,msg);
        }
    }


    public static void w(String tag,Throwable throwable)
    {
        if (debugable){
            UniApi.getLogger().w(tag,throwable);
        }
    }

}
