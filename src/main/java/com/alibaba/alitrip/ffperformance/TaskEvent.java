/*
 * Lets the kit run request tasks in Flutter. execute converts the task context to a map and sends
 * it as a "sendRequest" entry inside a "taskEvent" call. No reply is awaited.
 */
package com.alibaba.alitrip.ffperformance;

import android.os.Handler;
import android.os.Looper;

import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class TaskEvent implements ITaskExecutePlugin {

    private MethodChannel channel;
    private Handler mHandler;

    public TaskEvent(MethodChannel channel) {
        mHandler = new Handler(Looper.getMainLooper());
        this.channel = channel;
    }

    private void invokeMethod(final String method, Map params, final MethodChannel.Result result) {
        final Map arguments = new HashMap(2);
        arguments.put("method", method);
        arguments.put("params", params);

        // Unlike the cache and hitch bridges, this sends immediately when already on the main
        // looper and posts only from other threads.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            channel.invokeMethod("taskEvent", arguments, result);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod("taskEvent", arguments, result);
                }
            });
        }
    }

    @Override
    public void execute(PContext pContext) {
        invokeMethod("sendRequest", pContext.toMap(), null);
    }
}
