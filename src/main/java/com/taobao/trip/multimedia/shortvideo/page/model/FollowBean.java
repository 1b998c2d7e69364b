/*
 * Serializable holder for two public strings, code and data, either of which may be null.
 */
package com.taobao.trip.multimedia.shortvideo.page.model;

import java.io.Serializable;

/**
 * Mtop关注返回结果中Data结构体对象
 */
public class FollowBean implements Serializable {

    private static final long serialVersionUID = -5962105424452881471L;
    public String               code;
    public String               data;
}
