// Stand-in for the device-fingerprint SDK's start-up callback: the token and a result code (200 ok).
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String result, int code);
}
