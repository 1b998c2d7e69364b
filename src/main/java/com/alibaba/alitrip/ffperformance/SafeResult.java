/*
 * Wraps a Flutter reply so it can be answered from any thread. Each method calls the wrapped reply
 * directly on the main thread; on any other thread it posts itself to a shared main-looper handler
 * and runs again there. A null wrapped reply makes every method do nothing, and exceptions thrown
 * by the wrapped reply are swallowed.
 */
package com.alibaba.alitrip.ffperformance;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

import mtopsdk.common.util.MtopUtils;

public class SafeResult implements MethodChannel.Result {
    /**
     * One static handler serves every instance.
     */
    private static final Handler sHandler=new Handler(Looper.getMainLooper());
    private final MethodChannel.Result mResult;

    public SafeResult(MethodChannel.Result mResult) {
        this.mResult = mResult;
    }

    @Override
    public void success(@Nullable final Object result) {
        if(mResult==null){
            return;
        }
        if(MtopUtils.isMainThread()){
            try {
                mResult.success(result);
            }catch (Exception ignore){
            }
        }else{
            // When it runs again on the main thread, the direct branch is taken, so each reply is
            // posted at most once.
            sHandler.post(()->{
                success(result);
            });
        }
    }

    @Override
    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        if(mResult==null){
            return;
        }
        if(MtopUtils.isMainThread()){
            try {
                mResult.error(errorCode,errorMessage,errorDetails);
            }catch (Exception ignore){
            }
        }else{
            sHandler.post(()->{
                error(errorCode,errorMessage,errorDetails);
            });
        }
    }

    @Override
    public void notImplemented() {
        if(mResult==null){
            return;
        }
        if(MtopUtils.isMainThread()){
            try {
                mResult.notImplemented();
            }catch (Exception ignore){
            }
        }else{
            sHandler.post(()->{
                notImplemented();
            });
        }
    }
}
