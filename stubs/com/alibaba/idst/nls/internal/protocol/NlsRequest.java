// Stand-in for the speech recognition SDK (com.alibaba.idst.nls): a recognition request's settings.
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    private final NlsRequestProto proto;
    private String appKey;
    private String asrSc;
    private NlsRequestASR.mode responseMode;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        this.asrSc = asrSc;
    }

    public void setAsrResposeMode(NlsRequestASR.mode mode) {
        this.responseMode = mode;
    }
}
