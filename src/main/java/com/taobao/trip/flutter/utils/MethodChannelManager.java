/*
 * Lazily creates one shared object that opens the "com.taobao.trip/flutter_container" channel on
 * the FlutterBoost engine. Native back presses go to Dart as "onBackPressed", and a "finish" call
 * from Dart is passed to one registered listener. The channel is set up only in the constructor,
 * so if no engine exists at the first getInstance, both directions stay inactive for the life of
 * the instance.
 */
package com.taobao.trip.flutter.utils;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

public class MethodChannelManager{
    private static MethodChannelManager mInstance;
    private static final String CONNECTION_CHANNEL = "com.taobao.trip/flutter_container";
    private MethodChannel methodChannel;
    private OnActivityFinishListener finishListener;

    private MethodChannelManager(){
        initMethodChannel();
    }

    /**
     * The null check and assignment are not under a lock.
     */
    public static MethodChannelManager getInstance(){
        if(mInstance == null){
            mInstance = new MethodChannelManager();
        }
        return mInstance;
    }

    public void onBackPressed(){
        if(methodChannel != null){
            methodChannel.invokeMethod("onBackPressed",null);
        }
    }

    private void initMethodChannel(){
        if(FlutterBoost.instance().getEngine() != null) {
            methodChannel = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), CONNECTION_CHANNEL);
            // No call is answered through result, "finish" included; other method names are
            // ignored.
            methodChannel.setMethodCallHandler((methodCall, result) -> {
                if (methodCall.method.equals("finish")) {
                    if (finishListener != null) {
                        finishListener.finishActivity();
                    }
                }
            });
        }
    }

    public void setFinishActivityListener(OnActivityFinishListener listener){
        finishListener = listener;
    }

    /**
     * Clears only when the same listener is passed, so an older owner removing itself leaves a
     * newer listener in place.
     */
    public void removeFinishActivityListener(OnActivityFinishListener listener){
        if(finishListener != null) {
            if(finishListener == listener) {
                finishListener = null;
            }
        }
    }

    public interface OnActivityFinishListener {
        void finishActivity();
    }



}
