/*
 * Thin builder around RemoteBusiness. A constructor or createRequest builds the request and picks
 * plain HTTP when the application is debuggable, HTTPS otherwise. setMethod and addListener return
 * this for chaining and must come before call, which starts the request with the response class.
 * cancel acts on the same underlying request.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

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

    public static CommonRemoteBusiness createRequest(IMTOPDataObject request) {
        return new CommonRemoteBusiness(request);
    }

    public CommonRemoteBusiness(MtopRequest request) {
        mBusiness = RemoteBusiness.build(request);
        // Both constructors make the same protocol choice, so a change here must be repeated in
        // the other.
        if (Utils.isDebugable(StaticContext.application())) {
            mBusiness.protocol(ProtocolEnum.HTTP);
        } else {
            mBusiness.protocol(ProtocolEnum.HTTPSECURE);
        }
    }

    public CommonRemoteBusiness(IMTOPDataObject request) {
        mBusiness = RemoteBusiness.build(request);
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
     * Returns the wrapped RemoteBusiness so callers can keep working with the started request.
     */
    public RemoteBusiness call(Class<? extends BaseOutDo> clz) {
        mBusiness.startRequest(clz);
        return mBusiness;
    }

    public void cancel() {
        mBusiness.cancelRequest();
    }
}
