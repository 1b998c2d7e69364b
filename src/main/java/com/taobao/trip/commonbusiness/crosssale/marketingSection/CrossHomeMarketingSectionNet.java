/*
 * Describes the data exchanged by one marketing-section network request. FlightHomeToolbarRequest
 * carries the API name, a version and three string parameters. CrossHomeMarketingSectionResponse
 * wraps a CrossHomeMarketingSectionData, which holds a background image, a main title and a list
 * of itemBean entries with display texts, colors and URLs. The presenter in this package sets only
 * bizType on the request and reads the data object back from the response. Every type here
 * implements Serializable and only stores values.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Has no fields or methods of its own; it only groups the nested request, response and data types.
 */
public class CrossHomeMarketingSectionNet implements Serializable {
    /**
     * All fields are public and mutable, with no getters or setters, so callers assign them
     * directly; spm and extParams stay null unless set.
     */
    public static class FlightHomeToolbarRequest implements IMTOPDataObject, Serializable {

        /**
         * API_NAME and VERSION are instance fields rather than constants, so each new request
         * starts with these defaults and any caller can overwrite them on that object.
         */
        public String API_NAME = "mtop.trip.marketing.section";
        public String VERSION = "1.0";
        public String bizType;
        public String spm;
        public String extParams;
    }

    /**
     * Wraps the payload in a single data field; getData returns null when no data was set, a case
     * the presenter checks before rendering.
     */
    public static class CrossHomeMarketingSectionResponse extends BaseOutDo implements IMTOPDataObject, Serializable {
        private CrossHomeMarketingSectionData data;

        public CrossHomeMarketingSectionData getData() {
            return data;
        }

        public void setData(CrossHomeMarketingSectionData data) {
            this.data = data;
        }
    }

    /**
     * Every field starts as null and changes only through the setters; nothing is validated or
     * given a default here.
     */
    public static class CrossHomeMarketingSectionData implements Serializable {
        private String backgroundImgUrl;
        private String mainTitleText;
        private String mainTitleColor;
        private String mainTitleImgUrl;
        /**
         * Holds the list reference as given, so changes made through the list returned by getItems
         * are seen by every holder of this object; it may be null or empty.
         */
        private List<itemBean> items;

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public String getMainTitleText() {
            return mainTitleText;
        }

        public void setMainTitleText(String mainTitleText) {
            this.mainTitleText = mainTitleText;
        }

        public String getMainTitleColor() {
            return mainTitleColor;
        }

        public void setMainTitleColor(String mainTitleColor) {
            this.mainTitleColor = mainTitleColor;
        }

        public String getMainTitleImgUrl() {
            return mainTitleImgUrl;
        }

        public void setMainTitleImgUrl(String mainTitleImgUrl) {
            this.mainTitleImgUrl = mainTitleImgUrl;
        }

        public List<itemBean> getItems() {
            return items;
        }

        public void setItems(List<itemBean> items) {
            this.items = items;
        }

        /**
         * Declared static, so an item can be built without an enclosing data object; colors and
         * URLs are kept as raw strings with no parsing or format check.
         */
        public static class itemBean implements Serializable {
            /**
             * Free text; no set of allowed values is enforced in this class.
             */
            private String sectionType;  //不同样式类型
            private String mainTitleText;
            private String mainTitleColor;
            private String subTitleText;
            private String subTitleColor;
            private String iconUrl;
            private String signText;
            private String signColor;
            private String amountText;
            private String amountColor;
            private String buttonText;
            private String buttonTextColor;
            private String buttonColor;
            /**
             * The accessors spell this property with a lowercase j (getButtonjumpUrl), so its bean
             * property name is buttonjumpUrl; renaming the field or accessors changes that name.
             */
            private String buttonjumpUrl;  //按钮跳转链接
            private String buttonBgColor;
            private String frameColor;
            private String animationUrl;

            public String getSectionType() {
                return sectionType;
            }

            public void setSectionType(String sectionType) {
                this.sectionType = sectionType;
            }

            public String getMainTitleText() {
                return mainTitleText;
            }

            public void setMainTitleText(String mainTitleText) {
                this.mainTitleText = mainTitleText;
            }

            public String getMainTitleColor() {
                return mainTitleColor;
            }

            public void setMainTitleColor(String mainTitleColor) {
                this.mainTitleColor = mainTitleColor;
            }

            public String getSubTitleText() {
                return subTitleText;
            }

            public void setSubTitleText(String subTitleText) {
                this.subTitleText = subTitleText;
            }

            public String getSubTitleColor() {
                return subTitleColor;
            }

            public void setSubTitleColor(String subTitleColor) {
                this.subTitleColor = subTitleColor;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getSignText() {
                return signText;
            }

            public void setSignText(String signText) {
                this.signText = signText;
            }

            public String getSignColor() {
                return signColor;
            }

            public void setSignColor(String signColor) {
                this.signColor = signColor;
            }

            public String getAmountText() {
                return amountText;
            }

            public void setAmountText(String amountText) {
                this.amountText = amountText;
            }

            public String getAmountColor() {
                return amountColor;
            }

            public void setAmountColor(String amountColor) {
                this.amountColor = amountColor;
            }

            public String getButtonText() {
                return buttonText;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }

            public String getButtonTextColor() {
                return buttonTextColor;
            }

            public void setButtonTextColor(String buttonTextColor) {
                this.buttonTextColor = buttonTextColor;
            }

            public String getButtonColor() {
                return buttonColor;
            }

            public void setButtonColor(String buttonColor) {
                this.buttonColor = buttonColor;
            }

            public String getButtonjumpUrl() {
                return buttonjumpUrl;
            }

            public void setButtonjumpUrl(String buttonjumpUrl) {
                this.buttonjumpUrl = buttonjumpUrl;
            }

            public String getButtonBgColor() {
                return buttonBgColor;
            }

            public void setButtonBgColor(String buttonBgColor) {
                this.buttonBgColor = buttonBgColor;
            }

            public String getFrameColor() {
                return frameColor;
            }

            public void setFrameColor(String frameColor) {
                this.frameColor = frameColor;
            }

            /**
             * Like every getter in this class, returns the stored reference unchanged, or null if
             * the setter was never called.
             */
            public String getAnimationUrl() {
                return animationUrl;
            }

            public void setAnimationUrl(String animationUrl) {
                this.animationUrl = animationUrl;
            }
        }
    }
}
