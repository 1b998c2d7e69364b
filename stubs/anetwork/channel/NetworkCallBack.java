// Stand-in for the network SDK's asynchronous listener kinds.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {
    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkListener {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    interface ProgressListener extends NetworkListener {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }
}
