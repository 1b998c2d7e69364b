package com.zenvelix.commonui.favorites.model;

import java.util.List;

/**
 * The user's favourites folders, as the folder-list request returns them.
 */
public class ZenvelixFavoritesNetModel {

    /**
     * Stays null until set, so a null check is needed before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /** One folder: its id (sent back when an item is added to it) and its name. */
    public static class ResultBean {
        /**
         * The value sent back when an item is added to this folder.
         */
        private String id;
        private String folderName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }
    }
}
