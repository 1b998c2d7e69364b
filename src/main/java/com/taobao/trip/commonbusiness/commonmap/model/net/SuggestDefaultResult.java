package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.List;

/**
 * The mtop.trip.mdd.map.search.default reply (SuggestDefaultNet): the hot words of the map
 * suggest page.
 */
public class SuggestDefaultResult implements Serializable {
    /**
     * Null until set.
     */
    private List<DefaultData> destMapSearchDefaultDatas;

    public List<DefaultData> getDestMapSearchDefaultDatas() {
        return destMapSearchDefaultDatas;
    }

    public void setDestMapSearchDefaultDatas(List<DefaultData> destMapSearchDefaultDatas) {
        this.destMapSearchDefaultDatas = destMapSearchDefaultDatas;
    }

    /**
     * The same fields as SearchHotData, with highLight in place of isHot.
     */
    public static class DefaultData implements Serializable {
        private String name;
        private String destId;
        private String poiId;
        /**
         * A string, not a boolean.
         */
        private String isAbroad;
        private boolean highLight;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDestId() {
            return destId;
        }

        public void setDestId(String destId) {
            this.destId = destId;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getIsAbroad() {
            return isAbroad;
        }

        public void setIsAbroad(String isAbroad) {
            this.isAbroad = isAbroad;
        }

        public boolean isHighLight() {
            return highLight;
        }

        public void setHighLight(boolean highLight) {
            this.highLight = highLight;
        }
    }
}
