/*
 * Serializable filter item carrying two plain strings, scene and bizType.
 */
package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;

public class BrTaskItemModel implements Serializable {
    private static final long serialVersionUID = -5337095660970388716L;
    public String scene;
    public String bizType;
}
