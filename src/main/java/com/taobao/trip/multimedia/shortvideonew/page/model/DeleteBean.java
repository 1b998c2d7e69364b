/*
 * Serializable holder for the failure flag, code and message of a delete response.
 */
package com.taobao.trip.multimedia.shortvideonew.page.model;

import java.io.Serializable;

/**
 * description 删除短视频实体类
 */

public class DeleteBean implements Serializable {
    public String failure;
    public String code;
    public String msg;
}
