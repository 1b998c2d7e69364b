/*
 * Serializable type with no instance state; it declares only its serialVersionUID.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

/**
 * 好评率
 */
public class LikeDataModel implements Serializable {
    private static final long serialVersionUID = -1918486954109763861L;
}
