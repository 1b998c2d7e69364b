/*
 * Sends one add-to-favorites request and reports the outcome to the user and to tracking. The two
 * public overloads choose the target, either an existing folder by id or a new folder by name.
 * Both fill the same request in the private method, which registers a listener and starts the
 * call. A success string of "true" tracks collect_success, shows a toast and calls the optional
 * callback, while either error path shows the server message and tracks collect_fail.
 */
package com.zenvelix.commonui.favorites.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvelix.commonui.favorites.model.ZenvelixAddItemToFavoritesNetModel;
import com.zenvelix.commonui.favorites.ui.ZenvelixFavoritesWidget;
import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixAddItemToFavoritesNetUtil {

    private Context mContext;

    /**
     * Null when built with the one-argument constructor, so a success then shows only the toast.
     */
    private CollectSuccessCallBack mCallBack;

    public interface CollectSuccessCallBack{
        void onCollectSuccess();
    }

    public ZenvelixAddItemToFavoritesNetUtil(Context context) {
        mContext = context;
    }

    public ZenvelixAddItemToFavoritesNetUtil(Context context,CollectSuccessCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /**
     * 使用收藏夹的Id来进行收藏
     */
    public void addItemToFavoritesByNet(int favType,int bizType,String bizKey,String imageUrl,long folderId){
        // Existing-folder path: it sends no name and requireNewFolder 0, so tracking records
        // requireNewFolder false with this folderId.
        addItemToFavoritesByNet(favType,bizType,bizKey,null,imageUrl,folderId,0);
    }

    /**
     * 为收藏提供入口，传入参数包括 收藏夹名称和收藏夹预览图
     */
    public void addItemToFavoritesByNet(int favType,int bizType,String bizKey,String imageUrl,String folderName){
        // New-folder path: it sends folderId 0 and requireNewFolder 1, so tracking records
        // requireNewFolder true and no favoritesId.
        addItemToFavoritesByNet(favType,bizType,bizKey,folderName,imageUrl,0,1);
    }

    private void addItemToFavoritesByNet(int favType,int bizType,String bizKey,String folderName,String imageUrl,long folderId,int type){
        // Final so the listener callbacks can reuse the same request when they build tracking
        // parameters.
        final ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request = new ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest();
        request.favType = favType;
        request.bizType = bizType;
        request.bizKey = bizKey;
        request.folderName = folderName;
        request.imageUrl = imageUrl;
        request.folderId = folderId;
        request.requireNewFolder = type;
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A response of any other type ends handling with no toast, tracking or callback.
                if(!(baseOutDo instanceof ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse)){
                    return;
                }
                ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse splashTaskResponse =
                        (ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse) baseOutDo;
                final ZenvelixAddItemToFavoritesNetModel data = splashTaskResponse.getData();
                // Only the exact string "true" counts as success. An empty or any other value
                // returns silently with no toast, tracking or callback.
                if(!TextUtils.isEmpty(data.getSuccess())){
                    if("true".equals(data.getSuccess())){
                        UniApi.getUserTracker().trackCommitEvent("181." + ZenvelixFavoritesWidget.mSpmB + ".collect_success.d0",null,generateUTParams(request));
                        UIHelper.toast(mContext,"添加成功！\n您可以在我的-收藏夹中查看",Toast.LENGTH_SHORT);
                        if(mCallBack!=null){
                            mCallBack.onCollectSuccess();
                        }
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                onFailed(mtopResponse,request);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onFailed(mtopResponse,request);
            }
        }).call(ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse.class);
    }

    private Map<String,String> generateUTParams(ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request){
        Map<String, String> params = ZenvelixFavoritesWidget.getUTParams();
        // Example: folderId 42 with requireNewFolder 0 adds requireNewFolder=false and
        // favoritesId=42, while requireNewFolder 1 adds only requireNewFolder=true.
        if(request.requireNewFolder == 1){
            params.put("requireNewFolder","true");
        }else{
            params.put("requireNewFolder","false");
            params.put("favoritesId",String.valueOf(request.folderId));
        }
        return params;
    }

    private void onFailed(MtopResponse res, ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request){
        // Both onError and onSystemError come here, so the user sees the server's returned message
        // in either case.
        UIHelper.toast(mContext,res.getRetMsg(),Toast.LENGTH_SHORT);
        UniApi.getUserTracker().trackCommitEvent("181." + ZenvelixFavoritesWidget.mSpmB + ".collect_fail.d0",null,generateUTParams(request));
    }

}
