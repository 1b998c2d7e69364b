/*
 * Fetches the user's favorites folder list and hands the response to a callback the caller
 * supplies. Only success is reported. Errors and system errors have empty handlers, so the caller
 * hears nothing when the fetch fails.
 */
package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixFavoritesNetUtil {


    private GetFavoritesSuccessCallBack mCallBack;

    /**
     * The callback must not be null, because onSuccess calls it without a check.
     */
    public ZenvelixFavoritesNetUtil(GetFavoritesSuccessCallBack callBack) {
        mCallBack = callBack;
    }

    public interface GetFavoritesSuccessCallBack{
        void onGetFavoritesListSuccess(BaseOutDo detail);
    }

    public void getTheFavoritesList(){
        CommonRemoteBusiness.createRequest(new ZenvelixFavoritesNet.ZenvelixFavoritesRequest())
                .addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The response is passed as the general base type, so the receiver must check its
                // type before it reads the folder data.
                mCallBack.onGetFavoritesListSuccess(baseOutDo);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        }).call(ZenvelixFavoritesNet.ZenvelixFavoritesResponse.class);
    }
}
