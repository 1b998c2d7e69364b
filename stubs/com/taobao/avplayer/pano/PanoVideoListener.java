// Stand-in for the Taobao video SDK's panorama video callback type (no member is called by the app).
package com.taobao.avplayer.pano;

public interface PanoVideoListener {
}
