/*
 * Contract for the logic behind a post editor screen. Setters receive the title, text, goods and
 * location plugins and the draggable media grid adapter. The host then forwards Activity results
 * and back presses through the other methods, which pick, upload, preview and reset media and
 * choose topics, goods, tags and places.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.customizationpublisher.adapter.CustomizationDragMediaViewAdapter;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationEditBoxPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.CustomizationTitlePlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.GoodsPlugin;
import com.taobao.trip.commonbusiness.customizationpublisher.plugins.LocationIconPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface NewIPublisherBiz {

    void setGoodsPlugin(GoodsPlugin goodsPlugin);

    void setTitlePlugin(CustomizationTitlePlugin customizationTitlePlugin);

    void setEditBoxPlugin(CustomizationEditBoxPlugin customizationEditBoxPlugin);
    
    void setMediaGridAdapter(CustomizationDragMediaViewAdapter customizationDragMediaViewAdapter);

    void setLocationIconPlugin(LocationIconPlugin locationIconPlugin);

    void onGotoDataReset(Bundle bundle);

    void addImagesWithPath(ArrayList<String> imagePathList);

    /**
     * Takes a single string, unlike addImagesWithPath, which takes a list of paths.
     */
    void uploadImage2CDN(String imagePathList);

    void uploadVideo2CDN(MediaUploadModel videoCover);

    /**
     * Mirrors the Activity callback signature so a host can pass its results straight through.
     */
    void onActivityResult(int requestCode,int resultCode,Intent data);

    void checkTopic(List<String> topicList, SpannableString contentSpannable, String topicId, int topicType);

    void onActivityPopBack();

    void scaleImageItem(View view, boolean b);

    void setVideoData2Grid(MediaUploadModel videoCover);

    void deleteSelectTopic();

    void goToSelectTopic();

    /**
     * The caller supplies the Activity to launch from and the bounds on how many images may be
     * chosen.
     */
    void openSelectImageVideoPage(Activity activity,int maxImageCount,int minImageCount);

    void goToSelectViedoCoverImg(Activity activity);

    void openSelectVideoPage();

    void openMapLocationPage();

    void goToSelectGoods(String itemId);

    void goToSelectMoreTag();

    void goToSelectTag();

    void goToSelectLocation(String subBizType,String scene,Map dataMap);

    void previewImage(int currentIndex, List<MediaInfo> uploadImageList);

    void previewVideo(String coverUrl, String videoUrl);

    void popToast(String msg);

    /**
     * Entries are raw Maps, so their key layout is fixed by the implementation, not by this type.
     */
    void resetImagesNoUpload(List<Map> maps);

    void resetVideosNoUpload(List<Map> maps);

    /**
     * Returns string-to-string pairs, so any non-string value must be converted by the
     * implementation.
     */
    Map<String,String> getBizTypeParam();
}
