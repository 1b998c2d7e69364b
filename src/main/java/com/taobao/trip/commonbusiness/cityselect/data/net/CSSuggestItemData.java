package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One row of the search suggestion list: the entry (baseData), its icon, tag and right-hand data,
 * and its sub rows.
 */
public class CSSuggestItemData implements Serializable {
    /**
     * Component type of the row (CSConstant.RenderType).
     */
    public String type;
    public CityEntryData baseData;
    public String iconUrl;
    public Map<String, Object> extraData;
    /**
     * Sub rows have the same type, so each one can carry its own sub list.
     */
    public List<CSSuggestItemData> commonSubList;
    /**
     * This starts at -1, so an item that never sets it keeps -1 rather than 0.
     */
    public int maxLine = -1;
    public String moreText;
    public RightData rightData;
    public CityTypeData typeData;

    public static class RightData implements Serializable {
        /**
         * 0 none, 1 distance text, 2 hot score.
         */
        public int type;
        public String text;
        public String textColor;
        public String bgColor;
        /**
         * Unlike the text and background colors, which are strings, the border color is an int.
         */
        public int borderColor;
        public String hotText;
        /**
         * Shown together with hotText when type is 2.
         */
        public float hotScore;
    }

    public static class CityTypeData implements Serializable {
        private String text;
        private int textColor;
        private int bgColor;
        private int borderColor;
        private String iconUrl;

        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public int getTextColor() { return textColor; }
        public void setTextColor(int textColor) { this.textColor = textColor; }
        public int getBgColor() { return bgColor; }
        public void setBgColor(int bgColor) { this.bgColor = bgColor; }
        public int getBorderColor() { return borderColor; }
        public void setBorderColor(int borderColor) { this.borderColor = borderColor; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    }
}
