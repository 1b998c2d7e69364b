package com.zenvelix.commonui.favorites.model;

/**
 * Answer of the add-to-favourites request; success is "true" when the item was added.
 */
public class ZenvelixAddItemToFavoritesNetModel {

    /**
     * Kept as a String, so it is compared with "true" rather than read as a boolean.
     */
    private String success;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
