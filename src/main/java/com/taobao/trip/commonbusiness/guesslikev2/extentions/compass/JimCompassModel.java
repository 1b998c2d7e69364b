/*
 * Pairs a container model awaiting insertion with uuid, the spm used to find where in the list it
 * goes.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import com.taobao.android.container.model.DXCModel;

public class JimCompassModel {
    /**
     * 在insert item 时需要
     */
    public DXCModel model;
    public String uuid;

    public JimCompassModel(String uuid, DXCModel model) {
        this.uuid = uuid;
        this.model = model;
    }
}
