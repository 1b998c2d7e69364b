/*
 * Adapts a FusionMessage to the IRequestClient contract. addListener stores one listener; execute
 * attaches a callback that forwards the message's finish or failure to it, then sends the message
 * on the FusionBus; cancel withdraws the same message from the bus. Call addListener before
 * execute, because the callback is attached only when a listener is already set.
 */
package com.zenvelix.android.performance.v2.net;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class DefaultRequestClient implements IRequestClient {
    private FusionMessage mMessage;
    private RequestListener listener;

    public DefaultRequestClient(FusionMessage message) {
        this.mMessage = message;
    }

    @Override
    public void addListener(RequestListener requestListener) {
        this.listener = requestListener;
    }

    @Override
    public void execute() {
        if (mMessage != null) {
            if (listener != null) {
                // With no listener the message is still sent, but no callback is set, so its
                // outcome is not reported here.
                mMessage.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);
                        // The field is read when the callback fires, so a listener replaced after
                        // execute receives the result instead of the earlier one.
                        if (listener != null) {
                            // The key argument is always an empty string here.
                            listener.onSuccess(fusionMessage.getResponseData(), "");
                        }
                    }

                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        super.onFailed(fusionMessage);
                        if (listener != null) {
                            listener.onFailure(fusionMessage.getErrorMsg());
                        }
                    }
                });
            }
            FusionBus.getInstance(StaticContext.context()).sendMessage(mMessage);
        }
    }

    @Override
    public void cancel() {
        if (mMessage != null) {
            FusionBus.getInstance(StaticContext.context()).cancelMessage(mMessage);
        }
    }
}
