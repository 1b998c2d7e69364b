/*
 * Makes the app crash. A background thread waits about one second, then posts a null dereference
 * to the main thread, so the NullPointerException is thrown from the UI loop; call returns null at
 * once.
 */
package com.taobao.trip.flutter.plugins.fchannel;

import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.fchannel.FMethod;

@FMethodInfo(name = "doCrash", version = "0.0.1")
public class DoCrashMethod implements FMethod {

    @Override
    public String call(String param) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The delay lets call return to its caller before the crash. An interruption
                    // is ignored and the post still happens.
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    String a = null;
                    a.length();
                });
            }
        }.start();

        return null;
    }
}
