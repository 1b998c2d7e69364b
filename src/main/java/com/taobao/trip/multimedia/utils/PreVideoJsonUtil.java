package com.taobao.trip.multimedia.utils;

import com.taobao.trip.multimedia.fliggyplayer.predownload.VideoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the pre-download request {"videos":[{"videoId":..,"url":..}]} from a page's videos.
 */
public class PreVideoJsonUtil {
    public static JSONObject getPreVideoJson(List<VideoBean> list) throws JSONException {
        JSONArray videos = new JSONArray();
        // A null list throws NullPointerException; an empty one gives an empty videos array.
        for (VideoBean bean : list) {
            if (bean == null) {
                continue;
            }
            JSONObject video = new JSONObject();
            // JSONObject.put with null removes the key, so a missing id or url leaves that key
            // out.
            video.put("videoId", bean.videoId);
            video.put("url", bean.videoUrl);
            videos.put(video);
        }
        JSONObject json = new JSONObject();
        json.put("videos", videos);
        return json;
    }
}
