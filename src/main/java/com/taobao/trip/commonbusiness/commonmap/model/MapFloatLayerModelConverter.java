/*
 * Turns network poi records and marker data into list-item beans for the float layer. Field values
 * are copied one by one into a new bean. Nested tag data is converted by private helpers, and a
 * highlight card is built from a marker's poi info.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiDataNet;

import java.util.ArrayList;
import java.util.List;

public class MapFloatLayerModelConverter {

    /**
     * item must be non-null. Tag fields are converted only when present; otherwise they keep the
     * bean's default values.
     */
    public static PoiListViewBean.PoiListItemBean convertNetBean2ItemBean(MapPoiDataNet item) {
        PoiListViewBean.PoiListItemBean bean = new PoiListViewBean.PoiListItemBean();
        bean.address = item.getAddress();
        bean.commentCounts = item.getCommentCounts();
        bean.imageTitle = item.getImageTitle();
        bean.imagesPath = item.getImagesPath();
        bean.jumpInfo = item.getJumpInfo();
        bean.latitude = item.getLatitude();
        bean.longitude = item.getLongitude();
        bean.poiId = item.getPoiId();
        bean.score = item.getScore();
        bean.distance = item.getDistance();
        bean.desc = item.getDesc();
        bean.destId = item.getDestId();
        bean.poiTitleWidth = item.getPoiTitleWidth();
        if (item.getTagInfos() != null) {
            bean.tagInfoList = convertTagInfos(item.getTagInfos());
        }
        if (item.getPoiTagInfo() != null) {
            bean.poiTagInfo = convertPoiTagInfo(item.getPoiTagInfo());
        }
        return bean;
    }

    /**
     * Copies only the booking flag and the pass-card discount flag.
     */
    private static PoiListViewBean.PoiListItemBean.PoiTagInfo convertPoiTagInfo(MapPoiDataNet.PoiTagInfo tagInfo) {
        PoiListViewBean.PoiListItemBean.PoiTagInfo resultInfo = new PoiListViewBean.PoiListItemBean.PoiTagInfo();
        resultInfo.canBook = tagInfo.getCanBook();
        resultInfo.hasPassCardDis = tagInfo.getHasPassCardDis();
        return resultInfo;
    }

    /**
     * Keeps only each tag's text, in the input order. An empty input list gives an empty result
     * list.
     */
    private static List<PoiListViewBean.PoiListItemBean.TagInfo> convertTagInfos(List<MapPoiDataNet.TagInfos> tagInfos) {
        List<PoiListViewBean.PoiListItemBean.TagInfo> list = new ArrayList<>();
        for (MapPoiDataNet.TagInfos tagInfos1 : tagInfos) {
            PoiListViewBean.PoiListItemBean.TagInfo tagInfo = new PoiListViewBean.PoiListItemBean.TagInfo();
            tagInfo.text = tagInfos1.getText();
            list.add(tagInfo);
        }
        return list;
    }


    //高亮卡片数据生成
    public static PoiListViewBean.PoiListItemBean genHighLightCardInfo(MarkerData markerData){
        // If markerData is null, the bean gets only the card type. When poiInfoData exists, its
        // title overrides the marker's poi title set here.
        PoiListViewBean.PoiListItemBean floatBean = new PoiListViewBean.PoiListItemBean();
        floatBean.imageTitle = markerData != null ? markerData.getPoiTitle() : null;
        if (markerData != null && markerData.poiInfoData != null) {
            floatBean.imageTitle = markerData.poiInfoData.getTitle();
            floatBean.address = markerData.poiInfoData.getAddress();
            floatBean.imagesPath = markerData.poiInfoData.getImgUrl();
            floatBean.distance = markerData.poiInfoData.getDistance();
            floatBean.score = markerData.poiInfoData.getScore();
            floatBean.latitude = markerData.poiInfoData.getLatitude();
            floatBean.longitude = markerData.poiInfoData.getLongitude();
        }
        // Every bean built by this method carries card type 21, whatever the input.
        floatBean.mCardType = 21;
        return floatBean;
    }
}
