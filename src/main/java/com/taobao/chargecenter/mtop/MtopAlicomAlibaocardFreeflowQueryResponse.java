/*
 * MtopBusiness is told to parse into this wrapper; getData overrides BaseOutDo to return the typed
 * payload that ConfigCache casts and reads.
 */
package com.taobao.chargecenter.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAlicomAlibaocardFreeflowQueryResponse extends BaseOutDo  {

    private MtopAlicomAlibaocardFreeflowQueryResponseData data;

    @Override
    public MtopAlicomAlibaocardFreeflowQueryResponseData getData() {
        return this.data;
    }

	public void setData(MtopAlicomAlibaocardFreeflowQueryResponseData data) {
		this.data = data;
	}

}
