/*
 * Serializable response for a published comment or reply, holding the returned entry's IDs,
 * content, timestamp, author and parent details.
 */
package com.taobao.trip.multimedia.shortvideo.comment.model;

import java.io.Serializable;

/**
 * 发表评论模型
 */
public class PublishCommentModel implements Serializable{
    private static final long serialVersionUID = 4686396079107247430L;

    public ModelBean data;

    public static class ModelBean implements Serializable {
        private static final long serialVersionUID = 1078374716602380094L;

        /**
         * Reuses the per-entry FeaturesBean and, below, InteractDatasBean from CommentListModel,
         * so these parts have the same shape as comment list entries.
         */
        public CommentListModel.ModelBean.ListBean.FeaturesBean features;

        public CommentListModel.ModelBean.ListBean.InteractDatasBean interactDatas;

        public String status;

        public String content;

        public String commentId;

        public String parentId;

        public String parentCommenterNick;

        public String parentCommenterId;

        public String timestamp;

        public String commenterId;

        public String commenterLogo;

        public String commenterNick;
    }
}
