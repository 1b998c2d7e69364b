/*
 * Wraps one RemoteBusiness request in a small chainable builder. A constructor builds the request
 * from an MtopRequest or a data object and picks its protocol. setMethod and addListener configure
 * it and return the wrapper, call starts it with the response class, and cancel stops that same
 * request.
 */
package com.zenvelix.commonui.utils;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;

public class CommonRemoteBusiness {
    private RemoteBusiness mBusiness;

    public static CommonRemoteBusiness createRequest(IMTOPDataObject mtopDataObject) {
        return new CommonRemoteBusiness(mtopDataObject);
    }

    public CommonRemoteBusiness(MtopRequest mtopRequest) {
        mBusiness = RemoteBusiness.build(mtopRequest);
        // The protocol is fixed once, at construction: a debuggable application sends plain HTTP,
        // and any other build sends HTTPS. The second constructor applies the same rule.
        if (Utils.isDebugable(StaticContext.application())) {
            mBusiness.protocol(ProtocolEnum.HTTP);
        } else {
            mBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }

    public CommonRemoteBusiness(IMTOPDataObject mtopDataObject) {
        mBusiness = RemoteBusiness.build(mtopDataObject);
        if (Utils.isDebugable(StaticContext.application())) {
            mBusiness.protocol(ProtocolEnum.HTTP);
        } else {
            mBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }

    public CommonRemoteBusiness setMethod(MethodEnum method) {
        mBusiness.reqMethod(method);
        return this;
    }

    public CommonRemoteBusiness addListener(MtopListener listener) {
        mBusiness.registeListener(listener);
        return this;
    }

    /**
     * Returns the underlying RemoteBusiness rather than this wrapper, so a chain of calls ends
     * here.
     */
    public RemoteBusiness call(Class<? extends BaseOutDo> clazz) {
        mBusiness.startRequest(clazz);
        return mBusiness;
    }

    public void cancel() {
        mBusiness.cancelRequest();
    }

}
