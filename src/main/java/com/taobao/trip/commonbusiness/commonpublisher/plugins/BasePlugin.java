/*
 * Abstract base for publisher form plugins: bindData copies the id, key, required flag and
 * requirement message from a component, and dataNoReadyReason reports that message only while the
 * subclass's checkDataReady returns false.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;

public abstract class BasePlugin {

    public String id_2;
    public boolean isRequired;
    public String key;
    public String mDataLimitText;

    public abstract boolean checkDataReady();

    public String dataNoReadyReason() {
        if (checkDataReady()) {
            return null;
        }
        return mDataLimitText;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    /**
     * Subclasses call this first; before it runs, the message is null.
     */
    public void bindData(PublisherDataBean.ComponentsBean component) {
        mDataLimitText = component.getRequireMessage();
        isRequired = component.getRequired();
        this.id_2 = component.getId();
        this.key = component.getKey();
    }

}
