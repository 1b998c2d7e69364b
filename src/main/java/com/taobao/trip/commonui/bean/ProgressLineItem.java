package com.taobao.trip.commonui.bean;

/**
 * One step of a ProgressLineView: the name drawn under its circle.
 */
public class ProgressLineItem {
    private String name;

    /**
     * The name is kept as given, null included.
     */
    public ProgressLineItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
