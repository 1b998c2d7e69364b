/*
 * Outer envelope whose single result field holds the publish post reply.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

public class PublishServerlessPostResponseBean implements Serializable{
    public PublishPostResponseBean result;
}
