// Stand-in for the mtop business layer's older entry point: an MtopBusiness on the default instance.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

public class RemoteBusiness extends MtopBusiness {
    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance((String) null, (android.content.Context) null), request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return build(request, null);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo, String ttid) {
        return build(MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject inputDo) {
        return build(inputDo, null);
    }

    @Override
    public RemoteBusiness registerListener(MtopListener listener) {
        super.registerListener(listener);
        return this;
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        return registerListener(listener);
    }
}
