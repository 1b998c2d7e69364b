/*
 * Plain serializable data holder with no logic: page-level string fields plus a list of
 * CouplesBean entries, each carrying display text, an icon URL, integer status and jump-type
 * values and two string fields named as JSON.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon.bean;

import java.io.Serializable;
import java.util.List;

public class NinetyNineCouplesBean  implements Serializable{

    private static final long serialVersionUID = 7520480580333649057L;

    public String id;

    public String activityId;

    public String dataSource;

    public String dataType;

    public String meetId;

    public String frameId;

    public String title;

    public String subTitle;

    public String showType;

    public String trackArgs;

    public List<CouplesBean> couples;

    /**
     * Implements Serializable itself because it sits inside the couples list, and the outer bean
     * can only serialize if every element it holds can too.
     */
    public static class CouplesBean implements Serializable{

        private static final long serialVersionUID = -5322047438967032596L;

        public String iconUrl;

        public int btnStatus;

        public String btnText;

        public String redPureText;

        public String blackPureText;

        public boolean isOneData;

        public int jumpType;

        public String jumpUrl;

        public String jumpParamJson;

        public String applyParamJson;

        public String subActId;

        public int orderApplyStatus;
    }

}
