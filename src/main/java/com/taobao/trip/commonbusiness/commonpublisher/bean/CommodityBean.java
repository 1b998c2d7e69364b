/*
 * Serializable holder for the commodity items a user selected, each carrying its id, title, price
 * and image URL as strings.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityBean implements Serializable{
    private static final long serialVersionUID = -6315545685449172814L;
    /**
     * Has no initializer, so it stays null until a caller assigns a list.
     */
    public List<CommodityItem> selectedData;

    public static class CommodityItem implements Serializable{
        private static final long serialVersionUID = 3083666472403542243L;
        public String id;
        public String title;
        public String price;
        public String imageUrl;
    }
}
