/*
 * Pairs a success flag with the publisher page data returned as result.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

public class NewPublisherDataBean implements Serializable {
    public boolean success;
    public PublisherDataBean result;

}
