package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The customization publisher form config: the page title and the form's components (one plugin
 * each, chosen by name); flags and limits come as strings.
 */
public class CustomizationPublisherDataBean implements Serializable {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean implements Serializable {
        private String title;
        private List<ComponentsBean> components;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public List<ComponentsBean> getComponents() { return components; }
        public void setComponents(List<ComponentsBean> components) { this.components = components; }

        public static class ComponentsBean implements Serializable {
            /**
             * name picks the plugin that renders this component.
             */
            private String name;
            private String type;
            private String desc;
            private String icon;
            private String placeholder;
            private String message;
            /**
             * Flags such as required, editable, disabled and visible are strings. The reader
             * decides which text means on, and a flag left out of the config is null.
             */
            private String required;
            private String requireMessage;
            private String editable;
            private String editablePrompt;
            private String disabled;
            private String visible;
            /**
             * max, min and the image and video size limits are numbers as text, to be parsed by
             * the reader.
             */
            private String max;
            private String min;
            private String imageMaxSize;
            private String videoMaxSize;
            /**
             * The component's starting value as a JSON object; which keys it holds depends on the
             * plugin chosen by name.
             */
            private Map<String, Object> value;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
            public String getIcon() { return icon; }
            public void setIcon(String icon) { this.icon = icon; }
            public String getPlaceholder() { return placeholder; }
            public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }
            public String getMessage() { return message; }
            public void setMessage(String message) { this.message = message; }
            public String getRequired() { return required; }
            public void setRequired(String required) { this.required = required; }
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
        }
    }
}
