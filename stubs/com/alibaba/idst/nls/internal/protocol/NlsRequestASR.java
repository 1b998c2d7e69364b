// Stand-in for the speech recognition SDK (com.alibaba.idst.nls): settings of the recognition itself.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequestASR {
    public enum mode {
        STREAMING, NORMAL
    }
}
