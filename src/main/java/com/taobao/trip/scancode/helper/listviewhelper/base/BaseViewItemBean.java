package com.taobao.trip.scancode.helper.listviewhelper.base;

import java.io.Serializable;

/**
 * A row of the scan history list; its item type is the adapter's view type.
 */
public class BaseViewItemBean implements Serializable {
    /**
     * Defaults to 0, so a row whose type was never set shares view type 0.
     */
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
