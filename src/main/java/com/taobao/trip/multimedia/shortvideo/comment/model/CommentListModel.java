/*
 * Serializable response model for one comment list page: a data wrapper holds a total count, a
 * hasMore flag, page-level features and a list of comment entries. Each entry holds author
 * details, interaction counts, pagination info and its own nested replies, which use the same
 * entry type, so replies can nest as deep as the data goes. Counts such as totalCount and floor
 * are kept as strings, while likeCount, replyCount and level are ints.
 */
package com.taobao.trip.multimedia.shortvideo.comment.model;

import java.io.Serializable;
import java.util.List;

public class CommentListModel implements Serializable{
    /**
     * Each class sets an explicit serialVersionUID, so serialized forms stay readable as long as
     * field changes remain compatible.
     */
    private static final long serialVersionUID = -3447062839514045861L;

    public ModelBean data;

    public static class ModelBean implements Serializable {
        private static final long serialVersionUID = -2054835651907642365L;

        /**
         * Resolves to ModelBean.FeaturesBean, the page-level features, not the per-entry
         * FeaturesBean declared inside ListBean.
         */
        public FeaturesBean features;

        // 该内容总评论数
        public String totalCount;

        public boolean hasMore;

        public List<ListBean> list;

        public static class FeaturesBean implements Serializable {
            private static final long serialVersionUID = -7229079436078542893L;

            public String commentListTitle;
            public String commentListIcon;
            public String configVersion;
        }

        public static class ListBean implements Serializable {
            private static final long serialVersionUID = -7259354770986117623L;

            public String commentId;

            public String commenterId;

            public String commenterNick;

            public String commenterLogo;

            public String commenterUrl;

            public InteractDatasBean interactDatas;

            /**
             * Replies reuse ListBean, so each reply may carry its own replys list in turn.
             */
            public List<ListBean> replys;

            public String parentId;

            public String parentCommenterNick;

            public String parentCommenterId;

            public String parentCommenterUrl;

            public String curSysTimestamp;

            public String targetUrl;

            public String namespace;

            public String timestamp;

            public String targetTitle;

            public String content;

            public String isHot;

            public String status;

            public String targetAccountId;

            public String targetId;

            public String commentIdStr;

            public String originId;

            public String floor;

            public int level;

            public List<AdminsBean> admins;

            /**
             * Inside ListBean this name resolves to ListBean.FeaturesBean, which shadows the
             * page-level ModelBean.FeaturesBean of the same simple name.
             */
            public FeaturesBean features;

            public PaginationInfosBean paginationInfos;

            public static class InteractDatasBean implements Serializable {
                private static final long serialVersionUID = 8292858801113823288L;

                // 赞
                public int likeCount;

                public boolean likeStatus;

                // 回复
                public int replyCount;

                /**
                 * Kept as a string, not a boolean, as is showLikeButton below.
                 */
                public String showReplyButton;

                public String showLikeButton;
            }

            public static class AdminsBean implements Serializable{
                private static final long serialVersionUID = 8664114521950808909L;

                public String adminCode;

                public String adminName;
            }

            public static class PaginationInfosBean implements Serializable{
                private static final long serialVersionUID = 6057101547262567764L;

                public String id;

                public String score;
            }

            public static class FeaturesBean implements Serializable{
                private static final long serialVersionUID = -1654269896323840928L;

                public String province;

                public String originSysTag;
            }
        }
    }
}
