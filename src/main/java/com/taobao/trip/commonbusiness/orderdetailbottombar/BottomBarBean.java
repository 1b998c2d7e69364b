/*
 * Serializable model for the bottom bar: bar-level tracking data and a list of buttons, each with
 * its own action, optional bubble, icon URL, title and tracking data.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BottomBarBean implements Serializable {
    public String id;
    public TrackInfoBean trackInfo;
    public List<ButtonsBean> buttons;

    public static class TrackInfoBean implements Serializable {
        public String spm;
        /**
         * Copied into every exposure and click event for the owning bar or button; may be null, in
         * which case only create_time is sent.
         */
        public Map<String, String> trackExtParam;
    }

    public static class ButtonsBean implements Serializable {
        public BubbleBean bubble;
        public ActionBean action;
        public String leftIconUrl;
        public String styleType;
        public String title;
        public TrackInfoBean trackInfo;
    }

    public static class ActionBean implements Serializable {
        /**
         * dealClick acts only on "PHONE_CALL", "OPEN_URL" and "POP_SUB_WINDOW"; value is then read
         * as a phone number or a URL.
         */
        public String type;
        public String value;
    }

    public static class BubbleBean implements Serializable {
        public String bgImageUrl;
    }
}
