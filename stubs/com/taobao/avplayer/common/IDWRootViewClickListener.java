// Stand-in for the Taobao video SDK's player root-view click hook type (no member is called by the app).
package com.taobao.avplayer.common;

public interface IDWRootViewClickListener {
}
