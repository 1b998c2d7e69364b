// Stand-in for the Phenix image loader SDK's network errors (com.taobao.phenix.compat.mtop), by the network SDK's error code.
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopConnectTimeoutException extends NetworkResponseException {
    public MtopConnectTimeoutException(int code) {
        super(code, "MtopConnectTimeoutException " + code);
    }
}
