/*
 * Abstract base for publisher components. bindData copies a ComponentsBean's display and
 * validation settings into private fields. disabled, required and visible are parsed with
 * Boolean.parseBoolean, so only a case-insensitive "true" gives true and null gives false.
 * Subclasses supply checkDataReady, and dataNoReadyReason turns it into either null or the
 * configured requireMessage.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;

public abstract class BasePlugin {
    private String desc;
    private boolean disabled;
    private String icon;
    private String imageMaxSize;
    private String message;
    private String name;
    private boolean required;
    private String type;
    private String videoMaxSize;
    private boolean visible;
    private String max;
    private String placeholder;
    private String requireMessage;

    /**
     * A null result means ready, so a non-null result can be shown directly as the reason.
     */
    public String dataNoReadyReason() {
        if (checkDataReady()) {
            return null;
        }
        return requireMessage;
    }

    public abstract boolean checkDataReady();

    public boolean getIsRequired() {
        return required;
    }

    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean componentsBean) {
        desc = componentsBean.getDesc();
        disabled = Boolean.parseBoolean(componentsBean.getDisabled());
        icon = componentsBean.getIcon();
        imageMaxSize = componentsBean.getImageMaxSize();
        message = componentsBean.getMessage();
        name = componentsBean.getName();
        required = Boolean.parseBoolean(componentsBean.getRequired());
        type = componentsBean.getType();
        videoMaxSize = componentsBean.getVideoMaxSize();
        visible = Boolean.parseBoolean(componentsBean.getVisible());
        placeholder = componentsBean.getPlaceholder();
        max = componentsBean.getMax();
        requireMessage = componentsBean.getRequireMessage();
    }
}
