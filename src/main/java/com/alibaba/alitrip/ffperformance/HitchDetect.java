/*
 * Asks the Dart side to start hitch detection. Two seconds after init, it checks the block
 * monitor, and only if Flutter is reported able to open does it send an "initHitchDetect" request
 * inside a "hitchEvent" call, with empty params.
 */
package com.alibaba.alitrip.ffperformance;

import android.os.Handler;
import android.os.Looper;

import com.zenvelix.android.performance.PagePerformanceKit;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class HitchDetect {
    MethodChannel channel;
    Handler mHandler = new Handler(Looper.getMainLooper());
    HitchDetect(MethodChannel channel) {
        this.channel = channel;
    }

    private void invokeMethod(final String method, Map params, final MethodChannel.Result result) {
        Map arguments = new HashMap(2);
        arguments.put("method", method);
        arguments.put("params", params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod("hitchEvent", arguments, result);
            }
        });
    }

    public void init() {
        // The monitor check runs when the delayed task fires, not when init is called; the delay
        // is 2000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap map = new HashMap();
                if(PagePerformanceKit.getInstance().getBlockMonitor().isFlutterCanOpen()){
                    invokeMethod("initHitchDetect",map,null);
                }
            }
        },2000);
    }
}
