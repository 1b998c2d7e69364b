/*
 * Serializable reply to publishing a post: a success flag, message text, a string result and a
 * jump URL.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

public class PublishPostResponseBean implements Serializable{

    public String msgInfo;
    public boolean success;
    public String result;
    public String jumpUrl;

}
