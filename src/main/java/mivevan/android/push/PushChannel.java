/*
 * Contract for one push provider; PushInitTask finds implementations through ServiceLoader and
 * calls init only when isSupported is true.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;

/**
 * 推送通道 接口
 */
public interface PushChannel {

    String getName();

    boolean isSupported();

    /**
     * 各种通道的推送SDK自己的初始化
     */
    void init();

    void destroy();

    void onMessage(Context context, Intent intent);
}
