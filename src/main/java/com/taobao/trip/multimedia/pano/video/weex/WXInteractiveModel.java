/*
 * Plain settings holder for an interactive video component. Strings default to empty rather than
 * null, videoId defaults to -1, loop and controls start on, autoPlay and muted start off, and
 * utParams starts as null.
 */
package com.taobao.trip.multimedia.pano.video.weex;

import java.util.Map;

public class WXInteractiveModel {

    public String videoSource = "";

    public String videoUrl = "";

    public long videoId = -1;

    public String from = "";

    public String tokenId = "";

    public String videoToken = "";

    public boolean muted = false;

    public String poster = "";

    public boolean loop = true;

    public boolean controls = true;

    public boolean autoPlay = false;

    public String contentMode = "";

    public Map<String, Object> utParams;

    public boolean toastHidden = false;

}
