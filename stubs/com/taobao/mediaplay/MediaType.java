// Stand-in for the Taobao media-play SDK's MediaType (com.taobao.mediaplay; video decoding is a device SDK).
package com.taobao.mediaplay;

public enum MediaType {
    VIDEO, LIVE
}
