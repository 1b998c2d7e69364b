// Stand-in for the network SDK's streaming callback that interceptors wrap.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int totalSize, int receivedSize, ByteArray data);

    void onFinish(DefaultFinishEvent event);
}
