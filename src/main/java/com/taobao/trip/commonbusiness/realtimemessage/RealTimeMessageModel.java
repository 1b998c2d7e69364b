/*
 * Holds one message parsed from a result item's config JSON; type selects the display strategy in
 * ZenvelixRealTimeMessageManager.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import java.io.Serializable;

public class RealTimeMessageModel implements Serializable {

    private static final long serialVersionUID = 6649132880557577839L;

    public String type;

    public long duration;

    public String title;

    public String content;

    public String linkUrl;

    public String imgUrl;
}
