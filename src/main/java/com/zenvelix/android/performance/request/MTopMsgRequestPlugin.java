/*
 * Handles only MTopNetTaskMessage requests. Each one gets a new DefaultRequestClient, whose
 * success and failure results are forwarded unchanged to the protocol listener; any other object
 * returns false and is not sent.
 */
package com.zenvelix.android.performance.request;

import com.zenvelix.android.performance.v2.net.DefaultRequestClient;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.RequestListener;

import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class MTopMsgRequestPlugin implements IRequestPlugin {
    @Override
    public boolean sendRequest(Object object, final RequestListener requestListener) {
        if (object instanceof MTopNetTaskMessage) {
            DefaultRequestClient defaultRequestClient = new DefaultRequestClient((MTopNetTaskMessage) object);
            // The client takes the v2 listener type, which shares its simple name with the
            // imported protocol listener, so it is written with its full name.
            defaultRequestClient.addListener(new com.zenvelix.android.performance.v2.net.RequestListener() {
                @Override
                public void onSuccess(Object obj, String from) {
                    requestListener.onSuccess(obj, from);
                }

                @Override
                public void onFailure(Object obj) {
                    requestListener.onFailure(obj);
                }
            });
            defaultRequestClient.execute();
            return true;
        }
        return false;
    }
}
