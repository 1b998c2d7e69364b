package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * A reply under a review: its heading and text, its media (JSON text), whether it is the shop's
 * reply (replyType 0) and what it answers (parentId 0 for the review itself).
 */
public class ItemReplies implements Serializable {
    private String headNote;
    private String content;
    private String mediaInfo;
    private long parentId;
    private int replyType;

    public String getHeadNote() { return headNote; }
    public void setHeadNote(String headNote) { this.headNote = headNote; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getMediaInfo() { return mediaInfo; }
    public void setMediaInfo(String mediaInfo) { this.mediaInfo = mediaInfo; }
    public long getParentId() { return parentId; }
    public void setParentId(long parentId) { this.parentId = parentId; }
    public int getReplyType() { return replyType; }
    public void setReplyType(int replyType) { this.replyType = replyType; }
}
