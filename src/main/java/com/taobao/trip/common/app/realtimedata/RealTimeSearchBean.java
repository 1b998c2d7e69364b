/*
 * Holds a set of filter values: scene and business id, action type and name lists, counts, a
 * backward scene and business id, and a time window. Instances come only from SearchBeanBuilder,
 * since the constructor is private, and can be changed afterwards through setters. Several getters
 * turn unset values into sentinels. Null boxed counts and timestamps read as -1, and null or empty
 * lists read as a null array, so consumers test one value instead of two.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.List;

public class RealTimeSearchBean {

    private String scene;
    private String bizId;
    private List<String> actionTypes;
    private List<String> actionNames;
    /**
     * Primitive counts default to 0 when the builder never sets them, unlike the boxed fields
     * below.
     */
    private int backwardSteps;
    private String backwardScene;
    private String backwardBizId;
    private int limitCount;

    /**
     * Boxed so that unset stays distinguishable; the getters report null as -1.
     */
    private Long startTimestamp;
    private Long endTimestamp;

    /**
     * Null means unset and reads as -1. The builder's int setter always boxes a value, so a built
     * bean holds null here only if that setter was never called.
     */
    private Integer actionLimitCount;


    private RealTimeSearchBean(String scene, String bizId, List<String> actionTypes, List<String> actionNames, int backwardSteps, String backwardScene, String backwardBizId, int limitCount, Long startTimestamp, Long endTimestamp, Integer actionLimitCount) {
        this.scene =  scene;
        this.bizId = bizId;
        this.actionTypes = actionTypes;
        this.actionNames = actionNames;
        this.backwardSteps = backwardSteps;
        this.backwardScene = backwardScene;
        this.backwardBizId = backwardBizId;
        this.limitCount = limitCount;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.actionLimitCount = actionLimitCount;
    }





    public String getScene() {
        return scene;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBackwardScene() {
        return backwardScene;
    }

    public String getBackwardBizId() {
        return backwardBizId;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getBackwardSteps() {
        return backwardSteps;
    }

    /**
     * Unboxes to -1 when unset so callers get a plain int; an explicitly stored -1 reads the same
     * as unset.
     */
    public int getActionLimitCount() {
        return actionLimitCount != null? actionLimitCount.intValue() : -1;
    }

    public List<String> getActionNames() {
        return actionNames;
    }

    /**
     * Returns null rather than an empty array for a null or empty list. The zero-length argument
     * makes toArray allocate a new array of the list's size, so two names give a two-element copy.
     */
    public String[] getActionNamesArray() {
        if (actionNames != null && actionNames.size() > 0) {
            String[] names = actionNames.toArray(new String[]{});
            return names;
        }

        return null;
    }

    public List<String> getActionTypes() {
        return actionTypes;
    }

    /**
     * Follows the same null-for-empty rule as getActionNamesArray.
     */
    public String[] getActionTypesArray() {
        if (actionTypes != null && actionTypes.size() > 0) {
            String[] types = actionTypes.toArray(new String[]{});
            return types;
        }

        return null;
    }

    /**
     * Declared as Long but never returns null: an unset end time comes back as -1.
     */
    public Long getEndTimestamp() {
        return endTimestamp!= null? endTimestamp.longValue() : -1;
    }

    /**
     * Uses the same -1 convention as getEndTimestamp.
     */
    public Long getStartTimestamp() {
        return startTimestamp!= null? startTimestamp.longValue() : -1;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBackwardScene(String backwardScene) {
        this.backwardScene = backwardScene;
    }

    public void setBackwardBizId(String backwardBizId) {
        this.backwardBizId = backwardBizId;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setBackwardSteps(int backwardSteps) {
        this.backwardSteps = backwardSteps;
    }

    public void setActionLimitCount(Integer actionLimitCount) {
        this.actionLimitCount = actionLimitCount;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through here.
     */
    public void setActionNames(List<String> actionNames) {
        this.actionNames = actionNames;
    }

    public void setActionTypes(List<String> actionTypes) {
        this.actionTypes = actionTypes;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public static SearchBeanBuilder builder() {
        return new SearchBeanBuilder();
    }



    /**
     * Collects values field by field and passes them to the private constructor in build. Each
     * setter returns the builder so calls can be chained, and any field left unset keeps its Java
     * default.
     */
    public static class SearchBeanBuilder {

        private String scene;
        private String bizId;
        private List<String> actionTypes;
        private List<String> actionNames;
        private int backwardSteps;
        private String backwardScene;
        private String backwardBizId;
        private int limitCount;

        private Long startTimestamp;
        private Long endTimestamp;

        private Integer actionLimitCount;

        public SearchBeanBuilder() {

        }

        public SearchBeanBuilder scene(String scene){
            this.scene = scene;
            return this;
        }

        public SearchBeanBuilder bizId(String bizId){
            this.bizId = bizId;
            return this;
        }

        public SearchBeanBuilder limitCount(int count) {
            this.limitCount = count;
            return this;
        }

        public SearchBeanBuilder backwardSteps(int count) {
            this.backwardSteps = count;
            return this;
        }

        /**
         * Takes a primitive and autoboxes it, so this path cannot set the field back to null.
         */
        public SearchBeanBuilder actionLimitCount(int count) {
            this.actionLimitCount = count;
            return this;
        }

        public SearchBeanBuilder backwardScene(String backwardScene) {
            this.backwardScene = backwardScene;
            return this;
        }

        public SearchBeanBuilder backwardBizId(String backwardBizId) {
            this.backwardBizId = backwardBizId;
            return this;
        }

        public SearchBeanBuilder actionTypes(List<String> actionTypes) {
            this.actionTypes = actionTypes;
            return this;
        }

        public SearchBeanBuilder actionNames(List<String> actionNames) {
            this.actionNames = actionNames;
            return this;
        }

        /**
         * Accepts null, which the built bean later reports as -1.
         */
        public SearchBeanBuilder startTimestamp(Long startTime) {
            this.startTimestamp = startTime;
            return this;
        }

        public SearchBeanBuilder endTimestamp(Long endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        /**
         * Each call creates a new bean, but the builder and every bean it builds share the same
         * list references.
         */
        public RealTimeSearchBean build() {
            return new RealTimeSearchBean(this.scene, this.bizId, this.actionTypes, this.actionNames,
                    this.backwardSteps, this.backwardScene, this.backwardBizId, this.limitCount,
                    this.startTimestamp, this.endTimestamp, this.actionLimitCount);
        }
    }


}
