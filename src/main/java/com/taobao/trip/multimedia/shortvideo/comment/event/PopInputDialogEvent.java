/*
 * Plain data event holding where a reply starts: the list positions of the parent comment and
 * reply, plus the parent comment's ID and its author's ID and nickname.
 */
package com.taobao.trip.multimedia.shortvideo.comment.event;

public class PopInputDialogEvent {

    /**
     * Fields are public, so they can still be changed after construction.
     */
    public PopInputDialogEvent(int commentPosition, int replyPosition,
                               String parentId, String parentCommenterId, String parentCommenterNick){
        this.commentPosition = commentPosition;
        this.replyPosition = replyPosition;
        this.parentId = parentId;
        this.parentCommenterId = parentCommenterId;
        this.parentCommenterNick = parentCommenterNick;
    }

    // 来自列表时父comment的位置
    public int commentPosition;

    // 如果非回复列表而是子回复列表，该值是父回复的位置(也就是子回复父回复时该位置更新)
    public int replyPosition;

    // 父commentId
    public String parentId;

    // 父回复者的ID
    public String parentCommenterId;

    // 父回复者的昵称
    public String parentCommenterNick;
}
