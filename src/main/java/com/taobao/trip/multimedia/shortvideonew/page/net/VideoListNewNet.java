/*
 * Fetches a page of video content over MTOP from a loosely typed parameter map and delivers the
 * response's VideoInfoListNewBean to the caller. request rejects a null map, copies the known keys
 * into a Request through createRequest and setBizParams, wraps it in an MTopNetTaskMessage bound
 * to Response, and posts it on the FusionBus. The caller's FusionCallBack receives the unwrapped
 * bean later.
 */
package com.taobao.trip.multimedia.shortvideonew.page.net;

import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class VideoListNewNet {
    public static void request(Map map,FusionCallBack callBack){
        // A null map sends nothing, so the callback is never invoked.
        if(map == null){
            return;
        }
        Request request = createRequest(map);

        MTopNetTaskMessage<Request> message = new MTopNetTaskMessage<Request>(request,
                Response.class) {
            @Override
            public Object convertToNeedObject(Object response) {
                // A Response is reduced to its bean; any other object goes to the base conversion.
                if (response instanceof Response) {
                    return ((Response) response).getData();
                }
                return super.convertToNeedObject(response);
            }
        };
        message.setFusionCallBack(callBack);
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    private static Request createRequest(Map map){
        Request request = new Request();

        request.setBizParams(map);

        return request;
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.zenvelix.content.community.content.video.detail";
        public static final String VERSION = "1.0";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;
        /**
         * Every parameter starts null and stays null unless its key is present with a non-null
         * value.
         */
        public String  contentId = null;
        public String  lat = null;
        public String  lon = null;
        public String  cityId = null;
        public String pageNo = null;
        public String recommend = null;
        public String channelId;
        public String searchId;

        /**
         * Reads eight fixed keys and ignores any other entries in the map. Each value is stored
         * through toString, so an Integer 2 under pageNo becomes "2" and a Boolean true under
         * recommend becomes "true". A key mapped to null leaves its field untouched.
         */
        public void setBizParams(Map map){
            if (map.get("contentId") != null) {
                contentId = map.get("contentId").toString();
            }
            if (map.get("lat") != null) {
                lat = map.get("lat").toString();
            }
            if (map.get("lon") != null) {
                lon = map.get("lon").toString();
            }
            if (map.get("cityId") != null) {
                cityId = map.get("cityId").toString();
            }
            if (map.get("pageNo") != null) {
                pageNo = map.get("pageNo").toString();
            }
            if (map.get("recommend") != null) {
                recommend = map.get("recommend").toString();
            }
            if (map.get("channelId") != null) {
                channelId = map.get("channelId").toString();
            }
            if (map.get("searchId") != null) {
                searchId = map.get("searchId").toString();
            }
        }
    }

    public static class Response extends BaseOutDo {
        public VideoInfoListNewBean data;

        public void setData(VideoInfoListNewBean data) {
            this.data = data;
        }
        @Override
        public VideoInfoListNewBean getData() {
            return data;
        }

    }
}
