/*
 * Mini app mark data from MTOP. Here markType is kept as a plain string, not the MarkType enum.
 */
package com.taobao.trip.multimedia.pano.video.weex.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MiniAppInfo implements IMTOPDataObject {

    public static final String MINI_APP_ICONLINK = "ICONLINK";

    public String markType;
    public String imgUrl;
    public int width;
    public int height;
    public String targetUrl;

}
