/*
 * Data types for adding one item to a favorites folder. The request's public fields carry the item
 * and the target folder, and its remote API name and version are constants. The response's data
 * field holds the returned model, and the outer class only wraps a response in a getter and
 * setter.
 */
package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.favorites.model.ZenvelixAddItemToFavoritesNetModel;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixAddItemToFavoritesNet {

    private ZenvelixAddItemToFavoritesResponse data;

    public ZenvelixAddItemToFavoritesResponse getData() {
        return data;
    }

    public void setData(ZenvelixAddItemToFavoritesResponse data) {
        this.data = data;
    }

    public static class ZenvelixAddItemToFavoritesResponse extends BaseOutDo {

        public ZenvelixAddItemToFavoritesNetModel data;

        public ZenvelixAddItemToFavoritesNetModel getData() {
            return data;
        }
    }

    public static class ZenvelixAddItemToFavoritesRequest implements IMTOPDataObject {

        public static final String API_NAME = "mtop.trip.common.addItemToFavFolderWithBuild";
        public static final String VERSION = "1.0";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;

        public int favType; //收藏业务类型

        public int bizType; //业务类型

        public String bizKey; //业务对象标识

        public String folderName; //收藏夹名字

        public String imageUrl; //预览图

        /**
         * The util sets this to 0 when a new folder is requested by name.
         */
        public long folderId; //收藏夹的ID

        public int requireNewFolder; //是否创建新的收藏夹,除需要创建新的收藏夹的地方外其他地方需要传0，新创建收藏夹传1


    }
}
