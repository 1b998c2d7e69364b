package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;
import java.util.List;

/**
 * View model of the review tag row, modelId 3 with modelType "CommentTags": the tags, how many
 * lines show before it expands, and the page's spm B.
 */
public class TagTabWidgetModel extends BaseRateWidgetModel {
    public String spmb;
    private List<TagModel> tagList;
    private int maxLine;
    private boolean expandable;
    private boolean showLine;

    public TagTabWidgetModel() {
        // modelId and modelType are fixed together here for every tag row.
        this.modelId = 3;
        this.modelType = "CommentTags";
    }

    public List<TagModel> getTagList() { return tagList; }
    public void setTagList(List<TagModel> tagList) { this.tagList = tagList; }
    public int getMaxLine() { return maxLine; }
    public void setMaxLine(int maxLine) { this.maxLine = maxLine; }
    public boolean getExpandable() { return expandable; }
    public void setExpandable(boolean expandable) { this.expandable = expandable; }
    public boolean getShowLine() { return showLine; }
    public void setShowLine(boolean showLine) { this.showLine = showLine; }

    /**
     * One tag: its text, its look (0 negative, 1 positive, 2 selected), the tab it filters by, and
     * the link it may open.
     */
    public static class TagModel implements Serializable {
        public String reqType;
        /**
         * A per-tag line limit, apart from the row's maxLine below.
         */
        public int maxLine;
        private String id;
        private String name;
        private int type;
        private String tabCode;
        private String jumpUrl;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getTabCode() { return tabCode; }
        public void setTabCode(String tabCode) { this.tabCode = tabCode; }
        public String getJumpUrl() { return jumpUrl; }
        public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
    }
}
