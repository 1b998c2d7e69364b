/*
 * Reads the pagination info from the first element of a comment list, and returns null for a null
 * or empty list.
 */
package com.taobao.trip.multimedia.shortvideo.comment.utils;

import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class DataProcessUtils {

    public static CommentListModel.ModelBean.ListBean.PaginationInfosBean extractPaginationInfos(List<CommentListModel.ModelBean.ListBean> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        try {
            return list.get(0).paginationInfos;
        } catch (Exception ex) {
            UniApi.getLogger().e("DataProcessUtils", ex.toString());
            return null;
        }
    }
}
