// Stand-in for the mtop stream listener: each chunk, then the end or an error.
package com.taobao.tao.stream;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IMtopStreamListener extends MtopListener {
    void onReceiveData(MtopStreamResponse response, BaseOutDo outDo, int requestType, Object requestContext);

    void onError(MtopStreamErrorEvent event, int requestType, Object requestContext);

    void onFinish(MtopStreamFinishEvent event, int requestType, Object requestContext);
}
