/*
 * Contract for the business side of a publisher page. It opens pickers and previews for images,
 * video, location, commodities and topics, takes Android activity results, uploads media and shows
 * toasts. Plugins and the media grid adapter are passed in through the setters, so an
 * implementation can reach them when picked data comes back. getBizTypeParam supplies
 * business-type parameters as a string map.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.commonpublisher.adapter.DragMediaViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.CommodityPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.EditBoxPlugin;
import com.taobao.trip.commonbusiness.commonpublisher.plugins.LocationPlugin;

import java.util.List;
import java.util.Map;

public interface IPublisherBiz {
    void openSelectVideoPage();

    void previewImage(int pos, List<MediaInfo> mediaItemList);

    void previewVideo(String url, String coverUrl);

    void scaleImageItem(View view, boolean up);

    void openSelectImagePage(Activity activity, int size);

    void openMapLocationPage();

    void goToSelectCommodity(String valueData);

    void goToSelectTopic();

    void goToSelectMoreTopic();

    void onActivityPopBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void goToSelectViedoCoverImg(Activity activity);

    /**
     * A video upload takes the whole media model, while an image upload takes only a file path.
     */
    void uploadVideo2CDN(MediaUploadModel mediaUploadModel);

    void uploadImage2CDN(String filePath);

    void popToast(String msg);

    void onGotoDataReset(Bundle bundle);

    void deleteSelectTopic();

    Map<String, String> getBizTypeParam();

    void setLocationPlugin(LocationPlugin plugin);

    void setEditBoxPlugin(EditBoxPlugin editBoxPlugin);

    void setMediaGridAdapter(DragMediaViewAdapter mediaGridAdapter);

    void setCommodityPlugin(CommodityPlugin mCommodityPlugin);

    void goToSelectLocation(String poiName, String poiCityName, String locationInfo);

    void checkTopic(List<String> topicList,SpannableString ss,String preStr,int num);
}
