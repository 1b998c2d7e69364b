/*
 * Serializable holder for a share's title, description, link and image URL.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import java.io.Serializable;

public class ShareData implements Serializable {
    public String title;
    public String desc;
    public String url;
    public String imageUrl;
}
