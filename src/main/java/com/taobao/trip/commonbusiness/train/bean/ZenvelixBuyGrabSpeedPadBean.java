/*
 * Holds the data for the ticket-grab speed-up panel: display flags, title, button text, order ids
 * and a list of speed options. Each option receives its tips and style as JSON strings, and its
 * setters parse them into typed objects for the view to read. The raw strings are private, so the
 * parsed fields change only through those setters.
 */
package com.taobao.trip.commonbusiness.train.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢票加速leader
 */

public class ZenvelixBuyGrabSpeedPadBean implements Serializable {

    public boolean show;
    public String title;
    public String buttonText;
    public String tpOrderId;
    public String ttpOrderId;
    public String quantity;
    public boolean defaultFold;
    public ArrayList<Speed> speeds;

    public static class Speed implements Serializable {
        /**
         * A JSON array of tip objects, parsed into tipsList whenever the setter runs.
         */
        private String tips; // JSON[]
        public List<Tips> tipsList;
        public String limitTimeFreeText;
        public boolean limitTimeFree;
        public String originalPrice;
        public String skuType;
        public boolean select;
        public String text;
        public String skuId;
        /**
         * A JSON object, parsed into styleObj whenever the setter runs.
         */
        private String style; // JSON{}
        public Style styleObj;
        /**
         * Kept as an untyped fastjson object rather than parsed into its own class.
         */
        public JSONObject grabMustPayInfo;
        public String tagStyle;
        public String activityJson;
        public String tag;
        public String speedLevel;// 加速档位
        public String itemId;
        public String price;
        public String name;

        public String getStyle() {
            return style;
        }

        /**
         * The raw string is stored before parsing, so getStyle returns the input even when parsing
         * fails.
         */
        public void setStyle(String style) {
            this.style = style;
            try {
                styleObj = JSON.parseObject(style,Style.class);
            } catch (Exception e) {
                // On a parse error the option falls back to an empty Style with both colors null
                // instead of keeping an earlier value.
                styleObj = new Style();
            }
        }

        public String getTips() {
            return tips;
        }

        /**
         * Same pattern as setStyle: store the raw string, then parse it into a list of Tips.
         */
        public void setTips(String tips) {
            this.tips = tips;
            try {
                tipsList = JSON.parseArray(tips,Tips.class);
            } catch (Exception e) {
                // On a parse error the option gets an empty, modifiable list instead of an earlier
                // value.
                tipsList = new ArrayList<>();
            }
        }
    }

    public static class Style implements Serializable {
        public String backgroundColor;
        public String borderColor;
    }

    public static class Tips implements Serializable {
        public String text;
        public String href;
    }
}
