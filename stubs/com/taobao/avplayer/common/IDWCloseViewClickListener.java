// Stand-in for the Taobao video SDK's close button click callback type (no member is called by the app).
package com.taobao.avplayer.common;

public interface IDWCloseViewClickListener {
}
