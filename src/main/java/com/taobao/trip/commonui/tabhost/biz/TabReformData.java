/*
 * Carries one tab's reformed appearance: icon URLs, labels and text colours for both states, plus
 * optional string page data in a Bundle. Instances come only from createBuilder or toBuilder, and
 * the Builder writes straight into the wrapped object rather than into a copy.
 */
package com.taobao.trip.commonui.tabhost.biz;

import android.os.Bundle;

import java.io.Serializable;

public class TabReformData implements Serializable{

    private String tabId;
    /**
     * Stays null until the first putPageData call, so readers of getPageBundle must handle null.
     */
    private Bundle pageBundle = null;

    private String iconUrl;
    private String selectedIconUrl;

    private String label;
    private String selectedLabel;

    private String textColor;
    private String selectedTextColor;

    /**
     * Private so that instances are made only through createBuilder.
     */
    private TabReformData() {
    }

    public static Builder createBuilder() {
        return new Builder(new TabReformData());
    }


    public static class Builder {
        /**
         * The object being filled; each setter mutates it in place and returns the builder for
         * chaining.
         */
        private final TabReformData data;

        private Builder(TabReformData data) {
            this.data = data;
        }

        public Builder setTabId(String tabId) {
            data.tabId = tabId;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            data.iconUrl = iconUrl;
            return this;
        }

        public Builder setSelectedIcon(String url) {
            data.selectedIconUrl = url;
            return this;
        }

        public Builder setLabel(String label) {
            data.label = label;
            return this;
        }

        public Builder setSelectedLabel(String selectedLabel) {
            data.selectedLabel = selectedLabel;
            return this;
        }

        public Builder setTextColor(String textColor) {
            data.textColor = textColor;
            return this;
        }

        public Builder setSelectedTextColor(String selectedTextColor) {
            data.selectedTextColor = selectedTextColor;
            return this;
        }


        /**
         * Creates the bundle lazily on first use; putting the same key twice keeps only the later
         * value, as Bundle.putString replaces it.
         */
        public Builder putPageData(String key, String value) {
            if (data.pageBundle == null) {
                data.pageBundle = new Bundle();
            }
            data.pageBundle.putString(key, value);
            return this;
        }

        /**
         * Returns the same instance the builder has been filling, so setter calls made after build
         * still change the returned object.
         */
        public TabReformData build() {
            return data;
        }
    }

    public String getTabId() {
        return tabId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getSelectedLabel() {
        return selectedLabel;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * text data for specified tab
     */

    public Bundle getPageBundle() {
        return pageBundle;
    }

    /**
     * Wraps this very object, so setters on the returned builder modify this instance rather than
     * a copy.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }
}
