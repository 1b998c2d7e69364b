// Stand-in for the Phenix image loader SDK's network errors (com.taobao.phenix.compat.mtop): any other error code.
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.loader.network.NetworkResponseException;

public class MtopIndifferentException extends NetworkResponseException {
    public MtopIndifferentException(int code, String desc) {
        super(code, desc);
    }
}
