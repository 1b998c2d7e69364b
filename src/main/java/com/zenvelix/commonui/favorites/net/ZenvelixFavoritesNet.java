/*
 * Data types for fetching the user's folder list. The request has no parameters and carries only
 * its remote API name and version as constants. The response's data field holds the folder model,
 * and the outer class just wraps a response in a getter and setter.
 */
package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.favorites.model.ZenvelixFavoritesNetModel;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ZenvelixFavoritesNet {

    private ZenvelixFavoritesResponse data;

    public ZenvelixFavoritesResponse getData() {
        return data;
    }

    public void setData(ZenvelixFavoritesResponse data) {
        this.data = data;
    }

    public static class ZenvelixFavoritesResponse extends BaseOutDo {

        public ZenvelixFavoritesNetModel data;

        public ZenvelixFavoritesNetModel getData() {
            return data;
        }
    }

    public static class ZenvelixFavoritesRequest implements IMTOPDataObject {

        public static final String API_NAME = "mtop.trip.common.mySimpleFavFolderList";
        public static final String VERSION = "1.0";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;

    }
}
