package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The publisher form config: the page title, links, and the form's components (one plugin each,
 * chosen by type), each with its properties.
 */
public class PublisherDataBean implements Serializable {
    private String title;
    private String noticeUrl;
    private String redirectUrl;
    /**
     * Each entry's type picks its plugin. Null until set.
     */
    private List<ComponentsBean> components;

    /**
     * Plain getters and setters with no defaults, so every object field reads null until it is
     * set.
     */
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNoticeUrl() { return noticeUrl; }
    public void setNoticeUrl(String noticeUrl) { this.noticeUrl = noticeUrl; }
    public String getRedirectUrl() { return redirectUrl; }
    public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    public List<ComponentsBean> getComponents() { return components; }
    public void setComponents(List<ComponentsBean> components) { this.components = components; }

    /**
     * Every nested class is Serializable because the whole bean is. A new field's type has to be
     * as well, or serializing throws NotSerializableException.
     */
    public static class ComponentsBean implements Serializable {
        private String id;
        private String key;
        private String type;
        private String name;
        private String desc;
        private String icon;
        private String placeholder;
        private String message;
        /**
         * required is a real boolean, read with getRequired. editable, disabled and visible below
         * are strings, so they are compared as text, not tested as flags.
         */
        private boolean required;
        private String requireMessage;
        private String editable;
        private String editablePrompt;
        private String disabled;
        private String visible;
        /**
         * max and min are strings here, unlike the int maxLimit and minLimit of the properties,
         * and are parsed before any numeric comparison.
         */
        private String max;
        private String min;
        private String imageMaxSize;
        private String videoMaxSize;
        /**
         * Entries of mixed types. Each value must itself be serializable for the bean to
         * serialize.
         */
        private Map<String, Object> value;
        /**
         * Null until set, so a component without properties reads null here.
         */
        private PropertiesBean properties;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getKey() { return key; }
        public void setKey(String key) { this.key = key; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getPlaceholder() { return placeholder; }
        public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        /**
         * Uses a get prefix, unlike the is-getters of the booleans in PropertiesBean.
         */
        public boolean getRequired() { return required; }
        public void setRequired(boolean required) { this.required = required; }
        public String getRequireMessage() { return requireMessage; }
        public void setRequireMessage(String requireMessage) { this.requireMessage = requireMessage; }
        public String getEditable() { return editable; }
        public void setEditable(String editable) { this.editable = editable; }
        public String getEditablePrompt() { return editablePrompt; }
        public void setEditablePrompt(String editablePrompt) { this.editablePrompt = editablePrompt; }
        public String getDisabled() { return disabled; }
        public void setDisabled(String disabled) { this.disabled = disabled; }
        public String getVisible() { return visible; }
        public void setVisible(String visible) { this.visible = visible; }
        public String getMax() { return max; }
        public void setMax(String max) { this.max = max; }
        public String getMin() { return min; }
        public void setMin(String min) { this.min = min; }
        public String getImageMaxSize() { return imageMaxSize; }
        public void setImageMaxSize(String imageMaxSize) { this.imageMaxSize = imageMaxSize; }
        public String getVideoMaxSize() { return videoMaxSize; }
        public void setVideoMaxSize(String videoMaxSize) { this.videoMaxSize = videoMaxSize; }
        public Map<String, Object> getValue() { return value; }
        public void setValue(Map<String, Object> value) { this.value = value; }
        public PropertiesBean getProperties() { return properties; }
        public void setProperties(PropertiesBean properties) { this.properties = properties; }

        /**
         * Ints, the float and booleans default to 0 and false, so an unset value can't be told
         * from one set to zero or false.
         */
        public static class PropertiesBean implements Serializable {
            private String type;
            private boolean mutex;
            /**
             * A limit missing from the config reads as 0, the same as a limit of 0.
             */
            private int imageLimit;
            private int videoLimit;
            private int maxLimit;
            private int minLimit;
            private String placeHolderText;
            private String defaultText;
            private String info;
            private String color;
            private int offset;
            private int length;
            private boolean checked;
            private String checkedText;
            private boolean sync;
            private String syncText;
            private String dimensionId;
            private String dimensionName;
            /**
             * A float, unlike the int limits beside it. It reads 0 when unset.
             */
            private float maxCost;
            /**
             * The scores are held as text, one string per entry, not as numbers.
             */
            private List<String> totalScore;
            /**
             * Its entries list their options as OptionBean, which is declared in ComponentsBean
             * rather than here.
             */
            private List<ScoreDetailListBean> scoreDetailList;
            private List<TagModel> tagList;
            private List<TopicModel> topicList;

            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public boolean isMutex() { return mutex; }
            public void setMutex(boolean mutex) { this.mutex = mutex; }
            public int getImageLimit() { return imageLimit; }
            public void setImageLimit(int imageLimit) { this.imageLimit = imageLimit; }
            public int getVideoLimit() { return videoLimit; }
            public void setVideoLimit(int videoLimit) { this.videoLimit = videoLimit; }
            public int getMaxLimit() { return maxLimit; }
            public void setMaxLimit(int maxLimit) { this.maxLimit = maxLimit; }
            public int getMinLimit() { return minLimit; }
            public void setMinLimit(int minLimit) { this.minLimit = minLimit; }
            public String getPlaceHolderText() { return placeHolderText; }
            public void setPlaceHolderText(String placeHolderText) { this.placeHolderText = placeHolderText; }
            public String getDefaultText() { return defaultText; }
            public void setDefaultText(String defaultText) { this.defaultText = defaultText; }
            public String getInfo() { return info; }
            public void setInfo(String info) { this.info = info; }
            public String getColor() { return color; }
            public void setColor(String color) { this.color = color; }
            public int getOffset() { return offset; }
            public void setOffset(int offset) { this.offset = offset; }
            public int getLength() { return length; }
            public void setLength(int length) { this.length = length; }
            public boolean isChecked() { return checked; }
            public void setChecked(boolean checked) { this.checked = checked; }
            public String getCheckedText() { return checkedText; }
            public void setCheckedText(String checkedText) { this.checkedText = checkedText; }
            public boolean isSync() { return sync; }
            public void setSync(boolean sync) { this.sync = sync; }
            public String getSyncText() { return syncText; }
            public void setSyncText(String syncText) { this.syncText = syncText; }
            public String getDimensionId() { return dimensionId; }
            public void setDimensionId(String dimensionId) { this.dimensionId = dimensionId; }
            public String getDimensionName() { return dimensionName; }
            public void setDimensionName(String dimensionName) { this.dimensionName = dimensionName; }
            public float getMaxCost() { return maxCost; }
            public void setMaxCost(float maxCost) { this.maxCost = maxCost; }
            public List<String> getTotalScore() { return totalScore; }
            public void setTotalScore(List<String> totalScore) { this.totalScore = totalScore; }
            public List<ScoreDetailListBean> getScoreDetailList() { return scoreDetailList; }
            public void setScoreDetailList(List<ScoreDetailListBean> scoreDetailList) { this.scoreDetailList = scoreDetailList; }
            public List<TagModel> getTagList() { return tagList; }
            public void setTagList(List<TagModel> tagList) { this.tagList = tagList; }
            public List<TopicModel> getTopicList() { return topicList; }
            public void setTopicList(List<TopicModel> topicList) { this.topicList = topicList; }

            /**
             * hit is a string. The option list holds ComponentsBean.OptionBean entries.
             */
            public static class ScoreDetailListBean implements Serializable {
                private String dimension;
                private String dimensionId;
                private String hit;
                private List<OptionBean> option;

                public String getDimension() { return dimension; }
                public void setDimension(String dimension) { this.dimension = dimension; }
                public String getDimensionId() { return dimensionId; }
                public void setDimensionId(String dimensionId) { this.dimensionId = dimensionId; }
                public String getHit() { return hit; }
                public void setHit(String hit) { this.hit = hit; }
                public List<OptionBean> getOption() { return option; }
                public void setOption(List<OptionBean> option) { this.option = option; }
            }

            public static class TagModel implements Serializable {
                private String text;
                /**
                 * An int that reads 0 when unset.
                 */
                private int state;

                public String getText() { return text; }
                public void setText(String text) { this.text = text; }
                public int getState() { return state; }
                public void setState(int state) { this.state = state; }
            }
        }

        /**
         * Declared on ComponentsBean but used by ScoreDetailListBean inside PropertiesBean, so
         * moving it changes its name for every user.
         */
        public static class OptionBean implements Serializable {
            private String desc;

            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
        }

        /**
         * Lives in ComponentsBean. PropertiesBean's topicList refers to it through the enclosing
         * class.
         */
        public static class TopicModel implements Serializable {
            private String name;
            private String imgUrl;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getImgUrl() { return imgUrl; }
            public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        }
    }
}
