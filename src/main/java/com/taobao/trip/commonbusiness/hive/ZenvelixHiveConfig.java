/*
 * Immutable settings for a guess-you-like hive block. A Builder gathers spm parts, page and order
 * identifiers, feature switches, an optional ContainerEngine and container wrapper, and two
 * network parameters; build copies them into a config. Its getters are package-private, so only
 * classes in this package, such as ZenvelixHiveController, read them. The constant sets and their
 * StringDef annotations limit, at lint time, the scene and business strings that withGulNetParams
 * accepts.
 */
package com.taobao.trip.commonbusiness.hive;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.IContainerWrapper;

import mivevan.android.uniapi.UniApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  想要使用 Zenvelix Hive，先配置这里的参数
 *  建议使用建造者模式
 *  举个例子 ：
 *      new ZenvelixHiveConfig.Builder(ZenvelixHiveConfig.HIVE_BIZ_BUS)
 *              .withEnableCompass(false)
 *              .withEnableDislike(true)
 *              .withContainerEngine(null)
 *              .withGulNetParams(busDetailPositionType, busDetailPageName)
 *              .build());
 *  这里封装此类自动补充了 gul 主流程 请求时的基本字段。
 **/
public class ZenvelixHiveConfig {
    /**
     * ZenvelixHiveController joins spmB and spmC into strings of the form 181.spmB.spmC.
     */
    private String spmB;
    private String spmC;
    private String orderId;
    /**
     * Passed to ContainerEngine.init when the controller builds its own engine; distinct from
     * hiveBizType, which goes into the request parameters.
     */
    private String bizType;
    private String pageName;


    // 指南针用户行为
    private boolean enableCompass;

    // 不喜欢，如果开启需要解析动态模板，建议放在初始化时开启
    private boolean enableDislike;

    //关联的服务卡的容器引擎(如未关联可不传)
    private ContainerEngine containerEngine;
    /**
     * Boxed, so null can mean no color was given.
     */
    private Integer gulBackgroundColor;

    /**
     * The controller passes this to setContainerWrapper on a supplied or newly built engine alike;
     * it may be null.
     */
    private IContainerWrapper containerWrapper;

    /**
     * Scene and business type for the request parameters, set together through withGulNetParams;
     * build logs an error when either is empty.
     */
    private String hivePageName;
    private String hiveBizType;

    /**
     * Private, so instances come only from Builder.build, which passes the bizType from the
     * Builder constructor as its own argument.
     */
    private ZenvelixHiveConfig(String bizType, @NonNull Builder builder) {
        this.bizType = bizType;
        this.spmB = builder.spmB;
        this.spmC = builder.spmC;
        this.pageName = builder.pageName;
        this.enableCompass = builder.enableCompass;
        this.enableDislike = builder.enableDislike;
        this.containerEngine = builder.containerEngine;
        this.orderId = builder.orderId;
        this.gulBackgroundColor = builder.gulBackgroundColor;
        this.containerWrapper = builder.containerWrapper;
        this.hiveBizType = builder.hiveBizType;
        this.hivePageName = builder.hivePageName;
    }


    /* package */ String getSpmB() {
        return spmB;
    }

    /* package */ String getSpmC() {
        return spmC;
    }

    /* package */ String getBizType() {
        return bizType;
    }

    /* package */ String getPageName() {
        return pageName;
    }

    /* package */ String getOrderId() {
        return orderId;
    }

    /* package */ boolean isEnableCompass() {
        return enableCompass;
    }

    /* package */ boolean isEnableDislike() {
        return enableDislike;
    }

    /* package */ ContainerEngine getContainerEngine() {
        return containerEngine;
    }

    /* package */ Integer getGulBackgroundColor() {
        return gulBackgroundColor;
    }

    /* package */ IContainerWrapper getContainerWrapper() {
        return containerWrapper;
    }

    /* package */ String getHivePageName() {
        return hivePageName;
    }

    /* package */ String getHiveBizType() {
        return hiveBizType;
    }

