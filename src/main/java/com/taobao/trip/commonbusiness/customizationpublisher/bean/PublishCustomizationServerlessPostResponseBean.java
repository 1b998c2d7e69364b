/*
 * Holds a publish reply: message, code and failure strings, plus a data part with the content id
 * and jump URL.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.io.Serializable;

public class PublishCustomizationServerlessPostResponseBean implements Serializable {

    public String msg;
    public DataBean data;
    public String code;
    public String failure;



    public class DataBean  {

        public String jumpUrl;
        public String contentId;

    }
}
