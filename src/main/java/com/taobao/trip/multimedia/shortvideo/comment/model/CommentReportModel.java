/*
 * Serializable report response whose only field is a result string.
 */
package com.taobao.trip.multimedia.shortvideo.comment.model;

import java.io.Serializable;

/**
 * 评论举报模型
 */
public class CommentReportModel implements Serializable{
    private static final long serialVersionUID = -1236485910881519090L;

    public String result;
}