    /**
     *------------------- 底下是封装类的静态常量--------------------
     **/
    @StringDef({HIVE_SCENE_PAY_SUCCESS, HIVE_SCENE_ORDER_LIST, HIVE_SCENE_ORDER_DETAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZenvelixHiveScene {
    }

    /**
     * HIVE_BIZ_ORDER_LIST and HIVE_SCENE_ORDER_LIST share the string orderList but belong to
     * different annotations.
     */
    @StringDef({HIVE_BIZ_HOTEL, HIVE_BIZ_DOMESTIC_FLIGHT, HIVE_BIZ_INTERNATIONAL_FLIGHT, HIVE_BIZ_TRAVEL, HIVE_BIZ_TRAIN, HIVE_BIZ_BUS, HIVE_BIZ_ORDER_LIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZenvelixHiveBizType {
    }

    // hive 场景
    public static final String HIVE_SCENE_PAY_SUCCESS = "paySuccess";
    public static final String HIVE_SCENE_ORDER_LIST = "orderList";
    public static final String HIVE_SCENE_ORDER_DETAIL = "orderDetail";

    //bizType 常量
    public static final String HIVE_BIZ_HOTEL = "hotel";
    public static final String HIVE_BIZ_DOMESTIC_FLIGHT = "domesticFlight";
    public static final String HIVE_BIZ_INTERNATIONAL_FLIGHT = "internationalFlight";
    public static final String HIVE_BIZ_TRAVEL = "travel";
    public static final String HIVE_BIZ_TRAIN = "train";
    public static final String HIVE_BIZ_BUS = "bus";
    public static final String HIVE_BIZ_ORDER_LIST = "orderList";

    /**
     * 建造者
     */
    public static final class Builder {

        /**
         * Unset fields stay null or false, which the controller reads as no engine supplied and
         * compass and dislike off.
         */
        private String spmB;
        private String spmC;
        private String bizType;

        private String pageName;
        private boolean enableCompass;
        private boolean enableDislike;
        private ContainerEngine containerEngine;
        private String orderId;
        private Integer gulBackgroundColor;
        private IContainerWrapper containerWrapper;
        private String hiveBizType;
        private String hivePageName;

        /**
         * This bizType is the one ContainerEngine.init receives; it differs from the hive business
         * type given to withGulNetParams.
         */
        public Builder(@NonNull String bizType) {
            this.bizType = bizType;
        }

        public Builder withSpmBC(@NonNull String spmB, @NonNull String spmC) {
            this.spmB = spmB;
            this.spmC = spmC;
            return this;
        }

        public Builder withPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder withEnableCompass(boolean enableCompass) {
            this.enableCompass = enableCompass;
            return this;
        }

        /**
         * When on, the controller calls enableDXCRootView on an engine it creates itself and
         * passes pageName to the dislike feature.
         */
        public Builder withEnableDislike(boolean enableDislike) {
            this.enableDislike = enableDislike;
            return this;
        }

        /**
         * A supplied engine is used as it is: the controller skips its own init, enableDXCRootView
         * and the rootContainer argument.
         */
        public Builder withContainerEngine(ContainerEngine containerEngine) {
            this.containerEngine = containerEngine;
            return this;
        }

        public Builder withOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder withContainerWrapper(IContainerWrapper containerWrapper) {
            this.containerWrapper = containerWrapper;
            return this;
        }

        public Builder withGulBackgroundColor(Integer gulBackgroundColor) {
            this.gulBackgroundColor = gulBackgroundColor;
            return this;
        }

        /**
         * Fills the two values that build checks for; like every setter here, it returns this for
         * chaining.
         */
        public Builder withGulNetParams(@ZenvelixHiveBizType String hiveBizType,@ZenvelixHiveScene String hivePageName) {
            this.hiveBizType = hiveBizType;
            this.hivePageName = hivePageName;
            return this;
        }

        /**
         * A missing hivePageName or hiveBizType only produces an error log; the config is still
         * built and returned.
         */
        public ZenvelixHiveConfig build() {
            if(TextUtils.isEmpty(hivePageName) || TextUtils.isEmpty(this.hiveBizType)){
                UniApi.getLogger().e("ZenvelixHiveConfig","初始化失败！缺少必要参数 hivePageName 或 hiveBizType");
            }
            return new ZenvelixHiveConfig(this.bizType,this);
        }
    }
}
