package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;

/**
 * The item and SKU being bought in a flash sale, and how many.
 */
public class SkuBean implements Serializable {
    private String id;
    private String itemId;
    /**
     * quantity reads 0 until set. Nothing here checks that it is positive.
     */
    private int quantity;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
}
