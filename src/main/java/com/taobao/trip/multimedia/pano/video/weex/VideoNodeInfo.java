/*
 * Serializable holders for a tree of video nodes, in which VideoNodeInTreeInfo wraps the list of
 * VideoChild entries.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoNodeInfo {

    public static class VideoNodeInTreeInfo implements Serializable {
        public ArrayList<VideoChild> dataList;
    }

    public static class VideoChild implements Serializable {
        public int level;
        /**
         * Stays at -1 until an index is assigned.
         */
        public int index = -1;
        public String userId; // 用户userId
        public String title; // 节点title
        public String mediaId; // 视频的id
    }
}
