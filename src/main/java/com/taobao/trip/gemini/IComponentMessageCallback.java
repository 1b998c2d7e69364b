package com.taobao.trip.gemini;

import android.os.Message;

/**
 * Receives the messages a cell component posts to its list's owner.
 */
public interface IComponentMessageCallback {
    /**
     * The posting component comes with the message so the owner can tell cells apart.
     */
    void onHandleComponentMessage(GeminiAbstractItemUIComponent component, Message msg);
}
