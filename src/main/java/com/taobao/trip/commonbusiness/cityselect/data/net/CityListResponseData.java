package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.List;

/**
 * City list of one tab: its sections, each drawn by the component its type names.
 */
public class CityListResponseData implements Serializable {
    /**
     * Null entries are dropped by the list before display.
     */
    public List<CitySectionData> data;

    public static class CitySectionData implements Serializable {
        /**
         * Render type (CSConstant.RenderType), used to find the component when no business
         * component type is given.
         */
        public String type;
        /**
         * Business component type (CSConstant.BizComponentType), looked up before the render type.
         */
        public String businessType;
        /**
         * For a city index section, a non-empty title becomes its letter in the alphabet index.
         */
        public String title;
        /**
         * Title shown in the sticky header while the section is scrolled.
         */
        public String showStickTitle;
        public List<CityEntryData> data;
        /**
         * Rows to show before a "more" cell; -1 for no limit.
         */
        public int maxLine = -1;
        public boolean deleteDomesticWordZg;
        /**
         * Row index of this part of a split section, its section's index in the list, and whether
         * it is the section's last row.
         */
        public transient int realLine;
        /**
         * Transient fields are left out of the cached copy. The list sets realPosition again on
         * each display, to the section's adapter position; alphabet letters scroll to it.
         */
        public transient int realPosition;
        public transient boolean isLastLine = true;
        /**
         * Data computed on the client for the section, e.g. the alphabet index entries.
         */
        public transient Object localTag;
    }
}
