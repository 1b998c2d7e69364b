/*
 * Serializable holder for the spm and bizType strings. The view stores it in fetchData and reads
 * it for tracking-code prefixes and for the flight three-item layout.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import java.io.Serializable;

public class marketingSectionRequestParams implements Serializable {
    public String spm;
    public String bizType;

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

}
